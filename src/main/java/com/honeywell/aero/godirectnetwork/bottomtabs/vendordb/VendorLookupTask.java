/*
 * Runs a vendor lookup for a list of devices on a new background thread, then calls the callback
 * on that same thread. The device list is wrapped in an unmodifiable view, but the DeviceEntry
 * objects are shared, so lookupVendors sets vendor names on the caller's own entries. Any view
 * updates made from onComplete have to be posted back to the main thread.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.vendordb;

import com.honeywell.aero.godirectnetwork.bottomtabs.usermanager.DeviceEntry;

import java.util.Collections;
import java.util.List;

public class VendorLookupTask {
    private final VendorDatabaseHelper database;
    private final List<DeviceEntry> devices;
    private final LookupCallback callback;

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Exceptions inside lookupVendors are caught and logged there, so onComplete still
                // runs after a failed lookup.
                database.lookupVendors(devices);
                callback.onComplete();
            }
        }).start();
    }

    public VendorLookupTask(VendorDatabaseHelper vendorDbHelper, List<DeviceEntry> deviceList, LookupCallback callback) {
        this.database = vendorDbHelper;
        this.devices = deviceList != null ? Collections.unmodifiableList(deviceList) : deviceList;
        this.callback = callback;
    }
}
