package com.honeywell.aero.godirectnetwork.bottomtabs.workscheduler;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkContinuation;
import androidx.work.WorkManager;

import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.NavigationDataWorker;

/**
 * Wraps a unique-work continuation. Nothing runs until NetworkStatusViewModel.startNavigationWork
 * enqueues it.
 */
public class NavigationWork {
    private final WorkContinuation continuation;

    private NavigationWork(WorkContinuation continuation) {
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
         * This only builds the continuation and never enqueues it. The tag must match the one read
         * by getNavigationStatus.
         */
        public NavigationWork enqueue() {
            WorkManager workManager = WorkManager.getInstance();

            // Chain all of your workers here to run in order
            WorkContinuation continuation = workManager
                    .beginUniqueWork(
                            "navigation_status_work", /* unique name for the continuous work		                            */
                            ExistingWorkPolicy.REPLACE,  					/* cancel any previous work with the same name	                    */
                            new OneTimeWorkRequest.Builder(NavigationDataWorker.class).addTag("tag_navigation_status").build()  /* running on a one-time work request	*/
                    );

            // Return a new NavigationWork instance wrapping the created continuation
            return new NavigationWork(continuation);
        }
    }
}
