/*
 * Binds each entry of a shared String-to-Integer map to a row with a title and an editable value,
 * and reports every edit back through IdsSettingsListener. Rows are matched to map keys by
 * position in keySet order, so the map's iteration order must stay fixed. The position is stored
 * as the EditText tag so the text watcher can find its key again.
 */
package com.honeywell.aero.godirectnetwork.settings.idssettings;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.R;

import java.util.Map;

public class IdsSettingsAdapter extends RecyclerView.Adapter<IdsSettingsAdapter.IdsViewHolder> {

    private final Map<String, Integer> items;
    private final IdsSettingsListener listener;

    /**
     * Keeps the caller's map, not a copy, so values the listener writes are what the next bind
     * shows.
     */
    public IdsSettingsAdapter(final Map<String, Integer> items, IdsSettingsListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(IdsViewHolder holder, int position) {
        // Converts the key set to an array on every bind; position 0 gives the first inserted key
        // of a LinkedHashMap.
        final String key = (String) items.keySet().toArray()[position];
        final Object value = items.get(key);
        holder.titleView.setText(key);
        // Text is set before this bind's watcher is added, so this bind's watcher does not report
        // it as an edit.
        holder.valueEditText.setText(String.valueOf(value));
        // Focuses the field and places the cursor after the last character, e.g. index 1 for "3".
        holder.valueEditText.requestFocusFromTouch();
        holder.valueEditText.setSelection(holder.valueEditText.getText().length());
        // The watcher reads this tag to recover the row's key.
        holder.valueEditText.setTag(position);
        holder.valueEditText.setEnabled(true);
        holder.valueEditText.setFocusable(true);
        // A new watcher is attached on each bind; earlier ones stay on the same EditText.
        holder.valueEditText.addTextChangedListener(new IdsTextWatcher(holder.valueEditText));

    }

    @Override
    public IdsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_ids_cell, parent, false);
        return new IdsViewHolder(view);
    }

    public class IdsViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final EditText valueEditText;

        IdsViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.device_textView);
            valueEditText = itemView.findViewById(R.id.device_editText);

        }
    }

    class IdsTextWatcher implements TextWatcher {
        private final EditText editText;

        IdsTextWatcher(EditText e) {
            editText = e;
        }

        public void afterTextChanged(Editable s) {
            // Relies on the tag set in onBindViewHolder being an Integer position within the map.
            final String key = (String) items.keySet().toArray()[((Integer) editText.getTag())];
            // Empty text is sent as "0" with Save disabled, so the map holds 0 but cannot be saved
            // from that state; any other text enables Save and is parsed by the listener.
            if (TextUtils.isEmpty(s.toString())) {
                listener.updateSaveState(false, key, "0");
            } else
                listener.updateSaveState(true, key, s.toString());
        }

        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
        }
    }

}
