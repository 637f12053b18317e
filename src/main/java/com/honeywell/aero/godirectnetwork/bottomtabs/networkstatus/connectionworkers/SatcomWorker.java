/*
 * Refreshes the satcom part of the network status by filling the shared SatcomStatus entries held
 * statically in ConnectionManager, then deriving link, satellite and login states from what was
 * fetched. doWork marks the satcom connection as in progress. In AVIOIP mode it loads LRU and link
 * data through the probe tasks into SatcomStatus entries; otherwise it hands off to
 * SatcomIpWorker. It then runs updateConnections and resetStatuses before returning buildResult().
 * The inner handler classes do all their work in their constructors, and LinkStatusHandler also
 * runs PartNumberHandler and ThermalStateHandler on the same entry. Many steps check isCanceled()
 * and return early, leaving whatever state was already written.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionState;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectivityStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.LinkEntry;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.LinkInfo;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.RouterConnection;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.SatcomConnection;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.SatcomStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.SatcomStatusComparator;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.SatelliteStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.AlertLevel;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.AircraftType;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.ConnectionType;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.IpMode;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.OceanRegion;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.OidProfile;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.SatelliteGeneration;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.SnmpOid;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.TerminalModel;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.ThermalState;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.TemperatureState;
import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ManagedConnection;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.probes.AxxessStatusTask;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.probes.FetchLinksTask;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.probes.FetchLurTask;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.probes.FetchManageConnectionLinksTask;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.probes.SatcomInfoFetcher;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.probes.SatcomIpWorker;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.probes.SatcomStatusParser;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.probes.ViasatKuWorker;
import com.honeywell.aero.godirectnetwork.util.AlertNotifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no fields of its own; everything it reads and writes lives in ConnectionManager and the
 * SatcomStatus objects it returns, so changes made here show up directly in that shared state.
 */
public class SatcomWorker extends CancelableWorker {
    public SatcomWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * Returns a new list of the entries whose LRU name equals name exactly and case-sensitively,
     * keeping input order; the list is empty when nothing matches.
     */
    private static List<LinkEntry> filterByName(List<LinkEntry> entries, String name) {
        final List<LinkEntry> matches = new ArrayList<>();

        for (LinkEntry entry : entries) {
            if (entry.getLruName().equals(name)) {
                matches.add(entry);
            }
        }

        return matches;
    }

    /**
     * Copies part-number and IMSI readings from the entry's SNMP value map into its config as soon
     * as it is constructed; the object itself is kept only for that side effect.
     */
    class PartNumberHandler {
        private final SatcomStatus connection;

        PartNumberHandler(SatcomStatus conn) {
            this.connection = conn;

            applyPartNumbers();
        }

        // Replaces the dash-number suffix of known part numbers with a placeholder.
        private String mapPartNumber(String value) {
            // Checks run top to bottom and the first substring match wins, e.g. "1252-A-3520-05"
            // maps to "1252-A-3520-XX". The match may sit anywhere in value, and the 1541 pattern
            // has no trailing dash, so "1541-A-3000" alone already matches.
            if (value.contains("1252-A-3420-")) {
                return "1252-A-3420-XX";
            }

            if (value.contains("1252-A-3520-")) {
                return "1252-A-3520-XX";
            }

            if (value.contains("1252-A-3600-")) {
                return "1252-A-3600-XX";
            }

            if (value.contains("1252-A-3700-")) {
                return "1252-A-3700-XX";
            }

            if (value.contains("1252-A-3800-")) {
                return "1252-A-3800-XX";
            }

            if (value.contains("1541-A-3000")) {
                return "1541-A-3000-XX";
            }

            if (value.contains("7520061-340")) {
                return "7520061-340XX";
            }

            if (value.contains("90400060-")) {
                return "90400060-XXXX";
            }

            if (value.contains("90400012-")) {
                return "90400012-XXXX";
            }

            // Unmatched values yield an empty string, which the caller still stores as the model.
            return "";
        }

