/*
 * Maps the two methods the identity requests use onto Volley's integer method codes, which
 * ApiRequest.getMethod returns.
 */
package app.iam;

import com.android.volley.Request;

/**
 * HTTP methods of the identity service requests, each with the method code Volley expects.
 */
public enum HttpMethod {
	GET(Request.Method.GET),
	POST(Request.Method.POST);

	private final int value;

	HttpMethod(final int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
