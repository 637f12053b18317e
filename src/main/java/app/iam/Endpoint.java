/*
 * Fixed paths that are appended to the identity service base address to form request URLs; the
 * access-token and refresh-token constants share one path.
 */
package app.iam;

public enum Endpoint {
	REQUESTIAMACCESSTOKEN("/oauth2/token"),
	REQUESTIAMLOGINSESSION("/oauth2/auth"),
	REQUESTIAMUSERINFO("/userinfo"),
	REQUESTIAMREFRESHTOKEN("/oauth2/token"),
	requestIAMLogOutSession("/oauth2/sessions/logout"),
	GDA_URL("connectivity.example/networkcheck.html");

	private final String path;

	Endpoint(final String path) {
		this.path = path;
	}

	public String getPath() {
		return this.path;
	}


}
