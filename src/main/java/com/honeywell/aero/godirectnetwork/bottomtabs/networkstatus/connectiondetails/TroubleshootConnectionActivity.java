/*
 * Shows troubleshooting details for one link in the connection chain, picked by the integer "TYPE"
 * intent extra. onCreate maps that id to a DeviceType. updateDeviceInfo then reads the matching
 * status object from ConnectionManager's shared static state, fills the header and builds the
 * action list. On failure the screen shows the full list with tips; otherwise it shows a status
 * line, plus the list only for AxxessII SATCOM. handleMessageAction handles list actions: it opens
 * other screens, the dialer or email, or shows reset dialogs that lead to resetRouter or
 * resetSatcom. A returned activity result or a network id change closes the screen, and a returned
 * result also restarts status polling first.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectiondetails;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.BaseNetworkActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.FragmentLaunchActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.NetworkNameHolder;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ActionType;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionState;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectivityStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.DeviceType;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ActionItem;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ResetHelper;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ResultCallback;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.RouterConnection;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.SatcomCommands;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.IpMode;
import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.ManageConnectionActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.CoverageMap;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.statuslogs.d.AppLogRepository;
import com.honeywell.aero.godirectnetwork.bottomtabs.polling.NetworkStatusChecker;
import com.honeywell.aero.godirectnetwork.bottomtabs.workscheduler.NetworkStatusViewModel;
import com.honeywell.aero.godirectnetwork.settings.routerpassword.RouterPasswordActivity;
import com.honeywell.aero.godirectnetwork.settings.satcomipaddress.SatcomIPAddressActivity;
import com.honeywell.aero.godirectnetwork.util.EncryptionKeyManager;
import com.honeywell.aero.godirectnetwork.util.MessageDialog;
import com.honeywell.aero.godirectnetwork.util.MyApplication;

import java.util.ArrayList;

/**
 * The activity passes itself to ConnectionDetailsAdapter in onCreate, which lets the adapter reach
 * it as a ConnectionDetailsCallback.
 */
public class TroubleshootConnectionActivity extends BaseNetworkActivity implements ConnectionDetailsCallback{

    /**
     * Empty, so Wi-Fi start and stop events from the base activity leave this screen unchanged.
     */
    @Override
    protected void onWifiStateChanged(boolean start) {

    }

    private ListView messageList;
    private TextView deviceText;
    private TextView deviceInfoText;
    private TextView deviceStatusText;
    private ImageView deviceImage;
    private ConnectionDetailsAdapter adapter;
    private ArrayList<ActionItem> messages;
    /**
     * Set once in onCreate from the intent extra and used by updateDeviceInfo to choose which
     * status object to show.
     */
    private DeviceType deviceType;
    /**
     * Filled by updateDeviceInfo; onCreate reads its status and description right after that call
     * to choose between the failure and normal layouts.
     */
    private ConnectivityStatus deviceInfo;
    private ConstraintLayout tipsLayout;
    private View topSeparator;
    /**
     * Obtained lazily by onResume or onActivityResult, whichever runs first, and handed to
     * NetworkStatusChecker when polling is restarted.
     */
    private NetworkStatusViewModel viewModel3;

