/*
 * One shared client matches each cloud call to a fresh response object of a fixed type and hands
 * both to send. send registers a callback with RequestManager. When the reply arrives, send either
 * records the error on the result or lets the result parse the body, then passes that same object
 * to the caller's ApiCallback. The public methods return at once, and results arrive only through
 * the callback.
 */
package com.honeywell.aero.godirectnetwork.api.endpoints;

import com.honeywell.aero.godirectnetwork.api.core.ApiCallback;
import com.honeywell.aero.godirectnetwork.api.core.ApiRequest;
import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.ErrorType;
import com.honeywell.aero.godirectnetwork.api.core.RequestManager;
import com.honeywell.aero.godirectnetwork.api.core.ResponseCallback;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;

/**
 * Sends cloud API requests through RequestManager and turns each reply into the endpoint's
 * response class for the caller's ApiCallback.
 */
public class NetworkClient {

    /**
     * Created when the class loads; with the private constructor, this is the only instance.
     */
    private static final NetworkClient instance = new NetworkClient();

    private NetworkClient() {
    }

    public static NetworkClient getInstance() {
        return instance;
    }

    /**
     * The connected devices of an aircraft. Any error gives Failure with the message; otherwise
     * GetDeviceQosResponse decides the status from the body.
     */
    public void fetchCachedDocuments(QueryRequest request, final ApiCallback callback) {
        // A new response object for every call keeps the results of overlapping requests apart.
        send(request, new GetDeviceQosResponse(), callback, false);
    }

    /** The router QoS data and connection history of the tails. */
    public void fetchAlerts(QueryRequest request, ApiCallback callback) {
        send(request, new GetFleetQosResponse(), callback, false);
    }

    /** The flight data and positions of the tails. */
    public void fetchAircraftLocations(QueryRequest request, ApiCallback callback) {
        send(request, new GetAircraftLocationResponse(), callback, false);
    }

    /** The tails the user may see; a failed request is sent once more before the failure is given. */
    public void fetchWithTokenRetry(QueryRequest request, ApiCallback callback) {
        // Only this method passes retry true. Every other call reports its first error directly.
        send(request, new GetAssociatedTailsResponse(), callback, true);
    }

    /** The flight path of a flight. */
    public void fetchStatusCheck(QueryRequest request, ApiCallback callback) {
        send(request, new GetFlightPathResponse(), callback, false);
    }

    /** The user's notification settings. */
    public void fetchFleetStatus(QueryRequest request, ApiCallback callback) {
        send(request, new GetDomNotificationSettingsResponse(), callback, false);
    }

    /** Saves the user's notification settings. */
    public void postDomSettings(JsonPostRequest request, ApiCallback callback) {
        send(request, new DomSettingsPostResponse(), callback, false);
    }

    /** The subscription plans and their usage. */
    public void fetchSettings(QueryRequest request, ApiCallback callback) {
        send(request, new GetSubscriptionPlansResponse(), callback, false);
    }

    /** The data usage by application category. */
    public void fetchDataUsage(QueryRequest request, ApiCallback callback) {
        send(request, new AppCategoryUsageResponse(), callback, false);
    }

    /** The data used during a flight. */
    public void fetchAnalytics(QueryRequest request, ApiCallback callback) {
        send(request, new AnalyticsResponse(), callback, false);
    }

    /** Sends the device's push token. */
    public void fetchUserProfile(QueryRequest request, ApiCallback callback) {
        send(request, new StatusResponse(), callback, false);
    }

    /**
     * Any error gives Failure with the message; otherwise the result decides the status from the
     * body, and a parse that leaves it unset counts as success.
     */
    private void send(final ApiRequest request, final ApiResult result, final ApiCallback callback, final boolean retry) {
        // The reply arrives later through the anonymous callback, which captures request, result,
        // callback and retry.
        RequestManager.getInstance().request(request, new ResponseCallback() {
            @Override
            public void onComplete(String response, String message, ErrorType errorType) {
                // The resend passes retry false, so an error on the second try is reported: at
                // most two sends. The same result object and request are reused.
                if (errorType != null && retry) {
                    send(request, result, callback, false);
                    return;
                }
                // With a null callback the reply is dropped without parsing. Parse side effects,
                // such as the FleetStore updates of GetAircraftLocationResponse, then do not
                // happen.
                if (callback != null) {
                    if (errorType != null) {
                        // message comes from RequestManager. The body is not parsed on error, so
                        // the result's data fields keep whatever they held.
                        result.status = ResultStatus.Failure;
                        result.message = message;
                    } else {
                        result.status = result.parse(response);
                        // Example: a parse that returns null still reaches the caller as Succeed,
                        // with whatever fields it set.
                        if (result.status == null) {
                            result.status = ResultStatus.Succeed;
                        }
                    }
                    callback.onResult(result);
                }
            }
        });
    }
}
