/*
 * Feeds DeviceListV4Parser a users array in which one entry is full of empty and null fields and
 * the other is complete. The test checks that each missing value gets a fallback and that the
 * whole parse does not fail.
 */
package com.honeywell.aero.godirectnetwork.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceListV4ParserTest {

    @Test
    public void missingValuesFallBackInsteadOfFailingTheList() {
        // The first user has an empty name, null rx and online, and an empty tx. The second has rx
        // 1536, which the label is expected to show as 1.5 KB (1536 / 1024). The question mark in
        // its name is expected back as an apostrophe.
        String json = "{\"users\":["
                + "{\"device_name\":\"\",\"hostname\":null,\"ipv4_addr\":null,\"hw_addr\":\"AA:BB:CC:00:00:01\","
                + "\"state\":\"Accepted\",\"device_type\":\"Phone\",\"rx\":null,\"tx\":\"\",\"online\":null,\"lan_id\":2},"
                + "{\"device_name\":\"Ann?s tablet\",\"hostname\":\"tablet\",\"ipv4_addr\":\"172.29.55.20\","
                + "\"hw_addr\":\"AA:BB:CC:00:00:02\",\"state\":\"Pending\",\"device_type\":\"Tablet\",\"rx\":\"1536\","
                + "\"tx\":\"2048\",\"online\":\"false\"}]}";
        DeviceListV4Parser parser = new DeviceListV4Parser();

        assertEquals(ResultStatus.Succeed, parser.parse(json));
        assertEquals(2, parser.devices.size());
        // An empty device_name falls back to Device, and the hardware address is lower-cased.
        assertEquals("Device", parser.devices.get(0).getName());
        assertEquals("aa:bb:cc:00:00:01", parser.devices.get(0).getMac());
        assertEquals("0.00B", parser.devices.get(0).getLabel());
        assertEquals("0.00B", parser.devices.get(0).getDetails());
        // State Accepted makes getAccepted true; Pending is lower-cased into the state and leaves
        // it false.
        assertTrue(parser.devices.get(0).getAccepted());
        assertEquals(2, parser.devices.get(0).getLanId());
        assertEquals("Ann's tablet", parser.devices.get(1).getName());
        assertEquals("1.5 KB", parser.devices.get(1).getLabel());
        assertEquals("pending", parser.devices.get(1).getState());
        assertFalse(parser.devices.get(1).getAccepted());
    }
}
