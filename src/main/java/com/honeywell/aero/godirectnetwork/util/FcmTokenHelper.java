/*
 * Keeps the push token in app preferences, next to a flag that records whether the server has
 * accepted it. saveToken stores a token and clears the flag. uploadTokenIfNeeded sends the stored
 * token only while the flag is false and the token is non-empty. The upload's callback sets the
 * flag from the result, and clearTokenStatus forces the next upload.
 */
package com.honeywell.aero.godirectnetwork.util;

import android.text.TextUtils;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.api.endpoints.NetworkClient;
import com.honeywell.aero.godirectnetwork.api.endpoints.QueryRequest;
import com.honeywell.aero.godirectnetwork.api.endpoints.StatusResponse;
import com.honeywell.aero.godirectnetwork.api.core.ApiCallback;
import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.Endpoint;

import java.util.HashMap;
import java.util.Map;

public class FcmTokenHelper {

    public static void saveToken(String token) {
        PreferencesUtil.setAppString("com.honeywell.aero.godirectnetwork.fcm_token", token);
        // Clearing the flag makes the next uploadTokenIfNeeded send this token, even when an
        // earlier token was accepted.
        PreferencesUtil.setAppBoolean("com.honeywell.aero.godirectnetwork.fcm_token_status", false);
    }

    public static void uploadTokenIfNeeded() {
        String token = PreferencesUtil.getAppString("com.honeywell.aero.godirectnetwork.fcm_token", "");
        boolean status = PreferencesUtil.getAppBoolean("com.honeywell.aero.godirectnetwork.fcm_token_status", false);

        if (!status && !TextUtils.isEmpty(token)) {
            uploadToken(token);
        }
    }

    private static void uploadToken(String token) {
        Map<String, String> params = new HashMap<>();
        // A user must be held in UserSession here, since the result of getUser() is dereferenced.
        params.put("honeywellId", UserSession.instance.getUser().getToken());
        params.put("deviceToken", token);
        params.put("platform", "ANDROID");
        params.put("appname", MyApplication.getInstance().getString(R.string.setdevicetoken_appname));

        NetworkClient.getInstance().fetchUserProfile(
                new QueryRequest(Endpoint.SETDEVICETOKEN, params),
                new ApiCallback() {
                    @Override
                    public void onResult(ApiResult apiResult) {
                        // The flag becomes true only for a StatusResponse whose isSuccess() is
                        // true; any other result stores false, so the next uploadTokenIfNeeded
                        // tries again.
                        PreferencesUtil.setAppBoolean(
                                "com.honeywell.aero.godirectnetwork.fcm_token_status",
                                (apiResult instanceof StatusResponse && ((StatusResponse) apiResult).isSuccess())
                        );
                    }
                }
        );
    }

    public static void clearTokenStatus() {
        PreferencesUtil.setAppBoolean("com.honeywell.aero.godirectnetwork.fcm_token_status", false);
    }
}
