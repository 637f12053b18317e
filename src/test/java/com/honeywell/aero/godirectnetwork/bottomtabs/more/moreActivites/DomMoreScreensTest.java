package com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.LoopbackAircraft;
import com.honeywell.aero.godirectnetwork.LoopbackCloud;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.api.endpoints.GetSubscriptionPlansResponse;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.datausage.DataUsageActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.subscription.SubscriptionActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.subscription.Subscription;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.subscription.SubscriptionDetails;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.Aircraft;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.FleetStore;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.FleetViewModel;
import com.honeywell.aero.godirectnetwork.util.MessageDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/**
 * The maintenance manager's More screens for the selected tail (N101EX, en route), from the cloud
 * API stand-in: flight details, subscriptions and their usage, data usage over a date range.
 */
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner.class)
public class DomMoreScreensTest {

    /**
     * The fleet rows must arrive before the lookup, or the selection would find nothing.
     */
    @Before
    public void selectTail() throws Exception {
        LoopbackCloud.start();
        LoopbackCloud.signInAsDom();
        FleetViewModel fleet = new FleetViewModel(RuntimeEnvironment.getApplication());
        fleet.loadTailNumbers();
        assertTrue("no fleet", LoopbackAircraft.waitFor(() -> fleet.rows.getValue() != null, 20));
        FleetStore.INSTANCE.setSelectedAircraft(FleetStore.INSTANCE.findFirstByTailNumber("N101EX"));
    }

    @After
    public void close() {
        LoopbackCloud.stop();
    }

    @Test
    public void flightDetailsShowTheFlightEnRouteAndItsProgress() throws Exception {
        FlightDetails screen = Robolectric.buildActivity(FlightDetails.class).setup().get();
        ProgressBar progress = screen.findViewById(R.id.progressBar);
        // departed 80 minutes ago and due in 40 (the cloud stand-in's en-route flight): two thirds of the way
        assertTrue("no progress", LoopbackAircraft.waitFor(() -> progress.getProgress() > 60 && progress.getProgress() < 70, 20));
        Aircraft flight = FleetStore.INSTANCE.getSelectedAircraft();
        // Times are compared with the selected aircraft's own values, so the test does not depend
        // on how the clock formats them.
        assertEquals(Arrays.asList("N101EX", "MakerA X100", "KPHX", "PHOENIX/SKY HARBOR", flight.getDepartureTime(), "KLAS",
                        "LAS VEGAS/HARRY REID", flight.getEta()),
                texts(screen, R.id.flight_details_tailName, R.id.flight_details_make_model, R.id.departure_code, R.id.departure,
                        R.id.value_departure_time, R.id.arrival_code, R.id.arrival, R.id.value_arrival_time));
        assertEquals(R.drawable.flight_details_enroute, shadowOf(((android.widget.ImageView) screen.findViewById(R.id.img_aircraft_flight_details))
                .getDrawable()).getCreatedFromResId());
        // The switch turns the times to local 12-hour form, two digits for hour and minutes then
        // AM or PM.
        screen.findViewById(R.id.zulu_switch).performClick();
        for (String local : texts(screen, R.id.value_departure_time, R.id.value_arrival_time)) {
            assertTrue(local, local.matches("\\d\\d:\\d\\d [AP]M"));
        }
    }

    @Test
    public void subscriptionUsageByTailFromTheCloud() throws Exception {
        SubscriptionActivity plans = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        RecyclerView list = plans.findViewById(R.id.recycler_ubscription_list);
        assertTrue("no plans", LoopbackAircraft.waitFor(() -> list.getChildCount() == 2, 20));
        assertEquals("JX Fleet 50", ((TextView) list.getChildAt(0).findViewById(R.id.subscription)).getText().toString());
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(plans).getNextStartedActivity();

        SubscriptionDetails details = Robolectric.buildActivity(SubscriptionDetails.class, detail).setup().get();
        RecyclerView rows = details.findViewById(R.id.recycler_subscription_details);
        // The result is ignored; the assertion after it reports the actual count if the rows never
        // reach five.
        LoopbackAircraft.waitFor(() -> rows.getChildCount() == 5, 5);
        assertEquals(5, rows.getChildCount());
        // The header row gives the plan's name, description and dates as month-day-year with
        // dashes; row 1 is not checked.
        assertEquals(Arrays.asList("JX Fleet 50", "JX fleet plan", "12-01-2026 to 12-31-2026"), texts(rows.getChildAt(0)));
        // The selected tail is marked as this aircraft and listed before the fleet's other tail.
        assertEquals(Arrays.asList("N101EX (This Aircraft)", "2,000 MB"), texts(rows.getChildAt(2)));
        assertEquals(Arrays.asList("N202EX", "650 MB"), texts(rows.getChildAt(3)));
        // Fifty GB less the 2.59 GB used leaves the 47.41 GB shown as remaining.
        assertEquals(Arrays.asList("Plan data", "50 GB", "2.59 GB", "of 50 GB", "Data used", "2.59 GB", "Data remaining", "47.41 GB"),
                texts(rows.getChildAt(4)));
    }

