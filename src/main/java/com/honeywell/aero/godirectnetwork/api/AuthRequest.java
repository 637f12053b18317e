/*
 * Builds the POST request to the auth endpoint and sends a fixed username, a password and an empty
 * submit field as form parameters. The no-argument constructor gets the password from the key
 * manager, keyed by the database that the network-name holder reports, while the other constructor
 * takes the password from its caller. getHeaders passes on the base headers only when the URL
 * contains the auth path.
 */
package com.honeywell.aero.godirectnetwork.api;

import com.honeywell.aero.godirectnetwork.api.core.Endpoint;
import com.honeywell.aero.godirectnetwork.api.core.HttpMethod;
import com.honeywell.aero.godirectnetwork.bottomtabs.NetworkNameHolder;
import com.honeywell.aero.godirectnetwork.util.EncryptionKeyManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends Auth Request
 */

public class AuthRequest extends BaseRequest {

    /**
     * Starts as an empty string, but both constructors overwrite it; the second constructor stores
     * whatever it is given, null included.
     */
    private String password = "";

    public AuthRequest() {
        super(Endpoint.GDR_AUTH, HttpMethod.POST);
        EncryptionKeyManager keyManager = EncryptionKeyManager.getInstance();
        // The key is read once, when the request is built, so a later change of the held database
        // does not change this request.
        password = keyManager.getEncryptionKey(NetworkNameHolder.getDatabase());
    }

    public AuthRequest(String password) {
        super(Endpoint.GDR_AUTH,HttpMethod.POST);

        this.password = password;
    }

    private String getPassword() { return password; }
    private String getUsername() { return "admin";}

    @Override
    public String getUrl() {
        return super.getUrl();
    }

    /**
     * Only when auth is called then we need this header
     */
    @Override
    public Map<String, String> getHeaders() {
        String url = getUrl();

        // getUrl returns the base URL unchanged, so this depends on the base URL for GDR_AUTH
        // containing that endpoint's path; if it does not, null is returned instead of a header
        // map.
        if (url.contains(Endpoint.GDR_AUTH.getPath())) {
            return super.getHeaders();
        }

        return null;
    }

    /**
     * Uses Username and Encryption key
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> postParams = new HashMap<String, String>();
        String username = getUsername();
        String password = getPassword();
        postParams.put("username", username);
        postParams.put("password", password);
        // The submit field is always sent, with an empty value.
        postParams.put("submit", "");
        return postParams;
    }
}
