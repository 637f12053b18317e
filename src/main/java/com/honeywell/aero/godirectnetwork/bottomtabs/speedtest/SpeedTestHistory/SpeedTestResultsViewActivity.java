/*
 * Shows the detail of one speed test. It works out which of the test's four measurement kinds hold
 * data and passes those labels, with the result, to SpeedTestDetailAdapter for display. The result
 * is the one held as selected by SpeedTestHistoryManager. The adapter calls back through onShare
 * to email it.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.SpeedTestHistory;

import android.os.Bundle;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.BaseNetworkActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.EmailResultsTask;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.model.SpeedTestHistory;
import com.honeywell.aero.godirectnetwork.database.JXSpeedTest;

import java.util.ArrayList;
import java.util.List;

public class SpeedTestResultsViewActivity extends BaseNetworkActivity implements ShareListener {

    /**
     * Adds a label, in fixed order, for each of TCP download, TCP upload, UDP download and UDP
     * upload that has a non-empty list. For example, details with only TCP download and UDP upload
     * data give "DOWNLOAD" then "UPLOAD CIR QLTY". Missing details give an empty list.
     */
    private List<String> getTestTypes(JXSpeedTest result) {
        List<String> types = new ArrayList<>();
        SpeedTestHistory history = result.getSpeedTestDetails();
        if (history != null) {
            if (history.getTcpDownload() != null && history.getTcpDownload().size() > 0) {
                types.add("DOWNLOAD");
            }
            if (history.getTcpUpload() != null && history.getTcpUpload().size() > 0) {
                types.add("UPLOAD");
            }
            if (history.getUdpDownload() != null && history.getUdpDownload().size() > 0) {
                types.add("DOWNLOAD CIR QLTY");
            }
            if (history.getUdpUpload() != null && history.getUdpUpload().size() > 0) {
                types.add("UPLOAD CIR QLTY");
            }
        }
        return types;
    }

    /**
     * Wraps the single result in an array because EmailResultsTask takes its results as varargs.
     */
    @Override
    public void onShare(JXSpeedTest result) {
        JXSpeedTest[] allResults = {result};
        new EmailResultsTask(SpeedTestResultsViewActivity.this).execute(allResults);
    }

    @Override
    public void onWifiStateChanged(boolean enabled) {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_test_results_view);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Results");

        RecyclerView dayResultsRecycler = (RecyclerView) findViewById(R.id.speed_test_day_results_recycler);

        // Passes the same result object to the adapter together with its type labels, with this
        // activity as the ShareListener.
        final JXSpeedTest result = SpeedTestHistoryManager.getInstance().getSelectedResult();
        List<String> dayResults = getTestTypes(result);
        SpeedTestDetailAdapter adapter = new SpeedTestDetailAdapter(dayResults, result, this);
        dayResultsRecycler.setLayoutManager(new LinearLayoutManager(this));
        dayResultsRecycler.setItemAnimator(new DefaultItemAnimator());
        dayResultsRecycler.setAdapter(adapter);
    }

    /**
     * Left empty, so unlike the other speed test screens this one stays open when the network id
     * changes.
     */
    @Override
    public void onNetworkIdChanged() {

    }
}
