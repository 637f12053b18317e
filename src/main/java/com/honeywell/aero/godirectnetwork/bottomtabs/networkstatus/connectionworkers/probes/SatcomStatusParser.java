/*
 * Reads the full status of a satcom terminal with one blocking SNMP GET. The GET uses the address
 * and OID set that belong to the SatcomStatus given at construction. fetchStatus picks the SNMP
 * version and community from the terminal's profile, and querySnmp runs the request and returns
 * the first map its listener delivers.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.probes;

import android.text.TextUtils;
import android.util.Log;

import com.honeywell.aero.godirectnetwork.bottomtabs.config.SatcomStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.OidProfile;
import com.honeywell.aero.honsnmp.SNMPRequestType;
import com.honeywell.aero.honsnmp.SNMPResponseListener;
import com.honeywell.aero.honsnmp.SNMPTask;
import com.honeywell.aero.honsnmp.SNMPVersion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class SatcomStatusParser {
    private final SatcomStatus satcomState;

    public SatcomStatusParser(SatcomStatus status) {
        satcomState = status;
    }

    private Map<String, String> querySnmp(SNMPVersion version, String community) {
        // A list lets the listener hand back its map, since a captured local cannot be reassigned;
        // only the first map delivered is returned.
        final List<Map<String, String>> ret = new ArrayList<>();

        CountDownLatch localLatch = new CountDownLatch(1);
        try {
            SNMPTask snmpTask = new SNMPTask(satcomState.config.getIpAddress(),
                    satcomState.config.getSatcomStatus().getOids(),
                    SNMPRequestType.GET,
                    version,
                    new SNMPResponseListener() {
                        @Override
                        public void onResponse(Map<String, String> oidValues) {
                            ret.add(oidValues);
                            localLatch.countDown();
                        }
                    }, community);

            snmpTask.execute();
            // Blocks until the listener fires. On interrupt, the thread's interrupt flag is
            // restored and null is returned.
            localLatch.await();
        } catch (InterruptedException e) {
            Log.d("SNMPSatcomStatusParser", Log.getStackTraceString(e));
            Thread.currentThread().interrupt();
            return null;
        } finally {
            localLatch.countDown();
        }

        return ret.get(0);
    }

    public Map<String, String> fetchStatus() {
        // With no address recorded yet, no request is made and null is returned.
        if (TextUtils.isEmpty(satcomState.config.getIpAddress())) {
            return null;
        }

        // A791 uses v3 with "public", Viasat Ku uses v2 with "cmsinterfacero", and every other
        // profile uses v2 with "public".
        if (satcomState.config.getSatcomStatus() == OidProfile.A791) {
            return querySnmp(SNMPVersion.V3, "public");
        } else if (satcomState.config.getSatcomStatus() == OidProfile.viasatKu) {
            return querySnmp(SNMPVersion.V2, "cmsinterfacero");
        } else {
            return querySnmp(SNMPVersion.V2, "public");
        }
    }
}
