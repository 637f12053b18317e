/*
 * Worker that fetches the device list once and blocks until the fetch reports back. doWork marks
 * the session online, starts a DeviceFetchTask, and waits on a one-count latch that the onError
 * and onDevicesLoaded callbacks release. When devices load, it also posts the max-devices alert.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.honeywell.aero.godirectnetwork.bottomtabs.usermanager.DeviceEntry;
import com.honeywell.aero.godirectnetwork.bottomtabs.usermanager.UserManagerCallback;
import com.honeywell.aero.godirectnetwork.bottomtabs.devicelist.fetch.DeviceFetchTask;
import com.honeywell.aero.godirectnetwork.util.AlertNotifier;
import com.honeywell.aero.godirectnetwork.util.SessionState;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class ConnectedDeviceWorker extends Worker {

    public ConnectedDeviceWorker(
            @NonNull Context context,
            @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.d("ConnectedDeviceWorker", "Start");
        DeviceFetchTask fetchTask = new DeviceFetchTask();
        // Only onError and onDevicesLoaded count this down; onSuccess does not, so a fetch that
        // reports only through onSuccess leaves await blocked.
        CountDownLatch latch = new CountDownLatch(1);

        fetchTask.setCallback(new UserManagerCallback() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                Log.d("ConnectedDeviceWorker", "onResponse - Boolean");
            }

            @Override
            public void onError(String errorMessage) {
                Log.d("ConnectedDeviceWorker", "onError");
                latch.countDown();
            }

            @Override
            public void onDevicesLoaded(List<DeviceEntry> response) {
                Log.d("ConnectedDeviceWorker", "onResponse - List");
                latch.countDown();
                AlertNotifier.notifyMaxDevices(null);
                Log.d("ConnectedDeviceWorker", "Notification Triggered");
            }
        });
        // Set before start, so the fetch runs with the session already marked online.
        SessionState.INSTANCE.setOnlineStatus(true);
        fetchTask.start();

        try {
            // Waits with no timeout; an interrupt ends the wait and falls through to success.
            latch.await();
        } catch (InterruptedException e) {
            Log.d("ConnectedDeviceWorker", Log.getStackTraceString(e));
            latch.countDown();
        }
        Log.d("ConnectedDeviceWorker", "End");
        // Also returned after onError or an interrupt, so a failed fetch is not retried by
        // WorkManager.
        return Result.success();
    }

}
