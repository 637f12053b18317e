/*
 * Shows details for one device passed in through the launching intent: a fixed list of its status,
 * addresses and traffic labels, plus a line chart refreshed from the server. The list is built
 * once from the intent's DeviceEntry, while the chart is fed by DeviceMoreInfoViewModel, whose
 * LiveData results are observed here. A RefreshTimer created in onResume calls refreshDeviceInfo
 * at once and then every 15 seconds, and onPause stops it, so polling only runs while the screen
 * is in the foreground. The progress dialog from the first refresh is hidden by whichever observer
 * fires, data or error.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.device.moreinfo;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.device.moreinfo.viewmodel.ChartData;
import com.honeywell.aero.godirectnetwork.bottomtabs.device.moreinfo.viewmodel.DeviceMoreInfoViewModel;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.usermanager.DeviceEntry;
import com.honeywell.aero.godirectnetwork.util.BaseActivity;
import com.honeywell.aero.godirectnetwork.util.ChartHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DeviceMoreInfoActivity extends BaseActivity {

    /**
     * Starts empty and is only used to give the chart an empty data set in onCreate; later updates
     * pass the view model's series directly.
     */
    private final List<Double> xValues = new ArrayList<>();
    private final List<Double> yValues = new ArrayList<>();
    /**
     * Insertion order is kept, so the rows appear in the order populateInfoMap puts them.
     */
    private final Map<MoreInfoItem, String> infoMap = new LinkedHashMap<>();
    private RefreshTimer refreshTimer;
    private DeviceMoreInfoViewModel viewModel;
    private LineChart chart;
    private DeviceEntry deviceInfo;
    /**
     * Set on the first refresh so the progress dialog appears once per activity instance, not on
     * each 15 second poll.
     */
    private boolean initialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_more_info);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The key must match the one DeviceListAdapter uses when it starts this screen; the entry
        // supplies the title, the info rows and the IP used for every refresh.
        deviceInfo = (DeviceEntry) getIntent().getSerializableExtra("connected_device_info");
        getSupportActionBar().setTitle(deviceInfo.getName());

        chart = findViewById(R.id.crew_more_info_linechart);
        chart.setDrawGridBackground(true);
        chart.setGridBackgroundColor(getColor(R.color.honeywell_gray_85));
        ChartHelper.styleLineChart(chart);
        ChartHelper.setLineChartData(chart, xValues, yValues);

        viewModel = ViewModelProviders.of(this).get(DeviceMoreInfoViewModel.class);
        observeChartData();
        observeErrors();

        // Must run before the adapter is built, since MoreInfoAdapter copies the map's keys once
        // in its constructor.
        populateInfoMap();

        RecyclerView recyclerView = findViewById(R.id.recyclerview_moreinfo);

        MoreInfoAdapter moreInfoAdapter = new MoreInfoAdapter(infoMap);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(moreInfoAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removes the pending tick so no request is sent while paused; onResume builds a new
        // timer.
        refreshTimer.stop();
        refreshTimer = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshTimer = new RefreshTimer();
        // Loads immediately, then again every 15000 ms.
        refreshTimer.start(15000);

    }

    private void populateInfoMap() {
        infoMap.put(MoreInfoItem.DEVICE_STATUS, deviceInfo.getState());
        infoMap.put(MoreInfoItem.IP_ADDRESS, deviceInfo.getIp());
        infoMap.put(MoreInfoItem.MAC_ADDRESS, deviceInfo.getMac());
        infoMap.put(MoreInfoItem.DATA_RECEIVED, deviceInfo.getLabel());
        infoMap.put(MoreInfoItem.DATA_SENT, deviceInfo.getDetails());
    }

    private void refreshDeviceInfo() {
        // The progress dialog is only shown for the first load
        if (!initialized) {
            showProgressDialog();
            initialized = true;
        }
        String ip = deviceInfo.getIp();
        viewModel.loadInfo(ip);
    }

    private void observeErrors() {
        viewModel.errorMessage.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String errorMessage) {
                hideProgress();
                Toast.makeText(getBaseContext(), errorMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void observeChartData() {
        viewModel.chartData.observe(this, new Observer<ChartData>() {
            @Override
            public void onChanged(ChartData chartData) {
                hideProgress();
                LineChart chart = DeviceMoreInfoActivity.this.chart;
                List<Double> xValues;
                List<Double> yValues;
                // On version 7 the primary series goes on the x axis; otherwise the two series
                // swap axes.
                if (ConnectionManager.isVersion7()) {
                    xValues = chartData.primarySeries;
                    yValues = chartData.secondarySeries;
                } else {
                    xValues = chartData.secondarySeries;
                    yValues = chartData.primarySeries;
                }
                ChartHelper.setLineChartData(chart, xValues, yValues);
            }
        });
    }

    /**
     * Handler that reposts itself as its own Runnable, so each run refreshes and schedules the
     * next; it runs on the thread that created it, here the main thread from onResume.
     */
    class RefreshTimer extends Handler implements Runnable {
        private int intervalMs;

        private void tick() {
            DeviceMoreInfoActivity.this.refreshDeviceInfo();
            postDelayed(this, intervalMs);
        }

        void stop() {
            removeCallbacks(this);
        }

        void start(int intervalMs) {
            // Clears any pending tick first, so calling start twice does not leave two refresh
            // chains running.
            stop();

            this.intervalMs = intervalMs;

            this.tick();
        }

        @Override
        public void run() {
            tick();
        }
    }
}
