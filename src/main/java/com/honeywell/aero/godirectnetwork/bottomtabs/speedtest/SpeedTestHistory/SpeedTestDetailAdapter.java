/*
 * Feeds a RecyclerView that shows one speed test in detail. Row 0 is a header with type, time,
 * Wi-Fi, ping, date and a share button that passes the result to the ShareListener. Each later row
 * is a graph cell for one label, in the order of the labels list. A graph cell matches its label
 * to pick the value text and the chart entries, then has SpeedTestHistoryManager draw the chart.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.SpeedTestHistory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.data.Entry;

import com.github.mikephil.charting.charts.LineChart;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.database.JXSpeedTest;

import java.util.Collections;
import java.util.List;

public class SpeedTestDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private final List<String> labels;
    private final JXSpeedTest result;
    private final ShareListener listener;
    SpeedTestDetailAdapter(List<String> labels, JXSpeedTest result, ShareListener listener) {
        // Keeps a read-only view of the caller's list rather than a copy; null is stored as null.
        this.labels = labels != null ? Collections.unmodifiableList(labels) : labels;
        this.result = result;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // One header row plus one row per label; for example, four labels give five rows.
        return labels.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // getItemViewType returns the position, so only row 0 gets the header layout. Every other
        // position is its own view type, and a graph holder is never reused at another position.
        if(viewType == 0) {
            View header = inflater.inflate(R.layout.speedtest_resultview_datacell, parent, false);
            viewHolder = new HeaderViewHolder(header);
        } else {
            View view = inflater.inflate(R.layout.speed_test_graph_cell, parent, false);
            viewHolder = new GraphViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position check keeps row 0 as the header, and every other holder is cast to
        // GraphViewHolder.
        if(holder instanceof HeaderViewHolder && position == 0) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder)holder;
            headerViewHolder.bindSummary();

        } else {
            GraphViewHolder graphViewHolder = (GraphViewHolder)holder;
            graphViewHolder.bindData(position, labels, result);

        }
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class GraphViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView valueView;
        private final LineChart chartView;

        GraphViewHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.test_type_title);
            valueView = view.findViewById(R.id.test_results_value);
            chartView = view.findViewById(R.id.crew_more_info_linechart);
        }

        void bindData(int position, List<String> labels, JXSpeedTest speedTestResult) {
            // Row 0 is the header, so graph row n shows label n-1.
            String label = labels.get(position - 1);
            titleView.setText(label);
            String text = "";
            List<Entry> chartEntry;
            boolean isPercent = false;

            // Labels are matched ignoring case. An unmatched label leaves the value text empty and
            // does not draw the chart.
            if(label.equalsIgnoreCase("DOWNLOAD")) {
                text = speedTestResult.getDownloadSpeedText();
                chartEntry = speedTestResult.getSpeedTestDetails().getTcpDownload();
                SpeedTestHistoryManager.getInstance().drawChart(position, chartView, chartEntry, isPercent);
            } else if(label.equalsIgnoreCase("UPLOAD")) {
                text = speedTestResult.getUploadSpeedText();
                chartEntry = speedTestResult.getSpeedTestDetails().getTcpUpload();
                SpeedTestHistoryManager.getInstance().drawChart(position, chartView, chartEntry, isPercent);
            } else if(label.equalsIgnoreCase("DOWNLOAD CIR QLTY")) {
                // The circuit-quality rows chart UDP data as percentages: 0-100 on the Y axis and
                // a 50-second X axis instead of 20 seconds.
                isPercent = true;
                text = speedTestResult.getCirDownloadQualityText();
                chartEntry = speedTestResult.getSpeedTestDetails().getUdpDownload();
                SpeedTestHistoryManager.getInstance().drawChart(position, chartView, chartEntry, isPercent);
            } else if(label.equalsIgnoreCase("UPLOAD CIR QLTY")) {
                isPercent = true;
                text = speedTestResult.getCirUploadQualityText();
                chartEntry = speedTestResult.getSpeedTestDetails().getUdpUpload();
                SpeedTestHistoryManager.getInstance().drawChart(position, chartView, chartEntry, isPercent);
            }

            valueView.setText(text);
        }

    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView typeView;
        private final TextView wifiView;
        private final TextView pingView;
        private final TextView dateView;
        private final ImageButton shareButton;

        public HeaderViewHolder(View view) {
            super(view);

            typeView = view.findViewById(R.id.speed_test_type);
            wifiView = view.findViewById(R.id.wifi_test_value);
            pingView = view.findViewById(R.id.ping_value_text);
            dateView = view.findViewById(R.id.speed_test_date_header);
            shareButton = view.findViewById(R.id.speed_test_day_results_sahre);
        }

        void bindSummary() {
            typeView.setText(result.getType() + " " + result.getTimeText());
            wifiView.setText(result.getWifi());
            pingView.setText(result.getPingMsText());
            dateView.setText(result.getDateFormattedDay());
            // The click handler uses the adapter's single result, not data from this holder.
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onShare(result);
                }
            });
        }
    }
}
