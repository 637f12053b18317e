/*
 * Base for WorkManager workers that treats a stopped worker as canceled and gives subclasses
 * shared helpers. selectNetworkStatus picks which connection's status to work on. applyA791Data
 * and applyPlatformData copy position values onto that status's navigation, either from its SNMP
 * map or, in the platform case, from a probe. buildResult turns the stop state into the worker's
 * result. The apply helpers check isCanceled before each map entry, so a stop is honoured partway
 * through the loop. buildResult belongs at the end of doWork, since it is what disables
 * ConnectionManager when the work was stopped.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionInfo;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.SatcomStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.OidProfile;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.SnmpOid;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.probes.ViasatKuWorker;
import com.honeywell.aero.godirectnetwork.util.CoordinateParser;
import com.honeywell.aero.godirectnetwork.util.CoordinateType;

import java.util.Iterator;
import java.util.Map;

public abstract class CancelableWorker extends Worker {
    public CancelableWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * Copies A791 latitude, longitude, altitude, speed and heading from the status's SNMP values
     * onto its navigation. Does nothing when the map is null or empty.
     */
    void applyA791Data(SatcomStatus status) {
        if (isCanceled()) {
            return;
        }
        // Each key is compared against five OID strings; keys that match none of them are skipped.
        Map<String, String> snmpValues = status.getValues();
        if (snmpValues != null && snmpValues.size() > 0) {
            Iterator<Map.Entry<String, String>> it = snmpValues.entrySet().iterator();
            while (it.hasNext()) {
                // Checked before each entry, so a stop partway through leaves the navigation partly
                // updated.
                if (isCanceled()) {
                    return;
                }
                Map.Entry<String, String> val = it.next();
                if (val.getKey().equals(SnmpOid.A791HONAKAIRCRAFTLATITUDE.oid)) {
                    String value = val.getValue();
                    // Latitude and longitude are skipped when empty, so an earlier value stays,
                    // while altitude, speed and heading below go to their parsers even when empty.
                    if (!value.isEmpty()) {
                        status.navigation.setLatitude(CoordinateParser.parseCoordinate(value, CoordinateType.Latitude));
                    }
                } else if (val.getKey().equals(SnmpOid.A791HONAKAIRCRAFTLONGITUDE.oid)) {
                    String value2 = val.getValue();
                    if (!value2.isEmpty()) {
                        status.navigation.setLongitude(CoordinateParser.parseCoordinate(value2, CoordinateType.Longitude));
                    }
                } else if (val.getKey().equals(SnmpOid.A791HONAKAIRCRAFTALTITUDE.oid)) {
                    String value3 = val.getValue();
                    status.navigation.setAltitude(CoordinateParser.parseAltitude(value3));
                } else if (val.getKey().equals(SnmpOid.A791HONAKAIRCRAFTGROUNDSPEED.oid)) {
                    String value4 = val.getValue();
                    status.navigation.setSpeed(CoordinateParser.parseSpeed(value4));
                } else if (val.getKey().equals(SnmpOid.A791HONAKAIRCRAFTTRUEHEADING.oid)) {
                    String value5 = val.getValue();
                    status.navigation.setHeading(CoordinateParser.parseHeading(value5));
                }
            }
        }
    }

    /**
     * Uses the same loop as applyA791Data, but only for the two platform OIDs, parsed with
     * parsePlatformCoordinate. When the map is null or empty it falls back to the probe's
     * ConnectionInfo and copies all five values, but only if both its latitude and longitude are
     * non-empty.
     */
    void applyPlatformData(SatcomStatus status) {
        // The probe is called on every call, before the first cancel check, but its result is read
        // only in the fallback branch.
        ConnectionInfo connectionInfo = new ViasatKuWorker().fetchStatus();
        if (isCanceled()) {
            return;
        }
        Map<String, String> snmpValues = status.getValues();
        if (snmpValues != null && snmpValues.size() > 0) {
            Iterator<Map.Entry<String, String>> it = snmpValues.entrySet().iterator();
            while (it.hasNext()) {
                if (isCanceled()) {
                    return;
                }
                Map.Entry<String, String> val = it.next();
                if (val.getKey().equals(SnmpOid.STPLATFORMLONGITUDE.oid)) {
                    String value = val.getValue();
                    if (!value.isEmpty()) {
                        status.navigation.setLongitude(CoordinateParser.parsePlatformCoordinate(value, CoordinateType.Longitude));
                    }
                } else if (val.getKey().equals(SnmpOid.STPLATFORMLATITUDE.oid)) {
                    String value2 = val.getValue();
                    if (!value2.isEmpty()) {
                        status.navigation.setLatitude(CoordinateParser.parsePlatformCoordinate(value2, CoordinateType.Latitude));
                    }
                }
            }
        } else if (!TextUtils.isEmpty(connectionInfo.getLatitude()) && !TextUtils.isEmpty(connectionInfo.getLongitude())) {
            status.navigation.setLatitude(connectionInfo.getLatitude());
            status.navigation.setLongitude(connectionInfo.getLongitude());
            status.navigation.setAltitude(connectionInfo.getAltitude());
            status.navigation.setSpeed(connectionInfo.getSpeed());
            status.navigation.setHeading(connectionInfo.getHeading());
        }
    }

    /**
     * Scans ConnectionManager.getAll() twice: first for any A791 status with a non-empty model,
     * then for an A781 status whose model is non-empty and does not contain "1541-A-3000". For a
     * list [A781 X, A791 Y], Y is returned, because the A791 pass covers the whole list before
     * A781 is considered. With no match it returns getCurrent().
     */
    SatcomStatus selectNetworkStatus() {
        for (SatcomStatus networkStatus : ConnectionManager.getAll()) {
            if (networkStatus.config.getSatcomStatus() == OidProfile.A791 && !networkStatus.config.getModel().isEmpty()) {
                return networkStatus;
            }
        }
        for (SatcomStatus networkStatus2 : ConnectionManager.getAll()) {
            if (networkStatus2.config.getSatcomStatus() == OidProfile.A781 && !networkStatus2.config.getModel().isEmpty() && !networkStatus2.config.getModel().contains("1541-A-3000")) {
                return networkStatus2;
            }
        }
        return ConnectionManager.getCurrent();
    }

    /**
     * Alias for isStopped(), so the helpers and subclasses share one cancel check.
     */
    public boolean isCanceled() {
        return super.isStopped();
    }

    /**
     * A worker stopped after its last check still reports failure here. On stop it also turns
     * ConnectionManager off, while success leaves the enabled flag as it is.
     */
    ListenableWorker.Result buildResult() {
        if (isCanceled()) {
            Log.i("Network Status.....", "CancelableWorker. isCanceled....");
            ConnectionManager.setEnabled(false);
            return ListenableWorker.Result.failure();
        }
        System.out.print("Network Status.....CancelableWorker. working....");
        return ListenableWorker.Result.success();
    }
}
