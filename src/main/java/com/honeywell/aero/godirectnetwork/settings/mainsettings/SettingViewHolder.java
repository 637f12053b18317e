/*
 * Renders one row of the settings list: bind puts the item's key text in the title, shows the
 * stored alert interval only for the Alert Every row, and forwards taps on the whole row to the
 * supplied listener.
 */
package com.honeywell.aero.godirectnetwork.settings.mainsettings;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.util.PreferencesUtil;

public class SettingViewHolder extends RecyclerView.ViewHolder {

	private final TextView titleView;
	private final TextView extraLabelView;

	public SettingViewHolder(View view) {
		super(view);
		this.titleView = (TextView) view.findViewById(R.id.settings_title_textcell);
		extraLabelView = (TextView) view.findViewById(R.id.settings_extra_label_textcell);

	}

	public void bind(final SettingItem item, final SettingClickListener listener) {
		titleView.setText(item.getKey().toString());
		
		// The extra label is set to GONE for every other key because RecyclerView reuses holders,
		// and a reused holder could still show the label from an earlier Alert Every bind.
		if(item.getKey() == SettingsItem.ALERT_EVERY){
			extraLabelView.setVisibility(View.VISIBLE);
			String updateInterval = PreferencesUtil.getUpdateInterval(SettingsItem.ALERT_EVERY.toString());
			extraLabelView.setText(updateInterval);
		}else{
			extraLabelView.setVisibility(View.GONE);
		}

		itemView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				listener.onItemClick(item);
			}
		});
	}
}
