/*
 * Drives the add aircraft screen through Robolectric by entering a tail, make and model, pressing
 * add, and reading the latest dialog's message to check each refusal and the confirmation. The
 * @Before step empties the tail table so each run starts with no aircraft. A second screen then
 * tries to add the stored tail again, to check that the first row stays unchanged. Database reads
 * and deletes run on a single-thread executor, and get() waits for them.
 */
package com.honeywell.aero.godirectnetwork.addaircraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.honeywell.aero.godirectnetwork.LoopbackAircraft;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.database.NetworkAppDatabase;
import com.honeywell.aero.godirectnetwork.database.ServerInfo;
import com.honeywell.aero.godirectnetwork.database.ServerInfoDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Executors;

/** The add aircraft screen's field checks, and a tail that is already stored. */
@RunWith(RobolectricTestRunner.class)
public class AddNewAircraftTest {

    /** The database is a static that outlives a test's application; a new install has no aircraft. */
    @Before
    public void newInstall() throws Exception {
        ServerInfoDao tails = NetworkAppDatabase.getInstance(RuntimeEnvironment.getApplication()).tailDao();
        // Every stored tail is deleted off the calling thread, and get() waits for it, so the test
        // body never sees rows from an earlier test.
        Executors.newSingleThreadExecutor().submit(() -> tails.getAll().forEach(tails::delete)).get();
    }

    @Test
    public void badTailIsRefusedAndAnExistingTailIsKept() throws Exception {
        AddNewAircraftActivity screen = Robolectric.buildActivity(AddNewAircraftActivity.class).setup().get();

        // The tail "N1" is refused with the tail alert string and the tail field is cleared, even
        // though the make and model are acceptable.
        add(screen, "N1", "Cessna", "Citation X");
        assertEquals(screen.getString(R.string.alert_tailNum), message());
        assertEquals("", ((TextView) screen.findViewById(R.id.editTailName)).getText().toString());

        // A valid tail whose model contains '#' is refused as an invalid model.
        add(screen, "N123GD", "Cessna", "Citation#X");
        assertEquals("Invalid Model", message());

        add(screen, "N123GD", "Cessna", "Citation X");
        // Valid input first asks the user to confirm the tail; OK stores it and finishes the
        // screen with RESULT_OK and the tail in the result extra.
        assertEquals("Is N123GD the correct Tail Number ?", message());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_Action_ok).performClick();
        // Storing and finishing do not happen within the click, so the test waits up to 5 s for
        // the screen to finish.
        assertTrue(LoopbackAircraft.waitFor(screen::isFinishing, 5));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("N123GD", shadowOf(screen).getResultIntent()
                .getStringExtra("com.honeywell.aero.godirectnetwork.network_status_work"));

        // The same tail again: the user is told, and the stored aircraft stays as it was.
        screen = Robolectric.buildActivity(AddNewAircraftActivity.class).setup().get();
        add(screen, "N123GD", "Gulfstream", "G650");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_Action_ok).performClick();
        // The duplicate message shows up only after the click has been handled further, so the
        // test polls for it instead of reading it at once.
        assertTrue(LoopbackAircraft.waitFor(() -> message().endsWith("already exists. Please enter a different Tail Number"), 5));
        List<ServerInfo> stored = tails("N123GD");
        assertEquals(1, stored.size());
        // The make is kept in the row's ip field and the model in its description, so these two
        // values show that the first entry survived the second attempt.
        assertEquals("Cessna", stored.get(0).getIp());
        assertEquals("Citation X", stored.get(0).getDescription());
    }

    private static void add(AddNewAircraftActivity screen, String tail, String make, String model) {
        ((TextView) screen.findViewById(R.id.editTailName)).setText(tail);
        ((TextView) screen.findViewById(R.id.editTailMake)).setText(make);
        ((TextView) screen.findViewById(R.id.editTailModel)).setText(model);
        screen.findViewById(R.id.btn_add_aircraft).performClick();
    }

    /**
     * Reads the message of whichever dialog was shown most recently; if no dialog has been shown,
     * the call on the null dialog throws.
     */
    private static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.textMsg)).getText().toString();
    }

    /**
     * Looks up the rows for the tail off the calling thread and waits for the result.
     */
    private static List<ServerInfo> tails(String tail) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        return Executors.newSingleThreadExecutor().submit(
                () -> NetworkAppDatabase.getInstance(context).tailDao().findAllByHost(tail)).get();
    }
}
