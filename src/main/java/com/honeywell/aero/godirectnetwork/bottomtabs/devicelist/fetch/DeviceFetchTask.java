/*
 * Chooses one device-list fetch from the login type and connection state, stores the result in
 * DeviceListStore and reports it through a UserManagerCallback. start() picks the path. Crew
 * logins on an avionics IP go to the router, either through a device list request or through the
 * DeviceSizeTask thread. DOM logins query QoS records, and every other case searches the local
 * Wi-Fi network. When useCache is set, each path runs a VendorLookupTask before posting
 * onDevicesLoaded to the main looper. The setters must be called before start(), since the task
 * reads type when it is built and reads callback and useCache when results arrive.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.devicelist.fetch;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.api.core.Endpoint;
import com.honeywell.aero.godirectnetwork.api.core.HttpMethod;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.api.endpoints.GetDeviceQosResponse;
import com.honeywell.aero.godirectnetwork.api.endpoints.NetworkClient;
import com.honeywell.aero.godirectnetwork.api.endpoints.QueryRequest;
import com.honeywell.aero.godirectnetwork.api.BaseRequest;
import com.honeywell.aero.godirectnetwork.api.DeviceListV4Parser;
import com.honeywell.aero.godirectnetwork.api.ServerRequests;
import com.honeywell.aero.godirectnetwork.bottomtabs.NetworkNameHolder;
import com.honeywell.aero.godirectnetwork.bottomtabs.devices.ConnectionMode;
import com.honeywell.aero.godirectnetwork.bottomtabs.usermanager.DeviceListStore;
import com.honeywell.aero.godirectnetwork.bottomtabs.usermanager.UserManagerCallback;
import com.honeywell.aero.godirectnetwork.bottomtabs.vendordb.VendorDatabaseHelper;
import com.honeywell.aero.godirectnetwork.bottomtabs.vendordb.VendorLookupTask;
import com.honeywell.aero.godirectnetwork.bottomtabs.devicesearch.DeviceSearch;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.IpVersion;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.RouterConnection;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.AircraftType;
import com.honeywell.aero.godirectnetwork.onboarding.login.LoginOption;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.RouterWorker;
import com.honeywell.aero.godirectnetwork.util.IpAddressFormatter;
import com.honeywell.aero.godirectnetwork.util.MyApplication;
import com.honeywell.aero.godirectnetwork.util.UserSession;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

/**
 * Central location for fetching device data.
 * It handles GDR devices, non-GDR devices found on the Wi-Fi network, and QoS data.
 */
public class DeviceFetchTask {

    /**
     * When true, each fetch path runs a vendor lookup over the devices before calling back, and
     * start() records the source type in DeviceListStore.
     */
    private boolean useCache = false;
    private UserManagerCallback callback;
    /**
     * Only passed on to DeviceSizeTask; the other fetch paths don't read it.
     */
    private int type = 0; // 0 -> accepted devices, any other value -> the remaining devices
    /**
     * Router connection shared through ConnectionManager. hasValidWifiAddress() writes a gateway
     * or local address into its serial, which getNetworkIpVersion() then resolves.
     */
    private final RouterConnection settings;

    public DeviceFetchTask() {
        settings = ConnectionManager.router;
    }

    /**
     * Asks the cached-documents client for the latest QoS records of online devices on the current
     * network name. A failure status, or a response of another type, goes to onError instead.
     */
    private void fetchDevicesQos() {
        Map<String, String> params = new HashMap<>();
        params.put("tailNumber", NetworkNameHolder.getNetworkName());
        params.put("isOnline", "1");
        params.put("isLatest", "1");
        QueryRequest request = new QueryRequest(Endpoint.GETDEVICESQOS, HttpMethod.GET, params);
        NetworkClient.getInstance().fetchCachedDocuments(request, result -> {
            if (result.status != ResultStatus.Failure && (result instanceof GetDeviceQosResponse)) {
                GetDeviceQosResponse response = (GetDeviceQosResponse)result;
                // The store is updated even when no callback is set, so later readers of
                // DeviceListStore still see the new list.
                DeviceListStore.setDevices(response.getDevices());
                if (callback != null) {
                    if (useCache) {
                        Context context = MyApplication.getInstance().getApplicationContext();
                        VendorDatabaseHelper helper = new VendorDatabaseHelper(context, context.getFilesDir().getAbsolutePath());
                        helper.prepareDatabase();
                        // The lookup's completion is posted to the main looper, and the callback
                        // reads the list back from DeviceListStore rather than from the response.
                        VendorLookupTask lookupTask = new VendorLookupTask(helper, response.getDevices(), () -> new Handler(Looper.getMainLooper()).post(() -> {
                            callback.onDevicesLoaded(DeviceListStore.getDevices());
                        }));
                        lookupTask.start();
                    } else {
                        callback.onDevicesLoaded(DeviceListStore.getDevices());
                    }
                }
            } else if (callback != null) {
                callback.onError(result.message);
            }
        });
    }

