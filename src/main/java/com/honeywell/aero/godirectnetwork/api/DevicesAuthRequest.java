/*
 * Builds a POST to the router's device auth endpoint. Its body is JSON with a fixed admin user
 * name and the given password, and the cookie headers are added only when the URL lies under the
 * auth path.
 */
package com.honeywell.aero.godirectnetwork.api;

import java.util.Map;

import org.json.JSONObject;

import com.honeywell.aero.godirectnetwork.api.core.Endpoint;
import com.honeywell.aero.godirectnetwork.api.core.HttpMethod;

/**
 * Posts fixed admin credentials as a JSON body built by hand.
 */
public class DevicesAuthRequest extends BaseRequest {
    private String password = "";

    public DevicesAuthRequest(String password) {
        super(Endpoint.GDR_DEVICES_AUTH, HttpMethod.POST);
        this.password = password;
    }


    private String getPassword() {
        return this.password;
    }

    /**
     * Example: the password a"b gives {"username":"admin","password": "a\"b"}.
     */
    private String buildBody() {

        // JSONObject.quote adds the surrounding quotes and escapes quotes and backslashes, so the
        // password cannot break the JSON.
        return "{\"username\":\"admin\",\"password\": " + JSONObject.quote(getPassword()) + "}";
    }

    @Override
    public String getUrl() {
        // Returns the inherited URL unchanged, that is the host's URL for GDR_DEVICES_AUTH;
        // getHeaders checks it for the GDR_AUTH path.
        return super.getUrl();
    }

    @Override
    public String getBody() {
        // The body is built anew on each call from the password stored at construction.
        return buildBody();
    }

    @Override
    public Map<String, String> getHeaders() {
        // Headers are sent only when the URL contains the GDR_AUTH path; otherwise null is
        // returned.
        if (getUrl().contains(Endpoint.GDR_AUTH.getPath())) {
            return super.getHeaders();
        }
        return null;
    }


}
