/*
 * Sends user-manager requests and reports each result asynchronously through a
 * UserManagerCallback. Loading devices goes through a cached DeviceFetchTask. Add and update post
 * query requests, and status and sign-in use their own request types. Add and update build the
 * same parameters and differ only in endpoint and in the type value. The VoIP mode version decides
 * whether the status goes out as a policy name or is folded into the group value.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.usermanager;

import com.honeywell.aero.godirectnetwork.api.core.ApiCallback;
import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.Endpoint;
import com.honeywell.aero.godirectnetwork.api.core.HttpMethod;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.api.DevicesAuthRequest;
import com.honeywell.aero.godirectnetwork.api.requests.AuthenticatedRequest;
import com.honeywell.aero.godirectnetwork.api.QueryRequest;
import com.honeywell.aero.godirectnetwork.api.RunningStatusResponse;
import com.honeywell.aero.godirectnetwork.api.ServerRequests;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.devicelist.fetch.DeviceFetchTask;

import java.util.HashMap;
import java.util.Map;

class UserManagerClient {

    /**
     * The task gets the caller's callback, so whatever it reports, such as a device list or an
     * error, goes straight back to the caller.
     */
    public void loadDevices(final int type, final UserManagerCallback callback) {
        DeviceFetchTask fetchTask = new DeviceFetchTask();
        fetchTask.setCallback(callback);
        fetchTask.setUseCache(true);
        fetchTask.setType(type);
        fetchTask.start();
    }

    public void addDevice(final DeviceEntry device, final DeviceStatus status, final UserManagerCallback callback) {
        Map<String, String> params = new HashMap<>();
        // The MAC is lowercased and sent as both mac and old_mac, so the entry is addressed by its
        // current MAC. A device with a null MAC throws here.
        String mac = device.getMac().toLowerCase();

        params.put("lan_id", String.valueOf(device.getLanId()));
        params.put("name", device.getName());
        // Add always sends type "Phone", whatever the device's own type is.
        params.put("type", "Phone");
        params.put("mac", mac);
        params.put("ip", device.getIp());
        // For example, at version 7 with accepted, it sends the device's group and policy
        // "accepted". At version 6, accepted sends group "0", while refused or pending send group
        // "-2" and no policy.
        if (ConnectionManager.getVoipMode().version >= 7) {
            params.put("group", String.valueOf(device.getGroup()));
            params.put("policy", status.name());
        } else
            params.put("group", status == DeviceStatus.accepted ? "0": "-2");
        params.put("old_mac", mac);
        params.put("Edit", "Ok");
        params.put("persistent", "persistent");

        QueryRequest r = new QueryRequest(Endpoint.GDR_USERMANAGER_ADD, params);

        // Only a Succeed status reports success, always as true; every other status passes the
        // result message to onError.
        ServerRequests.getInstance().requestAuthStatus(r, new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.status == ResultStatus.Succeed) {
                    callback.onSuccess(true);
                } else {
                    callback.onError(result.message);
                }
            }
        });
    }

    /**
     * Success needs a status other than Failure and a RunningStatusResponse result; onSuccess then
     * carries the running flag. Any other result type, even with a non-Failure status, goes to
     * onError.
     */
    public void fetchManagerStatus(final UserManagerCallback callback) {
        AuthenticatedRequest r = new AuthenticatedRequest(Endpoint.GDR_USERMANAGER_STATUS, HttpMethod.GET);

        ServerRequests.getInstance().requestResponseBody(r, new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.status != ResultStatus.Failure && result instanceof RunningStatusResponse) {
                    RunningStatusResponse statusResponse = (RunningStatusResponse) result;
                    callback.onSuccess(statusResponse.isRunning());
                } else {
                    callback.onError(result.message);
                }
            }
        });
    }

    /**
     * Sign-in goes through requestWithLogin; only a Succeed status counts as success.
     */
    public void authenticate(final String password, final UserManagerCallback callback) {
        DevicesAuthRequest r = new DevicesAuthRequest(password);

        ServerRequests.getInstance().requestWithLogin(r, new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.status == ResultStatus.Succeed) {
                    callback.onSuccess(true);
                } else {
                    callback.onError(result.message);
                }
            }
        });
    }


    /**
     * Same parameters as addDevice, except that type is the device's own type and the update
     * endpoint is used.
     */
    public void updateDevice(final DeviceEntry device, final DeviceStatus status, final UserManagerCallback callback) {
        Map<String, String> params = new HashMap<>();
        String mac = device.getMac().toLowerCase();

        params.put("lan_id", String.valueOf(device.getLanId()));
        params.put("name", device.getName());
        params.put("type", device.getType());
        params.put("mac", mac);
        params.put("ip", device.getIp());
        if (ConnectionManager.getVoipMode().version >= 7) {
            params.put("group", String.valueOf(device.getGroup()));
            params.put("policy", status.name());
        } else
            params.put("group", status == DeviceStatus.accepted ? "0": "-2");
        params.put("old_mac", mac);
        params.put("Edit", "Ok");
        params.put("persistent", "persistent");

        QueryRequest r = new QueryRequest(Endpoint.GDR_USERMANAGER_UPDATE, params);

        ServerRequests.getInstance().requestAuthStatus(r, new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.status == ResultStatus.Succeed) {
                    callback.onSuccess(true);
                } else {
                    callback.onError(result.message);
                }
            }
        });
    }
}
