/*
 * Shows one row per subscription, with its plan name and aircraft type. When a row is tapped, its
 * Subscription goes to the SubscriptionCallback given at construction.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.subscription;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.SubscriptionCallback;

import java.util.Collections;
import java.util.List;

class SubscriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Unmodifiable view set by setSubscriptions. It is null until then, which getItemCount treats
     * as zero rows.
     */
    private List<Subscription> subscriptions;

    private final SubscriptionCallback listener;

    SubscriptionAdapter(SubscriptionCallback listener) {

        this.listener = listener;

    }


    @Override
    public int getItemCount() {
        return subscriptions != null ? subscriptions.size() : 0;
    }

    public void setSubscriptions(List<Subscription> subscriptions) {

        this.subscriptions = subscriptions != null ? Collections.unmodifiableList(subscriptions) : null;
        // Redraws every row, because the whole list is replaced at once.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscriptions_cell, parent, false);

        return new SubscriptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        // Captured as final so the click listener reports the subscription bound to this row.
        // Rebinding a recycled view replaces the listener with one for the new position.
        final Subscription subscription = subscriptions.get(position);
        ((SubscriptionViewHolder) holder).subscriptionText.setText(subscription.getPlanName());

        ((SubscriptionViewHolder) holder).planText.setText(subscription.getAircraftType());


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.onSubscriptionChanged(subscription);
            }
        });
    }


    /**
     * Caches the two text views of subscriptions_cell so binding does not look them up each time.
     */
    class SubscriptionViewHolder extends RecyclerView.ViewHolder {

        private final TextView subscriptionText;
        private final TextView planText;

        SubscriptionViewHolder(View view) {
            super(view);

            subscriptionText = view.findViewById(R.id.subscription);
            planText = view.findViewById(R.id.plan);
        }

    }
}
