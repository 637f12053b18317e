/*
 * Subclasses override only the getters they need. The defaults send no body, headers or parameters
 * and use the form content type. Every URL joins the base URL, held at IAM_BASE until setBaseUrl
 * is called, with the endpoint fixed at construction. The method is stored as an enum and turned
 * into Volley's integer code only when getMethod asks for it.
 */
package app.iam;

import java.util.Map;

/**
 * What RequestSender needs to send one identity service request: the method, the URL built from
 * the base URL and the endpoint, and the body, content type, headers and form parameters.
 */
public abstract class ApiRequest {

	private final Endpoint endpoint;
	private final HttpMethod method;
	/**
	 * Read on every getUrl call, so calling setBaseUrl after construction changes all later URLs
	 * of this request.
	 */
	private BaseUrl baseUrl = BaseUrl.IAM_BASE;

	public ApiRequest(final Endpoint endpoint, final HttpMethod method) {
		this.endpoint = endpoint;
		this.method = method;
	}

	public BaseUrl getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(final BaseUrl baseUrl) {
		this.baseUrl = baseUrl;
	}

	public Endpoint getEndpoint() {
		return endpoint;
	}

	/**
	 * The Volley method code.
	 */
	public int getMethod() {
		return method.getValue();
	}

	public String getUrl() {
		// Built anew on each call from the current base URL and the endpoint; nothing is cached.
		return baseUrl.buildUrl(endpoint);
	}

	/**
	 * Null sends the form parameters, if any, as the body.
	 */
	public String getBody() {
		return null;
	}

	public String getContentType() {
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	public Map<String, String> getHeaders() {
		return null;
	}

	public Map<String, String> getParams() {
		return null;
	}
}