        /**
         * Both part-number keys are handled the same way, so if both are present, the one visited
         * last in the map's iteration order decides the model and network.
         */
        private void applyPartNumbers() {
            final Map<String, String> values = connection.getValues();

            // Nothing happens for a null or empty map or once the worker is canceled; the config
            // keeps its earlier values.
            if (values == null || values.size() <= 0 || isCanceled()) {
                return;
            }

            for (Map.Entry<String, String> entry : values.entrySet()) {
                if (entry.getKey().equals(SnmpOid.A791PARTNOOID.oid)) {
                    if (!TextUtils.isEmpty(entry.getValue())) {
                        String mapped = mapPartNumber(entry.getValue());
                        // The model is overwritten before the known-model check, so an
                        // unrecognized part number still replaces it (possibly with an empty
                        // string) while the network stays as it was.
                        connection.config.setModel(mapped);

                        // In AVIOIP mode an empty model also skips the network update; in both
                        // modes continue skips only setNetwork, and the loop goes on to the next
                        // reading.
                        if (ConnectionManager.isAvioIp()) {
                            if (TerminalModel.fromPartNumber(connection.config.getModel()).equals(TerminalModel.UNKNOWN)
                                    || TextUtils.isEmpty(connection.config.getModel())) {
                                continue;
                            }
                        } else if (TerminalModel.fromPartNumber(connection.config.getModel()).equals(TerminalModel.UNKNOWN)) {
                            continue;
                        }

                        // The network becomes the label of the TerminalModel that fromPartNumber
                        // finds for the placeholder model, such as the one returned for
                        // "1252-A-3420-XX".
                        connection.config.setNetwork(TerminalModel.fromPartNumber(connection.config.getModel()).label);
                    }
                } else if (entry.getKey().equals(SnmpOid.A781PARTNOOID.oid)) {
                    if (!TextUtils.isEmpty(entry.getValue())) {
                        String mapped = mapPartNumber(entry.getValue());
                        connection.config.setModel(mapped);

                        if (ConnectionManager.isAvioIp()) {
                            if (TerminalModel.fromPartNumber(connection.config.getModel()).equals(TerminalModel.UNKNOWN)
                                    || TextUtils.isEmpty(connection.config.getModel())) {
                                continue;
                            }
                        } else if (TerminalModel.fromPartNumber(connection.config.getModel()).equals(TerminalModel.UNKNOWN)) {
                            continue;
                        }

                        connection.config.setNetwork(TerminalModel.fromPartNumber(connection.config.getModel()).label);
                    }
                } else if (entry.getKey().equals(SnmpOid.A781IMSI1OID.oid)) {
                    // The first IMSI reading is stored as the config label and, below, the second
                    // as the version; empty readings leave the previous values in place.
                    if (!TextUtils.isEmpty(entry.getValue())) {
                        connection.config.setLabel(entry.getValue());
                    }
                } else if (entry.getKey().equals(SnmpOid.A781IMSI2OID.oid)) {
                    if (!TextUtils.isEmpty(entry.getValue())) {
                        connection.config.setVersion(entry.getValue());
                    }
                }
            }
        }
    }

    /**
     * Turns temperature readings into alert levels stored on connection.links and, when the app is
     * not in the foreground, raises a notification for each reading it finds.
     */
    class ThermalStateHandler {
        private final SatcomStatus connection;

        ThermalStateHandler(SatcomStatus conn) {
            this.connection = conn;

            applyThermalStates();
        }

