/*
 * Worker that sets the modem connectivity status from ConnectionManager, but only once the router
 * is connected. It marks the status updateinprogress and takes two shortcuts: an AxxessII satcom,
 * and a connected satcom whose router or network failed. Otherwise it hands the check to
 * GroundNetworkProbe, after which a timed-out satcom may be downgraded to failure.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionState;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectivityStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.SatcomConnection;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.probes.GroundNetworkProbe;

public class GroundNetworkWorker extends CancelableWorker {

    public GroundNetworkWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        ConnectivityStatus connectivity = ConnectionManager.getModem();
        SatcomConnection satcom = ConnectionManager.getSatcom();
        do {

            // Proceeds only when the router status is already connected. Otherwise the status is
            // marked inactive.
            if (isCanceled() || ConnectionManager.router.getStatus() != ConnectionState.connected) {
              connectivity.setStatus(ConnectionState.inactive);
              break;
            }

            connectivity.setStatus(ConnectionState.updateinprogress);

            // AxxessII counts as connected without probing, and ConnectionManager is turned off
            // here even though the work was not stopped.
            if (satcom.isAxxessII()) {
                connectivity.setStatus(ConnectionState.connected);
                ConnectionManager.setEnabled(false);
                break;
            }

            // A connected satcom whose router or network failed marks connectivity inactive
            // without running the probe.
            if (satcom.getStatus() == ConnectionState.connected
                && (ConnectionManager.getRouter().getStatus() == ConnectionState.failure
                || ConnectionManager.getNetwork().getStatus() == ConnectionState.failure)
            ) {
               connectivity.setStatus(ConnectionState.inactive);
               break;
            }

            // The check below reads the connectivity status as it stands after start() returns.
            GroundNetworkProbe.withWorker(this).start();

            // Only a timeout becomes failure, and only when connectivity did not end up connected;
            // other satcom states are left as they are.
            if (connectivity.getStatus() != ConnectionState.connected && satcom.getStatus() == ConnectionState.timeout)
                satcom.setStatus(ConnectionState.failure);

            break;
        } while (false);
        return buildResult();
    }

 }
