/*
 * Drives the DOM sign-in screen under Robolectric. Each test builds DomLoginActivity, reads the
 * authorize URL its WebView loaded during setup, and hands a redirect back through the page's
 * WebViewClient. The success path gets that redirect by posting the sign-in form itself through
 * signIn. The refusal path forges a redirect from the authorize URL's own redirect_uri and state.
 * startServices must run before any activity is built, and stopServices stops the two loopback
 * services in the reverse of their start order.
 */
package com.honeywell.aero.godirectnetwork.domLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.provider.Settings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.honeywell.aero.godirectnetwork.LoopbackAircraft;
import com.honeywell.aero.godirectnetwork.LoopbackCloud;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.fleetscreen.FleetViewActivity;
import com.honeywell.aero.godirectnetwork.onboarding.login.LoginOption;
import com.honeywell.aero.godirectnetwork.util.MessageDialog;
import com.honeywell.aero.godirectnetwork.util.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The maintenance manager's sign-in at the identity stand-in, to the fleet. */
@RunWith(RobolectricTestRunner.class)
public class DomLoginTest {

    @Before
    public void startServices() throws Exception {
        // Clearing the shared UserSession singleton first keeps a user left by an earlier test
        // from satisfying the session checks in signInLeadsToTheFleet.
        UserSession.instance.clearUser();
        LoopbackAircraft.start();
        LoopbackCloud.start();
        // A device has an ID, which the sign-in sends as its state.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c1e7b3d4a60");
    }

    @After
    public void stopServices() {
        LoopbackCloud.stop();
        LoopbackAircraft.stop();
    }

    @Test
    public void signInLeadsToTheFleet() throws Exception {
        DomLoginActivity screen = Robolectric.buildActivity(DomLoginActivity.class).setup().get();
        WebView page = screen.findViewById(R.id.cwaWebView);
        // Both tests take client_id, redirect_uri and state from this URL's query.
        Uri authorize = Uri.parse(shadowOf(page).getLastLoadedUrl());

        // The user signs in on the authorize page, which redirects the page to the app's address.
        String redirect = signIn(authorize, LoopbackCloud.USER, LoopbackCloud.PASSWORD);
        // The app takes its own address, so the page does not load it.
        assertTrue(client(page).shouldOverrideUrlLoading(page, redirect));

        // The test polls through waitFor with a limit of 10 instead of asserting at once, so the
        // screen may finish some time after the redirect is handled.
        assertTrue(LoopbackAircraft.waitFor(screen::isFinishing, 10));
        assertEquals(FleetViewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(LoginOption.DOM, UserSession.instance.getUser().getLoginType());
        // The user's token must equal the ID constant LoopbackCloud exposes, which ties the
        // session to the code exchange with that service.
        assertEquals(LoopbackCloud.HONEYWELL_ID, UserSession.instance.getUser().getToken());
    }

    @Test
    public void refusedCodeIsShown() throws Exception {
        DomLoginActivity screen = Robolectric.buildActivity(DomLoginActivity.class).setup().get();
        WebView page = screen.findViewById(R.id.cwaWebView);
        Uri authorize = Uri.parse(shadowOf(page).getLastLoadedUrl());

        // Only the code differs from a real redirect; redirect_uri and state are copied, so the
        // refusal comes from the code "forged" alone. The URL is built by plain concatenation,
        // with state not re-encoded.
        client(page).shouldOverrideUrlLoading(page, authorize.getQueryParameter("redirect_uri")
                + "?code=forged&state=" + authorize.getQueryParameter("state"));

        assertTrue(LoopbackAircraft.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog, 10));
        assertEquals("Unable to authenticate.\nPlease try again",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textMsg)).getText().toString());
        // Pressing OK on the dialog is what finishes the screen, and the next line checks that
        // without waiting.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_Action_ok).performClick();
        assertTrue(screen.isFinishing());
    }

    private static WebViewClient client(WebView page) {
        return shadowOf(page).getWebViewClient();
    }

    /** Posts the authorize page's form as its Sign in button does; the redirect it answers with. */
    private static String signIn(Uri authorize, String user, String password) throws Exception {
        // The form is posted to the authorize URL with its query cleared; the same three
        // parameters travel in the body instead.
        HttpURLConnection form = (HttpURLConnection) new URL(authorize.buildUpon().clearQuery().build().toString()).openConnection();
        // Redirects are not followed, so the 302 and its Location header, the app's own address,
        // can be read here instead of being loaded.
        form.setInstanceFollowRedirects(false);
        form.setDoOutput(true);
        StringBuilder body = new StringBuilder();
        // Each field is written as name=value&, with the value URL-encoded (a state "a b" becomes
        // "state=a+b&"), so username and password close the body without a trailing separator.
        for (String name : new String[]{"client_id", "redirect_uri", "state"}) {
            body.append(name).append('=').append(URLEncoder.encode(authorize.getQueryParameter(name), "UTF-8")).append('&');
        }
        body.append("username=").append(URLEncoder.encode(user, "UTF-8")).append("&password=").append(URLEncoder.encode(password, "UTF-8"));
        try (OutputStream out = form.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the body and reads the status; any answer other than 302 fails the
        // test before Location is read.
        assertEquals(302, form.getResponseCode());
        return form.getHeaderField("Location");
    }
}