        private void applyThermalStates() {
            final Map<String, String> values = connection.getValues();

            // A non-empty value map takes priority; the viasatKu fallback below is used only when
            // the map is null or empty.
            if (values != null && values.size() > 0) {
                for (Map.Entry<String, String> entry : values.entrySet()) {
                    // The four A791 unit keys are parsed by AlertLevel.fromCode, the A781 key by
                    // ThermalState.fromCode and the STVMT key by TemperatureState.fromReading. In
                    // every branch the level is stored first, so skipping the notification never
                    // skips the update.
                    if (entry.getKey().equals(SnmpOid.A791HONAKMODMANTHERMALSTATE.oid)) {
                        connection.links.modmanThermal = AlertLevel.fromCode(entry.getValue());

                        // While the app is in the foreground, only the notification is skipped;
                        // the loop moves on to the next reading.
                        if (AlertNotifier.isAppInForeground()) {
                            continue;
                        }

                        AlertNotifier.notifyA791Temperature(connection.links.modmanThermal, "Modman", null);
                    } else if (entry.getKey().equals(SnmpOid.A791HONAKKANDUTHERMALSTATE.oid)) {
                        connection.links.kanduThermal = AlertLevel.fromCode(entry.getValue());

                        if (AlertNotifier.isAppInForeground()) {
                            continue;
                        }

                        AlertNotifier.notifyA791Temperature(connection.links.kanduThermal, "KANDU", null);
                    } else if (entry.getKey().equals(SnmpOid.A791HONAKKRFUTHERMALSTATE.oid)) {
                        connection.links.krfuThermal = AlertLevel.fromCode(entry.getValue());

                        if (AlertNotifier.isAppInForeground()) {
                            continue;
                        }

                        AlertNotifier.notifyA791Temperature(connection.links.krfuThermal, "KRFU", null);
                    } else if (entry.getKey().equals(SnmpOid.A791HONAKOAETHERMALSTATE.oid)) {
                        connection.links.oaeThermal = AlertLevel.fromCode(entry.getValue());

                        if (AlertNotifier.isAppInForeground()) {
                            continue;
                        }

                        AlertNotifier.notifyA791Temperature(connection.links.oaeThermal, "OAE", null);
                    } else if (entry.getKey().equals(SnmpOid.A781SATCOMTEMPERATURE.oid)) {
                        connection.links.sduThermal = ThermalState.fromCode(entry.getValue());

                        if (AlertNotifier.isAppInForeground()) {
                            continue;
                        }

                        AlertNotifier.notifyA781Temperature(connection.links.sduThermal, "SDU/HSU", null);
                    } else if (entry.getKey().equals(SnmpOid.STVMTTEMPERATURE.oid)) {
                        connection.links.viasatThermal = TemperatureState.fromReading(entry.getValue());

                        if (AlertNotifier.isAppInForeground()) {
                            continue;
                        }

                        AlertNotifier.notifyViasatTemperature(connection.links.viasatThermal, "ViaSatKu", null);
                    }
                }
            } else if (connection.config.getSatcomStatus() == OidProfile.viasatKu) {
                // With no SNMP values, a viasatKu entry takes its reading from
                // viasatStatus.getTxrTemperature(), which applyNetworkEntries updates from
                // ViasatKuWorker.fetchStatus(); any other profile gets no thermal update.
                connection.links.viasatThermal = TemperatureState.fromReading(connection.viasatStatus.getTxrTemperature());

                if (AlertNotifier.isAppInForeground()) {
                    return;
                }

                AlertNotifier.notifyViasatTemperature(connection.links.viasatThermal, "ViaSatKu", null);
            }
        }
    }

    /**
     * Sets the entry's enabled flag and connection state from the status readings, then applies
     * part numbers and thermal states to the same entry, in that order. updateConnections relies
     * on the state set here to decide whether the satellite and login handlers run.
     */
    class LinkStatusHandler {
        private final SatcomStatus connection;

        LinkStatusHandler(SatcomStatus conn) {
            this.connection = conn;

            applyLinkStatus();
            // Both handlers work in their constructors, so these locals are never used again.
            PartNumberHandler phandler = new PartNumberHandler(conn);
            ThermalStateHandler thandler = new ThermalStateHandler(conn);
        }

        private void applyLinkStatus() {
            final Map<String, String> values = connection.getValues();

            if (values != null && values.size() > 0 && !isCanceled()) {
                for (Map.Entry<String, String> entry : values.entrySet()) {
                    // For each recognised status key the value picks a state. A continue inside
                    // the switch goes to the next map entry, and default falls out of the switch
                    // to the same place. If several status keys are present, the last one visited
                    // overrides the others.
                    if (entry.getKey().equals(SnmpOid.A791LINKSTATUSOID.oid)) {
                        switch (entry.getValue()) {
                            // For the A791 key, "9" gives enabled with failure, "1" gives
                            // connected and enabled, and any other value, such as "0", gives
                            // timeout and disabled.
                            case "9":
                                connection.config.setEnabled(true);
                                connection.config.setStatus(ConnectionState.failure);
                                continue;
                            case "1":
                                connection.config.setStatus(ConnectionState.connected);
                                connection.config.setEnabled(true);
                                continue;
                            default:
                                connection.config.setStatus(ConnectionState.timeout);
                                connection.config.setEnabled(false);
                        }
                    } else if (entry.getKey().equals(SnmpOid.A781STATUSOID.oid)) {
                        switch (entry.getValue()) {
                            // For the A781 key, "2" means enabled with failure and "1" means
                            // connected; anything else times out and disables the entry.
                            case "2":
                                connection.config.setEnabled(true);
                                connection.config.setStatus(ConnectionState.failure);
                                continue;
                            case "1":
                                connection.config.setStatus(ConnectionState.connected);
                                connection.config.setEnabled(true);
                                continue;
                            default:
                                connection.config.setStatus(ConnectionState.timeout);
                                connection.config.setEnabled(false);
                        }
                    } else if (entry.getKey().equals(SnmpOid.STVMTSTATE.oid)) {
                        switch (entry.getValue()) {
                            // For STVMTSTATE, "1", "2" and "6" mean enabled with failure and "3"
                            // means connected; any other value times out and disables the entry.
                            case "1":
                            case "2":
                            case "6":
                                connection.config.setEnabled(true);
                                connection.config.setStatus(ConnectionState.failure);
                                continue;
                            case "3":
                                connection.config.setStatus(ConnectionState.connected);
                                connection.config.setEnabled(true);
                                continue;
                            default:
                                connection.config.setStatus(ConnectionState.timeout);
                                connection.config.setEnabled(false);
                        }
                    }
                }
            } else if (connection.config.getSatcomStatus() == OidProfile.viasatKu
                    && connection.viasatStatus.getTerminalType().contains("VMBR")) {
                // Reached when there are no values or the worker is canceled. A viasatKu entry
                // whose terminal type contains "VMBR" (case-sensitive) takes its network name from
                // that type and is enabled. It counts as connected only when its terminal state
                // contains "Transmit Enabled".
                connection.config.setNetwork(connection.viasatStatus.getTerminalType());
                connection.config.setEnabled(true);

                if (connection.viasatStatus.getTerminalState().contains("Transmit Enabled")) {
                    connection.config.setStatus(ConnectionState.connected);
                } else {
                    connection.config.setStatus(ConnectionState.failure);
                }
            } else {
                // Every other case, including a canceled run with values present, leaves the entry
                // timed out and disabled.
                connection.config.setStatus(ConnectionState.timeout);
                connection.config.setEnabled(false);
            }
        }
    }

