/*
 * Builds Volley StringRequests from an ApiRequest and queues them on the app-wide request queue.
 * Replies go to a ResponseCallback: onComplete(body, null, null) on success, or through
 * ApiErrorListener on failure. The public entry points differ only in their retry policy.
 */
package com.honeywell.aero.godirectnetwork.api.core;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.honeywell.aero.godirectnetwork.util.MyApplication;

import java.util.Map;

public class RequestManager {
    private static final RequestManager instance = new RequestManager();

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        return instance;
    }


    private void send(final ApiRequest apiRequest, final ResponseCallback callback, String url, DefaultRetryPolicy retryPolicy) {
        // A null or empty url falls back to the request's own URL.
        String url1 = TextUtils.isEmpty(url) ? apiRequest.getUrl() : url;

        // Letters and the listed characters pass through, including '%' so existing escapes are
        // not encoded twice. Others are escaped: "?a=b c" becomes "?a=b%20c".
        url = Uri.encode(url1, "@#&=*+-_.,:!?()/~'%");
        final String urlToLog = url;
        Request<String> request = new StringRequest(apiRequest.getMethod(), url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (callback != null) {
                    callback.onComplete(response, null, null);
                }
            }
        }, new ApiErrorListener(callback, urlToLog)) {

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response);
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                if (apiRequest.getBody() != null) {
                    // getBytes() uses the platform default charset, which is UTF-8 on Android.
                    return apiRequest.getBody().getBytes();
                }
                // Volley's default body form-encodes getParams(), so params are only sent when no
                // body is set.
                return super.getBody();
            }

            @Override
            public String getBodyContentType() {
                return apiRequest.getBodyContentType();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                if (apiRequest.getHeaders() != null) {
                    return apiRequest.getHeaders();
                }
                return super.getHeaders();
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                if (apiRequest.getParams() != null) {
                    return apiRequest.getParams();
                }
                return super.getParams();
            }

        };

        if (retryPolicy == null) {
            // Default policy: a 20000 ms timeout with 2 retries and backoff 1.0, so up to three
            // attempts of 20 s each.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 2, 1.0f));
        } else {
            request.setRetryPolicy(retryPolicy);
        }

        // Volley delivers the callbacks after the network work finishes, so callers must not
        // expect a result before this returns.
        MyApplication.getInstance().addToRequestQueue(request);
    }

    public void request(final ApiRequest apiRequest, final ResponseCallback callback) {
        send(apiRequest, callback, null, null);
    }

    public void requestWithoutRetry(final ApiRequest apiRequest, final ResponseCallback callback) {
        // Zero retries means a single attempt that times out after 10 s.
        send(apiRequest, callback, null, new DefaultRetryPolicy(10000, 0, 1f));
    }

}
