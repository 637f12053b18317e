package com.honeywell.aero.godirectnetwork.api.core;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.util.MyApplication;

import java.io.UnsupportedEncodingException;

/**
 * Turns a Volley failure into a user message, an ErrorType and an optional reason, then passes
 * them to the ResponseCallback. Branch order matters: redirect codes are caught first, then
 * per-endpoint status codes, then generic error classes.
 */
class ApiErrorListener implements Response.ErrorListener {

    private final ResponseCallback callback;
    private final String url;

    public ApiErrorListener(final ResponseCallback callback, final String url) {
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // An empty msg and reason stay empty when a branch sets nothing, as with a 401 whose body
        // is null.
        String msg = "";
        String reason = "";
        ErrorType errorType = ErrorType.NetworkError;
        // This must come before the NetworkError check, because Volley's NoConnectionError is a
        // subclass of NetworkError.
        if (error instanceof NoConnectionError) {
            msg = MyApplication.getInstance().getApplicationContext().getString(R.string.no_internet);
        } else if ((error.networkResponse != null) && (error.networkResponse.statusCode == 303
                || error.networkResponse.statusCode == 302
                || error.networkResponse.statusCode == 301
                || error.networkResponse.statusCode == 307)) {
            // Redirect status codes
            errorType = ErrorType.Redirection;
        } else if ((url.contains(Endpoint.GDR_USERMANAGER_UPDATE.getPath()) || url.contains(Endpoint.GDR_USERMANAGER_ADD.getPath()))
                && error.networkResponse != null && error.networkResponse.statusCode == 401) {
            // With a null body the branch is still taken, but the type stays NetworkError and msg
            // stays empty.
            if (error.networkResponse.data != null) {
                errorType = ErrorType.AuthFailureError;
                msg = MyApplication.getInstance().getApplicationContext().getString(R.string.auth_failure);
            }
        } else if (url.contains(Endpoint.ROUTER_CONTROL.getPath()) && error.networkResponse != null && error.networkResponse.statusCode == 500) {
            if (error.networkResponse.data != null) {
                try {
                    errorType = ErrorType.AuthFailureError;
                    msg = MyApplication.getInstance().getApplicationContext().getString(R.string.auth_failure);
                    // Only this branch fills reason, which travels as the callback's first
                    // argument. Example: a 500 body of bytes "denied" gives reason "denied", type
                    // AuthFailureError.
                    reason = new String(error.networkResponse.data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else if ((url.contains(Endpoint.GDR_DEVICES_AUTH.getPath())) && error.networkResponse != null && error.networkResponse.statusCode == 400) {
            if (error.networkResponse.data != null) {
                errorType = ErrorType.AuthFailureError;
                msg = MyApplication.getInstance().getApplicationContext().getString(R.string.auth_failure);
            }
        } else if (error instanceof NetworkError) {
            msg = MyApplication.getInstance().getApplicationContext().getString(R.string.no_internet);
        } else if (error instanceof ServerError) {
            msg = "The server could not be found. Please try again after some time!!";
        } else if (error instanceof AuthFailureError) {
            msg = MyApplication.getInstance().getApplicationContext().getString(R.string.no_internet);
        } else if (error instanceof ParseError) {
            msg = "Parsing error! Please try again after some time!!";
        } else if (error instanceof TimeoutError) {
            msg = "Connection TimeOut! Please check your internet connection.";
        } else {
            // Fallback for any other VolleyError; this may be null.
            msg = error.getLocalizedMessage();
        }
        if (callback != null) {
            // A failure always carries a non-null ErrorType, while success passes null. That is
            // how receivers tell the two apart.
            callback.onComplete(reason, msg, errorType);
        }

        VolleyLog.e("url '%s', error (%s), message: '%s'", url, error, msg);
    }
}
