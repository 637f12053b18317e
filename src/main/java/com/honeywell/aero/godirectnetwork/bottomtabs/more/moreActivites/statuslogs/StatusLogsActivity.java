/*
 * Lists the aircraft entries of the current network and lets the user open one entry's log, or
 * select several to email or delete their logs. Entries come from AddAircraftViewModel.search,
 * which is observed as LiveData and pushed into a StatusLogsAdapter. The adapter reports back
 * through LogActionListener: selection changes enable or disable the share and delete buttons, and
 * tapping an entry opens StatusLogsViewActivity. The select button toggles selection mode and
 * shows or collapses a footer view. Emailing goes through AppLogEmailTask, and deleting goes
 * through AppLogRepository after a confirmation dialog.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.statuslogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.addaircraft.viewmodel.AddAircraftViewModel;
import com.honeywell.aero.godirectnetwork.bottomtabs.BaseNetworkActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.NetworkNameHolder;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.statuslogs.d.AppLogRepository;
import com.honeywell.aero.godirectnetwork.database.ServerInfo;
import com.honeywell.aero.godirectnetwork.util.MessageDialog;

import java.util.List;

public class StatusLogsActivity extends BaseNetworkActivity implements
        StatusLogsAdapter.LogActionListener {

    private StatusLogsAdapter adapter;
    private ImageButton shareButton, deleteButton;
    private TextView noLogText;

    /**
     * Called by the adapter; enabled state and icon are switched together so the buttons look
     * exactly as usable as they are.
     */
    @Override
    public void onSelectionChanged(Boolean enabled) {
        if (enabled) {
            shareButton.setEnabled(true);
            deleteButton.setEnabled(true);
            shareButton.setImageResource(R.drawable.email);
            deleteButton.setImageResource(R.drawable.trash);
        } else {
            shareButton.setEnabled(false);
            deleteButton.setEnabled(false);
            shareButton.setImageResource(R.drawable.emaildisabled);
            deleteButton.setImageResource(R.drawable.disabled_trash);
        }
    }

    /**
     * The extra keys must match the ones StatusLogsViewActivity reads for the tail name and update
     * text.
     */
    @Override
    public void onLogSelected(String tailName, String update) {

        Intent intent = new Intent(this, StatusLogsViewActivity.class);
        intent.putExtra("com.honeywell.aero.godirectnetwork.applogtailname", tailName);
        intent.putExtra("com.honeywell.aero.godirectnetwork.applogtailupdate", update);
        startActivity(intent);
    }

    /**
     * This screen does nothing when the Wi-Fi state changes or the network id changes.
     */
    @Override
    public void onWifiStateChanged(boolean isStarted) {

    }

    @Override
    public void onNetworkIdChanged() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_logs);

        final RecyclerView statuslog_recyclerView = (RecyclerView) findViewById(R.id.statuslogs_recyclerView);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_status_log);
        shareButton = (ImageButton) findViewById(R.id.imageShare);
        deleteButton = (ImageButton) findViewById(R.id.imageDelete);
        noLogText = findTextViewById(R.id.noLogTextView);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.status_log_text));
        trackScreen(getResources().getString(R.string.status_log_text));
        adapter = new StatusLogsAdapter(this);
        statuslog_recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        statuslog_recyclerView.setItemAnimator(new DefaultItemAnimator());
        statuslog_recyclerView.setAdapter(adapter);

        final Button selectButton = findButtonById(R.id.btnSelect_status_logs);
        final View view = findViewById(R.id.status_log_footer_view);
        // One LayoutParams object is shared by the select handler and the observer; each of them
        // changes its height and calls setLayoutParams again so the change takes effect.
        final ConstraintLayout.LayoutParams footerParams = (ConstraintLayout.LayoutParams) view.getLayoutParams();

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<ServerInfo> serverInfos = adapter.getLogs();
                // A tap does nothing when the list is empty; a null list still toggles the mode.
                if(serverInfos!=null && serverInfos.size()==0){
                    return;
                }

                Boolean showSelectionCheckBox;
                // The button's label is the mode state. If it reads the select text, selection
                // mode turns on and the label changes to cancel; otherwise selection mode turns
                // off.
                if (selectButton.getText()
                        .toString().equalsIgnoreCase(getResources().getString(R.string.select_text))) {

                    selectButton.setText(getResources().getString(R.string.cancel_text));
                    // The footer opens to a dimension resource height while selecting; the closed
                    // height is 1 rather than 0.
                    footerParams.height = (int) getResources().getDimension(R.dimen.statusLogs_graph_margin_right);
                    showSelectionCheckBox = true;
                } else {
                    selectButton.setText(getResources().getString(R.string.select_text));
                    footerParams.height = 1;
                    showSelectionCheckBox = false;
                }
                adapter.setSelectionMode(showSelectionCheckBox);
                // Clears the selection on every toggle, so both entering and leaving the mode
                // start with nothing selected.
                adapter.clearSelection();
                adapter.notifyDataSetChanged();

                view.setLayoutParams(footerParams);
            }
        });

        AddAircraftViewModel model = ViewModelProviders.of(this).get(AddAircraftViewModel.class);
        // The search key is the network name read once in onCreate; the observer runs again on
        // each change of the results while this activity is active.
        model.search(NetworkNameHolder.getNetworkName()).observe(this, new Observer<List<ServerInfo>>() {
            @Override
            public void onChanged(List<ServerInfo> serverInfos) {

                Log.d("List",serverInfos.toString());
                if(serverInfos.size()>0) {
                    noLogText.setVisibility(View.GONE);
                }else{
                    noLogText.setVisibility(View.VISIBLE);
                    selectButton.setText(getResources().getString(R.string.select_text));
                    footerParams.height = 1;
                    adapter.setSelectionMode(false);
                    view.setLayoutParams(footerParams);
                }

                // Runs for empty lists too, so the adapter always reflects the latest results.
                adapter.setLogs(serverInfos);

            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> selectedTails = adapter.getSelectedTails();
                if (selectedTails.size() > 0) {
                    String[] tails = new String[selectedTails.size()];
                    selectedTails.toArray(tails);
                    // A new task is needed for every tap, because an AsyncTask instance can be
                    // executed only once; each selected tail becomes one host lookup in the task.
                    new AppLogEmailTask(StatusLogsActivity.this).execute(tails);
                }
            }
        });

        deleteButton.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final MessageDialog dialog = new MessageDialog(StatusLogsActivity.this);
                dialog.setMessage("Are you sure you want to delete the status logs?");
                // Reads the selection when "Yes" is tapped, not when the dialog opens, and deletes
                // only when something is selected.
                dialog.setOkButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<String> selectedTails = adapter.getSelectedTails();
                        if (selectedTails.size() > 0) {
                            AppLogRepository.getInstance().deleteTailLogs(selectedTails);
                        }
                    }
                });
                dialog.setCancelButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialog.dismiss();
                    }

                });
                dialog.show();
            }
        }));
    }
}
