/*
 * A singleton Handler that repeatedly builds a ConnectedDeviceWork and passes it to the view
 * model's startConnectedDeviceWork. start clears any pending run, stores the interval and the
 * callback, then sends the first request immediately. Each run sends again and reposts itself
 * intervalMs later, until stop removes it.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.polling;

import android.os.Handler;

import com.honeywell.aero.godirectnetwork.bottomtabs.workscheduler.ConnectedDeviceWork;
import com.honeywell.aero.godirectnetwork.bottomtabs.workscheduler.NetworkStatusViewModel;

public class RouterStatusPoller extends Handler implements Runnable {

    private static final RouterStatusPoller instance = new RouterStatusPoller();
    private int intervalMs;
    private NetworkStatusViewModel callback;

    private RouterStatusPoller() {}

    public static RouterStatusPoller getInstance() {
        return instance;
    }

    /**
     * Sending first and then posting means a failed request also stops any later polling.
     */
    private void scheduleNext() {
        sendRequest();
        postDelayed(this, intervalMs);
    }

    private void sendRequest() {
        ConnectedDeviceWork work = new ConnectedDeviceWork.Builder().enqueue();
        callback.startConnectedDeviceWork(work);
    }

    public void stop() {
        removeCallbacks(this);
    }

    public void start(int intervalMs, NetworkStatusViewModel callback) {
        // Calling stop first prevents a second start from creating a parallel polling loop.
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
