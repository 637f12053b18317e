/*
 * Checks SettingsAcivity and the screens it opens, with a crew login set before each test. open
 * builds an activity from an explicit intent and runs its lifecycle. row lays a RecyclerView out
 * on a tall canvas and finds the row whose switch, text or header title equals a SettingsItem's
 * string, or returns null when that row is absent. Tests click switches and rows, then check the
 * effect where other code reads it: AlertNotifier dialogs, the analytics hit list, PreferencesUtil
 * values and the next started activity.
 */
package com.honeywell.aero.godirectnetwork.settings.mainsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.domLogin.DomLoginData;
import com.honeywell.aero.godirectnetwork.onboarding.login.LoginOption;
import com.honeywell.aero.godirectnetwork.settings.about.AboutActivity;
import com.honeywell.aero.godirectnetwork.settings.idssettings.IDSSettingsActivity;
import com.honeywell.aero.godirectnetwork.util.AlertNotifier;
import com.honeywell.aero.godirectnetwork.util.GoogleAnalyticsPrefs;
import com.honeywell.aero.godirectnetwork.util.MessageDialog;
import com.honeywell.aero.godirectnetwork.util.PreferencesUtil;
import com.honeywell.aero.godirectnetwork.util.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** The settings list as the drawer opens it for the crew, its switches and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    @Before
    public void signInAsCrew() {
        DomLoginData crew = new DomLoginData();
        crew.setLoginType(LoginOption.CREW);
        UserSession.instance.setUser(crew);
    }

    /**
     * The explicit intent gives each screen a component, and setup runs it through to the resumed
     * state.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** The row of the list titled so, all rows laid out. */
    static View row(Activity screen, int listId, String title) {
        // The fixed 1080 by 8000 layout binds every row at once; with a smaller window, rows
        // scrolled out would be missing from getChildAt.
        RecyclerView list = screen.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row type keeps its title in a different view, so all three ids are tried; a row
            // that lacks an id gives null for it.
            for (int id : new int[]{R.id.settings_title_switchcell, R.id.settings_title_textcell, R.id.settings_title_headercell}) {
                TextView label = row.findViewById(id);
                if (label != null && label.getText().toString().equals(title)) {
                    return row;
                }
            }
        }
        return null;
    }

    @Test
    public void aSwitchIsReadBackByItsAlert() {
        SettingsAcivity settings = open(SettingsAcivity.class);
        Switch coverage = row(settings, R.id.recyclerView_settings, SettingsItem.COVERAGE_AREA.toString()).findViewById(R.id.settings_switch);
        // on when nothing is stored, as the coverage alert assumes
        assertTrue(coverage.isChecked());

        // With the switch off, notifyCoverage shows nothing. Idling the looper first makes sure a
        // posted dialog would already be showing when checked.
        coverage.performClick();
        AlertNotifier.notifyCoverage(settings, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("a coverage alert with its switch off", ShadowDialog.getLatestDialog());

        // With the switch back on, the same call shows a MessageDialog, so the alert checks the
        // switch each time it runs.
        coverage.performClick();
        AlertNotifier.notifyCoverage(settings, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog);
    }

    @Test
    public void analyticsReceivesScreensOnlyAfterTheOptIn() {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication());
        // Hits are counted from this baseline because the analytics instance is shared and may
        // already hold hits.
        int before = analytics.getHits().size();
        SettingsAcivity settings = open(SettingsAcivity.class);
        open(AboutActivity.class);
        assertEquals("hits before the opt-in", before, analytics.getHits().size());

        Switch optIn = row(settings, R.id.recyclerView_settings, SettingsItem.GOOGLE_ANALYTICS.toString()).findViewById(R.id.settings_switch);
        assertFalse(optIn.isChecked());
        optIn.performClick();
        assertEquals("Opt-In", optIn.getText().toString());
        open(AboutActivity.class);
        List<Map<String, String>> hits = analytics.getHits();
        assertEquals(before + 1, hits.size());
        // In the hit map, &cd holds the screen name and &t the hit type, so opening About records
        // exactly one screenview named About.
        assertEquals("About", hits.get(hits.size() - 1).get("&cd"));
        assertEquals("screenview", hits.get(hits.size() - 1).get("&t"));

        // Switching off again stops recording, and the count stays at before + 1.
        optIn.performClick();
        open(AboutActivity.class);
        assertEquals(before + 1, analytics.getHits().size());
    }

    @Test
    public void theOptInHoldsWhenTheListIsRedrawn() {
        SettingsAcivity settings = open(SettingsAcivity.class);
        // The countries switch inserts a row and redraws the list. The opt-in switch is then
        // looked up again from the rebuilt rows, to check that its state survived the rebind.
        row(settings, R.id.recyclerView_settings, SettingsItem.GOOGLE_ANALYTICS.toString()).findViewById(R.id.settings_switch).performClick();
        row(settings, R.id.recyclerView_settings, SettingsItem.ENTERING_LEAVING_COUNTRIES.toString()).findViewById(R.id.settings_switch).performClick();
        // idleFor runs the list updates posted within 200 ms before the rows are read again.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        Switch optIn = row(settings, R.id.recyclerView_settings, SettingsItem.GOOGLE_ANALYTICS.toString()).findViewById(R.id.settings_switch);
        assertTrue(optIn.isChecked());
        assertTrue(GoogleAnalyticsPrefs.getInstance().isAnalyticsEnabled(settings));
    }

    @Test
    public void alertEveryConfirmedUntouchedKeepsTheStoredInterval() {
        SettingsAcivity settings = open(SettingsAcivity.class);
        // Calls onItemClick directly with an ALERT_EVERY text item instead of tapping a row, which
        // opens the interval dialog.
        settings.onItemClick(new SettingItem(SettingType.Text, SettingsItem.ALERT_EVERY, true, null));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_Action_addtime).performClick();
        assertEquals("5 Minutes", PreferencesUtil.getUpdateInterval(SettingsItem.ALERT_EVERY.toString()));
    }

    @Test
    public void theIdsRowOpensItsThresholdWhichIsSaved() {
        SettingsAcivity settings = open(SettingsAcivity.class);
        View ids = row(settings, R.id.recyclerView_settings, SettingsItem.IDS_THREAT_DETECTION.toString());
        assertNotNull("no IDS row", ids);
        // The IDS row starts IDSSettingsActivity, and that same intent is used to build the
        // threshold screen, so any extras it carries arrive.
        ids.performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(IDSSettingsActivity.class.getName(), next.getComponent().getClassName());

        IDSSettingsActivity threshold = Robolectric.buildActivity(IDSSettingsActivity.class, next).setup().get();
        RecyclerView list = threshold.findViewById(R.id.ids_recyclerView);
        // The threshold list is laid out by hand so that its first row exists before its field is
        // set.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        ((EditText) list.getChildAt(0).findViewById(R.id.device_editText)).setText("7");
        threshold.findViewById(R.id.btn_save).performClick();
        assertEquals(7, PreferencesUtil.getIntrusionWarningThreshold());
    }

    @Test
    public void theCountriesSwitchShowsTheSelectCountriesRow() {
        SettingsAcivity settings = open(SettingsAcivity.class);
        String select = SettingsItem.SELECT_COUNTRIES.toString();
        // no country chosen yet: the switch starts off, without the row
        assertNull(row(settings, R.id.recyclerView_settings, select));
        // With the switch on and the list refreshed, the Select Countries row appears, and it
        // starts its screen, checked by class name.
        row(settings, R.id.recyclerView_settings, SettingsItem.ENTERING_LEAVING_COUNTRIES.toString())
                .findViewById(R.id.settings_switch).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        View selectRow = row(settings, R.id.recyclerView_settings, select);
        assertNotNull("no Select Countries row", selectRow);
        selectRow.performClick();
        assertEquals("com.honeywell.aero.godirectnetwork.settings.selectcountries.SelectCountriesActivity",
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheContact() {
        SettingsAcivity settings = open(SettingsAcivity.class);
        row(settings, R.id.recyclerView_settings, SettingsItem.ABOUT.toString()).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        RecyclerView list = about.findViewById(R.id.recyclerView_about);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // The About list's second row is expected to show the version name followed by the build
        // number in brackets.
        assertEquals("4.1.1 (26)", ((TextView) list.getChildAt(1).findViewById(R.id.settings_data_datacell)).getText().toString());
        // The About list's rows use the same SettingsItem titles, so row finds the contact row
        // there as well.
        row(about, R.id.recyclerView_about, SettingsItem.CONTACT_INFO.toString()).performClick();
        assertEquals("com.honeywell.aero.godirectnetwork.settings.contactinfo.ContactInformationActivity",
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }
}
