/*
 * Backs the About list with one header row, one row per SpeedPlan and one footer row, so the row
 * count is always two more than the plan count. getItemViewType returns 0 for position 0, 1 for
 * the last position and 2 for everything between. onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder fills only plan rows. Each plan row has a chevron button that opens or
 * closes its details block, and the open or closed state is kept as an Integer tag on that button.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class SpeedTestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts empty, so before setItems the count is 2: header and footer only.
     */
    private List<SpeedPlan> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return items.size() + 2;
    }

    public void setItems(List<SpeedPlan> items) {
        // Plans are wrapped in a read-only view of the caller's list, and a null argument is
        // stored as null.
        this.items = items != null ? Collections.unmodifiableList(items) : items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder = null;
        if (type == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.speed_about_top, parent, false);
            holder = new HeaderViewHolder(view);
        } else if (type == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.speed_about_bottom, parent, false);
            holder = new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.speed_plan, parent, false);
            holder = new PlanViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PlanViewHolder) {
            PlanViewHolder planVH = (PlanViewHolder) holder;
            // Plan rows sit at positions 1 through size, so the item index is position - 1; with 3
            // plans, positions 1 to 3 map to items 0 to 2, and position 4 is the footer.
            planVH.bindItem(items.get(position - 1), position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return 0;
        } else if(getItemCount() - 1 == position){
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Used for both the header and the footer rows; nothing is bound to them.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        private HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    class PlanViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleText;
        private final TextView protocolText;
        private final TextView directionText;
        private final TextView durationText;
        private final TextView bandwidthText;
        private final ImageButton toggleButton;
        private final ConstraintLayout detailsLayout;

        private PlanViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.textView52);
            protocolText = itemView.findViewById(R.id.textView55);
            directionText = itemView.findViewById(R.id.textView57);
            durationText = itemView.findViewById(R.id.textView59);
            bandwidthText = itemView.findViewById(R.id.textView61);
            toggleButton = itemView.findViewById(R.id.imageButton);
            detailsLayout = itemView.findViewById(R.id.constraintLayout4);

            toggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Object tag = toggleButton.getTag();

                    // Tag 1 means expanded and tag 2 collapsed; a missing tag reads as -1, which
                    // falls into the else branch, so the first tap collapses the row.
                    int currTag = tag != null ? ((Integer) tag) : -1;
                    if(currTag == 2){
                        toggleButton.setTag(1);
                        toggleButton.setImageResource(R.drawable.chevron_up);
                        detailsLayout.setVisibility(View.VISIBLE);
                    } else {
                        toggleButton.setTag(2);
                        toggleButton.setImageResource(R.drawable.chevron_down);
                        detailsLayout.setVisibility(View.GONE);
                    }

                }
            });
        }

        /**
         * Puts the plan name and the values of downlinkCir, downlinkMir, uplinkCir and uplinkMir
         * into the five views in that order, then applies the expand state from the button tag.
         */
        private void bindItem(SpeedPlan plan, int position) {
            titleText.setText(plan.getName());
            protocolText.setText(plan.downlinkCir());
            directionText.setText(plan.downlinkMir());
            durationText.setText(plan.uplinkCir());
            bandwidthText.setText(plan.uplinkMir());

            Object tag = toggleButton.getTag();
            int currTag = tag != null ? ((Integer) tag) : -1;
            // Only an untagged button gets a default: the row at position 1, the first plan,
            // starts expanded and every other row starts collapsed. A holder reused from another
            // row keeps that row's tag.
            if(currTag == -1){
                int val = position == 1 ? 1 : 2;
                toggleButton.setTag(val);
                currTag = val;
            }

            if(currTag  == 1) {
                toggleButton.setImageResource(R.drawable.chevron_up);
                detailsLayout.setVisibility(View.VISIBLE);
            } else {
                toggleButton.setImageResource(R.drawable.chevron_down);
                detailsLayout.setVisibility(View.GONE);
            }

        }

    }
}
