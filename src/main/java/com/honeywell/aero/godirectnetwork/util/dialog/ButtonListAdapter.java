/*
 * Turns a list of strings into a ListView of buttons, each labelled with its string. A click on a
 * row's button passes that string to the AdapterClickListener given at construction. The ListView
 * recycles rows, so each call to getView rebinds the text, tag and click handler for the current
 * position.
 */
package com.honeywell.aero.godirectnetwork.util.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.honeywell.aero.godirectnetwork.R;

import java.util.Collections;
import java.util.List;

public class ButtonListAdapter extends BaseAdapter {

    private final List<String> items;
    private final LayoutInflater inflater;
    private final AdapterClickListener listener;

    public ButtonListAdapter(Context context, List<String> items, AdapterClickListener listener) {
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        // Wrapping makes writes through this field fail, though the caller can still change the
        // list underneath; a null list stays null.
        this.items = items != null ? Collections.unmodifiableList(items) : items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public String getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Equal strings give equal ids, so two rows with the same label share an id.
        return items.get(position).hashCode();
    }

    @SuppressLint("RestrictedApi")
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final View view;

        if (convertView == null) {
            view = inflater.inflate(R.layout.list_button_item, null);
        } else {
            view = convertView;
        }

        final Button button = (Button) view.findViewById(R.id.btn_listItem);
        final String text = getItem(position);
        button.setText(text);
        button.setTag(text);

        // A new listener is set on every bind, so a recycled button reports the text of its
        // current row rather than the row it was first built for.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener, clicks do nothing.
                if (listener != null) {
                    listener.onButtonClick(text);
                }
            }
        });

        return view;

    }


    public interface AdapterClickListener {

        /**
         * Called when the button of an item is clicked.
         *
         * @param item the text of the clicked item
         */

        void onButtonClick(String item);
    }
}
