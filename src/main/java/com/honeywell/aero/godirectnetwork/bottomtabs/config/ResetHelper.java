/*
 * Runs the two reset flows and reports each outcome as one boolean to a ResultCallback.
 * resetSatcom chains an AuthRequest and then a ShutDownRequest through ServerRequests, sending the
 * second only after the first succeeds. resetRouter sends one GdrHttpRequest through
 * ConnectionChecker and judges success by the reply text. Each result the request layer delivers
 * leads to a single callback call.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.config;

import android.text.TextUtils;
import android.util.Log;

import com.honeywell.aero.godirectnetwork.api.core.ApiCallback;
import com.honeywell.aero.godirectnetwork.api.core.ApiRequest;
import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.api.connection.ConnectionChecker;
import com.honeywell.aero.godirectnetwork.api.connection.GdrHttpRequest;
import com.honeywell.aero.godirectnetwork.api.AuthRequest;
import com.honeywell.aero.godirectnetwork.api.ServerRequests;
import com.honeywell.aero.godirectnetwork.api.ShutDownRequest;

public class ResetHelper {

    /**
     * A failed authentication reports false without attempting the shutdown. Once authentication
     * succeeds, the shutdown's own status decides between true and false.
     */
    public static void resetSatcom(String address, String password, final ResultCallback callback) {
        ServerRequests.getInstance().requestWithRedirect(new AuthRequest(), new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.status == ResultStatus.Succeed) {
                    ServerRequests.getInstance().requestRebootCheck(new ShutDownRequest(), new ApiCallback() {
                        @Override
                        public void onResult(ApiResult result) {
                            if (result.status == ResultStatus.Succeed) {
                                Log.d("Reset", "success");
                                callback.onResult(true);
                            } else {
                                Log.d("Reset", "failure");
                                callback.onResult(false);
                            }
                        }
                    });
                } else {
                    callback.onResult(false);
                }
            }
        });
    }


    /**
     * Success needs three things: a Succeed status, a non-empty body read as a String, and
     * "rebooting" in any letter case. "Router REBOOTING now" gives true, while a Succeed with an
     * empty or null body gives false.
     */
    public static void resetRouter(String address, String password, boolean isUser, final ResultCallback callback) {
        GdrHttpRequest request = new GdrHttpRequest(address, password, isUser);
        ConnectionChecker.getInstance().requestInfo(request, new ApiCallback() {
            @Override
            public void onResult(ApiResult response) {
                boolean status = false;

                if (response.status == ResultStatus.Succeed) {
                    if (response.data != null && !TextUtils.isEmpty((String) response.data)) {
                        if (((String) response.data).toLowerCase().contains("rebooting")) {
                            status = true;
                        }
                    }
                }

                if (status) {
                    Log.d("Reset", "success");
                    callback.onResult(true);
                } else {
                    Log.d("Reset", "failure");
                    callback.onResult(false);
                }
            }
        });
    }
}
