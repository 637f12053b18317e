/*
 * Lists the tests of the group chosen on the history screen and can email all of them at once. The
 * group comes from the SpeedTestHistoryManager singleton, where the history screen stores it
 * before starting this activity. The group's tests feed both the RecyclerView adapter and the
 * share action.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.SpeedTestHistory;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.BaseNetworkActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.EmailResultsTask;
import com.honeywell.aero.godirectnetwork.database.JXSpeedTest;

public class SpeedTestResultsActivity extends BaseNetworkActivity {
    @Override
    public void onWifiStateChanged(boolean enabled) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_test_results);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Results");

        RecyclerView historyResults = (RecyclerView) findViewById(R.id.speed_test_history_results);
        TextView headerTitle = (TextView) findViewById(R.id.speed_test_date_header);

        // Relies on selectEntry having stored a group before this activity started. The header
        // shows that group's date.
        final SpeedTestGroup group = SpeedTestHistoryManager.getInstance().getSelectedEntry();
        headerTitle.setText(group.getDate());
        SpeedTestResultsAdapter adapter = new SpeedTestResultsAdapter(group.getTests());
        historyResults.setLayoutManager(new LinearLayoutManager(this));
        historyResults.setItemAnimator(new DefaultItemAnimator());
        historyResults.setAdapter(adapter);

        ImageButton shareButton = findImageButtonById(R.id.speed_test_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares every test in the group, in list order, through EmailResultsTask.
                JXSpeedTest[] allResults = group.getTests().toArray(new JXSpeedTest[group.getTests().size()]);
                new EmailResultsTask(SpeedTestResultsActivity.this).execute(allResults);
            }
        });
    }

    /**
     * Clears the single selected result held by the manager whenever this screen returns to the
     * front. A result chosen earlier for the detail screen therefore does not remain set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SpeedTestHistoryManager.getInstance().clearSelectedResult();
    }

    /**
     * Closes this screen when the network id changes.
     */
    @Override
    public void onNetworkIdChanged() {
        finish();
    }
}
