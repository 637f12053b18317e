/*
 * Runs a single blocking SNMP GET for a list of OIDs and returns the value map from the first
 * response. It returns null without sending anything when the address is empty or the OID list is
 * null or empty, and also returns null if the wait is interrupted.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.probes;

import android.text.TextUtils;
import android.util.Log;

import com.honeywell.aero.honsnmp.SNMPRequestType;
import com.honeywell.aero.honsnmp.SNMPResponseListener;
import com.honeywell.aero.honsnmp.SNMPTask;
import com.honeywell.aero.honsnmp.SNMPVersion;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

class SnmpQuery {

    public static Map<String, String> snmpGet(String ip, List<String> oids, SNMPVersion version, String community) {
        if (!TextUtils.isEmpty(ip) && oids != null && !oids.isEmpty()) {
            // The listener adds its map to this list before counting down, so the list is filled
            // once await returns normally.
            final List<Map<String, String>> ret = new ArrayList<>();

            CountDownLatch localLatch = new CountDownLatch(1);
            try {
                SNMPTask snmpTask = new SNMPTask(ip, oids, SNMPRequestType.GET, version, new SNMPResponseListener() {
                    @Override
                    public void onResponse(Map<String, String> oidValues) {
                        ret.add(oidValues);
                        localLatch.countDown();
                    }
                }, community);
                snmpTask.execute();
                localLatch.await();
            } catch (InterruptedException e) {
                Log.d("SNMPRequestTask", Log.getStackTraceString(e));
                // The interrupt flag is restored so callers further up can still see that the
                // thread was interrupted.
                Thread.currentThread().interrupt();
                return null;
            } finally {
                localLatch.countDown();
            }

            return ret.get(0);
        } else {
            return null;
        }
    }
}
