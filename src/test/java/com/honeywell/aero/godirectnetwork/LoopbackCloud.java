/*
 * Brings up the cloud and identity services in process and points the app's cloud and identity URL
 * settings at them. start() mounts them on the aircraft devices through mountOn() when
 * LoopbackAircraft has already started those devices, and starts them on their own otherwise, so
 * LoopbackAircraft.start() must come first for the shared port to be used. signInAsDom() calls the
 * running services, so it needs start() to have run, and it leaves a DOM user and its token in
 * UserSession.
 */
package com.honeywell.aero.godirectnetwork;

import com.honeywell.aero.godirectnetwork.domLogin.DomLoginData;
import com.honeywell.aero.godirectnetwork.onboarding.login.LoginOption;
import com.honeywell.aero.godirectnetwork.util.PreferencesUtil;
import com.honeywell.aero.godirectnetwork.util.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import cloud.CloudServices;
import oauth.api.AccessToken;

/**
 * Test helper: runs the identity and cloud API stand-ins (stubs/cloud) on this machine's loopback,
 * in this JVM (on the aircraft devices' HTTPS port when LoopbackAircraft runs them, else on their
 * own), and points the app's cloud and identity settings at them. start() in @Before, stop() in
 * @After; signInAsDom() leaves the session as the maintenance manager's sign-in leaves it.
 */
public final class LoopbackCloud {

    /** The data file's maintenance manager. */
    public static final String USER = "dom@example.com";
    public static final String PASSWORD = "fleet-pass";
    public static final String HONEYWELL_ID = "hid-1001";

    /**
     * Null until start() and again after stop(); signInAsDom() uses it without a null check.
     */
    private static CloudServices services;

    private LoopbackCloud() {
    }

    public static CloudServices start() throws IOException {
        // Stopping any earlier instance first keeps two sets of services from running at once.
        stop();
        services = new CloudServices();
        if (LoopbackAircraft.devices() != null) {
            services.mountOn(LoopbackAircraft.devices());
        } else {
            services.start();
        }
        // The URL settings are written only after the services are up, whichever of the two ways
        // they were started.
        PreferencesUtil.setAppString(CloudServices.CLOUD_URL_SETTING, CloudServices.CLOUD_URL);
        PreferencesUtil.setAppString(CloudServices.IAM_URL_SETTING, CloudServices.IAM_URL);
        return services;
    }

    public static void stop() {
        if (services != null) {
            services.stop();
            services = null;
        }
    }

    /** Signs the data file's maintenance manager in at the identity stand-in and keeps the session. */
    public static AccessToken signInAsDom() throws JSONException {
        // An authorization code is issued for the fixed user and password and then exchanged for a
        // token response; each field is read as a string, so a missing field makes getString throw
        // JSONException before the session is touched.
        JSONObject tokens = services.identity().exchange(services.identity().issueCode(USER, PASSWORD));
        AccessToken token = new AccessToken(tokens.getString("access_token"), tokens.getString("expires_in"),
                tokens.getString("id_token"), tokens.getString("refresh_token"), tokens.getString("scope"),
                tokens.getString("token_type"));
        DomLoginData user = new DomLoginData();
        user.setLoginType(LoginOption.DOM);
        // The user's token field holds HONEYWELL_ID, not the access token; the access token goes
        // to the session separately through setConnection.
        user.setToken(HONEYWELL_ID);
        user.setUserName("Dana Example");
        user.setEmail(USER);
        UserSession.instance.setUser(user);
        UserSession.instance.setConnection(token);
        return token;
    }
}
