/*
 * Discovers the router by trying the configured hosts over each protocol with a
 * RouterDiscoveryWorker on its own handler thread. prepare schedules the worker, discover blocks
 * until it reports and then quits the thread, and fillInfo copies the platform, version and type
 * it found into a RouterConnection. sendRequest is used when another strategy has already won: it
 * cancels the worker and quits the thread instead of waiting.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.probes;

import android.os.Handler;
import android.os.HandlerThread;

import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.CancelableWorker;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.RouterConnection;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.IpMode;
import com.honeywell.aero.godirectnetwork.api.HostConfig;
import com.honeywell.aero.godirectnetwork.api.RouterDiscoveryInfo;
import com.honeywell.aero.godirectnetwork.api.core.Protocol;

class VersionDiscovery extends DiscoveryStrategy {

    private RouterDiscoveryWorker discoverer;
    private HandlerThread requestThread;
    VersionDiscovery(CancelableWorker worker) {
        super(worker);
        requestThread = new HandlerThread("GdrDiscovery");
        requestThread.start();
        Handler requestHandler = new Handler(requestThread.getLooper());
        discoverer = new RouterDiscoveryWorker(requestHandler, worker, Protocol.reversedValues(), HostConfig.getInstance().getHosts());
    }

    @Override
    public void stop () {
        // Saves the discovered base URL through saveBaseUrl only when the probe produced a result.
        if (discoverer.getDiscoveryResult() != null) {
            discoverer.getDiscoveryResult().saveBaseUrl();
        }
    }

    @Override
    public void fillInfo(RouterConnection routerConnection) {
        routerConnection.setStatus(IpMode.AVIOIP);
        routerConnection.setModel(discoverer.getDiscoveryResult().getPlatform());
        routerConnection.setVersion(discoverer.getDiscoveryResult().getVersion());
        routerConnection.setFirmwareVersion(discoverer.getDiscoveryResult().getPlatform());
        routerConnection.setAircraftType(discoverer.getDiscoveryResult().getVersionType());
        routerConnection.addRecord( (RouterDiscoveryInfo) null );
        routerConnection.clearRecords();

    }

    public boolean discover() {
        // quitSafely lets messages already queued finish, so the thread ends after the probe's
        // pending work is done.
        boolean result = discoverer.awaitResult();
        requestThread.quitSafely();
        return result;
    }

    public void sendRequest() {
        discoverer.cancel();
        requestThread.quitSafely();
    }

    public VersionDiscovery prepare() {
        discoverer.schedule();
        return this;
    }

}
