/*
 * Shows the aircraft's managed connections from ConnectionViewModel as a list, where each row can
 * open details, open Wi-Fi editing, connect, add time or disconnect, and the screen reacts to each
 * result the view model publishes. onCreate registers every observer, onResume starts a
 * RefreshTimer that refetches every 15 seconds, and onPause stops it; a successful connect or
 * disconnect restarts that timer after 7 seconds. The fields selectedConnection and
 * selectedTimeLimit carry the user's choice from onAction and the dialogs to the later
 * disconnectBeforeConnectResult callback. While the high-cost panel is visible, the list and title
 * are hidden, the Up button is off and Back does nothing.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.BaseNetworkActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ConnectionViewModel;
import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ManagedConnection;
import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.PerformanceDetials;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.AircraftType;
import com.honeywell.aero.godirectnetwork.bottomtabs.workscheduler.NetworkStatusViewModel;
import com.honeywell.aero.godirectnetwork.bottomtabs.wificonfig.WifiConfigWebView;
import com.honeywell.aero.godirectnetwork.settings.routerpassword.RouterPasswordActivity;
import com.honeywell.aero.godirectnetwork.util.AlertNotifier;
import com.honeywell.aero.godirectnetwork.util.LogoutHelper;
import com.honeywell.aero.godirectnetwork.util.MessageDialog;
import com.honeywell.aero.godirectnetwork.util.SessionState;
import com.honeywell.aero.godirectnetwork.util.dialog.ListChoiceDialog;
import com.honeywell.aero.godirectnetwork.util.dialog.RadioListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ConnectionActionListener so the adapter's row buttons report to onAction with a label
 * and the row's connection.
 */
