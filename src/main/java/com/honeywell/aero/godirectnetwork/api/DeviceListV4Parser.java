/*
 * Turns the "users" array of a JSON object into DeviceEntry rows for display. Each entry gets a
 * fallback name, a lowercased MAC and state, formatted rx/tx sizes, an online flag and a LAN id.
 * The outcome goes both into the inherited status field and into the public devices list.
 * DeviceListV7Parser subclasses this class and reuses that field.
 */
package com.honeywell.aero.godirectnetwork.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.usermanager.DeviceEntry;
import com.honeywell.aero.godirectnetwork.util.FileSizeUtils;
import com.honeywell.aero.godirectnetwork.util.JsonUtil;

public class DeviceListV4Parser extends ApiResult {

    /**
     * Public, and replaced by a new list at the start of every parse call, so an earlier reference
     * no longer sees new results.
     */
    public List<DeviceEntry> devices;

    public ResultStatus parse(String json) {
        try {
            int lan_id_integer;
            JSONArray jsonArray;
            JSONObject jsonObject;
            devices = new ArrayList<DeviceEntry>();

            // Built before the loop and outside the inner try, so text that is not a JSON object,
            // or that has no "users" array, goes to the outer catch.
            jsonArray = new JSONObject(json).getJSONArray("users");
            try {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    jsonObject = jsonArray.getJSONObject(i);

                    DeviceEntry deviceEntry = new DeviceEntry();
                    // getString turns a JSON null into the text "null", which is why the name
                    // checks below test for that string. A missing key throws a JSONException and
                    // ends the loop.
                    String device_name_string = jsonObject.getString("device_name");

                    String hostname_string = jsonObject.getString("hostname");

                    // Values passed through JsonUtil.orDefaultDash are later compared with "--" as
                    // well as "null".
                    String ipv4_string = JsonUtil.orDefaultDash(jsonObject.getString("ipv4_addr"));

                    String hw_addr_string = JsonUtil.orDefaultDash(jsonObject.getString("hw_addr"));

                    String state_string = JsonUtil.orDefaultDash(jsonObject.getString("state"));

                    String device_type_string = JsonUtil.orDefaultDash(jsonObject.getString("device_type"));

                    String rx_string = JsonUtil.orDefaultDash(jsonObject.getString("rx"));
                    String tx_string = JsonUtil.orDefaultDash(jsonObject.getString("tx"));

                    String online_string = JsonUtil.orDefaultDash(jsonObject.getString("online"));
                    // "--" and "true" both count as online. Any other text, "false" included,
                    // leaves the device offline.
                    Boolean online_boolean = false;
                    if (online_string.equals("--") || online_string.equals("true")) {
                        online_boolean = true;
                    }

                    // isNull is true for a missing key as well as for a JSON null, and both give
                    // LAN 1. A non-numeric lan_id makes getInt throw and ends the loop.
                    if (jsonObject.isNull("lan_id")) {
                        lan_id_integer = 1;
                    } else {
                        lan_id_integer = jsonObject.getInt("lan_id");
                    }

                    // IP
                    deviceEntry.setIp(ipv4_string);

                    // MAC
                    deviceEntry.setMac(hw_addr_string.toLowerCase());

                    // device's name
                    if (device_name_string.equals("null") || device_name_string.isEmpty()) {
                        if (hostname_string.equals("null") || hostname_string.isEmpty()) {
                            if(ipv4_string.equals("null") || ipv4_string.isEmpty() || ipv4_string.equals("--")) {
                                device_name_string = "Device";
                            }else{
                                device_name_string = "Device -" + ipv4_string.substring(ipv4_string.lastIndexOf(".") + 1);
                            }
                            deviceEntry.setName(device_name_string);
                        }else{
                            deviceEntry.setName(hostname_string);
                        }
                    }
                    else{
                        // The check lowercases the name, so either case runs both replacements.
                        // "Ann?s tablet" becomes "Ann's tablet", and "ANN?S" becomes "ANN'S".
                        if(device_name_string.toLowerCase().contains("?s")){
                            device_name_string = device_name_string.replaceAll("\\?s", "\'s");
                            device_name_string = device_name_string.replaceAll("\\?S", "\'S");
                        }
                        deviceEntry.setName(device_name_string);
                    }

                    // The state is stored lowercased, so "Connected" becomes "connected".
                    String state_lower_case = state_string.toLowerCase();
                    deviceEntry.setState(state_lower_case);

                    deviceEntry.setType(device_type_string);

                    // A rx value of "null" or "--" shows as "0.00B" instead of being passed to
                    // formatSize.
                    if (!rx_string.equals("null") && !rx_string.equals("--")) {
                        deviceEntry.setLabel(FileSizeUtils.formatSize(rx_string));
                    }else{
                        deviceEntry.setLabel("0.00B");
                    }

                    if (!tx_string.equals("null") && !tx_string.equals("--")) {
                        deviceEntry.setDetails(FileSizeUtils.formatSize(tx_string));
                    }else{
                        deviceEntry.setDetails("0.00B");
                    }

                    // to know if the current device is online
                    deviceEntry.setAccepted(online_boolean);

                    deviceEntry.setLanId(lan_id_integer);

                    devices.add(deviceEntry);
                }
            }
            catch (JSONException ex) {
                // The exception is logged and swallowed. Entries before the failing one stay in
                // devices, and the method still returns Succeed, so a caller can get a partial
                // list.
                Log.d("DeviceListV4Response", Log.getStackTraceString(ex));
            }

            return status = ResultStatus.Succeed;
        }
        catch (Exception e) {
            // Reached for invalid JSON or a missing "users" array. devices is then the empty list
            // made at the start of the method.
            return status = ResultStatus.InvalidResponse;
        }
    }
}
