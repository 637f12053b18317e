/*
 * Tests DevicesConnectedActivity, which shows a connected-device limit per network plus
 * notification switches, against LoopbackCloud. Setup starts the cloud, signs in, opens the screen
 * and waits until the first checked network's field shows 40, so every test starts from loaded
 * settings. With the default login, saved values are read back from the cloud's notification
 * settings. With a crew login they are read from app preferences instead.
 */
package com.honeywell.aero.godirectnetwork.settings.devicesconnected;

import static com.honeywell.aero.godirectnetwork.LoopbackAircraft.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.LoopbackCloud;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.util.MessageDialog;

import com.honeywell.aero.godirectnetwork.domLogin.DomLoginData;
import com.honeywell.aero.godirectnetwork.onboarding.login.LoginOption;
import com.honeywell.aero.godirectnetwork.util.PreferencesUtil;
import com.honeywell.aero.godirectnetwork.util.UserSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import cloud.CloudServices;

/** The DOM's connectivity and device notifications, shown from the cloud and saved back to it. */
@RunWith(RobolectricTestRunner.class)
public class DevicesConnectedActivityTest {

    /**
     * Returned by LoopbackCloud.start and used to read what the screen saved, without going
     * through the app.
     */
    private CloudServices cloud;
    private DevicesConnectedActivity screen;

    @Before
    public void open() throws Exception {
        cloud = LoopbackCloud.start();
        LoopbackCloud.signInAsDom();
        screen = Robolectric.buildActivity(DevicesConnectedActivity.class).setup().get();
        assertTrue("the settings did not load", waitFor(() -> limit("Jet ConneX") != null
                && limit("Jet ConneX").getText().toString().equals("40"), 20));
    }

    @After
    public void close() {
        LoopbackCloud.stop();
    }

    /**
     * Lays the list out on a fixed 1080 by 4000 canvas so every network row is bound. It then
     * returns the limit field of the row labelled network, or null; setup polls it because rows
     * appear only after the cloud answers.
     */
    private EditText limit(String network) {
        RecyclerView list = screen.findViewById(R.id.devicesconnected_recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.device_textView)).getText().toString().equals(network)) {
                return list.getChildAt(i).findViewById(R.id.device_editText);
            }
        }
        return null;
    }

    @Test
    public void limitsAndSwitchesAreSavedToTheCloud() throws Exception {
        // The switch loads checked, and one click turns it off, which the cloud then stores as 0.
        CheckBox lostConnectivity = screen.findViewById(R.id.lost_connectivity_row).findViewById(R.id.checkBox_recommended);
        assertTrue(lostConnectivity.isChecked());
        lostConnectivity.performClick();
        limit("Jet ConneX").setText("25");
        screen.findViewById(R.id.btnSelect_status_logs).performClick();

        // The save runs in the background, so the cloud is polled for the edited limit before its
        // other stored values are read.
        assertTrue("not saved", waitFor(() -> cloud.cloud().notificationSettings(LoopbackCloud.HONEYWELL_ID)
                .getJSONObject("maxDeviceConnected").getInt("Jet ConneX") == 25, 20));
        JSONObject saved = cloud.cloud().notificationSettings(LoopbackCloud.HONEYWELL_ID);
        assertEquals(0, saved.getInt("lostConnectivityNotification"));
        assertEquals(30, saved.getJSONObject("maxDeviceConnected").getInt("VIASAT KU"));
        assertTrue("Save still enabled", waitFor(() -> !screen.findViewById(R.id.btnSelect_status_logs).isEnabled(), 5));
    }

    @Test
    public void aLimitBelowFiveIsNotSent() throws Exception {
        // A limit of 3 makes save show a MessageDialog immediately, and the cloud keeps its 5. The
        // row is labelled Cellular, while the cloud's key is CELLULAR.
        limit("Cellular").setText("3");
        screen.findViewById(R.id.btnSelect_status_logs).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog);
        assertEquals(5, cloud.cloud().notificationSettings(LoopbackCloud.HONEYWELL_ID).getJSONObject("maxDeviceConnected").getInt("CELLULAR"));
    }

    @Test
    public void restoreDefaultWithoutLoadedSettingsKeepsTheScreen() {
        // With the cloud stopped no settings load, and restore-default must still leave the screen
        // open.
        LoopbackCloud.stop();
        screen = Robolectric.buildActivity(DevicesConnectedActivity.class).setup().get();
        screen.findViewById(R.id.btn_reset).performClick();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aCrewKeepsLimitsAndSwitchesWhereTheAlertsReadThem() {
        // For a crew login, limits are saved to the shared preferences map under the service-list
        // key rather than to the cloud, keyed by the row label Cellular.
        DomLoginData crew = new DomLoginData();
        crew.setLoginType(LoginOption.CREW);
        UserSession.instance.setUser(crew);
        screen = Robolectric.buildActivity(DevicesConnectedActivity.class).setup().get();
        screen.findViewById(R.id.btn_reset).performClick();
        limit("Cellular").setText("12");
        screen.findViewById(R.id.btnSelect_status_logs).performClick();
        Map<String, Integer> limits = PreferencesUtil.getIntMap(screen, "com.honeywell.aero.godirectnetwork",
                "com.honeywell.aero.godirectnetwork.service.list");
        assertEquals(Integer.valueOf(12), limits.get("Cellular"));

        CheckBox maxDevices = screen.findViewById(R.id.devie_recommende_option).findViewById(R.id.checkBox_recommended);
        // One click before the second save leaves the maximum-devices flag stored as false.
        maxDevices.performClick();
        screen.findViewById(R.id.btnSelect_status_logs).performClick();
        assertFalse(PreferencesUtil.getAppBooleanDefaultTrue("com.honeywell.aero.godirectnetwork.settingsmaxdeviceskey"));
    }
}
