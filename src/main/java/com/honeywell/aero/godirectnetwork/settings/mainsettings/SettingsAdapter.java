/*
 * Renders SettingItem rows as header, switch or text cells and forwards user actions to the
 * settings screen. View types come from SettingType codes: getItemViewType turns an item's type
 * into its code, and onCreateViewHolder turns the code back into a layout. Switch changes are
 * written to PreferencesUtil here. The two parent switches also pass their change to
 * SettingsSwitchListener with the adapter position, so the activity can add or remove child rows.
 * Text rows pass clicks to SettingClickListener.
 */
package com.honeywell.aero.godirectnetwork.settings.mainsettings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.util.GoogleAnalyticsPrefs;
import com.honeywell.aero.godirectnetwork.util.MyApplication;
import com.honeywell.aero.godirectnetwork.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final SettingClickListener clickListener;
    private final SettingsSwitchListener switchListener;
    private List<SettingItem> items = new ArrayList<>();

    public SettingsAdapter(final List<SettingItem> items, SettingClickListener clickListener, SettingsSwitchListener switchListener, Context context) {
        // Wraps the caller's list in a read-only view, so the activity's later inserts and removes
        // show up here once it notifies.
        this.items = (items != null) ? Collections.unmodifiableList(items) : items;
        this.clickListener = clickListener;
        this.switchListener = switchListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any code other than Switch or Header, including UNKNOWN, gets the text cell layout.
        SettingType type = SettingType.fromValue(viewType);
        switch (type) {
            case Switch:
                View switchView = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_switch_cell, parent, false);
                return new SwitchViewHolder(switchView);
            case Header:
                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_header_cell, parent, false);
                return new HeaderViewHolder(headerView);
            default:
                View settingView = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_text_cell, parent, false);
                return new SettingViewHolder(settingView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SettingItem item = items.get(position);
        switch (item.getType()) {
            case Switch: {
                SwitchViewHolder switchViewHolder = (SwitchViewHolder) holder;
                switchViewHolder.bind(item);
                break;
            }
            case Header: {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                // Headers show the key's toString as the title.
                headerViewHolder.titleView.setText(item.getKey().toString());
                break;
            }
            case Text: {
                final SettingViewHolder settingViewHolder = (SettingViewHolder) holder;
                settingViewHolder.bind(item, clickListener);
            }
            break;
            // Data rows get a text cell but are not bound.
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        SettingItem item = items.get(position);
        SettingType result;
        switch (item.getType()) {
            case Header:
                result = SettingType.Header;
                break;
            case Switch:
                result = SettingType.Switch;
                break;
            case Text:
                result = SettingType.Text;
                break;
            // Data and UNKNOWN fall back to the default view type 0, which fromValue maps to
            // UNKNOWN and so to the text layout.
            default:
                return super.getItemViewType(position);
        }
        // E.g. Switch returns 2, which onCreateViewHolder maps back to the switch layout.
        return result.getValue();
    }

    class SwitchViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final Switch switchView;

        SwitchViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.settings_title_switchcell);
            switchView = itemView.findViewById(R.id.settings_switch);
        }

        void bind(final SettingItem setting) {

            titleView.setText(setting.getKey().toString());
            switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Every switch, analytics included, writes its new state under its key's
                    // preference name before the per-key handling below.
                    PreferencesUtil.setAppBoolean(setting.getKey().getKey(), isChecked);
                    switch (setting.getKey()) {
                        case HIGH_COST_CONNECTION_ALERT:
                        case ENTERING_LEAVING_COUNTRIES:
                            // getAdapterPosition is read when the change happens, so it reflects
                            // rows inserted or removed since bind.
                            switchListener.onSwitchChanged(isChecked, getAdapterPosition());
                            // falls through: these switches also store their checked state
                        case DEVICE_FILTERING:
                        case TEMPARATURE_WARNING:
                        case COVERAGE_AREA:
                            setting.setChecked(isChecked);
                            break;
                        // Analytics consent goes to GoogleAnalyticsPrefs and the label updates.
                        // The item's checked flag is updated as well; onStart re-syncs it.
                        case GOOGLE_ANALYTICS: {
                            setting.setChecked(isChecked);
                            String status = isChecked ? "Opt-In" : "Opt-Out";
                            switchView.setText(status);
                            GoogleAnalyticsPrefs.getInstance().setAnalyticsEnabled(MyApplication.getInstance().getApplicationContext(), isChecked);
                            break;
                        }
                        default:
                            break;
                    }
                }
            });
            // The listener is attached before this call, so if a recycled switch held the other
            // state, this call runs it. That rewrites the same preference value and, for the two
            // parent switches, calls onSwitchChanged.
            switchView.setChecked(setting.isChecked());
            // Only the analytics switch shows a text label; other switches get an empty string, so
            // a recycled cell drops any old label.
            String text = "";
            if ( setting.getKey().equals(SettingsItem.GOOGLE_ANALYTICS)) {
                text = setting.isChecked() ? "Opt-In" : "Opt-Out";
            }
            switchView.setText(text);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.settings_title_headercell);
        }
    }
}
