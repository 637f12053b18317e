/*
 * Blocking fetch of the router's device list. It builds an XML supervision request whose type
 * depends on the router version, waits on a latch for the asynchronous callback, and returns the
 * devices parsed into LinkInfo entries.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.probes;

import android.util.Log;

import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.LinkInfo;
import com.honeywell.aero.godirectnetwork.api.DeviceListResponse;
import com.honeywell.aero.godirectnetwork.api.RequestFactory;
import com.honeywell.aero.godirectnetwork.api.ServerRequests;
import com.honeywell.aero.godirectnetwork.api.XmlSupervisionRequest;
import com.honeywell.aero.godirectnetwork.api.core.ApiCallback;
import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class FetchLurTask {

    /**
     * Returns a new list that stays empty unless the call succeeds with a DeviceListResponse
     * holding at least one device. An interrupt while waiting returns whatever was collected so
     * far, normally nothing. The extra countDown in finally does nothing once the count is zero.
     */
    public static List<LinkInfo> fetchLurs() {
        List<LinkInfo> links = new ArrayList<>();
        final CountDownLatch latch = new CountDownLatch(1);
        try {
            // Version 7 routers are asked for SatcomSupervision; all others are asked for AvioIP.
            String supervision = ConnectionManager.isVersion7() ? "SatcomSupervision" : "AvioIP";
            ServerRequests.getInstance().requestHtmlResult(new XmlSupervisionRequest(RequestFactory.create(supervision)), new ApiCallback() {
                @Override
                public void onResult(ApiResult result) {
                    if (result.status == ResultStatus.Succeed) {
                        if (result instanceof DeviceListResponse) {
                            List<LinkInfo> newLinks = ((DeviceListResponse) result).getDevices();
                            if (newLinks != null && newLinks.size() > 0) {
                                links.addAll(newLinks);
                            }
                        }
                    }
                    latch.countDown();
                }
            });
            latch.await();
        }
        catch (InterruptedException e) {
            Log.d("FatchLURTask", Log.getStackTraceString(e));
        }
        finally {
            latch.countDown();
        }

        return links;
    }
}
