/*
 * Holds the speed-test history state in a process-wide singleton: the results grouped per server,
 * the selected group and the selected result. Background tasks store the loaded map with
 * setGroupedResults. List screens call selectEntry with a section and row, or setSelectedResult,
 * and detail screens read the selection back. drawChart styles a LineChart for one series of
 * entries and is used by the detail adapter's graph rows.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.SpeedTestHistory;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import com.github.mikephil.charting.charts.LineChart;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.database.JXSpeedTest;
import com.honeywell.aero.godirectnetwork.database.ServerInfo;
import com.honeywell.aero.godirectnetwork.util.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SpeedTestHistoryManager {
    /**
     * Created eagerly when the class loads, so getInstance always returns the same object.
     */
    private static final SpeedTestHistoryManager INSTANCE = new SpeedTestHistoryManager();

    /**
     * Sections are servers in the map's key iteration order; selectEntry depends on that order
     * staying stable.
     */
    private Map<ServerInfo, List<SpeedTestGroup>> groupedResults;
    private SpeedTestGroup selectedEntry;
    private JXSpeedTest selectedResult;

    private SpeedTestHistoryManager() {

    }

    public static SpeedTestHistoryManager getInstance() {
        return INSTANCE;
    }

    public Map<ServerInfo, List<SpeedTestGroup>> getGroupedResults() {
        return groupedResults;
    }

    /**
     * Styles the chart with app colors from the application context, then sets one data set and
     * redraws. The isPercent flag picks the axis ranges and the label format.
     */
    public void drawChart(final int pos, LineChart lineChart, List<Entry> chartEntry, final boolean isPercent){
        final Context context = MyApplication.getInstance();
        int gridColor = ContextCompat.getColor(context, R.color.honeywell_gray_40);
        int backgroundColor = ContextCompat.getColor(context, R.color.honeywell_gray_85);
        int toolTipColor = ContextCompat.getColor(context, R.color.honeywell_gray_60);
        int graphDrawerColor = ContextCompat.getColor(context, R.color.speedtest_linegraph);

        // Zero offsets except 5 px at the bottom let the plot fill the view.
        lineChart.setViewPortOffsets(0f,0f,0f,5f);
        lineChart.getDescription().setText("");
        lineChart.getDescription().setTextColor(ContextCompat.getColor(context, R.color.honeywell_rich_white));
        lineChart.setNoDataText("");
        lineChart.setNoDataTextColor(ContextCompat.getColor(context, R.color.honeywell_rich_white));
        lineChart.setGridBackgroundColor(backgroundColor);
        lineChart.setPinchZoom(false);
        lineChart.setScaleXEnabled(false);
        lineChart.setScaleYEnabled(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setDrawGridBackground(true);
        lineChart.setDrawBorders(false);
        lineChart.getLegend().setEnabled(false);
        // Touch, zoom and highlighting are all off, so the chart is display-only.
        lineChart.setTouchEnabled(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(true);
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularityEnabled(false);
        xAxis.setDrawLimitLinesBehindData(false);
        xAxis.setCenterAxisLabels(true);
        xAxis.setGranularity(1f);
        // The X axis is in seconds: 0-50 for percent charts and 0-20 otherwise. Five forced labels
        // on 0-20 fall at 0, 5, 10, 15 and 20.
        float axisMax = isPercent ? 50f : 20f;
        xAxis.setAxisMaximum(axisMax);
        xAxis.setAxisMinimum(0f);
        xAxis.setTextSize(10.0f);
        xAxis.setLabelCount(5, true);
        xAxis.setAxisLineWidth(1.0f);
        xAxis.setTextColor(gridColor);
        xAxis.setGridColor(toolTipColor);
        xAxis.setAxisLineColor(backgroundColor);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // A fixed US locale keeps the decimal formatting the same on every device; for
                // example, 5.0 becomes "5 s".
                return String.format(new Locale("en", "US"), "%.0f", value) + " s";
            }
        });

        YAxis leftAxis = lineChart.getAxisLeft();
        lineChart.getAxisRight().setEnabled(false);
        leftAxis.setEnabled(true);
        leftAxis.setAxisLineColor(toolTipColor);
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawLabels(true);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setDrawLimitLinesBehindData(true);
        leftAxis.setCenterAxisLabels(true);
        leftAxis.setGranularity(2.0f);

        int leftAxisLabelCount;
        // Percent charts use 0-100 with six forced labels, 20 apart. Speed charts end at the
        // largest Y value, with nine labels giving eight equal steps; a maximum of 16 gives labels
        // 2 apart.
        if(isPercent) {
            leftAxis.setAxisMaximum(100.0f);
            leftAxisLabelCount = 6;
        } else {
            float maxChartValue = maxValueOf(chartEntry) ;
            leftAxis.setAxisMaximum(maxChartValue);
            leftAxisLabelCount = 9;
        }
        leftAxis.setLabelCount(leftAxisLabelCount, true);
        leftAxis.setAxisMinimum(0.0f);
        leftAxis.setSpaceTop(5.0f);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setAxisLineWidth(1.0f);
        leftAxis.setGridLineWidth(1.0f);
        leftAxis.setTextColor(gridColor);
        leftAxis.setGridColor(toolTipColor);
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // For example, 40 is shown as "40 %" on a percent chart and 12.5 as "12.5 Mb" on a
                // speed chart.
                return isPercent ? String.format(new Locale("en", "US"), "%.0f", value) + " %" : String.format(new Locale("en", "US"), "%.1f", value) + " Mb";
            }
        });

        LineDataSet dataSet1;
        // There is always exactly one data set. Its label is not shown because the legend is
        // disabled.
        dataSet1 = new LineDataSet(chartEntry, "Download Speed");
        dataSet1.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSet1.setColor(graphDrawerColor);
        dataSet1.setLineWidth(2.0f);
        dataSet1.setFillAlpha(0);
        dataSet1.setFillColor(backgroundColor);
        dataSet1.setDrawCircles(false);
        dataSet1.setDrawFilled(false);
        dataSet1.setHighlightEnabled(false);

        List<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet1);

        LineData lineData = new LineData(dataSets);
        lineData.setValueTextColor(backgroundColor);
        // invalidate forces a redraw with the new data.
        lineChart.setData(lineData);
        lineChart.invalidate();
    }

    /**
     * Returns the largest getY() among the entries. On an empty list it returns Float.MIN_VALUE, the
     * smallest positive float.
     */
    private float maxValueOf(List<Entry> chartEntry) {
        // Starting at Float.MIN_VALUE means entries whose Y values are all zero or negative also
        // leave this tiny positive maximum.
        float max = Float.MIN_VALUE;
        for(int index =0; index < chartEntry.size(); index ++) {
            if(chartEntry.get(index).getY() > max) {
                max = chartEntry.get(index).getY();
            }
        }
        return max;
    }

    public void setSelectedResult(JXSpeedTest selectedResult) {
        this.selectedResult = selectedResult;
    }

    public void setGroupedResults(Map<ServerInfo, List<SpeedTestGroup>> groupedResults) {
        this.groupedResults = groupedResults;
    }

    /**
     * Picks a group by server section and row; for example, section 1 is the second key in
     * iteration order. A missing map or a section out of range clears the selection and returns
     * false. A missing list or a row out of range returns false but keeps the previous selection.
     */
    public boolean selectEntry(int section, int row) {
        if(groupedResults == null || groupedResults.size() <= section){
            selectedEntry = null;
            return  false;
        }

        // Copies the keys to an array only to index them by section.
        ServerInfo deviceInfo = groupedResults.keySet().toArray(new ServerInfo[groupedResults.size()])[section];
        List<SpeedTestGroup> resultsList = groupedResults.get(deviceInfo);

        if(resultsList == null || resultsList.size() <= row){
            return false;
        }

        selectedEntry = resultsList.get(row);
        return true;
    }

    public SpeedTestGroup getSelectedEntry() {
        return selectedEntry;
    }

    public JXSpeedTest getSelectedResult() {
        return selectedResult;
    }

    /**
     * Empties the current map in place and keeps the reference; with no map it does nothing.
     */
    public void clearResults(){
        if(groupedResults != null)
            groupedResults.clear();
    }

    public void clearSelectedEntry(){
        selectedEntry = null;
    }

    public void clearSelectedResult(){
        selectedResult = null;
    }
}
