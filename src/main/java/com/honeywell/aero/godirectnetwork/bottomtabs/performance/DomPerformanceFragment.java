/*
 * Fills a performance tab from the shared connection history. onCreateView inflates the layout,
 * keeps a reference to each value view and to the circular graph, and gives every value the noData
 * text. setActive later reads FleetStore's active link and overwrites those values with the
 * status, the last-received time, the session minutes and the download, upload and total byte
 * counts. onCreateView must run before setActive, because setActive writes to the fields that
 * onCreateView assigns. The fragment keeps no data of its own, so every refresh reads FleetStore
 * again.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.performance;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.BaseTabFragment;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.ConnectionHistory;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.FleetStatus;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.FleetStore;
import com.honeywell.aero.godirectnetwork.util.FileSizeUtils;
import com.honeywell.aero.godirectnetwork.util.MyApplication;
import com.honeywell.aero.godirectnetwork.util.PerformanceCircularView;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Performance tab for the active link in FleetStore's connection history. Each value view shows
 * the noData text until setActive fills it.
 */
public class DomPerformanceFragment extends BaseTabFragment{

    /**
     * Set in onCreateView. Every row is looked up inside it rather than in the root view.
     */
    private ScrollView scrollView;
    /**
     * These value views are assigned only in onCreateView, and setActive writes to them, so a
     * refresh needs the view to have been created first.
     */
    private TextView sessionValue;
    private TextView connectedValue;
    private TextView lastReceivedValue;
    private TextView dataConsumedValue;
    private TextView downloadValue;
    private TextView uploadValue;
    /**
     * setActive gives the ring the download and upload shares as percentages, then sizes its text
     * and stroke.
     */
    private PerformanceCircularView circleView;
    /**
     * Shows the consumed total, but only once a refresh finds that total above zero.
     */
    private TextView graphTitleLabel;

    /**
     * Both arguments go into the fragment's Bundle under the keys "param1" and "param2".
     */
    public static DomPerformanceFragment newInstance(String param1, String param2) {
        DomPerformanceFragment fragment = new DomPerformanceFragment();
        // The arguments go through setArguments, so the framework keeps them when it recreates the
        // fragment.
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.dom_fragment_performance, container, false);
        // The rows are looked up inside the scroll view, so their ids must sit under
        // performance_scrollview in the layout.
        this.scrollView = rootView.findViewById(R.id.performance_scrollview);

        // All three session rows share one row layout and use the same inner ids, so only the
        // containing row tells them apart.
        View performanceConnectedRow = this.scrollView.findViewById(R.id.performance_connected_row);
        View performanceSessionRow = this.scrollView.findViewById(R.id.performance_session_row);
        View performanceLastReceivedRow = this.scrollView.findViewById(R.id.performance_last_recived_row);

        // Read once from the application, so every value view starts with the same placeholder
        // string.
        String noData = MyApplication.getInstance().getString(R.string.noData);

        ((TextView) performanceConnectedRow.findViewById(R.id.performance_row_session_text)).setText(R.string.performance_connect_text);
        this.connectedValue = performanceConnectedRow.findViewById(R.id.performance_row_session_value);
        this.connectedValue.setText(noData);

        ((TextView) performanceLastReceivedRow.findViewById(R.id.performance_row_session_text)).setText(R.string.last_received);
        this.lastReceivedValue = performanceLastReceivedRow.findViewById(R.id.performance_row_session_value);
        this.lastReceivedValue.setText(noData);

        // The session row keeps its label from the layout. Only the connected and last-received
        // rows are relabelled here.
        this.sessionValue = performanceSessionRow.findViewById(R.id.performance_row_session_value);
        this.sessionValue.setText(noData);

        View performanceCircleViewRow = this.scrollView.findViewById(R.id.performance_circle_view_row);

        this.dataConsumedValue = performanceCircleViewRow.findViewById(R.id.performance_circle_data_consumed_value);
        this.dataConsumedValue.setText(noData);

        // The download and upload rows sit inside the circle view row, not directly under the
        // scroll view.
        View downloadedRow = performanceCircleViewRow.findViewById(R.id.performance_circle_downloaded_row);
        this.downloadValue = downloadedRow.findViewById(R.id.performance_circle_download_value);
        this.downloadValue.setText(noData);

        // The upload row reuses the download row layout. Its views are found by the download ids
        // and then given the upload label.
        View uploadedRow = performanceCircleViewRow.findViewById(R.id.performance_circle_uploaded_row);

