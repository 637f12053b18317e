/*
 * Opens the navigation drawer on the crew and DOM fleet screens and checks its entries. Settings
 * and contact open their screens, a crew sign-out clears the session and the token flag at once,
 * and a DOM sign-out goes through a logout page in a web view. For DOM the loopback cloud acts as
 * the identity service. The shadow web view only records what it is told to load, so the test
 * fetches that URL itself, reads the redirect and hands it to the web view's client. Teardown
 * stops the cloud even in tests that never started it.
 */
package com.honeywell.aero.godirectnetwork.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.honeywell.aero.godirectnetwork.LoopbackCloud;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.addaircraft.FleetViewCrewActivity;
import com.honeywell.aero.godirectnetwork.domLogin.DomLoginData;
import com.honeywell.aero.godirectnetwork.fleetscreen.FleetViewActivity;
import com.honeywell.aero.godirectnetwork.onboarding.login.LoginOption;
import com.honeywell.aero.godirectnetwork.settings.contactinfo.ContactInformationActivity;
import com.honeywell.aero.godirectnetwork.settings.mainsettings.SettingsAcivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import cloud.CloudServices;
import oauth.api.AccessToken;

/** The drawer of the fleet screens: settings, contact, and sign-out for crew and DOM. */
@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerActivityTest {

    @Before
    public void promptAnswered() {
        GoogleAnalyticsPrefs.getInstance().setAnalyticsPopupShown(RuntimeEnvironment.getApplication(), true);
    }

    @After
    public void close() {
        LoopbackCloud.stop();
    }

    @Test
    public void settingsAndContactOpenAndACrewSignOutClearsTheSession() {
        DomLoginData crew = new DomLoginData();  // as the login choice leaves the crew's session
        crew.setLoginType(LoginOption.CREW);
        crew.setEmail("Guest");
        UserSession.instance.setUser(crew);
        FleetViewCrewActivity screen = Robolectric.buildActivity(FleetViewCrewActivity.class).setup().get();
        openDrawer(screen);
        screen.findViewById(R.id.btn_profile_setting).performClick();
        // Each click queues one started intent and getNextStartedActivity consumes it, so the
        // second check sees only the contact screen.
        assertEquals(SettingsAcivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.btn_profile_contectUs).performClick();
        assertEquals(ContactInformationActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // The flag is set to true so that reading it back as false, with true as the fallback,
        // shows that sign-out cleared it.
        PreferencesUtil.setAppBoolean("com.honeywell.aero.godirectnetwork.fcm_token_status", true);
        screen.findViewById(R.id.btn_profile_login).performClick();
        assertTrue(screen.isFinishing());
        // After sign-out the session still holds a user object, but its login type is null.
        assertEquals(null, UserSession.instance.getUser().getLoginType());
        assertFalse(PreferencesUtil.getAppBoolean("com.honeywell.aero.godirectnetwork.fcm_token_status", true));
    }

    @Test
    public void aDomSignOutGoesThroughTheLogoutPage() throws Exception {
        CloudServices services = LoopbackCloud.start();
        AccessToken token = LoopbackCloud.signInAsDom();
        FleetViewActivity screen = Robolectric.buildActivity(FleetViewActivity.class).setup().get();
        openDrawer(screen);
        screen.findViewById(R.id.btn_profile_login).performClick();

        // The page the drawer's web view loads answers as the identity service does: back to the
        // app's post-logout address, which the web view hands to its client.
        WebView page = screen.findViewById(R.id.logoutWebview);
        // The shadow web view only records this URL; the real request is made below through
        // HttpURLConnection.
        String url = shadowOf(page).getLastLoadedUrl();
        HttpURLConnection logout = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read here instead
        // of the connection going on to the post-logout address.
        logout.setInstanceFollowRedirects(false);
        assertEquals(302, logout.getResponseCode());
        String redirect = logout.getHeaderField("Location");
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Handing the redirect to the client does what the web view would do when it navigates;
        // the client then ends the session and finishes the screen.
        client.shouldOverrideUrlLoading(page, redirect);

        assertTrue(screen.isFinishing());
        assertEquals(null, UserSession.instance.getUser().getLoginType());
        // the identity service ended the session: the token no longer opens the cloud
        assertEquals(null, services.identity().userOf(token.getAccessToken()));
    }

    @Test
    public void aDomSignOutOfflineOrRefusedKeepsTheUserSignedIn() throws Exception {
        LoopbackCloud.start();
        LoopbackCloud.signInAsDom();
        FleetViewActivity screen = Robolectric.buildActivity(FleetViewActivity.class).setup().get();
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network, sign-out shows a dialog at once and the screen stays open.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        screen.findViewById(R.id.btn_profile_login).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertFalse(screen.isFinishing());

        // online, but the identity service does not answer: the web view reports the error
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Stopping the cloud makes the logout URL refuse connections, and the dialog reset makes
        // the latest dialog below the one raised by this attempt.
        LoopbackCloud.stop();
        ShadowDialog.reset();
        screen.findViewById(R.id.btn_profile_login).performClick();
        WebView page = screen.findViewById(R.id.logoutWebview);
        String url = shadowOf(page).getLastLoadedUrl();
        try {
            // The connection has to fail; its IOException gives the description passed to the
            // client, with ERROR_CONNECT as the code.
            new URL(url).openConnection().connect();
            throw new AssertionError("the identity service answered");
        } catch (java.io.IOException refused) {
            shadowOf(page).getWebViewClient().onReceivedError(page, mainFrame(url), new WebResourceError() {
                @Override
                public int getErrorCode() {
                    return WebViewClient.ERROR_CONNECT;
                }

                @Override
                public CharSequence getDescription() {
                    return refused.getMessage();
                }
            });
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog);
        assertFalse(screen.isFinishing());
        assertEquals(LoginOption.DOM, UserSession.instance.getUser().getLoginType());
    }

    /** Taps the profile icon of the screen's toolbar, as the user opens the drawer. */
    private static void openDrawer(Activity screen) {
        Toolbar bar = screen.findViewById(R.id.toolbar);
        // Every ImageButton among the toolbar's children is clicked, since the icon is found by
        // its type rather than by an id.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        // A second of looper time lets the drawer's opening run before its visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        drawer.computeScroll();  // the slide's next frame
        assertTrue(drawer.isDrawerVisible(GravityCompat.START));
    }

    private static WebResourceRequest mainFrame(String url) {
        // A GET request for the main frame, with no gesture, redirect or headers, which is enough
        // for the client to treat the error as a failure of the page itself.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public java.util.Map<String, String> getRequestHeaders() {
                return java.util.Collections.emptyMap();
            }
        };
    }
}
