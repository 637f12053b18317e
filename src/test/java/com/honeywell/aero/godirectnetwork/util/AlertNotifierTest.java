/*
 * Checks that, with the app in the background, a coverage alert posts a notification only while
 * the coverage switch is on. Setup marks the app's process as cached in the shadow activity
 * manager and registers a launcher activity; CrewAlertsTest reuses both of these static helpers.
 * The test flips the preference, calls notifyCoverage and counts the notifications the shadow
 * notification manager holds.
 */
package com.honeywell.aero.godirectnetwork.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;

import com.honeywell.aero.godirectnetwork.settings.mainsettings.SettingsItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AlertNotifierTest {

    private Context context;

    @Before
    public void putAppInBackground() throws Exception {
        context = RuntimeEnvironment.getApplication();
        putInBackground(context);
        registerLauncher(context);
    }

    /** The app's process as the system sees it once no screen of it is shown. */
    static void putInBackground(Context context) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                context.getPackageName(), Process.myPid(), new String[]{context.getPackageName()});
        // IMPORTANCE_CACHED is a background importance, so code that reads the running processes
        // finds the app not on screen.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(context.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
    }

    /** The notifications relaunch the app through its launcher activity. */
    static void registerLauncher(Context context) {
        // The component only has to exist in the shadow package manager; its MAIN and LAUNCHER
        // filter makes it the activity that a launch intent for the package resolves to.
        ComponentName launcher = new ComponentName(context, "com.honeywell.aero.godirectnetwork.Launcher");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    /** In the background a coverage alert becomes a notification, but only while its switch is on. */
    @Test
    public void coverageNotificationOnlyWhileItsSwitchIsOn() {
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

        PreferencesUtil.setAppBoolean(SettingsItem.COVERAGE_AREA.getKey(), false);
        // The count stays at zero here and becomes one after the switch is turned on, with the
        // same call, so the switch alone decides.
        AlertNotifier.notifyCoverage(null, true);
        assertEquals(0, shadowOf(notificationManager).size());

        PreferencesUtil.setAppBoolean(SettingsItem.COVERAGE_AREA.getKey(), true);
        AlertNotifier.notifyCoverage(null, true);
        assertEquals(1, shadowOf(notificationManager).size());
    }
}
