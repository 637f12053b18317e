package app.iam;

public enum BaseUrl {

	IAM_BASE("https://login.example");

	private final String baseUrl;

	BaseUrl(final String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	/**
	 * Adds no separator, so the endpoint path must supply any leading slash.
	 */
	public String buildUrl(final Endpoint endpoint) {
		return getBaseUrl() + endpoint.getPath();
	}

}
