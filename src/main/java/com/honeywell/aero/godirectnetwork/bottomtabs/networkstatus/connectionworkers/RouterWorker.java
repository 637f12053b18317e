/*
 * Runs one router check as a background work job and records it in the shared
 * ConnectionManager.router record. It stops early unless the Wi-Fi link is connected, then works
 * out the gateway address and IP version and tries GDR discovery with non-GDR probing as the
 * alternative, filling the record from whichever finds the router. After discovery it may check
 * authentication, fetches the device list, may refresh IDS state and reports a firmware change to
 * analytics. Each of these steps blocks the worker thread on a latch until its asynchronous
 * callback arrives. The record's status moves from updateinprogress to connected or failure, and
 * other workers read it.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.honeywell.aero.godirectnetwork.api.AuthRequest;
import com.honeywell.aero.godirectnetwork.api.ServerRequests;
import com.honeywell.aero.godirectnetwork.api.requests.ids.IdsManager;
import com.honeywell.aero.godirectnetwork.api.requests.ids.IdsState;
import com.honeywell.aero.godirectnetwork.api.core.ApiCallback;
import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionState;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.IpVersion;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.RouterConnection;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.IpMode;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.probes.GdrDiscovery;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.probes.NonGdrDiscovery;
import com.honeywell.aero.godirectnetwork.bottomtabs.usermanager.DeviceEntry;
import com.honeywell.aero.godirectnetwork.bottomtabs.usermanager.UserManagerCallback;
import com.honeywell.aero.godirectnetwork.bottomtabs.devicelist.fetch.DeviceFetchTask;
import com.honeywell.aero.godirectnetwork.util.IpAddressFormatter;
import com.honeywell.aero.godirectnetwork.util.MyApplication;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Router connection worker
 */
public class RouterWorker extends CancelableWorker {

    /**
     * Static record shared across workers, not per instance, so every write here is visible
     * elsewhere, for example to the status log worker.
     */
    private final RouterConnection state = ConnectionManager.router;
    public RouterWorker (Context context, WorkerParameters params){
        super(context, params);
    }

    /**
     * Starts a device fetch and blocks until any one of its three callbacks fires. The outcome is
     * ignored, so the method only makes the fetch finish before doWork() moves on; on interrupt it
     * logs and returns.
     */
    private void fetchDevice() {
        CountDownLatch latch = new CountDownLatch(1);

        try {
            DeviceFetchTask svc = new DeviceFetchTask();
            svc.setCallback(new UserManagerCallback() {
                @Override
                public void onSuccess(Boolean success) {
                    latch.countDown();
                }

                @Override
                public void onError(String error) {
                    latch.countDown();
                }

                @Override
                public void onDevicesLoaded(List<DeviceEntry> osd10List) {
                    latch.countDown();
                }
            });
            svc.start();
            latch.await();
        } catch (InterruptedException e) {
            Log.d("RouterWorker", Log.getStackTraceString(e));
        } finally {
            // A second countdown is harmless because a latch never drops below zero.
            latch.countDown();
        }
    }

    /**
     * Walks all interfaces and returns the first non-loopback address in enumeration order, with
     * any IPv6 zone suffix after '%' removed and letters upper-cased, e.g. fe80::1%wlan0 becomes
     * FE80::1. Returns null when no such address exists or enumeration throws.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ip = inetAddress.getHostAddress();
                        int zoneIndex = ip.indexOf('%');
                        return (zoneIndex >= 0 ? ip.substring(0, zoneIndex) : ip).toUpperCase();
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("IP Address", ex.toString());
        }
        return null;
    }

    private boolean isNetworkReady() {
        boolean networkReady;
        String gateway = "";
        WifiManager manager = MyApplication.getInstance().getWifiManager();
        if (manager.isWifiEnabled()) {
            WifiInfo info = manager.getConnectionInfo();
            if (info != null) {
                NetworkInfo.DetailedState dstate = WifiInfo.getDetailedStateOf(info.getSupplicantState());
                if (dstate == NetworkInfo.DetailedState.CONNECTED || dstate == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                    DhcpInfo dhcpInfo = manager.getDhcpInfo();
                    if (dhcpInfo != null){
                        InetAddress inetGateway = IpAddressFormatter.toInetAddress(dhcpInfo.gateway);
                        gateway = inetGateway.getHostAddress();
                    }
                    // Runs even when dhcpInfo is null; the serial is then the empty gateway, which
                    // the fallback below replaces.
                    state.setSerial(gateway);
                }
            }
        }

        if(gateway.equals("") || gateway.equals("0.0.0.0")){
            state.setSerial(getLocalIpAddress());
            networkReady =  true;
        }
        else {
            networkReady =  !gateway.startsWith("169.254.");
        }

        try {
            // If the serial cannot be resolved the exception is only logged and the IP version
            // keeps its earlier value.
            InetAddress inetAddress = InetAddress.getByName(state.getSerial());
            if(inetAddress instanceof Inet6Address){
                state.setIpVersion(IpVersion.IPV6);
            }
            else if(inetAddress instanceof Inet4Address){
                state.setIpVersion(IpVersion.IPV4);
            }
        } catch (UnknownHostException e) {
            Log.d("RouterWorker", Log.getStackTraceString(e));
        }
        return networkReady;
    }

    /**
     * Sends one analytics event, with the version label as its action, only when a non-empty
     * firmware version differs from the stored firmware. Storing the new version first means each
     * version is reported once, not on every run.
     */
    private void trackAnalytics() {
        if(!ConnectionManager.router.getFirmwareVersion().isEmpty() ){
            String firmwareVersion = ConnectionManager.router.getFirmwareVersion();
            if (!firmwareVersion.equals(ConnectionManager.router.getFirmware())){
                ConnectionManager.router.setFirmware(firmwareVersion);
                String label = ConnectionManager.router.getVersionLabel();

                Tracker tracker = MyApplication.getTracker();

                HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
                builder.setCategory("Action");
                builder.setAction(label);
                tracker.send(builder.build());
            }
        }
    }

