/*
 * Renders SettingItem rows in two layouts. Text rows use the shared SettingViewHolder, which binds
 * the item together with the click listener. Data rows show a caption and a value in the local
 * DataViewHolder. getItemViewType turns each item's SettingType into an int, and
 * onCreateViewHolder turns that int back with SettingType.fromValue, so the two mappings must
 * agree for the casts in onBindViewHolder to hold.
 */
package com.honeywell.aero.godirectnetwork.settings.about;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.settings.mainsettings.SettingClickListener;
import com.honeywell.aero.godirectnetwork.settings.mainsettings.SettingItem;
import com.honeywell.aero.godirectnetwork.settings.mainsettings.SettingType;
import com.honeywell.aero.godirectnetwork.settings.mainsettings.SettingViewHolder;

import java.util.ArrayList;

class AboutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<SettingItem> items = new ArrayList<>();
    private final SettingClickListener listener;

    public AboutAdapter(ArrayList<SettingItem> items, SettingClickListener listener) {
        // ArrayList.clone is shallow: later adds or removes in the caller's list are not seen, but
        // the SettingItem objects are shared.
        this.items = (ArrayList<SettingItem>) items.clone();
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        SettingType type = SettingType.fromValue(viewType);
        // Only Text gets the text cell; Data and any other type get the data cell.
        switch (type) {
            case Text:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_text_cell, parent, false);
                holder = new SettingViewHolder(view);
                break;
            case Data:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_data_cell, parent, false);
                holder = new DataViewHolder(view);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_data_cell, parent, false);
                holder = new DataViewHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only Text and Data rows are filled in, and a row of any other type keeps the inflated
        // layout's contents.
        switch (items.get(position).getType()) {
            case Text:
                // Safe only because a Text type always produces a SettingViewHolder in
                // onCreateViewHolder.
                SettingViewHolder settingHolder = (SettingViewHolder) holder;
                settingHolder.bind(items.get(position), listener);
                break;
            case Data:
                DataViewHolder datatHolder = (DataViewHolder) holder;
                // The key, through toString(), becomes the caption, and getTitle() supplies the
                // value text.
                datatHolder.titleView.setText(items.get(position).getKey().toString());
                datatHolder.dataView.setText(items.get(position).getTitle());
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        switch (items.get(position).getType()) {
            case Text:
                return SettingType.Text.getValue();
            case Data:
                return SettingType.Data.getValue();
            default:
                // Any other type falls back to RecyclerView's default view type.
                return super.getItemViewType(position);
        }
    }

    /**
     * Holds the caption and value views of a data cell, looked up once per inflated cell.
     */
    class DataViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final TextView dataView;

        DataViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.settings_title_datacell);
            dataView = itemView.findViewById(R.id.settings_data_datacell);
        }
    }
}