    /**
     * Fills the satellite part of an entry (status, label, coverage, mode); updateConnections
     * builds one only when the entry's config is connected.
     */
    class SatelliteStatusHandler {
        private final SatcomStatus connection;

        SatelliteStatusHandler(SatcomStatus conn) {
            this.connection = conn;

            applySatelliteStatus();
        }

        private void applySatelliteStatus() {
            final Map<String, String> values = connection.getValues();

            if (values != null && values.size() > 0 && !isCanceled()) {
                for (Map.Entry<String, String> entry : values.entrySet()) {
                    if (entry.getKey().equals(SnmpOid.A791LINKSTATUSOID.oid)) {
                        // Here the A791 code "9" means inactive rather than failure, and unknown
                        // codes mean failure, unlike the mapping used for the config state.
                        switch (entry.getValue()) {
                            case "9":
                                connection.satellite.setStatus(ConnectionState.inactive);
                                continue;
                            case "1":
                                connection.satellite.setStatus(ConnectionState.connected);
                                continue;
                            default:
                                connection.satellite.setStatus(ConnectionState.failure);
                        }
                    } else if (entry.getKey().equals(SnmpOid.STVMTLOGINSTATUS.oid)) {
                        // For the login key, "4" means connected, "5" means failure and any other
                        // value means inactive.
                        switch (entry.getValue()) {
                            case "4":
                                connection.satellite.setStatus(ConnectionState.connected);
                                continue;
                            case "5":
                                connection.satellite.setStatus(ConnectionState.failure);
                                continue;
                            default:
                                connection.satellite.setStatus(ConnectionState.inactive);

                        }
                    } else if (entry.getKey().equals(SnmpOid.A791HONAKSATELLITENAME.oid)) {
                        // Coverage is set before the mode because OceanRegion.fromCode takes the
                        // coverage just stored along with the same satellite name.
                        connection.satellite.setLabel(entry.getValue());
                        connection.satellite.setCoverage(SatelliteGeneration.fromCode(entry.getValue()));
                        connection.satellite.setMode(OceanRegion.fromCode(entry.getValue(), connection.satellite.getCoverage()));
                    } else if (entry.getKey().equals(SnmpOid.A781LOGONOID.oid)) {
                        // For the A781 logon key, "1" means connected, "2" means failure and
                        // anything else means inactive.
                        switch (entry.getValue()) {
                            case "2":
                                connection.satellite.setStatus(ConnectionState.failure);
                                continue;
                            case "1":
                                connection.satellite.setStatus(ConnectionState.connected);
                                continue;
                            default:
                                connection.satellite.setStatus(ConnectionState.inactive);
                        }
                    } else if (entry.getKey().equals(SnmpOid.A781SATELLITEOID.oid)) {
                        connection.satellite.setLabel(entry.getValue());
                        connection.satellite.setCoverage(SatelliteGeneration.fromCode(entry.getValue()));
                        connection.satellite.setMode(OceanRegion.fromCode(entry.getValue(), connection.satellite.getCoverage()));
                    }
                }
            } else if (connection.config.getSatcomStatus() == OidProfile.viasatKu) {
                // The viasatKu fallback only checks whether the login-state color text contains
                // "g", and the label is replaced only on success. When neither branch applies, the
                // satellite keeps its earlier state.
                if (!connection.viasatStatus.getLoginStateColor().contains("g")) {
                    connection.satellite.setStatus(ConnectionState.failure);
                } else {
                    connection.satellite.setStatus(ConnectionState.connected);
                    connection.satellite.setLabel(connection.viasatStatus.getCurrentSatellite());
                }
            }
        }
    }

