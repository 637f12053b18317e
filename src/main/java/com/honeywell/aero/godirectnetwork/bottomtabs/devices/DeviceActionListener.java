/*
 * Callbacks a device row uses to block or allow a device. DeviceFragment implements them and
 * passes itself to its list adapter.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.devices;

import com.honeywell.aero.godirectnetwork.bottomtabs.usermanager.DeviceEntry;
import com.honeywell.aero.godirectnetwork.bottomtabs.usermanager.DeviceStatus;

interface DeviceActionListener {
    void blockDevice(DeviceEntry entry, DeviceStatus filter);
    void allowDevice(DeviceEntry entry, DeviceStatus filter);
}
