/*
 * Works out the ground network state of the current satellite status set in three stages. start
 * fetches the set and calls updateStatusAndPing, which classifies the modem from SNMP values and,
 * where needed, runs applyPingResult; start then adjusts the result and writes it to the modem
 * entry. All state lives on one shared instance: the worker from withWorker, the status set of the
 * current run, and overallStatus. withWorker must be called before start, and the worker is polled
 * between stages. The imported ConnectionManager supplies connection lists; the fully qualified
 * config ConnectionManager supplies the status set, router mode and setEnabled.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.probes;

import android.util.Log;

import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionState;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.SatcomStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.ConnectionType;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.IpMode;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.OidProfile;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.SnmpOid;
import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ManagedConnection;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.CancelableWorker;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Single shared probe that turns the current status set and a connectivity check into one overall
 * ConnectionState, written to the modem entry at the end of start.
 */
public class GroundNetworkProbe {

    private static final GroundNetworkProbe INSTANCE = new GroundNetworkProbe();
    
    /**
     * Shared by every caller of withWorker. The stages poll it throughout a run, so replacing it
     * mid-run changes which cancel flag they read.
     */
    private CancelableWorker worker;
    /**
     * Null until the first start. Each start replaces it from the config ConnectionManager, and
     * the later stages change it in place.
     */
    private SatcomStatus statusSet = null;
    
    /**
     * Not reset by start. Each stage overwrites it in turn, and whatever the last stage to run
     * wrote is what the modem entry receives.
     */
    private ConnectionState overallStatus = ConnectionState.failure;

    private GroundNetworkProbe() {}


    /**
     * Replaces the worker on the one shared instance. Any worker set earlier is dropped, and every
     * caller gets the same object back.
     */
    public static GroundNetworkProbe withWorker(CancelableWorker worker) {
        INSTANCE.worker = worker;
        return INSTANCE;
    }

    /**
     * Runs the GDA URL check, falling back to pings, and maps the number of successes onto the
     * status set. If the worker was canceled during the check, which can take a few seconds, it
     * returns without touching any state.
     */
    private void applyPingResult() {

        InternetPingTask tester = new InternetPingTask();

        // Only zero versus non-zero successes matters below.
        int successCount = tester.checkConnectivity();
        // Returning here keeps the previous overallStatus, for example the failure set just before
        // the call in updateStatusAndPing.
        if (worker.isCanceled()) { return; }
        Log.d("GroundNetworkWorker", "running ground network worker ping finish");

        // no connectivity check succeeded
        if (successCount==0) {
            // Default result for zero successes. The checks below may override it.
            overallStatus =  ConnectionState.failure;

            // Both lists must be present; either being null skips the type match and goes straight
            // to the UNKNOWN check.
            List<ManagedConnection> newRouterConnections = ConnectionManager.getRouterConnections();
            if (ConnectionManager.getConnections() != null && newRouterConnections != null) {
                int size = ConnectionManager.getConnections().size();
                // The first connection's service type is used only when the connection list is
                // non-empty and has as many entries as the router list.
                if (size > 0 && (size == newRouterConnections.size()) ) {
                    ManagedConnection connection1 = ConnectionManager.getConnections().get(0);
                    // Example: two connections in both lists, the first with service type GSM,
                    // give CELLULAR with config, satellite and network inactive. Any other service
                    // type changes nothing here.
                    if(connection1.getServiceType().equalsIgnoreCase("wlan")){
                        statusSet.config.setStatus(ConnectionState.inactive);
                        statusSet.satellite.setStatus(ConnectionState.inactive);
                        statusSet.network.setStatus(ConnectionState.inactive);
                        statusSet.modem.setConnectionType(ConnectionType.WLAN);
                    }else if(connection1.getServiceType().equalsIgnoreCase("gsm")){
                        statusSet.config.setStatus(ConnectionState.inactive);
                        statusSet.satellite.setStatus(ConnectionState.inactive);
                        statusSet.network.setStatus(ConnectionState.inactive);
                        statusSet.modem.setConnectionType(ConnectionType.CELLULAR);
                    }
                }
            }
            // No type was found, even after the wlan/gsm match. The config entry is marked failed,
            // but the overall result drops to inactive rather than failure.
            if (statusSet.modem.getConnectionType()==ConnectionType.UNKNOWN) {
                statusSet.config.setStatus(ConnectionState.failure);
                overallStatus = ConnectionState.inactive;

            }
        }
        else {
            // at least one check succeeded
            overallStatus =  ConnectionState.connected;
            // Reachability alone marks the modem connected, even when its type is still unknown.
            statusSet.modem.setConnected(true);

            if (statusSet.modem.getConnectionType()==ConnectionType.UNKNOWN) {
                // Something is wrong. We can actually ping, but we can't tell what type
                statusSet.config.setStatus(ConnectionState.inactive);

            }
        }

    }