    /**
     * Derives the network login state with the same code tables the satellite handler uses, minus
     * the satellite-name keys; updateConnections builds one only when the satellite is connected.
     */
    class LoginStatusHandler {
        private final SatcomStatus connection;

        LoginStatusHandler(SatcomStatus conn) {
            this.connection = conn;

            applyLoginStatus();
        }

        private void applyLoginStatus() {
            final Map<String, String> values = connection.getValues();

            if (values != null && values.size() > 0 && !isCanceled()) {
                for (Map.Entry<String, String> entry : values.entrySet()) {
                    if (entry.getKey().equals(SnmpOid.A791LINKSTATUSOID.oid)) {
                        switch (entry.getValue()) {
                            case "9":
                                connection.network.setStatus(ConnectionState.inactive);
                                continue;
                            case "1":
                                connection.network.setStatus(ConnectionState.connected);
                                continue;
                            default:
                                connection.network.setStatus(ConnectionState.failure);
                        }
                    } else if (entry.getKey().equals(SnmpOid.STVMTLOGINSTATUS.oid)) {
                        switch (entry.getValue()) {
                            case "4":
                                connection.network.setStatus(ConnectionState.connected);
                                continue;
                            case "5":
                                connection.network.setStatus(ConnectionState.failure);
                                continue;
                            default:
                                connection.network.setStatus(ConnectionState.inactive);
                        }
                    } else if (entry.getKey().equals(SnmpOid.A781LOGONOID.oid)) {
                        switch (entry.getValue()) {
                            case "2":
                                connection.network.setStatus(ConnectionState.failure);
                                continue;
                            case "1":
                                connection.network.setStatus(ConnectionState.connected);
                                continue;
                            default:
                                connection.network.setStatus(ConnectionState.inactive);
                        }
                    }
                }
            } else if (connection.config.getSatcomStatus() == OidProfile.viasatKu) {
                // Same color test as for the satellite: text containing "g" marks the login
                // connected, anything else marks it failed.
                if (!connection.viasatStatus.getLoginStateColor().contains("g")) {
                    connection.network.setStatus(ConnectionState.failure);
                } else {
                    connection.network.setStatus(ConnectionState.connected);
                }
            }
        }
    }

