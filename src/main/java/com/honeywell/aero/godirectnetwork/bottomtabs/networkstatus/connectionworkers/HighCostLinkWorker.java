/*
 * Worker that, only on an Avio IP connection, resets the session connection and asks the server
 * for connectivity, waiting for the reply before reporting success. Any other connection type
 * makes the work fail at once.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.honeywell.aero.godirectnetwork.api.core.ApiCallback;
import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.ServerRequests;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.util.SessionState;

import java.util.concurrent.CountDownLatch;

public class HighCostLinkWorker extends Worker {


    public HighCostLinkWorker(
            @NonNull Context context,
            @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.d("HighCostLinkWorker","Start");
        if(ConnectionManager.isAvioIp()) {
            CountDownLatch latch = new CountDownLatch(1);
            try {
                SessionState.INSTANCE.resetConnection(true);
                ServerRequests.getInstance().requestConnectivity(new ApiCallback() {
                    @Override
                    public void onResult(ApiResult r) {
                        latch.countDown();
                    }
                });
                // Blocks with no timeout; an interrupt is logged and the work still succeeds.
                latch.await();
            } catch (InterruptedException e) {
                Log.d("HighCostLinkWorker",Log.getStackTraceString(e));
            } finally {
                // Counting down again in finally has no effect once the count is already zero.
                latch.countDown();
            }
            Log.d("HighCostLinkWorker","End");
            return Result.success();
        } else {
            // Failure is returned without any request or session change.
            return Result.failure();
        }
    }

}
