/*
 * A singleton Handler that alternates between two steps based on ConnectionManager's enabled flag.
 * When the flag is set, it cancels the running status work, clears the flag, sets the other flag
 * and checks again after 500 ms. Otherwise it resets ConnectionManager, enqueues a new
 * NetworkStatusWork and checks again after intervalMs.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.polling;

import android.os.Handler;
import android.util.Log;

import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.workscheduler.NetworkStatusViewModel;
import com.honeywell.aero.godirectnetwork.bottomtabs.workscheduler.NetworkStatusWork;

public class NetworkStatusChecker extends Handler implements Runnable {

    private static final NetworkStatusChecker instance = new NetworkStatusChecker();
    private int intervalMs;
    private NetworkStatusViewModel callback;

    private NetworkStatusChecker() {}

    public static NetworkStatusChecker getInstance() {
        return instance;
    }

    private void scheduleNext() {
        checkStatus();
    }

    private void checkStatus() {
        long delay;
        if (ConnectionManager.isEnabled()) {
            Log.i("Network Status.....", "didPerformStatusCheck....");
            // Each branch removes any queued run before posting, so exactly one run is pending
            // after checkStatus returns.
            stop();
            callback.cancelNetworkStatusWork();
            ConnectionManager.setEnabled(false);
            ConnectionManager.setFlag(true);
            // A short delay, so the next check soon takes the else branch, since the flag was just
            // cleared.
            delay = 500;
        } else {
            Log.i("Network Status.....", "statring work....");
            stop();
            ConnectionManager.reset();
            NetworkStatusWork work = new NetworkStatusWork.Builder().enqueue();
            callback.startNetworkStatusWork(work);
            delay = intervalMs;
        }
        postDelayed(this, delay);
    }

    public void stop() {
        removeCallbacks(this);
    }

    public void start(NetworkStatusViewModel callback) {
        stop();
        // The interval is fixed at 300000 ms, which is five minutes; unlike the other pollers, it
        // is not set by the caller.
        this.intervalMs = 300000;
        this.callback = callback;
        scheduleNext();
    }

    @Override
    public void run() {
        scheduleNext();
    }
}
