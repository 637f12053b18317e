/*
 * Shows saved speed test results grouped by aircraft in an expandable list. The user can open one
 * group, or select several groups to email or delete. LoadHistoryTask loads the data, which is
 * then read from the SpeedTestHistoryManager singleton. That singleton also carries a tapped entry
 * over to SpeedTestResultsActivity. The adapter reports checkbox changes back through
 * onSelectionChanged, which keeps the share and delete buttons in step with the current selection.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.SpeedTestHistory;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.BaseNetworkActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.EmailResultsTask;
import com.honeywell.aero.godirectnetwork.database.JXSpeedTest;
import com.honeywell.aero.godirectnetwork.util.MessageDialog;

import java.util.ArrayList;
import java.util.List;

public class SpeedTestHistoryActivity extends BaseNetworkActivity implements SpeedTestHistoryAdapter.OnSelectionChangedListener {

    private ExpandableListView historyList;
    private SpeedTestHistoryAdapter adapter;
    private ImageButton shareButton;
    private ImageButton deleteButton;
    /**
     * Runs LoadHistoryTask and, once it completes, swaps in the manager's grouped results and
     * redraws the list. The indicator bounds are set in the callback, after layout has given the
     * list its size. For example, a list at x 0 with width 1080 gets an expand arrow between 880
     * and 1080.
     */
    private void loadHistory() {
        new LoadHistoryTask(new OnTaskCompleteListener() {
            @Override
            public void onComplete() {
                adapter.setData(SpeedTestHistoryManager.getInstance().getGroupedResults());
                adapter.notifyDataSetChanged();
                historyList.setIndicatorBounds(historyList.getRight() - 200, historyList.getWidth());
                hideProgress();
            }
        }).execute();
    }

    /**
     * Called by the adapter on each checkbox change and by this activity after clearing the
     * selection. A non-empty list enables both buttons with their normal icons; a null or empty
     * list disables them with the greyed icons.
     */
    @Override
    public void onSelectionChanged(List<SpeedTestGroup> speedTestResults) {
        if (speedTestResults != null && speedTestResults.size() > 0) {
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

    @Override
    public void onWifiStateChanged(boolean enabled) {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speed_test_history);

        Toolbar toolbar = findViewById(R.id.toolbar_status_log);
        shareButton = findViewById(R.id.imageShare);
        deleteButton = findViewById(R.id.imageDelete);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("History");

        historyList = (ExpandableListView) findViewById(R.id.speed_test_listView);
        adapter = new SpeedTestHistoryAdapter(this, this);
        historyList.setAdapter(adapter);

        historyList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Return false to perform default action (expand/collapse group view)
                return false;
            }
        });

        historyList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Group view expanded, invalidate adapter
                adapter.notifyDataSetChanged();
            }
        });

        historyList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {}
        });

        // Asks the manager to record the tapped group as the selected entry. The results screen
        // opens only if the manager accepts, and it reads that entry back in its onCreate.
        historyList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                boolean result = false;
                if (SpeedTestHistoryManager.getInstance().selectEntry(groupPosition, childPosition)) {
                    Intent goToResultsView = new Intent(SpeedTestHistoryActivity.this, SpeedTestResultsActivity.class);
                    startActivity(goToResultsView);
                }
                return result;
            }
        });

        // Hidden again by the completion callback in loadHistory.
        showProgressDialog();

        // The button's own text holds the mode. While it reads "Select" (ignoring case), a tap
        // enters selection mode; any other text makes the tap leave it.
        final Button selectButton = findButtonById(R.id.btnSelect_status_logs);
        final View footerView = findViewById(R.id.speed_test_footer_view);

        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectButton.getText().toString().equalsIgnoreCase("select")) {
                    selectButton.setText("Cancel");
                    // Entering the mode starts from an empty selection and reports it, so both
                    // footer buttons begin disabled. Leaving the mode keeps the selection list
                    // until the next entry clears it.
                    adapter.clearSelection();
                    onSelectionChanged(adapter.getSelectedTests());
                    footerView.setVisibility(View.VISIBLE);
                    adapter.setSelectionMode(true);
                } else {
                    selectButton.setText("Select");
                    footerView.setVisibility(View.GONE);
                    adapter.setSelectionMode(false);
                }
                // Redraws so rows show or hide their checkboxes for the new mode.
                adapter.notifyDataSetChanged();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flattens every selected group's tests into one array and hands it to
                // EmailResultsTask. The order is selection order, then each group's own order.
                // Nothing happens when no group is selected.
                List<SpeedTestGroup> results = adapter.getSelectedTests();
                if (results != null && results.size() > 0) {
                    List<JXSpeedTest> tests = new ArrayList<>();
                    for (SpeedTestGroup result : results) {
                        tests.addAll(result.getTests());
                    }
                    JXSpeedTest[] allResults = tests.toArray(new JXSpeedTest[tests.size()]);
                    new EmailResultsTask(SpeedTestHistoryActivity.this).execute(allResults);
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageDialog dialog = new MessageDialog(SpeedTestHistoryActivity.this);
                dialog.setMessage("Are you sure you want to delete the result history?");
                // Only on "Yes" are the selected groups' tests passed to SaveResultsTask. When
                // that task completes, the selection is cleared, the buttons are disabled and the
                // list is reloaded.
                dialog.setOkButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        List<SpeedTestGroup> results = adapter.getSelectedTests();
                        if (results != null && results.size() > 0) {
                            List<JXSpeedTest> tests = new ArrayList<>();
                            for (SpeedTestGroup result : results) {
                                tests.addAll(result.getTests());
                            }
                            JXSpeedTest[] allResults = tests.toArray(new JXSpeedTest[tests.size()]);
                            new SaveResultsTask(new OnTaskCompleteListener() {
                                @Override
                                public void onComplete() {
                                    adapter.clearSelection();
                                    onSelectionChanged(adapter.getSelectedTests());
                                    loadHistory();
                                }
                            }).execute(allResults);
                        }
                    }
                });
                dialog.setCancelButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
                // Not cancelable, so the dialog closes only through "Yes" or "No".
                dialog.setCancelable(false);
                dialog.show();
            }
        });

        loadHistory();
    }

    /**
     * Clears the entry chosen by a child tap, so returning from the results screen leaves no
     * earlier selection in the manager.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SpeedTestHistoryManager.getInstance().clearSelectedEntry();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Closes this screen when the network id changes.
     */
    @Override
    public void onNetworkIdChanged() {
        finish();
    }
}
