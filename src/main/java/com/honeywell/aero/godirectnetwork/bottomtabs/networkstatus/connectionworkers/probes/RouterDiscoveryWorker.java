/*
 * Searches for a router by sending a version request for each URL path combined with each
 * protocol. It sends one request at a time and blocks until that answer arrives. The outer loop
 * runs over paths, so each path is tried with every protocol before the next path starts. The
 * first successful answer, or a cancellation, ends the search. Every exit from run counts down the
 * inherited latch once. A successful answer that is a GdrInfoParser is kept in discoveryResult,
 * and the inherited result is set to whether its version is known.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.probes;

import android.os.Handler;
import android.util.Log;

import com.honeywell.aero.godirectnetwork.api.core.ApiCallback;
import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.Protocol;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.api.GdrInfoParser;
import com.honeywell.aero.godirectnetwork.api.GdrVersionRequest;
import com.honeywell.aero.godirectnetwork.api.ServerRequests;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.CancelableWorker;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

class RouterDiscoveryWorker extends CancelableHandlerWorker {
    /**
     * Both arrays are iterated directly in run, so they must be non-null when run starts;
     * setUrlPaths only replaces the paths and does not restart a search.
     */
    private String[] urlPaths;
    private Protocol[] routers;
    /**
     * Stays null until a successful answer that is a GdrInfoParser arrives; a later such answer
     * would replace it.
     */
    private GdrInfoParser discoveryResult;

    RouterDiscoveryWorker(Handler handler, CancelableWorker worker, Protocol[] routers, String[] urlPaths) {
        super(handler, worker);
        this.urlPaths = urlPaths;
        this.routers = routers;
    }

    public void setUrlPaths(String[] urlPaths) {
        this.urlPaths = urlPaths;
    }

    public GdrInfoParser getDiscoveryResult() {
        return discoveryResult;
    }

    @Override
    public void run() {
        Log.d("GdrDiscovery", "GDR RouterDiscovery run for: " +
                Arrays.toString(routers) + " " + Arrays.toString(urlPaths));

        // Scan router paths
        for (String urlPath : urlPaths) {
            // Scan protocols
            for (final Protocol protocol : routers) {
                // Cancellation is checked only between attempts; a request already in flight is
                // waited out inside tryRouter before the next check.
                if (isCancelled() || tryRouter(protocol, urlPath)) {
                    // Releasing the latch before returning matters, since the success path skips
                    // the countDown at the end of run.
                    latch.countDown();
                    return;
                }
            }
        }

        Log.d("GdrDiscovery", "GDR RouterDiscovery Failed.");
        latch.countDown();
    }

    private boolean tryRouter(final Protocol protocol, final String path) {
        // A one-element array lets the anonymous callback set the flag, because captured locals
        // must be effectively final.
        final boolean[] find = {false};
        CountDownLatch localLatch = new CountDownLatch(1);
        try {
            Log.d("GdrDiscovery", "GDR RouterDiscovery for: " +
                    protocol.getPrefix() + path);

            ServerRequests.getInstance().requestDetailedResponse(
                    new GdrVersionRequest(protocol, path),
                    new ApiCallback() {
                        @Override
                        public void onResult(ApiResult response) {
                            if (response.status == ResultStatus.Succeed) {
                                // The flag is set for any Succeed status, so even a
                                // non-GdrInfoParser answer stops the search and leaves
                                // discoveryResult as it was.
                                find[0] = true;
                                if (response instanceof GdrInfoParser) {
                                    discoveryResult = (GdrInfoParser) response;
                                    result = discoveryResult.isKnownVersion();
                                }
                            }

                            // result here is the inherited field, so after a failed attempt the
                            // log shows the value left by an earlier attempt.
                            Log.d("GdrDiscovery", "GDR RouterDiscovery for: " +
                                    protocol.getPrefix() + path + ", status:" + response.status + ", is GDR: " + result);

                            localLatch.countDown();
                        }
                    }
            );

            // Blocks until onResult counts down; if the wait is interrupted, the catch only
            // prints, and find[0] is returned as it stands, normally false.
            localLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            localLatch.countDown();
        }

        return find[0];
    }
}
