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
import com.honeywell.aero.godirectnetwork.bottomtabs.polling.NetworkType;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionState;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectivityStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.DeviceType;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.GroundNetworkConnection;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.SatcomConnection;
import com.honeywell.aero.godirectnetwork.bottomtabs.workscheduler.NetworkStatusViewModel;
import com.honeywell.aero.godirectnetwork.util.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public class ConnectionDetailsActivity extends BaseNetworkActivity implements View.OnClickListener {

    private Button testButton;
    private TextView titleView;
    private TextView verifyView;
    private NetworkStatusViewModel viewModel2;
    private final List<DeviceRowHolder> items = new ArrayList<>();
    private final List<DeviceRowHolder> groups = new ArrayList<>();

    private void updateRouter() {
        ConnectivityStatus router = ConnectionManager.router;
        items.get(DeviceType.router.getID()).getStatusTextView().setText(router.getStatusMessage());
        if (router.getState() == ConnectionState.connected) {
            items.get(DeviceType.router.getID()).showConnected(this, router);
        } else if (router.getState() == ConnectionState.failure) {
            setTestButtonEnabled(true);
            titleView.setText(TextFormatter.formatHighlighted(router.getTitle()));
            verifyView.setText(router.getStatusMessage());
            items.get(DeviceType.router.getID()).showFailure(this, router, items.get(DeviceType.wap.getID()));
            groups.get(0).getGroupImageView().setImageDrawable(getResources().getDrawable(R.drawable.ac_home_failure));
        } else if (router.getState() == ConnectionState.inactive) {
            items.get(DeviceType.router.getID())
                .showInactive(this, router);
        } else if (router.getState() == ConnectionState.updateinprogress) {
            setTestButtonEnabled(false);
            titleView.setText(TextFormatter.formatHighlighted(router.getTitle()));
            verifyView.setText(router.getStatusMessage());
            items.get(DeviceType.router.getID())
                .showUpdating(this, router);
        }
    }

    private void updateSatcom() {

        SatcomConnection satcom = ConnectionManager.getSatcom();
        // Set before the state branch, so the status text updates even for a state that matches no
        // branch. In the connected case it is replaced with the connected message below.
        items.get(DeviceType.satcom.getID()).getStatusTextView().setText(satcom.getStatusMessage());
        if (satcom.getState() == ConnectionState.connected) {
            items.get(DeviceType.satcom.getID()).showConnected(this, satcom);
            items
                .get(DeviceType.satcom.getID())
                .getStatusTextView()
                .setText(satcom.getConnectedMessage());
            // A connected satcom marks the whole aircraft group as connected. The group image and
            // bar are set here, not in updateDevice.
            groups.get(0).getGroupImageView().setImageDrawable(getResources().getDrawable(R.drawable.ac_home_connected));
            groups.get(0).getGroupBarView().setBackgroundColor(getResources().getColor(R.color.honeywell_green));

        } else if (satcom.getState() == ConnectionState.failure) {
            setTestButtonEnabled(true);
            titleView.setText(TextFormatter.formatHighlighted(satcom.getTitle()));
            verifyView.setText(satcom.getStatusMessage());
            items
                .get(DeviceType.satcom.getID())
                .showFailure(this, satcom, items.get(DeviceType.router.getID()));
            groups.get(0).getGroupImageView().setImageDrawable(getResources().getDrawable(R.drawable.ac_home_failure));
        } else if (satcom.getState() == ConnectionState.inactive) {
            items.get(DeviceType.satcom.getID()).showInactive(this, satcom);
        } else if (satcom.getState() == ConnectionState.updateinprogress) {
            setTestButtonEnabled(false);
            titleView.setText(TextFormatter.formatHighlighted(satcom.getTitle()));
            verifyView.setText(satcom.getStatusMessage());
            items
                .get(DeviceType.satcom.getID())
                .showUpdating(this, satcom);
        }

    }

    private void updateSatellite() {

        ConnectivityStatus satellite = ConnectionManager.getSatellite();
        items.get(DeviceType.satellite.getID()).getStatusTextView().setText(satellite.getStatusMessage());
        if(satellite.getState() == ConnectionState.connected){
             items
                 .get(DeviceType.satellite.getID())
                 .showConnected(this, satellite);
             groups.get(1).getGroupBarView().setBackgroundColor(getResources().getColor(R.color.honeywell_green));
             groups.get(1).getGroupImageView().setImageDrawable(getResources().getDrawable(R.drawable.s_home_connected));
        }else if(satellite.getState() == ConnectionState.failure){
            setTestButtonEnabled(true);
            titleView.setText(TextFormatter.formatHighlighted(satellite.getTitle()));
            verifyView.setText(satellite.getStatusMessage());
            items
                .get(DeviceType.satellite.getID())
                .showFailure(this, satellite, items.get(DeviceType.satcom.getID()));
            // The satellite bar also stays green on failure, while the icon shows the failure
            // image.
            groups.get(1).getGroupBarView().setBackgroundColor(getResources().getColor(R.color.honeywell_green));
            groups.get(1).getGroupImageView().setImageDrawable(getResources().getDrawable(R.drawable.s_home_failure));


        }else if(satellite.getState() == ConnectionState.inactive){

            // Inactive takes its bar color from the status object rather than a fixed color.
            groups.get(1).getGroupBarView().setBackgroundColor(getResources().getColor(satellite.getColorRes()));
            groups.get(1).getGroupImageView().setImageDrawable(getResources().getDrawable(R.drawable.s_home_inactive));
            items
                .get(DeviceType.satellite.getID())
                .showInactive(this, satellite);
        }else if(satellite.getState() == ConnectionState.updateinprogress){
            setTestButtonEnabled(false);
            titleView.setText(TextFormatter.formatHighlighted(satellite.getTitle()));
            verifyView.setText(satellite.getStatusMessage());
            items
                .get(DeviceType.satellite.getID())
                .showUpdating(this, satellite);
        }
    }

    private void updateWap() {

        ConnectivityStatus wap = ConnectionManager.wap;
        items.get(DeviceType.wap.getID()).getStatusTextView().setText(wap.getStatusMessage());
        if (wap.getState() == ConnectionState.connected) {
            items.get(DeviceType.wap.getID()).showConnected(this, wap);
        } else if (wap.getState() == ConnectionState.failure) {
            setTestButtonEnabled(true);
            titleView.setText(TextFormatter.formatHighlighted(wap.getTitle()));
            verifyView.setText(wap.getStatusMessage());
            items
                .get(DeviceType.wap.getID())
                .showFailure(this, wap, items.get(DeviceType.device.getID()));
            groups.get(0).getGroupImageView().setImageDrawable(getResources().getDrawable(R.drawable.ac_home_failure));
        } else if (wap.getState() == ConnectionState.inactive) {
            items.get(DeviceType.wap.getID())
                .showInactive(this, wap);
        } else if (wap.getState() == ConnectionState.updateinprogress) {
            setTestButtonEnabled(false);
            titleView.setText(TextFormatter.formatHighlighted(wap.getTitle()));
            verifyView.setText(wap.getStatusMessage());
            items.get(DeviceType.wap.getID())
                .showUpdating(this, wap);
        }
    }

    /**
     * Switches only the ground group icon. The bar color and rows are left unchanged.
     */
    private void showGroundInactive(GroundNetworkConnection groundNetwork) {
         groups.get(2).getGroupImageView().setImageDrawable(getResources().getDrawable(R.drawable.gs_home_inactive));
    }


    /**
     * isFinished() is also true for CANCELLED. That state is excluded here, so a cancelled check
     * does not count as done.
     */
    private boolean isWorkDone(WorkInfo workInfo) {
        return workInfo.getState().isFinished() && (
            workInfo.getState()
                .equals(WorkInfo.State.SUCCEEDED)
                || workInfo.getState()
                .equals(WorkInfo.State.FAILED));
    }

    /**
     * Toggles clickability instead of setEnabled, and swaps the background and text color by hand
     * so the look matches the state.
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

    private void initProgressDialog() {

        // Rows are added in this order and later found with items.get(DeviceType.x.getID()). Each
        // type's ID must equal its position here: device, wap, router, satcom, satellite,
        // groundstation, groundnetwork.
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

        for (DeviceRowHolder holder : items) {
            holder.getPrimaryClickView().setOnClickListener(this);
            holder.getSecondaryClickView().setOnClickListener(this);
        }


        // Groups are found by position: 0 is aircraft, 1 is satellite and 2 is ground. The update
        // methods rely on this order.
        groups.add(new DeviceRowHolder((ImageView) findViewById(R.id.imageViewAC), findViewById(R.id.viewBar), "AIRCRAFT GROUP"));
        ViewGroup satellite = findConstraintLayoutById(R.id.layout_satellite_group);
        groups.add(new DeviceRowHolder((ImageView) satellite.findViewById(R.id.imageViewGroup),satellite.findViewById(R.id.viewBar), "SATELLITE GROUP"));
        ViewGroup gs = findConstraintLayoutById(R.id.layout_gs_group);
        groups.add(new DeviceRowHolder((ImageView) gs.findViewById(R.id.imageViewGroup),gs.findViewById(R.id.viewBar), "GROUND GROUP"));


        testButton = (Button) findViewById(R.id.btnTest);

        // Setting a click listener also makes the view clickable. It is set once, before any
        // refresh, so later setClickable(false) calls in setTestButtonEnabled are not undone.
        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTest();
            }
        });

        titleView = (TextView) findViewById(R.id.textViewTopTitle);
        verifyView = (TextView) findViewById(R.id.textViewVerify);
    }

    private void startTest() {

        // Starts the check through the singleton with this screen's view model, so the observer
        // registered in onResume receives the results.
        NetworkStatusChecker.getInstance().start(viewModel2);
    }

    /**
     * The order matters: each failure or updating branch overwrites the title, the verify text and
     * the test button state. The last row in such a state decides what is shown, and
     * updateGroundNetwork runs last so it can recolor every connector.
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

    private void updateDevice() {

        ConnectivityStatus device = ConnectionManager.device;
        items.get(DeviceType.device.getID()).getStatusTextView().setText(device.getStatusMessage());
        if(device.getState() == ConnectionState.connected){
            items
                .get(DeviceType.device.getID())
                .showConnected(this, device);
            groups.get(0).getGroupBarView().setBackgroundColor(getResources().getColor(device.getColorRes()));
        }else if(device.getState() == ConnectionState.failure){
            setTestButtonEnabled(true);
            verifyView.setText(device.getStatusMessage());
            titleView.setText(TextFormatter.formatHighlighted(device.getTitle()));
            items
                .get(DeviceType.device.getID())
                .showFailure(this, device, items.get(DeviceType.device.getID()));
            // After showFailure, the device connector is repainted gray. This call must follow
            // showFailure to take effect.
            items
                .get(DeviceType.device.getID())
                .getConnectorView()
                .setBackgroundColor(getResources().getColor(R.color.honeywell_gray_90));
            // The aircraft bar stays green on a device failure. Only the group icon switches to
            // the failure image.
            groups.get(0).getGroupBarView().setBackgroundColor(getResources().getColor(R.color.honeywell_green));
            groups.get(0).getGroupImageView().setImageDrawable(getResources().getDrawable(R.drawable.ac_home_failure));
        }else  if(device.getState() == ConnectionState.inactive){
            // Both inactive and updating show the pulse icon for the aircraft group.
            groups.get(0).getGroupImageView().setImageDrawable(getResources().getDrawable(R.drawable.ac_pulse));
            items
                .get(DeviceType.device.getID())
                .showInactive(this, device);
        }else if(device.getState() == ConnectionState.updateinprogress){
            setTestButtonEnabled(false);
            groups.get(0).getGroupImageView().setImageDrawable(getResources().getDrawable(R.drawable.ac_pulse));
            groups.get(0).getGroupBarView().setBackgroundColor(getResources().getColor(device.getColorRes()));
            verifyView.setText(device.getStatusMessage());
            titleView.setText(TextFormatter.formatHighlighted(device.getTitle()));
            items
                .get(DeviceType.device.getID())
                .showUpdating(this, device);
        }
    }

    private void updateGroundNetwork() {

        GroundNetworkConnection groundNetwork = ConnectionManager.getGroundNetwork();
        items.get(DeviceType.groundnetwork.getID()).getStatusTextView().setText(groundNetwork.getStatusMessage());
        if (groundNetwork.getState() == ConnectionState.connected) {
            items
                .get(DeviceType.groundnetwork.getID())
                .showConnected(this, groundNetwork);
            // When the ground network is connected, this branch ends the whole chain, so it
            // re-enables the test button and takes over the title and verify texts. Because
            // refreshAll calls it last, this overrides whatever the earlier rows set.
            setTestButtonEnabled(true);
            items
                .get(DeviceType.groundnetwork.getID())
                .getStatusTextView()
                .setText(groundNetwork.getStatusMessage());
            titleView.setText(TextFormatter.formatHighlighted(groundNetwork.getTitle()));
            verifyView.setText(groundNetwork.getStatusMessage());
            groups.get(2).getGroupBarView().setBackgroundColor(getResources().getColor(groundNetwork.getColorRes()));
            groups.get(2).getGroupImageView().setImageDrawable(getResources().getDrawable(R.drawable.gs_home_connected));
            // Repaints every row's connector green, including rows that earlier updates in this
            // refresh painted differently. Per-row connector colors only last when the ground
            // network is not connected or failed.
            for (DeviceRowHolder holder : items) {
                holder.getConnectorView().setBackgroundColor(
                    getResources().getColor(
                        R.color.honeywell_green));
            }
            groups.get(0).getGroupImageView().setImageDrawable(getResources().getDrawable(R.drawable.ac_home_connected));
            groups.get(0).getGroupBarView().setBackgroundColor(getResources().getColor(groundNetwork.getColorRes()));
            groups.get(1).getGroupBarView().setBackgroundColor(getResources().getColor(groundNetwork.getColorRes()));
            // Must stay after the connected icon is set above, so that an inactive satcom ground
            // link replaces that icon with the inactive one.
            if(ConnectionManager.getSatcom().isGroundLinkInactive()){
                showGroundInactive(groundNetwork);
            }

        } else if (groundNetwork.getState() == ConnectionState.failure) {
            setTestButtonEnabled(true);
            titleView.setText(TextFormatter.formatHighlighted(groundNetwork.getTitle()));
            verifyView.setText(groundNetwork.getStatusMessage());
            // On a ground network failure the rest of the chain counts as reachable. All
            // connectors and the three group bars turn green before the ground network row itself
            // is marked failed.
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
            // The ground station connector is set green again after showFailure, which is given
            // the satellite row as its neighbour.
            items.get(DeviceType.groundstation.getID()).getConnectorView().setBackgroundColor(
                getResources().getColor(
                    R.color.honeywell_green));
            groups.get(2).getGroupImageView().setImageDrawable(getResources().getDrawable(R.drawable.gs_home_failure));
        } else if(groundNetwork.getState() == ConnectionState.inactive) {
             items.get(DeviceType.groundnetwork.getID())
                 .showInactive(this, groundNetwork);
        } else if(groundNetwork.getState() == ConnectionState.updateinprogress) {
            setTestButtonEnabled(false);
            titleView.setText(TextFormatter.formatHighlighted(groundNetwork.getTitle()));
            verifyView.setText(groundNetwork.getStatusMessage());
            items.get(DeviceType.groundnetwork.getID())
                .showUpdating(this, groundNetwork);
        }
        // Runs after every branch, and also when no branch matches, so the ground network
        // connector is hidden even after the loops above recolor it.
        items.get(DeviceType.groundnetwork.getID()).getConnectorView().setVisibility(View.GONE);

    }


    private void updateGroundStation() {

        ConnectivityStatus groundStation = ConnectionManager.getGroundStation();
        items.get(DeviceType.groundstation.getID()).getStatusTextView().setText(groundStation.getStatusMessage());
        if (groundStation.getState() == ConnectionState.connected) {
            items
                .get(DeviceType.groundstation.getID())
                .showConnected(this, groundStation);
            groups.get(2).getGroupBarView().setBackgroundColor(getResources().getColor(groundStation.getColorRes()));
        } else if (groundStation.getState() == ConnectionState.failure) {
            setTestButtonEnabled(true);
            titleView.setText(TextFormatter.formatHighlighted(groundStation.getTitle()));
            verifyView.setText(groundStation.getStatusMessage());
            items
                .get(DeviceType.groundstation.getID())
                .showFailure(this, groundStation, items.get(DeviceType.satellite.getID()));
            // Ground station failure sets the failure icon for group 2 but leaves its bar green.
            groups.get(2).getGroupImageView().setImageDrawable(getResources().getDrawable(R.drawable.gs_home_failure));
            groups.get(2).getGroupBarView().setBackgroundColor(getResources().getColor(R.color.honeywell_green));
        } else if (groundStation.getState() == ConnectionState.inactive) {
            groups.get(2).getGroupBarView().setBackgroundColor(getResources().getColor(groundStation.getColorRes()));
            groups.get(2).getGroupImageView().setImageDrawable(getResources().getDrawable(R.drawable.gs_home_inactive));
            items.get(DeviceType.groundstation.getID())
                .showInactive(this, groundStation);
        } else if (groundStation.getState() == ConnectionState.updateinprogress) {
            setTestButtonEnabled(false);
            titleView.setText(TextFormatter.formatHighlighted(groundStation.getTitle()));
            verifyView.setText(groundStation.getStatusMessage());
            items.get(DeviceType.groundstation.getID())
                .showUpdating(this, groundStation);
        }
    }

    @Override
    public void onSpeedTestStateChanged(boolean running) {

    }

    /**
     * Handles clicks on both the primary and secondary views of every device row. The test button
     * has its own listener.
     */
    @Override
    public void onClick(View v) {

        try {
            // The clicked view's tag is read as an int and forwarded as the TYPE extra to the
            // troubleshooting screen.
            int type = (int) v.getTag();
            Intent intent = new Intent(this, TroubleshootConnectionActivity.class);
            intent.putExtra("TYPE", type);
            startActivity(intent);
        } catch (NumberFormatException e) {
            System.out.println("invalid  tag");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection_details);
        getSupportActionBar().d(true);
        initProgressDialog();

    }

    @Override
    protected void onDestroy() {

        clearCurrentActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Pairs with the observe call in onResume. Without this, every resume would add another
        // observer and each change would refresh more than once.
        viewModel2.getNetworkStatus().removeObservers(this);
        // The screen is cleared as current while paused and set again in onResume. onDestroy
        // clears it once more.
        clearCurrentActivity(this);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Created lazily on the first resume and reused after that. startTest uses the same
        // instance.
        if (viewModel2 == null) {
            viewModel2 = ViewModelProviders.of(this).get(
                NetworkStatusViewModel.class);
        }

        // Refresh once any check has finished, or when the device check is blocked
        viewModel2.getNetworkStatus().observe(this, new Observer<List<WorkInfo>>() {
                @Override
                public void onChanged(List<WorkInfo> workInfo) {
                    if (workInfo != null && !workInfo.isEmpty()) {
                        // Entries are read by NetworkType ID, so the list's order must match those
                        // IDs. The satellite and ground station checks are not tested here.
                        if (isWorkDone(workInfo.get(NetworkType.groundnetwork
                            .getID())) || isWorkDone(
                            workInfo.get(NetworkType.satcom.getID())) || isWorkDone(
                            workInfo.get(NetworkType.router.getID())) || isWorkDone(
                            workInfo.get(NetworkType.wap.getID())) || isWorkDone(
                            workInfo.get(NetworkType.device.getID())) || workInfo.get
                            (NetworkType.device
                            .getID()).getState().equals(WorkInfo.State.BLOCKED)) {
                            refreshAll();
                        }
                    }
                }
            });
        // Registered after the observer is attached, so the screen is only current while it is
        // listening for updates.
        setCurrentActivity(this);
    }

    @Override
    protected void onStart() {

        super.onStart();
        // Draws the current ConnectionManager state straight away. onStart runs before onResume
        // attaches the observer, so the screen is filled before any work update arrives.
        refreshAll();
    }

    @Override
    protected void onStop() {

        super.onStop();
    }

    @Override
    public void closeScreen() {
        finish();
    }
}
