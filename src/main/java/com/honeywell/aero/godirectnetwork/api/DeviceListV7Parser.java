/*
 * Parses the same "users" JSON array as DeviceListV4Parser into the inherited devices list. The
 * state comes from the policy field instead of state, and becomes "unregistered" when the
 * registered flag is anything but "true" or "--". A group id is also recorded. The rules for name,
 * MAC, online flag, LAN id and rx/tx are the same as in the parent.
 */
package com.honeywell.aero.godirectnetwork.api;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.usermanager.DeviceEntry;
import com.honeywell.aero.godirectnetwork.util.FileSizeUtils;
import com.honeywell.aero.godirectnetwork.util.JsonUtil;

public class DeviceListV7Parser extends DeviceListV4Parser {

    @Override
    public ResultStatus parse(String json) {
        try {
            String device_name_string;
            String hostname_string;
            String ipv4_string;
            String hw_addr_string;
            String type_string;
            String rx_string;
            String tx_string;
            String online_string;

            String policy_string;
            String registered_string;
            int lan_id_integer;
            int group_id_integer;
            JSONArray jsonArray;
            JSONObject jsonObject;
            // Assigns the field inherited from DeviceListV4Parser. A new list on every call means
            // a failed parse leaves devices empty instead of keeping older entries.
            devices = new ArrayList<DeviceEntry>();

            jsonArray = new JSONObject(json).getJSONArray("users");
            try {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    jsonObject = jsonArray.getJSONObject(i);

                    DeviceEntry deviceEntry = new DeviceEntry();

                    // A JSON null comes back as the text "null", and an absent key throws and ends
                    // the loop over entries.
                    device_name_string = jsonObject.getString("device_name");

                    hostname_string = jsonObject.getString("hostname");

                    ipv4_string = JsonUtil.orDefaultDash(jsonObject.getString("ipv4_addr"));

                    hw_addr_string = JsonUtil.orDefaultDash(jsonObject.getString("hw_addr"));

                    type_string = JsonUtil.orDefaultDash(jsonObject.getString("device_type"));

                    rx_string = JsonUtil.orDefaultDash(jsonObject.getString("rx"));
                    tx_string = JsonUtil.orDefaultDash(jsonObject.getString("tx"));

                    online_string = JsonUtil.orDefaultDash(jsonObject.getString("online"));
                    Boolean online_boolean = false;
                    // Treats "--" as online, like the parent class, so a device with no usable
                    // online value is shown as online.
                    if (online_string.equals("--") || online_string.equals("true")) online_boolean = true;

                    // Read even when registration overrides it. A missing policy or registered key
                    // therefore still throws and ends the loop.
                    policy_string = JsonUtil.orDefaultDash(jsonObject.getString("policy"));
                    registered_string = JsonUtil.orDefaultDash(jsonObject.getString("registered"));
                    // A registered value of "false" replaces the policy, so policy "allowed" is
                    // shown as "unregistered". A value of "true" or "--" keeps the policy text.
                    if (!registered_string.equals("--") && !registered_string.equals("true")) policy_string = "unregistered";

                    // A null or absent lan_id falls back to LAN 1.
                    if (jsonObject.isNull("lan_id")) lan_id_integer = 1;
                    else lan_id_integer = jsonObject.getInt("lan_id");

                    // A null or absent group_id falls back to group 0, while LAN falls back to 1.
                    if (jsonObject.isNull("group_id")) group_id_integer = 0;
                    else group_id_integer = jsonObject.getInt("group_id");

                    deviceEntry.setGroup(group_id_integer);
                    deviceEntry.setIp(ipv4_string);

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
                        // "?s" and "?S" become "'s" and "'S". The lowercase test means either form
                        // triggers both replacements.
                        if(device_name_string.toLowerCase().contains("?s")){
                            device_name_string = device_name_string.replaceAll("\\?s", "\'s");
                            device_name_string = device_name_string.replaceAll("\\?S", "\'S");
                        }
                        deviceEntry.setName(device_name_string);
                    }

                    // Lowercased policy text, or "unregistered", becomes the displayed state. The
                    // JSON "state" field is not read by this parser.
                    String state_lower_case = policy_string.toLowerCase();
                    deviceEntry.setState(state_lower_case);

                    deviceEntry.setType(type_string);

                    // A rx or tx value of "null" or "--" shows as "0.00B".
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

                    deviceEntry.setAccepted(online_boolean);

                    deviceEntry.setLanId(lan_id_integer);

                    devices.add(deviceEntry);
                }
            }
            catch (JSONException ex) {
                // Swallowed like in the parent. Entries read before the bad one stay, and the
                // result is still Succeed.
                Log.d("DeviceListV7Response", Log.getStackTraceString(ex));
            }
            return status = ResultStatus.Succeed;
        }
        catch (Exception e) {
            // Invalid JSON or a missing "users" array lands here with devices left as the empty
            // list.
            return status = ResultStatus.InvalidResponse;
        }
    }
}
