/*
 * Shows a seven-link connection chain as rows: device, WAP, router, satcom, satellite, ground
 * station and ground network. Above the rows sit three group headers (aircraft, satellite,
 * ground), and the screen lets the user start a test or open troubleshooting for a row. Rows and
 * headers are built once in onCreate. Each update method reads one link's state from the static
 * ConnectionManager and repaints that row, the shared title and verify texts, the test button and
 * the group headers. refreshAll runs these methods in a fixed order on start and whenever the
 * observed WorkManager status list shows a finished check, so later links overwrite shared views
 * set by earlier ones.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectiondetails;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.work.WorkInfo;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.BaseNetworkActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.polling.NetworkStatusChecker;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionState;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectivityStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.DeviceType;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.GroundNetworkConnection;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.SatcomConnection;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.DeviceWorker;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.GroundNetworkWorker;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.RouterWorker;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.SatcomWorker;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.WAPWorker;
import com.honeywell.aero.godirectnetwork.bottomtabs.workscheduler.NetworkStatusViewModel;
import com.honeywell.aero.godirectnetwork.util.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class ConnectionDetailsActivity extends BaseNetworkActivity implements View.OnClickListener {

    /**
     * Clicks on this button start a test; setTestButtonEnabled switches it between a clickable
     * look and a non-clickable look.
     */
    private Button testButton;
    /**
     * Shared by every update method with a failure or updating branch, so whichever runs last in
     * refreshAll decides the title shown.
     */
    private TextView titleView;
    private TextView verifyView;
    /**
     * Created lazily in onResume and then kept, so it is null until the first onResume. It
     * supplies the work-status LiveData and is handed to NetworkStatusChecker when a test starts.
     */
    private NetworkStatusViewModel viewModel2;
    /**
     * Rows looked up by DeviceType.getID(). That lookup only hits the right row while initRows
     * adds them in the order those IDs expect.
     */
    private final List<DeviceRowHolder> items = new ArrayList<>();
    /**
     * Group headers by fixed index, set by the order in initRows: 0 is aircraft, 1 is satellite, 2
     * is ground.
     */
    private final List<DeviceRowHolder> groups = new ArrayList<>();

    /**
     * Like the other per-link updates, it first sets the row's status text to the progress text
     * for any state, then picks one of four branches. A state outside these four changes only that
     * text. On failure the WAP row is passed to showFailure as the neighbouring row.
     */
    private void updateRouter() {
        ConnectivityStatus router = ConnectionManager.router;
        items.get(DeviceType.router.getID()).getStatusTextView().setText(router.getProgressText());
        if (router.getStatus() == ConnectionState.connected) {
            items.get(DeviceType.router.getID()).showConnected(this, router);
        } else if (router.getStatus() == ConnectionState.failure) {
            setTestButtonEnabled(true);
            titleView.setText(TextFormatter.formatHighlighted(router.getTitle()));
            verifyView.setText(router.getProgressText());
            items.get(DeviceType.router.getID()).showFailure(this, router, items.get(DeviceType.wap.getID()));
            // This can be undone later in refreshAll: a connected satcom sets the aircraft image
            // back to connected, because updateSatcom runs after updateRouter.
            groups.get(0).getGroupImageView().setImageDrawable(getResources().getDrawable(R.drawable.ac_home_failure));
        } else if (router.getStatus() == ConnectionState.inactive) {
            items.get(DeviceType.router.getID())
                .showInactive(this, router);
        } else if (router.getStatus() == ConnectionState.updateinprogress) {
            // Disables the test button while this link is being updated. A later failure branch,
            // or a connected ground network, turns it back on.
            setTestButtonEnabled(false);
            titleView.setText(TextFormatter.formatHighlighted(router.getTitle()));
            verifyView.setText(router.getProgressText());
            items.get(DeviceType.router.getID())
                .showUpdating(this, router);
        }
    }

    /**
     * Repaints the satcom row and, when connected, the aircraft group header (index 0). On failure
     * the router row is passed as the neighbouring row.
     */
    private void updateSatcom() {

        SatcomConnection satcom = ConnectionManager.getSatcom();
        items.get(DeviceType.satcom.getID()).getStatusTextView().setText(satcom.getProgressText());
        if (satcom.getStatus() == ConnectionState.connected) {
            items.get(DeviceType.satcom.getID()).showConnected(this, satcom);
            // Replaces the progress text set just above, so a connected satcom row shows its
            // network text instead.
            items
                .get(DeviceType.satcom.getID())
                .getStatusTextView()
                .setText(satcom.getNetworkText());
            // Because updateSatcom runs after updateDevice, updateWap and updateRouter, this
            // resets the aircraft image to connected even if one of them had set it to failure.
            groups.get(0).getGroupImageView().setImageDrawable(getResources().getDrawable(R.drawable.ac_home_connected));
            groups.get(0).getGroupBarView().setBackgroundColor(getResources().getColor(R.color.honeywell_green));

        } else if (satcom.getStatus() == ConnectionState.failure) {
            setTestButtonEnabled(true);
            titleView.setText(TextFormatter.formatHighlighted(satcom.getTitle()));
            verifyView.setText(satcom.getProgressText());
            items
                .get(DeviceType.satcom.getID())
                .showFailure(this, satcom, items.get(DeviceType.router.getID()));
            groups.get(0).getGroupImageView().setImageDrawable(getResources().getDrawable(R.drawable.ac_home_failure));
        } else if (satcom.getStatus() == ConnectionState.inactive) {
            items.get(DeviceType.satcom.getID()).showInactive(this, satcom);
        } else if (satcom.getStatus() == ConnectionState.updateinprogress) {
            setTestButtonEnabled(false);
            titleView.setText(TextFormatter.formatHighlighted(satcom.getTitle()));
            verifyView.setText(satcom.getProgressText());
            items
                .get(DeviceType.satcom.getID())
                .showUpdating(this, satcom);
        }

    }

    /**
     * Repaints the satellite row and the satellite group header (index 1). On failure the satcom
     * row is passed as the neighbouring row.
     */
    private void updateSatellite() {

        ConnectivityStatus satellite = ConnectionManager.getRouter();
        items.get(DeviceType.satellite.getID()).getStatusTextView().setText(satellite.getProgressText());
        if(satellite.getStatus() == ConnectionState.connected){
             items
                 .get(DeviceType.satellite.getID())
                 .showConnected(this, satellite);
             groups.get(1).getGroupBarView().setBackgroundColor(getResources().getColor(R.color.honeywell_green));
             groups.get(1).getGroupImageView().setImageDrawable(getResources().getDrawable(R.drawable.s_home_connected));
        }else if(satellite.getStatus() == ConnectionState.failure){
            setTestButtonEnabled(true);
            titleView.setText(TextFormatter.formatHighlighted(satellite.getTitle()));
            verifyView.setText(satellite.getProgressText());
            items
                .get(DeviceType.satellite.getID())
                .showFailure(this, satellite, items.get(DeviceType.satcom.getID()));
            // On failure the header bar is painted green and only the image shows failure. The bar
            // takes the status's own colour only in the inactive branch.
            groups.get(1).getGroupBarView().setBackgroundColor(getResources().getColor(R.color.honeywell_green));
            groups.get(1).getGroupImageView().setImageDrawable(getResources().getDrawable(R.drawable.s_home_failure));


        }else if(satellite.getStatus() == ConnectionState.inactive){

            // getStatusCode is used as a colour resource id here.
            groups.get(1).getGroupBarView().setBackgroundColor(getResources().getColor(satellite.getStatusCode()));
            groups.get(1).getGroupImageView().setImageDrawable(getResources().getDrawable(R.drawable.s_home_inactive));
            items
                .get(DeviceType.satellite.getID())
                .showInactive(this, satellite);
        }else if(satellite.getStatus() == ConnectionState.updateinprogress){
            setTestButtonEnabled(false);
            titleView.setText(TextFormatter.formatHighlighted(satellite.getTitle()));
            verifyView.setText(satellite.getProgressText());
            items
                .get(DeviceType.satellite.getID())
                .showUpdating(this, satellite);
        }
    }

    /**
     * Repaints the WAP row. On failure the device row is passed as the neighbouring row, and the
     * aircraft header image is set to failure.
     */
    private void updateWap() {

        ConnectivityStatus wap = ConnectionManager.wap;
        items.get(DeviceType.wap.getID()).getStatusTextView().setText(wap.getProgressText());
        if (wap.getStatus() == ConnectionState.connected) {
            items.get(DeviceType.wap.getID()).showConnected(this, wap);
        } else if (wap.getStatus() == ConnectionState.failure) {
            setTestButtonEnabled(true);
            titleView.setText(TextFormatter.formatHighlighted(wap.getTitle()));
            verifyView.setText(wap.getProgressText());
            items
                .get(DeviceType.wap.getID())
                .showFailure(this, wap, items.get(DeviceType.device.getID()));
            groups.get(0).getGroupImageView().setImageDrawable(getResources().getDrawable(R.drawable.ac_home_failure));
        } else if (wap.getStatus() == ConnectionState.inactive) {
            items.get(DeviceType.wap.getID())
                .showInactive(this, wap);
        } else if (wap.getStatus() == ConnectionState.updateinprogress) {
            setTestButtonEnabled(false);
            titleView.setText(TextFormatter.formatHighlighted(wap.getTitle()));
            verifyView.setText(wap.getProgressText());
            items.get(DeviceType.wap.getID())
                .showUpdating(this, wap);
        }
    }

    /**
     * The argument is not read. Only the ground header image changes, and the bar colour is left
     * as it was.
     */
    private void showGroundInactive(GroundNetworkConnection groundNetwork) {
         groups.get(2).getGroupImageView().setImageDrawable(getResources().getDrawable(R.drawable.gs_home_inactive));
    }


    /**
     * True only for a non-null step that ended SUCCEEDED or FAILED. A CANCELLED step is finished
     * but returns false, and a worker with no step in the list (null) also returns false.
     */
    private boolean isWorkDone(WorkInfo workInfo) {
        return workInfo != null && workInfo.getState().isFinished() && (
            workInfo.getState()
                .equals(WorkInfo.State.SUCCEEDED)
                || workInfo.getState()
                .equals(WorkInfo.State.FAILED));
    }

    /** The step of the chain that the given worker ran, or null while the list holds none. */
    private static WorkInfo step(List<WorkInfo> steps, Class<?> worker) {
        // The first step whose tags contain the worker's fully qualified class name wins, so the
        // tag must have been added with that same string.
        for (WorkInfo step : steps) {
            if (step.getTags().contains(worker.getName())) {
                return step;
            }
        }
        return null;
    }

    /**
     * Uses setClickable rather than setEnabled, so a disabled button ignores clicks while only its
     * background and text colour change.
     */
    private void setTestButtonEnabled(boolean enabled) {
        testButton.setClickable(enabled);
        if(enabled) {
            testButton.setBackground(getResources().getDrawable(R.drawable.enabled_test_button));
            testButton.setTextColor(getResources().getColor(R.color.honeywell_white));
        }else{
            testButton.setBackground(getResources().getDrawable(R.drawable.disabled_test_button));
            testButton.setTextColor(getResources().getColor(R.color.honeywell_gray_60));
        }
    }

    /**
     * Must run after setContentView, since every lookup searches the inflated layout. It must also
     * run only once: a second call would append another seven rows after the first.
     */
    private void initRows() {

        items.add(new DeviceRowHolder(findConstraintLayoutById(
            R.id.layout_device), DeviceType.device));
        items.add(new DeviceRowHolder(findConstraintLayoutById(
            R.id.layout_wap), DeviceType.wap));
        items.add(new DeviceRowHolder(findConstraintLayoutById(
            R.id.layout_router), DeviceType.router));
        items.add(new DeviceRowHolder(findConstraintLayoutById(
            R.id.layout_satcom), DeviceType.satcom));
        items.add(new DeviceRowHolder(findConstraintLayoutById(
            R.id.layout_satellite), DeviceType.satellite));
        items.add(new DeviceRowHolder(findConstraintLayoutById(
            R.id.layout_gs), DeviceType.groundstation));
        items.add(new DeviceRowHolder(findConstraintLayoutById(
            R.id.layout_gs_network), DeviceType.groundnetwork));

        // Both click targets of every row share the activity's onClick, which tells rows apart by
        // the clicked view's tag.
        for (DeviceRowHolder holder : items) {
            holder.getPrimaryClickView().setOnClickListener(this);
            holder.getSecondaryClickView().setOnClickListener(this);
        }


        // The aircraft header views are found directly in the activity layout. The satellite and
        // ground headers reuse the same child IDs, so they are looked up inside their own group
        // layouts to get the right instances.
        groups.add(new DeviceRowHolder((ImageView) findViewById(R.id.imageViewAC), findViewById(R.id.viewBar), "AIRCRAFT GROUP"));
        ViewGroup satellite = findConstraintLayoutById(R.id.layout_satellite_group);
        groups.add(new DeviceRowHolder((ImageView) satellite.findViewById(R.id.imageViewGroup),satellite.findViewById(R.id.viewBar), "SATELLITE GROUP"));
        ViewGroup gs = findConstraintLayoutById(R.id.layout_gs_group);
        groups.add(new DeviceRowHolder((ImageView) gs.findViewById(R.id.imageViewGroup),gs.findViewById(R.id.viewBar), "GROUND GROUP"));


        testButton = (Button) findViewById(R.id.btnTest);

        // The test button gets its own listener, so its clicks bypass the tag-based onClick used
        // by the rows.
        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTest();
            }
        });

        titleView = (TextView) findViewById(R.id.textViewTopTitle);
        verifyView = (TextView) findViewById(R.id.textViewVerify);
    }

    /**
     * Relies on onResume having set viewModel2. Clicks only arrive while the activity is resumed,
     * so that has happened by then.
     */
    private void startTest() {

        NetworkStatusChecker.getInstance().start(viewModel2);
    }

    /**
     * Runs in chain order, and each call can overwrite the shared views. Example: WAP in failure
     * and router updating leaves the button disabled and the router's title shown, because
     * updateRouter runs after updateWap. updateGroundNetwork runs last, so it has the final say.
     */
    private void refreshAll() {
        updateDevice();
        updateWap();
        updateRouter();
        updateSatcom();
        updateSatellite();
        updateGroundStation();
        updateGroundNetwork();
    }

    /**
     * Repaints the device row and the aircraft header. On connected and updating, the header bar
     * takes the device status colour. On failure the row's connector turns gray, while the bar is
     * painted green with the failure image.
     */
    private void updateDevice() {

        ConnectivityStatus device = ConnectionManager.device;
        items.get(DeviceType.device.getID()).getStatusTextView().setText(device.getProgressText());
        if(device.getStatus() == ConnectionState.connected){
            items
                .get(DeviceType.device.getID())
                .showConnected(this, device);
            groups.get(0).getGroupBarView().setBackgroundColor(getResources().getColor(device.getStatusCode()));
        }else if(device.getStatus() == ConnectionState.failure){
            setTestButtonEnabled(true);
            verifyView.setText(device.getProgressText());
            titleView.setText(TextFormatter.formatHighlighted(device.getTitle()));
            items
                .get(DeviceType.device.getID())
                .showFailure(this, device, items.get(DeviceType.device.getID()));
            items
                .get(DeviceType.device.getID())
                .getConnectorView()
                .setBackgroundColor(getResources().getColor(R.color.honeywell_gray_90));
            groups.get(0).getGroupBarView().setBackgroundColor(getResources().getColor(R.color.honeywell_green));
            groups.get(0).getGroupImageView().setImageDrawable(getResources().getDrawable(R.drawable.ac_home_failure));
        }else  if(device.getStatus() == ConnectionState.inactive){
            // Inactive and updating both show the pulse image on the aircraft header.
            groups.get(0).getGroupImageView().setImageDrawable(getResources().getDrawable(R.drawable.ac_pulse));
            items
                .get(DeviceType.device.getID())
                .showInactive(this, device);
        }else if(device.getStatus() == ConnectionState.updateinprogress){
            setTestButtonEnabled(false);
            groups.get(0).getGroupImageView().setImageDrawable(getResources().getDrawable(R.drawable.ac_pulse));
            groups.get(0).getGroupBarView().setBackgroundColor(getResources().getColor(device.getStatusCode()));
            verifyView.setText(device.getProgressText());
            titleView.setText(TextFormatter.formatHighlighted(device.getTitle()));
            items
                .get(DeviceType.device.getID())
                .showUpdating(this, device);
        }
    }

    /**
     * As the last call in refreshAll, its connected and failure branches finally set the button,
     * the texts, every row connector and the group bars.
     */
    private void updateGroundNetwork() {

        GroundNetworkConnection groundNetwork = ConnectionManager.getModem();
        items.get(DeviceType.groundnetwork.getID()).getStatusTextView().setText(groundNetwork.getProgressText());
        if (groundNetwork.getStatus() == ConnectionState.connected) {
            items
                .get(DeviceType.groundnetwork.getID())
                .showConnected(this, groundNetwork);
            // This is the only connected branch that re-enables the test button.
            setTestButtonEnabled(true);
            items
                .get(DeviceType.groundnetwork.getID())
                .getStatusTextView()
                .setText(groundNetwork.getProgressText());
            titleView.setText(TextFormatter.formatHighlighted(groundNetwork.getTitle()));
            verifyView.setText(groundNetwork.getProgressText());
            groups.get(2).getGroupBarView().setBackgroundColor(getResources().getColor(groundNetwork.getStatusCode()));
            groups.get(2).getGroupImageView().setImageDrawable(getResources().getDrawable(R.drawable.gs_home_connected));
            // Paints every row connector green, including the device connector a failed device
            // check had turned gray.
            for (DeviceRowHolder holder : items) {
                holder.getConnectorView().setBackgroundColor(
                    getResources().getColor(
                        R.color.honeywell_green));
            }
            // Resets the aircraft header to connected and colours bars 0 and 1 with the ground
            // network's status colour, replacing whatever earlier updates set.
            groups.get(0).getGroupImageView().setImageDrawable(getResources().getDrawable(R.drawable.ac_home_connected));
            groups.get(0).getGroupBarView().setBackgroundColor(getResources().getColor(groundNetwork.getStatusCode()));
            groups.get(1).getGroupBarView().setBackgroundColor(getResources().getColor(groundNetwork.getStatusCode()));
            // When the satcom reports isAxxessII, the ground header image set to connected two
            // steps earlier is replaced with the inactive image. The bar keeps its connected
            // colour.
            if(ConnectionManager.getSatcom().isAxxessII()){
                showGroundInactive(groundNetwork);
            }

        } else if (groundNetwork.getStatus() == ConnectionState.failure) {
            setTestButtonEnabled(true);
            titleView.setText(TextFormatter.formatHighlighted(groundNetwork.getTitle()));
            verifyView.setText(groundNetwork.getProgressText());
            // Even on failure, every connector and all three group bars are painted green. Only
            // the ground network row and the ground header image show failure.
            for (DeviceRowHolder holder : items) {
                holder.getConnectorView().setBackgroundColor(
                getResources().getColor(
                    R.color.honeywell_green));
            }
            groups.get(0).getGroupImageView().setImageDrawable(getResources().getDrawable(R.drawable.ac_home_connected));
            groups.get(0).getGroupBarView().setBackgroundColor(getResources().getColor(R.color.honeywell_green));
            groups.get(1).getGroupBarView().setBackgroundColor(getResources().getColor(R.color.honeywell_green));
            groups.get(2).getGroupBarView().setBackgroundColor(getResources().getColor(R.color.honeywell_green));
            items
                .get(DeviceType.groundnetwork.getID())
                .showFailure(this, groundNetwork, items.get(DeviceType.satellite.getID()));
            items.get(DeviceType.groundstation.getID()).getConnectorView().setBackgroundColor(
                getResources().getColor(
                    R.color.honeywell_green));
            groups.get(2).getGroupImageView().setImageDrawable(getResources().getDrawable(R.drawable.gs_home_failure));
        } else if(groundNetwork.getStatus() == ConnectionState.inactive) {
             items.get(DeviceType.groundnetwork.getID())
                 .showInactive(this, groundNetwork);
        } else if(groundNetwork.getStatus() == ConnectionState.updateinprogress) {
            setTestButtonEnabled(false);
            titleView.setText(TextFormatter.formatHighlighted(groundNetwork.getTitle()));
            verifyView.setText(groundNetwork.getProgressText());
            items.get(DeviceType.groundnetwork.getID())
                .showUpdating(this, groundNetwork);
        }
        // The ground network row's connector is hidden after every branch, including a state none
        // of the branches matches.
        items.get(DeviceType.groundnetwork.getID()).getConnectorView().setVisibility(View.GONE);

    }


    /**
     * Repaints the ground station row and the ground header (index 2). It runs before
     * updateGroundNetwork, so a connected or failed ground network overwrites the bar colour set
     * here.
     */
    private void updateGroundStation() {

        ConnectivityStatus groundStation = ConnectionManager.getNetwork();
        items.get(DeviceType.groundstation.getID()).getStatusTextView().setText(groundStation.getProgressText());
        if (groundStation.getStatus() == ConnectionState.connected) {
            items
                .get(DeviceType.groundstation.getID())
                .showConnected(this, groundStation);
            groups.get(2).getGroupBarView().setBackgroundColor(getResources().getColor(groundStation.getStatusCode()));
        } else if (groundStation.getStatus() == ConnectionState.failure) {
            setTestButtonEnabled(true);
            titleView.setText(TextFormatter.formatHighlighted(groundStation.getTitle()));
            verifyView.setText(groundStation.getProgressText());
            items
                .get(DeviceType.groundstation.getID())
                .showFailure(this, groundStation, items.get(DeviceType.satellite.getID()));
            groups.get(2).getGroupImageView().setImageDrawable(getResources().getDrawable(R.drawable.gs_home_failure));
            groups.get(2).getGroupBarView().setBackgroundColor(getResources().getColor(R.color.honeywell_green));
        } else if (groundStation.getStatus() == ConnectionState.inactive) {
            groups.get(2).getGroupBarView().setBackgroundColor(getResources().getColor(groundStation.getStatusCode()));
            groups.get(2).getGroupImageView().setImageDrawable(getResources().getDrawable(R.drawable.gs_home_inactive));
            items.get(DeviceType.groundstation.getID())
                .showInactive(this, groundStation);
        } else if (groundStation.getStatus() == ConnectionState.updateinprogress) {
            setTestButtonEnabled(false);
            titleView.setText(TextFormatter.formatHighlighted(groundStation.getTitle()));
            verifyView.setText(groundStation.getProgressText());
            items.get(DeviceType.groundstation.getID())
                .showUpdating(this, groundStation);
        }
    }

    /**
     * This screen does not react to Wi-Fi state changes.
     */
    @Override
    public void onWifiStateChanged(boolean running) {

    }

    /**
     * Opens troubleshooting for the clicked row, passing the view's tag, cast to int, as the
     * "TYPE" extra.
     */
    @Override
    public void onClick(View v) {

        try {
            int type = (int) v.getTag();
            Intent intent = new Intent(this, TroubleshootConnectionActivity.class);
            intent.putExtra("TYPE", type);
            startActivity(intent);
        } catch (NumberFormatException e) {
            System.out.println("invalid  tag");
        }
    }

    /**
     * The order matters: the layout must be set before initRows looks up its views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initRows();

    }

    /**
     * Undoes the registration made in onResume before the base class tears down.
     */
    @Override
    protected void onDestroy() {

        clearCurrentActivity(this);
        super.onDestroy();
    }

    /**
     * Observers are removed here so that onResume can add a fresh one without stacking duplicates.
     * viewModel2 is set by then, because onResume always runs before onPause.
     */
    @Override
    protected void onPause() {

        super.onPause();
        viewModel2.getNetworkStatus().removeObservers(this);
        clearCurrentActivity(this);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // ViewModelProviders scopes the view model to this activity, so it is fetched once and
        // reused on later resumes.
        if (viewModel2 == null) {
            viewModel2 = ViewModelProviders.of(this).get(
                NetworkStatusViewModel.class);
        }

        // Refresh once any check has finished, or when the device check is blocked
        viewModel2.getNetworkStatus().observe(this, new Observer<List<WorkInfo>>() {
                @Override
                public void onChanged(List<WorkInfo> workInfo) {
                    // A null or empty list triggers no refresh.
                    if (workInfo != null && !workInfo.isEmpty()) {
                        // Each step is read by its worker, named among the WorkInfo's tags: the
                        // list comes in no fixed order. The status log step is not tested here.
                        WorkInfo device = step(workInfo, DeviceWorker.class);
                        // Example: if every step is RUNNING, nothing happens. If only the device
                        // step is BLOCKED and the rest are ENQUEUED, the screen still refreshes.
                        if (isWorkDone(step(workInfo, GroundNetworkWorker.class)) || isWorkDone(step(workInfo, SatcomWorker.class))
                            || isWorkDone(step(workInfo, RouterWorker.class)) || isWorkDone(step(workInfo, WAPWorker.class))
                            || isWorkDone(device) || device != null && device.getState().equals(WorkInfo.State.BLOCKED)) {
                            refreshAll();
                        }
                    }
                }
            });
        // Paired with clearCurrentActivity in onPause and onDestroy.
        setCurrentActivity(this);
    }

    @Override
    protected void onStart() {

        // Paints the current ConnectionManager state right away, without waiting for a work
        // update. The rows already exist because onCreate ran first.
        super.onStart();
        refreshAll();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    protected void onNetworkIdChanged() {
        // A change of network ID closes this screen.
        finish();
    }
}
