// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.PieChart (not served here): a plain View
// that keeps its data, centre text and hole settings; no renderer.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;

public class PieChart extends Chart<PieData> {

    private CharSequence centerText = "";
    private float centerTextSize;
    private int centerTextColor;
    private boolean drawEntryLabels = true;
    private boolean drawHole = true;
    private float holeRadius = 50f;
    private int holeColor;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCenterText(CharSequence text) {
        // The library turns a null text into an empty one. Here null is kept.
        centerText = text;
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setCenterTextSize(float size) {
        // The library converts this size from dp to pixels. Here it is stored as given.
        centerTextSize = size;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }
}
