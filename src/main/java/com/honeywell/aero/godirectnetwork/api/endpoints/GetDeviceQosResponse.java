/*
 * Reads the device QoS JSON array into a list of DeviceEntry rows that getDevices exposes
 * read-only. Only the first element of the top-level array and the first element of its deviceData
 * are used. Each object in that element's devices array becomes one entry with a display name,
 * byte-count labels, a LAN id and an online flag. The list is recreated on each call, so it
 * reflects the latest parse.
 */
package com.honeywell.aero.godirectnetwork.api.endpoints;

import android.util.Log;

import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.usermanager.DeviceEntry;
import com.honeywell.aero.godirectnetwork.util.FileSizeUtils;
import com.honeywell.aero.godirectnetwork.util.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDeviceQosResponse extends ApiResult {
    /**
     * Reset to a new empty list at the start of each parse, so inputs with no devices still yield
     * an empty list.
     */
    private List<DeviceEntry> devices;

    @Override
    public ResultStatus parse(String json) {
        try {
            devices = new ArrayList<DeviceEntry>();

            // Malformed JSON, or a missing deviceData or devices key, throws into the outer catch
            // and gives InvalidResponse.
            JSONArray jsonArray = new JSONArray(json);

            // An empty top-level array or an empty deviceData array is treated as a valid response
            // with no devices.
            if (jsonArray.length() == 0) {
                return ResultStatus.Succeed;
            }

            JSONObject firstItem = jsonArray.getJSONObject(0);
            JSONArray deviceDataArray = firstItem.getJSONArray("deviceData");

            if (deviceDataArray.length() == 0) {
                return ResultStatus.Succeed;
            }

            JSONObject deviceDataElement = deviceDataArray.getJSONObject(0);
            JSONArray deviceArray = deviceDataElement.getJSONArray("devices");
            // A JSONException inside the loop stops reading but keeps the entries already added,
            // and the method still reports Succeed.
            try {
            for (int j = 0; j < deviceArray.length(); j++) {
                JSONObject jsonobject = deviceArray.getJSONObject(j);
                DeviceEntry e = new DeviceEntry();

                String deviceName = jsonobject.getString("deviceName");
                String hostName = jsonobject.getString("hostName");
                String ipv4Address = JsonUtil.orDefaultDash(jsonobject.getString("ipv4Address"));
                String hwAddress = JsonUtil.orDefaultDash(jsonobject.getString("hwAddress"));
                String deviceState = JsonUtil.orDefaultDash(jsonobject.getString("state"));
                String deviceType = JsonUtil.orDefaultDash(jsonobject.getString("deviceType"));
                String rx = JsonUtil.orDefaultDash(jsonobject.getString("rx"));
                String tx = JsonUtil.orDefaultDash(jsonobject.getString("tx"));
                String onlineStatus = JsonUtil.orDefaultDash(jsonobject.getString("onlineStatus"));
                // "--", "true" and "1" all count as online. Every other value counts as offline.
                Boolean isOnline = onlineStatus.equals("--") ? true : onlineStatus.equals("true") ? true : onlineStatus.equals("1") ? true : false;

                // Get Lan ID
                int lanID;
                // isNull is true both for an explicit JSON null and for a missing key, so either
                // case falls back to LAN 1.
                boolean isNull = jsonobject.isNull("lanId");
                if (isNull) {
                    lanID = 1;
                } else
                    lanID = jsonobject.getInt("lanId");

                //Fill in the entry
                e.setIp(ipv4Address);
                // MAC and state are lowercased after passing through orDefaultDash.
                e.setMac(hwAddress.toLowerCase());

                // Display name: device name, then host name, then IP address
                if (!deviceName.equals("null") && !deviceName.isEmpty()) {
                    // Reached when deviceName is neither empty nor the text "null"; the same two
                    // checks guard the host name and the IP below.
                    e.setName(deviceName);
                } else if (!hostName.equals("null") && !hostName.isEmpty()) {
                    e.setName(hostName);
                } else if (!ipv4Address.equals("null") && !ipv4Address.isEmpty() && !ipv4Address.equals("--")) {
                    //Get the last octet of the IP address
                    String lastDigits = ipv4Address.substring(ipv4Address.lastIndexOf(".") + 1);
                    // Takes everything after the last dot, so an address ending in ".7" gives
                    // "Device -7".
                    e.setName("Device -" + lastDigits);
                } else {
                    //Default to "Device"
                    e.setName("Device");
                }


                e.setState(deviceState.toLowerCase());
                e.setType(deviceType);
                // "null" and "--" both mean no byte count and show as "0.00B". Other values go
                // through FileSizeUtils.formatSize.
                if (rx.equals("null") || rx.equals("--"))
                    e.setLabel("0.00B");
                else
                    e.setLabel(FileSizeUtils.formatSize(rx));

                if (tx.equals("null") || tx.equals("--"))
                    e.setDetails("0.00B");
                else
                    e.setDetails(FileSizeUtils.formatSize(tx));
                e.setAccepted(isOnline);
                e.setLanId(lanID);
                devices.add(e);

                }
            }catch (JSONException ex)
            {
                Log.d("GetDeviceQOSResponse", Log.getStackTraceString(ex));
            }
            status = ResultStatus.Succeed;

        }catch(Exception ee)
        {
            status = ResultStatus.InvalidResponse;
        }

        return status;
    }



    public List<DeviceEntry> getDevices() {
        // Returns an unmodifiable view of the list, or null if parse has never run.
        return devices != null ? Collections.unmodifiableList(devices) : devices;
    }
}
