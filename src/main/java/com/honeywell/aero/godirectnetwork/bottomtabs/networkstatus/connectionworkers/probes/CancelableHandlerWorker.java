/*
 * Base for handler-run tasks that count as cancelled when either they or the shared
 * CancelableWorker are cancelled. One worker-level cancel therefore reaches every probe task built
 * on that worker.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.probes;

import android.os.Handler;

import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.CancelableRunnable;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.CancelableWorker;

abstract class CancelableHandlerWorker extends CancelableRunnable {
    protected CancelableWorker worker;

    public CancelableHandlerWorker(Handler handler, CancelableWorker worker) {
        super(handler);
        this.worker = worker;
    }

    /**
     * A null worker counts as never cancelled, which leaves only the task's own cancel flag.
     */
    private boolean isWorkerCanceled() {
        return worker != null ? worker.isCanceled() : false;
    }

    @Override
    protected boolean isCancelled() {
        return super.isCancelled() || isWorkerCanceled();
    }

}
