/*
 * Parses a token endpoint's JSON reply into an AccessToken and records in the inherited status
 * whether parsing succeeded.
 */
package oauth.api;

import app.iam.ResultBase;
import app.iam.ResultStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenResponse extends ResultBase {
    /**
     * Stays null unless parse succeeds.
     */
    public AccessToken token = null;

    public ResultStatus parse(String body) {
        try {
            JSONObject json_body = new JSONObject(body);
            // Every field, including expires_in, is a required key; if any key is absent,
            // JSONException is thrown before the token is built.
            String accessToken = json_body.getString("access_token");
            String tokenType = json_body.getString("token_type");
            String idToken = json_body.getString("id_token");
            String scope = json_body.getString("scope");
            String refreshToken = json_body.getString("refresh_token");
            String expires = json_body.getString("expires_in");

            this.token = new AccessToken(
                    accessToken,
                    expires,
                    idToken,
                    refreshToken,
                    scope,
                    tokenType);
            this.status = ResultStatus.Succeed;
        } catch (JSONException ex) {
            // Malformed JSON or a missing field yields InvalidResponse, and no token is built.
            this.status = ResultStatus.InvalidResponse;
        }

        return this.status;
    }
}
