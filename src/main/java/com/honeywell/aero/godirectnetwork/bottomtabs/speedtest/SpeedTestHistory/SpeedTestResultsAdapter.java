/*
 * Feeds a RecyclerView with one cell per speed-test result, showing type and time, ping, download
 * and upload. Each cell's button stores its result as the selected result in
 * SpeedTestHistoryManager, then starts SpeedTestResultsViewActivity.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.SpeedTestHistory;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.database.JXSpeedTest;

import java.util.Collections;
import java.util.List;

public class SpeedTestResultsAdapter extends RecyclerView.Adapter<SpeedTestResultsAdapter.ResultViewHolder> {

    /**
     * Taken from the parent in onCreateViewHolder; click handlers use it to start the activity.
     */
    private Context context;
    private final List<JXSpeedTest> results;

    SpeedTestResultsAdapter(List<JXSpeedTest> results) {
        // A read-only view of the caller's list, not a copy; null is stored as null.
        this.results = results != null ? Collections.unmodifiableList(results) : results;
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {
        // bindPosition has an empty body, so only bind changes the cell.
        holder.bindPosition(position);
        holder.bind(results.get(position));
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.speed_test_results_cell, parent, false);

        return new SpeedTestResultsAdapter.ResultViewHolder (view);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are never reused across positions.
        return position;
    }

    class ResultViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final TextView pingView;
        private final TextView downloadView;
        private final TextView uploadView;
        private final Button viewResultsButton;

        ResultViewHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.speed_test_type);
            pingView = view.findViewById(R.id.ping_test_value);
            downloadView = view.findViewById(R.id.download_value_text);
            uploadView = view.findViewById(R.id.upload_value_text);
            viewResultsButton = view.findViewById(R.id.view_full_results_button);
        }

        void bind (JXSpeedTest speedTest) {
            titleView.setText(speedTest.getType() + " " + speedTest.getTimeText());
            pingView.setText(speedTest.getPingMsText());
            downloadView.setText(speedTest.getDownloadSpeedText());
            uploadView.setText(speedTest.getUploadSpeedText());

            // The tag carries the result to the click handler, which reads it from the clicked
            // view.
            viewResultsButton.setTag(speedTest);
            viewResultsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Object tag = view.getTag();
                    // instanceof is also false for null, so a missing or wrong tag does nothing.
                    if (tag != null && tag instanceof JXSpeedTest) {
                        JXSpeedTest result = (JXSpeedTest)tag;
                        // The selection is stored before the activity is started.
                        SpeedTestHistoryManager.getInstance().setSelectedResult(result);
                        Intent intent = new Intent(context,SpeedTestResultsViewActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
        }

        void bindPosition (int position) {
        }
    }
}