    /**
     * Turns each fetched LRU into a SatcomStatus. It picks the OID profile, copies the address and
     * network name, and marks cellular modems. It then records the managed-connection state of the
     * LRU's links and fetches the status data the handlers read. Nothing happens unless both lists
     * are non-null and non-empty.
     */
    private void applyNetworkEntries(List<LinkEntry> entries, List<LinkInfo> lruEntries) {
        if (entries == null || entries.size() <= 0 || lruEntries == null || lruEntries.size() <= 0) {
            return;
        }

        for (int i = 0; i < lruEntries.size(); i++) {
            if (isCanceled()) {
                return;
            }

            LinkInfo lru = lruEntries.get(i);
            // The first LRU fills the current entry; each later LRU gets a new SatcomStatus
            // appended through ConnectionManager.add.
            SatcomStatus connection = ConnectionManager.getCurrent();

            if (i != 0) {
                connection = new SatcomStatus();

                ConnectionManager.add(connection);
            }

            // The address-prefix check comes first, so an LRU on that subnet becomes A791 even if
            // its other fields name viasat-ku. "yonder" is matched case-insensitively in both
            // fields and "VMBR" case-sensitively; everything else falls back to A781.
            if (lru.getSecond().contains("172.29.")) {
                connection.config.setSatcomStatus(OidProfile.A791);
            } else if (lru.getExtra().equalsIgnoreCase("viasat-ku") || lru.getThird().contains("VMBR")
                    || lru.getExtra().equalsIgnoreCase("yonder") || lru.getThird().toLowerCase().contains("yonder")) {
                connection.config.setSatcomStatus(OidProfile.viasatKu);
            } else {
                connection.config.setSatcomStatus(OidProfile.A781);
            }

            connection.config.setIpAddress(lru.getSecond());

            connection.config.setNetwork(lru.getThird());

            // Cellular is set for an empty address with one of the listed generation strings
            // (exact case), or for version-7 routers reporting "gsm"; otherwise the modem type is
            // left as it was.
            if (lru.getSecond().equals("") && (lru.getFourth().equals("2G") || lru.getFourth().equals("3G") || lru.getFourth().equals("4G") || lru.getFourth().equals("LTE") || lru.getFourth().equals("Unknown"))) {
                connection.modem.setConnectionType(ConnectionType.CELLULAR);
            }

            if (ConnectionManager.isVersion7() && lru.getExtra().equals("gsm")) {
                connection.modem.setConnectionType(ConnectionType.CELLULAR);
            }

            // Links are tied to this LRU by exact match of their LRU name against the LRU's first
            // field.
            List<LinkEntry> mapped = filterByName(entries, lru.getFirst());

            List<String> names = new ArrayList<>();
            Map<String, String> statusMap = new HashMap<>();
            boolean hasConnection = false;

            // Every matched link name is listed, but only links found among the managed
            // connections get a status entry. A single link whose status text is exactly
            // "Connected" enables the settings.
            for (LinkEntry el : mapped) {
                names.add(el.getName());

                ManagedConnection managedConn = com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ConnectionManager.findConnectionByName(el.getName());
                if (managedConn != null) {
                    statusMap.put(el.getName(), managedConn.getStatusText());
                }

                if (managedConn != null && managedConn.getStatusText().equals("Connected")) {
                    hasConnection = true;
                }
            }

            // Example: links L1 (Connected) and L2 (no managed connection) give names [L1, L2],
            // statusMap {L1=Connected} and enabled true.
            connection.settings.checkList(names);
            connection.settings.setValues(statusMap);
            connection.settings.setEnabled(hasConnection);

            if (isCanceled()) {
                return;
            }

            // viasatKu entries get a whole status object instead of a value map, which is why the
            // handlers fall back to viasatStatus when the map is null or empty. Other profiles
            // store the parsed SNMP values the handlers read.
            if (connection.config.getSatcomStatus() == OidProfile.viasatKu) {
                final ViasatKuWorker viasatKuWorker = new ViasatKuWorker();
                connection.updateViasatStatus(viasatKuWorker.fetchStatus());
            } else {
                final SatcomStatusParser satcomStatusParser = new SatcomStatusParser(connection);
                final Map<String, String> data = satcomStatusParser.fetchStatus();

                // A cancel during the fetch drops the data rather than storing it.
                if (isCanceled()) {
                    return;
                }

                connection.setValues(data);
            }
        }
    }

    /**
     * Full loader used for R3 aircraft. It fetches the LRUs, looks up their IP addresses through
     * SatcomInfoFetcher and fetches the details of every link profile. It then hands both lists to
     * applyNetworkEntries.
     */
    private void loadNetworkEntries() {
        final List<LinkEntry> entries = new ArrayList<>();
        List<LinkInfo> lruEntries = null;

        if (!isCanceled()) {
            lruEntries = FetchLurTask.fetchLurs();
        }

        Map<String, String> addrMap = new HashMap<>();

        // The listing and address lookup run only after authenticate() succeeds; each call uses a
        // fresh SatcomInfoFetcher.
        if (!isCanceled() && new SatcomInfoFetcher().authenticate()) {
            final List<String> list = new SatcomInfoFetcher().listLruEntries();

            if (!isCanceled() && !list.isEmpty()) {
                addrMap.putAll(new SatcomInfoFetcher().fetchIpAddresses(list));
            }
        }

        // Without LRUs or without any resolved address nothing is applied, so a failed
        // authentication or empty listing leaves the entries untouched this run.
        if (lruEntries == null || lruEntries.isEmpty() || addrMap.size() <= 0) {
            return;
        }

        // An LRU whose third field is a key of addrMap gets the mapped address as its second
        // field; LRUs without a match keep the fetched one. That field later drives profile
        // selection and is stored as the entry's IP address.
        for (LinkInfo lru : lruEntries) {
            if (addrMap.containsKey(lru.getThird())) {
                lru.setSecond(addrMap.get(lru.getThird()));
            }
        }

        if (!isCanceled()) {
            final List<String> list = FetchLinksTask.fetchProfiles();

            if (!isCanceled() && !list.isEmpty()) {
                // One detail fetch per profile name, added in list order.
                for (String name : list) {
                    entries.add(FetchLinksTask.fetchLinkDetails(name));
                }
            }
        }

        if (!isCanceled()) {
            applyNetworkEntries(entries, lruEntries);
        }
    }

