/*
 * Binds the device-info map to a RecyclerView, one row per map key with the key's label and its
 * value. Keys are copied into a list at construction so row positions are stable and follow the
 * map's iteration order; keys added to the map later are not shown.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.device.moreinfo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.R;

import java.util.ArrayList;
import java.util.Map;

public class MoreInfoAdapter extends RecyclerView.Adapter<MoreInfoAdapter.MoreInfoViewHolder> {

    private final Map<MoreInfoItem, String> infoMap;
    private final ArrayList<MoreInfoItem> keys;

    public MoreInfoAdapter(Map<MoreInfoItem, String> infoMap) {
        this.infoMap = infoMap;
        this.keys = new ArrayList<>(infoMap.keySet());
    }

    @Override
    public int getItemCount() {
        return this.keys.size();
    }

    @Override
    public void onBindViewHolder(MoreInfoViewHolder holder, int position) {
        MoreInfoItem key = keys.get(position);
        String value = infoMap.get(key);

        holder.paramText.setText(key.toString());
        // Status is not shown raw: "accepted" in any letter case reads as internet access allowed,
        // and any other state, such as "refused", reads as blocked.
        if (key == MoreInfoItem.DEVICE_STATUS) {
            String blockedText = (value.equalsIgnoreCase("accepted")) ? "Internet Access Allowed" : "Internet Access Blocked";
            holder.valueText.setText(blockedText);
        }
        else {
            holder.valueText.setText(value);
        }
    }

    @Override
    public MoreInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the layout for each cell in the more-info list
        View listcell = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_info_cell, parent, false);
        return new MoreInfoAdapter.MoreInfoViewHolder(listcell);
    }

    /**
     * Holds the two labels of a row so they are looked up once per inflated cell, not on every
     * bind.
     */
    class MoreInfoViewHolder extends RecyclerView.ViewHolder {
        private final TextView paramText;
        private final TextView valueText;

        private MoreInfoViewHolder(View view) {
            super(view);

            this.paramText = (TextView) view.findViewById(R.id.lblParam_moreinfo);
            this.valueText = (TextView) view.findViewById(R.id.lblValue_moreinfo);
        }
    }
}
