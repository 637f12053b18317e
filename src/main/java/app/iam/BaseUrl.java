package app.iam;

public enum BaseUrl {

	IAM_BASE("https://login.example");

	private final String baseUrl;

	BaseUrl(final String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getBaseUrl() {
		// The identity service; a setting points it at another address.
		return com.honeywell.aero.godirectnetwork.util.PreferencesUtil.getAppString("com.honeywell.aero.godirectnetwork.iam.url_base", baseUrl);
	}

	/**
	 * Adds no separator, so the endpoint path must supply any leading slash.
	 */
	public String buildUrl(final Endpoint endpoint) {
		return getBaseUrl() + endpoint.getPath();
	}

}
