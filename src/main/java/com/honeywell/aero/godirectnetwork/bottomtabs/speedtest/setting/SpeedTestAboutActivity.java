/*
 * Shows the registered speed plans as a list, framed by a top and a bottom block, under an "About"
 * title with an up arrow. onCreate fills a SpeedTestAdapter from SpeedTestRegistry.getServers()
 * and attaches it to a vertical RecyclerView; the network callbacks from the base activity do
 * nothing here.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.setting;

import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.BaseNetworkActivity;

public class SpeedTestAboutActivity extends BaseNetworkActivity {
    private SpeedTestAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_test_about);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("About");
        adapter = new SpeedTestAdapter();
        // The adapter keeps the list object the registry returns at this moment, so a later
        // setServers call with a new list does not reach this screen.
        adapter.setItems(SpeedTestRegistry.getServers());

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView_about);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onWifiStateChanged(boolean test) {

    }

    @Override
    public void onNetworkIdChanged() {

    }
}
