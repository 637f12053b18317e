/*
 * Scans the local network for hosts and turns the finished scan into DeviceEntry objects for a
 * DeviceSearchListener. search starts HostScanner with an anonymous listener. Single hits are only
 * logged. The whole list is converted and delivered once onScanComplete fires. If starting the
 * scan throws IllegalAccessError, the listener receives null instead of a list.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.devicesearch;

import android.text.TextUtils;
import android.util.Log;

import network.discovery.scanner.HostScanner;
import network.discovery.scanner.model.HostInfo;
import com.honeywell.aero.godirectnetwork.bottomtabs.usermanager.DeviceEntry;

import java.util.ArrayList;
import java.util.List;

public class DeviceSearch {
    private final DeviceSearchListener listener;

    public void search() {
        // Filled by convertDevices inside the completion callback, so it stays empty until the
        // scan finishes.
        final List<DeviceEntry> devices = new ArrayList<>();

        try {
            Log.i("Device Search", "-----");
            HostScanner.forLocalNetwork().start(new HostScanner.Listener() { // starts scanning

                @Override
                public void onHostFound(HostInfo host) {
                    Log.i("Device Found", host.toString());
                }

                @Override
                public void onScanComplete(ArrayList<HostInfo> result) {
                    Log.i("Device Finished", "-----");
                    convertDevices(result, devices);
                    listener.onDevicesFound(devices);
                }
            });
        }
        catch (IllegalAccessError  e) {
            // Failure is reported as a null list, so listeners have to handle null as well as an
            // empty list.
            listener.onDevicesFound(null);
        }
    }

    private void convertDevices(ArrayList<HostInfo> result, List<DeviceEntry> deviceEntries) {
        for (HostInfo hostInfo : result) {
            DeviceEntry entry = new DeviceEntry();
            entry.setMac(hostInfo.mac);
            entry.setIp(hostInfo.ip);
            String deviceName;
            // The name falls back from the hostname to a label built from the IP, then to a fixed
            // label.
            if (!TextUtils.isEmpty(hostInfo.hostname)) {
                deviceName = hostInfo.hostname;
            }
            else {
                if (!TextUtils.isEmpty(hostInfo.ip)) {
                    String host = hostInfo.ip;
                    deviceName = host.substring(host.indexOf(".") + 1) + "- Device";
                }
                else {
                    deviceName = "Device";
                }
            }
            entry.setName(deviceName);
            // Every discovered device is pre-marked accepted, both as the flag and as the state
            // string.
            entry.setAccepted(true);
            entry.setState("accepted");
            deviceEntries.add(entry);
        }
    }

    public DeviceSearch(DeviceSearchListener listener) {
        super();
        this.listener = listener;
    }
}
