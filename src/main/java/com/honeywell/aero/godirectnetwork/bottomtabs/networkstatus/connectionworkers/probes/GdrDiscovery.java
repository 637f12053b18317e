/*
 * Combines two router discovery strategies behind one DiscoveryStrategy. prepare starts the
 * multicast probe and the version probe in parallel. discover then waits on multicast first and
 * falls back to the version request, and the winner becomes the active strategy that fillInfo and
 * stop delegate to. Before discover picks a winner, fillInfo and stop do nothing.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.probes;

import android.util.Log;

import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.CancelableWorker;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.RouterConnection;

public class GdrDiscovery extends DiscoveryStrategy {

    protected VersionDiscovery versionDiscovery;
    protected MulticastDiscovery multicastDiscovery;
    private DiscoveryStrategy activeDiscovery;

    public GdrDiscovery(CancelableWorker worker) {
        super(worker);
        multicastDiscovery = new MulticastDiscovery(worker);
        versionDiscovery = new VersionDiscovery(worker);
    }


    @Override
    public void stop() {
        if(activeDiscovery != null)
            activeDiscovery.stop();
    }

    @Override
    public void fillInfo(RouterConnection routerConnection) {
        if (activeDiscovery != null) {
            activeDiscovery.fillInfo(routerConnection);
        }
    }

    /**
     * When multicast wins, sendRequest cancels the version probe and quits its thread. When
     * multicast fails, the version probe's own wait decides. If both fail this returns false and
     * leaves no active strategy.
     */
    public boolean discover() {
        if (multicastDiscovery.discover()) {
            Log.d("GdrDiscovery", "Router Discovery: GDR by multicast");
            activeDiscovery = multicastDiscovery;
            versionDiscovery.sendRequest();
            return true;
        }

        if (versionDiscovery.discover()) {
            Log.d("GdrDiscovery", "Router Discovery: GDR by version request");
            activeDiscovery = versionDiscovery;
            return true;
        }

        return false;
    }

    public GdrDiscovery prepare() {
        multicastDiscovery.prepare();
        versionDiscovery.prepare();
        return this;
    }


}
