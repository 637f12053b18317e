/*
 * Opens the country selection screen, waits for its coverage data, ticks eleven countries and
 * checks that the eleventh is refused with a message dialog, then leaves the screen and checks
 * that ten countries were stored. The counter label shows both that loading has finished and how
 * many choices remain.
 */
package com.honeywell.aero.godirectnetwork.settings.selectcountries;

import static com.honeywell.aero.godirectnetwork.LoopbackAircraft.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.util.MessageDialog;
import com.honeywell.aero.godirectnetwork.util.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Countries for the country alert, from the coverage data, at most as many as the screen counts. */
@RunWith(RobolectricTestRunner.class)
public class SelectCountriesActivityTest {

    @Test
    public void atMostTenCountriesAreChosenAndKeptForTheAlert() throws Exception {
        SelectCountriesActivity screen = Robolectric.buildActivity(SelectCountriesActivity.class).setup().get();
        TextView left = screen.findViewById(R.id.countries_count);
        assertTrue("the coverage data did not load", waitFor(() -> left.getText().toString().equals("10 Left"), 30));

        RecyclerView list = screen.findViewById(R.id.recyclerView_countries);
        // Robolectric lays nothing out by itself; measuring and laying out a 1080 by 8000 list
        // makes the recycler bind enough rows for getChildAt(0) through getChildAt(10) to exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        // Eleven clicks is one more than the ten the counter starts with; the last click must
        // raise the dialog, leave its own box unticked and leave the counter at 0.
        for (int i = 0; i < 11; i++) {
            ((CheckBox) list.getChildAt(i).findViewById(R.id.checkBox_countries)).performClick();
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog);
        assertFalse(((CheckBox) list.getChildAt(10).findViewById(R.id.checkBox_countries)).isChecked());
        assertEquals("0 Left", left.getText().toString());

        // Leaving with back is what stores the choice, so the stored set is read only after it.
        screen.onBackPressed();
        List<String> kept = PreferencesUtil.getStringSet(screen, "com.honeywell.aero.godirectnetwork",
                "com.honeywell.aero.godirectnetwork.countries.list");
        assertEquals(10, kept.size());
        assertTrue(screen.isFinishing());
    }
}
