/*
 * A singleton Handler that repeatedly builds a NavigationWork and hands it to the view model.
 * start cancels any pending run, stores the interval and the callback, then sends the first
 * request at once. Each run sends again and reposts itself intervalMs later, until stop removes
 * the pending run.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.polling;

import android.os.Handler;

import com.honeywell.aero.godirectnetwork.bottomtabs.workscheduler.NavigationWork;
import com.honeywell.aero.godirectnetwork.bottomtabs.workscheduler.NetworkStatusViewModel;

public class DeviceStatusPoller extends Handler implements Runnable {

    private static final DeviceStatusPoller instance = new DeviceStatusPoller();
    private int intervalMs;
    private NetworkStatusViewModel callback;

    private DeviceStatusPoller() {}

    public static DeviceStatusPoller getInstance() {
        return instance;
    }

    /**
     * The request goes out before the next run is posted, so an exception in sendRequest also ends
     * the loop.
     */
    private void scheduleNext() {
        sendRequest();
        postDelayed(this, intervalMs);
    }

    private void sendRequest() {
        NavigationWork work = new NavigationWork.Builder().enqueue();
        callback.startNavigationWork(work);
    }

    public void stop() {
        removeCallbacks(this);
    }

    public void start(int intervalMs, NetworkStatusViewModel callback) {
        // Removing any queued run first keeps a repeated start from running two loops side by
        // side.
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
