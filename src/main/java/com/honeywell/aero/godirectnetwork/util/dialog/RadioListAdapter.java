/*
 * Adapts a list of strings into rows that each hold a text label and a radio button, with one
 * selected position kept across all rows. Tapping a radio button moves the selection to that row,
 * reports it to the SelectionListener and redraws the list so every other row shows unchecked.
 * Recycled row views carry a ViewHolder, so their child views are looked up only when a row is
 * first inflated.
 */
package com.honeywell.aero.godirectnetwork.util.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.honeywell.aero.godirectnetwork.R;

import java.util.Collections;
import java.util.List;

public class RadioListAdapter extends ArrayAdapter<String> {

    private final ColorStateList checkedColors;
    private final List<String> items;
    private final SelectionListener listener;
    private int selectedPosition;

    public RadioListAdapter(Context context, List<String> items, SelectionListener listener, int selectedPosition) {
        // The list is also handed to ArrayAdapter, whose getItem supplies the text in getView.
        super(context, R.layout.listitem_customdialog, items);
        // A ColorStateList uses the first entry whose states match. The negated state_checked
        // entry therefore colours unchecked buttons dark gray, and the checked entry uses the blue
        // from resources.
        checkedColors = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked},  // unchecked
                        new int[]{android.R.attr.state_checked}    // checked
                },
                new int[]{
                        Color.DKGRAY, // unchecked color
                        ContextCompat.getColor(context, R.color.honeywell_medium_blue)  // checked color
                }
        );
        this.listener = listener;
        this.items = items != null ? Collections.unmodifiableList(items) : items;
        // A value matching no row, such as -1, leaves every row unchecked.
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(final int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        final String item = getItem(position);
        final View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(getContext()).inflate(R.layout.listitem_customdialog, parent, false);
            final TextView title = (TextView) view.findViewById(R.id.dialog_title);
            final RadioButton radioButton = (RadioButton) view.findViewById(R.id.dialog_radiobutton);
            holder.setTitle(title);
            holder.setRadioButton(radioButton);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        holder.getTitle().setText(item);
        // The click handler reads the row's position back from this tag.
        holder.getRadioButton().setTag(Integer.valueOf(position));
        // The state is set both ways on every bind, because a recycled button keeps the checked
        // state of the row it last showed.
        if (selectedPosition == position) {
            holder.getRadioButton().setChecked(true);
        } else {
            holder.getRadioButton().setChecked(false);
        }
        CompoundButtonCompat.setButtonTintList(holder.getRadioButton(), checkedColors);
        holder.getRadioButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                int position = (Integer) view.getTag();
                // Example: with row 2 selected, tapping row 4 checks its button, so
                // selectedPosition becomes 4, the listener receives 4, and the redraw unchecks row
                // 2.
                if (((RadioButton) view).isChecked()) {
                    selectedPosition = position;
                }
                listener.onSelected(selectedPosition);
                // Without this redraw, the previously selected row would keep showing checked
                // until it was next rebound.
                notifyDataSetChanged();
            }
        });

        return view;

    }


    public interface SelectionListener {

        /**
         * Called with the position of the selected item.
         *
         * @param position the selected position
         */

        void onSelected(int position);
    }
}