        ((TextView) uploadedRow.findViewById(R.id.performance_circle_download_text)).setText(R.string.performance_circle_view_upload_text);
        this.uploadValue = uploadedRow.findViewById(R.id.performance_circle_download_value);
        this.uploadValue.setText(noData);

        // getColor returns the resolved color value, not a resource id. That value is set directly
        // as the upload bar's background.
        final int lineColorResId = ContextCompat.getColor(this.getContext(), R.color.honeywell_purple);
        // Only the upload row's bar is recoloured, so the download bar keeps the colour the layout
        // gives it.
        uploadedRow.findViewById(R.id.download_view).setBackgroundColor(lineColorResId);

        this.graphTitleLabel = performanceCircleViewRow.findViewById(R.id.graph_circle_view_title_label);
        // The title keeps the noData text unless a load later reports a consumed total above zero.
        this.graphTitleLabel.setText(R.string.noData);
        // The ring keeps its layout state until setActive calls setProgress.
        this.circleView = performanceCircleViewRow.findViewById(R.id.graph_circle_view);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void setActive(boolean active) {
        // Views refresh only when the tab becomes active, the history has at least one link and an
        // active link exists. Otherwise they keep their previous text.
        if (active && FleetStore.INSTANCE.getConnectionHistory() != null) {
            ConnectionHistory history = FleetStore.INSTANCE.getConnectionHistory();
            if (history != null) {
                // The list is only checked for content. The values come from getActiveLink, not
                // from the list's entries.
                List<FleetStatus> list = history.getLinks();
                if (list != null && list.size() > 0) {
                    FleetStatus activeStatus = history.getActiveLink();
                    if (activeStatus != null) {
                        this.connectedValue.setText(history.getDisplayStatus());
                        // The last-received text joins the display time and the formatted time
                        // with one space.
                        String s = history.getDisplayTime() + " " + history.getFormattedTime();
                        this.lastReceivedValue.setText(s);

                        // The status text holds either "--" or a whole number of seconds. Any
                        // other text makes parseLong throw NumberFormatException. toMinutes
                        // truncates, so "150" shows as "2 min".
                        String sec = !activeStatus.getStatusText().equals("--") ? TimeUnit.SECONDS.toMinutes(Long.parseLong(activeStatus.getStatusText())) + " min" : "--";
                        this.sessionValue.setText(sec);

                        // unit is shown as the downloaded amount and mode as the uploaded amount.
                        Double srcBytes = FileSizeUtils.sumNumbers(activeStatus.getUnit(), activeStatus.getMode());
                        // The total is truncated to long before formatBytes, so any fractional
                        // part is dropped from the display.
                        String consumedData = FileSizeUtils.formatBytes(srcBytes.longValue());
                        // Long.valueOf needs unit and mode to be whole-number strings. Text such
                        // as "--" or "1.5" throws NumberFormatException here.
                        String downloadedData = FileSizeUtils.formatBytes(Long.valueOf(activeStatus.getUnit()).longValue());
                        String uploadedData = FileSizeUtils.formatBytes(Long.valueOf(activeStatus.getMode()).longValue());
                        this.downloadValue.setText(downloadedData);
                        this.uploadValue.setText(uploadedData);
                        this.dataConsumedValue.setText(consumedData);
                        // Each share is a percentage of srcBytes. With unit 300 and srcBytes 400,
                        // download is 75.0.
                        double download = (Double.valueOf(activeStatus.getUnit()) / srcBytes) * 100.0;
                        double upload = (Double.valueOf(activeStatus.getMode()) / srcBytes) * 100.0;
                        // Both shares go to the ring in one call. With the srcBytes of 400 from
                        // the example above, a mode of 100 gives an upload share of 25.0.
                        this.circleView.setProgress(download, upload);
                        // A zero total leaves the title at its previous text, which is noData on
                        // the first load.
                        if (srcBytes > 0.0D) {
                            this.graphTitleLabel.setText(consumedData);
                        }

                        // Tablets use a smaller text size and a thinner ring stroke than phones.
                        if (this.getResources().getBoolean(R.bool.isTab)) {
                            this.circleView.setTextSize(30);
                            this.circleView.setStrokeSize(7);
                        } else {
                            this.circleView.setTextSize(50);
                            this.circleView.setStrokeSize(15);
                        }
                    }

                }
            }
        }
    }

    /**
     * Does nothing, because setActive reads its data from FleetStore in the same call.
     */
    @Override
    public void setProgressVisible(boolean isVisible) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Does nothing, because this tab starts no work of its own.
     */
    @Override
    public void stop() {

    }
}
