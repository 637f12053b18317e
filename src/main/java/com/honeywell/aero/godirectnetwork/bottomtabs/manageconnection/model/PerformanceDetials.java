/*
 * Shows performance figures for one link. The ManagedConnection from the "link_info" intent extra
 * is handed to the PerformanceFragment in its layout. The fragment is marked selected on create
 * and unselected when the user leaves by back or up. It is set active on resume and inactive on
 * destroy, not on pause.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model;

import android.os.Bundle;
import android.view.MenuItem;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.performance.PerformanceFragment;

public class PerformanceDetials extends com.honeywell.aero.godirectnetwork.bottomtabs.BaseNetworkActivity {
    private PerformanceFragment performanceFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_performance_detials);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Performance");
        // Returns null when the extra is missing, and the fragment then receives null.
        ManagedConnection info = (ManagedConnection) getIntent().getSerializableExtra("link_info");
        performanceFragment = (PerformanceFragment) getSupportFragmentManager().findFragmentById(R.id.perofrmance_detils);
        if (performanceFragment != null) {
            performanceFragment.setConnectionInfo(info);
            performanceFragment.setSelected(true);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment is unselected after finishing. This line needs the fragment found in
        // onCreate to be non-null.
        finish();
        super.onBackPressed();
        performanceFragment.setSelected(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (performanceFragment != null) {
            performanceFragment.setActive(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (performanceFragment != null) {
            performanceFragment.setActive(false);
        }
    }

    @Override
    public void onWifiStateChanged(boolean pending) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes and unselects like back, and super still handles the item.
        if (item.getItemId() == android.R.id.home) {
            finish();
            performanceFragment.setSelected(false);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNetworkIdChanged() {

    }
}
