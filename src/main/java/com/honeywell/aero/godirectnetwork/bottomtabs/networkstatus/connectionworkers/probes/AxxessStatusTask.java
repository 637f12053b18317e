/*
 * Checks whether the Axxess device at the configured address is both reachable and answering. A
 * single ping gates a request through AxxessClient, and both steps block the calling thread until
 * they finish. Each step reads the address from the app preferences on its own, with the same
 * fixed fallback, so both probe the same host unless the preference changes between them.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.probes;

import android.text.TextUtils;
import android.util.Log;

import com.honeywell.aero.godirectnetwork.net.axxess.AxxessClient;
import com.honeywell.aero.godirectnetwork.net.axxess.AxxessRequest;
import com.honeywell.aero.godirectnetwork.api.core.ApiCallback;
import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.util.PreferencesUtil;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

public class AxxessStatusTask {

    /**
     * Returns true only when the ping process exits with status 0, which ping uses to report that
     * a reply came back. Any other exit code, a failure to start the process or an interrupt while
     * waiting yields false.
     */
    private static boolean pingHost() {
        boolean result = false;
        try {
            Runtime runtime = Runtime.getRuntime();
            Process proc = runtime.exec("/system/bin/ping -c 1 -w .250 " + PreferencesUtil.getAppString("com.honeywell.aero.godirectnetwork.axxess.ip", "192.168.1.200")); // ping with 250ms timeout
            int exitValue = proc.waitFor();
            if (exitValue == 0)
                result = true;
        }
        catch(IOException|InterruptedException e) {
            Log.d("AxxessIIStatusTask", Log.getStackTraceString(e));
        }
        return result;
    }

    /**
     * Turns the asynchronous AxxessClient callback into a synchronous answer. The callback writes
     * into a one-element array, a final holder the anonymous class can change, and releases the
     * latch that this thread waits on.
     */
    private static boolean isAxxessResponding() {
        final boolean[] result = {false};
        final CountDownLatch latch = new CountDownLatch(1);
        AxxessRequest request = new AxxessRequest(PreferencesUtil.getAppString("com.honeywell.aero.godirectnetwork.axxess.ip", "192.168.1.200"), "");
        AxxessClient.getInstance().request(request, new ApiCallback() {
            @Override
            public void onResult(ApiResult response) {
                // Only a successful result whose data is a non-empty string containing the marker
                // text counts as a reply. Anything else leaves the result false.
                if ((response.status == ResultStatus.Succeed) && (response.data != null) &&! TextUtils.isEmpty((String) response.data) &&
                        ((String) response.data).contains("Axxess")) {
                    result[0] = true;
                }
                // Counted down on every path, so the waiting thread is released whether or not the
                // check passed.
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            Log.d("AxxessIIStatusTask", Log.getStackTraceString(e));
        }
        return result[0];
    }

    /**
     * Pinging first means the request is only sent when the host answers at all.
     */
    public static boolean isAxxessPresent() {
        if (pingHost())
            return isAxxessResponding();
        else
            return false;
    }
}
