/*
 * Follows a first launch from the launcher intent through the splash, onboarding and licence
 * screens to the login choice. It also checks that a saved crew login goes straight to the crew
 * fleet screen and that the login choice survives recreation. Each test first clears the static
 * user session and starts the loopback aircraft; teardown stops it. The helper start takes the
 * intent that an activity started, checks its target class and builds that activity from the same
 * intent; this is how each test follows one screen's hand-off to the next.
 */
package com.honeywell.aero.godirectnetwork.splashscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkManager;

import com.honeywell.aero.godirectnetwork.LoopbackAircraft;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.addaircraft.FleetViewCrewActivity;
import com.honeywell.aero.godirectnetwork.onboarding.OnBoardingActivity;
import com.honeywell.aero.godirectnetwork.util.PreferencesUtil;
import com.honeywell.aero.godirectnetwork.util.UserSession;
import com.honeywell.aero.honeula.EulaPreferences;
import com.honeywell.aero.honeula.HONEulaFullScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start from its launcher: the splash, the licence agreement, onboarding and the login choice. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** A loopback address where nothing answers. */
    private static final String NOTHING = "127.0.9.9";

    @Before
    public void startDevices() throws Exception {
        // The session is a static that outlives a test's application; a new install has no user.
        UserSession.instance.clearUser();
        LoopbackAircraft.start();
    }

    @After
    public void stopDevices() {
        LoopbackAircraft.stop();
    }

    @Test
    public void launcherLeadsThroughTheAgreementToTheLoginChoice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The stored base URL points where nothing answers, so the media list fails at the
        // router's last known address and discovery has to run.
        PreferencesUtil.setAppString("com.honeywell.aero.godirectnetwork.gdr.url_base", "http://" + NOTHING);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        // The splash finishes on its own, so the test polls isFinishing, bounded by 5, before it
        // takes the next screen from the splash's started intent.
        assertTrue(LoopbackAircraft.waitFor(splash::isFinishing, 5));

        OnBoardingActivity onboarding = start(splash, OnBoardingActivity.class);
        HONEulaFullScreen eula = start(onboarding, HONEulaFullScreen.class);
        // The agreement box is ticked before Continue is clicked; the checks below show that the
        // pair accepts the agreement and closes its screen.
        eula.findViewById(R.id.checkBox_Agree).performClick();
        eula.findViewById(R.id.btnContinueEula).performClick();
        assertTrue(eula.isFinishing());
        assertTrue(EulaPreferences.getInstance().isEulaAccepted(app));

        // The media list does not answer where the router was last found: no Passenger, and the
        // router's discovery runs; it finds the router, whose media list answers, and Passenger shows.
        RecyclerView options = onboarding.findViewById(R.id.login_recycler_view);
        // The count below is taken only once the unique discovery work exists, so it sees the two
        // options shown while discovery runs; the count then has to reach three once the router is
        // found.
        assertTrue(LoopbackAircraft.waitFor(() -> !WorkManager.getInstance(app)
                .getWorkInfosForUniqueWork("gdr_discovery_for_media_work").get().isEmpty(), 10));
        assertEquals(2, options.getAdapter().getItemCount());
        assertTrue(LoopbackAircraft.waitFor(() -> options.getAdapter().getItemCount() == 3, 20));

        // A new start, with the agreement accepted, goes to the login choice without it.
        Activity again = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        // No started activity means the rebuilt onboarding stays on the login choice and does not
        // send the user through the agreement again.
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void savedCrewLoginSkipsOnboarding() throws Exception {
        LoopbackAircraft.boardAsCrew("N123GD");
        EulaPreferences.getInstance().setEulaAccepted(RuntimeEnvironment.getApplication(), true);
        Activity onboarding = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        // A crew session from boardAsCrew, together with an accepted agreement, makes onboarding
        // hand straight off to the crew fleet screen.
        assertEquals(FleetViewCrewActivity.class.getName(), shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLoginChoiceSurvivesARotation() {
        EulaPreferences.getInstance().setEulaAccepted(RuntimeEnvironment.getApplication(), true);
        // recreate destroys the activity and builds it again, as a configuration change does, and
        // the list must exist in the rebuilt one.
        OnBoardingActivity rotated = Robolectric.buildActivity(OnBoardingActivity.class).setup().recreate().get();
        assertTrue(rotated.findViewById(R.id.login_recycler_view) != null);
    }

    /** The activity that the one given started, set up as the system starts it. */
    static <T extends Activity> T start(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call moves
        // one hand-off along.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
