/*
 * Receives the converted scan result, or null when the scanner threw IllegalAccessError.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.devicesearch;

import com.honeywell.aero.godirectnetwork.bottomtabs.usermanager.DeviceEntry;

import java.util.List;

public interface DeviceSearchListener {
    void onDevicesFound(List<DeviceEntry> discoveredDevices);
}
