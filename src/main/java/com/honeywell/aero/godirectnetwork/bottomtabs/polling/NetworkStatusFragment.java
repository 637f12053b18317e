/*
 * Draws the aircraft, satellite and ground station link status on a tab, using three icons, two
 * connecting lines, a top and bottom text, an error row and an IDS row, all read from the shared
 * ConnectionManager state. updateAllStatus runs seven apply methods in a fixed order, and each one
 * overwrites views that earlier ones set, so the last method whose case matches decides what the
 * shared views finally show. A redraw happens when the view is created, on every resume, on a
 * swipe refresh, and from a LiveData observer of WorkManager WorkInfo lists from
 * NetworkStatusViewModel. That observer is registered in onResume and removed in onPause. Clicks
 * open the details, manage connection, troubleshooting, support and info screens.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.polling;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.WorkInfo;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.api.requests.ids.IdsState;
import com.honeywell.aero.godirectnetwork.bottomtabs.BaseTabFragment;
import com.honeywell.aero.godirectnetwork.bottomtabs.BottomTabActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.FragmentLaunchActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.NetworkNameHolder;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionState;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectivityStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.GroundNetworkConnection;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.RouterConnection;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.SatcomStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.IpMode;
import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.ManageConnectionActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectiondetails.ConnectionDetailsActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectiondetails.DeviceRowHolder;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectiondetails.TroubleshootConnectionActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.DeviceWorker;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.GroundNetworkWorker;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.RouterWorker;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.SatcomWorker;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.WAPWorker;
import com.honeywell.aero.godirectnetwork.bottomtabs.workscheduler.NetworkStatusViewModel;
import com.honeywell.aero.godirectnetwork.settings.contactinfo.ContactInformationActivity;
import com.honeywell.aero.godirectnetwork.util.AlertNotifier;
import com.honeywell.aero.godirectnetwork.util.BaseActivity;
import com.honeywell.aero.godirectnetwork.util.ConnectionStateStore;
import com.honeywell.aero.godirectnetwork.util.CrewAppBootstrap;
import com.honeywell.aero.godirectnetwork.util.LocationPermissionHelper;
import com.honeywell.aero.godirectnetwork.util.MessageDialog;
import com.honeywell.aero.godirectnetwork.util.NetworkInfoUtil;
import com.honeywell.aero.godirectnetwork.util.StringCallback;
import com.honeywell.aero.godirectnetwork.util.TextFormatter;

import java.util.List;

public class NetworkStatusFragment extends BaseTabFragment implements
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private ImageView aircraftImage;
    private ImageView satelliteImage;
    private ImageView groundStationImage;
    private TextView topText;
    private TextView bottomText;
    private View idsLayout;
    private TextView statusText;
    private Button actionButton;
    private View leftLine;
    private View rightLine;
    /**
     * Wraps the error row. Each apply method's failure branch shows the row and binds the failing
     * status to it. The click listener set in onCreateView reads the row layout's tag as an
     * Integer troubleshooting type.
     */
    private DeviceRowHolder connectionErrorView;
    private NetworkStatusViewModel viewModel;
    /**
     * Disabled in onCreateView and again in onRefresh. It is enabled only by a failure branch or
     * by a connected ground station, so the user can pull to refresh only after one of those
     * states has been drawn.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Visible only while the router's VoIP mode is AVIOIP. It is the only view in onClick that
     * opens ManageConnectionActivity instead of the details screen.
     */
    private View manageConnectionButton;

    /**
     * Called at the end of applyAircraftStatus, so it runs on every redraw. It reads
     * ConnectionManager.router directly, not a value passed in by the caller.
     */
    private void updateManageConnectionVisibility() {
        if (ConnectionManager.router.getVoipMode() == IpMode.AVIOIP) {
            // Runs on every redraw while the mode stays AVIOIP, not just the first time the button
            // becomes visible.
            CrewAppBootstrap.initDefaultSettings(false);

            manageConnectionButton.setVisibility(View.VISIBLE);

        } else {
            manageConnectionButton.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the state of ConnectionManager.wap over whatever applyPrimaryStatus drew. Only failure
     * and update-in-progress change the views. Any other state leaves them as the earlier method
     * set them.
     */
    private void applyBackupAircraftStatus() {
        ConnectivityStatus backupAircraftStatus = ConnectionManager.wap;
        if (backupAircraftStatus.getStatus() == ConnectionState.failure) {
            // Runs before applyAircraftStatus in updateAllStatus, so in the same pass that method
            // and applyConnectionInfo read the router after this reset.
            ConnectionManager.router.resetAll();
            connectionErrorView.getLayout().setVisibility(View.VISIBLE);
            connectionErrorView.bindDevice(getContext(), backupAircraftStatus);
            aircraftImage.clearAnimation();
            aircraftImage.setImageDrawable(getResources().getDrawable(R.drawable.ac_home_failure));
            leftLine.setVisibility(View.GONE);
            rightLine.setVisibility(View.GONE);
            swipeRefreshLayout.setEnabled(true);
            topText.setText(TextFormatter.formatHighlighted(backupAircraftStatus.getConnectionLabel()));
            // INVISIBLE hides the text but keeps its space in the layout, so the views around it
            // don't move, which GONE would cause.
            bottomText.setVisibility(View.INVISIBLE);
        } else if (backupAircraftStatus.getStatus() == ConnectionState.updateinprogress) {
            connectionErrorView.getLayout().setVisibility(View.GONE);
            aircraftImage.setImageDrawable(getResources().getDrawable(R.drawable.ac_pulse));
            // A new pulse is made on every redraw in this state. Branches that show a steady icon
            // call clearAnimation first to stop it.
            aircraftImage.setAnimation(createPulseAnimation());
            leftLine.setVisibility(View.GONE);
            rightLine.setVisibility(View.GONE);
            bottomText.setText(backupAircraftStatus.getProgressText());
            bottomText.setVisibility(View.VISIBLE);
            topText.setText(TextFormatter.formatHighlighted(backupAircraftStatus.getConnectionLabel()));
        }
    }

    /**
     * Drives the aircraft icon and the left line from the satcom status. The connected branch
     * leaves the top text as earlier methods set it. Failure and update-in-progress follow the
     * same pattern as the other apply methods.
     */
    private void applyConnectionStatus() {
        ConnectivityStatus satcom = ConnectionManager.getSatcom();
        // Read only for the satcom-inactive case at the end.
        ConnectivityStatus groundStationStatus = ConnectionManager.getModem();
        if (satcom.getStatus() == ConnectionState.connected) {
            connectionErrorView.getLayout().setVisibility(View.GONE);
            aircraftImage.clearAnimation();
            leftLine.setVisibility(View.VISIBLE);
            bottomText.setVisibility(View.VISIBLE);
            aircraftImage.setImageDrawable(getResources().getDrawable(R.drawable.ac_home_connected));
        } else if (satcom.getStatus() == ConnectionState.failure) {
            connectionErrorView.getLayout().setVisibility(View.VISIBLE);
            connectionErrorView.bindDevice(getContext(), satcom);
            aircraftImage.clearAnimation();
            aircraftImage.setImageDrawable(getResources().getDrawable(R.drawable.ac_home_failure));
            leftLine.setVisibility(View.GONE);
            rightLine.setVisibility(View.GONE);
            swipeRefreshLayout.setEnabled(true);
            topText.setText(TextFormatter.formatHighlighted(satcom.getConnectionLabel()));
            bottomText.setVisibility(View.INVISIBLE);
        } else if (satcom.getStatus() == ConnectionState.updateinprogress) {
            connectionErrorView.getLayout().setVisibility(View.GONE);
            aircraftImage.setImageDrawable(getResources().getDrawable(R.drawable.ac_pulse));
            aircraftImage.setAnimation(createPulseAnimation());
            leftLine.setVisibility(View.GONE);
            rightLine.setVisibility(View.GONE);
            bottomText.setVisibility(View.VISIBLE);
            bottomText.setText(satcom.getProgressText());
            topText.setText(TextFormatter.formatHighlighted(satcom.getConnectionLabel()));
        } else if (satcom.getStatus() == ConnectionState.inactive) {
            // If satcom is inactive but the ground station is in any other state, the error row is
            // hidden and the aircraft pulse stops. If both are inactive, nothing is changed.
            if (groundStationStatus.getStatus() != ConnectionState.inactive) {
                connectionErrorView.getLayout().setVisibility(View.GONE);
                aircraftImage.clearAnimation();
            }
        }
    }

    /**
     * Draws the router's failure or update-in-progress state on the aircraft icon. For every
     * router state it then refreshes the IDS row and the manage button, so those two views are
     * updated on each redraw even when the router is connected or inactive.
     */
    private void applyAircraftStatus() {
        RouterConnection connectionStatus = ConnectionManager.router;
        if (connectionStatus.getStatus() == ConnectionState.failure) {
            connectionErrorView.getLayout().setVisibility(View.VISIBLE);
            connectionErrorView.bindDevice(getContext(), connectionStatus);
            aircraftImage.clearAnimation();
            aircraftImage.setImageDrawable(getResources().getDrawable(R.drawable.ac_home_failure));
            leftLine.setVisibility(View.GONE);
            rightLine.setVisibility(View.GONE);
            swipeRefreshLayout.setEnabled(true);
            topText.setText(TextFormatter.formatHighlighted(connectionStatus.getConnectionLabel()));
            bottomText.setVisibility(View.INVISIBLE);
        } else if (connectionStatus.getStatus() == ConnectionState.updateinprogress) {
            aircraftImage.setImageDrawable(getResources().getDrawable(R.drawable.ac_pulse));
            aircraftImage.setAnimation(createPulseAnimation());
            leftLine.setVisibility(View.GONE);
            rightLine.setVisibility(View.GONE);
            bottomText.setVisibility(View.VISIBLE);
            bottomText.setText(connectionStatus.getProgressText());
            connectionErrorView.getLayout().setVisibility(View.GONE);
            topText.setText(TextFormatter.formatHighlighted(connectionStatus.getConnectionLabel()));
        }
        applyConnectionInfo(connectionStatus);
        updateManageConnectionVisibility();
    }

    /**
     * Drives the satellite icon and both lines from the router status, with satcom as a second
     * input. Connected shows both lines. Failure keeps the left line only if satcom is connected.
     * Inactive or updating hides both lines and shows the inactive icon.
     */
    private void applySatelliteStatus() {
        ConnectivityStatus satcom = ConnectionManager.getSatcom();
        ConnectivityStatus router = ConnectionManager.getRouter();
        if (router.getStatus() == ConnectionState.connected) {
            connectionErrorView.getLayout().setVisibility(View.GONE);
            satelliteImage.clearAnimation();
            leftLine.setVisibility(View.VISIBLE);
            rightLine.setVisibility(View.VISIBLE);
            bottomText.setVisibility(View.VISIBLE);
            satelliteImage.setImageDrawable(getResources().getDrawable(R.drawable.s_home_connected));
        } else if (router.getStatus() == ConnectionState.failure) {
            connectionErrorView.getLayout().setVisibility(View.VISIBLE);
            connectionErrorView.bindDevice(getContext(), router);
            swipeRefreshLayout.setEnabled(true);
            topText.setText(TextFormatter.formatHighlighted(router.getConnectionLabel()));
            satelliteImage.setImageDrawable(getResources().getDrawable(R.drawable.s_home_failure));
            if (satcom.getStatus() == ConnectionState.connected) {
                leftLine.setVisibility(View.VISIBLE);
            }
            rightLine.setVisibility(View.GONE);
            bottomText.setVisibility(View.INVISIBLE);
        } else if (router.getStatus() == ConnectionState.inactive ||
                router.getStatus() == ConnectionState.updateinprogress) {
            // Progress text and hiding the error row happen only when satcom is connected. With
            // satcom down, only the icon changes.
            if (satcom.getStatus() == ConnectionState.connected) {
                satelliteImage.setImageDrawable(getResources().getDrawable(R.drawable.s_home_inactive));
                bottomText.setVisibility(View.VISIBLE);
                connectionErrorView.getLayout().setVisibility(View.GONE);
                bottomText.setText(router.getProgressText());
            } else {
                satelliteImage.setImageDrawable(getResources().getDrawable(R.drawable.s_home_inactive));
            }
            // The top text is replaced only while updating. In the inactive state it keeps its
            // earlier value.
            if (router.getStatus() == ConnectionState.updateinprogress) {
                topText.setText(TextFormatter.formatHighlighted(router.getConnectionLabel()));
            }
            leftLine.setVisibility(View.GONE);
            rightLine.setVisibility(View.GONE);
        }
    }

    /**
     * Used when the ground station reports connected but satcom isAxxessII. It replaces the
     * connected ground icon, top text and hidden error row that the caller just set, so that case
     * is drawn as inactive with the error row bound to the ground station.
     */
    private void showInactiveGroundStation(GroundNetworkConnection groundStationStatus) {
        topText.setText(TextFormatter.formatHighlighted(groundStationStatus.getConnectionLabel()));
        groundStationImage.setImageDrawable(getResources().getDrawable(R.drawable.gs_home_inactive));
        connectionErrorView.getLayout().setVisibility(View.VISIBLE);
        connectionErrorView.bindDevice(getContext(), groundStationStatus);
        bottomText.setVisibility(View.INVISIBLE);
    }

    /**
     * Fills the IDS row, checking in priority order. First, an explicit false flag shows
     * "authentication required" with button tag 1. Next, in AVIOIP mode with an IDS status other
     * than installed or unknown, the switch picks the icon and button. Otherwise the row is
     * hidden. Button tags mean 0 for contact support, 1 for the auth error screen, and any other
     * value (here 2) for the "noqos" info screen.
     */
    private void applyConnectionInfo(final RouterConnection connectionStatus) {
        // getFlag is a Boolean, so null counts as no answer and falls through to the IDS checks.
        // Only an explicit false selects the authentication case.
        if (connectionStatus.getFlag() != null
                && !connectionStatus.getFlag()) {
            // The auth case and the Warning case put the icon on the left of the text. The other
            // IDS cases put it on the right.
            statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.connectionfailed, 0, 0, 0);
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setTag(1);
            actionButton.setText(R.string.learn_more);
            statusText.setText(R.string.authentication_required);
        } else if (connectionStatus.getVoipMode() == IpMode.AVIOIP
                && connectionStatus.getLinkInfo().getStatus() != IdsState.IDS_INSTALLED
                && connectionStatus.getLinkInfo().getStatus() != IdsState.IDS_STATUS_UNKNOWN) {
            // A status that passes the condition but has no case here keeps the icon and button
            // from the last draw, and still gets its text and a visible row below.
            switch (connectionStatus.getLinkInfo().getStatus()) {
                case IDS_NOT_INSTALLED:
                    statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.connectionfailed, 0);
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText(R.string.learn_more);
                    actionButton.setTag(2);
                    break;
                case IDS_RESPONDING:
                    statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.connectionsucccesful, 0);
                    // No tag is set because the hidden button cannot be clicked until a later draw
                    // shows it again and sets a new tag.
                    actionButton.setVisibility(View.GONE);
                    break;
                case IDS_NOT_ACTIVE:
                case IDS_NOT_RESPONDING:
                    statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ids_amberalert, 0);
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText(R.string.contact_support);
                    actionButton.setTag(0);
                    break;
                case Warning:
                    statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.threatsdetected_amber, 0, 0, 0);
                    actionButton.setVisibility(View.VISIBLE);
                    actionButton.setText(R.string.contact_support);
                    actionButton.setTag(0);
                    break;
            }
            // The displayed text is the IdsState value's toString(), not a string resource.
            statusText.setText(connectionStatus.getLinkInfo().getStatus().toString());
        } else {
            idsLayout.setVisibility(View.GONE);
            // Returning skips the line below, so in this case the row stays hidden.
            return;
        }
        idsLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs first in updateAllStatus, so every later method can overwrite what it draws. On device
     * failure it resets the router, like the wap failure branch, before applyAircraftStatus reads
     * it. Inactive and update-in-progress both show the pulsing aircraft with the device's
     * progress text.
     */
    private void applyPrimaryStatus() {
        ConnectivityStatus primary = ConnectionManager.device;
        if (primary.getStatus() == ConnectionState.failure) {
            ConnectionManager.router.resetAll();
            connectionErrorView.getLayout().setVisibility(View.VISIBLE);
            connectionErrorView.bindDevice(getContext(), primary);
            aircraftImage.clearAnimation();
            aircraftImage.setImageDrawable(getResources().getDrawable(R.drawable.ac_home_failure));
            leftLine.setVisibility(View.GONE);
            rightLine.setVisibility(View.GONE);
            swipeRefreshLayout.setEnabled(true);
            topText.setText(TextFormatter.formatHighlighted(primary.getConnectionLabel()));
            bottomText.setVisibility(View.INVISIBLE);
        } else if (primary.getStatus() == ConnectionState.inactive ||
                primary.getStatus() == ConnectionState.updateinprogress) {
            aircraftImage.setImageDrawable(getResources().getDrawable(R.drawable.ac_pulse));
            connectionErrorView.getLayout().setVisibility(View.GONE);
            aircraftImage.setAnimation(createPulseAnimation());
            leftLine.setVisibility(View.GONE);
            rightLine.setVisibility(View.GONE);
            bottomText.setText(primary.getProgressText());
            bottomText.setVisibility(View.VISIBLE);
            topText.setText(TextFormatter.formatHighlighted(primary.getConnectionLabel()));
        }
    }

    /**
     * Runs last in updateAllStatus, so when one of its cases matches it decides the final top
     * text, error row, lines and aircraft icon. Example: router failed and modem connected.
     * applyAircraftStatus and applySatelliteStatus show the error row and hide the lines, then
     * this connected branch hides the row, shows both lines and the connected aircraft icon.
     */
    private void applyGroundStationStatus() {
        ConnectivityStatus router = ConnectionManager.getRouter();
        // The modem status stands for the ground station here and in applyConnectionStatus.
        GroundNetworkConnection groundStationStatus = ConnectionManager.getModem();
        if (groundStationStatus.getStatus() == ConnectionState.connected) {
            topText.setText(TextFormatter.formatHighlighted(groundStationStatus.getConnectionLabel()));
            // Besides the failure branches, this is the only place that enables pull to refresh.
            swipeRefreshLayout.setEnabled(true);
            connectionErrorView.getLayout().setVisibility(View.GONE);
            groundStationImage.clearAnimation();
            bottomText.setVisibility(View.VISIBLE);
            bottomText.setText(groundStationStatus.getProgressText());
            groundStationImage.setImageDrawable(getResources().getDrawable(R.drawable.gs_home_connected));
            leftLine.setVisibility(View.VISIBLE);
            rightLine.setVisibility(View.VISIBLE);
            aircraftImage.setImageDrawable(getResources().getDrawable(R.drawable.ac_home_connected));
            // Checked after the connected views are set, so the AxxessII case overrides the ground
            // icon, top text, error row and bottom text.
            if (ConnectionManager.getSatcom().isAxxessII()) {
                showInactiveGroundStation(groundStationStatus);
            }
        } else if (groundStationStatus.getStatus() == ConnectionState.failure) {
            topText.setText(TextFormatter.formatHighlighted(groundStationStatus.getConnectionLabel()));
            connectionErrorView.getLayout().setVisibility(View.VISIBLE);
            connectionErrorView.bindDevice(getContext(), groundStationStatus);
            swipeRefreshLayout.setEnabled(true);
            groundStationImage.clearAnimation();
            bottomText.setVisibility(View.INVISIBLE);
            groundStationImage.setImageDrawable(getResources().getDrawable(R.drawable.gs_home_failure));
            // A ground station failure still shows both lines and the connected aircraft, so only
            // the ground end of the link is drawn as broken.
            leftLine.setVisibility(View.VISIBLE);
            rightLine.setVisibility(View.VISIBLE);
            aircraftImage.setImageDrawable(getResources().getDrawable(R.drawable.ac_home_connected));
        } else if (groundStationStatus.getStatus() == ConnectionState.inactive ||
                groundStationStatus.getStatus() == ConnectionState.updateinprogress) {
            // The ground icon pulses with progress text only when the router is connected.
            // Otherwise only the inactive icon is set.
            if (router.getStatus() == ConnectionState.connected) {
                groundStationImage.setImageDrawable(getResources().getDrawable(R.drawable.gs_home_inactive));
                groundStationImage.setAnimation(createPulseAnimation());
                bottomText.setVisibility(View.VISIBLE);
                connectionErrorView.getLayout().setVisibility(View.GONE);
                bottomText.setText(groundStationStatus.getProgressText());
            } else {
                groundStationImage.setImageDrawable(getResources().getDrawable(R.drawable.gs_home_inactive));
            }
            if (groundStationStatus.getStatus() == ConnectionState.updateinprogress) {
                topText.setText(TextFormatter.formatHighlighted(groundStationStatus.getConnectionLabel()));
            }
        }
    }

    /**
     * Draws ConnectionManager.getNetwork() on the ground station icon. It runs just before
     * applyGroundStationStatus, which overwrites the same views whenever the modem state matches
     * one of its cases. There is no connected branch, so a connected network leaves the views
     * unchanged.
     */
    private void applyGroundStationFallbackStatus() {
        ConnectivityStatus router = ConnectionManager.getRouter();
        ConnectivityStatus groundStationFallbackStatus = ConnectionManager.getNetwork();
        if (groundStationFallbackStatus.getStatus() == ConnectionState.failure) {
            topText.setText(TextFormatter.formatHighlighted(groundStationFallbackStatus.getConnectionLabel()));
            connectionErrorView.getLayout().setVisibility(View.VISIBLE);
            connectionErrorView.bindDevice(getContext(), groundStationFallbackStatus);
            swipeRefreshLayout.setEnabled(true);
            groundStationImage.clearAnimation();
            bottomText.setVisibility(View.INVISIBLE);
            groundStationImage.setImageDrawable(getResources().getDrawable(R.drawable.gs_home_failure));
        } else if (groundStationFallbackStatus.getStatus() == ConnectionState.inactive ||
                groundStationFallbackStatus.getStatus() == ConnectionState.updateinprogress) {
            if (router.getStatus() == ConnectionState.connected) {
                groundStationImage.setImageDrawable(getResources().getDrawable(R.drawable.gs_home_inactive));
                groundStationImage.setAnimation(createPulseAnimation());
                bottomText.setVisibility(View.VISIBLE);
                connectionErrorView.getLayout().setVisibility(View.GONE);
                bottomText.setText(groundStationFallbackStatus.getProgressText());
            } else {
                groundStationImage.setImageDrawable(getResources().getDrawable(R.drawable.gs_home_inactive));
            }
            if (groundStationFallbackStatus.getStatus() == ConnectionState.updateinprogress) {
                topText.setText(TextFormatter.formatHighlighted(groundStationFallbackStatus.getConnectionLabel()));
            }
        }
    }

    /**
     * True only for SUCCEEDED or FAILED. A null step (not yet in the list) is false. CANCELLED is
     * a finished state but matches neither, so it is also false. ENQUEUED, RUNNING and BLOCKED are
     * not finished.
     */
    private boolean isWorkFinished(WorkInfo workInfo) {
        return workInfo != null && workInfo.getState().isFinished()
                && (workInfo.getState().equals(WorkInfo.State.SUCCEEDED)
                || workInfo.getState().equals(WorkInfo.State.FAILED));
    }

    /** The chain's step that the worker runs, or null while the list lacks it. */
    private static WorkInfo step(List<WorkInfo> steps, Class<?> worker) {
        // The tag compared is the worker's fully qualified class name. If several entries carry
        // it, the first one in list order is returned.
        for (WorkInfo step : steps) {
            if (step.getTags().contains(worker.getName())) {
                return step;
            }
        }
        return null;
    }

    /**
     * Asks once whether to link the tail name with the current Wi-Fi network, but only when the
     * store has no record. The dialog cannot be cancelled, so one of the two buttons must be
     * chosen. If a record exists, nothing is shown.
     */
    private void showAssociateTailDialog(final String tailName) {
        MessageDialog messageDialog = new MessageDialog(getContext());

        if (!ConnectionStateStore.instance.isRecordFound()) {
            messageDialog.setCancelable(false);
            messageDialog.setTitleText("");
            messageDialog.setMessage("Associate " + tailName +
                    " with the network " +
                    NetworkInfoUtil.getSsid() +
                    "? This will automate the tail selection in the future.");
            messageDialog.setOkButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Yes stores the tail name as the current id, which sets the record checked
                    // above for the next time.
                    ConnectionStateStore.instance.persistCurrentId(tailName);
                }
            });
            messageDialog.setCancelButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // No reloads the stored id asynchronously, then writes it into the toolbar's
                    // tail name button. The text comes from getCurrentId() on the store, not from
                    // the callback's value.
                    ConnectionStateStore.instance.loadCurrentId(new StringCallback() {
                        @Override
                        public void handle(String value) {
                            // The callback can arrive after the fragment has detached, so there
                            // may be no host activity to post to.
                            Activity host = getActivity();
                            if (host == null) {
                                return;
                            }
                            host.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The activity is fetched again inside the Runnable because
                                    // the fragment can detach between posting and running. The
                                    // cast assumes the host is a BottomTabActivity.
                                    BaseActivity activity = (BottomTabActivity) getActivity();
                                    if (activity != null) {
                                        activity.findChildButton(R.id.toolbar,
                                                        R.id.toolbar_tail_name)
                                                .setText(ConnectionStateStore.instance.getCurrentId());
                                    }
                                }
                            });
                        }
                    });
                }
            });
            messageDialog.show();
        }
    }

    /**
     * Fades the view's alpha from 0.4 to 1.0 and back without end. With REVERSE each repeat runs
     * the other way, so one dim, bright, dim cycle takes 700 + 700 = 1400 ms. It runs until
     * clearAnimation is called.
     */
    private Animation createPulseAnimation() {
        Animation anim = new AlphaAnimation(0.4f, 1.0f);
        anim.setDuration(700); //You can manage the time of the blink with this parameter
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        return anim;
    }

    /**
     * Creates the fragment without an arguments bundle, since all its state comes from
     * ConnectionManager.
     */
    public static NetworkStatusFragment newInstance() {
        NetworkStatusFragment fragment = new NetworkStatusFragment();
        return fragment;
    }

    /**
     * For every SatcomStatus from ConnectionManager.getAll(), passes five module thermal readings
     * to AlertNotifier. Modman, KANDU, KRFU and OAE go through the A791 check, and SDU/HSU goes
     * through the A781 check. It is called only from the observer once satcom work has finished.
     */
    private void logModuleVersions() {
        for (SatcomStatus satcomStatus : ConnectionManager.getAll()) {
            AlertNotifier.notifyA791Temperature(satcomStatus.links.modmanThermal,
                    "Modman",
                    getContext());
            AlertNotifier.notifyA791Temperature(satcomStatus.links.kanduThermal,
                    "KANDU",
                    getContext());
            AlertNotifier.notifyA791Temperature(satcomStatus.links.krfuThermal,
                    "KRFU",
                    getContext());
            AlertNotifier.notifyA791Temperature(satcomStatus.links.oaeThermal,
                    "OAE",
                    getContext());
            AlertNotifier.notifyA781Temperature(satcomStatus.links.sduThermal,
                    "SDU/HSU",
                    getContext());
        }
    }

    /**
     * Starts the status checker with this fragment's view model and redraws at once from the
     * current shared state. Results from the new work arrive later through the observer registered
     * in onResume.
     */
    private void refreshStatus() {
        bottomText.setVisibility(View.VISIBLE);
        // viewModel is assigned in onResume, so a refresh depends on the fragment having been
        // resumed at least once.
        NetworkStatusChecker.getInstance().start(viewModel);
        updateAllStatus();
    }

    /**
     * The order sets priority: later methods overwrite shared views such as the top text, error
     * row and lines. The two device failure methods also reset the router before
     * applyAircraftStatus reads it. Reordering these calls changes what is shown for combined
     * states.
     */
    private void updateAllStatus() {
        applyPrimaryStatus();
        applyBackupAircraftStatus();
        applyAircraftStatus();
        applyConnectionStatus();
        applySatelliteStatus();
        applyGroundStationFallbackStatus();
        applyGroundStationStatus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View onCreateView = inflater.inflate(R.layout.fragment_network_status, container, false);
        swipeRefreshLayout = onCreateView.findViewById(R.id.swipe_view);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(
                Color.GRAY,
                Color.GREEN,
                Color.BLUE,
                Color.RED,
                Color.CYAN);
        // Sets the pull distance needed to trigger a refresh to 20 pixels.
        swipeRefreshLayout.setDistanceToTriggerSync(20);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        // Pulling stays off until a failure or a connected ground station has been drawn.
        swipeRefreshLayout.setEnabled(false);
        aircraftImage = onCreateView.findViewById(R.id.imageButton_aircraft);
        aircraftImage.setOnClickListener(this);

        connectionErrorView = new DeviceRowHolder((ConstraintLayout) onCreateView.findViewById(R.id.layout_error));
        connectionErrorView.getLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The row's tag is cast to Integer and passed as the "TYPE" extra to the
                    // troubleshooting screen.
                    int type = (Integer) v.getTag();
                    Intent intent = new Intent(getContext(), TroubleshootConnectionActivity.class);
                    intent.putExtra("TYPE", type);
                    startActivity(intent);
                } catch (NumberFormatException e) {
                    System.out.println("invalid  tag");
                }
            }
        });

        topText = onCreateView.findViewById(R.id.text_network_top);
        bottomText = onCreateView.findViewById(R.id.text_network_bottom);
        satelliteImage = onCreateView.findViewById(R.id.imageButton_satellite);
        satelliteImage.setOnClickListener(this);
        groundStationImage = onCreateView.findViewById(R.id.imageButton_ground_station);
        groundStationImage.setOnClickListener(this);
        onCreateView.findViewById(R.id.btnConnectionDetails).setOnClickListener(this);
        manageConnectionButton = onCreateView.findViewById(R.id.manageConnection);
        manageConnectionButton.setOnClickListener(this);

        idsLayout = onCreateView.findViewById(R.id.layout_ids);
        // Hidden at first. applyConnectionInfo shows the row only when it has an auth or IDS state
        // to display.
        idsLayout.setVisibility(View.GONE);
        statusText = idsLayout.findViewById(R.id.txtStatus);
        actionButton = idsLayout.findViewById(R.id.btnIDSCU);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tag 0 opens contact information. Tag 1 opens the auth error screen for a result.
                // Any other tag opens the "noqos" info screen. The tag is set by
                // applyConnectionInfo whenever the button is made visible.
                int tag = (Integer) actionButton.getTag();
                Intent intent;
                if (tag == 0) {
                    intent = new Intent(getContext(), ContactInformationActivity.class);
                } else if (tag == 1) {
                    intent = new Intent(getContext(), FragmentLaunchActivity.class);
                    intent.putExtra("fragment_string", "authError");
                    // Started for a result with request code 1200, then returns so the plain
                    // startActivity below does not start a second screen.
                    startActivityForResult(intent, 1200);
                    return;
                } else {
                    intent = new Intent(getContext(), FragmentLaunchActivity.class);
                    intent.putExtra("fragment_string", "noqos");
                }
                startActivity(intent);
            }
        });

        leftLine = onCreateView.findViewById(R.id.leftLine);
        rightLine = onCreateView.findViewById(R.id.rightLine);

        // This first draw uses only ConnectionManager's current values. The work observer is not
        // registered until onResume.
        updateAllStatus();
        return onCreateView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void setActive(boolean active) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so updates arrive only while the fragment is
        // resumed and observers don't pile up over repeated resumes.
        viewModel.getNetworkStatus().removeObservers(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstance) {
        super.onActivityCreated(savedInstance);
        Log.d("NedtworkStatus", "onActivity created ");
        String networkName = NetworkNameHolder.getNetworkName();
        // The tail association dialog is offered only on Wi-Fi. On Android O or above it is
        // skipped unless location is enabled and location permission is held.
        if (NetworkInfoUtil.isWifiConnected()) {
            LocationPermissionHelper.getInstance().setActivity(getActivity());
            if (LocationPermissionHelper.isAndroidOOrAbove()) {
                Log.d("NedtworkStatus", "onActivity created isPermissionCheckNeeded ");
                if (!LocationPermissionHelper.getInstance().isLocationEnabled() || !LocationPermissionHelper.getInstance().hasLocationPermission()) {
                    return;
                }
            }
            showAssociateTailDialog(networkName);
        }
    }

    @Override
    public void setProgressVisible(boolean visible) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Created on the first resume and then reused. It is scoped to this fragment, so
        // cancelNetworkStatusWork in stop works on the same instance.
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this)
                    .get(NetworkStatusViewModel.class);
        }

        // Bound to this fragment's lifecycle. onPause removes it, and each onResume adds a new
        // one.
        viewModel.getNetworkStatus().observe(this, new Observer<List<WorkInfo>>() {
            @Override
            public void onChanged(List<WorkInfo> workInfoList) {
                // A null or empty list from LiveData causes no redraw.
                if (workInfoList != null && !workInfoList.isEmpty()) {
                    // Each step is read by its worker, named among the WorkInfo's tags: the list
                    // comes in no fixed order. A finished ground network job always redraws.
                    // Otherwise a finished satcom job redraws and also posts module notifications.
                    // If neither has finished, a redraw happens only once router, wap or device
                    // work has finished or device work is BLOCKED.
                    WorkInfo device = step(workInfoList, DeviceWorker.class);
                    if (!isWorkFinished(step(workInfoList, GroundNetworkWorker.class))) {
                        // Satcom results also refresh the module version notifications
                        if (isWorkFinished(step(workInfoList, SatcomWorker.class))) {
                            updateAllStatus();

                            logModuleVersions();
                            return;
                        }
                        // Example: ground and satcom RUNNING and router SUCCEEDED. This test is
                        // false, so the code falls through to the redraw. With all five workers
                        // RUNNING, every part is true and the method returns without redrawing.
                        if (!isWorkFinished(step(workInfoList, RouterWorker.class)) &&
                                !isWorkFinished(step(workInfoList, WAPWorker.class)) &&
                                !isWorkFinished(device) &&
                                !(device != null && device.getState().equals(WorkInfo.State.BLOCKED))) {
                            return;
                        }
                    }
                    updateAllStatus();
                }
            }
        });

        // Redraws on every resume from the current shared state, without waiting for the
        // observer's next result.
        updateAllStatus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The spinner is stopped and pulling is turned off at once. A later failure or connected draw
     * turns it back on.
     */
    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setEnabled(false);
        refreshStatus();
    }

    /**
     * Cancels the status work if the view model was ever created, then disables the
     * ConnectionManager and sets its flag to true.
     */
    @Override
    public void stop() {
        Log.i("------------", "onActivityClose...");
        if (null != viewModel)
            this.viewModel.cancelNetworkStatusWork();
        ConnectionManager.setEnabled(false);
        ConnectionManager.setFlag(true);
    }

    /**
     * Shared by the aircraft, satellite and ground station icons, the details button and the
     * manage button. Only the manage button opens ManageConnectionActivity, and every other view
     * opens ConnectionDetailsActivity.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        if (v.getId() == R.id.manageConnection) {
            intent = new Intent(getActivity(), ManageConnectionActivity.class);
        } else {
            intent = new Intent(getActivity(), ConnectionDetailsActivity.class);
        }
        getActivity().startActivity(intent);
    }
}
