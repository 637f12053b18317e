/*
 * Lays out a single Subscription as a list of typed rows: a plan header, then for plans with more
 * than one tail a bar chart and one row per tail, and last a usage footer. getItemCount,
 * getItemViewType and bindItem must agree on this row layout, and all three key it on
 * getTailCount. onCreateViewHolder inflates one layout per view type, the holder looks up only
 * that layout's views, and bindItem fills them from the subscription. A colors array built in the
 * constructor is shared by the bar chart and the tail rows, so each tail keeps the same color in
 * both.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.subscription;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.NetworkNameHolder;
import com.honeywell.aero.godirectnetwork.util.ChartHelper;
import com.honeywell.aero.godirectnetwork.util.PerformanceCircularView;

import java.util.List;

public class SubscriptionDetailsAdapter extends RecyclerView.Adapter {

    private final Subscription subscription;
    /**
     * Per-tail colors indexed by tail position. It can be longer than tailCount when the resource
     * palette already has enough entries.
     */
    private int[] colors;

    SubscriptionDetailsAdapter(Subscription subscription, Context context) {
        this.subscription = subscription;

        colors = new int[subscription.getTailCount()];

        int[] subscription_colors = context.getResources().getIntArray(R.array.subscriptioncolors);

        // When the palette has fewer colors than there are tails, it repeats: 3 colors and 5 tails
        // give palette indices 0, 1, 2, 0, 1.
        if (subscription_colors.length < subscription.getTailCount()) {

            int count = 0;

            for(int i = 0; i < subscription.getTailCount(); i++) {

                colors[i] = subscription_colors[count];
                if(count >= (subscription_colors.length - 1)) {
                    count = 0;
                } else {
                    count++;
                }


            }

        } else {
            // With enough colors, the palette array is used directly.
            colors = subscription_colors;
        }

        notifyDataSetChanged();
    }

    /**
     * Shows the overall used amount beside the bar chart.
     */
    private void bindChartLabel(SubscriptionDetailsHolder holder) {



        holder.multipleTailsText.setText(subscription.getUsedDisplay());

    }



    private void bindFooter(SubscriptionDetailsHolder holder) {

        holder.dataUsedName.setText(R.string.stringdataused);
        holder.dataRemainingName.setText(R.string.stringdataremaining);

        holder.dataUsedValue.setText(subscription.getUsedDisplay());
        // Fixed colors for the used and remaining legend squares.
        holder.usedSquare.setBackgroundColor(Color.parseColor("#45A8EA"));
        holder.remainingSquare.setBackgroundColor(Color.parseColor("#404040"));


        // A placeholder total shows only the total text and hides the used-of-total labels and the
        // usage circle.
        if(subscription.getTotalData().equalsIgnoreCase("---") || subscription.getTotalData().equalsIgnoreCase("--")) {

            holder.dataConsumedValue.setText(subscription.getTotalData());
            holder.totalDataLabel.setVisibility(View.GONE);
            holder.dataConsumedLabel.setVisibility(View.GONE);
            holder.circleView.setVisibility(View.GONE);

        } else {

            // From here on, both used and total must parse as numbers; a placeholder used value
            // with a numeric total throws NumberFormatException.
            double total = Double.parseDouble(subscription.getTotalData());
            double used = Double.parseDouble(subscription.getUsedData());

            // Remaining is clamped at zero: total 10 and used 4 give "6.0", while used 12 gives
            // "0.0".
            String remainingData = "0.0";

            if(total > used) {

                double remaining = total - used;
                remainingData = String.valueOf(remaining);
            }

            holder.dataConsumedValue.setText(subscription.getTotalDisplay());
            holder.dataRemainingValue.setText(subscription.formatRemaining(remainingData));

            holder.dataConsumedLabel.setText(subscription.getUsedDisplay());
            holder.totalDataLabel.setText("of " + subscription.getTotalDisplay());

            // Both percentages are of the total. Used 4 of 10 gives 40 used and 60 available.
            // Usage above the total gives more than 100 used, with available clamped to 0.
            double percentageUsed = (Double.valueOf(subscription.getUsedData()) / Double.valueOf(subscription.getTotalData()))
                    * 100;

            Double available = Double.valueOf(subscription.getTotalData()) - Double.valueOf(subscription.getUsedData());

            if(available < 0) {
                available = 0.0;
            }
            double percentageAvailable = (available / Double.valueOf(subscription.getTotalData())) * 100;

            holder.circleView.setProgress(percentageUsed, percentageAvailable);

        }

    }

    /**
     * i is the tail index, equal to position minus 2. The name and id lists must hold at least
     * tailCount entries, and colors supplies the matching square color.
     */
    private void bindAircraftRow(SubscriptionDetailsHolder holder, int i) {

        List<String> aircraftNames = subscription.getAircraftNames();
        List<Integer> aircraftIds = subscription.getAircraftIds();
        if (aircraftNames != null && !aircraftNames.isEmpty()) {

            // The tail whose name matches the current network name, ignoring case, is marked as
            // this aircraft.
            if (aircraftNames.get(i).equalsIgnoreCase(NetworkNameHolder.getNetworkName())) {
                holder.aircraftNameText.setText(aircraftNames.get(i) + " (This Aircraft)");
            } else {
                holder.aircraftNameText.setText(aircraftNames.get(i));
            }
        }

        if (aircraftIds != null && !aircraftIds.isEmpty()) {
            // The id at index i, as a string, goes through formatTailUsage to give this row's
            // value text.
            holder.aircraftDataValue.setText(subscription.formatTailUsage(aircraftIds.get(i).toString()));
            holder.aircraftSquare.setBackgroundColor(colors[i]);

        }

    }

    private void bindPlanHeader(SubscriptionDetailsHolder holder) {

        holder.planDescText.setText(subscription.getAircraftType());
        holder.planNameText.setText(subscription.getPlanName());

        String date = "";

        // A placeholder end date shows only the start date; otherwise the row reads "start to
        // end".
        if(subscription.getEndDate().equals("---") || subscription.getEndDate().equals("--")) {
            date = subscription.getStartDate();

        } else {
            date = subscription.getStartDate() + " to " + subscription.getEndDate();

        }
        holder.dateText.setText(date);
    }


    @Override
    public int getItemCount() {

        // Multi-tail plans get a header, the chart, one row per tail and a footer, so 3 tails give
        // 6 rows. One tail or none gives only the header and footer.
        if(subscription.getTailCount() > 1) {
            return (subscription.getTailCount() + 3);

        } else {

            return 2;
        }

    }


    public void bindItem(SubscriptionDetailsHolder item, int position) {
        if(subscription.getTailCount() > 1) {


            // Positions for 3 tails: 0 is the header, 1 the chart, 2 to 4 the tail rows, and 5 the
            // footer.
            if (position == 0) {
                bindPlanHeader(item);
            } else if (position == 1) {

                List<Integer> aircraftIds = subscription.getAircraftIds();

                // Without ids the chart row is left unbound.
                if (aircraftIds != null && !aircraftIds.isEmpty()) {

                    ChartHelper.setBarChartData(item.barChart, aircraftIds, colors);
                    bindChartLabel(item);

                }

            } else if(position == (subscription.getTailCount() + 2)) {

                item.totalConsumedLabel.setText(R.string.stringplandata);
                bindFooter(item);

            } else {

                bindAircraftRow(item, position - 2);
            }


        } else {

            if (position == 0) {
                bindPlanHeader(item);


            } else {
                item.totalConsumedLabel.setText(R.string.stringplandata);
                // Single-tail plans skip the chart and tail rows and put the footer at position 1.
                bindFooter(item);


            }
        }
    }


    @Override
    public SubscriptionDetailsHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        SubscriptionDetailsHolder holder;
        // Each view type has its own layout; any other type falls back to the header layout.
        switch(viewType) {
            case 0:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscription_header_view, parent, false);
                holder = new SubscriptionDetailsHolder(view, viewType);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscription_data_used_view, parent, false);
                holder = new SubscriptionDetailsHolder(view, viewType);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscription_aircraft_row_cell, parent, false);
                holder = new SubscriptionDetailsHolder(view, viewType);
                break;
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscription_footer_view, parent, false);
                holder = new SubscriptionDetailsHolder(view, viewType);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscription_header_view, parent, false);
                holder = new SubscriptionDetailsHolder(view, viewType);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        bindItem(((SubscriptionDetailsHolder)holder), position);

    }

    /**
     * Must match bindItem: 0 is the header, 1 the chart, 2 the tail rows and 3 the footer.
     * Single-tail plans use only 0 and 3.
     */
    @Override
    public int getItemViewType(int position) {
        if(subscription.getTailCount() > 1) {
            if (position == 0) {
                return 0;
            } else if (position == 1) {
                return 1;
            } else if (position > 1 && position < (subscription.getTailCount() + 2)) {

                return 2;

            }

            return 3;
        } else {

            if(position == 0) {
                return 0;
            } else {
                return 3;

            }

        }

    }

    /**
     * Declares the views of all four row layouts, but looks up only those of its own view type.
     * The rest stay null, so each bind must touch only its own type's fields.
     */
    public class SubscriptionDetailsHolder extends RecyclerView.ViewHolder {


        private TextView dateText;
        private TextView planDescText;
        private TextView planNameText;
        private TextView multipleTailsText;
        private HorizontalBarChart barChart;
        private View aircraftSquare;
        private TextView aircraftDataValue;
        private TextView aircraftNameText;
        private View remainingSquare;
        private View usedSquare;

        private PerformanceCircularView circleView;
        private TextView totalDataLabel;
        private TextView dataConsumedLabel;
        private TextView dataConsumedValue;
        private TextView totalConsumedLabel;
        private TextView dataRemainingValue;
        private TextView dataUsedValue;
        private TextView dataRemainingName;
        private TextView dataUsedName;

        private View footerView;

        SubscriptionDetailsHolder(View itemView, int viewType) {
            super(itemView);

            switch(viewType) {
                case 0:
                    dateText = itemView.findViewById(R.id.subscDate);
                    planDescText = itemView.findViewById(R.id.subscPlanDesc);
                    planNameText = itemView.findViewById(R.id.subscPlanName);
                    break;
                case 1:
                    barChart = itemView.findViewById(R.id.subscription_horizontal_bar);
                    multipleTailsText = itemView.findViewById(R.id.datausedMultipleTails);

                    break;
                case 2:

                    aircraftNameText = itemView.findViewById(R.id.subscription_aircraft_name_text);
                    aircraftDataValue = itemView.findViewById(R.id.subscription_data_value);
                    aircraftSquare = itemView.findViewById(R.id.subscription_square_view);

                    break;
                // The footer's used and remaining rows reuse the aircraft row ids, so each view is
                // searched within its own row to avoid picking up the other row's views.
                case 3:
                    footerView = itemView.findViewById(R.id.subscription_footer);

                    View usedRow = footerView.findViewById(R.id.subscription_data_used_row);
                    View remainingRow = footerView.findViewById(R.id.subscription_data_remaining_row);

                    dataUsedName = usedRow.findViewById(R.id.subscription_aircraft_name_text);
                    dataRemainingName = remainingRow.findViewById(R.id.subscription_aircraft_name_text);

                    dataUsedValue = usedRow.findViewById(R.id.subscription_data_value);
                    dataRemainingValue = remainingRow.findViewById(R.id.subscription_data_value);

                    totalConsumedLabel = itemView.findViewById(R.id.lbl_total_data_consumed);
                    dataConsumedValue = itemView.findViewById(R.id.value_data_consumed);


                    dataConsumedLabel = itemView.findViewById(R.id.data_consumed);
                    totalDataLabel = itemView.findViewById(R.id.total_data);

                    circleView = itemView.findViewById(R.id.graph_circle_view_subscription);

                    usedSquare = usedRow.findViewById(R.id.subscription_square_view);
                    remainingSquare = remainingRow.findViewById(R.id.subscription_square_view);

                    break;
            }


        }
    }
}