    @Test
    public void aPlanSkipsUsageWithoutDataAndKeepsItsDatesWestOfUtc() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is saved, changed and restored in finally, so other tests keep theirs
        // even if an assertion fails.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            GetSubscriptionPlansResponse response = new GetSubscriptionPlansResponse();
            assertEquals(ResultStatus.Succeed, response.parse("[{\"planName\":\"JX Fleet 50\",\"planDescription\":\"JX fleet plan\","
                    + "\"startDate\":\"12/01/2026\",\"endDate\":\"12/31/2026\",\"dataLimit\":\"50\",\"dataUsed\":\"1\",\"locations\":"
                    + "[{\"tailNumber\":\"N101EX\",\"usages\":[{\"dataUsed\":100},{\"dataUsed\":null},{\"dataUsed\":50}]}]}]"));
            Subscription plan = response.getPlans().get(0);
            // The usages 100, null and 50 give one entry of 100 + 50 = 150: the null usage is
            // skipped rather than failing the parse.
            assertEquals(Arrays.asList(150), plan.getAircraftIds());
            // New York is five hours behind UTC in December, so a date read at UTC midnight would
            // show as the day before; the start must stay 12-01-2026.
            assertEquals("12-01-2026", plan.getStartDate());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void dataUsageOverTheChosenRangeAndAFromDateAfterTheToDateRefused() throws Exception {
        DataUsageActivity screen = Robolectric.buildActivity(DataUsageActivity.class).setup().get();
        RecyclerView apps = screen.findViewById(R.id.rv_datausage);
        View noData = screen.findViewById(R.id.noDataView);
        // From the first of the stand-in's month to today, so the test does not depend on the default 30 days holding its usage.
        pick(screen, R.id.buttonFrom, 1);
        assertTrue("no usage", LoopbackAircraft.waitFor(() -> apps.getChildCount() == 4, 20));
        // The percentages are each app's share of the 530 MB total: 422 / 530 is 79.6%, 96 / 530
        // is 18.1% and 12.5 / 530 is 2.4%.
        List<String> usage = Arrays.asList("530.0 MB", "Streaming", "422.0 MB (79.6%)", "Web", "96.0 MB (18.1%)", "Email", "12.5 MB (2.4%)");
        assertEquals(usage, texts(apps));

        pick(screen, R.id.buttonTo, 14);
        // The first to the fourteenth holds no usage, so the no-data view shows.
        assertTrue("usage outside the range", LoopbackAircraft.waitFor(() -> noData.getVisibility() == View.VISIBLE, 20));
        // A From date of the 15th after the To date of the 14th is refused with a message, and the
        // last result, no data, stays on screen.
        pick(screen, R.id.buttonFrom, 15);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog);
        assertEquals("Please select a valid 'To' date.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textMsg)).getText().toString());
        assertEquals(View.VISIBLE, noData.getVisibility());
        pick(screen, R.id.buttonTo, 15);
        // The 15th alone brings back the whole usage, so all of it falls on that day.
        assertTrue("no usage on the day", LoopbackAircraft.waitFor(() -> apps.getVisibility() == View.VISIBLE, 20));
        assertEquals(usage, texts(apps));
    }

    /** Chooses that day of December 2026 on the date button's picker, as the user does. */
    private static void pick(DataUsageActivity screen, int button, int day) throws Exception {
        screen.findViewById(button).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are counted from zero in updateDate, so 11 is December.
        picker.updateDate(2026, 11, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The condition is never true, so this only lets one second pass for the screen to act on
        // the new date.
        LoopbackAircraft.waitFor(() -> false, 1);
    }

    /**
     * Every id must name a TextView, or the cast fails.
     */
    private static List<String> texts(android.app.Activity screen, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(((TextView) screen.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Walks the tree depth first, adding visible text views in layout order; only each TextView's
     * own visibility is checked, so one inside a hidden group is still counted.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
