/*
 * A singleton Handler that repeatedly builds a HighCostLinkWork and passes it to the view model's
 * startHighCostLinkWork. start clears any pending run, stores the interval and the callback, then
 * sends the first request immediately. Each run sends again and reposts itself intervalMs later,
 * until stop removes it.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.polling;

import android.os.Handler;

import com.honeywell.aero.godirectnetwork.bottomtabs.workscheduler.HighCostLinkWork;
import com.honeywell.aero.godirectnetwork.bottomtabs.workscheduler.NetworkStatusViewModel;

public class WapStatusPoller extends Handler implements Runnable {

    private static final WapStatusPoller instance = new WapStatusPoller();
    private int intervalMs;
    private NetworkStatusViewModel callback;

    private WapStatusPoller() {}

    public static WapStatusPoller getInstance() {
        return instance;
    }

    /**
     * The request is issued before the next run is scheduled, so an exception here ends the loop.
     */
    private void scheduleNext() {
        sendRequest();
        postDelayed(this, intervalMs);
    }

    private void sendRequest() {
        HighCostLinkWork work = new HighCostLinkWork.Builder().enqueue();
        callback.startHighCostLinkWork(work);
    }

    public void stop() {
        removeCallbacks(this);
    }

    public void start(int intervalMs, NetworkStatusViewModel callback) {
        // Clearing the queued run first keeps a restart from doubling the polling rate.
        stop();
        this.intervalMs = intervalMs;
        this.callback = callback;
        scheduleNext();
    }

    @Override
    public void run() {
        scheduleNext();
    }
}
