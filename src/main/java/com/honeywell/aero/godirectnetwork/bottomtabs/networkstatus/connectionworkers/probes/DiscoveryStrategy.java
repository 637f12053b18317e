/*
 * Common shape for router discovery strategies: each one fills a RouterConnection with what it
 * found and can be stopped. The CancelableWorker passed in is handed on by subclasses to their own
 * tasks.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.probes;

import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.CancelableWorker;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.RouterConnection;

abstract class DiscoveryStrategy {

    public DiscoveryStrategy(CancelableWorker worker) {
    }

    public abstract void fillInfo(RouterConnection routerConnection);

    public abstract void stop();
}
