/*
 * Sends HTTP requests through Volley using one shared instance. withQueue must be called first,
 * because it stores the queue that send adds every request to. send builds a StringRequest whose
 * body, content type, params and headers are read from the ApiRequest. A success goes to the
 * callback with a null error, and a failure goes through VolleyErrorListener.
 */
package app.iam;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

public class RequestSender {

	private static final RequestSender INSTANCE = new RequestSender();
	private RequestQueue requestQueue;

	private RequestSender() {
	}

	/**
	 * Each call replaces the queue on the single shared instance, so the last queue given is used
	 * by all later sends.
	 */
	public static RequestSender withQueue(RequestQueue requestQueue) {
		INSTANCE.requestQueue = requestQueue;
		return INSTANCE;
	}

	private void send(final ApiRequest apiRequest, final ResponseCallback callback, final String GDAurl, final DefaultRetryPolicy retryPolicy) {
		// A non-empty override URL replaces the request's own URL; the public send passes null, so
		// it always uses the request's URL.
		String url = TextUtils.isEmpty(GDAurl) ? apiRequest.getUrl() : GDAurl;
		// The allowed set keeps URL delimiters and existing percent escapes as they are, so only
		// other characters, such as spaces, get percent-encoded.
		url = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
		Request<String> request = new StringRequest(apiRequest.getMethod(), url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (callback != null) {
					callback.onResponse(response, null, null);
				}
			}
		}, new VolleyErrorListener(callback, url)) {

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				return super.parseNetworkResponse(response);
			}

			@Override
			public byte[] getBody() throws AuthFailureError {
				return apiRequest.getBody() != null ? apiRequest.getBody().getBytes() : super.getBody();
			}

			@Override
			public String getBodyContentType() {
				return apiRequest.getContentType();
			}

			@Override
			public Map<String, String> getParams() throws AuthFailureError {
				return apiRequest.getParams() != null ? apiRequest.getParams() : super.getParams();
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return apiRequest.getHeaders() != null ? apiRequest.getHeaders() : super.getHeaders();
			}
		};


		// The default allows a 20000 ms timeout and 2 retries with multiplier 1.0, so each of up
		// to three attempts waits 20 s.
		if (retryPolicy == null) {
			request.setRetryPolicy(new DefaultRetryPolicy(
					20000,
					2,
					1.0F));
		} else {
			request.setRetryPolicy(retryPolicy);
		}

		INSTANCE.requestQueue.add(request);

	}

	public void send(final ApiRequest apiRequest, final ResponseCallback callback) {
		this.send(apiRequest, callback, null, null);
	}
}
