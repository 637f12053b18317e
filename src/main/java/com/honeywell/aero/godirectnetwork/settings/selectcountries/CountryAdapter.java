/*
 * Shows each entry of a country-name-to-selected map as a checkbox row and writes every check
 * change back into that same map, which the caller owns and reads again through
 * getSelectedCountries. Row positions index the map's key iteration order, so the caller's map
 * order is the list order. After each change the adapter recounts the selected entries. It undoes
 * a check that goes over the max_selected_countries resource and reports the count to the
 * CountrySelectionListener.
 */
package com.honeywell.aero.godirectnetwork.settings.selectcountries;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder>  {

    /**
     * Holds the caller's own map, not a copy, and the adapter changes it on every check change.
     */
    private final Map<String, Boolean> countries;
    private Context context;
    private final CountrySelectionListener listener;

    public CountryAdapter(Map<String, Boolean> countries, CountrySelectionListener listener) {
        this.countries = countries;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    @Override
    public void onBindViewHolder(final CountryViewHolder holder, int position) {
        // Resolved through the context captured in onCreateViewHolder.
        final int maxSelectableCountries = context.getResources().getInteger(R.integer.max_selected_countries);
        final String country = (String) countries.keySet().toArray()[position];
        holder.checkBox.setText(country);

        // The listener is replaced before the setChecked call below, so the old listener on a
        // recycled holder cannot write this row's state into the country it was bound to before.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                countries.put(country, isChecked);

                // Maximum ten countries can be selected at a time
                int count;
                // Going over the limit re-enters this listener through setChecked(false). With a
                // limit of 10, an 11th check counts 11, and the nested call stores false and
                // reports 10 with false. This branch then reports 11 with true.
                if ((count = getSelectedCountries().size()) > maxSelectableCountries) {
                    holder.checkBox.setChecked(false);
                    countries.put(country, false);
                    listener.onCountChanged(count, true);
                } else {
                    listener.onCountChanged(count, false);
                }
            }
        });

        // The listener fires only when the recycled checkbox's state differs, and then it stores
        // the value the map already holds.
        holder.checkBox.setChecked(countries.get(country));

    }


    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Kept so onBindViewHolder can read the limit resource.
        this.context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_countries_cell, parent, false);
        return new CountryViewHolder(view);
    }

    class CountryViewHolder extends RecyclerView.ViewHolder {
        private final CheckBox checkBox;

        CountryViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkBox_countries);
        }
    }

    /**
     * Builds a new list on each call, in map order, of the keys whose value is true; it is empty
     * when nothing is selected.
     */
    public List<String> getSelectedCountries() {
        List<String> selectedCountries = new ArrayList<>();
        for (Map.Entry<String, Boolean> countryEntry : countries.entrySet()) {
            if (countryEntry.getValue()) {
                selectedCountries.add(countryEntry.getKey());
            }
        }

        return selectedCountries;
    }
}
