/*
 * Lets the user choose the subscription plan and the server location for speed tests, and keeps
 * that choice in the local database record for the current network. onCreate builds a
 * SettingAdapter over the manager's items and starts loading the saved record on the disk
 * executor. It then hands the adapter the registry's servers and plans. Each choice reported back
 * through onPlanSelected updates the loaded TailLocation and writes it back on the same executor.
 * Back and options-menu selections are refused while a loaded record lacks a plan or a location.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.BaseNetworkActivity;
import com.honeywell.aero.godirectnetwork.database.DiskIoExecutor;
import com.honeywell.aero.godirectnetwork.database.NetworkAppDatabase;
import com.honeywell.aero.godirectnetwork.database.ServerInfo;
import com.honeywell.aero.godirectnetwork.database.TailLocation;
import com.honeywell.aero.godirectnetwork.util.MessageDialog;

import java.util.List;

public class SpeedTestSettingActivity extends BaseNetworkActivity implements SettingAdapter.OnPlanSelectedListener {

    private SettingAdapter adapter;
    /**
     * Null until the background load finds a record; onPlanSelected and both leave checks depend
     * on it.
     */
    private TailLocation settings;
    private NetworkAppDatabase database;
    /**
     * The first database record for the current network; its status holds the settings, and
     * saveSettings writes the whole record back.
     */
    private ServerInfo savedSetting = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        database = NetworkAppDatabase.getInstance(getApplicationContext());

        setContentView(R.layout.activity_speed_test_setting);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_speedtest_info));

        List<SpeedTestItem> items = SpeedTestManager.INSTANCE.getItems();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//启用 home 图标

        getSupportActionBar().setTitle("Settings");

        adapter = new SettingAdapter(this, items);

        // The load runs in the background, so it can finish before or after setPlans and
        // setLocations below.
        loadSavedSettings();

        adapter.setPlans(SpeedTestRegistry.getServers());

        adapter.setLocations(SpeedTestRegistry.getSubscriptionPlans());



        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView_about);

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(adapter);



        findChildImageButton(R.id.toolbar_speedtest_info, R.id.speedtest_info).setOnClickListener(new View.OnClickListener() {//i 图标
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SpeedTestSettingActivity.this, SpeedTestAboutActivity.class);

                startActivity(intent);
            }
        });
    }

    private void loadSavedSettings() {//显示我上次使用的 目前的选项
        DiskIoExecutor.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {

                // Only the first record for this network name is used. With no record, settings
                // and savedSetting stay null, choices are ignored and leaving is never blocked.
                List<ServerInfo> list = SpeedTestSettingActivity.this.database.tailDao().findAllByHost(com.honeywell.aero.godirectnetwork.bottomtabs.NetworkNameHolder.getNetworkName());
                if(list.size() != 0) {
                    SpeedTestSettingActivity.this.savedSetting = list.get(0);
                    SpeedTestSettingActivity.this.settings = SpeedTestSettingActivity.this.savedSetting.getStatus();
                    if(SpeedTestSettingActivity.this.settings != null) {
                        //订阅的套餐名
                        //选中的服务器
                        SpeedTestSettingActivity.this.adapter.updateSettings(SpeedTestSettingActivity.this.settings);
                    } else {
                        // A record with no stored status gets a fresh TailLocation, so the check
                        // below and later choices have an object to fill.
                        SpeedTestSettingActivity.this.settings = new TailLocation();
                    }

                    // A null or empty location is set to "Automatic" through onPlanSelected, which
                    // also saves the record; the type "Location" routes the value to setLocation.
                    if(TextUtils.isEmpty(SpeedTestSettingActivity.this.settings.getLocation())) {
                        SpeedTestSettingActivity.this.onPlanSelected("Automatic", "Location");
                    }

                }
            }
        });
    }

    private void saveSettings() {
        DiskIoExecutor.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The in-memory settings are copied into the record first, so the whole record is
                // written, not just the changed field.
                SpeedTestSettingActivity.this.savedSetting.setStatus(SpeedTestSettingActivity.this.settings);
                SpeedTestSettingActivity.this.database.tailDao().update(SpeedTestSettingActivity.this.savedSetting);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Once settings are loaded, back does nothing until plan and location are both non-null.
        // No message is shown here, unlike the menu path.
        if(this.settings == null || (this.settings.getPlan() != null && this.settings.getLocation() != null)) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Same rule as onBackPressed: with no loaded settings, or with both plan and location set,
        // the item is handled normally. Otherwise a dialog asks for both, and false is returned.
        if(this.settings == null || (this.settings.getPlan() != null && this.settings.getLocation() != null)) {
            return super.onOptionsItemSelected(item);
        } else {
            this.showMessage("Please select the JX Subscription Plan and the Server Location");
            return false;
        }
    }

    private void showMessage(String message) {
        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setMessage(message);
        // The OK listener is empty; the dialog only informs.
        messageDialog.setOkButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
            }
        });
        messageDialog.show();
    }

    @Override
    public void onPlanSelected(String identifier, String type) {
        // Choices made before the load finishes, or when no record exists, are dropped and not
        // saved.
        if(this.settings == null || this.savedSetting == null) {
            return;
        }
        // Any type other than "Location" is stored as the plan.
        if(type.equals("Location")) {
            this.settings.setLocation(identifier);
        } else {
            this.settings.setPlan(identifier);
        }

        this.saveSettings();
    }
    @Override
    public void onWifiStateChanged(boolean test) {

    }
    @Override
    public void onNetworkIdChanged() {

    }
}
