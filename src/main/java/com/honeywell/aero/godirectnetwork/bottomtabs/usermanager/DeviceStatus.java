/*
 * The three policy states of a device; their lowercase names are sent as the policy parameter by
 * UserManagerClient.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.usermanager;

public enum DeviceStatus {
    pending,
    refused,
    accepted
}
