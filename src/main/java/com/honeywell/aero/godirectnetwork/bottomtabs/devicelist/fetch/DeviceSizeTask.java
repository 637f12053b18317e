/*
 * Loads the router's user manager page on a background thread, stores its devices and can attach
 * per-device data usage before reporting. start() blocks that thread on fetchUserManagerHtml().
 * With useCache set, it then calls fetchSizeInfo() for each matching accepted device in turn and
 * passes the response to handleDeviceList() for the vendor lookup. Both fetches turn an
 * asynchronous ServerRequests callback into a return value by waiting on a one-count latch, so
 * neither may run on the main thread. Results reach the callback through the main looper.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.devicelist.fetch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.honeywell.aero.godirectnetwork.api.BaseRequest;
import com.honeywell.aero.godirectnetwork.api.LastDsResponse;
import com.honeywell.aero.godirectnetwork.api.LocalUsersResponse;
import com.honeywell.aero.godirectnetwork.api.ServerRequests;
import com.honeywell.aero.godirectnetwork.api.StatsRequest;
import com.honeywell.aero.godirectnetwork.api.core.Endpoint;
import com.honeywell.aero.godirectnetwork.api.core.HttpMethod;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.usermanager.DeviceEntry;
import com.honeywell.aero.godirectnetwork.bottomtabs.usermanager.DeviceListStore;
import com.honeywell.aero.godirectnetwork.bottomtabs.usermanager.UserManagerCallback;
import com.honeywell.aero.godirectnetwork.bottomtabs.vendordb.VendorDatabaseHelper;
import com.honeywell.aero.godirectnetwork.bottomtabs.vendordb.VendorLookupTask;
import com.honeywell.aero.godirectnetwork.util.MyApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Fetches GDR devices from the user manager page and, when requested,
 * the data usage of each accepted device.
 */
class DeviceSizeTask {

    /**
     * Selects which devices are sized and looked up: 0 picks entries whose state is Accepted, and
     * any other value picks the rest.
     */
    private final int type;
    private final boolean useCache;
    private final UserManagerCallback callback;

    public DeviceSizeTask(UserManagerCallback callback, boolean useCache, int type) {
        this.callback = callback;
        this.useCache = useCache;
        this.type = type;
    }

    /**
     * Requests XML stats for one IP and waits for the reply. It returns null if the result is not
     * a LastDsResponse or the wait is interrupted.
     */
    private LastDsResponse fetchSizeInfo(String ip) {
        // A one-element array, because the lambda can only capture effectively final locals but
        // must hand back the result.
        final LastDsResponse[] response = new LastDsResponse[1];
        CountDownLatch latch = new CountDownLatch(1);
        try {
            Map<String, String> params = new HashMap<>();
            params.put("format", "xml");
            params.put("ip", ip);
            ServerRequests.getInstance().requestTrimmedText(new StatsRequest(params), result -> {
                if (result instanceof LastDsResponse) {
                    response[0] = (LastDsResponse) result;
                }
                latch.countDown();
            });
            // await() has no timeout, so this thread stays blocked until the request's callback
            // counts the latch down.
            latch.await();
        } catch (InterruptedException e) {
            latch.countDown();
        }
        return response[0];
    }

    /**
     * On success, runs a vendor lookup over the accepted or refused devices from DeviceListStore,
     * chosen by type, and then posts the full stored list. A failed response posts its message to
     * onError, and a null response reports nothing.
     */
    private void handleDeviceList(LocalUsersResponse response) {
        if (response != null && response.status != ResultStatus.Failure) {
            Context context = MyApplication.getInstance().getApplicationContext();
            VendorDatabaseHelper helper = new VendorDatabaseHelper(context, context.getFilesDir().getAbsolutePath());
            helper.prepareDatabase();
            List<DeviceEntry> devices = (type == 0) ? DeviceListStore.getAcceptedDevices() : DeviceListStore.getRefusedDevices();
            VendorLookupTask lookupTask = new VendorLookupTask(helper, devices, () -> {
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(() -> callback.onDevicesLoaded(DeviceListStore.getDevices()));
                }
            });
            lookupTask.start();
        } else if (callback != null && response != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onError(response.message));
        }
    }

    /**
     * Uses the same latch pattern as fetchSizeInfo for the user manager HTML page, and returns
     * null when the result is not a LocalUsersResponse.
     */
    private LocalUsersResponse fetchUserManagerHtml() {
        final LocalUsersResponse[] response = new LocalUsersResponse[1];
        CountDownLatch latch = new CountDownLatch(1);
        try {
            ServerRequests.getInstance().requestFormResponse(new BaseRequest(Endpoint.GDR_USERMANAGER_Html, HttpMethod.GET), result -> {
                if (result instanceof LocalUsersResponse) {
                    response[0] = (LocalUsersResponse) result;
                }
                latch.countDown();
            });
            latch.await();
        } catch (InterruptedException e) {
            latch.countDown();
        }
        return response[0];
    }

    public void start() {
        // A new thread is used because both fetches wait on latches. Callbacks are posted
        // to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LocalUsersResponse response = fetchUserManagerHtml();
                // A failure status goes through handleDeviceList(), which turns it into onError. A
                // null response reports nothing.
                if (response != null && response.status == ResultStatus.Failure) {
                    handleDeviceList(response);
                } else if (response != null) {
                    DeviceListStore.setDevices(response.devices);
                    if (useCache) {
                        for (DeviceEntry entry : response.devices) {
                            if (entry.getAccepted()) {
                                // Devices that don't match type are not fetched and keep this
                                // default response.
                                LastDsResponse dsresponse = new LastDsResponse();

                                // With type 0, only entries whose state is Accepted (in any case)
                                // are sized. Otherwise, only accepted-flag entries whose state
                                // text is something else are sized.
                                if ((type == 0 && entry.getState().equalsIgnoreCase("Accepted")) || (type != 0 && !entry.getState().equalsIgnoreCase("Accepted"))) {
                                    dsresponse = fetchSizeInfo(entry.getIp());
                                }

                                String labela;
                                // Element 0 becomes the details and element 1 the label. A null
                                // result or one without both values sets both to "0.0 KB".
                                if (dsresponse != null && dsresponse.getLastDs().size() > 1) {
                                    entry.setDetails(dsresponse.getLastDs().get(0));
                                    labela = dsresponse.getLastDs().get(1);
                                } else {
                                    labela = "0.0 KB";
                                    entry.setDetails("0.0 KB");
                                }

                                entry.setLabel(labela);
                            }
                        }

                        // Runs after every size fetch has returned, so the lookup and callback see
                        // the updated details and labels.
                        handleDeviceList(response);
                    } else {
                        if (callback != null) {
                            // Without the cache, the stored list is posted as it is, with no
                            // vendor lookup or size data.
                            new Handler(Looper.getMainLooper()).post(() -> callback.onDevicesLoaded(DeviceListStore.getDevices()));
                        }
                    }
                }
            }
        }).start();
    }
}
