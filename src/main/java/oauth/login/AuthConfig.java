/*
 * Holds fixed OAuth client settings and builds the authorization and logout URLs on the IAM base
 * address from them.
 */
package oauth.login;

import app.iam.BaseUrl;

public class AuthConfig {
    private String clientId;
    private String state;
    private String redirectUri;
    private String postLogoutRedirectUri;

    public AuthConfig(String clientId, String state, String redirectUri, String postLogoutRedirectUri) {
        this.clientId = clientId;
        this.state = state;
        this.redirectUri = redirectUri;
        this.postLogoutRedirectUri = postLogoutRedirectUri;
    }

    public String getClientId() {
        return clientId;
    }

    public String buildLogoutUrl(String idToken) {
        // Values are joined without URL-encoding, so the id token, the redirect URI and the state
        // must already be valid query-string text.
        return BaseUrl.IAM_BASE.getBaseUrl() + "/oauth2/sessions/logout?id_token_hint="
                + idToken + "&post_logout_redirect_uri=" + getPostLogoutRedirectUri()
                + "&state=" + getState();
    }

    public String getState() {
        return state;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public String buildAuthUrl() {
        // This state is what AuthWebViewClient compares with the state returned on the redirect,
        // and the redirect URI is the prefix it watches for.
        return BaseUrl.IAM_BASE.getBaseUrl() + "/oauth2/auth?client_id="
                + getClientId() + "&response_type=code&state=" + getState()
                + "&customer_hint=examplecorp&scope=openid+offline+customersub&redirect_uri=" + getRedirectUri();
    }

    public String getPostLogoutRedirectUri() {
        return postLogoutRedirectUri;
    }
}
