// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.PieData (not served here): one data set.
package com.github.mikephil.charting.data;

import java.util.Collections;

public class PieData extends ChartData<PieDataSet> {

    public PieData(PieDataSet dataSet) {
        super(Collections.singletonList(dataSet));
    }
}
