/*
 * Runs GraphXmlHandler over an rrdtool XML dump that holds two archives. It checks that the
 * charted series come only from the archive whose pdp_per_row is 1, and that byte values are
 * converted to kilobits.
 */
package com.honeywell.aero.godirectnetwork.api;

import static org.junit.Assert.assertEquals;

import com.honeywell.aero.godirectnetwork.bottomtabs.device.moreinfo.viewmodel.ChartData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GraphXmlHandlerTest {

    /**
     * One database row: the first v is the rx sample and the second the tx sample, in the order of
     * the ds elements.
     */
    private static String row(String rx, String tx) {
        return "<row><v>" + rx + "</v><v>" + tx + "</v></row>";
    }

    @Test
    public void chartsTheNewestPointsOfTheOnePointPerRowArchive() throws Exception {
        // An rrdtool dump of api/stats.php: values are bytes, the charts show kilobits.
        String dump = "<rrd><version>0003</version><step>60</step><lastupdate>1704067200</lastupdate>"
                + "<ds><name>rx</name><type>GAUGE</type><last_ds>3000</last_ds></ds>"
                + "<ds><name>tx</name><type>GAUGE</type><last_ds>1500</last_ds></ds>"
                + "<rra><cf>AVERAGE</cf><pdp_per_row>1</pdp_per_row><params><xff>5.0000000000e-01</xff></params>"
                + "<database><!-- 2024-01-01 00:00:00 UTC / 1704067080 -->" + row("1.0000000000e+03", "5.0000000000e+02")
                + "<!-- 2024-01-01 00:01:00 UTC / 1704067140 -->" + row("2.0000000000e+03", "1.0000000000e+03")
                + "<!-- 2024-01-01 00:02:00 UTC / 1704067200 -->" + row("3.0000000000e+03", "1.5000000000e+03")
                + "</database></rra>"
                + "<rra><cf>AVERAGE</cf><pdp_per_row>60</pdp_per_row><params><xff>5.0000000000e-01</xff></params>"
                + "<database>" + row("9.0000000000e+03", "9.0000000000e+03") + "</database></rra></rrd>";

        // The count 2 keeps the last two rows of the one-row archive, so the first row and the
        // 9000 values of the 60-row archive never reach the series. 2000 bytes × 8 / 1000 gives 16
        // kilobits and 3000 gives 24; tx 1000 and 1500 give 8 and 12.
        ChartData chart = new GraphXmlHandler().parse(dump, 2);

        assertEquals(Arrays.asList(16.0, 24.0), chart.primarySeries);
        assertEquals(Arrays.asList(8.0, 12.0), chart.secondarySeries);
        // getAverage holds the newest rx point (24) and getLatest the newest tx point (12).
        assertEquals(24.0, chart.getAverage(), 0);
        assertEquals(12.0, chart.getLatest(), 0);
        // Means over every row of the archive.
        assertEquals(16.0, chart.getMinimum(), 0);
        // rx over all three rows is (1000 + 2000 + 3000) / 3 = 2000 bytes, 16 kilobits, held by
        // getMinimum. tx is (500 + 1000 + 1500) / 3 = 1000 bytes, 8 kilobits, held by getMaximum.
        assertEquals(8.0, chart.getMaximum(), 0);
    }
}
