/*
 * A process-wide static store for the device list and the pending device change. The pending
 * change is the selected device, the status filter and the deviceFiltering flag.
 * UserManagerViewModel reads these three after sign-in to replay an add or an update, and reset
 * clears them. The accepted and refused lists are split by state text and hide addresses in fixed
 * subnet ranges while the device-filtering preference is on. getServiceIndex and
 * getConnectionLabel both branch on login type and current connection to choose a preference index
 * or a display label.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.usermanager;

import android.content.Context;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.ConnectionType;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.NetworkKind;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.NetworkType;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.IpMode;
import com.honeywell.aero.godirectnetwork.bottomtabs.devices.ConnectionMode;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.ConnectionHistory;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.FleetStore;
import com.honeywell.aero.godirectnetwork.onboarding.login.LoginOption;
import com.honeywell.aero.godirectnetwork.settings.mainsettings.SettingsItem;
import com.honeywell.aero.godirectnetwork.util.MyApplication;
import com.honeywell.aero.godirectnetwork.util.NetworkInfoUtil;
import com.honeywell.aero.godirectnetwork.util.PreferencesUtil;
import com.honeywell.aero.godirectnetwork.util.UserSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class DeviceListStore {
    /**
     * Starts as a mutable empty list; after setDevices it is an unmodifiable view or null. The
     * list filters iterate it directly, so it must be non-null when they run.
     */
    private static List<DeviceEntry> devices = new ArrayList<>();
    private static ConnectionMode sourceType;
    private static String statusText = "";
    /**
     * The status to apply to selectedDevice in a pending change; null means there is no change to
     * replay.
     */
    private static DeviceStatus filter;
    private static DeviceEntry selectedDevice;
    /**
     * Picks how a pending change is replayed: true replays as an add, false as an update.
     */
    private static boolean deviceFiltering = false;

    public static synchronized void setDevices(List<DeviceEntry> devices) {
        // Wraps the caller's list in a read-only view rather than copying it, so later changes the
        // caller makes to that list still show here.
        DeviceListStore.devices = devices != null ? (Collections.unmodifiableList(devices)) : devices;
    }

    public static synchronized List<DeviceEntry> getDevices() {
        return DeviceListStore.devices != null ? Collections.unmodifiableList(DeviceListStore.devices)
                : DeviceListStore.devices;
    }

    /**
     * Returns "" when there is no connection history; otherwise it returns "Last Received: "
     * followed by the display time, a space and the formatted time.
     */
    public static String getLastReceivedText() {
        String text = "";

        ConnectionHistory cs = FleetStore.INSTANCE.getConnectionHistory();
        if (cs != null)
            text = "Last Received: " + cs.getDisplayTime() + " " + cs.getFormattedTime();

        return text;
    }

    public static void setStatusText(String statusText) {
        DeviceListStore.statusText = statusText;
    }

    public static DeviceStatus getFilter() {
        return filter;
    }

    public static DeviceEntry getSelectedDevice() {
        return selectedDevice;
    }

    public static String getStatusText() {
        return statusText;
    }

    public static ConnectionMode getSourceType() {
        // A null source type reads as NON_GDR, so callers never receive null.
        return sourceType == null ? ConnectionMode.NON_GDR : sourceType;
    }

    public static void resetSourceType() {
        DeviceListStore.sourceType = ConnectionMode.NON_GDR;
    }

    public static void setSourceType(ConnectionMode sourceType) {
        DeviceListStore.sourceType = sourceType;
    }

    public static int getServiceIndex(Context context) {
        // 10 is the fallback index used whenever no specific service applies.
        int serviceIndex = 10;
        NetworkKind t = NetworkKind.UNKNOWN;

        // Crew on AvioIP uses the active network type. DOM uses the history's interval and never
        // reads preferences. Every other case uses the modem connection type.
        if (ConnectionManager.isAvioIp() && UserSession.instance.getUser().getLoginType() == LoginOption.CREW) {
            t = com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ConnectionManager.getActiveNetworkType();

            if (t == NetworkKind.UNKNOWN)
                return serviceIndex;
        } else if (UserSession.instance.getUser().getLoginType() == LoginOption.DOM) {
            ConnectionHistory cs = FleetStore.INSTANCE.getConnectionHistory();
            if (cs != null) {
                NetworkKind provider = NetworkKind.fromString(cs.getDisplayStatus());
                serviceIndex = provider.getInterval();
            }
            // Without history, DOM returns 10; with history, it returns the interval of the
            // NetworkKind parsed from the display status.
            return serviceIndex;
        } else {
            ConnectionType currentConType = ConnectionManager.getCurrent().modem.getConnectionType();

            // The status name is compared case-insensitively with five network display names. A
            // match looks up the provider's index, ConnectionType.UNKNOWN returns 999, and
            // anything else returns 10.
            if (currentConType.getStatusName().equalsIgnoreCase(NetworkType.SWIFT64.getDisplayName())
                    || currentConType.getStatusName().equalsIgnoreCase(NetworkType.SWIFTBROADBAND.getDisplayName())
                    || currentConType.getStatusName().equalsIgnoreCase(NetworkType.JETCONNEX.getDisplayName())
                    || currentConType.getStatusName().equalsIgnoreCase(NetworkType.VIASATKU.getDisplayName())
                    || currentConType.getStatusName().equalsIgnoreCase(NetworkType.CELLULAR.getDisplayName()))
                t = currentConType.getProvider();
            else if (currentConType == ConnectionType.UNKNOWN)
                return 999;
            else
                return serviceIndex;
        }

        // Reached only from the crew AvioIP branch with a known type, or from the modem branch
        // with one of the five matched types.
        serviceIndex = lookupServiceIndex(context, t);

        return serviceIndex;
    }

    /**
     * Lookup IP service index from Service list pref using
     * profile service name
     *
     * @param context - Android context
     * @param t       - IP service enum
     * @return service index or default service index if not found
     */
    private static int lookupServiceIndex(Context context, NetworkKind t) {
        // The preference file and map key are both chosen by the router's VoIP mode, so AvioIP and
        // non-AvioIP keep separate service lists.
        int idx = 10;
        String PREFERENCES = ConnectionManager.router.getVoipMode() == IpMode.AVIOIP ? "com.honeywell.aero.godirectnetworkavioip.settings" : "com.honeywell.aero.godirectnetwork";
        String serviceList = ConnectionManager.router.getVoipMode() == IpMode.AVIOIP ? "com.honeywell.aero.godirectnetwork.service.list.avioip" : "com.honeywell.aero.godirectnetwork.service.list";
        Map<String, Integer> serviceMap = PreferencesUtil.getIntMap(context, PREFERENCES, serviceList);

        // A null type, or a label that is not an exact key, leaves the result at 10. For example,
        // a map holding only label A at 4 returns 4 for A and 10 for any other label.
        if (t != null && serviceMap.containsKey(t.getLabel())) {
            idx = serviceMap.get(t.getLabel());

            // After an exact hit, the first entry in map order whose key equals the label ignoring
            // case wins. That entry can be a differently cased duplicate rather than the exact
            // key.
            for (Map.Entry<String, Integer> service : serviceMap.entrySet()) {
                if (service.getKey().equalsIgnoreCase(t.getLabel().toLowerCase())) {
                    idx = service.getValue();
                    break;
                }
            }
        }

        return idx;
    }

    /**
     * Keeps devices whose state text contains "accepted" or "Accepted"; other casings such as
     * "ACCEPTED" do not match. DOM logins ignore the accepted flag, while other logins also
     * require it to be true. The filtering preference defaults to true, and while it is on, any
     * device whose IP is in the filter range is dropped.
     */
    public static List<DeviceEntry> getAcceptedDevices() {
        List<DeviceEntry> items = new ArrayList<>();

        boolean filterDevices = PreferencesUtil.getAppBooleanDefaultTrue(SettingsItem.DEVICE_FILTERING.getKey());
        for (DeviceEntry d : devices) {
            if (UserSession.instance.getUser().getLoginType() == LoginOption.DOM) {
                if ((d.getState().contains("accepted") || d.getState()
                        .contains("Accepted"))
                        && !(filterDevices && isWithinFilterRange(d))) {
                    items.add(d);
                }
            } else {
                if (d.getAccepted() &&
                        (d.getState().contains("accepted") || d.getState()
                                .contains("Accepted"))
                        && !(filterDevices && isWithinFilterRange(d))) {
                    items.add(d);
                }
            }

        }

        return items;
    }

    /**
     * The mirror of getAcceptedDevices: the state text contains neither spelling. Non-DOM logins
     * still require the accepted flag to be true, so a device with the flag false appears in
     * neither list.
     */
    public static List<DeviceEntry> getRefusedDevices() {
        List<DeviceEntry> items = new ArrayList<>();

        boolean filterDevices = PreferencesUtil.getAppBooleanDefaultTrue(SettingsItem.DEVICE_FILTERING.getKey());
        for (DeviceEntry d : devices) {
            if (UserSession.instance.getUser().getLoginType() == LoginOption.DOM) {
                if ((!d.getState().contains("accepted") && !d.getState()
                        .contains("Accepted"))
                        && !(filterDevices && isWithinFilterRange(d)))
                    items.add(d);
            } else {
                if (d.getAccepted() && (!d.getState().contains("accepted") && !d.getState()
                        .contains("Accepted"))
                        && !(filterDevices && isWithinFilterRange(d)))
                    items.add(d);
            }
        }

        return items;
    }

    public static void setSelectedDevice(DeviceEntry selectedDevice) {
        DeviceListStore.selectedDevice = selectedDevice;
    }

    /**
     * Branches in the same order as getServiceIndex, but returns display text instead of an index.
     */
    public static String getConnectionLabel() {
        String conInfo = "";

        // AVIOIP connection
        if (ConnectionManager.isAvioIp() && UserSession.instance.getUser().getLoginType() == LoginOption.CREW) {

            NetworkKind t = com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ConnectionManager.getActiveNetworkType();
            // OTHER shows the active service's own name, any other known type shows its label, and
            // UNKNOWN shows the no-internet string resource.
            if (t == NetworkKind.OTHER) {
                conInfo = com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ConnectionManager.getActiveServiceName();
            } else if (t != NetworkKind.UNKNOWN) {
                conInfo = t.getLabel();
            } else {
                conInfo = MyApplication.getInstance().getString(R.string.no_internet_connection);
            }
        } else if (UserSession.instance.getUser().getLoginType() == LoginOption.DOM) {
            ConnectionHistory cs = FleetStore.INSTANCE.getConnectionHistory();
            // Starts as "" so the comparison below works when there is no history; in that case
            // media is shown as the label.
            String media = "";

            if (cs != null) {
                media = cs.getDisplayStatus();
            }

            // The noData text is shown as the not-available string instead.
            if (media.equalsIgnoreCase(MyApplication.getInstance().getString(R.string.noData))) {
                conInfo = MyApplication.getInstance().getString(R.string.not_available_str);
            } else {
                conInfo = media;
            }
        } else {
            ConnectionType currentConType = ConnectionManager.getCurrent().modem.getConnectionType();

            if (currentConType.getStatusName().equalsIgnoreCase(NetworkType.SWIFT64.getDisplayName())
                    || currentConType.getStatusName().equalsIgnoreCase(NetworkType.SWIFTBROADBAND.getDisplayName())
                    || currentConType.getStatusName().equalsIgnoreCase(NetworkType.JETCONNEX.getDisplayName())
                    || currentConType.getStatusName().equalsIgnoreCase(NetworkType.VIASATKU.getDisplayName())
                    || currentConType.getStatusName().equalsIgnoreCase(NetworkType.CELLULAR.getDisplayName()))
                conInfo = NetworkKind.fromString(currentConType.getStatusName()).getLabel();
            else {
                // Statuses outside the five types read "Unknown Service" only when the status name
                // is "Unknown" in any case; all others read "No Internet Connection".
                if(currentConType.getStatusName().equalsIgnoreCase("Unknown"))
                    conInfo = "Unknown Service";
                else
                    conInfo = "No Internet Connection";
            }
        }

        return conInfo;
    }


    public static boolean isDeviceFiltering() {
        return deviceFiltering;
    }

    public static void setDeviceFiltering(boolean deviceFiltering) {
        DeviceListStore.deviceFiltering = deviceFiltering;
    }

    public static void setFilter(DeviceStatus filter) {
        DeviceListStore.filter = filter;
    }

    /**
     * Clears only the pending-change state; the devices, status text and source type keep their
     * values.
     */
    public static void reset() {
        DeviceListStore.deviceFiltering = false;
        DeviceListStore.filter = null;
        DeviceListStore.selectedDevice = null;
    }

    /**
     * True only when this phone's MAC, compared ignoring case, matches a device in the refused
     * list. Membership in the accepted list does not count.
     */
    public static boolean isCurrentDeviceListed() {
        boolean isListed = false;
        String macAddress = NetworkInfoUtil.getMacAddress();

        for (DeviceEntry d : DeviceListStore.getRefusedDevices()) {
            if (macAddress.equalsIgnoreCase(d.getMac())) {
                isListed = true;
                break;
            }
        }

        return isListed;
    }

    private static boolean isWithinFilterRange(DeviceEntry device) {
        String address = device.getIp();
        String[] split = address.split("\\.");
        boolean inRange = false;
        // The prefixes are matched anywhere in the string, not only at the start. Addresses
        // without any of them return false before any parsing.
        if (!address.contains("10.224.13.") && !address.contains("10.225.13.") && !address.contains("10.224.12.") && !address.contains("10.225.12.") &&
                !address.contains("10.224.14.") && !address.contains("10.224.15."))
            return false;
        // Parsed only for addresses in these subnets, which end in an integer.
        int value = Integer.parseInt(split[split.length-1]);

        if (address.contains("10.224.13.") || address.contains("10.225.13.")) {
            inRange = value > 0 && value <= 22;
        } else if (address.contains("10.224.12.") || address.contains("10.225.12.")) {
            inRange = value > 0 && value <= 10;
        } else if (address.contains("10.224.14.")) {
            inRange = value > 0 && value <= 3;
        } else if (address.contains("10.224.15.")) {
            inRange = value > 0 && value < 3;
        }

        return inRange;
    }
}
