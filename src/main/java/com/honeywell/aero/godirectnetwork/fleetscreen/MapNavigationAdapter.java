/*
 * Shows fixed title/value cells, one per entry in the map_navigation_titles string array, with the
 * values supplied through setItems. The item count comes from the titles, so setItems must receive
 * an array at least as long as the titles before the cells bind. Each value is paired with the
 * title at the same index.
 */
package com.honeywell.aero.godirectnetwork.fleetscreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.R;

class MapNavigationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final String[] titles;
    private String[] items;

    MapNavigationAdapter(Context context) {
        titles = context.getResources().getStringArray(R.array.map_navigation_titles);
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    public void setItems(String[] values) {
        // The array is cloned so later changes to the caller's array do not alter the cells until
        // setItems is called again.
        items = values.clone();
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View navigationCellView = LayoutInflater.from(parent.getContext()).inflate(R.layout.map_navigation_list_cell, parent, false);
        return new NavigationCellHolder(navigationCellView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NavigationCellHolder navigationHolder = (NavigationCellHolder) holder;
        navigationHolder.headerText.setText(titles[position]);
        navigationHolder.valueText.setText(items[position]);
    }

    /**
     * Each position has its own view type, so a recycled holder only goes back to the position it
     * was made for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    private class NavigationCellHolder extends RecyclerView.ViewHolder {

        private final TextView headerText;
        private final TextView valueText;

        private NavigationCellHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.navigationCellHeader);
            valueText = itemView.findViewById(R.id.navigationCellValue);
        }
    }


}
