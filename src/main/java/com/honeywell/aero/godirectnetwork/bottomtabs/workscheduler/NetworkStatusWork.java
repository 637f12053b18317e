/*
 * Builds the network status check as one unique WorkManager chain of six one-time workers run in
 * sequence: device, WAP, router, satcom, ground network and finally status log. The Builder only
 * creates the continuation, and NetworkStatusViewModel.startNetworkStatusWork enqueues it. Every
 * request shares one tag, so the view model can observe the whole chain, and the unique name lets
 * cancelNetworkStatusWork stop it.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.workscheduler;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkContinuation;
import androidx.work.WorkManager;

import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.DeviceWorker;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.GroundNetworkWorker;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.RouterWorker;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.SatcomWorker;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.StatusLogWorker;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.WAPWorker;

public class NetworkStatusWork {
    private final WorkContinuation continuation;

    private NetworkStatusWork(WorkContinuation continuation) {
        this.continuation = continuation;
    }

    /**
     * Package-private, so only classes in this package, such as the view model, can enqueue the
     * chain.
     */
    WorkContinuation getContinuation() {
        return continuation;
    }

    public static class Builder {
        public NetworkStatusWork enqueue() {
            // Each then step starts only after the previous worker succeeds, and WorkManager fails
            // the remaining steps if one fails. On enqueue, REPLACE cancels a still-running chain
            // of the same name, so a new run restarts from DeviceWorker.
            WorkManager workManager = WorkManager.getInstance();

            // Chain all of your workers here to run in order
            WorkContinuation continuation = workManager
                    .beginUniqueWork(
                            "network_status_work", /* unique name for the continuous work		                            */
                            ExistingWorkPolicy.REPLACE,  					/* cancel any previous work with the same name	                    */
                            new OneTimeWorkRequest.Builder(DeviceWorker.class).addTag("tag_network_status").build()  /* running on a one-time work request	*/
                    ).then(new OneTimeWorkRequest.Builder(WAPWorker.class).addTag("tag_network_status").build())
                    .then(new OneTimeWorkRequest.Builder(RouterWorker.class).addTag("tag_network_status").build())
                    .then(new OneTimeWorkRequest.Builder(SatcomWorker.class).addTag("tag_network_status").build())
                    .then(new OneTimeWorkRequest.Builder(GroundNetworkWorker.class).addTag("tag_network_status").build())
                    .then(new OneTimeWorkRequest.Builder(StatusLogWorker.class).addTag("tag_network_status").build())
                    ;

            // Return a new NetworkStatusWork instance wrapping the created continuation
            return new NetworkStatusWork(continuation);
        }
    }
}
