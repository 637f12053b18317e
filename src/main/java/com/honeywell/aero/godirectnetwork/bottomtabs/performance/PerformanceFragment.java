/*
 * Shows link status and throughput for one managed connection on a tab, and runs while the tab is
 * active and the gateway check passes. setActive starts a link-status poller that asks the view
 * model for the connection every minute. The first non-null connection that arrives then starts a
 * second poller that loads chart data every 15 seconds. Four LiveData observers, registered in
 * onActivityCreated, feed the results back. The connection observer updates the status header,
 * session, totals and ring, the chart observer updates the speed rows and line chart, and both
 * error observers fall back to the no-data view. The shared connectionInfo field is both the
 * poller's request argument and the model drawn by every display method.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.performance;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.github.mikephil.charting.charts.LineChart;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.BaseTabFragment;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.device.moreinfo.viewmodel.ChartData;
import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ManagedConnection;
import com.honeywell.aero.godirectnetwork.bottomtabs.performance.viewmodel.PerformanceViewModel;
import com.honeywell.aero.godirectnetwork.util.PerformanceCircularView;
import com.honeywell.aero.godirectnetwork.util.BaseActivity;
import com.honeywell.aero.godirectnetwork.util.FileSizeUtils;
import com.honeywell.aero.godirectnetwork.util.ChartHelper;
import com.honeywell.aero.godirectnetwork.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class PerformanceFragment extends BaseTabFragment {
    //----------<timers>-----------
    class LinkStatusPoller extends Handler implements Runnable {
        private int intervalMillis;

        /**
         * Each tick requests data and then reposts itself on this Handler. The chain ends when
         * stop() removes the pending post or when getContext() returns null. After that nothing
         * reposts it, so only start() resumes it.
         */
        private void tick() {
            if (getContext() != null) {
                requestLinkStatus();
                postDelayed(this, intervalMillis);
            }
        }

        void stop() {
            removeCallbacks(this);
        }

        /**
         * Cancels any pending post first so repeated starts never run two chains at once, then
         * runs the first tick immediately instead of after one interval.
         */
        void start(int intervalMillis) {
            stop();
            this.intervalMillis = intervalMillis;
            tick();
        }

        @Override
        public void run() {
            tick();
        }
    }

    /**
     * Same self-reposting pattern as LinkStatusPoller but loads chart data. Each tick reads
     * connectionInfo's id, so it depends on observeConnection and setActive stopping it whenever
     * that field becomes null.
     */
    class MoreInfoPoller extends Handler implements Runnable {
        private int intervalMillis;

        private void tick() {
            if (getContext() != null) {
                requestMoreInfo();
                postDelayed(this, intervalMillis);
            }
        }

        void stop() {
            removeCallbacks(this);
        }

        void start(int intervalMillis) {
            stop();
            this.intervalMillis = intervalMillis;
            tick();
        }

        @Override
        public void run() {
            tick();
        }
    }

    private LinkStatusPoller linkStatusPoller;
    private MoreInfoPoller moreInfoPoller;

    /**
     * pollingStarted stops each new connection update from restarting the chart poller, and
     * moreInfoLoaded keeps the loading dialog from reappearing once chart data has arrived.
     * setActive clears both on each activation.
     */
    private boolean pollingStarted = false;
    private boolean moreInfoLoaded = false;

    private BaseActivity host;

    private PerformanceViewModel viewModel;

    private final List<Double> downloadSamples = new ArrayList<>();
    private final List<Double> uploadSamples = new ArrayList<>();
    private LineChart lineChart;

    private TextView nonGdrMessageLabel;
    private ScrollView scrollView;
    private TextView currentDownloadValue,
            averageDownloadValue,
            currentUploadValue,
            averageUploadValue,
            circleDownloadedValue,
            circleUploadedValue,
            circleTitleLabel,
            circleDataConsumedValue,
            sessionValue,
            noDataLabel;
    private ImageView connectedStatusImage;
    private TextView connectedLinkLabel, connectedLinkStatusLabel;
    private View connectedStatusHeader;
    private PerformanceCircularView circularView;

    private ManagedConnection connectionInfo = null;
    private ChartData moreInfo;
    /**
     * Passed with connectionInfo to the view model on every link-status request and set from
     * outside through setSelected.
     */
    private boolean selected = false;

    public PerformanceFragment() {
    }

    /**
     * Stores the two strings in the fragment's arguments bundle under the keys param1 and param2.
     */
    public static PerformanceFragment newInstance(String param1, String param2) {
        PerformanceFragment fragment = new PerformanceFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The observers below are tied to the fragment's lifecycle, so LiveData delivers updates
        // only while the fragment is at least started.
        viewModel = ViewModelProviders.of(this).get(PerformanceViewModel.class);

        observeConnection();
        observeRequestError();
        observeLinkError();
        observeMoreInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_performance, container, false);
        scrollView = view.findViewById(R.id.performance_scrollview);
        nonGdrMessageLabel = view.findViewById(R.id.non_gdr_message_label);
        lineChart = scrollView.findViewById(R.id.crew_more_info_linechart);

        noDataLabel = scrollView.findViewById(R.id.no_data_avalable_label);

        // The header is null-checked, so its three child views stay null when a layout leaves it
        // out; the other lookups here assume their views exist.
        connectedStatusHeader = scrollView.findViewById(R.id.performance_connected_status_header);
        if (connectedStatusHeader != null) {
            connectedStatusImage = scrollView.findViewById(R.id.connected_status_image);
            connectedLinkLabel = scrollView.findViewById(R.id.connected_link_label);
            connectedLinkStatusLabel = scrollView.findViewById(R.id.connected_link_status_label);
        }

        ChartHelper.styleLineChart(lineChart);
        ChartHelper.setLineChartData(lineChart, downloadSamples, uploadSamples);

        View sessionRow = scrollView.findViewById(R.id.performance_session_row);
        // The rows reuse one layout with the same child ids, so every lookup is scoped to its own
        // row view to reach the right copy.
        sessionValue = sessionRow.findViewById(R.id.performance_row_session_value);

        View currentDownloadSpeedRow = scrollView.findViewById(R.id.performance_current_download_row);
        TextView currentDownloadSpeedText = currentDownloadSpeedRow.findViewById(R.id.performance_row_session_text);
        currentDownloadSpeedText.setText(R.string.performance_current_text);
        currentDownloadValue = currentDownloadSpeedRow.findViewById(R.id.performance_row_session_value);

        View averageDownloadSpeedRow = scrollView.findViewById(R.id.performance_avarage_download_row);
        TextView averageDownloadSpeedText = averageDownloadSpeedRow.findViewById(R.id.performance_row_session_text);
        averageDownloadSpeedText.setText(R.string.performane_average_text);
        averageDownloadValue = averageDownloadSpeedRow.findViewById(R.id.performance_row_session_value);

        View currentUploadSpeedRow = scrollView.findViewById(R.id.performance_current_upload_row);
        TextView currentUploadSpeedText = currentUploadSpeedRow.findViewById(R.id.performance_row_session_text);
        currentUploadSpeedText.setText(R.string.performance_current_text);
        currentUploadValue = currentUploadSpeedRow.findViewById(R.id.performance_row_session_value);

        View uploadHeaderView = scrollView.findViewById(R.id.performance_upload_speed_header);
        TextView uploadTitle = uploadHeaderView.findViewById(R.id.performance_header);
        uploadTitle.setText(R.string.performance_upload_header_text);

        View averageUploadSpeedRow = scrollView.findViewById(R.id.performance_avarage_upload_row);
        TextView averageUploadSpeedText = averageUploadSpeedRow.findViewById(R.id.performance_row_session_text);
        averageUploadSpeedText.setText(R.string.performane_average_text);
        averageUploadValue = averageUploadSpeedRow.findViewById(R.id.performance_row_session_value);

        View circleViewRow = scrollView.findViewById(R.id.performance_circle_view_row);
        circleDataConsumedValue = circleViewRow.findViewById(R.id.performance_circle_data_consumed_value);

        View downloadedRow = circleViewRow.findViewById(R.id.performance_circle_downloaded_row);
        circleDownloadedValue = downloadedRow.findViewById(R.id.performance_circle_download_value);

        View uploadRow = circleViewRow.findViewById(R.id.performance_circle_uploaded_row);
        // The uploaded row reuses the downloaded row's layout, so its label text and colour swatch
        // are changed here to mark it as upload.
        TextView circleDownloadText = uploadRow.findViewById(R.id.performance_circle_download_text);
        circleDownloadText.setText(R.string.performance_circle_view_upload_text);
        circleTitleLabel = circleViewRow.findViewById(R.id.graph_circle_view_title_label);
        circleTitleLabel.setText(R.string.noData);

        circleUploadedValue = uploadRow.findViewById(R.id.performance_circle_download_value);
        int downloadColor = ContextCompat.getColor(getActivity(), R.color.honeywell_purple);
        View uploadedRowColorView = uploadRow.findViewById(R.id.download_view);
        uploadedRowColorView.setBackgroundColor(downloadColor);

        circularView = circleViewRow.findViewById(R.id.graph_circle_view);
        // Kept for the loading dialog calls; this assumes the host activity is a BaseActivity.
        host = (BaseActivity) getActivity();

        return view;
    }

    /**
     * Resets every value to the no-data text, redraws the chart from the two sample lists and
     * shows the ring as an empty circle with a full download share and no upload share.
     */
    private void showNoData() {
        ChartHelper.setLineChartData(lineChart, downloadSamples, uploadSamples);

        currentDownloadValue.setText(R.string.noData);
        currentUploadValue.setText(R.string.noData);

        averageDownloadValue.setText(R.string.noData);
        averageUploadValue.setText(R.string.noData);

        circleDownloadedValue.setText(R.string.noData);
        circleUploadedValue.setText(R.string.noData);
        circleTitleLabel.setText(R.string.noData);
        circleDataConsumedValue.setText(R.string.noData);
        circularView.setEmptyCircleNeed(true);
        circularView.setProgress(100.0, 0.0);

        sessionValue.setText(R.string.noData);
    }

    private void showConnectionInfo(ManagedConnection connection) {
        if (connection != null) {
            // Fully qualified because this ConnectionManager is a different class from the
            // imported config ConnectionManager used in setActive. Active means the ids match, so
            // a connection counts as active even when its object is different.
            ManagedConnection activeConnection = com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ConnectionManager.getActiveConnection();
            boolean isActive = activeConnection != null
                    && connection.getId().equals(activeConnection.getId());

            showConnectedState(connection, isActive);

            showSpeedStats();

            // The loading dialog is shown only until the first chart data arrives, which
            // observeMoreInfo records in moreInfoLoaded.
            if (!moreInfoLoaded) {
                host.showProgress("Loading Graph data");
            }
            sessionValue.setText(JsonUtil.orDefaultDash(connection.getDurationText()));
            circleDownloadedValue.setText(JsonUtil.orDefaultDash(connection.getTotalDataDownloaded()));
            circleUploadedValue.setText(JsonUtil.orDefaultDash(connection.getTotalDataUploaded()));

            Double sum = FileSizeUtils.sumNumbers(connection.getDownloadedBytes(), connection.getUploadedBytes());
            String downloadedFormat = FileSizeUtils.formatBytes(sum.longValue());

            circleDataConsumedValue.setText(downloadedFormat);
            // Each share is its byte count divided by the total. With 300 bytes downloaded and 100
            // uploaded, the sum is 400, giving 75 and 25.
            double downloadedPercent = (Double.valueOf(connection.getDownloadedBytes()) / sum) * 100;
            double uploadedPercent = (Double.valueOf(connection.getUploadedBytes()) / sum) * 100;

            circularView.setProgress(downloadedPercent, uploadedPercent);
            circularView.setEmptyCircleNeed(false);
            // When the sum is 0, both ratios above are 0/0, which a Java double turns into NaN.
            // This branch therefore replaces the download share with 100 and switches to the
            // empty-circle style.
            if (sum > 0) {
                circleTitleLabel.setText(downloadedFormat);
            } else {
                circularView.setEmptyCircleNeed(true);
                circularView.setProgress(100, uploadedPercent);
                circleTitleLabel.setText(R.string.noData);
            }
            // Text and stroke sizes for the ring come from the isTab boolean resource, so tablets
            // get the smaller values.
            if (getResources().getBoolean(R.bool.isTab)) {
                circularView.setTextSize(30);
                circularView.setStrokeSize(7);
            } else {
                circularView.setTextSize(50);
                circularView.setStrokeSize(15);
            }
        } else {
            // A null connection, from an error observer or the connection LiveData, resets the
            // whole screen to no data.
            noDataLabel.setVisibility(View.VISIBLE);
            connectedStatusHeader.setVisibility(View.GONE);
            showNoData();
        }
    }

    private void showConnectedState(ManagedConnection connection, boolean isActive) {
        noDataLabel.setVisibility(View.GONE);
        connectedStatusHeader.setVisibility(View.VISIBLE);
        connectedStatusImage.setImageResource(R.drawable.connectiongrn);
        connectedLinkLabel.setText(connection.getName());
        // A string switch, so only an exact, case-sensitive "Connected" takes the first branch;
        // any other status, including other capitalisations, goes to the default.
        switch (connection.getStatus()) {
            case "Connected":
                // For an enabled airflow link, the connected label and colour follow
                // isActive rather than whether this is the repository's active connection.
                if (connection.isEnabled() && connection.isBusy()) {
                    connectedLinkStatusLabel.setText(getActivity().getResources().getString(
                            connection.isActive()
                                    ? R.string.performance_connected
                                    : R.string.performance_available));
                    connectedLinkStatusLabel.setTextColor(getActivity().getResources().getColor(
                            connection.isActive()
                                    ? R.color.honeywell_fleet_status_bar_en_route
                                    : R.color.honeywell_fleet_status_bar_on_ground));
                } else {
                    connectedLinkStatusLabel.setText(
                            getActivity().getResources().getString(
                                    isActive
                                            ? R.string.performance_connected
                                            : R.string.performance_available));
                    connectedLinkStatusLabel.setTextColor(getActivity().getResources()
                            .getColor(isActive
                                    ? R.color.honeywell_fleet_status_bar_en_route
                                    : R.color.honeywell_fleet_status_bar_on_ground));
                }
                updateStatusIcon(connection, isActive);
                break;

            default:
                // Reads the status from the field rather than the parameter; observeConnection
                // sets the field to this same connection just before calling here.
                connectedLinkStatusLabel.setText(connectionInfo.getStatus());
                connectedLinkStatusLabel.setTextColor(getActivity().getResources()
                        .getColor(R.color.honeywell_gray_25));
                updateStatusIcon(connection, isActive);
                // A link that is not connected has no meaningful speeds, so the figures are reset
                // even though the header stays visible.
                showNoData();
                break;
        }
    }

    /**
     * The rule here repeats showConnectedState: an enabled, busy, connected airflow link follows
     * its own isActive flag. Other links first get the grey icon for their cost class, which is
     * replaced by the connected or available icon when the status is connected. These status
     * checks ignore case, unlike the switch in showConnectedState.
     */
    private void updateStatusIcon(ManagedConnection connection, boolean isActive) {
        if (connection.isEnabled() && connection.isBusy()
                && connection.getStatus().equalsIgnoreCase("connected")) {
            connectedStatusImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                    connection.isActive()
                            ? R.drawable.airflow_connected
                            : R.drawable.airflow_disconnected, null));
        } else {
            if (connection.isSelected()) { // high-cost link
                connectedStatusImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.connectiongry_highcost, null));
                if (connection.getStatus().equalsIgnoreCase("Connected")) {
                    connectedStatusImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                            isActive
                                    ? R.drawable.connectiongrn_highcost
                                    : R.drawable.available_highcost, null));
                }
            } else { // low-cost link
                connectedStatusImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.connectiongry, null));
                if (connection.getStatus().equalsIgnoreCase("Connected")) {
                    connectedStatusImage.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                            isActive
                                    ? R.drawable.connectiongrn
                                    : R.drawable.connection, null));
                }
            }
        }
    }

    private void requestLinkStatus() {
        // The view model answers through connectionLiveData or errorLiveData, which the observers
        // registered in onActivityCreated handle.
        viewModel.loadConnection(connectionInfo, selected);
    }

    private void requestMoreInfo() {
        // Needs a non-null connectionInfo; MoreInfoPoller runs only between a non-null connection
        // update and the next null or deactivation.
        viewModel.loadMoreInfo(connectionInfo.getId());
    }

    private void showNoDataLabel() {
        // Null-guarded for layouts without the status header.
        if (connectedStatusHeader != null) {
            connectedStatusHeader.setVisibility(View.GONE);
            noDataLabel.setVisibility(View.VISIBLE);
        }
    }

    private void observeMoreInfo() {
        viewModel.moreInfoLiveData.observe(this, new Observer<ChartData>() {
            @Override
            public void onChanged(ChartData chartData) {
                // Stores the data first so that showSpeedStats and later showConnectionInfo calls
                // draw from the latest chart data.
                moreInfo = chartData;
                showSpeedStats();
                if (!moreInfoLoaded) {
                    moreInfoLoaded = true;
                }
                // Ends the loading dialog that showConnectionInfo opened while the chart data was
                // pending.
                host.hideProgress();
            }
        });
    }

    private void observeLinkError() {
        viewModel.moreInfoErrorLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String error) {
                // A chart-data error clears the whole screen, not just the chart, and shows the
                // message as a long toast.
                host.hideProgress();
                showNoDataLabel();
                showConnectionInfo(null);
                Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void observeRequestError() {
        viewModel.errorLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String error) {
                // Handled the same way as a chart-data error: the dialog is hidden, the screen
                // reset and the message toasted.
                host.hideProgress();
                showNoDataLabel();
                showConnectionInfo(null);
                Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void observeConnection() {
        viewModel.connectionLiveData.observe(this, new Observer<ManagedConnection>() {
            @Override
            public void onChanged(ManagedConnection connection) {
                // Hides the dialog that setActive opened for the link-info request.
                host.hideProgress();
                connectionInfo = connection;
                // The chart poller starts on the first non-null connection after activation. A null
                // connection stops it, and the next non-null connection starts it again.
                if (!pollingStarted && connectionInfo != null) {
                    pollingStarted = true;
                    moreInfoPoller.start(15000);
                } else if (connectionInfo == null) {
                    pollingStarted = false;
                    moreInfoPoller.stop();
                }
                showConnectionInfo(connectionInfo);
            }
        });
    }

    @Override
    public void setProgressVisible(boolean isVisible) {
    }

    @Override
    public void setActive(boolean isActive) {
        // Pollers are created on first use, so they bind to the thread that first calls setActive.
        // This method also requires onCreateView to have run, because it touches the label, the
        // scroll view and the host.
        if (linkStatusPoller == null) linkStatusPoller = new LinkStatusPoller();
        if (moreInfoPoller == null) moreInfoPoller = new MoreInfoPoller();

        // Polling runs only while the tab is active and the gateway check in the config
        // ConnectionManager passes. Otherwise the non-gateway message is shown and both pollers
        // are stopped.
        if (isActive && ConnectionManager.isAvioIp()) {
            // Clearing the flags lets the next connection update start the chart poller again and
            // show the loading dialog until chart data arrives.
            pollingStarted = false;
            moreInfoLoaded = false;
            nonGdrMessageLabel.setVisibility(View.INVISIBLE);
            scrollView.setVisibility(View.VISIBLE);
            host.showProgress("Loading Link Info");
            // The interval is in milliseconds, so link status refreshes once a minute, with the
            // first request sent immediately.
            linkStatusPoller.start(60000);
        } else {
            nonGdrMessageLabel.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.INVISIBLE);
            linkStatusPoller.stop();
            moreInfoPoller.stop();
            // Clearing the shared connection means a later activation draws nothing stale before
            // fresh data comes in.
            connectionInfo = null;
        }
    }

    @Override
    public void stop() {
        // do nothing
    }

    /**
     * Sets the connection sent with the next link-status request; observeConnection overwrites it
     * with each response.
     */
    public void setConnectionInfo(ManagedConnection connectionInfo) {
        this.connectionInfo = connectionInfo;
    }

    public void setSelected(boolean isSelected) {
        this.selected = isSelected;
    }

    private void showSpeedStats() {
        // Speeds are shown only when chart data exists and the connection's status is exactly
        // "Connected"; anything else resets to no data.
        if (moreInfo == null || connectionInfo == null || !connectionInfo.getStatus().equals("Connected")) {
            showNoData();
            return;
        }

        // Each label gets one of the chart data's four summary values, shown as the no-data text
        // when that value is NaN and otherwise as the number followed by kbps, so 512.0 shows as
        // "512.0 kbps".
        String averageDownload = moreInfo.getMinimum().isNaN()
                ? getString(R.string.noData)
                : moreInfo.getMinimum() + " kbps";
        String averageUpload = moreInfo.getMaximum().isNaN()
                ? getString(R.string.noData)
                : moreInfo.getMaximum() + " kbps";
        String currentDownload = moreInfo.getAverage().isNaN()
                ? getString(R.string.noData)
                : moreInfo.getAverage() + " kbps";
        String currentUpload = moreInfo.getLatest().isNaN()
                ? getString(R.string.noData)
                : moreInfo.getLatest() + " kbps";

        averageDownloadValue.setText(averageDownload);
        averageUploadValue.setText(averageUpload);

        currentDownloadValue.setText(currentDownload);
        currentUploadValue.setText(currentUpload);

        // The chart is redrawn from the two series in the chart data, replacing the sample lists
        // used by showNoData.
        ChartHelper.setLineChartData(lineChart, moreInfo.primarySeries, moreInfo.secondarySeries);
    }
}
