/*
 * Immutable holder of the token fields. Only the access token and the ID token have getters, so
 * expires, refreshToken, scope and tokenType are kept but never read through this class.
 */
package oauth.api;

/**
 * The tokens the identity service returns for a signed-in user.
 */
public class AccessToken {
    private final String accessToken;
    private final String expires;
    private final String idToken;
    private final String refreshToken;
    private final String scope;
    private final String tokenType;

    public AccessToken(String accessToken, String expires, String idToken, String refreshToken, String scope, String tokenType) {
        this.accessToken = accessToken;
        this.expires = expires;
        this.idToken = idToken;
        this.refreshToken = refreshToken;
        this.scope = scope;
        this.tokenType = tokenType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * The ID token, sent as id_token_hint when signing out.
     */
    public String getTokenValue() {
        // Despite the getter's name, this returns the ID token, not the access token.
        return idToken;
    }
}
