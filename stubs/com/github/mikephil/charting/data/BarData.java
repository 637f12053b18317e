// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.BarData (not served here).
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Bar width is stored, never used.
 */
public class BarData extends ChartData<BarDataSet> {

    private float barWidth = 0.85f;

    public BarData(List<BarDataSet> dataSets) {
        super(dataSets);
    }

    public void setBarWidth(float width) {
        barWidth = width;
    }
}
