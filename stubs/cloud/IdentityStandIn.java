// Stands in for the identity service that the maintenance manager signs in through (app.iam.BaseUrl,
// oauth.*): the authorize page that the app's WebView opens (GET /oauth2/auth, a sign-in form;
// POST /oauth2/auth checks the user and redirects to the client's redirect URI with a one-time code
// and the state), the token exchange (POST /oauth2/token: an unknown or used code is refused with
// 400), the user info for a bearer token (GET /userinfo), and the logout page
// (GET /oauth2/sessions/logout: ends the session of the ID token and redirects to the client's
// post-logout URI with the state). Its users and clients come from the data file (fleet.json).
// The cloud API stand-in asks it whether an access token is one it issued and not signed out.
package cloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import aircraft.HttpEndpoint;

import static aircraft.HttpEndpoint.escape;
import static aircraft.HttpEndpoint.parameters;
import static aircraft.HttpEndpoint.query;
import static aircraft.HttpEndpoint.redirect;
import static aircraft.HttpEndpoint.reply;

public class IdentityStandIn implements HttpEndpoint.Handler {

    private final JSONArray clients;
    private final JSONArray users;
    /** code -> user, until exchanged. */
    private final Map<String, JSONObject> codes = new HashMap<>();
    /** access token -> user, while signed in. */
    private final Map<String, JSONObject> accessTokens = new HashMap<>();
    /** ID token -> its access token. */
    private final Map<String, String> idTokens = new HashMap<>();

    public IdentityStandIn(JSONObject data) throws JSONException {
        clients = data.getJSONArray("clients");
        users = data.getJSONArray("users");
    }

    /** The user signed in with this access token, or null (unknown or signed out). */
    public synchronized JSONObject userOf(String accessToken) {
        return accessToken == null ? null : accessTokens.get(accessToken);
    }

    /** A code for the user, as the authorize page gives after a right password; null for an unknown user. */
    public synchronized String issueCode(String username, String password) {
        JSONObject user = find(users, "username", username);
        if (user == null || !user.optString("password").equals(password)) {
            return null;
        }
        String code = UUID.randomUUID().toString();
        codes.put(code, user);
        return code;
    }

    /** The token reply for a code, which is used up; null for an unknown code. */
    public synchronized JSONObject exchange(String code) throws JSONException {
        // Only the code is checked here. Unlike an OAuth 2.0 token endpoint, the grant type,
        // client and redirect URI are not checked, and the refresh token is never recorded.
        JSONObject user = code == null ? null : codes.remove(code);
        if (user == null) {
            return null;
        }
        String access = "at-" + UUID.randomUUID();
        String id = "id-" + UUID.randomUUID();
        accessTokens.put(access, user);
        idTokens.put(id, access);
        // expires_in is sent as a JSON string rather than a number. The access token never expires
        // here, only at logout.
        return new JSONObject().put("access_token", access).put("token_type", "Bearer").put("id_token", id)
                .put("scope", "openid offline customersub").put("refresh_token", "rt-" + UUID.randomUUID())
                .put("expires_in", "3600");
    }

    @Override
    public void handle(HttpEndpoint.Exchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/oauth2/auth")) {
                authorize(exchange);
            } else if (path.equals("/oauth2/token") && exchange.getRequestMethod().equals("POST")) {
                JSONObject tokens = exchange(parameters(HttpEndpoint.body(exchange)).get("code"));
                if (tokens == null) {
                    reply(exchange, 400, "application/json", "{\"error\":\"invalid_grant\"}");
                } else {
                    reply(exchange, 200, "application/json", tokens.toString());
                }
            } else if (path.equals("/userinfo")) {
                String authorization = exchange.header("Authorization");
                JSONObject user = userOf(authorization.startsWith("Bearer ") ? authorization.substring(7) : null);
                if (user == null) {
                    reply(exchange, 401, "application/json", "{\"error\":\"invalid_token\"}");
                } else {
                    reply(exchange, 200, "application/json", new JSONObject().put("avatar", "").put("customer", user.getString("customer"))
                            .put("customer_sub", user.getString("customer_sub")).put("family_name", user.getString("family_name"))
                            .put("given_name", user.getString("given_name")).put("name", user.getString("name"))
                            .put("preferred_username", user.getString("username")).put("sid", "sid-" + user.getString("sub"))
                            .put("sub", user.getString("sub")).toString());
                }
            } else if (path.equals("/oauth2/sessions/logout")) {
                logout(exchange);
            } else {
                reply(exchange, 404, "text/html", "<html><body>Not found</body></html>");
            }
        } catch (JSONException e) {
            reply(exchange, 500, "text/plain", e.toString());
        }
    }

    /** GET shows the sign-in form; POST checks it and redirects with a code. */
    private void authorize(HttpEndpoint.Exchange exchange) throws JSONException {
        boolean post = exchange.getRequestMethod().equals("POST");
        Map<String, String> form = post ? parameters(HttpEndpoint.body(exchange)) : query(exchange);
        JSONObject client = find(clients, "clientId", form.get("client_id"));
        String redirectUri = form.getOrDefault("redirect_uri", "");
        // Unlike an OAuth 2.0 authorize endpoint, response_type and scope are never checked. Only
        // the client and its one redirect URI are checked.
        if (client == null || !client.getString("redirectUri").equals(redirectUri)) {
            reply(exchange, 400, "text/html", "<html><body>Unknown client or redirect URI</body></html>");
            return;
        }
        String code = post ? issueCode(form.get("username"), form.get("password")) : null;
        if (code != null) {
            redirect(exchange, redirectUri + "?code=" + code + "&state=" + form.getOrDefault("state", ""));
            return;
        }
        StringBuilder page = new StringBuilder("<html><body><h1>Sign in</h1>")
                .append(post ? "<p id=\"error\">Wrong user name or password</p>" : "")
                .append("<form method=\"post\" action=\"/oauth2/auth\">");
        for (String name : new String[]{"client_id", "redirect_uri", "state"}) {
            page.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"")
                    .append(escape(form.getOrDefault(name, ""))).append("\">");
        }
        page.append("<input name=\"username\"><input name=\"password\" type=\"password\">")
                .append("<button type=\"submit\">Sign in</button></form></body></html>");
        reply(exchange, post ? 401 : 200, "text/html", page.toString());
    }

    private void logout(HttpEndpoint.Exchange exchange) throws JSONException {
        Map<String, String> query = query(exchange);
        String target = query.getOrDefault("post_logout_redirect_uri", "");
        boolean known = false;
        for (int i = 0; i < clients.length(); i++) {
            known |= clients.getJSONObject(i).getString("postLogoutRedirectUri").equals(target);
        }
        if (!known) {
            reply(exchange, 400, "text/html", "<html><body>Unknown post-logout URI</body></html>");
            return;
        }
        synchronized (this) {
            String access = idTokens.remove(query.getOrDefault("id_token_hint", ""));
            if (access != null) {
                accessTokens.remove(access);
            }
        }
        redirect(exchange, target + "?state=" + query.getOrDefault("state", ""));
    }

    static JSONObject find(JSONArray array, String key, String value) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null && item.optString(key).equals(value)) {
                return item;
            }
        }
        return null;
    }
}
