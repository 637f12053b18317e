/*
 * Callback through which PerformanceLoader hands back either the resolved connection, which may be
 * null, or an error message.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.performance.viewmodel;

import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ManagedConnection;

interface LoadCallback {
    void onConnectionLoaded(ManagedConnection connection);
    void onLoadError(String error);
}
