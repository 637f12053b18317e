/*
 * Outcomes that LocationPermissionHelper reports, each carrying the file name its caller passed
 * in.
 */
package com.honeywell.aero.godirectnetwork.util;

public interface PermissionCallback {
    void onLocationAvailable(String fileName);
    void onLocationSettingsSatisfied(String fileName);
    void onError(Exception e, String fileName);
}
