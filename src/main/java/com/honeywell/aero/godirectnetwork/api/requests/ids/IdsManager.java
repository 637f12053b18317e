/*
 * Keeps the shared link-info IdsStatus from ConnectionManager.router in step with the IDS: one
 * path checks whether the IDS URL answers, the other reads the installed package list. Both change
 * the same object returned by getLinkInfo rather than replacing it. refreshStateBlocking stores
 * the address that IdsUrlRequest builds its URL from, so it has to run before refreshState for
 * that check to target a real host.
 */
package com.honeywell.aero.godirectnetwork.api.requests.ids;

import android.util.Log;

import com.honeywell.aero.godirectnetwork.api.core.ApiCallback;
import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.ErrorType;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.api.ServerRequests;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;

import java.util.concurrent.CountDownLatch;

public class IdsManager {

    /**
     * Created eagerly; the private constructor keeps it the only instance.
     */
    private static IdsManager instance = new IdsManager();
    /**
     * IDSManager will align the connectionmanager's status with
     * the various heartbeat and server responses to the
     * IDS.
     */

    private IdsManager(){
    }

    public static IdsManager getInstance() {
        return instance;
    }




    // Refresh the status
    public void refreshState() {

        // Get the satcom variable.
        final IdsStatus status = ConnectionManager.router.getLinkInfo();

        // Set the status by whether the IDS url responds
        ServerRequests.getInstance().requestAuthCheck(new IdsUrlRequest(), new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                // Any result other than Succeed counts as not responding.
                if (result.status == ResultStatus.Succeed) {
                    status.setStatus(IdsState.IDS_RESPONDING);
                } else  {
                    status.setStatus(IdsState.IDS_NOT_RESPONDING);
                }
            }
        });
    }

    public void refreshStateBlocking() {
        // Get the satcom variable.
        final IdsStatus status = ConnectionManager.router.getLinkInfo();

        // Set address and status from the installed package list
        final CountDownLatch latch = new CountDownLatch(1);
        // The callback fills the shared status, and the latch makes this thread wait until it has
        // run once.
        IdsPackageFetcher.fetch(new IdsStatusCallback() {
            @Override
            public void onResult(IdsStatus idsStatus, ErrorType errorType) {
                if (errorType != null) {
                    status.setStatus(IdsState.IDS_STATUS_UNKNOWN);
                    status.setAddress("");
                } else {
                    // A missing status, as when the parser found no package table, or an empty
                    // address both mean not installed.
                    if (idsStatus != null &&
                            idsStatus.getAddress() != null &&
                            !idsStatus.getAddress().isEmpty()) {
                        status.setAddress(idsStatus.getAddress());
                        status.setStatus(IdsState.IDS_INSTALLED);
                    } else {
                        status.setAddress("");
                        status.setStatus(IdsState.IDS_NOT_INSTALLED);
                    }
                }
                status.setPriority(0);
                latch.countDown();
            }
        });
        try {
            // If interrupted, the wait ends after logging, and the status may still hold its
            // earlier values.
            latch.await();
        } catch (InterruptedException e) {
            Log.d("IDSManager","Interrupted while waiting for IDS status",e);
        }
    }

}
