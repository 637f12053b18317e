/*
 * Hosts MoreFragment in a BaseActivity through open() and reads its option grid by title. It taps
 * cells and takes the intent each tap starts from the host's shadow. The crew tests start loopback
 * devices and board as crew, while the DOM test sets a DOM user and the selected aircraft
 * directly, without devices. ConnectionManager.router's IP mode decides where the media option
 * leads, and that option appears only once the router's media list has answered.
 * LoopbackAircraft.stop() runs after every test.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.LoopbackAircraft;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.FragmentLaunchActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.IpMode;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.FlightDetails;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.HONPDFView;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.SpeedTestActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.datausage.DataUsageActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.statuslogs.StatusLogsActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.subscription.SubscriptionActivity;
import com.honeywell.aero.godirectnetwork.domLogin.DomLoginData;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.Aircraft;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.FleetStore;
import com.honeywell.aero.godirectnetwork.media.MediaLinksActivity;
import com.honeywell.aero.godirectnetwork.onboarding.login.LoginOption;
import com.honeywell.aero.godirectnetwork.util.BaseActivity;
import com.honeywell.aero.godirectnetwork.util.UserSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The More tab as a fragment in an activity of the app: the options each login sees and the screen
 * each opens; the crew's media option only while the router's media list answers.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

    /**
     * Both are set by each open(); a second open() replaces them, so later lookups use the newest
     * screen.
     */
    private BaseActivity host;
    private RecyclerView grid;

    @After
    public void leaveAircraft() {
        // Runs after the DOM test too, which never starts the devices.
        LoopbackAircraft.stop();
    }

    @Test
    public void crewOptionsOpenTheirScreensAndMediaShowsWhileTheRouterServesIt() throws Exception {
        LoopbackAircraft.start();
        LoopbackAircraft.boardAsCrew("N123GD");
        // In AVIOIP mode the media option opens MediaLinksActivity; switching to NONAVIOIP later
        // sends it to the no-media fragment instead.
        ConnectionManager.router.setStatus(IpMode.AVIOIP);
        MoreFragment more = open();
        more.setActive(true);
        // activating lists the crew options without media until the router's media list answers
        shadowOf(Looper.getMainLooper()).idle();
        String media = host.getString(R.string.godirect_media);
        // A bounded wait for the media option; the full order is then checked, with media last.
        assertTrue("no media option", LoopbackAircraft.waitFor(() -> titles().contains(media), 10));
        assertEquals(Arrays.asList("Speed Test", "Status Logs", "Tips & Tricks", "User Guide", media), titles());

        assertEquals(SpeedTestActivity.class.getName(), tap("Speed Test").getComponent().getClassName());
        assertEquals(StatusLogsActivity.class.getName(), tap("Status Logs").getComponent().getClassName());
        assertEquals("jet_connex_tipstricks.pdf", tap("Tips & Tricks").getStringExtra("com.honeywell.aero.godirectnetwork.pdf_file_name"));
        Intent guide = tap("User Guide");
        assertEquals(HONPDFView.class.getName(), guide.getComponent().getClassName());
        assertEquals("user_guide_crew.pdf", guide.getStringExtra("com.honeywell.aero.godirectnetwork.pdf_file_name"));
        assertEquals(MediaLinksActivity.class.getName(), tap(media).getComponent().getClassName());
        // The mode changes on the same screen, and the next tap on media follows it without the
        // list being rebuilt.
        ConnectionManager.router.setStatus(IpMode.NONAVIOIP);
        Intent noMedia = tap(media);
        assertEquals(FragmentLaunchActivity.class.getName(), noMedia.getComponent().getClassName());
        // fragment_string names the fragment that FragmentLaunchActivity is to show.
        assertEquals("nomedia", noMedia.getStringExtra("fragment_string"));

        // With the router down, activating again rebuilds the list, and no media answer ever
        // arrives.
        LoopbackAircraft.devices().stopRouter();
        more.setActive(true);
        // An always-false condition turns waitFor into a fixed pause of its full bound of 3.
        LoopbackAircraft.waitFor(() -> false, 3);
        assertEquals(Arrays.asList("Speed Test", "Status Logs", "Tips & Tricks", "User Guide"), titles());
    }

    /** The router's media list may answer after the tab has gone; the app goes on. */
    @Test
    public void aMediaListAnsweringAfterTheTabHasGoneIsHarmless() throws Exception {
        LoopbackAircraft.start();
        LoopbackAircraft.boardAsCrew("N123GD");
        MoreFragment more = open();
        more.setActive(true);
        // commitNow removes the fragment at once, while its media request may still be
        // outstanding.
        host.getSupportFragmentManager().beginTransaction().remove(more).commitNow();
        // The pause gives a late answer time to arrive after the removal; waitFor always ends
        // false here, so the test needs only that nothing throws.
        assertFalse(LoopbackAircraft.waitFor(() -> false, 3));
    }

    @Test
    public void domOptionsOpenTheirScreensAndFlightDetailsNeedsAnActiveAircraft() throws Exception {
        DomLoginData dom = new DomLoginData();
        // A DOM login needs no loopback devices.
        dom.setLoginType(LoginOption.DOM);
        UserSession.instance.setUser(dom);
        // With no selected aircraft, Flight Details is still listed but is disabled.
        FleetStore.INSTANCE.setSelectedAircraft(null);
        open();
        assertEquals(Arrays.asList("Flight Details", "Subscriptions", "Data Usage", "Tips & Tricks", "User Guide"), titles());

        View flightDetails = cell("Flight Details");
        assertFalse(flightDetails.isClickable());
        // Disabled shows as half opacity.
        assertEquals(0.5f, flightDetails.getAlpha(), 0f);
        Aircraft active = new Aircraft();
        active.setActive(true);
        FleetStore.INSTANCE.setSelectedAircraft(active);
        // The new selection is checked on a newly opened host and fragment.
        open();
        assertTrue(cell("Flight Details").isClickable());
        assertEquals(FlightDetails.class.getName(), tap("Flight Details").getComponent().getClassName());
        assertEquals(SubscriptionActivity.class.getName(), tap("Subscriptions").getComponent().getClassName());
        assertEquals(DataUsageActivity.class.getName(), tap("Data Usage").getComponent().getClassName());
        assertEquals("user_guide_dom.pdf", tap("User Guide").getStringExtra("com.honeywell.aero.godirectnetwork.pdf_file_name"));
    }

    private MoreFragment open() throws Exception {
        host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        MoreFragment more = MoreFragment.newInstance("Test5Fragment", "Test5Fragment");
        // commitNow attaches the fragment synchronously, so getView() is not null on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, more).commitNow();
        grid = more.getView().findViewById(R.id.more_option_list);
        // Lets the grid bind its first cells; the result of the wait is ignored.
        LoopbackAircraft.waitFor(() -> grid.getChildCount() > 0, 2);
        return more;
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.option_title)).getText().toString());
        }
        return titles;
    }

    private View cell(String title) {
        // indexOf gives -1 for a title that is not shown, and getChildAt then returns null.
        return grid.getChildAt(titles().indexOf(title));
    }

    private Intent tap(String title) {
        cell(title).performClick();
        // Each call takes the next started intent from the host's queue, and gets null if the tap
        // started nothing.
        return shadowOf(host).getNextStartedActivity();
    }
}
