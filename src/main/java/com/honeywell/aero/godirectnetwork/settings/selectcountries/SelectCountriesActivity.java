/*
 * Lets the user pick countries from the coverage data source, starting from the selection saved in
 * preferences. onCreate starts the data source loading with this activity as its DataListener, and
 * onDataLoaded builds the sorted map, the CountryAdapter and the remaining-count label. The
 * adapter writes check changes into countrySelection and calls onCountChanged, which either
 * updates the label or shows the limit alert. Leaving by back or by the up button saves the
 * selection and may warn when nothing is selected. Until the list is built the adapter is null,
 * and back simply leaves.
 */
package com.honeywell.aero.godirectnetwork.settings.selectcountries;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.fleetscreen.coverage.CoverageMapDataSource;
import com.honeywell.aero.godirectnetwork.fleetscreen.coverage.DataListener;
import com.honeywell.aero.godirectnetwork.util.BaseActivity;
import com.honeywell.aero.godirectnetwork.util.MessageDialog;
import com.honeywell.aero.godirectnetwork.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SelectCountriesActivity extends BaseActivity implements CountrySelectionListener, DataListener {
    /**
     * Insertion order is kept, and the adapter maps row positions onto this order, so the rows
     * appear in sorted order.
     */
    private final Map<String, Boolean> countrySelection = new LinkedHashMap<>();     // this is a map of country name and a boolean value that represents if that country is selected or not
    private CountryAdapter adapter;
    private TextView countText;

    private void buildCountryList() {
        // Reads the same file and key that onBackPressed writes.
        List<String> list = PreferencesUtil.getStringSet(getApplicationContext(), "com.honeywell.aero.godirectnetwork",
                "com.honeywell.aero.godirectnetwork.countries.list");
        List<String> allCountries = new ArrayList<>();
        for (String country : CoverageMapDataSource.getCountryNames()) {
            if (country.trim().length() > 0 && !allCountries.contains(country)) {    // trimming to remove white space only value and duplicates
                allCountries.add(country);
            }
        }

        // Sorting uses String.compareTo, which compares UTF-16 code units, not locale rules.
        Collections.sort(allCountries); // alphabetically arrange the country name list

        for (String country : allCountries) {
            // A saved name that is missing from the current data is dropped, because only names
            // from the source become keys.
            this.countrySelection.put(country, list.contains(country));
        }

        adapter = new CountryAdapter(countrySelection, this);
        RecyclerView recyclerView = findViewById(R.id.recyclerView_countries);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        this.countText = findViewById(R.id.countries_count);
        // Passes false so only the label is set; for example, 3 saved countries with a limit of 10
        // show "7 Left".
        this.onCountChanged(adapter.getSelectedCountries().size(), false);
    }

    private void showNoCountryWarning() {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setTitleText("No Countries Selected");
        dialog.setMessage("You need to select at least one country for the 'entering or leaving country' notification to work properly.");
        // Only dismisses the dialog, so the user stays on the list; onBackPressed has already
        // saved the empty selection.
        dialog.setOkButton("Select Countries", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
            }
        });
        dialog.setCancelButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
                // Closes the screen and keeps the empty selection that was saved.
                SelectCountriesActivity.this.finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onCountChanged(int count, Boolean maxCountExceeded) {
        // The exceeded branch leaves the label alone, because the adapter's nested unchecking call
        // has already set it to the limit.
        if (maxCountExceeded) {
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setTitleText("Alert");
            messageDialog.setMessage("Maximum 10 countries can be selected.");
            messageDialog.setOkButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            messageDialog.show();
        } else {
            int maxSelectable = getResources().getInteger(R.integer.max_selected_countries);
            this.countText.setText((maxSelectable - count) + " Left");
        }
    }

    @Override
    public void onDataLoaded() {
        this.buildCountryList();
    }

    @Override
    public void onBackPressed() {
        // The adapter is null until onDataLoaded runs, so nothing is saved before the list exists.
        if (adapter == null) {
            super.onBackPressed();
            return;
        }
        // Saving comes before the empty check, so the selection is stored even when the warning
        // keeps the user here.
        PreferencesUtil.putStringSet(this, "com.honeywell.aero.godirectnetwork", adapter.getSelectedCountries(),
                "com.honeywell.aero.godirectnetwork.countries.list");
        // Uses the label as the empty test: zero selected with a limit of 10 gives "10 Left".
        if (countText.getText().equals("10 Left")) {
            showNoCountryWarning();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_countries);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//adds back button to appbar

        CoverageMapDataSource coverageMapDataSource = new CoverageMapDataSource(this);
        // Passes this activity as the DataListener whose onDataLoaded builds the list.
        coverageMapDataSource.startLoadingIfEmpty(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Routes the up button through onBackPressed so the save and the warning apply; true
            // is returned for every item.
            onBackPressed();
        }// If home button is clicked.
        return true;
    }
}
