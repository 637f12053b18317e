/*
 * Shows a single-choice list in a dialog and reports the choice only when the confirm button is
 * pressed. RadioListAdapter calls onSelected as rows are tapped, and that only updates
 * selectedIndex. The confirm button then hands that index to the selection listener, and the
 * cancel button calls the cancel listener. Either button closes the dialog. Listeners are read at
 * click time, so they may be set any time before a click.
 */
package com.honeywell.aero.godirectnetwork.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.AircraftType;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.IpMode;

import java.util.Collections;
import java.util.List;

/**
 * Dialog with a single-choice list (layout custom_dialog_with_list).
 */
public class ListChoiceDialog extends Dialog implements
        View.OnClickListener, RadioListAdapter.SelectionListener {
    private final List<String> items;
    private final Dialog self;
    private final int initialSelection;
    private final Context context;
    private int selectedIndex;
    private ListView listView;
    private Button addTimeButton;
    private Button cancelButton;
    private RadioListAdapter adapter;
    private DialogInterface.OnClickListener cancelListener;
    private RadioListAdapter.SelectionListener selectionListener;

    public ListChoiceDialog(Context context, List<String> items, int initialSelection) {
        super(context);
        this.context = context;
        self = this;
        this.items = items != null ? Collections.unmodifiableList(items) : items;
        this.initialSelection = initialSelection;
        // Until a row is tapped, confirming reports initialSelection unchanged.
        this.selectedIndex = initialSelection;
    }

    @Override
    public void onSelected(int position) {
        selectedIndex = position;
    }

    public void setCancelListener(DialogInterface.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setSelectionListener(RadioListAdapter.SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void onClick(final View view) {
        // Each case runs its listener first; the shared dismiss below then closes the dialog for
        // any clicked view, including ids that reach default.
        switch (view.getId()) {
            case R.id.dialog_Action_addtime:
                if (selectionListener != null) {
                    selectionListener.onSelected(selectedIndex);
                }
                break;

            case R.id.dialog_Action_cancel:
                if (cancelListener != null) {
                    // The dialog itself is passed as the source; this class reads nothing from the
                    // 0 given as which.
                    cancelListener.onClick(self, 0);
                }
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
        setContentView(R.layout.custom_dialog_with_list);
        // Back presses do not close the dialog, so the two buttons are the way out.
        setCancelable(false);
        listView = (ListView) findViewById(R.id.listView_customdialog);
        adapter = new RadioListAdapter(context, items, this, initialSelection);
        listView.setAdapter(adapter);
        addTimeButton = (Button) findViewById(R.id.dialog_Action_addtime);

        // The label depends on two modes. AVIOIP with R3 gives "OK", AVIOIP with any other type
        // keeps the layout's text, and any mode other than AVIOIP gives "Add Time".
        if (ConnectionManager.router.getVoipMode() == IpMode.AVIOIP) {
            if (ConnectionManager.getVoipMode() == AircraftType.R3) {
                addTimeButton.setText("OK");
            }
        } else {
            addTimeButton.setText("Add Time");
        }

        cancelButton = (Button) findViewById(R.id.dialog_Action_cancel);
        addTimeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

}
