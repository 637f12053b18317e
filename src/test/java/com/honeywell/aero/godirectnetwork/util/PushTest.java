/*
 * Checks the app's messaging service in two ways. A notification message delivered to it appears
 * as a MessageDialog over whatever activity is open. A new token passed to it is uploaded to
 * LoopbackCloud by FcmTokenHelper only when it has not been uploaded before. Each test builds
 * fresh service instances, so anything that must carry from onNewToken to the upload lives outside
 * the service.
 */
package com.honeywell.aero.godirectnetwork.util;

import static com.honeywell.aero.godirectnetwork.LoopbackAircraft.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.honeywell.aero.godirectnetwork.LoopbackCloud;
import com.honeywell.aero.godirectnetwork.settings.about.AboutActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import cloud.CloudServices;

/** Push messages, delivered to the app's messaging service, and its token, sent to the cloud. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Runs after every test, so a cloud started by one test is stopped and does not serve the
     * next.
     */
    @After
    public void close() {
        LoopbackCloud.stop();
    }

    private static GDNFirebaseMessagingService service() {
        // A new service is created through Robolectric's lifecycle on every call, so no in-memory
        // state is shared between two messages or two tokens.
        return Robolectric.buildService(GDNFirebaseMessagingService.class).create().get();
    }

    private static RemoteMessage message(String title, String body) {
        // Builds the RemoteMessage straight from a Bundle whose keys carry the title and body, so
        // the service receives a message without any network delivery.
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.title", title);
        data.putString("gcm.n.body", body);
        return new RemoteMessage(data);
    }

    @Test
    public void aPushIsShownOverTheCurrentScreen() {
        // Opens an activity first, so there is a current screen for the dialog to appear over.
        Robolectric.buildActivity(AboutActivity.class).setup();
        service().onMessageReceived(message("Tail N101EX", "Lost connectivity"));
        // Showing the dialog is posted to the main looper, and that work runs only when the looper
        // is idled here.
        shadowOf(Looper.getMainLooper()).idle();
        MessageDialog shown = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());

        // a message without a body is dropped
        ShadowDialog.reset();
        // With the latest dialog cleared, the null at the next check shows that the empty body
        // produced no dialog at all.
        service().onMessageReceived(message("Tail N101EX", ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void eachNewTokenIsUploadedOnce() throws Exception {
        CloudServices cloud = LoopbackCloud.start();
        LoopbackCloud.signInAsDom();
        // The same test repeats the upload to check that a token is sent only once.
        service().onNewToken("token-1");
        FcmTokenHelper.uploadTokenIfNeeded();
        // The stored status flag turning true is the sign that the first upload finished.
        assertTrue(waitFor(() -> PreferencesUtil.getAppBoolean("com.honeywell.aero.godirectnetwork.fcm_token_status", false), 20));
        // This is a second call for an unchanged token, and it must not upload again; the count of
        // exactly 2 below proves that.
        FcmTokenHelper.uploadTokenIfNeeded();
        service().onNewToken("token-2");
        FcmTokenHelper.uploadTokenIfNeeded();
        assertTrue(waitFor(() -> cloud.cloud().deviceTokens().size() == 2, 20));
        // Runs a second's worth of main-looper work, so a late duplicate upload would show up
        // before the count is checked again.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        assertEquals(2, cloud.cloud().deviceTokens().size());
        // deviceTokens keeps upload order, so index 0 is the upload of token-1 and index 1 is
        // token-2.
        Map<String, String> first = cloud.cloud().deviceTokens().get(0);
        assertEquals("token-1", first.get("deviceToken"));
        assertEquals(LoopbackCloud.HONEYWELL_ID, first.get("honeywellId"));
        assertEquals("ANDROID", first.get("platform"));
        assertEquals("token-2", cloud.cloud().deviceTokens().get(1).get("deviceToken"));
    }
}
