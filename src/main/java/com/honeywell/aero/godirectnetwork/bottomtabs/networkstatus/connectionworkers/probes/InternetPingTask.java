/*
 * Decides whether the internet is reachable by first requesting the GDA endpoint through
 * ConnectionChecker and, only if that fails, pinging a host taken from preferences up to five
 * times on its own HandlerThread. The caller of checkConnectivity blocks on a CountDownLatch,
 * which the request callback or the pings count down. The fields pingsRemaining, successCount and
 * latch are shared by the caller, the ping thread and PingHandler, and successCount is the value
 * returned.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.probes;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.honeywell.aero.godirectnetwork.api.core.ApiCallback;
import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.Endpoint;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.api.connection.ConnectionChecker;
import com.honeywell.aero.godirectnetwork.api.connection.GdrHttpRequest;
import com.honeywell.aero.godirectnetwork.util.PreferencesUtil;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public class InternetPingTask {
    private PingHandler pingHandler = null;
    private HandlerThread pingThread = null;
    private int pingsRemaining;
    private CountDownLatch latch;
    private int successCount;

    public InternetPingTask() {}

    /**
     * Counts the latch down after every attempt, whether it succeeded, failed or threw, so five
     * failed tries bring the latch of five to zero and release runPingTest.
     */
    private void pingOnce() {
        try {
            boolean succeeded = Runtime.getRuntime().exec("/system/bin/ping -c 1 -w .250 " + PreferencesUtil.getAppString("com.honeywell.aero.godirectnetwork.ping.host", "4.2.2.5")).waitFor() == 0;

            if (succeeded) {
                ++successCount;
            }
        } catch (IOException |InterruptedException e) {
            Log.d("InternetTestTask", Log.getStackTraceString(e));
        }
        latch.countDown();
    }

    /**
     * Stops further ticks and drains whatever count is left, which releases the waiting caller
     * early. For example, after a success on the third try the latch holds 2, and two countDown
     * calls bring it to zero.
     */
    private void countDownRemaining() {
        pingHandler.cancel();
        int count = (int)latch.getCount();
        Log.i("GroundNetworkWorker","count is " + count);
        for (int i = 0; i < count; i++) {
            latch.countDown();
        }
    }

    // pings up to 5 times, stopping early once one ping succeeds
    private void runPingTest() {
        pingsRemaining = 5;   // stop after 5 tries
        successCount = 0;

        // create a new thread to run the handler in
        pingThread = new HandlerThread("HandlerThread");
        pingThread.start();

        pingHandler = new PingHandler(pingThread.getLooper(), 250);
        latch = new CountDownLatch(pingsRemaining);

        Log.d("GroundNetworkWorker", "running ground network worker");

        try {
            // restart runs the first tick on this calling thread, and later ticks run on
            // pingThread through postDelayed, 250 ms apart, while await blocks here.
            pingHandler.restart();
            latch.await();
        } catch (Exception e) {
            Log.d("GroundNetworkWorker", "doWork - Exception");
            countDownRemaining();
        }

        pingThread.quit();
        pingThread = null;
    }


    /**
     * Blocks until the GDA request callback fires, adds one to successCount on success, and
     * returns the running total.
     */
    private int checkGdaUrl() {
        latch = new CountDownLatch(1);

        GdrHttpRequest request = new GdrHttpRequest(Endpoint.GDA_URL.getPath(), "", true);
        ConnectionChecker.getInstance().requestNcse(request, new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.status == ResultStatus.Succeed) {
                    ++successCount;
                }
                latch.countDown();
            }
        });

        try {
            latch.await();
        } catch (Exception e) {
            Log.d("GroundNetworkWorker", "doWork - Exception");
            latch.countDown();
        }

        return successCount;
    }

    /*
      1. Check GDA URL
      2. If that did not succeed, do the ping test
      Returns the number of successful checks.
     */
    public int checkConnectivity() {
        // The ping test runs only when the GDA check counted no success.
        successCount = checkGdaUrl();
        if (successCount == 0) {
            runPingTest();
        }
        return successCount;
    }

    /**
     * PingHandler - runs one ping per tick and reschedules itself until a ping
     * succeeds or the tries run out
     */
    class PingHandler extends Handler implements Runnable {
        private int intervalMs = 250;


        PingHandler(Looper looper, int intervalMs) {
            super(looper);
            this.intervalMs = intervalMs;
        }

        /**
         * Each tick does one of three things: it stops when the tries are used up, it pings and
         * schedules the next tick, or, once a ping has succeeded, it drains the latch. Trace:
         * fail, fail, succeed leaves pingsRemaining at 2 and the latch at 2, and the next tick
         * sees successCount 1 and drains both.
         */
        private void tick() {
            if (pingsRemaining == 0) {
                cancel();
            } else if (successCount < 1) {
                pingOnce();
                postDelayed(this, intervalMs);
                pingsRemaining--;
            } else {
                Log.i("GroundNetworkWorker", "pingCount is " + pingsRemaining);
                cancel();
                pingsRemaining = 0;
                countDownRemaining();
            }
        }

        void cancel() {
            removeCallbacks(this);
        }

        /**
         * Resets the counters and ticks at once, after removing any pending tick so only one chain
         * of ticks is queued.
         */
        void restart() {
            pingsRemaining = 5;
            successCount = 0;
            cancel();
            tick();
        }

        @Override
        public void run() {
            tick();
        }
    }

}
