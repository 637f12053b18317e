/*
 * Builds the main settings list for the logged-in user, opens sub-screens from text rows and keeps
 * dependent rows in step with their parent switches. buildSettingItems fills items, which
 * SettingsAdapter reads through a read-only view, so each change here must be followed by
 * notifyDataSetChanged. Switch changes arrive from the adapter through onSwitchChanged, which
 * inserts or removes the Select Countries row after Entering/Leaving Countries and the Alert Every
 * row after High Cost Connection Alert. For crew users, onStart replays the stored countries and
 * analytics states through the same method.
 */
package com.honeywell.aero.godirectnetwork.settings.mainsettings;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.AircraftType;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.IpMode;
import com.honeywell.aero.godirectnetwork.onboarding.login.LoginOption;
import com.honeywell.aero.godirectnetwork.settings.about.AboutActivity;
import com.honeywell.aero.godirectnetwork.settings.devicesconnected.DevicesConnectedActivity;
import com.honeywell.aero.godirectnetwork.settings.routerpassword.RouterPasswordActivity;
import com.honeywell.aero.godirectnetwork.settings.satcomipaddress.SatcomIPAddressActivity;
import com.honeywell.aero.godirectnetwork.settings.idssettings.IDSSettingsActivity;
import com.honeywell.aero.godirectnetwork.settings.selectcountries.SelectCountriesActivity;
import com.honeywell.aero.godirectnetwork.settings.wirelessaccesspoint.WapActivity;
import com.honeywell.aero.godirectnetwork.util.UserSession;
import com.honeywell.aero.godirectnetwork.util.BaseActivity;
import com.honeywell.aero.godirectnetwork.util.GoogleAnalyticsPrefs;
import com.honeywell.aero.godirectnetwork.util.PreferencesUtil;
import com.honeywell.aero.godirectnetwork.util.dialog.ListChoiceDialog;
import com.honeywell.aero.godirectnetwork.util.dialog.RadioListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SettingsAcivity extends BaseActivity implements SettingClickListener, SettingsSwitchListener {

    private RecyclerView recyclerView;
    /**
     * Row list shared with the adapter; positions here are the adapter positions that
     * onSwitchChanged receives.
     */
    private final List<SettingItem> items = new ArrayList<>();
    private SettingsAdapter adapter;
    private SharedPreferences prefs;

    /**
     * Track whether the ALERT_EVERY row or the SELECT_COUNTRIES row currently sits in items
     * directly below its parent switch.
     */
    private boolean highCostAlertAdded = false;
    private boolean countriesItemAdded = false;

    private void addDeviceFilteringItem() {
        // Defaults to on when no value is stored; needs prefs, which buildSettingItems assigns
        // first.
        items.add(new SettingItem(SettingType.Switch, SettingsItem.DEVICE_FILTERING, prefs.getBoolean(SettingsItem.DEVICE_FILTERING.getKey(), true), null));
    }

    /**
     * Returns the last index whose key is GOOGLE_ANALYTICS, or 0 when there is none.
     */
    private int findGoogleAnalyticsPosition(){
        int position = 0;
        if ( null != items && items.size() > 0 ){
            for ( int i = 0; i < items.size(); i++){
                if ( items.get(i).getKey().equals(SettingsItem.GOOGLE_ANALYTICS) ){
                    position = i;
                }
            }
        }
        return position;
    }

    private void buildSettingItems() {
        // Assigned here, so this method must run before anything else reads prefs.
        prefs = getSharedPreferences("com.honeywell.aero.godirectnetwork", MODE_PRIVATE);
        // Crew users get the full list, ending with the Entering/Leaving Countries switch, which
        // onStart expects at the last or second-to-last position. Example: with the high cost row
        // present the list has 13 rows and the countries switch is at index 12; without it, there
        // are 12 rows and the switch is at index 11.
        if (UserSession.instance.getUser().getLoginType() == LoginOption.CREW) {
            items.add(new SettingItem(SettingType.Text, SettingsItem.ABOUT, false, new Intent(SettingsAcivity.this, AboutActivity.class)));
            items.add(new SettingItem(SettingType.Text, SettingsItem.IDS_THREAT_DETECTION, false, new Intent(SettingsAcivity.this, IDSSettingsActivity.class)));
            items.add(new SettingItem(SettingType.Text, SettingsItem.DEVICES_CONNECTED, false, new Intent(SettingsAcivity.this, DevicesConnectedActivity.class)));
            items.add(new SettingItem(SettingType.Text, SettingsItem.ROUTER_PASSWORD, false, new Intent(SettingsAcivity.this, RouterPasswordActivity.class)));
            items.add(new SettingItem(SettingType.Text, SettingsItem.WIRELESS_ACCESS_POINT, false, new Intent(SettingsAcivity.this, WapActivity.class)));
            items.add(new SettingItem(SettingType.Text, SettingsItem.SATCOM_IPADDRESS, false, new Intent(SettingsAcivity.this, SatcomIPAddressActivity.class)));
            addDeviceFilteringItem();
            items.add(new SettingItem(SettingType.Switch, SettingsItem.GOOGLE_ANALYTICS, GoogleAnalyticsPrefs.getInstance().isAnalyticsEnabled(getApplicationContext()), null));
            items.add(new SettingItem(SettingType.Header, SettingsItem.NOTIFICATIONS, false, null));
            // The high cost switch is added only for this connection mode and aircraft type; when
            // present it is followed by TEMPARATURE_WARNING, which gives onSwitchChanged a row to
            // inspect below it.
            if (ConnectionManager.isAvioIp() && ConnectionManager.getVoipMode() == AircraftType.R3) {
                items.add(new SettingItem(SettingType.Switch, SettingsItem.HIGH_COST_CONNECTION_ALERT, prefs.getBoolean(SettingsItem.HIGH_COST_CONNECTION_ALERT.getKey(), true), null));
            }
            items.add(new SettingItem(SettingType.Switch, SettingsItem.TEMPARATURE_WARNING, prefs.getBoolean(SettingsItem.TEMPARATURE_WARNING.getKey(), true), null));
            items.add(new SettingItem(SettingType.Switch, SettingsItem.COVERAGE_AREA, prefs.getBoolean(SettingsItem.COVERAGE_AREA.getKey(), true), null));
            items.add(new SettingItem(SettingType.Switch, SettingsItem.ENTERING_LEAVING_COUNTRIES, prefs.getBoolean(SettingsItem.ENTERING_LEAVING_COUNTRIES.getKey(), true), null));
        } else {
            items.add(new SettingItem(SettingType.Text, SettingsItem.ABOUT, false, new Intent(SettingsAcivity.this, AboutActivity.class)));
            items.add(new SettingItem(SettingType.Text, SettingsItem.DEVICES_CONNECTED, false, new Intent(SettingsAcivity.this, DevicesConnectedActivity.class)));
            // Among non-crew users, only DOM logins get the device filtering switch.
            if (UserSession.instance.getUser().getLoginType() == LoginOption.DOM) {
                addDeviceFilteringItem();
            }
            items.add(new SettingItem(SettingType.Switch, SettingsItem.GOOGLE_ANALYTICS, GoogleAnalyticsPrefs.getInstance().isAnalyticsEnabled(getApplicationContext()), null));
        }
    }

    private void showAlertEveryDialog(){
        // Choices run from "1 Minutes" to "59 Minutes", 59 entries in all.
        final List<String> minutes = new ArrayList<>();
        for ( int i = 1; i < 60; i++){
            minutes.add( i + " Minutes");
         }
        String currentValue = PreferencesUtil.getUpdateInterval(SettingsItem.ALERT_EVERY.toString());
        // indexOf gives -1 when the stored string is not one of the choices.
        final ListChoiceDialog dialog = new ListChoiceDialog(this, minutes, minutes.indexOf(currentValue));
        dialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialog.dismiss();
            }
        });
        dialog.setSelectionListener(new RadioListAdapter.SelectionListener() {
            @Override
            public void onSelected(int position) {
                String minute = minutes.get(position);
                // Stores the chosen label text itself, e.g. "15 Minutes", under the same key read
                // above.
                PreferencesUtil.setAppString(SettingsItem.ALERT_EVERY.toString(),minute );
                dialog.dismiss();
                // Rebinds the list after the new interval is stored.
                adapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    @Override
    public void onItemClick(SettingItem item) {
        // Rows with an Intent open their screen; of the others, only ALERT_EVERY reacts, by
        // opening the interval picker.
        if (item.getIntent() != null) {
            startActivity(item.getIntent());
        } else if ( item.getKey() == SettingsItem.ALERT_EVERY ){
            showAlertEveryDialog();
        }
    }

    /**
     * Keeps child rows in step with a parent switch at position. Turning a parent off removes the
     * row directly below it if its flag says one was added; turning it on inserts the child
     * directly below. Example: in a crew list of 12 rows, turning on the countries switch at 11
     * puts the select countries row at 12, giving 13 rows; turning it off removes index 12. Other
     * keys change no rows but still refresh and scroll.
     */
    @Override
    public void onSwitchChanged(boolean isChecked, int position) {
        SettingsItem o = items.get(position).getKey();
        if (!isChecked) {
            if (o.equals(SettingsItem.ENTERING_LEAVING_COUNTRIES)) {
                if (countriesItemAdded) {
                    items.remove(position + 1);
                    countriesItemAdded = false;
                }
            } else if (o.equals(SettingsItem.HIGH_COST_CONNECTION_ALERT)) {
                if (highCostAlertAdded) {
                    items.remove(position + 1);
                    highCostAlertAdded = false;
                }
            }
        } else {
            if (o.equals(SettingsItem.ENTERING_LEAVING_COUNTRIES)) {
                if (!countriesItemAdded) {
                    // The countries child is inserted only when the switch is the last row, which
                    // also prevents a second copy.
                    if (position == items.size() - 1) {
                        countriesItemAdded = true;
                        items.add(position + 1,
                                new SettingItem(SettingType.Text, SettingsItem.SELECT_COUNTRIES, false, new Intent(SettingsAcivity.this, SelectCountriesActivity.class)));
                    }
                }
            } else if (o.equals(SettingsItem.HIGH_COST_CONNECTION_ALERT)) {
                // Needs a row after the high cost switch; skips the insertion when ALERT_EVERY
                // already sits there.
                if (items.get(position + 1).getKey() != SettingsItem.ALERT_EVERY && !highCostAlertAdded) {
                    highCostAlertAdded = true;
                    items.add(position + 1, new SettingItem(SettingType.Text, SettingsItem.ALERT_EVERY, true, null));
                }
            }
        }
        // Notifies now and once more 100 ms later through a Handler created on this thread.
        adapter.notifyDataSetChanged();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                adapter.notifyDataSetChanged();
            }
        }, 100);
        // Scrolls to the last row, where the countries rows sit for crew users.
        recyclerView.scrollToPosition(items.size() - 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        recyclerView = findViewById(R.id.recyclerView_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Items must exist before the adapter is created, because the adapter keeps a view of this
        // list.
        buildSettingItems();

        adapter = new SettingsAdapter(items, this, this, getApplicationContext());
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onStart, so this returns the list to the top after onStart's
        // onSwitchChanged calls scrolled it to the bottom.
        recyclerView.scrollToPosition(0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Replays stored switch states for crew users so that inserted child rows match
        // preferences each time the screen becomes visible.
        if (UserSession.instance.getUser().getLoginType() == LoginOption.CREW && items.size() > 0) {

            // With no countries stored, the leaving country preference is reset to false.
            if (PreferencesUtil.getStringSet(getApplicationContext(), "com.honeywell.aero.godirectnetwork", "com.honeywell.aero.godirectnetwork.countries.list").size() == 0) {
                PreferencesUtil.setAppBoolean("com.honeywell.aero.godirectnetwork.leaving.country", false);
            }
            int position = items.size() - 1;
            SettingItem settingCountriesItem = items.get(items.size() - 1);
            // If the last row is not the countries switch, it is taken to be the select countries
            // row, so the switch is the row above it.
            if (settingCountriesItem.getKey() != SettingsItem.ENTERING_LEAVING_COUNTRIES) {
                position = items.size() - 2;
                settingCountriesItem = items.get(items.size() - 2);
            }
            SharedPreferences sharedPreferences = getSharedPreferences("com.honeywell.aero.godirectnetwork", MODE_PRIVATE);
            // Defaults to on, matching buildSettingItems.
            boolean isChecked = sharedPreferences.getBoolean(SettingsItem.ENTERING_LEAVING_COUNTRIES.getKey(), true);
            settingCountriesItem.setChecked(isChecked);
            // Adds or removes the select countries row to match the stored value.
            onSwitchChanged(isChecked, position);

            int googleItemPosition = findGoogleAnalyticsPosition();
            boolean isGoogleAnalyticsCheked = GoogleAnalyticsPrefs.getInstance().isAnalyticsEnabled(getApplicationContext());
            items.get(googleItemPosition).setChecked(isGoogleAnalyticsCheked);
            // GOOGLE_ANALYTICS matches neither child case in onSwitchChanged, so this call only
            // refreshes the list and scrolls.
            onSwitchChanged(isGoogleAnalyticsCheked, googleItemPosition);
        }
    }
}
