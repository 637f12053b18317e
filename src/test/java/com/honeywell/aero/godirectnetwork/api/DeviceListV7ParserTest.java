/*
 * Checks how DeviceListV7Parser derives each device's state from policy and registered. The state
 * is the lower-cased policy when registered is true or null, and unregistered when it is false.
 */
package com.honeywell.aero.godirectnetwork.api;

import static org.junit.Assert.assertEquals;

import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceListV7ParserTest {

    /**
     * Builds one users entry in which only the hardware address, policy and registered vary.
     * registered is spliced in raw, so true, false and null reach the parser as JSON literals
     * rather than strings.
     */
    private static String user(String mac, String policy, String registered) {
        return "{\"device_name\":\"Laptop\",\"hostname\":\"laptop\",\"ipv4_addr\":\"172.29.55.30\",\"hw_addr\":\"" + mac
                + "\",\"device_type\":\"Laptop\",\"rx\":\"0\",\"tx\":\"0\",\"online\":\"true\",\"policy\":\"" + policy
                + "\",\"registered\":" + registered + ",\"lan_id\":1,\"group_id\":3}";
    }

    @Test
    public void stateIsThePolicyUnlessTheDeviceIsUnregistered() {
        String json = "{\"users\":[" + user("aa:bb:cc:00:00:01", "Accepted", "true") + ","
                + user("aa:bb:cc:00:00:02", "Blocked", "null") + ","
                + user("aa:bb:cc:00:00:03", "Accepted", "false") + "]}";
        DeviceListV7Parser parser = new DeviceListV7Parser();

        assertEquals(ResultStatus.Succeed, parser.parse(json));
        assertEquals("accepted", parser.devices.get(0).getState());
        // group_id 3 in the JSON must come back from getGroup.
        assertEquals(3, parser.devices.get(0).getGroup());
        assertEquals("blocked", parser.devices.get(1).getState());
        assertEquals("unregistered", parser.devices.get(2).getState());
    }
}
