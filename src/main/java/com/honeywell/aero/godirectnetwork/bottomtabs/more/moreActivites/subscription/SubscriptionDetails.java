/*
 * Shows the details of one subscription passed in by SubscriptionActivity under the
 * "subscription_model" extra. The plan name becomes the toolbar title, and a
 * SubscriptionDetailsAdapter lays out the header, usage and footer rows.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.subscription;

import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.util.BaseActivity;

public class SubscriptionDetails extends BaseActivity {

    private Subscription subscription;
    private RecyclerView detailsList;
    private SubscriptionDetailsAdapter detailsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_subscription_details);

        detailsList = findViewById(R.id.recycler_subscription_details);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The extra must be present, because the next line uses the result without a null check.
        subscription = (Subscription) getIntent().getSerializableExtra("subscription_model");

        getSupportActionBar().setTitle(subscription.getPlanName());

        // The context is used only to load the color palette for the tail rows.
        detailsAdapter = new SubscriptionDetailsAdapter(subscription, getBaseContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());

        detailsList.setLayoutManager(layoutManager);
        detailsList.setItemAnimator(new DefaultItemAnimator());
        detailsList.setAdapter(detailsAdapter);

    }

    @Override
    protected void onDestroy() {
        clearCurrentActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        clearCurrentActivity(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds every row on each resume, so the rows are redrawn from the subscription's
        // current values.
        if(detailsAdapter != null) {
            detailsAdapter.notifyDataSetChanged();
        }

        setCurrentActivity(this);
    }
}
