/*
 * Displays a summary chart followed by one row per usage item in a RecyclerView. Row 0 is a
 * GraphViewHolder that draws a ring chart of every item's share along with the total; each row
 * from 1 on is an AppUsageViewHolder bound to the item one position earlier. setData replaces the
 * list and the total together and redraws everything, and both kinds of view compute percentages
 * against that same int total.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.datausage;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.util.FileSizeUtils;

import java.util.ArrayList;
import java.util.List;

public class UsageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null; getItemCount treats null or empty as no rows at all, so neither holder is ever
     * bound without data.
     */
    List<AppUsage> usages;
    int total = 0;
    public UsageAdapter(List<AppUsage> usages1, int tot){
        this.usages = usages1;
        this.total = tot;

    }

    @Override
    public int getItemCount() {
        // Adds one extra row for the chart, so 3 items give 4 rows.
        if(usages != null && usages.size() > 0){
            return usages.size() + 1;
        }
        return 0;
    }

    public void setData(List<AppUsage> usages1, int tot){
        this.usages = usages1;
        this.total = tot;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        if(viewType == 0){
            view = inflater.inflate(R.layout.datausage_graph_cell, parent, false);
            return new GraphViewHolder(view);
        }else{
            view = inflater.inflate(R.layout.datausage_appinfo_cell, parent, false);
            return new AppUsageViewHolder(view);
        }
    }

    /**
     * Type 0 is the chart row, used only at position 0; onCreateViewHolder inflates the matching
     * layout for each type.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else
            return 1;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Item rows are offset by one for the chart, so position 2 binds usages.get(1).
        if(holder instanceof UsageAdapter.GraphViewHolder){
            ((GraphViewHolder) holder).bind(usages, total);
        }else {
            ((AppUsageViewHolder) holder).bind(usages.get(position - 1), total);
        }
    }
    private class AppUsageViewHolder extends RecyclerView.ViewHolder {
        View colorView;
        TextView usageView;
        TextView nameView;
        public AppUsageViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.viewColor);
            nameView = itemView.findViewById(R.id.textViewAppName);
            usageView = itemView.findViewById(R.id.textViewAppUsage);
        }
        /**
         * The text reads as the formatted size followed by the share in parentheses, and the
         * square takes the color assigned in UsageSummary.assignColors.
         */
        public void bind(AppUsage item, int total) {
            colorView.setBackgroundColor(item.getColor());
            String formattedSize = FileSizeUtils.formatSizeMb(item.getUsage());
            String formattedPercent = item.formatPercent(total);
            usageView.setText(formattedSize + " (" + formattedPercent + ")");
            nameView.setText(item.getName());
        }
    }
    private class GraphViewHolder extends RecyclerView.ViewHolder {
        PieChart chart;
        TextView totalView;

        public GraphViewHolder(View itemView) {
            super(itemView);
            chart = itemView.findViewById(R.id.du_circularView);
            totalView = itemView.findViewById(R.id.textTDU);
        }

        /**
         * Each slice value is the item's percentage rounded up, so 12.3 becomes 13, and its color
         * comes from the same list position, so slices and rows match.
         */
        public void bind(List<AppUsage> item, int total) {
            ArrayList<PieEntry> chartValues = new ArrayList<>();
            ArrayList<Integer> colors = new ArrayList<>();
            for (AppUsage entry : item) {
                double value = entry.percentOf(total);
                chartValues.add(new PieEntry((float) Math.ceil(value)));
                colors.add(entry.getColor());
            }
            // Slice values and entry labels are turned off, so the chart shows only colored
            // segments with the total in its center.
            PieDataSet dataSet = new PieDataSet(chartValues, "Emotion Results");
            dataSet.setDrawValues(false);
            PieData data = new PieData(dataSet);
            chart.setData(data);
            dataSet.setColors(colors);
            String formattedSize = FileSizeUtils.formatSizeMb(total);
            chart.setCenterText(formattedSize);
            totalView.setText(formattedSize);
            chart.setDrawEntryLabels(false);
            // A 95 percent transparent hole turns the pie into a thin ring around white center
            // text; touch, the description and the legend are disabled.
            chart.setHoleRadius(95f);
            chart.invalidate();
            chart.setTouchEnabled(false);
            chart.getDescription().setEnabled(false);
            chart.getLegend().setEnabled(false);
            chart.setDrawHoleEnabled(true);
            chart.setHoleColor(Color.TRANSPARENT);
            chart.setCenterTextSize(22f);
            chart.setCenterTextColor(Color.WHITE);
        }
    }
}
