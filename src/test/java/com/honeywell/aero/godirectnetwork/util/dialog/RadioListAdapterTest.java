/*
 * Builds rows of RadioListAdapter with the app's real resources. It checks each row's title and
 * its initial check, that a click reports the clicked position, and that reusing a row view
 * rebinds its check state.
 */
package com.honeywell.aero.godirectnetwork.util.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;


import com.honeywell.aero.godirectnetwork.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RadioListAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void rowInflatesFromTheAppLayoutAndAClickMovesTheSelection() {
        final List<Integer> selected = new ArrayList<>();
        // Passes two items, a listener that records each reported position, and 0 as the initially
        // selected position (row 0 is checked below).
        final RadioListAdapter adapter = new RadioListAdapter(context, Arrays.asList("One", "Two"), selected::add, 0);
        final FrameLayout parent = new FrameLayout(context);

        // A null convertView makes the adapter inflate a new row for each position.
        final View first = adapter.getView(0, null, parent);
        final View second = adapter.getView(1, null, parent);
        assertEquals("Two", ((TextView) second.findViewById(R.id.dialog_title)).getText().toString());
        assertTrue(((RadioButton) first.findViewById(R.id.dialog_radiobutton)).isChecked());
        assertFalse(((RadioButton) second.findViewById(R.id.dialog_radiobutton)).isChecked());

        // Clicking the second row's radio button must report exactly position 1, once.
        second.findViewById(R.id.dialog_radiobutton).performClick();
        assertEquals(Arrays.asList(1), selected);
        // Passes the first row's old view back in as a recycled view; because the selection has
        // moved to 1, binding position 0 must uncheck it.
        adapter.getView(0, first, parent);
        assertFalse("a recycled row loses the old check", ((RadioButton) first.findViewById(R.id.dialog_radiobutton)).isChecked());
        // Confirms that R here resolves to the app's own resources.
        assertEquals("Cabin Network", context.getString(R.string.app_name));
    }
}