    /**
     * Returns early unless isAvioIp() holds. The blocking refresh runs first so the link status
     * read next reflects it, and an installed IDS triggers a further refreshState() call.
     */
    private void updateIdsStatus() {
        if(isCanceled()) // do not continue after cancel() call
            return;

        if(!ConnectionManager.isAvioIp())
            return;

        IdsManager.getInstance().refreshStateBlocking();

        if (state.getLinkInfo().getStatus() == IdsState.IDS_INSTALLED){
            IdsManager.getInstance().refreshState();
        }

    }

    /**
     * The order matters: discovery sets the status and IP mode that authentication depends on, and
     * the auth flag decides whether IDS status is refreshed.
     */
    @Override
    public ListenableWorker.Result doWork() {
        // Without a connected Wi-Fi link the router cannot be reached, so it is marked inactive
        // rather than failed.
        if(isCanceled() || ConnectionManager.wap.getStatus() != ConnectionState.connected) { // double check that Wi-Fi is on
            state.setStatus(ConnectionState.inactive);
            return buildResult();
        }

        state.setStatus(ConnectionState.updateinprogress);

        if(isNetworkReady()) {
            Log.d("RouterWorker", "Router Discovery: start");
            // GDR discovery is tried first; on success the non-GDR tasks are cancelled and only
            // GDR data is written to state. Otherwise the non-GDR result decides, and when neither
            // finds the router the status becomes failure.
            GdrDiscovery gdr = new GdrDiscovery(this);
            gdr.prepare();
            NonGdrDiscovery ngdr = new NonGdrDiscovery(state.getSerial(), state.getIpVersion(), this);
            ngdr.start();
            if (gdr.discover()) {
                Log.d("RouterWorker", "Router Discovery: GDR");
                ngdr.cancelTasks();
                gdr.stop();
                gdr.fillInfo(state);
            } else if (ngdr.isReachable()) {
                Log.d("RouterWorker", "Router Discovery: non GDR");
                ngdr.stop();
                ngdr.fillInfo(state);
            } else {
                // failed to connect to GDR and NGDR
                state.setStatus(ConnectionState.failure);
            }

            // Failure returns before authentication, device fetch and analytics, so the status
            // stays failure.
            if(state.getStatus() == ConnectionState.failure) {
                Log.d("RouterWorker", "Router Discovery: failure");
                return buildResult();
            }

            // Only AVIOIP mode sets the flag; in other modes it keeps whatever value it held
            // before, possibly null, hence the null check below.
            if(state.getVoipMode() == IpMode.AVIOIP) {
                Log.d("RouterWorker", "check GDR auth");
                state.setFlag(checkGdrAuth());
            }

            if(!isCanceled()) {
                Log.d("RouterWorker", "fetch device");
                // Skipped after cancel(), but the remaining steps still run and the status is
                // still set to connected.
                fetchDevice();
            }

            if(state.getFlag() != null && state.getFlag()) {
                Log.d("RouterWorker", "update IDS status");
                updateIdsStatus();
            }

            // router discovery finished
            state.setStatus(ConnectionState.connected);

            Log.d("RouterWorker", "track router analytics");
            // Runs after the status is already connected, so an analytics delay does not hold back
            // the reported state.
            trackAnalytics();
            Log.d("RouterWorker", "finished");
        } else { // link-local gateway address
            Log.d("RouterWorker", "invalid IP");
            state.setStatus(ConnectionState.failure);
            Log.d("RouterWorker", "finished");
        }
        return buildResult();
    }

    /**
     * Sends an AuthRequest and blocks until its callback, returning true only when the response
     * status is Succeed. The one-element array lets the callback write the result; on interrupt
     * the method returns whatever the array holds, false unless the callback already ran.
     */
    public boolean checkGdrAuth() {
        CountDownLatch latch = new CountDownLatch(1);
        final boolean[] result = {false};
        ServerRequests.getInstance().requestWithRedirect(new AuthRequest(), new ApiCallback() {
            @Override
            public void onResult(ApiResult response) {
                result[0] = response.status == ResultStatus.Succeed;
                latch.countDown();
            }
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            Log.d("RouterWorker", Log.getStackTraceString(e));
        }
        return result[0];
    }
}
