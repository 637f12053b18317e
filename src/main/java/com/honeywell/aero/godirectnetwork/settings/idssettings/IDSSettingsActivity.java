/*
 * Shows the intrusion warning threshold as an editable list row, lets the user change it or
 * restore a default, and writes it to preferences only when Save is tapped. The value lives in the
 * thresholds map, which onCreate loads from PreferencesUtil and shares by reference with
 * IdsSettingsAdapter. The adapter's text watcher calls updateSaveState on each edit, which writes
 * the parsed value into the map and toggles the Save button. Save copies the map value back to
 * PreferencesUtil.
 */
package com.honeywell.aero.godirectnetwork.settings.idssettings;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.util.BaseActivity;
import com.honeywell.aero.godirectnetwork.util.PreferencesUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class IDSSettingsActivity extends BaseActivity implements IdsSettingsListener {

    private Button saveButton;
    private RecyclerView recyclerView;
    private IdsSettingsAdapter adapter;
    /**
     * Insertion-ordered because the adapter maps row positions to keys through keySet order; here
     * it holds one entry.
     */
    private Map<String, Integer> thresholds = new LinkedHashMap<>();


    /**
     * Must run before the adapter is created in onCreate, so the first bind shows the stored
     * value.
     */
    private void loadThreshold() {
        int currentAlertThreashold = PreferencesUtil.getIntrusionWarningThreshold();
        thresholds.put("WARNING THREAT LIMIT", currentAlertThreashold);

    }

    public void OnclickRestoreDefaultButton(View v) {
        // Only updates the map and enables Save; the default of 3 reaches preferences when Save is
        // tapped.
        updateSaveState(true, "WARNING THREAT LIMIT", "3");
    }

    public void OnclickSaveButton(View v) {
        // The key is present because onCreate runs loadThreshold, so the unboxing has a value.
        PreferencesUtil.setIntrusionWarningThreshold(thresholds.get("WARNING THREAT LIMIT"));
        // Disables Save; the null key leaves the map untouched.
        updateSaveState(false, null, null);
    }

    /**
     * Styles Save as enabled or disabled, then, when key is one of the map's keys, parses value
     * into the map and rebuilds the list so the row shows it. Example: typing 7 gives (true, key,
     * "7"), so the map holds 7 and Save is enabled; clearing the field gives (false, key, "0"), so
     * the map holds 0 and Save is disabled.
     */
    @Override
    public void updateSaveState(Boolean shouldEnable, String key, String value) {

        if (shouldEnable) {
            saveButton.setEnabled(true);
            saveButton.setTextColor(getResources().getColor(R.color.honeywell_white));
            saveButton.setBackgroundResource(R.drawable.enable_blue_button);
        } else {
            saveButton.setEnabled(false);
            saveButton.setTextColor(getResources().getColor(R.color.honeywell_gray_60));
            saveButton.setBackgroundResource(R.drawable.enable_disable_button);
        }

        // A null key, as passed from Save and onCreate, fails containsKey and skips the map
        // update.
        if (thresholds.containsKey(key)) {
            try {
                thresholds.put(key, Integer.parseInt(value));
            } catch (NumberFormatException e) {
                // On unparsable text the button state above has already changed, but the map keeps
                // its old value and the list is not rebuilt.
                return;
            }
            adapter = new IdsSettingsAdapter(thresholds, this);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        IDSSettingsActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ids);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        saveButton = findViewById(R.id.btn_save);
        // Starts disabled; updateSaveState at the end of onCreate applies the same state once the
        // list exists.
        saveButton.setEnabled(false);
        saveButton.setTextColor(getResources().getColor(R.color.honeywell_gray_60));
        saveButton.setBackgroundResource(R.drawable.enable_disable_button);

        loadThreshold();

        // Keeps the soft keyboard hidden when the screen opens, even though the row's field
        // requests focus on bind.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        recyclerView = findViewById(R.id.ids_recyclerView);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        adapter = new IdsSettingsAdapter(thresholds, this);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        updateSaveState(false, null, null);
    }
}
