/*
 * The two sources the device list can come from; under NON_GDR, DeviceFragment greys out and
 * disables the Blocked tab.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.devices;

public enum ConnectionMode {
    GDR,
    NON_GDR
}
