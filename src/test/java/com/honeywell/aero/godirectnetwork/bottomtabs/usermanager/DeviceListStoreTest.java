/*
 * Checks the filtering that DeviceListStore.getAcceptedDevices applies to a list set through
 * setDevices, keeping the input order.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.usermanager;

import static org.junit.Assert.assertEquals;

import com.honeywell.aero.godirectnetwork.util.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class DeviceListStoreTest {

    /**
     * Every entry is accepted with state "accepted", so only its IP decides whether it is kept.
     */
    private static DeviceEntry device(String ip) {
        DeviceEntry entry = new DeviceEntry();
        entry.setIp(ip);
        entry.setAccepted(true);
        entry.setState("accepted");
        return entry;
    }

    @Test
    public void filteringDropsOnlyTheReservedHostsOfTheRouterSubnets() {
        List<DeviceEntry> devices = new ArrayList<>();
        devices.add(device("--"));
        devices.add(device("10.224.13.5"));
        devices.add(device("10.224.13.40"));
        devices.add(device("10.224.15.3"));
        devices.add(device("192.168.1.7"));
        DeviceListStore.setDevices(devices);

        List<String> kept = new ArrayList<>();
        for (DeviceEntry entry : DeviceListStore.getAcceptedDevices()) {
            kept.add(entry.getIp());
        }

        List<String> expected = new ArrayList<>();
        expected.add("--");
        expected.add("10.224.13.40");
        expected.add("10.224.15.3");
        expected.add("192.168.1.7");
        assertEquals(expected, kept);
    }
}
