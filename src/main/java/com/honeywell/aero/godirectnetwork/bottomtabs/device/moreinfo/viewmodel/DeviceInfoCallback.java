/*
 * Reports either a parsed chart result or an error message from one device-info request.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.device.moreinfo.viewmodel;

public interface DeviceInfoCallback {
    void onDataLoaded(ChartData input);

    void onLoadFailed(String errorMessage);
}