    /**
     * Loader for non-R3 aircraft: there is no address lookup, and link profiles come from a single
     * fetchProfileLinks call. Null results are passed on and stopped by the guard in
     * applyNetworkEntries.
     */
    private void loadFallbackEntries() {
        List<LinkInfo> lruEntries = null;

        if (!isCanceled()) {
            lruEntries = FetchLurTask.fetchLurs();
        }

        List<LinkEntry> linkEntries = null;

        if (!isCanceled()) {
            linkEntries = FetchLinksTask.fetchProfileLinks();
        }

        if (!isCanceled()) {
            applyNetworkEntries(linkEntries, lruEntries);
        }
    }

    /**
     * Runs the handlers in a fixed cascade for every entry: link status always, satellite status
     * only when the config is connected, login status only when the satellite is connected.
     */
    private void updateConnections() {
        if (isCanceled()) {
            return;
        }

        for (SatcomStatus connection : ConnectionManager.getAll()) {
            final SatcomWorker.LinkStatusHandler linkHandler = new SatcomWorker.LinkStatusHandler(connection);

            if (connection.config.getStatus().equals(ConnectionState.connected) && !isCanceled()) {
                final SatelliteStatusHandler satelliteHandler = new SatelliteStatusHandler(connection);
            }

            // This reads the satellite state even when the satellite handler was skipped above, so
            // a state left from an earlier run still gates the login handler.
            if (connection.satellite.getStatus().equals(ConnectionState.connected) && !isCanceled()) {
                final SatcomWorker.LoginStatusHandler loginHandler = new SatcomWorker.LoginStatusHandler(connection);
            }
        }

        // WLAN reordering applies only in AVIOIP mode.
        if (ConnectionManager.router.getVoipMode() == IpMode.AVIOIP) {
            prioritizeWlan();
        }
    }

    // Moves the entry that carries the active managed connection to the front and marks it as WLAN when that connection is a connected WLAN.
    private void prioritizeWlan() {
        if (isCanceled()) {
            return;
        }

        // The list from getAll() is sorted in place, so the order set by SatcomStatusComparator is
        // what the swaps below start from.
        Collections.sort(ConnectionManager.getAll(), new SatcomStatusComparator());

        // With no active managed connection these stay empty and false, so no entry is moved or
        // changed and no WLAN entry is added.
        String state = "";
        String type = "";
        boolean hasConnection = false;

        final ManagedConnection active = com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ConnectionManager.getActiveConnection();

        if (active != null) {
            state = com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ConnectionManager.getActiveConnection().getStatusText();
            type = com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ConnectionManager.getActiveConnection().getServiceType();
        }

        for (int i = 0; i < ConnectionManager.getAll().size(); i++) {
            final SatcomStatus connection = ConnectionManager.getAll().get(i);

            if (active != null) {
                final String id = active.getId();

                // An entry matches when its settings map, keyed by link name in
                // applyNetworkEntries, holds the active connection's id as a key and any of its
                // values is "Connected".
                hasConnection = connection.settings.getValues().containsKey(id)
                        && connection.settings.getValues().containsValue("Connected");
            }

            if (hasConnection) {
                // When the active connection is a connected WLAN, the matched entry turns into a
                // WLAN entry. Its satcom states go inactive, its config is disabled, its modem is
                // set to WLAN and the entry is marked connected.
                if (state.equalsIgnoreCase("connected") && type.equalsIgnoreCase("wlan")) {
                    connection.config.setStatus(ConnectionState.inactive);
                    connection.satellite.setStatus(ConnectionState.inactive);
                    connection.network.setStatus(ConnectionState.inactive);

                    connection.config.setEnabled(false);

                    connection.modem.setConnectionType(ConnectionType.WLAN);

                    connection.setConnected(true);
                }

                // Example: [A, B, C] with B matching at i = 1 becomes [B, A, C]. If C matches too,
                // it is swapped to the front next, giving [C, A, B], so the last matching entry
                // ends first.
                if (i > 0) {
                    Collections.swap(ConnectionManager.getAll(), 0, i);

                    ConnectionManager.getCurrent().setConnected(true);
                }
            }
        }

        // If the current entry is not marked connected while a connected WLAN is active, a new
        // SatcomStatus is inserted at the front and marked as a connected WLAN entry.
        if (!ConnectionManager.getCurrent().isConnected() && state.equalsIgnoreCase("connected") && type.equalsIgnoreCase("wlan")) {
            ConnectionManager.addAt(0, new SatcomStatus());

            ConnectionManager.getCurrent().setConnected(true);
            ConnectionManager.getCurrent().modem.setConnectionType(ConnectionType.WLAN);
        }
    }

