/*
 * Lists the subscription plans for the selected aircraft's network and opens a detail screen for
 * the tapped plan. onCreate reads the selected aircraft from FleetStore, starts fetchPlans, and
 * wires up a SubscriptionAdapter that reports taps back through onSubscriptionChanged. fetchPlans
 * sends a GET to the subscription endpoint. Its callback hands the returned plans to the adapter,
 * then updateEmptyState switches between the list and the no-data view and hides the progress
 * indicator. The subscriptions field is shared by the callback and updateEmptyState.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.api.core.ApiCallback;
import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.Endpoint;
import com.honeywell.aero.godirectnetwork.api.core.HttpMethod;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.api.endpoints.GetSubscriptionPlansResponse;
import com.honeywell.aero.godirectnetwork.api.endpoints.NetworkClient;
import com.honeywell.aero.godirectnetwork.api.endpoints.QueryRequest;
import com.honeywell.aero.godirectnetwork.bottomtabs.NetworkNameHolder;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.SubscriptionCallback;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.Aircraft;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.FleetStore;
import com.honeywell.aero.godirectnetwork.util.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscriptionActivity extends BaseActivity implements SubscriptionCallback {

    private RecyclerView subscriptionList;
    /**
     * Starts empty rather than null, so updateEmptyState can call size() even when the request
     * fails before any plans arrive.
     */
    private List<Subscription> subscriptions = new ArrayList<>();

    private SubscriptionAdapter adapter;

    private Aircraft customerInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);

        subscriptionList = findViewById(R.id.recycler_ubscription_list);

        TextView subscriptionTitle = findViewById(R.id.subscription_title);

        // Hidden until updateEmptyState knows whether any plans came back.
        findViewById(R.id.subscription_no_data).setVisibility(View.GONE);
        // fetchPlans builds its query parameters from this aircraft, so it must be non-null before
        // that call.
        customerInfo = FleetStore.INSTANCE.getSelectedAircraft();

        subscriptionTitle.setText("Subscriptions for " + NetworkNameHolder.getNetworkName());


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Subscriptions");

        // Runs before the adapter is assigned below. The callback calls adapter.setSubscriptions,
        // so a result must not be delivered until the adapter line has run.
        fetchPlans();

        adapter = new SubscriptionAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());

        subscriptionList.setLayoutManager(layoutManager);
        subscriptionList.setItemAnimator(new DefaultItemAnimator());
        subscriptionList.setAdapter(adapter);

    }

    @Override
    public void onSubscriptionChanged(Subscription subscription) {

        // SubscriptionDetails reads the plan back under the same "subscription_model" key, which
        // relies on Subscription being Serializable.
        Intent i = new Intent(SubscriptionActivity.this, SubscriptionDetails.class);
        i.putExtra("subscription_model", subscription);
        startActivity(i);

    }


    private void fetchPlans() {

        showProgress("Loading");

        Map<String, String> params = new HashMap<>();

        // Both values go into the query map as strings.
        params.put("locationCustomerId", String.valueOf(customerInfo.getCount()));
        params.put("locationId", String.valueOf(customerInfo.getIndex()));
        NetworkClient.getInstance().fetchSettings(new QueryRequest(Endpoint.GETSUBSCRIPTIONQOS,
                HttpMethod.GET, params), new ApiCallback() {
            @Override
            public void onResult(final ApiResult result) {
                // A failure status, or any result of another type, shows the server message and
                // leaves subscriptions unchanged.
                if (result.status == ResultStatus.Failure || !(result instanceof GetSubscriptionPlansResponse)) {

                    Toast.makeText(SubscriptionActivity.this.getBaseContext(), result.message, Toast.LENGTH_LONG).show();

                } else {


                    final GetSubscriptionPlansResponse finalResult = (GetSubscriptionPlansResponse) result;


                    hideProgress();

                    // A successful response without a plan list still falls through to
                    // updateEmptyState, which shows the no-data view if nothing was loaded before.
                    if (finalResult.getPlans() != null) {

                        subscriptions = finalResult.getPlans();
                        adapter.setSubscriptions(subscriptions);

                    } else {

                        Toast.makeText(SubscriptionActivity.this.getBaseContext(), result.message, Toast.LENGTH_LONG).show();

                    }

                }

                // Runs on every path, so the progress shown at the start of fetchPlans is hidden
                // here even after a failure.
                updateEmptyState();


            }

        });


    }

    private void updateEmptyState() {

        if(subscriptions.size() == 0 ) {

            findViewById(R.id.subscription_no_data).setVisibility(View.VISIBLE);
            subscriptionList.setVisibility(View.GONE);

        } else {

            findViewById(R.id.subscription_no_data).setVisibility(View.GONE);
            subscriptionList.setVisibility(View.VISIBLE);

        }

        hideProgress();

    }

    @Override
    protected void onDestroy() {
        clearCurrentActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The current-activity mark is cleared on pause and on destroy and set again in onResume,
        // so it stays set only while this screen is in the foreground.
        clearCurrentActivity(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCurrentActivity(this);
    }
}