    /**
     * Requests the router's user manager device list and expects a DeviceListV4Parser result.
     */
    private void fetchGdrDevices() {
        BaseRequest request = new BaseRequest(Endpoint.GDR_USERMANAGER, HttpMethod.GET);
        ServerRequests.getInstance().requestDeviceMode(request, result -> {
            if (result.status != ResultStatus.Failure && (result instanceof DeviceListV4Parser)) {
                DeviceListV4Parser response = (DeviceListV4Parser) result;
                // The new list is stored and reported only when DeviceListStore already holds a
                // list; otherwise a successful result ends here with no callback.
                if (DeviceListStore.getDevices() != null) {
                    DeviceListStore.setDevices(response.devices);
                    if (callback != null) {
                        if (useCache) {
                            Context context = MyApplication.getInstance().getApplicationContext();
                            VendorDatabaseHelper helper = new VendorDatabaseHelper(context, context.getFilesDir().getAbsolutePath());
                            helper.prepareDatabase();
                            VendorLookupTask lookupTask = new VendorLookupTask(helper, response.devices, () -> new Handler(Looper.getMainLooper()).post(() -> {
                                callback.onDevicesLoaded(DeviceListStore.getDevices());
                            }));
                            lookupTask.start();
                        } else {
                            callback.onDevicesLoaded(DeviceListStore.getDevices());
                        }
                    }
                }
            } else if (callback != null) {
                callback.onError(result.message);
            }
        });
    }

    /**
     * The IP version is checked first, and an IPv6 network ends at onError with the
     * incompatible-network message without any search. Otherwise DeviceSearch scans the Wi-Fi
     * network and hands its result to the lambda.
     */
    private void fetchWifiDevices() {
        Context context = MyApplication.getInstance().getApplicationContext();
        if (getNetworkIpVersion() == IpVersion.IPV6) {
            callback.onError(context.getString(R.string.incompatible_network));
        } else {
            new DeviceSearch(devices -> {
                if (devices != null) {
                    Log.i("Device List", devices.size() + "");
                    DeviceListStore.setDevices(devices);
                    if (callback != null) {
                        if (useCache) {
                            VendorDatabaseHelper helper = new VendorDatabaseHelper(context, context.getFilesDir().getAbsolutePath());
                            helper.prepareDatabase();
                            VendorLookupTask lookupTask = new VendorLookupTask(helper, DeviceListStore.getDevices(), () -> new Handler(Looper.getMainLooper()).post(() -> {
                                callback.onDevicesLoaded(DeviceListStore.getDevices());
                            }));
                            lookupTask.start();
                        } else {
                            // Without the cache, the search result is passed straight through; it
                            // is the same list that was just stored.
                            callback.onDevicesLoaded(devices);
                        }
                    }
                } else {
                    // For a null result the IP version is checked again, so the message tells an
                    // IPv6 network apart from Wi-Fi that is off or unusable.
                    if (getNetworkIpVersion() == IpVersion.IPV6) {
                        callback.onError(context.getString(R.string.incompatible_network));

                    } else {
                        callback.onError(context.getString(R.string.str_wifi_disabled));
                    }
                }
            }).search();
        }
    }

    /**
     * DeviceSizeTask copies callback, useCache and type here, so setter calls made after start()
     * don't reach it.
     */
    private void fetchGdrUserManager() {
        new DeviceSizeTask(callback, useCache, type).start();
    }