    /**
     * Update launches the router password screen with request code 1200, and onActivityResult then
     * restarts polling and finishes this screen. The flag only adds the password_from_ns extra:
     * resetRouter passes true after a failed AVIOIP reset and false after a failed reboot-URL
     * reset.
     */
    private void showAuthFailureDialog(final boolean fromNetworkSettings) {
        MessageDialog dialog = new MessageDialog(this);
        dialog.setTitleText(getString(R.string.auth_failure));
        dialog.setMessage(getString(R.string.auth_update_password));
        dialog.setOkButton("Update", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(TroubleshootConnectionActivity.this, RouterPasswordActivity.class);
                if (fromNetworkSettings) {
                    intent.putExtra("com.honeywell.aero.godirectnetwork.password_from_ns", true);
                }
                startActivityForResult(intent, 1200);
            }
        });

        dialog.setCancelButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        dialog.show();
    }

    /**
     * A from value of 0 builds the router reset dialog and any other value builds the SATCOM one.
     * handleMessageAction passes 0 for resetRouter and 1 for resetSatcom. Both dialogs are made
     * non-cancelable and run their reset only from OK.
     */
    private void showResetDialog(int from) {
        MessageDialog dialog = new MessageDialog(this);
        if (from == 0) {
            dialog.setTitleText("Reset Router?");
            dialog.setMessage("Resetting the Router Channel will disable Wi-Fi for a few minutes.");
            dialog.setOkButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    resetRouter();
                }
            });

            dialog.setCancelButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        } else {
            dialog.setTitleText("Reset SATCOM Channel?");
            dialog.setMessage("Resetting the SATCOM Channel will disable Wi-Fi for a few minutes.");
            dialog.setOkButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    resetSatcom();
                }
            });

            dialog.setCancelButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        }

    }

    /**
     * The router's VoIP mode picks the reset path. In AVIOIP mode, a reset goes through
     * ResetHelper.resetSatcom with the fixed user name and the key stored for the current
     * database. Otherwise, only cnx-250 or sdr firmware gets a reboot request. On any failed reset
     * the callback offers the password update dialog.
     */
    private void resetRouter() {
        if (ConnectionManager.router.getVoipMode() == IpMode.AVIOIP) {
            showProgressDialog();
            final String userName = "admin";
            String password = EncryptionKeyManager.getInstance().getEncryptionKey(NetworkNameHolder.getDatabase());
            ResetHelper.resetSatcom(userName, password, new ResultCallback() {
                @Override
                public void onResult(boolean success) {
                    hideProgress();
                    if (success) {
                        Toast.makeText(getBaseContext(),
                                "Router reset",
                                Toast.LENGTH_SHORT).show();
                        final String message = getString(R.string.router_reset_app_log_message, ConnectionManager.router.getFirmwareVersion());
                        AppLogRepository.getInstance().logMessage(message);
                    } else {
                        showAuthFailureDialog(true);
                    }
                }
            });
        } else {
            RouterConnection router = ConnectionManager.router;
            // Lowercased so the "sdr" and "cnx-250" checks match any letter case; for example
            // "SDR-2.0" becomes "sdr-2.0" and counts as sdr.
            String firmwareVersion = router.getFirmwareVersion().toLowerCase();

            // SDR firmware with a non-empty model identifies the router by model; every other
            // case, including SDR with an empty model, uses the serial.
            String serial = firmwareVersion.contains("sdr") && !TextUtils.isEmpty(router.getModel())
                    ? router.getModel() : router.getSerial();
            String password = EncryptionKeyManager.getInstance().getEncryptionKey(NetworkNameHolder.getDatabase());

            boolean isSdr = firmwareVersion.contains("sdr");
            if (firmwareVersion.contains("cnx-250") || firmwareVersion.contains("sdr")) {

                // The password is URI-encoded before it goes into the query string, so characters
                // such as & or = cannot split it; "a&b" is sent as "a%26b".
                ResetHelper.resetRouter(serial,
                        "/cgi-bin/luci/admin/system/reboot?reboot=1&username=admin&password=" + Uri.encode(password), isSdr, new ResultCallback() {
                            @Override
                            public void onResult(boolean success) {

                                hideProgress();
                                if (success) {
                                    Toast.makeText(getBaseContext(),
                                            "Router reset",
                                            Toast.LENGTH_SHORT).show();
                                    final String message = getString(R.string.router_reset_app_log_message, ConnectionManager.router.getFirmwareVersion());
                                    AppLogRepository.getInstance().logMessage(message);
                                } else {
                                    showAuthFailureDialog(false);
                                }

                            }
                        });
            } else {
                // Firmware that matches neither check gets no reset request; the progress dialog
                // is only hidden.
                hideProgress();
            }
        }
    }

    /**
     * Sends the reset commands for the current connection's config. Only success gives feedback,
     * as a toast and an app log entry; failure shows nothing here.
     */
    private void resetSatcom() {
        SatcomCommands.perform(ConnectionManager.getCurrent().config, new ResultCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    Toast.makeText(getBaseContext(),
                            "Satcom reset channel",
                            Toast.LENGTH_SHORT).show();
                    // ConnectionManager.getCurrent() is read again inside the callback, so the log
                    // names the model and network of whatever connection is current when the
                    // result arrives.
                    final String message = getString(R.string.satcom_reset_app_log_message, ConnectionManager.getCurrent().config.getModel(), ConnectionManager.getCurrent().config.getNetworkText());
                    AppLogRepository.getInstance().logMessage(message);
                }
            }
        });
    }

    /**
     * Each case takes its status object from ConnectionManager, shows its icon and title, and
     * builds its actions against the current connection. The satellite case reads getRouter(),
     * groundstation reads getNetwork() and groundnetwork reads getModem(). The default case leaves
     * deviceInfo and messages unchanged.
     */
    private void updateDeviceInfo() {
        ConnectivityStatus status = null;
        switch (deviceType) {
            case device:
                status = ConnectionManager.device;
                deviceInfo = status;
                deviceImage.setImageDrawable(getResources().getDrawable(status.getIconResId()));
                deviceInfoText.setText(status.getTitle());
                messages = status.buildActions(ConnectionManager.getCurrent());
                break;
            case wap:
                status = ConnectionManager.wap;
                deviceInfo = status;
                deviceImage.setImageDrawable(getResources().getDrawable(status.getIconResId()));
                deviceInfoText.setText(status.getTitle());
                messages = status.buildActions(ConnectionManager.getCurrent());
                break;
            case router:
                status = ConnectionManager.router;
                deviceInfo = status;
                deviceInfoText.setText(status.getTitle());
                deviceImage.setImageDrawable(getResources().getDrawable(status.getIconResId()));
                messages = status.buildActions(ConnectionManager.getCurrent());
                break;
            case satellite:
                status = ConnectionManager.getRouter();
                deviceInfo = status;
                deviceInfoText.setText(status.getTitle());
                deviceImage.setImageDrawable(getResources().getDrawable(status.getIconResId()));
                messages = status.buildActions(ConnectionManager.getCurrent());
                break;
            case satcom:
                status = ConnectionManager.getSatcom();
                deviceInfo = status;
                deviceInfoText.setText(status.getTitle());
                deviceImage.setImageDrawable(getResources().getDrawable(status.getIconResId()));
                messages = status.buildActions(ConnectionManager.getCurrent());
                break;
            case groundstation:
                status = ConnectionManager.getNetwork();
                deviceInfo = status;
                deviceInfoText.setText(status.getTitle());
                deviceImage.setImageDrawable(getResources().getDrawable(status.getIconResId()));
                messages = status.buildActions(ConnectionManager.getCurrent());
                break;
            case groundnetwork:
                status = ConnectionManager.getModem();
                deviceInfo = status;
                deviceInfoText.setText(status.getTitle());
                deviceImage.setImageDrawable(getResources().getDrawable(status.getIconResId()));
                messages = status.buildActions(ConnectionManager.getCurrent());
                // For AxxessII SATCOM the ground network header is hidden completely, which leaves
                // only the status area and the list on screen.
                if(ConnectionManager.getSatcom().isAxxessII()) {
                    deviceInfoText.setVisibility(View.GONE);
                    deviceImage.setVisibility(View.GONE);
                    deviceText.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Each branch either builds an intent and sets start, so the single startActivity at the end
     * runs, or launches or shows something itself and leaves start false. The dial branches start
     * immediately, the reset branches only show a dialog, and the password branch starts for a
     * result. A type that matches no branch does nothing.
     */
    public void handleMessageAction(ActionType type) {
        Intent i = null;
        boolean start = false;
        if (type == ActionType.coverageMap) {
            i = new Intent(TroubleshootConnectionActivity.this, CoverageMap.class);
            start = true;
        } else if (type == ActionType.manageConnections) {
            i = new Intent(TroubleshootConnectionActivity.this, ManageConnectionActivity.class);
            start = true;
        } else if (type == ActionType.manageDevices) {
            i = new Intent(TroubleshootConnectionActivity.this, FragmentLaunchActivity.class);
            i.putExtra("fragment_string", "devices");
            start = true;
        } else if (type == ActionType.resetRouter) {
            showResetDialog(0);
            start = false;
        } else if (type == ActionType.resetSatcom) {
            showResetDialog(1);
            start = false;
        } else if (type == ActionType.openSatcomIPSettings) {
            i = new Intent(TroubleshootConnectionActivity.this, SatcomIPAddressActivity.class);
            start = true;
        } else if (type == ActionType.openSettings) {
            // Opens the system Wi-Fi settings screen instead of an app screen.
            i = new Intent(Settings.ACTION_WIFI_SETTINGS);
            start = true;
        } else if (type == ActionType.phoneNumber) {
            String phoneNumber = this.getString(R.string.customer_support_value);
            i = new Intent(Intent.ACTION_DIAL);
            // The number is trimmed and encoded so spaces or symbols still form a valid tel: URI.
            // ACTION_DIAL only fills in the dialer and does not place the call.
            i.setData(Uri.parse("tel:" + Uri.encode(phoneNumber.trim())));
            start = false;
            startActivity(i);
        } else if (type == ActionType.tollNumber) {
            String tollFreePhoneNumber = TroubleshootConnectionActivity.this.getResources().getString(R.string.toll_free_number);
            i = new Intent(Intent.ACTION_DIAL);
            i.setData(Uri.parse("tel:" + Uri.encode(tollFreePhoneNumber.trim())));
            start = false;
            startActivity(i);
        } else if (type == ActionType.email) {
            i = new Intent(Intent.ACTION_SEND);

            String[] mailid = {TroubleshootConnectionActivity.this.getString(R.string.email_value)};
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_EMAIL, mailid);
            // The subject gets " for " plus the network name only when a name is set; for a
            // network "N1" it reads "<subject> for N1".
            if (TextUtils.isEmpty(NetworkNameHolder.getNetworkName())) {
                i.putExtra(Intent.EXTRA_SUBJECT, MyApplication.getInstance().getString(R.string.contactinfo_subject));
            } else {
                i.putExtra(Intent.EXTRA_SUBJECT, MyApplication.getInstance().getString(R.string.contactinfo_subject) + " for " + NetworkNameHolder.getNetworkName());
            }
            start = true;
        } else if (type == ActionType.update_router_password) {
            i = new Intent(this, RouterPasswordActivity.class);
            i.putExtra("com.honeywell.aero.godirectnetwork.password_from_ns", true);
            // Uses the same request code as the auth failure dialog, so returning from the
            // password screen also restarts polling and closes this screen.
            startActivityForResult(i, 1200);
            start = false;
        }
        if (start) {
            startActivity(i);
        }
    }

    /**
     * Ignores the request and result codes: any result restarts network polling with the view
     * model and then finishes this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen made again while the password screen showed gets its result before onResume.
        if (viewModel3 == null) {
            viewModel3 = ViewModelProviders.of(this).get(NetworkStatusViewModel.class);
        }
        NetworkStatusChecker.getInstance().start(viewModel3);
        finish();
    }

    /**
     * Closes the screen when the base activity reports a new network id, so details from the
     * previous network are not left showing.
     */
    @Override
    protected void onNetworkIdChanged() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_troubleshoot_connection);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        deviceText = (TextView) findViewById(R.id.ts_textview_device);
        topSeparator = (View)findViewById(R.id.view_top_separator);
        deviceImage = (ImageView) findViewById(R.id.ts_imageview_device);
        messageList = (ListView) findViewById(R.id.ts_msgs_listview);
        deviceInfoText = (TextView) findViewById(R.id.ts_textview_device_info);
        deviceStatusText = (TextView) findViewById(R.id.ts_textview_device_status);
        tipsLayout = findConstraintLayoutById(R.id.view_tips);

        // A missing extra yields -1, which is passed to DeviceType.fromId unchanged.
        int type = this.getIntent().getIntExtra("TYPE", -1);
        deviceType = DeviceType.fromId(type);
        // The header shows the enum's toString, which is set before updateDeviceInfo may hide it
        // for AxxessII.
        deviceText.setText(deviceType.toString());
        updateDeviceInfo();
        // A failed link shows the tips, its description in red, the separator and the full action
        // list.
        if(deviceInfo.getStatus() == ConnectionState.failure) {
            tipsLayout.setVisibility(View.VISIBLE);
            deviceStatusText.setText(deviceInfo.getDescription());
            deviceStatusText.setTextColor(getResources().getColor(R.color.honeywell_medium_red));
            topSeparator.setVisibility(View.VISIBLE);
            adapter = new ConnectionDetailsAdapter(this, messages);
        } else {
            if(!ConnectionManager.getSatcom().isAxxessII()) {
                // No failure to troubleshoot: show only the first message as status, without a list
                tipsLayout.setVisibility(View.GONE);
                // An empty action list gives an empty status line instead of an index error.
                deviceStatusText.setText(messages.isEmpty() ? "" : messages.get(0).getLabel());
                deviceStatusText.setTextColor(getResources().getColor(R.color.honeywell_gray_20));
                topSeparator.setVisibility(View.GONE);
                // Returning here leaves adapter null and attaches no adapter to the list; onResume
                // checks for null before refreshing.
                return;
            }
            // AxxessII without a failure hides the status line, tips and separator but still shows
            // the full action list.
            topSeparator.setVisibility(View.GONE);
            tipsLayout.setVisibility(View.GONE);
            deviceStatusText.setVisibility(View.GONE);
            topSeparator.setVisibility(View.GONE);
            adapter = new ConnectionDetailsAdapter(this, messages);
        }
        messageList.setAdapter(adapter);
    }

    /**
     * Obtains the view model if needed and redraws the list. It does not call updateDeviceInfo, so
     * the same messages list is shown again without being rebuilt.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (viewModel3 == null) {
            viewModel3 = ViewModelProviders.of(this).get(NetworkStatusViewModel.class);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
