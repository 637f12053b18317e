/*
 * Builds a fixed list of About rows (app name, version, contact info, EULA) and shows them through
 * AboutAdapter. The activity itself is the click listener: a tap starts the row's intent, and rows
 * without one do nothing. The EULA screen class is looked up by name at runtime, choosing a tablet
 * or full-screen variant.
 */
package com.honeywell.aero.godirectnetwork.settings.about;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.settings.contactinfo.ContactInformationActivity;
import com.honeywell.aero.godirectnetwork.settings.mainsettings.SettingClickListener;
import com.honeywell.aero.godirectnetwork.settings.mainsettings.SettingItem;
import com.honeywell.aero.godirectnetwork.settings.mainsettings.SettingsItem;
import com.honeywell.aero.godirectnetwork.settings.mainsettings.SettingType;
import com.honeywell.aero.godirectnetwork.util.BaseActivity;

import java.util.ArrayList;

public class AboutActivity extends BaseActivity implements SettingClickListener {
    /**
     * Filled once by buildItems; the adapter keeps its own copy.
     */
    private final ArrayList<SettingItem> items = new ArrayList<>();

    private void buildItems() {
        items.add(new SettingItem(SettingType.Data, SettingsItem.APP_NAME, getString(R.string.app_name), false, null));
        // The version text is a fixed literal, not read from the package.
        items.add(new SettingItem(SettingType.Data, SettingsItem.SOFTWARE_VERSION, "4.1.1" + " (26)", false, null));
        items.add(new SettingItem(SettingType.Text, SettingsItem.CONTACT_INFO, false, new Intent(this, ContactInformationActivity.class)));

        // Stays null when the class lookup fails; the EULA row is still added, and onItemClick
        // then ignores taps on it.
        Intent EULA = null;
        try {
            if (BaseActivity.isTablet(getBaseContext())) {
                EULA = new Intent(this, Class.forName("com.honeywell.aero.honeula.HONEula"));
                EULA.putExtra("fromSettings", true);
            } else {
                EULA = new Intent(this, Class.forName("com.honeywell.aero.honeula.HONEulaFullScreen"));
                EULA.putExtra("fromSettings", true);
            }

        } catch (ClassNotFoundException e) {
            Log.d("AboutActivity", Log.getStackTraceString(e));
        }
        items.add(new SettingItem(SettingType.Text, SettingsItem.EULA, false, EULA));
    }

    @Override
    public void onItemClick(SettingItem item) {
        if (item.getIntent() != null) {
            startActivity(item.getIntent());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        RecyclerView recyclerView = findViewById(R.id.recyclerView_about);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must run before the adapter is built, because the adapter copies the list when it is
        // constructed, and rows added later would not appear.
        buildItems();

        AboutAdapter adapter = new AboutAdapter(items, this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
    }
}