    /**
     * Writes display summaries for the shared satcom, router and network objects when each is
     * connected. It then runs profile-specific steps on the status selectNetworkStatus returns; an
     * A781 status gets neither step.
     */
    private void resetStatuses() {
        if (isCanceled()) {
            return;
        }

        final SatcomConnection connection = ConnectionManager.getSatcom();

        if (connection.getStatus() == ConnectionState.connected) {
            connection.setSummary(connection.getModel());
        }

        final SatelliteStatus satellite = ConnectionManager.getRouter();

        if (satellite.getStatus() == ConnectionState.connected) {
            // viasatKu summaries show the label from getRouter(); other profiles show the label of
            // the object's mode.
            satellite.setSummary(ConnectionManager.getSatcom().getSatcomStatus() == OidProfile.viasatKu ? ConnectionManager.getRouter().getLabel() : satellite.getMode().label);
        }

        final ConnectivityStatus router = ConnectionManager.getNetwork();

        if (router.getStatus() == ConnectionState.connected) {
            router.setSummary("Available");
        }

        final SatcomStatus status = selectNetworkStatus();

        // Both checks run on the same selected status, and at most one can match because a status
        // has a single profile.
        if (status.config.getSatcomStatus() == OidProfile.A791) {
            applyA791Data(status);
        }

        if (status.config.getSatcomStatus() == OidProfile.viasatKu) {
            applyPlatformData(status);
        }
    }

    /**
     * Sets the satcom connection inactive when canceled or when the router is not connected.
     * Otherwise it marks the connection in progress, runs one loading path, derives states and
     * writes summaries. Every path returns buildResult().
     */
    @Override
    public ListenableWorker.Result doWork() {
        final SatcomConnection connection = ConnectionManager.getSatcom();

        if (isCanceled() || ConnectionManager.router.getStatus() != ConnectionState.connected) {
            connection.setStatus(ConnectionState.inactive);
        } else {
            connection.setStatus(ConnectionState.updateinprogress);

            final RouterConnection router = ConnectionManager.router;
            final IpMode voipMode = router.getVoipMode();
            boolean hasAxxessII = false;

            // The Axxess probe runs only for unknown firmware outside AVIOIP. When it reports
            // presence, the satcom is shown as "Axxess II" and set inactive, and updateConnections
            // is skipped, though resetStatuses still runs.
            if (router.getFirmwareVersion().equalsIgnoreCase("unknown") && voipMode != IpMode.AVIOIP) {
                hasAxxessII = AxxessStatusTask.isAxxessPresent();
            }

            if (hasAxxessII) {
                connection.setNetwork("Axxess II");

                connection.setStatus(ConnectionState.inactive);
            } else {
                if (voipMode == IpMode.AVIOIP) {
                    final AircraftType statusType = router.getAircraftType();

                    // The managed-connection fetch runs before either loader, and both loaders
                    // look up managed connections by link name. A canceled run only logs here, and
                    // the loaders then stop at their own cancel checks.
                    if (!isCanceled()) {
                        FetchManageConnectionLinksTask.fetchManageConnectionLinks();
                    } else {
                        Log.d("SatcomWorker", "isCancelled");
                    }

                    // R3 aircraft use the loader with address lookup; every other aircraft type
                    // uses the fallback loader.
                    if (statusType == AircraftType.R3) {
                        loadNetworkEntries();
                    } else {
                        loadFallbackEntries();
                    }
                } else {
                    final SatcomIpWorker ipWorker = new SatcomIpWorker(this);
                    ipWorker.findSatcomIp();
                }

                // Runs after both the AVIOIP loaders and SatcomIpWorker, over whatever entries
                // ConnectionManager holds at this point.
                updateConnections();
            }

            // Runs on every non-inactive path, including the Axxess branch, after the states above
            // are settled.
            resetStatuses();
        }

        return buildResult();
    }
}
