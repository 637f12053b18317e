/*
 * Seeds default alert preferences and the managed network-type list for the router's VoIP mode,
 * and starts or stops three status pollers. The mode picks the preference file and key that hold
 * the list, and its order: AVIOIP starts with JETCONNEX and includes SBBXSTREAM and WLAN, the
 * other mode starts with SWIFT64. Both orders end with VIASATKU and OTHERS. initDefaultSettings is
 * the path into initNetworkList. startCrewTimers gives one NetworkStatusViewModel to all pollers
 * until stopCrewTimers halts them.
 */
package com.honeywell.aero.godirectnetwork.util;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.IpMode;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.NetworkType;
import com.honeywell.aero.godirectnetwork.bottomtabs.polling.DeviceStatusPoller;
import com.honeywell.aero.godirectnetwork.bottomtabs.polling.RouterStatusPoller;
import com.honeywell.aero.godirectnetwork.bottomtabs.polling.WapStatusPoller;
import com.honeywell.aero.godirectnetwork.bottomtabs.workscheduler.NetworkStatusViewModel;
import com.honeywell.aero.godirectnetwork.settings.mainsettings.SettingsItem;

import java.util.LinkedHashMap;
import java.util.Map;

public class CrewAppBootstrap {

    /**
     * Created eagerly; only the timer methods use its fields, and the static settings methods
     * touch none of them.
     */
    public static final CrewAppBootstrap instance = new CrewAppBootstrap();
    private NetworkStatusViewModel viewModel;
    private RouterStatusPoller linkTimer;
    private DeviceStatusPoller deviceTimer;
    private WapStatusPoller statusTimer;

    private CrewAppBootstrap(){
    }

    /**
     * With clearSettings false, defaults are written only when the stored list for the current
     * mode is empty, as on first launch, so existing choices survive. With true, the alert
     * preferences are reset on every call.
     */
    public static void initDefaultSettings(boolean clearSettings){
        if(!clearSettings){
            Context context = MyApplication.getInstance().getApplicationContext();
            Map intMap;
            if(ConnectionManager.router.getVoipMode() == IpMode.AVIOIP){
                intMap = PreferencesUtil.getIntMap(context, "com.honeywell.aero.godirectnetworkavioip.settings", "com.honeywell.aero.godirectnetwork.service.list.avioip");
            }else{
                intMap = PreferencesUtil.getIntMap(context, "com.honeywell.aero.godirectnetwork", "com.honeywell.aero.godirectnetwork.service.list");
            }
            if(intMap.size() < 1){
                clearSettings = true;
            }
        }

        if(clearSettings){
            PreferencesUtil.setAppBoolean("com.honeywell.aero.godirectnetwork.settingsmaxdeviceskey", true);
            PreferencesUtil.setAppBoolean("com.honeywell.aero.godirectnetwork.settingschangeinservicekey", true);
            PreferencesUtil.setAppBoolean(SettingsItem.HIGH_COST_CONNECTION_ALERT.getKey(), true);
            // Stored under the enum's toString, while the line above uses getKey.
            PreferencesUtil.setAppString(SettingsItem.ALERT_EVERY.toString(), "5 Minutes");
            // This does not empty a stored list: a non-empty one is kept, or in AVIOIP mode only
            // reordered.
            CrewAppBootstrap.initNetworkList();
        }
    }

    /**
     * Builds fresh defaults in display order without reading preferences: seven entries in AVIOIP
     * mode and six otherwise, each label mapped to its type's interval.
     */
    public static Map<String, Integer> getNetworkTypeMap(){
        Map<String, Integer> networkTypeList = new LinkedHashMap<>();
        if(ConnectionManager.router.getVoipMode() == IpMode.AVIOIP){
            networkTypeList.put(NetworkType.JETCONNEX.label, NetworkType.JETCONNEX.getInterval());
            networkTypeList.put(NetworkType.SWIFTBROADBAND.label, NetworkType.SWIFTBROADBAND.getInterval());
            networkTypeList.put(NetworkType.SBBXSTREAM.label, NetworkType.SBBXSTREAM.getInterval());
            networkTypeList.put(NetworkType.CELLULAR.label, NetworkType.CELLULAR.getInterval());
            networkTypeList.put(NetworkType.WLAN.label, NetworkType.WLAN.getInterval());
        }else{
            networkTypeList.put(NetworkType.SWIFT64.label, NetworkType.SWIFT64.getInterval());
            networkTypeList.put(NetworkType.SWIFTBROADBAND.label, NetworkType.SWIFTBROADBAND.getInterval());
            networkTypeList.put(NetworkType.JETCONNEX.label, NetworkType.JETCONNEX.getInterval());
            networkTypeList.put(NetworkType.CELLULAR.label, NetworkType.CELLULAR.getInterval());
        }
        networkTypeList.put(NetworkType.VIASATKU.label, NetworkType.VIASATKU.getInterval());
        networkTypeList.put(NetworkType.OTHERS.label, NetworkType.OTHERS.getInterval());

        return networkTypeList;
    }

