package com.honeywell.aero.godirectnetwork.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import com.honeywell.aero.godirectnetwork.R;

import java.util.Collections;
import java.util.List;

/**
 * Dialog with a list of buttons (layout custom_dialog_with_list_button).
 */
public class ButtonListDialog extends Dialog implements
        ButtonListAdapter.AdapterClickListener {

    private final List<String> items;
    private final Context context;
    private final ItemClickListener listener;
    private ListView listView;
    private ButtonListAdapter adapter;

    /**
     * Uses the Custom_Dialog style. A null list is kept as null.
     */
    public ButtonListDialog(Context context, List<String> items, ItemClickListener listener) {
        super(context, R.style.Custom_Dialog);
        this.context = context;
        this.items = items != null ? Collections.unmodifiableList(items) : items;
        this.listener = listener;
    }

    /**
     * The caller is notified before the dialog closes.
     */
    @Override
    public void onButtonClick(String item) {
        if (listener != null) {
            listener.onItemClick(item);
        }
        dismiss();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_with_list_button);
        // The window is set to full width and anchored at the bottom. Both calls need the content
        // view set first.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.BOTTOM);
        // With this set, a touch outside the window cancels the dialog.
        setCanceledOnTouchOutside(true);

        listView = (ListView) findViewById(R.id.listView_customdialogbtn);
        adapter = new ButtonListAdapter(context, items, this);
        listView.setAdapter(adapter);
    }
    /**
     * A DOWN that no list button consumed reports the empty string as the cancel signal and
     * dismisses. The event then still goes to Dialog's own handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the DOWN action is handled
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // let the listener know the selection was canceled
            listener.onItemClick("");

            // cancel the dialog
            this.dismiss();
        }
        // Pass all touch events on to the original handler
        return super.onTouchEvent(event);
    }

    public interface ItemClickListener {

        /**
         * Called with the clicked item, or an empty string when canceled.
         *
         * @param item the clicked item
         */

        void onItemClick(String item);
    }
}
