/*
 * Turns a Volley failure into a user-facing message and an ErrorType. It passes both to the
 * callback with a null response, then logs the message. Every branch except redirection keeps the
 * NetworkError type, so callers must tell failures apart by the message. The URL passed to the
 * constructor is not kept.
 */
package app.iam;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

class VolleyErrorListener implements Response.ErrorListener {
	private final ResponseCallback callback;

	public VolleyErrorListener(ResponseCallback callback, String apiRequestUrl) {

		this.callback = callback;
	}

	@Override
	public void onErrorResponse(VolleyError volleyError) {

		String errorMessage;
		// This is the default type; only the redirect branch changes it.
		ErrorType errorType = ErrorType.NetworkError;

		// This check runs before the redirect test, so a missing connection is always reported as
		// "No Internet".
		if (volleyError instanceof NoConnectionError) {
			errorMessage = "No Internet";
		} else if (volleyError.networkResponse != null && (volleyError.networkResponse.statusCode == 303 ||
				volleyError.networkResponse.statusCode == 302 || volleyError.networkResponse.statusCode == 301 || volleyError.networkResponse.statusCode == 307)) {
			// A redirect gives an empty message. The 301, 302, 303 and 307 status test comes
			// before the class checks, so it wins whatever the error subclass is.
			errorMessage = "";
			errorType = ErrorType.Redirection;
		} else if (volleyError instanceof NetworkError) {
			errorMessage = "No Internet";
		} else if (volleyError instanceof ServerError) {
			errorMessage = "The server could not be found. Please try again after some time!!";
		} else if (volleyError instanceof AuthFailureError) {
			errorMessage = "No Internet";
		} else if (volleyError instanceof ParseError) {
			errorMessage = "Parsing error! Please try again after some time!!";
		} else if (volleyError instanceof TimeoutError) {
			errorMessage = "Connection TimeOut! Please check your internet connection.";
		} else {
			// Other errors fall back to the exception's own localized message, which may be null.
			errorMessage = volleyError.getLocalizedMessage();
		}

		if (callback != null) {
			callback.onResponse(null, errorMessage, errorType);
		}
		// The message is logged even when there is no callback.
		VolleyLog.e("Error is ", errorMessage);
	}
}
