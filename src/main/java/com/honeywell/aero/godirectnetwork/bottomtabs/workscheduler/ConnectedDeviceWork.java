package com.honeywell.aero.godirectnetwork.bottomtabs.workscheduler;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkContinuation;
import androidx.work.WorkManager;

import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.ConnectedDeviceWorker;

/**
 * Wraps a unique-work continuation. Nothing runs until
 * NetworkStatusViewModel.startConnectedDeviceWork enqueues it.
 */
public class ConnectedDeviceWork {
    private final WorkContinuation continuation;

    private ConnectedDeviceWork(WorkContinuation continuation) {
        this.continuation = continuation;
    }

    /**
     * This is package-private, so only classes in this package, such as the view model, can
     * enqueue the continuation.
     */
    WorkContinuation getContinuation() {
        return continuation;
    }

    public static class Builder {
        /**
         * Despite its name, this only builds the continuation and never enqueues it. The tag must
         * match the one read by getConnectedDeviceStatus.
         */
        public ConnectedDeviceWork enqueue() {
            WorkManager workManager = WorkManager.getInstance();

            // Chain all of your workers here to run in order
            WorkContinuation continuation = workManager
                    .beginUniqueWork(
                            "connecteddevice_status_work", /* unique name for the continuous work		                            */
                            ExistingWorkPolicy.REPLACE,  					/* cancel any previous work with the same name	                    */
                                new OneTimeWorkRequest.Builder(ConnectedDeviceWorker.class).addTag("tag_connecteddevice_status").build()  /* running on a one-time work request	*/
                    );

            // Return a new ConnectedDeviceWork instance wrapping the created continuation
            return new ConnectedDeviceWork(continuation);
        }
    }
}
