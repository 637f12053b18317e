/*
 * Base for Runnable tasks run through an Android Handler: schedule() posts the task, awaitResult()
 * blocks the caller until the one-count latch is released and then returns result, and cancel()
 * flags the task, removes any pending post and releases the latch; subclasses supply run() and use
 * the protected fields.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers;

import android.os.Handler;
import android.util.Log;

import java.util.concurrent.CountDownLatch;

/**
 * Cancelable task implementation based on Runnable
 */
public abstract class CancelableRunnable implements Runnable {
    protected boolean result = false;
    protected boolean cancelled = false;
    protected final CountDownLatch latch = new CountDownLatch(1);
    protected Handler handler;

    public CancelableRunnable(Handler handler) { this.handler = handler; }

    /**
     * wait for completion of the task
     * @return result of the task (success/failure)
     */
    public boolean awaitResult() {
        try {
            latch.await();
            return result;
        } catch (InterruptedException e) {
            Log.d("CancelableRunnable", "Interrupted");
            return false;
        }
    }

    public void cancel() {
        cancelled = true;
        handler.removeCallbacks(this);
        // Without this countdown a caller in awaitResult() stays blocked once the pending post is
        // removed; it then returns result, which is false unless something set it.
        latch.countDown();
    }

    protected boolean isCancelled() {
        return cancelled;
    }

    public boolean getResult() {
        return result;
    }

    public void schedule() {
        handler.post(this);
    }
}
