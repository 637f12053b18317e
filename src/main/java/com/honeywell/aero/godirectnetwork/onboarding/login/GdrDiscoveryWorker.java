/*
 * Runs one GdrDiscovery attempt as background work. The worker passes itself to the probe, calls
 * prepare() and then discover(), and turns the boolean result into a WorkManager result.
 * LoginFragment watches that result: success makes it load the options again, and failure leaves
 * them unchanged.
 */
package com.honeywell.aero.godirectnetwork.onboarding.login;

import android.content.Context;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.CancelableWorker;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.probes.GdrDiscovery;

public class GdrDiscoveryWorker extends CancelableWorker {

    public static final String TAG = "GdrDiscoveryWorker";

    public GdrDiscoveryWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {
        Log.d(TAG, "start");

        GdrDiscovery discoveryProbe = new GdrDiscovery(this);

        discoveryProbe.prepare();
        // discover() reports whether a connection was made, and stop() is called only after it
        // returns true.
        boolean connected = discoveryProbe.discover();

        if (connected) {
            discoveryProbe.stop();
            Log.d(TAG, "success");
            return ListenableWorker.Result.success();
        }

        // isCanceled() comes from the CancelableWorker base, so the log shows whether the failure
        // followed a cancellation.
        Log.d(TAG, "failure (canceled: " + isCanceled() + ")");
        return ListenableWorker.Result.failure();
    }
}
