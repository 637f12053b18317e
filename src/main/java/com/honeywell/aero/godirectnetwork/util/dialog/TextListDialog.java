/*
 * Shows a read-only list of strings in a dialog with a close button. A stock ArrayAdapter writes
 * each string into the dialog_title view of listitem_text_item. Back presses are disabled, so the
 * dialog closes only through onClick.
 */
package com.honeywell.aero.godirectnetwork.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.honeywell.aero.godirectnetwork.R;

import java.util.Collections;
import java.util.List;

/**
 * Dialog with a plain text list (layout custom_dialog_with_text_list).
 */
public class TextListDialog extends Dialog implements View.OnClickListener {
    private final List<String> items;
    private final Dialog self;
    private final Context context;
    private ListView listView;
    private Button closeButton;

    /**
     * A null list shows as an empty one.
     */
    public TextListDialog(Context context, List<String> items) {
        super(context);
        this.context = context;
        self = this;
        this.items = items != null ? Collections.unmodifiableList(items) : Collections.<String>emptyList();

    }

    @Override
    public void onClick(final View view) {
        // The close button's id is not a case here and falls to default. The shared dismiss below
        // still closes the dialog for any clicked view.
        switch (view.getId()) {
            case R.id.dialog_Action_addtime:
                self.dismiss();
                break;
            default:
                break;
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_with_text_list);
        setCancelable(false);
        listView = (ListView) findViewById(R.id.listView_customdialog);
        // The third argument names the TextView inside each row that receives the string, so the
        // row layout may hold other views too.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.listitem_text_item, R.id.dialog_title, items);
        listView.setAdapter(adapter);

        // This is the only view given this dialog as its click listener.
        closeButton = (Button) findViewById(R.id.dialog_Action_close);
        closeButton.setOnClickListener(this);
    }

}
