/*
 * Shows one row per entry of a name-to-limit map, with the name as a label and the limit in an
 * editable field. Row order is the map's key iteration order. Both binding and the text watcher
 * turn a position into a key by indexing keySet().toArray(), and the position stored as the
 * input's tag links the two. Edits go to the SettingChangeListener, which writes them back into
 * the same map object, so the adapter and its owner share one map. The flag given at construction
 * enables or disables every input.
 */
package com.honeywell.aero.godirectnetwork.settings.devicesconnected;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.util.MyApplication;

import java.util.Map;

public class DevicesAdapter extends RecyclerView.Adapter<DevicesAdapter.DeviceViewHolder> {
    private final Map<String, Integer> limits;
    private final SettingChangeListener listener;
    /**
     * Decides whether the inputs are editable. The owning activity passes the max-devices checkbox
     * state each time it builds the adapter.
     */
    private boolean isChecked = true;

    public DevicesAdapter(Map<String, Integer> deviceLimits, SettingChangeListener listener, boolean checked) {
        this.limits = deviceLimits;
        this.listener = listener;
        isChecked = checked;
    }

    @Override
    public int getItemCount() {
        return limits.size();
    }

    @Override
    public void onBindViewHolder(DeviceViewHolder holder, int position) {
        String deviceName = (String) limits.keySet().toArray()[position];
        // The old watcher is removed before setText, so filling in the stored value during
        // binding, including on a recycled row, does not report a change and enable saving.
        holder.limitInput.removeTextChangedListener(holder.limitWatcher);
        holder.deviceName.setText(deviceName);
        holder.limitInput.setText(String.valueOf(limits.get(deviceName)));
        holder.limitInput.requestFocusFromTouch();
        holder.limitInput.setSelection(holder.limitInput.getText().length());
        // The position is kept on the input so the watcher can find its map key
        holder.limitInput.setTag(position);
        holder.limitInput.setEnabled(isChecked);
        holder.limitInput.setFocusable(isChecked);
        // A new watcher is made on each bind and kept on the holder, so that the next bind can
        // detach it.
        holder.limitWatcher = new LimitTextWatcher(holder.limitInput);
        holder.limitInput.addTextChangedListener(holder.limitWatcher);
    }

    @Override
    public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context parentContext = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(parentContext);
        View deviceCell = inflater.inflate(R.layout.settings_devices_cell, parent, false);
        return new DeviceViewHolder(deviceCell);
    }

    class LimitTextWatcher implements TextWatcher {
        private final EditText input;

        LimitTextWatcher(EditText input) {
            this.input = input;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String deviceName = (String) limits.keySet().toArray()[((Integer) input.getTag()).intValue()];
            // An emptied field is reported as "0", so the map still holds a number. A value under
            // 5 is later refused when saving.
            if (TextUtils.isEmpty(s.toString())) {
                listener.onLimitChanged(true, deviceName, "0");
            } else {
                // Non-empty text is coloured with the button blue and passed on exactly as typed;
                // the listener parses it.
                int btnColor = ContextCompat.getColor(MyApplication.getInstance(), R.color.honeywell_button_blue);
                input.setTextColor(btnColor);
                listener.onLimitChanged(true, deviceName, s.toString());
            }
        }
    }

    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        private final TextView deviceName;
        private final EditText limitInput;
        private LimitTextWatcher limitWatcher;

        DeviceViewHolder(View itemView) {
            super(itemView);
            deviceName = itemView.findViewById(R.id.device_textView);
            limitInput = itemView.findViewById(R.id.device_editText);
        }
    }
}
