/*
 * Checks the Wi-Fi link as a background job and records the result on the shared
 * ConnectionManager.wap record, which RouterWorker reads before it does anything. It skips the
 * check unless the device is connected, waits three seconds, then marks the link connected with
 * its SSID and BSSID or marks it failed.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionState;
import com.honeywell.aero.godirectnetwork.util.MyApplication;

/**
 * Wi-Fi connection worker
 */
public class WAPWorker extends CancelableWorker {

    public WAPWorker(Context context, WorkerParameters params){
        super(context, params);
    }

    @Override
    public ListenableWorker.Result doWork() {
        // An inactive status here also stops the router step, since RouterWorker requires wap to
        // be connected.
        if(isCanceled() || ConnectionManager.device.getStatus() != ConnectionState.connected) { // double check that Serial is still connected
            ConnectionManager.wap.setStatus(ConnectionState.inactive);
            return buildResult();
        }

        // wait for 3 seconds before reading the Wi-Fi state
        ConnectionManager.wap.setStatus(ConnectionState.updateinprogress);
        // An interrupt during the wait leaves the link inactive instead of failed.
        try { Thread.sleep(3000); } catch (InterruptedException e) {
            ConnectionManager.wap.setStatus(ConnectionState.inactive);
            return buildResult();
        }
        WifiManager manager = MyApplication.getInstance().getWifiManager();
        if (manager.isWifiEnabled()) {
            WifiInfo info = manager.getConnectionInfo();
            if (info != null) {
                NetworkInfo.DetailedState dstate = WifiInfo.getDetailedStateOf(info.getSupplicantState());
                // Obtaining an IP address already counts as connected, the same states
                // RouterWorker accepts when it reads the gateway.
                if (dstate == NetworkInfo.DetailedState.CONNECTED || dstate == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                    ConnectionManager.wap.setStatus(ConnectionState.connected);
                    // Quotes are stripped from the SSID, and a null or empty SSID becomes the
                    // empty string.
                    String ssid = TextUtils.isEmpty(info.getSSID()) ? "" : info.getSSID().replaceAll("\"", "");
                    ConnectionManager.wap.setLabel(ssid);
                    ConnectionManager.wap.setName(ssid);
                    ConnectionManager.wap.setLabel(info.getBSSID());
                    ConnectionManager.wap.setConnected(true);
                    return buildResult();
                }
            }
        }
        ConnectionManager.wap.setStatus(ConnectionState.failure);
        return buildResult();
    }
}
