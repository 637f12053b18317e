/*
 * Worker that reports the phone's own link state on ConnectionManager.device. It enables
 * ConnectionManager and names the device after Build.MODEL. It then steps the status through
 * updateinprogress to connected, failure or inactive, depending on cancellation, the Wi-Fi switch
 * and the Wi-Fi connection info. buildResult decides the result last.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionState;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.DeviceConnection;
import com.honeywell.aero.godirectnetwork.util.IpAddressFormatter;
import com.honeywell.aero.godirectnetwork.util.MyApplication;

public class DeviceWorker extends CancelableWorker {

    public DeviceWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        ConnectionManager.setEnabled(true);

        DeviceConnection device = ConnectionManager.device;

        // Build.MODEL also serves as the address until a Wi-Fi IP replaces it below.
        device.setAddress(Build.MODEL);
        device.setDeviceName(Build.MODEL);

        // A do/while(false) that runs once, so each break jumps straight to buildResult with the
        // status already set.
        do {

            if (isCanceled()) {
                device.setStatus(ConnectionState.inactive);
                break;
            }

            device.setStatus(ConnectionState.updateinprogress);

                    WifiManager manager = MyApplication.getInstance().getWifiManager();

                    boolean isOn = manager.isWifiEnabled();
                    // Wi-Fi off ends as failure, with the address still the model name.
                    if (!isOn) {
                        device.setStatus(ConnectionState.failure);
                        break;
                    }

                    WifiInfo info = manager.getConnectionInfo();
                    if (info != null) {
                        // The int address from WifiInfo is turned into text by IpAddressFormatter.
                        device.setAddress(IpAddressFormatter.format(info.getIpAddress()));
                        Log.d("DeviceWorker", "app address: " + device.getAddress());

                        try {
                            // Holds updateinprogress for 3 seconds (3 * 1000 ms) before reporting
                            // connected; an interrupt here gives inactive instead.
                            Thread.sleep(3 * 1000);
                        }
                        catch (InterruptedException e) {
                            device.setStatus(ConnectionState.inactive);
                            break;
                        }
                    }

                    // Also reached when info is null, so the device shows connected with the model
                    // name as its address.
                    device.setStatus(ConnectionState.connected);

                    break;

        } while (false);

        // If the work was stopped after the first check, the status set above stays, but
        // buildResult still returns failure and disables ConnectionManager.
        return buildResult();
    }
}
