/*
 * Sends the connectivity request and blocks until its callback fires. The callback ignores the
 * response, so the method only serves to make the request synchronous for the caller; the
 * countDown in finally is a no-op once the callback has run.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.probes;

import android.util.Log;

import com.honeywell.aero.godirectnetwork.api.ServerRequests;
import com.honeywell.aero.godirectnetwork.api.core.ApiCallback;
import com.honeywell.aero.godirectnetwork.api.core.ApiResult;

import java.util.concurrent.CountDownLatch;

public class FetchManageConnectionLinksTask {
    public static void fetchManageConnectionLinks() {
        final CountDownLatch latch = new CountDownLatch(1);
        try {
            ServerRequests.getInstance().requestConnectivity(new ApiCallback() {
                @Override
                public void onResult(ApiResult response) {
                    latch.countDown();
                }
            });
            latch.await();
        }
        catch (InterruptedException e) {
            Log.d("FetchManageConnectionLinksTask", Log.getStackTraceString(e));
        }
        finally {
            latch.countDown();
        }
    }
}
