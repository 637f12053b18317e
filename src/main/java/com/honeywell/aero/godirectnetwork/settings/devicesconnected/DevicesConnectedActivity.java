/*
 * Lets the user set per-network device limits and notification switches, with two storage paths
 * chosen by login type. Loading splits on DOM versus other logins, and saving splits on CREW
 * versus other logins. CREW saves go to app preferences, with a limits store picked by AvioIp
 * mode. DOM settings load through NotificationSettingsViewModel and are saved as a JSON payload,
 * with LiveData observers handling the results. The deviceLimits map is shared with
 * DevicesAdapter, whose edits come back through onLimitChanged, and showDevices rebuilds the
 * adapter after checkbox clicks, loads and saves. The save button's enabled state and colour track
 * unsaved changes, and onBackPressed reads them before leaving.
 */
package com.honeywell.aero.godirectnetwork.settings.devicesconnected;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.IpMode;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.NetworkType;
import com.honeywell.aero.godirectnetwork.devices.model.NotificationSettings;
import com.honeywell.aero.godirectnetwork.devices.model.NotificationSettingsViewModel;
import com.honeywell.aero.godirectnetwork.onboarding.login.LoginOption;
import com.honeywell.aero.godirectnetwork.util.UserSession;
import com.honeywell.aero.godirectnetwork.util.BaseActivity;
import com.honeywell.aero.godirectnetwork.util.CrewAppBootstrap;
import com.honeywell.aero.godirectnetwork.util.MessageDialog;
import com.honeywell.aero.godirectnetwork.util.MyApplication;
import com.honeywell.aero.godirectnetwork.util.PreferencesUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DevicesConnectedActivity extends BaseActivity implements SettingChangeListener {
    private ScrollView scrollContainer;
    private CheckBox maxDevicesBox;
    private CheckBox lostConnectivityBox;
    private CheckBox serviceChangedBox;
    private DevicesAdapter devicesAdapter;
    private Button saveButton;
    /**
     * Holds the limit for each network label, and insertion order sets the row order in the list.
     * loadLimits and the restore handler replace it wholesale, after which showDevices must run so
     * the adapter gets the new map.
     */
    private Map<String, Integer> deviceLimits = new LinkedHashMap<>();
    private RecyclerView devicesList;
    private NotificationSettingsViewModel viewModel;
    /**
     * Holds the flags sent to the server in DOM mode. onCreate zeroes three of them, and a server
     * load replaces the whole object.
     */
    private NotificationSettings deviceCountsSettings = new NotificationSettings();
    private TextView serviceTypeTv;
    /**
     * Limits snapshot used by the restore handler in DOM mode; each server load sets it again.
     */
    private Map<String, Integer> savedLimits;
    /**
     * Preference keys for the checkbox states, written by the CREW save path and set in onCreate
     * before first use.
     */
    private String maxDevicesKey;
    private String serviceChangeKey;

    /**
     * Copies server settings onto the screen. Each of three alert counts above zero ticks its
     * checkbox (boxes are never unticked here), and six other counts become the limits for the
     * network types in a fixed order. It is called only from the DOM load observer, the one path
     * on which lostConnectivityBox is assigned.
     */
    private void applyDeviceCounts(NotificationSettings deviceCountsSettings) {
        if (deviceCountsSettings.getEmailAlerts() > 0) {
            lostConnectivityBox.setChecked(true);
        }
        if (deviceCountsSettings.getPushAlerts() > 0) {
            maxDevicesBox.setChecked(true);
        }
        if (deviceCountsSettings.getSmsAlerts() > 0) {
            serviceChangedBox.setChecked(true);
        }
        deviceLimits.put(NetworkType.JETCONNEX.label, deviceCountsSettings.getSpeedTestAlerts());
        deviceLimits.put(NetworkType.SWIFTBROADBAND.label, deviceCountsSettings.getMarketingAlerts());
        deviceLimits.put(NetworkType.SBBXSTREAM.label, deviceCountsSettings.getOutageAlerts());
        deviceLimits.put(NetworkType.CELLULAR.label, deviceCountsSettings.getTailAlerts());
        deviceLimits.put(NetworkType.VIASATKU.label, deviceCountsSettings.getWeeklyDigest());
        deviceLimits.put(NetworkType.OTHERS.label, deviceCountsSettings.getMaintenanceAlerts());
        // The puts just made leave the map non-empty, so a snapshot is taken on every load. The
        // HashMap copy keeps later edits from changing it.
        if (deviceLimits.size() > 0) {
            savedLimits = new HashMap(deviceLimits);
        }
        // showDevices enables the save button, so the call after it is needed to show freshly
        // loaded values as unchanged.
        showDevices(deviceLimits);
        onLimitChanged(false, null, null);
    }

    /**
     * Rebuilds the adapter over the given map so that each input's enabled state follows the
     * max-devices checkbox, then marks the screen as changed. Callers that have just loaded or
     * saved disable save again afterwards.
     */
    private void showDevices(Map<String, Integer> deviceCounts) {
        scrollContainer.smoothScrollTo(0, 0);

        // In DOM mode the max-devices checkbox state goes straight into the push-alert flag that
        // saveSettings sends, while the CREW path stores it as a preference instead.
        if (UserSession.instance.getUser().getLoginType() == LoginOption.DOM) {
            deviceCountsSettings.setPushAlerts(maxDevicesBox.isChecked() ? 1 : 0);
        }

        devicesAdapter = new DevicesAdapter(deviceCounts, DevicesConnectedActivity.this, maxDevicesBox.isChecked());
        devicesList.setAdapter(devicesAdapter);
        devicesAdapter.notifyDataSetChanged();
        onLimitChanged(true, null, null);
    }

    /**
     * Shows a titled dialog whose OK listener does nothing more; it is used for limit validation
     * errors.
     */
    private void showMessage(String msg1, String msg2) {
        MessageDialog dialog = new MessageDialog(this);
        dialog.setTitleText(msg1);
        dialog.setMessage(msg2);
        dialog.setOkButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        dialog.show();
    }

    /**
     * AVIOIP mode uses its own store name and key. These must match the putIntMap calls in
     * saveSettings.
     */
    private void loadLimits() {
        // Either branch replaces the deviceLimits reference, so this must run before onCreate
        // creates the adapter, and it does.
        if (ConnectionManager.isAvioIp()) {
            deviceLimits = PreferencesUtil.getIntMap(getApplicationContext(), "com.honeywell.aero.godirectnetworkavioip.settings", "com.honeywell.aero.godirectnetwork.service.list.avioip");
        } else {
            deviceLimits = PreferencesUtil.getIntMap(getApplicationContext(), "com.honeywell.aero.godirectnetwork", "com.honeywell.aero.godirectnetwork.service.list");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devices_connected);
        Toolbar statusLogToolbar = findViewById(R.id.toolbar_status_log);
        setSupportActionBar(statusLogToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        saveButton = findViewById(R.id.btnSelect_status_logs);
        Button btnReset = findButtonById(R.id.btn_reset);
        EditText title_subject = findViewById(R.id.device_editText);
        scrollContainer = findViewById(R.id.connected_devices_scrollview);

        View maxDevicesRow = findViewById(R.id.devie_recommende_option);
        maxDevicesBox = maxDevicesRow.findViewById(R.id.checkBox_recommended);

        maxDevicesKey = "com.honeywell.aero.godirectnetwork.settingsmaxdeviceskey";
        serviceChangeKey = "com.honeywell.aero.godirectnetwork.settingschangeinservicekey";

        // Keeps the soft keyboard hidden when the screen opens, even though the list inputs
        // request focus while binding.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // These flags start at zero until a DOM server load replaces the whole object.
        deviceCountsSettings.setEmailAlerts(0);
        deviceCountsSettings.setSmsAlerts(0);
        deviceCountsSettings.setPushAlerts(0);

        View rowServicedChanged = findViewById(R.id.change_in_service_type_row);
        rowServicedChanged.setVisibility(View.VISIBLE);

        // Both rows reuse one layout, so each checkbox is looked up inside its own row view by the
        // same id.
        serviceChangedBox = rowServicedChanged.findViewById(R.id.checkBox_recommended);

        // The service-change row shows only in AvioIp mode, except that the DOM branch below
        // always shows it.
        if (!ConnectionManager.isAvioIp())
            rowServicedChanged.setVisibility(View.GONE);

        // Stored checkbox states, which default to true when never saved. The else branch applies
        // them, and the first adapter build uses maxDeviceChecked.
        boolean maxDeviceChecked = PreferencesUtil.getAppBooleanDefaultTrue(maxDevicesKey);
        boolean serviceChange = PreferencesUtil.getAppBooleanDefaultTrue(serviceChangeKey);

        // DOM users load settings from the server. The lost-connectivity row and its box exist
        // only on this path, and each checkbox click sets its flag in deviceCountsSettings before
        // redrawing.
        if (UserSession.instance.getUser().getLoginType() == LoginOption.DOM) {
            rowServicedChanged.setVisibility(View.VISIBLE);
            View deviceEmailAlert = findViewById(R.id.lost_connectivity_row);
            deviceEmailAlert.setVisibility(View.VISIBLE);
            serviceTypeTv = deviceEmailAlert.findViewById(R.id.service_type);
            serviceTypeTv.setText(R.string.lost_connectivity);
            lostConnectivityBox = deviceEmailAlert.findViewById(R.id.checkBox_recommended);
            lostConnectivityBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deviceCountsSettings.setEmailAlerts(lostConnectivityBox.isChecked() ? 1 : 0);
                    showDevices(deviceLimits);
                }
            });

            serviceChangedBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deviceCountsSettings.setSmsAlerts(serviceChangedBox.isChecked() ? 1 : 0);
                    showDevices(deviceLimits);
                }
            });
            // The observers are attached before loadSettings is called. The progress indicator
            // stays up until the settings or error observer hides it.
            viewModel = ViewModelProviders.of(this).get(NotificationSettingsViewModel.class);

            observeDeviceCounts();
            observeSaveResult();
            observeErrors();

            showProgress("Loading Settings");
            viewModel.loadSettings();
        } else {

            // Other login types take checkbox states from preferences and limits from local
            // storage. A service-change click only redraws, since saveSettings reads the box state
            // directly.
            if (maxDeviceChecked)
                maxDevicesBox.setChecked(true);
            else
                maxDevicesBox.setChecked(false);

            if (serviceChange)
                serviceChangedBox.setChecked(true);
            else
                serviceChangedBox.setChecked(false);

            serviceChangedBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDevices(deviceLimits);
                }
            });
            loadLimits();
        }

        // For every login type, a max-devices click redraws the list so the inputs enable or
        // disable with the box.
        maxDevicesBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDevices(deviceLimits);
            }
        });
        devicesList = findViewById(R.id.devicesconnected_recyclerView);

        // The first adapter uses the preference value even in DOM mode; applyDeviceCounts rebuilds
        // it once the server data arrives.
        devicesAdapter = new DevicesAdapter(deviceLimits, this, maxDeviceChecked);
        // Save starts disabled and grey. onLimitChanged later switches both the state and the
        // colour together, and onBackPressed relies on the colour.
        saveButton.setEnabled(false);
        saveButton.setText("Save");
        saveButton.setTextColor(getResources().getColor(R.color.honeywell_gray_60));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        devicesList.setLayoutManager(layoutManager);
        devicesList.setItemAnimator(new DefaultItemAnimator());
        devicesList.setAdapter(devicesAdapter);
        scrollContainer.smoothScrollTo(0, 0);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving is done in saveSettings.
                saveSettings();
            }
        });
    }

    /**
     * After a successful server save, the list is redrawn and the save button disabled. The order
     * matters because showDevices re-enables save.
     */
    private void observeSaveResult() {
        viewModel.successLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String credResponse) {
                hideProgress();
                showDevices(deviceLimits);
                onLimitChanged(false, null, null);
            }
        });
    }

    /**
     * Errors from a load or a save hide the progress and show a toast, and the save button is left
     * as it was.
     */
    private void observeErrors() {
        viewModel.errorLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String errorMsg) {
                hideProgress();
                Toast.makeText(getBaseContext(), errorMsg, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * A null settings value only hides the progress. Otherwise it replaces deviceCountsSettings
     * and fills the screen.
     */
    private void observeDeviceCounts() {
        viewModel.settingsLiveData.observe(this, new Observer<NotificationSettings>() {
            @Override
            public void onChanged(NotificationSettings credResponse) {
                hideProgress();
                if (credResponse != null) {
                    deviceCountsSettings = credResponse;
                    applyDeviceCounts(deviceCountsSettings);
                }
            }
        });
    }

    /**
     * Restores the limits, then redraws, which enables save. Non-DOM users get the bootstrap
     * network-type map, assigned to both fields so they share one object. DOM users get a copy of
     * the last server snapshot, or keep their current limits when none was loaded.
     */
    public void OnclickRestoreDefaultButton(View view) {
        if (UserSession.instance.getUser().getLoginType() != LoginOption.DOM) {
            savedLimits = CrewAppBootstrap.getNetworkTypeMap();
            deviceLimits = savedLimits;
        } else {
            if (savedLimits != null && savedLimits.size() > 0)
                deviceLimits = new HashMap<>(savedLimits);
        }
        showDevices(deviceLimits);
    }

    /**
     * Sets the save button from hasChanged and, when both a name and a value are given, parses the
     * value into deviceLimits. Example: a row edited to "12" stores 12 under its label, and an
     * emptied field arrives as "0" and stores 0.
     */
    @Override
    public void onLimitChanged(Boolean hasChanged, String deviceName, String newValue) {
        if (hasChanged) {
            saveButton.setEnabled(true);
            saveButton.setTextColor(getResources().getColor(R.color.honeywell_button_blue));
        } else {
            saveButton.setEnabled(false);
            saveButton.setTextColor(getResources().getColor(R.color.honeywell_gray_60));
        }
        // A null name or value marks a call that only sets the button state, as showDevices and
        // the load and save paths make.
        if (deviceName == null || newValue == null)
            return;
        String subject = deviceName;
        int number = Integer.parseInt(newValue);
        deviceLimits.put(subject, number);
    }

    @Override
    public void onBackPressed() {
        // An enabled (blue) save button means there are unsaved changes
        if (saveButton.getCurrentTextColor() == getResources().getColor(R.color.honeywell_button_blue)) {
            MessageDialog alertDialog = new MessageDialog(this);
            alertDialog.setTitleText("You have unsaved changes");
            alertDialog.setMessage("If you go back now, your changes will be discarded.");
            alertDialog.setOkButton("Save Settings", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    saveSettings();
                }
            });
            alertDialog.setCancelButton("Discard", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Calls the superclass directly, so this override's unsaved-changes check is
                    // skipped.
                    DevicesConnectedActivity.super.onBackPressed();
                }
            });
            alertDialog.setCancelable(false);
            alertDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar up arrow goes through onBackPressed, so unsaved changes are caught there
        // too.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Validates and stores the current settings. CREW users save locally and stay on the screen.
     * Other login types send a JSON payload through the view model, whose success observer resets
     * the screen.
     */
    public void saveSettings() {

        // The checkbox states are written before the limits are checked, so they persist even when
        // the limits are refused.
        if (UserSession.instance.getUser().getLoginType() == LoginOption.CREW) {
            if (serviceChangedBox.isChecked()) {
                PreferencesUtil.setAppBoolean(serviceChangeKey, true);

            } else
                PreferencesUtil.setAppBoolean(serviceChangeKey, false);

            // Limits are checked and stored only while the max-devices box is ticked. The first
            // value under 5 shows an error and returns without storing or resetting the save
            // button; for example, limits {A=10, B=3} stop at B.
            if (maxDevicesBox.isChecked() && deviceLimits.size() > 0) {
                PreferencesUtil.setAppBoolean(maxDevicesKey, true);
                int minLimit = 5;
                Iterator<Map.Entry<String, Integer>> iterator = deviceLimits.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Integer> entry = iterator.next();
                    if (entry.getValue() < minLimit) {
                        showMessage("Invalid Limit", "Please enter a value from 5 to 999.");
                        return;
                    }
                }
                // Uses the same store and key pairs as loadLimits, so the next visit reads back
                // what is written here.
                if (ConnectionManager.isAvioIp()) {
                    PreferencesUtil.putIntMap(deviceLimits, MyApplication.getInstance(), "com.honeywell.aero.godirectnetworkavioip.settings", "com.honeywell.aero.godirectnetwork.service.list.avioip");
                } else {
                    PreferencesUtil.putIntMap(deviceLimits, MyApplication.getInstance(), "com.honeywell.aero.godirectnetwork", "com.honeywell.aero.godirectnetwork.service.list");
                }
                devicesAdapter.notifyDataSetChanged();
            } else {
                PreferencesUtil.setAppBoolean(maxDevicesKey, false);
            }
            // Redraws, which enables save, and then disables it to mark the settings as saved.
            showDevices(deviceLimits);
            onLimitChanged(false, null, null);
        } else {
            if (deviceLimits.size() > 0) {
                // All six network labels are checked, but only while the max-devices box is
                // ticked. When it is unticked, the limits are sent as they are.
                if (maxDevicesBox.isChecked() && (deviceLimits.get(NetworkType.SBBXSTREAM.label) < 5 || deviceLimits.get(NetworkType.SWIFTBROADBAND.label) < 5 || deviceLimits.get(NetworkType.JETCONNEX.label) < 5 || deviceLimits.get(NetworkType.CELLULAR.label) < 5 || deviceLimits.get(NetworkType.VIASATKU.label) < 5 || deviceLimits.get(NetworkType.OTHERS.label) < 5)) {
                    showMessage("Invalid Limit", "Please enter a value from 5 to 999.");
                } else {

                    showProgress("Update Settings");
                    // Payload shape: a top-level object holds the user token and a settings
                    // object. The settings object holds the three alert flags and a nested object
                    // of limits keyed by network label.
                    JSONObject notifySettings = new JSONObject();
                    JSONObject SatSettings = new JSONObject();
                    JSONObject SatReqSettings = new JSONObject();

                    try {
                        SatSettings.put(NetworkType.JETCONNEX.label, deviceLimits.get(NetworkType.JETCONNEX.label));
                        SatSettings.put(NetworkType.SWIFTBROADBAND.label, deviceLimits.get(NetworkType.SWIFTBROADBAND.label));
                        SatSettings.put(NetworkType.SBBXSTREAM.label, deviceLimits.get(NetworkType.SBBXSTREAM.label));
                        // The last three labels are upper-cased as JSON keys while the first three
                        // are used as they are, and the map is still read with the plain labels.
                        SatSettings.put(NetworkType.CELLULAR.label.toUpperCase(), deviceLimits.get(NetworkType.CELLULAR.label));
                        SatSettings.put(NetworkType.VIASATKU.label.toUpperCase(), deviceLimits.get(NetworkType.VIASATKU.label));
                        SatSettings.put(NetworkType.OTHERS.label.toUpperCase(), deviceLimits.get(NetworkType.OTHERS.label));
                    } catch (JSONException e) {
                        // A failed put is only logged, and the payload is still built and sent
                        // with whatever entries succeeded.
                        Log.d("DevicesConnectedActivity", Log.getStackTraceString(e));
                    }

                    try {
                        SatReqSettings.put(getString(R.string.lostConnectivityNotification_key), deviceCountsSettings.getEmailAlerts());
                        SatReqSettings.put(getString(R.string.serviceChangedNotification_key), deviceCountsSettings.getSmsAlerts());
                        SatReqSettings.put(getString(R.string.maxDeviceConnectedNotification_key), deviceCountsSettings.getPushAlerts());
                        SatReqSettings.put(getString(R.string.maxDeviceConnected_key), SatSettings);
                    } catch (JSONException e) {
                        Log.d("DevicesConnectedActivity", Log.getStackTraceString(e));
                    }

                    try {
                        notifySettings.put(getString(R.string.userid_key), UserSession.instance.getUser().getToken());
                        notifySettings.put(getString(R.string.dom_notificationSettings), SatReqSettings);
                    } catch (JSONException e) {
                        Log.d("DevicesConnectedActivity", Log.getStackTraceString(e));
                    }

                    String payload = notifySettings.toString();
                    // The progress shown above is hidden by the success or error observer.
                    viewModel.saveSettings(payload);
                }
            }
        }
    }
}
