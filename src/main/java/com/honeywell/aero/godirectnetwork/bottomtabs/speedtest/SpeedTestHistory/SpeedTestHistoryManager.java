package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.SpeedTestHistory;

import android.content.Context;

import androidx.core.content.ContextCompat;

import c.a.a.a.c.h;
import c.a.a.a.c.i;
import c.a.a.a.d.j;
import c.a.a.a.d.k;
import c.a.a.a.d.l;

import com.github.mikephil.charting.charts.LineChart;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.database.JXSpeedTest;
import com.honeywell.aero.godirectnetwork.database.ServerInfo;
import com.honeywell.aero.godirectnetwork.util.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Single shared instance holding state between screens. The results adapter stores the tapped
 * result here before starting SpeedTestResultsViewActivity. LoadHistoryTask replaces the grouped
 * history from its background thread.
 */
public class SpeedTestHistoryManager {
    private static final SpeedTestHistoryManager INSTANCE = new SpeedTestHistoryManager();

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
     * Configures lineChart and replaces its data with one series built from chartEntry. isPercent
     * switches both axes between the percent layout and the speed layout.
     */
    public void drawChart(final int pos, LineChart lineChart, List<j> chartEntry, final boolean isPercent){
        // Colors are resolved from the application context, so no activity is needed to draw.
        final Context context = MyApplication.getInstance();
        int gridColor = ContextCompat.getColor(context, R.color.honeywell_gray_40);
        int backgroundColor = ContextCompat.getColor(context, R.color.honeywell_gray_85);
        int toolTipColor = ContextCompat.getColor(context, R.color.honeywell_gray_60);
        int graphDrawerColor = ContextCompat.getColor(context, R.color.speedtest_linegraph);

        lineChart.a(0f,0f,0f,5f);
        lineChart.getDescription().a("");
        lineChart.getDescription().a(R.color.honeywell_rich_white);
        lineChart.setNoDataText("");
        lineChart.setNoDataTextColor(R.color.honeywell_rich_white);
        lineChart.setGridBackgroundColor(backgroundColor);
        lineChart.setPinchZoom(false);
        lineChart.setScaleXEnabled(false);
        lineChart.setScaleYEnabled(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setDrawGridBackground(true);
        lineChart.setDrawBorders(false);
        lineChart.getLegend().a(false);
        lineChart.setTouchEnabled(false);

        h xAxis = lineChart.getXAxis();
        xAxis.c(false);
        xAxis.b(true);
        xAxis.d(true);
        xAxis.a(h.a_2.BOTTOM);
        xAxis.g(false);
        xAxis.e(false);
        xAxis.f(true);
        xAxis.f(1f);
        // axisMax is 50 for percent charts and 20 for speed charts.
        float axisMax = isPercent ? 50f : 20f;
        xAxis.d(axisMax);
        xAxis.e(0f);
        xAxis.b(10.0f);
        xAxis.a(5, true);
        xAxis.c(1.0f);
        xAxis.a(gridColor);
        xAxis.d(toolTipColor);
        xAxis.c(backgroundColor);
        // Labels use a fixed en-US locale so the number format does not follow the device locale.
        // For example, 12.6 shows as "13 s".
        xAxis.a(new c.a.a.a.e.d_2() {
            @Override
            public String a(float value, c.a.a.a.c.a_2 axis) {
                return String.format(new Locale("en", "US"), "%.0f", value) + " s";
            }
        });

        i leftAxis = lineChart.getAxisLeft();
        lineChart.getAxisRight().a(false);
        leftAxis.a(true);
        leftAxis.c(toolTipColor);
        leftAxis.c(true);
        leftAxis.b(true);
        leftAxis.d(true);
        leftAxis.h(false);
        leftAxis.g(true);
        leftAxis.e(true);
        leftAxis.f(true);
        leftAxis.f(2.0f);

        // The percent case passes a fixed 100. Otherwise the value passed is the largest in
        // chartEntry, so the left scale follows the data.
        int leftAxisLabelCount;
        if(isPercent) {
            leftAxis.d(100.0f);
            leftAxisLabelCount = 6;
        } else {
            float maxChartValue = maxValueOf(chartEntry) ;
            leftAxis.d(maxChartValue);
            leftAxisLabelCount = 9;
        }
        leftAxis.a(leftAxisLabelCount, true);
        leftAxis.e(0.0f);
        leftAxis.a(5.0f);
        leftAxis.a(i.b_2.OUTSIDE_CHART);
        leftAxis.c(1.0f);
        leftAxis.g(1.0f);
        leftAxis.a(gridColor);
        leftAxis.d(toolTipColor);
        // Percent labels have no decimals, so 40.0 shows as "40 %". Speed labels keep one decimal,
        // so 3.14 shows as "3.1 Mb".
        leftAxis.a(new c.a.a.a.e.d_2() {
            @Override
            public String a(float value, c.a.a.a.c.a_2 axis) {
                return isPercent ? String.format(new Locale("en", "US"), "%.0f", value) + " %" : String.format(new Locale("en", "US"), "%.1f", value) + " Mb";
            }
        });

        l dataSet1;
        dataSet1 = new l(chartEntry, "Download Speed");
        dataSet1.a(i.a_2.LEFT);
        dataSet1.f(graphDrawerColor);
        dataSet1.b(2.0f);
        dataSet1.h(0);
        dataSet1.g(backgroundColor);
        dataSet1.c(false);
        dataSet1.d(false);
        dataSet1.a(false);

        List<c.a.a.a.g.b.e_2> dataSets = new ArrayList<>();
        dataSets.add(dataSet1);

        c.a.a.a.d.h<c.a.a.a.g.b.e_2> lineData = new k(dataSets);
        lineData.b(backgroundColor);
        lineChart.setData(lineData);
        lineChart.invalidate();
    }

    /**
     * Returns the largest f() among the entries. On an empty list it returns Float.MIN_VALUE, the
     * smallest positive float.
     */
    private float maxValueOf(List<j> chartEntry) {
        float max = Float.MIN_VALUE;
        for(int index =0; index < chartEntry.size(); index ++) {
            if(chartEntry.get(index).f() > max) {
                max = chartEntry.get(index).f();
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
     * Points selectedEntry at one group. section indexes the map's keys in iteration order, so a
     * section number is only as stable as that order. A null map or an out-of-range section clears
     * the selection. An out-of-range row returns false but leaves any earlier selection in place.
     */
    public boolean selectEntry(int section, int row) {
        if(groupedResults == null || groupedResults.size() <= section){
            selectedEntry = null;
            return  false;
        }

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
     * Empties the map in place, so every holder of the map returned by getGroupedResults sees it
     * emptied too.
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
