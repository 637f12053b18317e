/*
 * Configures MPAndroidChart charts for display. styleLineChart sets a line chart's fixed look: no
 * zoom, no legend, a hidden right axis and a left axis starting at 0. setLineChartData then loads
 * two series into that chart and sets the left axis top from their maxima. setBarChartData both
 * styles and fills a bar chart, turning counts into percentage shares drawn as one stacked bar.
 * Every colour is resolved through MyApplication.getInstance(), so that instance must exist before
 * any call.
 */
package com.honeywell.aero.godirectnetwork.util;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.honeywell.aero.godirectnetwork.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChartHelper {

    /**
     * Only appearance is set here; the axis top and the data come from setLineChartData, giving a
     * left axis from 0 to that top.
     */
    public static void styleLineChart(LineChart lineChart){
        lineChart.getDescription().setText("");
        lineChart.getDescription().setTextColor(ContextCompat.getColor(MyApplication.getInstance(), R.color.honeywell_rich_white));
        lineChart.setNoDataText("");
        lineChart.setNoDataTextColor(ContextCompat.getColor(MyApplication.getInstance(), R.color.honeywell_rich_white));
        lineChart.setGridBackgroundColor(ContextCompat.getColor(MyApplication.getInstance(), R.color.honeywell_gray_85));
        // Pinch, per-axis scaling and double-tap zoom are all off, so touch never zooms the chart
        // away from its full extent.
        lineChart.setPinchZoom(false);
        lineChart.setScaleXEnabled(false);
        lineChart.setScaleYEnabled(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setDrawGridBackground(true);
        lineChart.setDrawBorders(false);
        lineChart.getLegend().setEnabled(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(true);
        // X grid lines are drawn but labels are hidden; the x values that setLineChartData sets
        // are only list indices.
        xAxis.setDrawLabels(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis yLeftChart = lineChart.getAxisLeft();
        YAxis yRightChart = lineChart.getAxisRight();
        yRightChart.setEnabled(false);

        yLeftChart.setDrawAxisLine(true);
        yLeftChart.setDrawGridLines(false);
        yLeftChart.setDrawLabels(true);
        yLeftChart.setDrawZeroLine(false);
        yLeftChart.setGranularityEnabled(true);
        yLeftChart.setCenterAxisLabels(false);
        // Forcing exactly six labels spreads them evenly from 0 to the axis top; with a top of 100
        // they fall at 0, 20, 40, 60, 80 and 100.
        yLeftChart.setLabelCount(6, true);
        yLeftChart.setAxisMinimum(0f);
        yLeftChart.setDrawZeroLine(false);
    }

    /**
     * Index i of each list becomes x value i, so both series share x positions when the lists have
     * equal length; values are narrowed from Double to float.
     */
    public static void setLineChartData(LineChart mLineChart, List<Double> chartDataList1,List<Double> chartDataList2){


        int fontColor = ContextCompat.getColor(MyApplication.getInstance(), R.color.honeywell_rich_white);
        mLineChart.getXAxis().setTextColor(fontColor);
        mLineChart.getAxisLeft().setTextColor(fontColor);

        List<Entry> entries1 = new ArrayList<>();
        for (int i = 0; i < chartDataList1.size(); i++) {
            float val = chartDataList1.get(i).floatValue();
            entries1.add(new Entry(i, val));

        }
        List<Entry> entries2 = new ArrayList<>();
        for (int i = 0; i < chartDataList2.size(); i++) {
            float val = chartDataList2.get(i).floatValue();
            entries2.add(new Entry(i, val));
        }

        // With two or fewer points in the first list, the top is fixed at 100 and each series gets
        // one more point at (0, 0); otherwise the top comes from the data.
        if(chartDataList1.size()<=2){
            mLineChart.getAxisLeft().setAxisMaximum(100f);
            entries1.add(new Entry(0f, 0f));
            entries2.add(new Entry(0f, 0f));
        }
        else{
            // chartDataList2 must be non-empty here, since Collections.max throws
            // NoSuchElementException on an empty collection.
            Double maxValue1 = Collections.max(chartDataList1);
            Double maxValue2 = Collections.max(chartDataList2);
            float maxValue =  maxValue1.floatValue();

           // The larger maximum plus 100 becomes the axis top, and equal maxima take the first
           // branch. Example: maxima 80 and 120 give 120 + 100 = 220.
           if (maxValue1 > maxValue2 || maxValue1.equals(maxValue2)) {
               mLineChart.getAxisLeft().setAxisMaximum(maxValue + 100f);
           }else{
               mLineChart.getAxisLeft().setAxisMaximum(maxValue2.floatValue() + 100f);
           }
        }

        int gridColor = ContextCompat.getColor(MyApplication.getInstance(), R.color.honeywell_gray_85);

        // Both series use the left axis and are drawn as 2-wide lines with no circles, fill or
        // touch highlight; only their colours differ.
        LineDataSet dataSet1 = new LineDataSet(entries1, "Download Speed");
        dataSet1.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSet1.setColor(ContextCompat.getColor(MyApplication.getInstance(), R.color.honeywell_orange));
        dataSet1.setLineWidth(2f);
        dataSet1.setFillAlpha(0);
        dataSet1.setFillColor(gridColor);
        dataSet1.setDrawCircles(false);
        dataSet1.setDrawFilled(false);
        dataSet1.setHighlightEnabled(false);


        LineDataSet dataSet2 = new LineDataSet(entries2, "Upload Speed");
        dataSet2.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSet2.setColor(ContextCompat.getColor(MyApplication.getInstance(), R.color.honeywell_purple));
        dataSet2.setLineWidth(2f);
        dataSet2.setFillAlpha(0);
        dataSet2.setFillColor(gridColor);
        dataSet2.setDrawFilled(false);
        dataSet2.setDrawCircles(false);
        dataSet2.setHighlightEnabled(false);


        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet1);
        dataSets.add(dataSet2);

        LineData lineData = new LineData(dataSets);
        lineData.setValueTextColor(gridColor);
        mLineChart.setData(lineData);
        mLineChart.invalidate();

    }

    /**
     * Returns a new array with the same elements, so the chart gets its own array rather than the
     * caller's; a null argument throws NullPointerException.
     */
    private static int[] copyIntArray(int[] p_a) {
        int[] b = new int[p_a.length];
        for (int i = 0; i < b.length; i++) {
            b[i] = p_a[i];
        }
        return b;
    }

    /**
     * Each value in rawValues becomes one segment of a single stacked bar at x = 0, sized as its
     * percentage of the sum; p_connectedColours gives the segment colours in the same order. Axes,
     * touch and view-port offsets are off or zero, so the bar fills the chart area.
     */
    public static void setBarChartData(BarChart barChart, List<Integer> rawValues, int[] p_connectedColours){

        float[] chartDataList = new float[rawValues.size()];
        XAxis xAxis = barChart.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(false);
        xAxis.setAxisMinimum(0.0f);
        xAxis.setPosition(XAxis.XAxisPosition.TOP_INSIDE);

        YAxis yRightChart = barChart.getAxisRight();
        YAxis yLeftChart = barChart.getAxisLeft();
        yRightChart.setEnabled(false);
        yLeftChart.setEnabled(false);
        yLeftChart.setAxisMinimum(0f);
        yLeftChart.setDrawGridLines(false);
        yLeftChart.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yLeftChart.setDrawLabels(false);

        barChart.getLegend().setEnabled(false);
        barChart.getDescription().setEnabled(false);
        barChart.setHighlightFullBarEnabled(false);
        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(false);
        barChart.setDrawGridBackground(false);
        barChart.setPinchZoom(false);
        barChart.setTouchEnabled(false);
        barChart.setViewPortOffsets(0.0f,0.0f,0.0f,0.0f);

        int totalCount=0;

        for (int i = 0; i < rawValues.size(); i++) {
            totalCount += rawValues.get(i);
        }

        // percentage share of each value; left at 0 when the total is 0
        for (int i = 0; i < rawValues.size(); i++) {
            if (rawValues.get(i) != 0) {
                if (totalCount != 0) {
                    // The cast to float comes before the division, so the share is not cut to an
                    // integer. Example: raw values [1, 3] give total 4 and shares [25, 75].
                    chartDataList[i] = ((float)rawValues.get(i) / (float) totalCount) * 100;
                }
            }
        }

        ArrayList<BarEntry> entries = new ArrayList<>();

        // Passing the whole float array to one BarEntry makes a stacked entry, with one stack per
        // raw value.
        entries.add(new BarEntry(0, chartDataList));

        BarDataSet dataSet = new BarDataSet(entries, "");
        dataSet.setDrawValues(false);

        dataSet.setColors(copyIntArray(p_connectedColours));

        ArrayList dataSets = new ArrayList<>();
        dataSets.add(dataSet);
        BarData data = new BarData(dataSets);
        data.setBarWidth(5f);
        data.setHighlightEnabled(false);
        barChart.setData(data);
        barChart.invalidate();
    }

}
