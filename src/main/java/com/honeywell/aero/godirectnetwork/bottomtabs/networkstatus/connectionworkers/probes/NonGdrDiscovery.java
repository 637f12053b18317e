/*
 * Probes a router that is not a GDR. For non-IPv6 addresses it pings the host and, only after a
 * ping succeeds, runs a discovery step that reads the router's part number. If no model is known,
 * that step also checks over SNMP whether the configured wireless access point reports itself as
 * an access point. Both tasks share one Handler on a private HandlerThread, so ping retries and
 * discovery run one after another on that thread. start schedules the chain, isReachable waits for
 * the discovery result, fillInfo copies what discovery found, and stop or cancelTasks end the
 * thread.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.probes;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.honeywell.aero.godirectnetwork.api.HostConfig;
import com.honeywell.aero.godirectnetwork.api.GdrInfoParser;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.IpVersion;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.RouterConnection;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.IpMode;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.CancelableRunnable;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.CancelableWorker;
import com.honeywell.aero.godirectnetwork.settings.mainsettings.SettingsItem;
import com.honeywell.aero.godirectnetwork.util.MyApplication;
import com.honeywell.aero.godirectnetwork.util.PreferencesUtil;
import com.honeywell.aero.honsnmp.SNMPRequestType;
import com.honeywell.aero.honsnmp.SNMPResponseListener;
import com.honeywell.aero.honsnmp.SNMPTask;
import com.honeywell.aero.honsnmp.SNMPVersion;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class NonGdrDiscovery extends DiscoveryStrategy {


    private RouterPingTask ping;
    private RouterDiscoveryTask discovery;
    private HandlerThread discoveryThread;

    public NonGdrDiscovery(String host, IpVersion version, CancelableWorker worker) {

        super(worker);

        discoveryThread = new HandlerThread("NonGdrDiscovery");
        discoveryThread.start();
        Handler handler = new Handler(discoveryThread.getLooper());

        // For IPv6 no tasks are created, so ping and discovery stay null and start quits the
        // thread at once.
        if (version!= IpVersion.IPV6) {
            discovery = new RouterDiscoveryTask(handler, worker, host);
            // Five retries after the first ping, 250 ms apart, give up to six pings, and the
            // discovery task is the completion step that runs only after a successful ping.
            ping = new RouterPingTask(handler, worker, host, 5, 250, discovery);
        }

    }

    @Override
    public void stop() {
        // Clears the shared host setting and base URL besides ending the thread, and does not
        // cancel the tasks themselves.
        HostConfig.getInstance().clearHost();
        GdrInfoParser.resetBaseUrl();
        discoveryThread.quitSafely();
    }

    @Override
    public void fillInfo(RouterConnection routerConnection) {
        routerConnection.setStatus(IpMode.NONAVIOIP);
        routerConnection.setModel(discovery.getType());
        routerConnection.setVersion(discovery.getBoardNumber());
        routerConnection.setFirmwareVersion(discovery.getType());
        routerConnection.setRouterHost(discovery.getRouterHost());
    }

    public boolean isReachable() {
        // Blocks until the discovery task reports its result; without tasks (IPv6) it is false.
        return discovery != null && discovery.awaitResult();
    }

    public void cancelTasks() {
        // quitSafely lets already-due messages finish but drops delayed ones, such as a pending
        // ping retry.
        if (ping != null) ping.cancel();
        if (discovery != null) discovery.cancel();
        discoveryThread.quitSafely();
    }

    public NonGdrDiscovery start() {
        if (ping != null) {
            ping.schedule();
        } else {
            cancelTasks();
        }
        return this;
    }

    static class RouterDiscoveryTask extends CancelableHandlerWorker {

        private RouterPartNumberWorker routerInfo = new RouterPartNumberWorker();
        private String address;

        RouterDiscoveryTask(Handler handler, CancelableWorker parent, String address) {
            super(handler, parent);
            this.address = address;
        }


        /**
         * Sends one SNMP v2 GET for two OIDs to the access point address from preferences, or to a
         * fixed fallback when that preference is empty, and blocks until the listener fires. It
         * returns true if any returned value contains "access point" in any letter case, and false
         * on a null or empty response or an interrupt.
         */
        private boolean isAccessPoint() {
            // A one-element array lets the anonymous listener set the flag that this method
            // returns.
            final boolean[] isAccessPoint = {false};
        final CountDownLatch latchSNMP = new CountDownLatch(1);
            try {
                // Detect via SNMP whether the device is a wireless access point
                List<String> oidsHoneywell = new ArrayList<>();
                oidsHoneywell.add("1.3.6.1.2.1.1.1.0");
                oidsHoneywell.add("1.3.6.1.4.1.388.50.1.1.40");
                Context context=MyApplication.getInstance().getApplicationContext();
                String wapIp = PreferencesUtil.getString("com.honeywell.aero.godirectnetwork.wireless_access_point.ip", SettingsItem.WIRELESS_ACCESS_POINT.getKey(),context);
                wapIp = wapIp.isEmpty() ? "192.168.2.3" : wapIp;
                SNMPTask wapSnmp = new SNMPTask(wapIp, oidsHoneywell, SNMPRequestType.GET, SNMPVersion.V2, new SNMPResponseListener() {
                    @Override
                    public void onResponse(Map<String, String> results) {
                        if ((results != null) && (!results.isEmpty())) {
                            for (String result : results.values()) {
                                if (result.toLowerCase().contains("access point")) {
                                    isAccessPoint[0] = true;
                                }
                            }
                        }
                        latchSNMP.countDown();
                    }
                }, "public");
                wapSnmp.execute();
                latchSNMP.await();
            } catch (InterruptedException e) {
                Log.d("NonGdrDiscovery", Log.getStackTraceString(e));
            } finally {
                latchSNMP.countDown();
            }
            return isAccessPoint[0];
        }

        public String getRouterHost() { return routerInfo.routerHost; }
        public String getBoardNumber() { return routerInfo.boardNumber; }
        public String getType() { return routerInfo.productModel; }

        @Override
        public void run() {
            Log.d("NonGdrDiscovery", "Non GDR RouterDiscovery run.");
            if (!isCancelled()) {
                routerInfo.detectPartNumber(address);
            }
            if (!isCancelled()) {
                // The router counts as reachable when its model is known, that is, non-empty and
                // not "unknown". Otherwise the SNMP query runs, and the router counts as reachable
                // unless the access point answers as an access point.
                result = (!TextUtils.isEmpty(routerInfo.productModel) && !routerInfo.productModel.equalsIgnoreCase("unknown")) || !(isAccessPoint());
            }
            Log.d("NonGdrDiscovery", "Non GDR RouterDiscovery finished. result: " + result);
            // Counting down in every case, cancelled or not, lets any thread waiting on this latch
            // continue.
            latch.countDown();
        }
    }

    static class RouterPingTask extends CancelableHandlerWorker {

        private String address;
        private int retriesLeft;
        private long retryDelayMs;
        private CancelableRunnable onComplete;

        RouterPingTask(Handler handler, CancelableWorker parent, String address,
                       int retries, long retryDelayMs, CancelableRunnable onComplete) {
            super(handler, parent);
            this.handler = handler;
            this.address = address;
            this.retriesLeft = retries;
            this.retryDelayMs = retryDelayMs;
            this.onComplete = onComplete;
        }

        /**
         * Only ever sets result to true, so a failed or interrupted ping leaves the earlier value.
         */
        private void pingRouter(){
            try {
                boolean succeeded = Runtime.getRuntime().exec("/system/bin/ping -c 1 -w .250 " + address).waitFor() == 0;
                if (succeeded) {
                    result = true;
                }
            } catch (IOException | InterruptedException e) {
                Log.d("NonGdrDiscovery", Log.getStackTraceString(e));
            }
        }

        @Override
        public void run() {
            Log.d("NonGdrDiscovery", "Non GDR RouterPing run. remaining retry: " + retriesLeft);
            if (!isCancelled()) {
                pingRouter();
            }
            // Finishes on cancel, on success or when the retries run out. On success the discovery
            // task is posted to the same handler, otherwise it is cancelled instead of run.
            if (isCancelled() || result || retriesLeft == 0) {
                Log.d("NonGdrDiscovery", "Non GDR RouterPing finished. result: " + result);
                latch.countDown();
                if (onComplete != null) {
                    if (result)  {
                        handler.post(onComplete);
                    } else {
                        onComplete.cancel();
                    }
                }
            } else {
                // Trace with 5 retries: after each failing ping retriesLeft goes 5, 4, 3, 2, 1, 0,
                // and the ping run at 0 is the last, six in all.
                retriesLeft--;
                handler.postDelayed(this, retryDelayMs);
            }

        }
    }

}
