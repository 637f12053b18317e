/*
 * Reads notification settings from one JSON object into a NotificationSettings value. Three
 * top-level flags and six per-service counts under maxDeviceConnected are read as ints and copied
 * into setters whose names differ from the JSON keys. settings is assigned only after all nine
 * reads succeed, and parse reports success by whether it is set.
 */
package com.honeywell.aero.godirectnetwork.api.endpoints;

import android.util.Log;

import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.devices.model.NotificationSettings;

import org.json.JSONObject;

public class GetDomNotificationSettingsResponse extends ApiResult {
    private NotificationSettings settings;

    public NotificationSettings getSettings() {
        return settings;
    }

    @Override
    public ResultStatus parse(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            NotificationSettings result = new NotificationSettings();

            // A missing or non-integer key throws here, the catch logs it, and settings stays
            // unset.
            int lostConnection = jsonObject.getInt("lostConnectivityNotification");
            int serviceChange = jsonObject.getInt("serviceChangedNotification");
            int maxDeviceConnectedNotification = jsonObject.getInt("maxDeviceConnectedNotification");
            int sbbXStream = jsonObject.getJSONObject("maxDeviceConnected").getInt("SBB X-STREAM");
            int jetConneX = jsonObject.getJSONObject("maxDeviceConnected").getInt("Jet ConneX");
            int cellular = jsonObject.getJSONObject("maxDeviceConnected").getInt("CELLULAR");
            int viaSatKU = jsonObject.getJSONObject("maxDeviceConnected").getInt("VIASAT KU");
            int others = jsonObject.getJSONObject("maxDeviceConnected").getInt("OTHERS");
            int swiftBroadBand = jsonObject.getJSONObject("maxDeviceConnected").getInt("SwiftBroadband");
            // The mapping is: CELLULAR to tail alerts, Jet ConneX to speed test, lostConnectivity
            // to email, serviceChanged to SMS, maxDeviceConnectedNotification to push, SBB
            // X-STREAM to outage, OTHERS to maintenance, VIASAT KU to weekly digest and
            // SwiftBroadband to marketing.
            result.setTailAlerts(cellular);
            result.setSpeedTestAlerts(jetConneX);
            result.setEmailAlerts(lostConnection);
            result.setSmsAlerts(serviceChange);
            result.setPushAlerts(maxDeviceConnectedNotification);
            result.setOutageAlerts(sbbXStream);
            result.setMaintenanceAlerts(others);
            result.setWeeklyDigest(viaSatKU);
            result.setMarketingAlerts(swiftBroadBand);

            settings = result;
        }catch (Exception e){
            Log.d("GetDOMNotificationSettings", Log.getStackTraceString(e));
        }
        return settings != null ? ResultStatus.Succeed : ResultStatus.Failure;
    }
}
