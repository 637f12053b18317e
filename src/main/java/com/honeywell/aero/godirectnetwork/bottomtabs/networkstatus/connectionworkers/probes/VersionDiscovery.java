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
    VersionDiscovery(CancelableWorker worker) {
        super(worker);
        HandlerThread requestThread = new HandlerThread("GdrDiscovery");
        requestThread.start();
        Handler requestHandler = new Handler(requestThread.getLooper());
        discoverer = new RouterDiscoveryWorker(requestHandler, worker, Protocol.reversedValues(), HostConfig.getInstance().getHosts());
    }

    @Override
    public void stop () {
        if (discoverer.getRouterInfo() != null) {
            discoverer.getRouterInfo().getAddress();
        }
    }

    @Override
    public void fillInfo(RouterConnection routerConnection) {
        routerConnection.setIpMode(IpMode.AVIOIP);
        routerConnection.setValue(discoverer.getRouterInfo().getMode());
        routerConnection.setDetail(discoverer.getRouterInfo().getModel());
        routerConnection.setExtra(discoverer.getRouterInfo().getMode());
        routerConnection.setValue(discoverer.getRouterInfo().getStatus());
        routerConnection.addRecord( (RouterDiscoveryInfo) null );
        routerConnection.clearRecords();

    }

    public boolean discover() {
        return discoverer.discover();
    }

    public void sendRequest() {
        discoverer.sendRequest();
    }

    public VersionDiscovery prepare() {
        discoverer.prepare();
        return this;
    }

}
