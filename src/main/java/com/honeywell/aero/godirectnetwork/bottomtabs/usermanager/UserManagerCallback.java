/*
 * Receives a user-manager outcome: a boolean on success, an error message, or a loaded device
 * list.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.usermanager;

import java.util.List;

public interface UserManagerCallback {
    void onSuccess(Boolean status);
    void onError(String errorMessage);
    void onDevicesLoaded(List<DeviceEntry> items);
}