public class ManageConnectionActivity extends BaseNetworkActivity implements ManageConnectionAdapter.ConnectionActionListener {
    private ConnectionViewModel connectionViewModel;
    private RecyclerView connectionsList;
    private ManageConnectionAdapter connectionsAdapter;
    /**
     * Null while the activity is paused; onResume builds a new timer, so delayed callbacks must
     * check for null before using it.
     */
    private RefreshTimer refreshTimer;
    /**
     * timeLimitView is assigned only in showHighCostDetails, so it may be used only after the
     * high-cost panel has been shown; the time-limit dialog touches it only while that panel is
     * visible.
     */
    private TextView titleView, timeLimitView;
    private View highCostView;
    /**
     * Set by onAction before any dialog opens and read again by the disconnect-before-connect
     * observer, so it must not change between those two steps.
     */
    private ManagedConnection selectedConnection;
    /**
     * Minutes passed to connect; onAction resets it to 0 on the disconnect-first path, and the
     * panel's Connect button or the add-time dialog overwrites it.
     */
    private int selectedTimeLimit;
    /**
     * Created lazily in onResume rather than here; it is only handed to LogoutHelper when the
     * connection list changes.
     */
    private NetworkStatusViewModel highCostViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_connection);

        // Turned off while the high-cost panel is open and turned back on by the panel's Connect
        // and Cancel buttons.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        titleView = findTextViewById(R.id.available_connections_txtview);
        connectionsList = findViewById(R.id.manage_connection_recyclerview);
        highCostView = findViewById(R.id.highcost_connect_view);
        titleView.setText(getResources().getString(R.string.available_connections));
        setupRecyclerView();

        // Raised while this screen is open and lowered again only by Back or the Up button.
        SessionState.INSTANCE.enabled = true;

        this.connectionViewModel = ViewModelProviders.of(this).get(ConnectionViewModel.class);
        // All observers are tied to this activity's lifecycle, so LiveData delivers values only
        // while it is started and drops them after destroy.
        observeConnections();
        observeLoadError();
        observeTimerExtension();
        observeConnectError();
        observeAutoRefresh();
        observeDisconnectError();
        observeHighCostConnect();
        observeDisconnectBeforeConnectError();
    }

    /**
     * After a successful disconnect, waits 7 seconds and then restarts the refresh timer, which
     * fetches at once and then every 15 seconds. The timer is looked up when the delay ends, so a
     * pause in between (timer null) skips it, and a resume in between restarts the new timer.
     */
    private void observeAutoRefresh() {
        connectionViewModel.disconnectResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean success) {
                if (success) {
                    // A no-argument Handler binds to the looper of the calling thread, which here
                    // is the main thread that delivers LiveData, so the runnable also runs on the
                    // UI thread.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (refreshTimer != null) {
                                refreshTimer.start(15000);
                            }
                        }
                    }, 7000);
                }
            }
        });
    }

    private void observeDisconnectError() {
        connectionViewModel.disconnectError.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                hideProgress();
                // The auth-failure case is recognised by exact equality with the localized
                // auth_failure string; a null message is not matched and goes to the toast.
                if (message != null && message.equals(getString(R.string.auth_failure))) {
                    showAuthFailureDialog();
                } else {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Same handling as the other error observers, but for disconnectBeforeConnectError.
     */
    private void observeDisconnectBeforeConnectError() {
        connectionViewModel.disconnectBeforeConnectError.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                hideProgress();
                if (message != null && message.equals(getString(R.string.auth_failure))) {
                    showAuthFailureDialog();
                } else
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Fires after disconnectBeforeConnect. It connects using selectedConnection and
     * selectedTimeLimit, so both must already be set by onAction or the time-limit dialog.
     */
    private void observeHighCostConnect() {
        // Nothing happens on false; the matching error, if any, arrives through
        // disconnectBeforeConnectError.
        connectionViewModel.disconnectBeforeConnectResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean success) {
                if (success)
                    connectWithTimeLimit(selectedConnection, selectedTimeLimit);
            }
        });
    }

    private void setupRecyclerView() {
        final LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(getApplicationContext());
        connectionsList.setLayoutManager(linearLayoutManager);
        connectionsList.setItemAnimator(new DefaultItemAnimator());
        connectionsAdapter = new ManageConnectionAdapter(this, getApplicationContext());
        connectionsList.setAdapter(connectionsAdapter);
    }

    /**
     * Offers to open RouterPasswordActivity for request code 1200 with a boolean extra marking
     * that it was opened from this flow; Cancel only closes the dialog.
     */
    private void showAuthFailureDialog() {
        final MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setTitleText(getString(R.string.auth_failure));
        messageDialog.setMessage(getString(R.string.auth_update_password));
        messageDialog.setOkButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.ManageConnectionActivity.this, RouterPasswordActivity.class);
                intent.putExtra("com.honeywell.aero.godirectnetwork.password_from_ns", true);
                startActivityForResult(intent, 1200);
            }
        });
        messageDialog.setCancelButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        messageDialog.show();
    }

    private void observeConnections() {

        // Shown before the first list arrives; either the list callback or the load-error callback
        // hides it.
        showProgressDialog();

        connectionViewModel.connectionsLiveData.observe(this, new Observer<List<ManagedConnection>>() {
            @Override
            public void onChanged(List<ManagedConnection> liveConnections) {

                LogoutHelper.INSTANCE.connectIfChanged(highCostViewModel);
                AlertNotifier.notifyServiceChange(com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.ManageConnectionActivity.this);

                // A null list and an empty list are treated the same: the title switches to the
                // no-connections text.
                if (liveConnections != null && liveConnections.size() > 0) {
                    connectionsList.setVisibility(View.VISIBLE);
                    connectionsAdapter.setItems(liveConnections);

                    if (AlertNotifier.isAppInForeground()) {
                        for (ManagedConnection connection : liveConnections) {
                            // Status is compared after lowercasing, so "Connected" and "CONNECTED"
                            // both match, and only rows that are also selected are reported.
                            if (connection.getStatus().toLowerCase().equals("connected") && connection.isSelected()) {
                                AlertNotifier.onConnectionUpdate(com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.ManageConnectionActivity.this, connection);
                            }
                        }
                    }
                } else {
                    titleView.setText(getResources().getString(R.string.no_available_connections));
                    connectionsList.setVisibility(View.GONE);
                }

                // Runs last so the list and title visibility follows the high-cost panel, even
                // after the branches above set the list visibility themselves.
                updateVisibility();
                hideProgress();
            }
        });
    }

    private void observeConnectError() {
        connectionViewModel.connectError.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                hideProgress();
                if (message != null && message.equals(getString(R.string.auth_failure))) {
                    showAuthFailureDialog();
                } else {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * A failed fetch clears the screen to the no-connections state and shows the error text in a
     * toast.
     */
    private void observeLoadError() {
        connectionViewModel.errorLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                hideProgress();
                titleView.setText(getResources().getString(R.string.no_available_connections));
                connectionsList.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void observeTimerExtension() {
        // Same 7-second delayed restart of the refresh timer as after a disconnect, here triggered
        // by a successful connect.
        connectionViewModel.connectResult.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean success) {
                if (success) {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (refreshTimer != null) {
                                refreshTimer.start(15000);
                            }
                        }
                    }, 7000);
                }
            }
        });
    }

    @Override
    public void onAction(String action, ManagedConnection connection) {
        Intent activityIntent = null;
        selectedConnection = connection;

        switch (action) {
            case "More Details":
                activityIntent = new Intent(this, PerformanceDetials.class);
                activityIntent.putExtra("link_info", selectedConnection);
                startActivity(activityIntent);
                return;

            case "edit":
                activityIntent = new Intent(this, WifiConfigWebView.class);
                activityIntent.putExtra("link_info", selectedConnection);
                startActivity(activityIntent);
                return;

            case "Connect":

                // When this mode check passes, a row that is not selected connects at once with a
                // limit of 0; a selected row first needs confirmation, either through a dialog or
                // through the high-cost panel.
                if (ConnectionManager.isModeEnabled()) {
                    if (!selectedConnection.isSelected()) {
                        connectWithTimeLimit(selectedConnection, 0);
                    } else {
                        // This is the config package's ConnectionManager, not the imported model
                        // one. Type R3 gets a yes/no dialog; any other type gets the in-page panel
                        // with a time-limit picker.
                        if (com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager.getVoipMode() == AircraftType.R3) {
                            final MessageDialog messageDialog = new MessageDialog(this);
                            messageDialog.setCancelable(false);
                            messageDialog.setTitleText("Connect to " + selectedConnection.getConnectionTitle() + "?");
                            messageDialog.setMessage(getBaseContext().getString(R.string.highcost_msg));
                            messageDialog.setOkButton(getString(R.string.connect), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    connectWithTimeLimit(selectedConnection, 0);
                                }
                            });
                            messageDialog.setCancelButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            messageDialog.show();
                        } else {
                            showHighCostDetails(selectedConnection);
                            // Up is turned off and the panel is shown before updateVisibility,
                            // which then hides the list and title because the panel is no longer
                            // GONE.
                            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                            highCostView.setVisibility(View.VISIBLE);
                            updateVisibility();
                        }
                    }
                } else {
                    // The connection is made later by the disconnectBeforeConnectResult observer, not here.
                    selectedTimeLimit = 0;
                    connectionViewModel.disconnectBeforeConnect();
                }
                return;

            // Both labels open the same dialog; with the panel hidden, the chosen minutes are
            // added to the connection's remaining time.
            case "Add More Time":
            case "Add Timer":
                showTimeLimitDialog(selectedConnection);
                return;

            // Every label not matched above is treated as a disconnect of the stored connection.
            default:
                showProgressDialog();
                connectionViewModel.disconnect(selectedConnection.getId());
        }

    }

    /**
     * Lists each value from ConnectionManager.getBitrates() as "<n> Minutes", with index 0
     * preselected. A pick only updates the panel label while the panel is visible; otherwise it
     * extends the given connection.
     */
    private void showTimeLimitDialog(final ManagedConnection connection) {
        List<String> bitratesList = new ArrayList<>();
        for (int i = 0; i < ConnectionManager.getBitrates().size(); i++) {
            bitratesList.add(ConnectionManager.getBitrates().get(i) + " Minutes");
        }
        final ListChoiceDialog dialog = new ListChoiceDialog(this, bitratesList, 0);
        dialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                updateVisibility();
                dialog.dismiss();
            }
        });
        dialog.setSelectionListener(new RadioListAdapter.SelectionListener() {
            @Override
            public void onSelected(int which) {
                // which indexes the same list the labels were built from, so item 2 gives
                // getBitrates().get(2).
                int timeLimit = ConnectionManager.getBitrates().get(which);
                if (highCostView.getVisibility() == View.VISIBLE) {
                    timeLimitView.setText(timeLimit + " Minutes");
                } else {
                    // A null connection, as passed by the panel's spinner, does nothing here when
                    // the panel is hidden.
                    if (connection != null) {
                        String currTimeLimit = connection.getTimeRemaining();
                        int currValue = 0;
                        // Remaining-time text longer than five characters, other than
                        // "Indefinitely", loses its last five characters and the rest is parsed as
                        // an integer, so that prefix must be digits. Shorter text counts as 0.
                        // With 20 minutes left and a pick of 30, selectedTimeLimit becomes 50.
                        if (currTimeLimit.length() > 5 && (!currTimeLimit.equalsIgnoreCase("Indefinitely")))
                            currValue = Integer.parseInt(currTimeLimit.substring(0, currTimeLimit.length() - 5));
                        selectedTimeLimit = currValue + timeLimit;
                        connectWithTimeLimit(connection, selectedTimeLimit);
                    }
                }

                updateVisibility();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Uses its parameter, which shadows the field of the same name, so callers pass the minutes
     * explicitly.
     */
    private void connectWithTimeLimit(ManagedConnection connection, int selectedTimeLimit) {
        showProgressDialog();
        connectionViewModel.connect(connection.getId(), selectedTimeLimit);
    }

    /**
     * Binds the panel to one connection each time it opens, replacing earlier listeners. The label
     * starts at the first getBitrates() value, and the spinner opens the time-limit dialog to
     * change it.
     */
    private void showHighCostDetails(final ManagedConnection connection) {
        View timeLimitSpinner = findViewById(R.id.highcost_spinnerview);
        Button connectBtn = findButtonById(R.id.btnconnect_highcost_view);
        TextView btnTitleTxt = findTextViewById(R.id.connect_to_service_txt);
        Button cancelBtn = findButtonById(R.id.btncancel_highcost_view);
        timeLimitView = findTextViewById(R.id.timelimit_highcost);
        timeLimitView.setText(ConnectionManager.getBitrates().get(0) + " Minutes");
        btnTitleTxt.setText("Connect to " + connection.getConnectionTitle());

        timeLimitSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeLimitDialog(null);
            }
        });

        connectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                highCostView.setVisibility(View.GONE);
                updateVisibility();
                // Reads the minutes back from the label's first space-separated token, so "30
                // Minutes" gives 30; the label must keep the "<n> Minutes" form used by this
                // method and by the time-limit dialog.
                selectedTimeLimit = Integer.valueOf(timeLimitView.getText().toString().split(" ")[0]);
                connectWithTimeLimit(connection, selectedTimeLimit);
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                highCostView.setVisibility(View.GONE);
                updateVisibility();
            }
        });
    }

    /**
     * Disconnect calls the view model directly, without the progress dialog that onAction's
     * disconnect shows.
     */
    private void showHighCostInProgress(final ManagedConnection connection) {
        final String headText = getResources().getString(R.string.high_cost_in_progress);
        final String bodyText = getResources().getString(R.string.high_cost_continue_message);
        final MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setTitleText(headText);
        messageDialog.setMessage(bodyText);
        messageDialog.setOkButton("Disconnect", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                connectionViewModel.disconnect(connection.getId());
            }
        });
        messageDialog.setCancelButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        messageDialog.show();
    }

    @Override
    public void onNetworkIdChanged() {
    }

    @Override
    public void onWifiStateChanged(boolean b) {

    }

    @Override
    public void onBackPressed() {
        SessionState.INSTANCE.enabled = false;
        if (highCostView.getVisibility() == View.GONE)
            super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            SessionState.INSTANCE.enabled = false;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the active connection from the model's ConnectionManager. For types other than R3, the
     * add-time dialog opens for it; for R3, it is disconnected.
     */
    @Override
    public void onNetworkChanged() {
        AircraftType aircraftType = com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager.getVoipMode();
        ManagedConnection activeConnection = ConnectionManager.getActiveConnection();
        if (activeConnection != null && aircraftType != AircraftType.R3) {
            showTimeLimitDialog(activeConnection);
        } else if (activeConnection != null) {
            connectionViewModel.disconnect(activeConnection.getId());
        }
    }

    /**
     * Repeats fetchConnections on the Handler's looper; with the no-argument constructor used in
     * onResume, that is the main thread.
     */
    class RefreshTimer extends Handler implements Runnable {
        private int delayMillis;

        @Override
        public void run() {
            tick();
        }

        /**
         * Fetches first and then posts itself again, so the first fetch happens immediately and
         * later ones come every delayMillis.
         */
        private void tick() {
            fetchConnections();
            postDelayed(this, delayMillis);
        }

        void stop() {
            removeCallbacks(this);
        }

        /**
         * stop() first removes any pending tick, so calling start again never leaves two loops
         * running on one timer.
         */
        void start(int refreshMillis) {
            stop();
            this.delayMillis = refreshMillis;
            tick();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops polling and drops the timer, which also makes the pending 7-second restarts skip
        // their work.
        if (refreshTimer != null) {
            refreshTimer.stop();
            refreshTimer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh timer on each resume fetches the list at once and then every 15 seconds.
        refreshTimer = new RefreshTimer();
        refreshTimer.start(15000);
        // Read from the launching intent on each resume. For types other than R3, the add-time
        // dialog opens for that connection; for R3, a dialog offers to disconnect it.
        ManagedConnection alertConnection = (ManagedConnection) getIntent().getSerializableExtra("IsHighCostAlert");
        AircraftType aircraftType = com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager.getVoipMode();
        if (alertConnection != null && aircraftType != AircraftType.R3) {
            showTimeLimitDialog(alertConnection);
        } else if (alertConnection != null) {
            showHighCostInProgress(alertConnection);
        }

        if (highCostViewModel == null)
            highCostViewModel = ViewModelProviders.of(this).get(NetworkStatusViewModel.class);
    }

    private void fetchConnections() {
        connectionViewModel.fetchConnections();
    }

    private void updateVisibility() {
        // Only GONE on the panel shows the list and title; VISIBLE or INVISIBLE on the panel hides
        // both.
        int visibility = highCostView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE;
        connectionsList.setVisibility(visibility);
        titleView.setVisibility(visibility);
    }

}
