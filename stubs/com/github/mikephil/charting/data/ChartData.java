// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.ChartData (not served here): the data sets
// a chart shows and their value styling.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T> {

    private final List<T> dataSets;
    private int valueTextColor;
    private boolean drawValues = true;
    private boolean highlightEnabled = true;

    public ChartData(List<T> dataSets) {
        this.dataSets = dataSets == null ? new ArrayList<T>() : dataSets;
    }

    /**
     * Only stored here; MPAndroidChart's ChartData passes the colour on to each data set.
     */
    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public T getDataSetByIndex(int index) {
        return dataSets.get(index);
    }
}
