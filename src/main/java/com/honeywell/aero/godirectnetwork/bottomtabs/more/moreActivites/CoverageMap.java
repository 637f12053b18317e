/*
 * Shows the coverage map layout under an action bar titled "Coverage Map" with up navigation, and
 * records that screen name with trackScreen. It registers itself as the current activity while
 * resumed, ignores Wi-Fi state changes and closes on a network id change.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites;

import android.os.Bundle;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.BaseNetworkActivity;

public class CoverageMap extends BaseNetworkActivity {
    @Override
    public void onWifiStateChanged(boolean isUpdate) {
        //do nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coverage_map);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Coverage Map");
        trackScreen("Coverage Map");
    }

    @Override
    protected void onDestroy() {
        // Cleared on both pause and destroy, which pairs with the setCurrentActivity call in
        // onResume.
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
        setCurrentActivity(this);
    }

    @Override
    public void onNetworkIdChanged() {
        // Any call to onNetworkIdChanged closes this screen.
        finish();
    }
}
