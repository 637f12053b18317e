/*
 * Loads and saves the user's notification settings through NetworkClient and reports the outcome
 * to one-shot callbacks. Loading sends the session user's token as the "honeywellId" query
 * parameter. Saving posts a caller-built JSON string. Success needs a non-null result of the
 * expected response type whose status is not Failure.
 */
package com.honeywell.aero.godirectnetwork.devices.model;

import com.honeywell.aero.godirectnetwork.api.core.ApiCallback;
import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.Endpoint;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.api.endpoints.DomSettingsPostResponse;
import com.honeywell.aero.godirectnetwork.api.endpoints.GetDomNotificationSettingsResponse;
import com.honeywell.aero.godirectnetwork.api.endpoints.JsonPostRequest;
import com.honeywell.aero.godirectnetwork.api.endpoints.NetworkClient;
import com.honeywell.aero.godirectnetwork.api.endpoints.QueryRequest;
import com.honeywell.aero.godirectnetwork.util.UserSession;

import java.util.HashMap;
import java.util.Map;

class NotificationSettingsRepository {

    public void fetchSettings(final SettingsLoadCallback callback)
    {
        Map<String, String> params = new HashMap<String, String>();
        // This needs a logged-in session, because the token is read from
        // UserSession.instance.getUser().
        params.put("honeywellId",UserSession.instance.getUser().getToken());
        NetworkClient.getInstance().fetchFleetStatus(new QueryRequest(Endpoint.GETNOTIFICATIONSETTINGS, params), new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                // The settings from the response are passed on as they are, and a null settings
                // object reaches onLoaded as null.
                if (result != null && result instanceof GetDomNotificationSettingsResponse && result.status != ResultStatus.Failure) {
                    NotificationSettings settings = ((GetDomNotificationSettingsResponse) result).getSettings();
                    callback.onLoaded(settings);
                } else {
                    // A null result calls neither callback, so the caller never hears back for
                    // that request.
                    if(callback != null && result != null)
                        callback.onFailure(result.message);
                }
            }
        });
    }

    public void saveSettings(String jsonData, final SettingsCallback callback)
    {
        NetworkClient.getInstance().postDomSettings(new JsonPostRequest(Endpoint.SETNOTIFICATIONSETTINGS, jsonData), new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                // Any other response type, or a Failure status, counts as a failure and passes on
                // the result's message.
                if(result != null && result instanceof DomSettingsPostResponse && result.status != ResultStatus.Failure)
                {
                    // The success callback always gets the fixed text "Success", not a message
                    // from the server.
                    callback.onSuccess("Success");
                }
                else
                {
                    if(callback != null && result != null)
                        callback.onFailure(result.message);
                }
            }

        });
    }
}
