/*
 * Hosts the speed test fragment declared in the layout and guards leaving while a test runs. Back
 * and the up button both go through onBackPressed, which asks for confirmation while the
 * fragment's testRunning is set, and otherwise resets SpeedTestController and leaves. Wi-Fi state
 * changes toggle the fragment's progress display, resuming marks the fragment active, and a
 * network id change closes the screen.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.BaseNetworkActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.SpeedTestController;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.SpeedTestFragment;
import com.honeywell.aero.godirectnetwork.util.MessageDialog;

public class SpeedTestActivity extends BaseNetworkActivity {
    SpeedTestFragment speedTestFragment;

    @Override
    public void onWifiStateChanged(boolean isUpdate) {
        // isUpdate is passed straight on as the progress visibility; nothing happens while the
        // fragment has not been found.
        if (speedTestFragment != null)
            speedTestFragment.setProgressVisible(isUpdate);
    }

    @Override
    public void onBackPressed() {
        if (speedTestFragment != null && speedTestFragment.testRunning) {
            MessageDialog dialog = new MessageDialog(this);
            dialog.setMessage("Do you want to stop Speed Test?");
            DialogInterface.OnClickListener noEvents = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //Do nothing
                }
            };
            // The NO answer sits on the dialog's OK button and only dismisses the dialog; YES sits
            // on the cancel button.
            dialog.setOkButton("NO", noEvents, R.color.honeywell_medium_blue);

            DialogInterface.OnClickListener yesEvents = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SpeedTestController.reset();
                    speedTestFragment.stop();
                    // Calls the superclass directly, so this override and its dialog are not
                    // entered again.
                    SpeedTestActivity.super.onBackPressed();
                }
            };
            dialog.setCancelButton("YES", yesEvents, R.color.honeywell_medium_red);
            dialog.show();
        } else {
            // The controller is reset on every exit path, both here and after YES.
            SpeedTestController.reset();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_speed_test);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        trackScreen("Speed Test");
        // The layout's fragment, new or restored after recreation.
        speedTestFragment = (SpeedTestFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    @Override
    protected void onDestroy() {
        clearCurrentActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up navigation reuses the back logic, so a running test still asks for confirmation.
            onBackPressed();
        }
        // Returns false for every item, home included.
        return false;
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
        if (speedTestFragment != null) {
            speedTestFragment.setActive(true);
        }
    }

    @Override
    public void onNetworkIdChanged() {
        // Any network id change closes this screen, even during a running test.
        finish();
    }
}