    /**
     * Reads the current mode's list and writes it back only when it changed; every branch that
     * leaves the list as found returns before the final put.
     */
    private static void initNetworkList(){
        Context context = MyApplication.getInstance().getApplicationContext();
        Map intMap;
        String managedConnections;
        String prefName;
        if(ConnectionManager.router.getVoipMode() == IpMode.AVIOIP){
            managedConnections = "com.honeywell.aero.godirectnetwork.service.list.avioip";
            prefName = "com.honeywell.aero.godirectnetworkavioip.settings";
            intMap = PreferencesUtil.getIntMap(context, prefName, managedConnections);
            if(intMap.size() < 1){
                intMap.put(NetworkType.JETCONNEX.label, NetworkType.JETCONNEX.getInterval());
                intMap.put(NetworkType.SWIFTBROADBAND.label, NetworkType.SWIFTBROADBAND.getInterval());
                intMap.put(NetworkType.SBBXSTREAM.label, NetworkType.SBBXSTREAM.getInterval());
                intMap.put(NetworkType.CELLULAR.label, NetworkType.CELLULAR.getInterval());
                intMap.put(NetworkType.WLAN.label, NetworkType.WLAN.getInterval());
            }else{

                // Only the first key is checked: a list whose first entry is JETCONNEX, in any
                // letter case, counts as already in the current order and is left as is.
                Object connectionkey =  intMap.keySet().toArray()[0];
                // If the stored list is still in the old order, rearrange it freshly
                if(connectionkey instanceof String && !(((String) connectionkey).equalsIgnoreCase(NetworkType.JETCONNEX.label))) {

                	// The copy keeps the stored intervals, so the cleared map is refilled in the
                	// new order with the user's values, VIASATKU and OTHERS included, before
                	// saving.
                	Map tempMap = new LinkedHashMap(intMap);
                	intMap.clear();
                	intMap.put(NetworkType.JETCONNEX.label,  tempMap.get(NetworkType.JETCONNEX.label));
                	intMap.put(NetworkType.SWIFTBROADBAND.label,  tempMap.get(NetworkType.SWIFTBROADBAND.label));
                    intMap.put(NetworkType.SBBXSTREAM.label,  tempMap.get(NetworkType.SBBXSTREAM.label));
                	intMap.put(NetworkType.CELLULAR.label,  tempMap.get(NetworkType.CELLULAR.label));
                    intMap.put(NetworkType.WLAN.label,  tempMap.get(NetworkType.WLAN.label));
                    intMap.put(NetworkType.VIASATKU.label,  tempMap.get(NetworkType.VIASATKU.label));
                    intMap.put(NetworkType.OTHERS.label,  tempMap.get(NetworkType.OTHERS.label));
                	PreferencesUtil.putIntMap(intMap, MyApplication.getInstance(), prefName, managedConnections);
                	return;
                }
                // Returning here skips the VIASATKU and OTHERS defaults below, so a stored list is
                // never overwritten with default intervals.
                return;
            }
        }else{
            managedConnections = "com.honeywell.aero.godirectnetwork.service.list";
            prefName = "com.honeywell.aero.godirectnetwork";
            intMap = PreferencesUtil.getIntMap(context, prefName, managedConnections);
            if(intMap.size() < 1){
                intMap.put(NetworkType.SWIFT64.label, NetworkType.SWIFT64.getInterval());
                intMap.put(NetworkType.SWIFTBROADBAND.label, NetworkType.SWIFTBROADBAND.getInterval());
                intMap.put(NetworkType.JETCONNEX.label, NetworkType.JETCONNEX.getInterval());
                intMap.put(NetworkType.CELLULAR.label, NetworkType.CELLULAR.getInterval());
            }else{
              return;
              }
        }

        // Reached only after a new list was seeded above, so these two always land after the
        // mode-specific entries.
        intMap.put(NetworkType.VIASATKU.label, NetworkType.VIASATKU.getInterval());
        intMap.put(NetworkType.OTHERS.label, NetworkType.OTHERS.getInterval());
        PreferencesUtil.putIntMap(intMap, MyApplication.getInstance(), prefName, managedConnections);
    }

    public void stopCrewTimers() {
        Log.d("CrewAppBootstrap", "stopCrewTimers Called");
        // A poller is null until startCrewTimers runs, so calling this first does nothing.
        if(deviceTimer != null )
            deviceTimer.stop();
        if(linkTimer != null )
            linkTimer.stop();
        if(statusTimer != null )
            statusTimer.stop();
    }

    /**
     * The view model is fetched only on the first call; later calls with another activity reuse
     * the first one's instance.
     */
    public void startCrewTimers(FragmentActivity fragment) {
        Log.d("CrewAppBootstrap", "startCrewTimers Called");
        if(viewModel == null)
            viewModel = ViewModelProviders.of(fragment).get(NetworkStatusViewModel.class);

        deviceTimer = DeviceStatusPoller.getInstance();
        // 2 * 60 * 1000 = 120000. The router poller gets 300000 and the WAP poller 60000, so the
        // WAP status is polled five times for each router poll.
        deviceTimer.start(2 * 60 * 1000, viewModel);

        linkTimer = RouterStatusPoller.getInstance();
        linkTimer.start(5 * 60 * 1000, viewModel);

        statusTimer = WapStatusPoller.getInstance();
        statusTimer.start(60 * 1000, viewModel);
    }
}
