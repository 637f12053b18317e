/*
 * Locates a satcom terminal and records it in ConnectionManager. findSatcomIp tries a fixed chain
 * of candidates, stopping at the first success or when the worker is stopped. The chain is a
 * stored preset address, two ten-address patterns and two /24 subnet sweeps, each read from app
 * preferences with a default. Each sweep runs a HostScanner and checks every host it finds with
 * checkSatcomHost. That check reads a part number over SNMP, or falls back to a Viasat Ku status
 * check, and fills a SatcomStatus entry. The address that passed the check is kept in foundIp and
 * returned.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.probes;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.Worker;

import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionInfo;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.SatcomStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.OidProfile;
import com.honeywell.aero.godirectnetwork.settings.mainsettings.SettingsItem;
import com.honeywell.aero.godirectnetwork.util.MyApplication;
import com.honeywell.aero.godirectnetwork.util.PreferencesUtil;
import com.honeywell.aero.honsnmp.SNMPVersion;

import network.discovery.scanner.HostScanner;
import network.discovery.scanner.model.HostInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class SatcomIpWorker {
    private final Worker worker;
    /**
     * Written only from the scan callbacks when a host passes checkSatcomHost; findSatcomIp
     * returns it only on a successful scan.
     */
    private String foundIp = "";

    public SatcomIpWorker(Worker worker) {
        this.worker = worker;
    }

    private boolean scanSubnet(final String ip) {
        Log.i("SNonAvoipStatusWorker", "findSatcomIP - start for " + ip);
        final boolean[] finish = {false};

        // probe every host of the subnet of the given address
        List<String> ips = new ArrayList<>();
        String subnet = ip.substring(0, ip.lastIndexOf(".") + 1);

        for (int i = 0; i < 255; ++i) {
            ips.add(subnet + i);
        }

        final HostScanner scanner = ((HostScanner) null)
                .forHosts(ips);

        // Whichever comes first releases the wait: a matching host or the end of the scan. A later
        // countDown on a zero latch has no effect.
        CountDownLatch scanLatch = new CountDownLatch(1);
        try {
            scanner.start(new HostScanner.Listener() {
                @Override
                public void onHostFound(HostInfo hostInfo) {
                    String hostIp = hostInfo.ip;
                    Log.i("SNonAvoipStatusWorker", "findSatcomIP - onDeviceFound for " + ip + " and found ip is " + hostIp);

                    // The SNMP check runs inside the found callback, so the scan only ends after
                    // that check returns.
                    if (checkSatcomHost(hostIp)) {
                        foundIp = hostIp;
                        finish[0] = true;
                        scanLatch.countDown();
                        scanner.cancel();
                    }
                }

                @Override
                public void onScanComplete(ArrayList<HostInfo> results) {
                    Log.i("SNonAvoipStatusWorker", "findSatcomIP - onFinished for " + ip);
                    scanLatch.countDown();
                }
            });
            scanLatch.await();
        } catch (InterruptedException e) {
            Log.d("SNonAvoipStatusWorker", Log.getStackTraceString(e));
        }

        Log.i("SNonAvoipStatusWorker", "findSatcomIP - finish for " + ip);

        return finish[0];
    }

    private boolean scanAddresses(final String network, boolean directIp) {
        final boolean[] finish = {false};
        Log.i("SNonAvoipStatusWorker", "findSatcomIP - start for " + network);

        List<String> ips = new ArrayList<>();
        if (!directIp) {
            for (int i = 0; i < 10; ++i) {
                ips.add(String.format(network, i));
            }
        } else {
            // With directIp set, network is used as a literal address and not as a pattern.
            ips.add(network);
        }


        final HostScanner scanner = ((HostScanner) null)
                .forHosts(ips);

        CountDownLatch scanLatch = new CountDownLatch(1);
        try {
            scanner.start(new HostScanner.Listener() {
                @Override
                public void onHostFound(HostInfo hostInfo) {
                    String ip = hostInfo.ip;
                    Log.i("SNonAvoipStatusWorker", "findSatcomIP - onDeviceFound for " + network + " and found ip is " + ip);

                    if (checkSatcomHost(ip)) {
                        foundIp = ip;
                        finish[0] = true;
                        scanLatch.countDown();
                        scanner.cancel();
                    }
                }

                @Override
                public void onScanComplete(ArrayList<HostInfo> results) {
                    Log.i("SNonAvoipStatusWorker", "findSatcomIP - onFinished for " + network);
                    scanLatch.countDown();
                }
            });
            scanLatch.await();
        } catch (InterruptedException e) {
            Log.d("SNonAvoipStatusWorker", Log.getStackTraceString(e));
        }

        Log.i("SNonAvoipStatusWorker", "findSatcomIP - finish for " + network);

        return finish[0];
    }

    /**
     * Identifies the host by the part number it reports over SNMP. Returns true when that
     * part number is non-empty, or when the fallback branch records a Viasat Ku terminal.
     */
    private boolean checkSatcomHost(String ip) {
        boolean ret = false;

        SNMPVersion version;
        // A791 devices are queried with SNMP v3 and all others with v2; the same address-based
        // profile decides which part-number OID is read.
        if (OidProfile.fromIp(ip) == OidProfile.A791) {
            version = SNMPVersion.V3;
        } else {
            version = SNMPVersion.V2;
        }

        List<String> oids = new ArrayList<>();
        oids.add(OidProfile.fromIp(ip).getPartNumberOid());

        Map<String, String> map = SnmpQuery.snmpGet(ip,
                oids,
                version,
                "public");

        ConnectionInfo hostInfo = null;
        // without an SNMP V2 answer, fall back to the Viasat Ku check
        if (version == SNMPVersion.V2 && (map == null || map.isEmpty())) {
            hostInfo = new ViasatKuWorker().fetchStatus();
        }

        if (map != null && map.size() > 0) {
            // The current entry is reused only while its profile is still UNKNOWN; otherwise a new
            // entry is added, so an already identified terminal is not overwritten.
            SatcomStatus satcomStatus = ConnectionManager.getCurrent();

            if (satcomStatus.config.getSatcomStatus() != OidProfile.UNKNOWN) {
                satcomStatus = new SatcomStatus();
                ConnectionManager.add(satcomStatus);
            }

            // The profile is chosen from the address alone: any address containing "172.29." is
            // A791 and every other address is A781.
            if (ip.contains("172.29.")) {
                satcomStatus.config.setSatcomStatus(OidProfile.A791);
            } else {
                satcomStatus.config.setSatcomStatus(OidProfile.A781);
            }

            String partNumberWithPrefix = "";
            // With a single OID requested, this loop keeps the one returned value; with more
            // entries, the last value iterated wins.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                partNumberWithPrefix = entry.getValue();
            }

            // parse part number
            partNumberWithPrefix = partNumberWithPrefix.replaceAll("\\(", "");
            String[] split = partNumberWithPrefix.split(",");
            if (split.length > 1) {
                partNumberWithPrefix = split[1].trim();
            }

            if (!TextUtils.isEmpty(partNumberWithPrefix)) {
                satcomStatus.config.setIpAddress(ip);
                if (partNumberWithPrefix.contains("90400060-")) {
                    satcomStatus.config.setName("90400060-XXXX");
                } else if (partNumberWithPrefix.contains("90400012-")) {
                    satcomStatus.config.setName("90400012-XXXX");
                }

                // A stop request still reports success, so the caller ends the search even though
                // the status values were never set.
                if (worker.isStopped()) {
                    return true;
                }

                //fetch other fields
                Map<String, String> valueMap = new SatcomStatusParser(satcomStatus).fetchStatus();
                if (worker.isStopped()) {
                    return true;
                }

                ret = true;
                satcomStatus.setValues(valueMap);
            }
        } else if (ip.contains("192.168.0") && hostInfo != null && hostInfo.getTerminalType().contains("VMBR")) {
            SatcomStatus satcomStatus = ConnectionManager.getCurrent();

            if (satcomStatus.config.getSatcomStatus() != OidProfile.UNKNOWN) {
                satcomStatus = new SatcomStatus();
                ConnectionManager.add(satcomStatus);
            }

            satcomStatus.updateViasatStatus(hostInfo);
            satcomStatus.config.setSatcomStatus(OidProfile.viasatKu);
            satcomStatus.config.setName("Viasat Ku");
            satcomStatus.config.setIpAddress(ip);
            ret = true;
        }

        return ret;
    }

    public String findSatcomIp() {
        // The preset address is read from its own preferences file and defaults to 172.29.55.1.
        String presetIp = MyApplication.getInstance()
                .getSharedPreferences("com.honeywell.aero.godirectnetwork.satcom.ip", Context.MODE_PRIVATE)
                .getString(SettingsItem.SATCOM_IPADDRESS.getKey(), "172.29.55.1");
        Log.i("SNonAvoipStatusWorker", "findSatcomIP - start");

        // Each step runs only when the previous one failed and the worker is still running. The
        // order is the preset address, scan pattern 1, scan pattern 2, a sweep of the subnet of
        // scan 3, then a sweep of the subnet of scan 4; any success returns foundIp at once. An
        // empty preset skips straight to pattern 1.
        if (worker.isStopped() || TextUtils.isEmpty(presetIp) || !scanAddresses(presetIp, true)) {
            if (worker.isStopped() || !scanAddresses(PreferencesUtil.getAppString("com.honeywell.aero.godirectnetwork.satcom.scan.1", "172.29.5%s.1"), false)) {
                if (worker.isStopped() || !scanAddresses(PreferencesUtil.getAppString("com.honeywell.aero.godirectnetwork.satcom.scan.2", "172.29.4%s.1"), false)) {
                    if (worker.isStopped() || !scanSubnet(PreferencesUtil.getAppString("com.honeywell.aero.godirectnetwork.satcom.scan.3", "192.168.0.1"))) {
                        if (!worker.isStopped() && scanSubnet(PreferencesUtil.getAppString("com.honeywell.aero.godirectnetwork.satcom.scan.4", "172.27.2.1"))) {
                            return foundIp;
                        }
                    } else {
                        return foundIp;
                    }
                } else {
                    return foundIp;
                }
            } else {
                return foundIp;
            }
        } else {
            return foundIp;
        }

        // Reached when every step failed or the worker was stopped before a success.
        Log.i("SNonAvoipStatusWorker", "findSatcomIP - finish");
        return "";
    }
}
