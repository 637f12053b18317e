/*
 * Shows one selected aircraft's flight: tail, model, date, route, times, an aircraft icon moved
 * along a progress bar, and a circle of data usage. onCreate binds views, registers LiveData
 * observers and asks the FleetViewModel to load rows, and RefreshTask repeats that load every
 * three minutes while the screen is resumed. Each rows emission reads the selected aircraft from
 * FleetStore, fills the labels, requests analytics for the flight's time window and starts a
 * background ProgressAnimator. The animator and ProgressUpdater read and write this activity's
 * package-private progress fields from the worker thread and the UI thread.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.api.endpoints.NetworkClient;
import com.honeywell.aero.godirectnetwork.api.endpoints.AnalyticsResponse;
import com.honeywell.aero.godirectnetwork.api.endpoints.QueryRequest;
import com.honeywell.aero.godirectnetwork.api.core.ApiCallback;
import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.Endpoint;
import com.honeywell.aero.godirectnetwork.api.core.HttpMethod;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.NetworkNameHolder;
import com.honeywell.aero.godirectnetwork.fleetscreen.FlightStatus;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.Aircraft;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.FleetRow;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.FleetStore;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.FleetViewModel;
import com.honeywell.aero.godirectnetwork.util.BaseActivity;
import com.honeywell.aero.godirectnetwork.util.DateConverter;
import com.honeywell.aero.godirectnetwork.util.FileSizeUtils;
import com.honeywell.aero.godirectnetwork.util.PerformanceCircularView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class FlightDetails extends BaseActivity {

    /**
     * Selected aircraft, set on each rows emission; it is null until the first emission, which is
     * why updateTimeLabels checks it.
     */
    private Aircraft flightData;

    ProgressBar progressBar;

    /**
     * Percent shown on progressBar, computed by ProgressAnimator as progressFraction times 100.
     */
    double progressPercent;

    /**
     * Share of the flight already flown, set by startProgressAnimation; a status other than the
     * three it handles keeps the previous value, which starts at 0.
     */
    double progressFraction;

    /**
     * Pixels the icon can move: bar width minus icon width, so at fraction 1.0 the icon's end
     * lines up with the bar's end.
     */
    int travelWidth;

    /**
     * Set to 1 by ProgressUpdater on the UI thread, and the animator loop stops once it reads 1;
     * nothing in this class sets it back to 0.
     */
    int animationFinished = 0;

    /**
     * Start margin in pixels for the icon; for example, a travel width of 900 and a fraction of
     * 0.25 give 225.
     */
    double targetMargin = 0.00;

    ImageView aircraftImage;

    private Switch zuluSwitch;

    private TextView tailNameView;
    private TextView makeModelView;
    private TextView dateView;

    private TextView departureCodeView;

    private TextView arrivalCodeView;

    private TextView departureView;

    private TextView arrivalView;

    private TextView departureTimeView;

    private TextView arrivalTimeView;


    private FleetViewModel viewModel;

    private FlightStatus flightStatus;

    private RefreshTask refreshTask;


    /**
     * Built during field initialisation on the UI thread, so runnables posted here from the
     * animator thread run on the UI thread.
     */
    final Handler uiHandler = new Handler();

    private View circleRow;

    private PerformanceCircularView circleView;

    private TextView circleTitleView;

    private TextView consumedValueView;

    private View downloadRow;

    private TextView downloadValueView;

    private View uploadRow;

    private TextView uploadValueView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Flight Details");
        // Must come first, because the observers and updateDataUsage write to the views it binds.
        bindViews();

        // Built on the UI thread, so this handler's delayed posts run on that thread.
        refreshTask = new RefreshTask();

        viewModel = ViewModelProviders.of(this).get(FleetViewModel.class);
        // Checked by default, so times first show as received; each click re-renders them in
        // whichever format the switch now selects.
        zuluSwitch.setChecked(true);
        zuluSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                updateTimeLabels();
            }
        });
        observeFleetData();
        observeStatusText();
        // Shows the progress indicator, which the analytics callback hides again.
        refreshData();
    }

    // Reloads the fleet data and schedules itself again every three minutes
    class RefreshTask extends Handler implements Runnable {

        private void refresh() {
            refreshData();
        }

        @Override
        public void run() {
            refresh();
            // 180000 ms is three minutes; each run posts the next one, and the chain continues
            // until onPause removes it.
            postDelayed(this, 180000L);
        }
    }

    @Override
    protected void onDestroy() {
        clearCurrentActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        clearCurrentActivity(this);
        // Drops the pending repost so no reload runs while the screen is in the background.
        refreshTask.removeCallbacks(refreshTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads at once and queues the next load three minutes later.
        refreshTask.run();
        setCurrentActivity(this);
    }

    /**
     * Builds a total in KB by scaling mbData by 1024 and adding kbData; each share is a percent of
     * that total. Example: 2 and 512 give 2048 + 512 = 2560, so the circle shows 80 and 20
     * percent.
     */
    private void updateDataUsage(double mbData, double kbData) {
        double consumed = mbData != 0 ? mbData * 1024 : 0;
        consumed += kbData;

        double downloadPercent = (mbData != 0 ? mbData * 1024 : 0) / consumed * 100;
        double uploadPercent = kbData / consumed * 100;
        // With a total of zero the percents above are not used, and the circle is hidden instead.
        if (consumed > 0) {
            circleRow.setVisibility(View.VISIBLE);
            circleTitleView.setVisibility(View.VISIBLE);
            circleView.setVisibility(View.VISIBLE);
            circleView.setProgress(downloadPercent, uploadPercent);
            circleView.setEmptyCircleNeed(false);
            String spannableString = FileSizeUtils.formatSizeAuto(consumed);
            circleTitleView.setText(spannableString);
            consumedValueView.setText(spannableString);
            downloadValueView.setText(FileSizeUtils.formatSizeAuto(mbData != 0 ? mbData * 1024 : 0));
            uploadValueView.setText(FileSizeUtils.formatSizeAuto(kbData));
            // A source with a zero amount has its row hidden, so only sources that carried data
            // are listed.
            downloadRow.setVisibility(mbData != 0 ? View.VISIBLE : View.GONE);
            uploadRow.setVisibility(kbData != 0 ? View.VISIBLE : View.GONE);

        } else {
            circleRow.setVisibility(View.GONE);
            circleView.setVisibility(View.GONE);
            circleTitleView.setVisibility(View.GONE);
        }
        // Text and stroke sizes follow the isTab resource and are applied even when the circle is
        // hidden.
        if (getResources().getBoolean(R.bool.isTab)) {
            circleView.setTextSize(30);
            circleView.setStrokeSize(7);

        } else {
            circleView.setTextSize(50);
            circleView.setStrokeSize(15);
        }
    }

    /**
     * Sets progressFraction from the status, then starts a new worker thread that moves the icon;
     * every rows emission starts another thread.
     */
    private void startProgressAnimation(FlightStatus flightStatus) {
        System.out.print("Timer Called");
        // The aircraft sits at the midpoint when either the elapsed or the remaining hours are zero

        if (flightStatus == FlightStatus.En_Route) {
            double EH = flightData.getElapsedHours();
            double UH = flightData.getRemainingHours();
            // Elapsed over elapsed plus remaining; for example, 1.5 elapsed and 4.5 remaining give
            // 1.5 / 6 = 0.25.
            double totalHours = Double.compare(EH, 0.0) == 0 ? 0.50 : EH / (Double.compare(UH, 0.0) == 0 ? 2 * EH : EH + UH);
            progressFraction = totalHours;
        } else if (flightStatus == FlightStatus.On_Ground || flightStatus == FlightStatus.On_Ground_Off) {
            // Both ground states place the icon at the end of the bar.
            progressFraction = 1.0;
        }

        final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) aircraftImage.getLayoutParams();
        // The animator receives the icon's own layout params object, changes its margin, and
        // ProgressUpdater reapplies it.
        new Thread(new ProgressAnimator(this, layoutParams)).start();

    }

    /**
     * Writes the aircraft's fields into the labels, choosing the time format from zuluSwitch the
     * same way updateTimeLabels does, then picks the icon by status. The two ground states also
     * tint the progress bar; En_Route keeps whatever tint the bar already has.
     */
    private void updateFlightStatus(FlightStatus flightStatus) {

        tailNameView.setText(flightData.getTailNumber());
        makeModelView.setText(flightData.getGroupKey());
        dateView.setText(DateConverter.formatLongDateSlash(flightData.getFlightDate()));
        departureCodeView.setText(flightData.getDepartureCode());
        arrivalCodeView.setText(flightData.getDestination());
        departureView.setText(flightData.getStatusDetail());
        arrivalView.setText(flightData.getAirline());


        if (zuluSwitch.isChecked()) {
            departureTimeView.setText(flightData.getDepartureTime());
            arrivalTimeView.setText(flightData.getEta());
        } else {
            departureTimeView.setText(formatLocalTime(flightData.getDepartureTime()));
            arrivalTimeView.setText(formatLocalTime(flightData.getEta()));
        }

        switch (flightStatus) {
            case En_Route:
                aircraftImage.setImageResource(R.drawable.flight_details_enroute);
                break;
            case On_Ground:
                aircraftImage.setImageResource(R.drawable.flight_details_ground_on);
                progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.honeywell_fleet_status_bar_on_ground), PorterDuff.Mode.SRC_IN);
                break;
            case On_Ground_Off:
                aircraftImage.setImageResource(R.drawable.flight_details_ground_off);
                progressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.honeywell_fleet_status_bar_on_ground_off), PorterDuff.Mode.SRC_IN);
            default:
        }
    }

    /**
     * Reads an HH:mm clock time as UTC and prints it as a 12-hour time in the device's zone; for
     * example, 14:30 in a UTC+2 zone gives 04:30 PM. Text that does not parse yields ---.
     */
    private String formatLocalTime(String zuluTime) {
        SimpleDateFormat utcFormat = new SimpleDateFormat("HH:mm");
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        String timeInLocal;

        try {
            Date date = utcFormat.parse(zuluTime);

            SimpleDateFormat localFormat = new SimpleDateFormat("hh:mm a");
            localFormat.setTimeZone(TimeZone.getDefault());
            timeInLocal = localFormat.format(date);
        } catch (ParseException e) {
            Log.d("FlightDetails", Log.getStackTraceString(e));
            timeInLocal = "---";
        }

        return timeInLocal;
    }

    /**
     * Asks NetworkClient for usage over the flight's window, from getFlightEpochSeconds to
     * getArrivalEpochSeconds, sending the name from NetworkNameHolder under the tailNumber key.
     */
    private void fetchAnalytics() {
        long startTime = flightData.getFlightEpochSeconds();
        long endTime = flightData.getArrivalEpochSeconds();
        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("tailNumber", NetworkNameHolder.getNetworkName());
        queryParams.put("startTime", "" + startTime);
        queryParams.put("endTime", "" + endTime);

        QueryRequest request = new QueryRequest(Endpoint.GETANALYTICSDATA, HttpMethod.GET, queryParams);
        NetworkClient.getInstance().fetchAnalytics(request, new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                // A failed status or a result of any other type counts as no usage, and
                // updateDataUsage then hides the circle.
                if (result.status != ResultStatus.Failure && result instanceof AnalyticsResponse) {
                    AnalyticsResponse response = (AnalyticsResponse) result;
                    updateDataUsage(response.totalMb, response.totalKb);
                } else {
                    updateDataUsage(0, 0);
                }
                // Runs on both outcomes, ending the indicator that refreshData showed.
                hideProgress();
            }
        });
    }

    private void refreshData() {
        showProgress("Updating..");
        // Nothing is returned here; the loaded data arrives through the rows observer.
        viewModel.loadRows();
    }


    private void observeStatusText() {
        // Error messages are observed, but the observer ignores them.
        viewModel.errorMessage.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
            }
        });
    }

    /**
     * Each emission ignores the list itself and rereads the selected aircraft from FleetStore.
     * flightData has to be assigned first, because the three calls after it read it.
     */
    private void observeFleetData() {

        viewModel.rows.observe(this, new Observer<List<FleetRow>>() {
            @Override
            public void onChanged(List<FleetRow> rows) {
                flightData = FleetStore.INSTANCE.getSelectedAircraft();
                fetchAnalytics();
                flightStatus = FlightStatus.fromLabel(flightData.getStatus());
                updateFlightStatus(flightStatus);
                startProgressAnimation(flightStatus);
            }
        });
    }

    /**
     * Re-renders only the two time labels after a switch click, and does nothing before the first
     * rows emission.
     */
    private void updateTimeLabels() {
        if (flightData == null) {
            return;
        }
        if (zuluSwitch.isChecked()) {
            departureTimeView.setText(flightData.getDepartureTime());
            arrivalTimeView.setText(flightData.getEta());
        } else {
            departureTimeView.setText(formatLocalTime(flightData.getDepartureTime()));
            arrivalTimeView.setText(formatLocalTime(flightData.getEta()));
        }
    }

    /**
     * Looks up every view this class writes to, so it must run before any of the update methods.
     */
    private void bindViews() {
        progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        aircraftImage = (ImageView) this.findViewById(R.id.img_aircraft_flight_details);
        zuluSwitch = (Switch) this.findViewById(R.id.zulu_switch);
        tailNameView = this.findViewById(R.id.flight_details_tailName);
        makeModelView = findTextViewById(R.id.flight_details_make_model);
        dateView = findTextViewById(R.id.value_date_of_flight);
        departureCodeView = findTextViewById(R.id.departure_code);
        arrivalCodeView = findTextViewById(R.id.arrival_code);
        departureView = findTextViewById(R.id.departure);
        arrivalView = findTextViewById(R.id.arrival);
        departureTimeView = (TextView) this.findViewById(R.id.value_departure_time);
        arrivalTimeView = (TextView) this.findViewById(R.id.value_arrival_time);

        circleRow = this.findViewById(R.id.flightdetails_circle_view_row);
        circleView = circleRow.findViewById(R.id.graph_circle_view);
        circleTitleView = circleRow.findViewById(R.id.graph_circle_view_title_label);
        consumedValueView = circleRow.findViewById(R.id.flightdetails_circle_data_consumed_value);

        // Both rows use the same child ids, so each lookup is scoped to its own row view.
        downloadRow = circleRow.findViewById(R.id.flightdetails_circle_downloaded_row);
        ((TextView) downloadRow.findViewById(R.id.performance_circle_download_text)).setText("Jet ConneX");
        final int honeywellOrange = ContextCompat.getColor(this, R.color.honeywell_orange);
        downloadRow.findViewById(R.id.download_view).setBackgroundColor(honeywellOrange);
        downloadValueView = downloadRow.findViewById(R.id.performance_circle_download_value);

        uploadRow = circleRow.findViewById(R.id.flightdetails_circle_uploaded_row);
        ((TextView) uploadRow.findViewById(R.id.performance_circle_download_text)).setText("SwiftBroadband");
        final int honeywellPurple = ContextCompat.getColor(this, R.color.honeywell_purple);
        uploadRow.findViewById(R.id.download_view).setBackgroundColor(honeywellPurple);
        uploadValueView = uploadRow.findViewById(R.id.performance_circle_download_value);

        // Starts with the circle hidden until analytics arrive, and applies the text and stroke
        // sizes for the device type.
        updateDataUsage(0, 0);
    }

}
