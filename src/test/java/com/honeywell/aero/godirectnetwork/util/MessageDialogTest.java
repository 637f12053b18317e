/*
 * Builds a fresh message dialog on a plain activity for each of the two buttons, clicks that
 * button and records which listener ran and with what value. The list of calls is checked only
 * after both rounds, so it fixes both their order and the values 1 and 0.
 */
package com.honeywell.aero.godirectnetwork.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.honeywell.aero.godirectnetwork.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** OK reports 1 and Cancel 0 to their own listener, and either click closes the dialog. */
    @Test
    public void eachButtonCallsItsListenerAndCloses() {
        final List<String> calls = new ArrayList<>();
        // Each round gets a new dialog, since the click in the round before closed the old one.
        for (int button : new int[]{R.id.dialog_Action_ok, R.id.dialog_Action_cancel}) {
            MessageDialog dialog = new MessageDialog(activity);
            dialog.setTitleText("Title");
            dialog.setMessage("Message");
            dialog.setOkButton("OK", (d, which) -> calls.add("ok " + which));
            dialog.setCancelButton("Cancel", (d, which) -> calls.add("cancel " + which));
            dialog.show();

            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals(Arrays.asList("ok 1", "cancel 0"), calls);
    }
}
