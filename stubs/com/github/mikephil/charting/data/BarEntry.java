// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.BarEntry (not served here): a stacked bar
// point whose y is the sum of its stack values.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    private final float[] yVals;

    public BarEntry(float x, float[] vals) {
        super(x, sum(vals));
        this.yVals = vals;
    }

    private static float sum(float[] vals) {
        float total = 0f;
        if (vals != null) {
            for (float val : vals) {
                total += val;
            }
        }
        return total;
    }
}