    /**********************************************************************
     *                        Network Utility                             *
     **********************************************************************/

    private IpVersion getNetworkIpVersion() {
        if (hasValidWifiAddress()) {
            try {
                InetAddress addr = InetAddress.getByName(settings.getSerial());
                if (addr instanceof Inet6Address) {
                    return IpVersion.IPV6;
                } else if (addr instanceof Inet4Address) {
                    return IpVersion.IPV4;
                }
            } catch (UnknownHostException e) {
                Log.d("DeviceFetchTask", Log.getStackTraceString(e));
            }
        }
        // Fall back to IPv4 when the address can't be resolved
        return IpVersion.IPV4;
    }

    /**
     * Takes the DHCP gateway of the connected Wi-Fi as the router address and stores it in
     * settings. It returns false only for a link-local gateway.
     */
    private boolean hasValidWifiAddress() {
        final WifiManager wifiManager = (WifiManager) MyApplication.getInstance()
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ipAddress = "";

        if (wifiManager.isWifiEnabled()) {
            final WifiInfo connection = wifiManager.getConnectionInfo();

            if (connection != null) {
                final NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(connection.getSupplicantState());
                // OBTAINING_IPADDR also counts as connected, so the serial is written while DHCP
                // is still finishing. If there is no DHCP info, the serial is set to an empty
                // string.
                if(state == NetworkInfo.DetailedState.CONNECTED || state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                    final DhcpInfo dhcp = wifiManager.getDhcpInfo();
                    if (dhcp != null) {
                        // dhcp.gateway is an int. toInetAddress converts it to an InetAddress so that
                        // its dotted text can be taken.
                        ipAddress = IpAddressFormatter.toInetAddress(dhcp.gateway).getHostAddress();
                    }
                    settings.setSerial(ipAddress);
                }
            }
        }

        // An empty address means Wi-Fi was off, not connected or had no DHCP info. A gateway int
        // of 0 formats as 0.0.0.0.
        boolean isValid = !ipAddress.equals("") && !ipAddress.equals("0.0.0.0");
        if (!isValid) {
            // In those cases the device's local address from RouterWorker becomes the serial, and
            // the check reports valid so that getNetworkIpVersion() resolves that address.
            settings.setSerial(RouterWorker.getLocalIpAddress());
            return true;
        }

        return !ipAddress.startsWith("169.254.");
    }

    /**********************************************************************
     *                   Public Methods and Properties                    *
     **********************************************************************/

    public void start() {
        // Exactly one fetch runs per call. Without the cache the mode stays null, so the source
        // type in DeviceListStore changes only when useCache is set.
        ConnectionMode mode = null;

        // Crew logins on an avionics IP fetch from the router: R3 aircraft use the user manager
        // HTML path in DeviceSizeTask, and other aircraft use the device list request.
        if (ConnectionManager.isAvioIp() && UserSession.instance.getUser().getLoginType() == LoginOption.CREW) {
            if (ConnectionManager.getVoipMode() != AircraftType.R3) {
                fetchGdrDevices();
            } else {
                fetchGdrUserManager();
            }
            mode = useCache ? ConnectionMode.GDR : mode;
        } else if (UserSession.instance.getUser().getLoginType() == LoginOption.DOM) {
            // DOM logins use the QoS service and mark the source GDR.
            fetchDevicesQos();
            mode = useCache ? ConnectionMode.GDR : mode;
        } else {
            // Any other login, or a crew login off an avionics IP, searches the Wi-Fi network and
            // marks the source NON_GDR.
            fetchWifiDevices();
            mode = useCache ? ConnectionMode.NON_GDR : mode;
        }
        if (mode != null) {
            DeviceListStore.setSourceType(mode);
        }
    }

    /**
     * Read only when start() builds a DeviceSizeTask.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Read when each fetch's result arrives, not in start(), so it must be set before results can
     * come in.
     */
    public void setCallback(UserManagerCallback callback) {
        this.callback = callback;
    }

    /**
     * Decides whether results pass through a vendor lookup and whether start() records a source
     * type.
     */
    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }
}