    /**
     * Classifies the modem from the SNMP values, then decides whether to ping and settles
     * overallStatus. The worker is checked again before each stage, so a cancel part-way through
     * stops any further changes.
     */
    private void updateStatusAndPing() {

        // Canceled before starting: every entry except the modem reports timeout.
        if (worker.isCanceled()){
            Log.d("GroundNetworkWorker","updateStatusAndPing - timedOut");
            statusSet.config.setStatus(ConnectionState.timeout);
            statusSet.satellite.setStatus(ConnectionState.timeout);
            statusSet.network.setStatus(ConnectionState.timeout);
            overallStatus = ConnectionState.timeout;
            return;
        }

        // For cellular, SNMP values are not read. The config entry is set to inactive and the
        // result starts as failure.
        if (statusSet.modem.getConnectionType() == ConnectionType.CELLULAR) {
            Log.d("GroundNetworkWorker", "updateStatusAndPing - CELLULAR");
            overallStatus =ConnectionState.failure;
            statusSet.config.setStatus(ConnectionState.inactive);
        } else {
            Log.d("GroundNetworkWorker", "updateStatusAndPing - Parse SatcomResponse");
            Map<String, String> map = statusSet.getValues();
            // A non-empty map takes this branch even when none of its keys match, and then leaves
            // the modem type as it was.
            if (map != null && map.size() > 0) {
                // Each matching OID overwrites the modem type. If several are present, the one
                // iterated last wins.
                Iterator it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry) it.next();
                    // Keys are compared with the OID strings of SnmpOid; values matter only for
                    // the A781 service key.
                    if (pair.getKey().equals(SnmpOid.A791LINKSTATUSOID.oid)) {
                        statusSet.modem.setConnectionType(ConnectionType.JX);
                    } else if (pair.getKey().equals(SnmpOid.STVMTSTATE.oid)) {
                        statusSet.modem.setConnectionType(ConnectionType.KU);
                    } else if (pair.getKey().equals(SnmpOid.A781SERVICEOID.oid)) {
                        // Only the A781 service value changes overallStatus here. GAN counts as
                        // connected; BGAN and any other value count as failure.
                        if (pair.getValue().equals(ConnectionType.GAN.label)) {
                            overallStatus =ConnectionState.connected;
                            statusSet.modem.setConnectionType(ConnectionType.GAN);
                        } else if (pair.getValue().equals(ConnectionType.BGAN.label)) {
                            overallStatus = ConnectionState.failure;
                            statusSet.modem.setConnectionType(ConnectionType.BGAN);
                        } else {
                            overallStatus =ConnectionState.failure;
                            statusSet.modem.setConnectionType(ConnectionType.UNKNOWN);
                        }
                    }
                }
            } else if (statusSet.config.getSatcomStatus()== OidProfile.viasatKu && statusSet.viasatStatus.getTerminalState().contains("Transmit Enabled")) {
                // Set KU status incase SNMP does not have it
                statusSet.modem.setConnectionType(ConnectionType.KU);
            } else if(statusSet.modem.getConnectionType() != ConnectionType.CELLULAR && statusSet.modem.getConnectionType() != ConnectionType.WLAN) {
                // A CELLULAR or WLAN type set earlier is kept; any other type becomes UNKNOWN.
                statusSet.modem.setConnectionType(ConnectionType.UNKNOWN);

            }
        }

        // isConnected is read after the modem type may have changed above.
        if (statusSet.isConnected() && !worker.isCanceled()) {
            applyPingResult();
            // In VoIP mode, a failed config or satellite entry is softened. With no ping success
            // the overall result becomes inactive; with a ping success the config entry is forced
            // to connected.
            if (com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager.isAvioIp() && !worker.isCanceled()) {
                // A ping success sets the modem connected, so false here proves the ping found
                // nothing. True may also come from an earlier run, since this class never sets it
                // back to false.
                if (!statusSet.modem.isConnected()) {
                    if (statusSet.config.getStatus() == ConnectionState.failure) {
                        overallStatus = ConnectionState.inactive;
                    }
                    // This check comes after the config check. With both entries failed, config
                    // ends connected and the overall result inactive.
                    if (statusSet.satellite.getStatus() == ConnectionState.failure) {
                        statusSet.config.setStatus(ConnectionState.connected);
                        overallStatus = ConnectionState.inactive;
                    }
                } else {
                    if (statusSet.config.getStatus() == ConnectionState.failure) {
                        statusSet.config.setStatus(ConnectionState.connected);
                        overallStatus = ConnectionState.connected;
                    }
                    // With both entries failed and the modem connected, satellite ends inactive,
                    // config connected and the overall result connected.
                    if (statusSet.satellite.getStatus() == ConnectionState.failure) {
                        statusSet.satellite.setStatus(ConnectionState.inactive);
                        statusSet.config.setStatus(ConnectionState.connected);
                        overallStatus = ConnectionState.connected;
                    }
                }
            } else if (!worker.isCanceled()){
                // Outside VoIP mode, no ping success means config failure but an overall result of
                // inactive. Cellular and WLAN keep config inactive, while other types mark it
                // connected.
                if (!statusSet.modem.isConnected()) {
                    statusSet.config.setStatus(ConnectionState.failure);
                    overallStatus = ConnectionState.inactive;
                } else if(statusSet.modem.getConnectionType()==ConnectionType.CELLULAR){
                    statusSet.config.setStatus(ConnectionState.inactive);
                    overallStatus=ConnectionState.connected;}
                else if(statusSet.modem.getConnectionType()==ConnectionType.WLAN){
                    statusSet.config.setStatus(ConnectionState.inactive);
                    overallStatus=ConnectionState.connected;
                }else {

                    statusSet.config.setStatus(ConnectionState.connected);
                    overallStatus = ConnectionState.connected;
                }

            }
        } else if (!worker.isCanceled()){
            // The status set is not connected, so the result is inactive unless the ping below
            // runs.
            overallStatus = ConnectionState.inactive;
            // do ping test if not AVIOIP
            if(com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager.router.getVoipMode()!= IpMode.AVIOIP || !statusSet.isConnected()) {
                // Starts as failure; applyPingResult replaces it.
                overallStatus = ConnectionState.failure;
                // If the worker is canceled during the check, overallStatus stays at the failure
                // set just above.
                applyPingResult();
            }
        }

    }

    /**
     * Runs every stage on the caller's thread, including the connectivity check inside
     * applyPingResult. withWorker must have set a worker first.
     */
    public void start() {
        Log.d("GroundNetworkWorker","starting");

        // Reads the current status set from the registry on every run, so each start works on
        // whatever set is current at that moment.
        statusSet = com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager.getCurrent();

        // A cancel here leaves every entry of the fetched set untouched, the modem status
        // included.
        if (worker.isCanceled()) { return; }
        updateStatusAndPing();
        // Called even when updateStatusAndPing stopped early on a cancel, so the modem status
        // below is still written, for example as timeout.
        com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager.setEnabled(false);
        // A failure that comes only from the config entry failing is reported as inactive, not
        // failure.
        if (overallStatus == ConnectionState.failure && statusSet.config.getStatus() == ConnectionState.failure) {
            overallStatus = ConnectionState.inactive;
        }

        // The modem entry takes the overall state as its final status.
        statusSet.modem.setStatus(overallStatus);

        // When config is connected and the active connection is a connected WLAN, satellite and
        // network are both shown as inactive.
        if (statusSet.config.getStatus() == ConnectionState.connected) {
            // Runs after the modem status is written, so it can change satellite and network but
            // never the modem's status. Status text and service type are compared ignoring case.
            ManagedConnection activeConnection = ConnectionManager.getActiveConnection();
            if (activeConnection != null && activeConnection.getStatusText().equalsIgnoreCase("connected") && activeConnection.getServiceType().equalsIgnoreCase("wlan")) {
                statusSet.satellite.setStatus(ConnectionState.inactive);
                statusSet.network.setStatus(ConnectionState.inactive);
            }
        }
    }

}
