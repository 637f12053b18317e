/*
 * Shows speed test results as a list of rows, each pairing a title with a value taken from two
 * parallel arrays at the same index. setData swaps both arrays and the test type together and then
 * redraws the list. The row count follows the titles array alone, so the values array must be at
 * least as long. For custom tests, four rate titles are given different labels before display.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.R;

public class SpeedTestAdapter extends RecyclerView.Adapter<SpeedTestAdapter.ParamViewHolder> {

    private String[] titles;
    private String[] values;
    TestType testType;

    SpeedTestAdapter() {
    }

    @Override
    public int getItemCount() {
        // Before setData is first called, titles is null, so the list shows no rows.
        return titles != null ? titles.length : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ParamViewHolder holder, int position) {
        holder.bindPosition(position);
        holder.bindTexts(position);
    }

    public void setData(String[] titles, String[] values,TestType testType) {
        this.titles = titles;
        this.values = values;
        this.testType=testType;
        // Both arrays are replaced as a whole, so every row is redrawn rather than individual
        // changes being reported.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ParamViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.speedtest_row_view, parent, false);
        return new ParamViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a row's holder is only reused for that same
        // position.
        return position;
    }

    /**
     * ViewHolder for a speed test parameter row showing a title and a value.
     */
    class ParamViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView titleView;
        private final TextView valueView;

        ParamViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.speed_test_param_title);
            valueView = itemView.findViewById(R.id.speed_test_param_value);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }

        /**
         * Per-position binding hook; currently does nothing.
         *
         * @param position position of the row
         */
        void bindPosition(int position) {

        }

        /**
         * Takes care of setting title and value texts
         *
         * @param position position of the row
         */
        void bindTexts(int position) {
            titleView.setText(toDisplayLabel(titles[position]));
            // The value at each index belongs to the title at that index; a values array shorter
            // than titles fails here.
            valueView.setText(values[position]);
        }

        // For custom tests, rate titles are shown with their MIR/CIR labels.
        public String toDisplayLabel(String raw) {
            // For any other or null test type, the title is shown unchanged. For a custom test,
            // "download" matches case-insensitively and becomes "DOWNLOAD MIR", and "UPLOAD CIR
            // QLTY" becomes "UPLOAD CIR".
            if (testType != TestType.CustomTest) return raw;

            if (raw.equalsIgnoreCase("DOWNLOAD"))          return "DOWNLOAD MIR";
            if (raw.equalsIgnoreCase("UPLOAD"))            return "UPLOAD MIR";
            if (raw.equalsIgnoreCase("DOWNLOAD CIR QLTY")) return "DOWNLOAD CIR";
            if (raw.equalsIgnoreCase("UPLOAD CIR QLTY"))   return "UPLOAD CIR";

            return raw;
        }



    }

}
