/*
 * Checks that NavXmlHandler keeps a nav field only when its ssm attribute is OP, and drops a
 * record that ends up without a position.
 */
package com.honeywell.aero.godirectnetwork.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Html;

import com.honeywell.aero.godirectnetwork.bottomtabs.config.NavigationData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavXmlHandlerTest {

    /** The router sends the record entity-escaped; ServerRequests decodes it with Html.fromHtml. */
    private static List<NavigationData> parse(String xml) {
        String escaped = xml.replace("<", "&lt;").replace(">", "&gt;");
        // Html.fromHtml turns the &lt; and &gt; entities back into angle brackets, so parse
        // receives plain XML text.
        return new NavXmlHandler().parse(Html.fromHtml(escaped, Html.FROM_HTML_MODE_LEGACY).toString());
    }

    @Test
    public void keepsOperationalValuesAndDropsRecordsWithoutPosition() {
        // Values are kept as raw text with their units, as the 35000ft altitude shows.
        List<NavigationData> records = parse("<nav><latitude ssm=\"OP\">47.45</latitude>"
                + "<longitude ssm=\"OP\">-122.31</longitude><altitude ssm=\"OP\">35000ft</altitude></nav>");
        assertEquals(1, records.size());
        assertEquals("47.45", records.get(0).getLatitude());
        assertEquals("-122.31", records.get(0).getLongitude());
        assertEquals("35000ft", records.get(0).getAltitude());

        // Without operational status the latitude is not taken, and the record has no position.
        assertTrue(parse("<nav><latitude ssm=\"NCD\">47.45</latitude>"
                + "<longitude ssm=\"OP\">-122.31</longitude></nav>").isEmpty());
    }
}
