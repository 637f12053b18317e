/*
 * Backs the history list. Each top-level row is a ServerInfo key of the grouped map, and each
 * child row is one SpeedTestGroup stored under that key. Group positions index the key array built
 * in setData, and child positions index that key's list. In selection mode, child rows show
 * checkboxes; their changes update a shared selection list and are reported to the listener.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.SpeedTestHistory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.database.ServerInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class SpeedTestHistoryAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final OnSelectionChangedListener listener;
    private Map<ServerInfo, List<SpeedTestGroup>> testsByAircraft;
    /**
     * Keys copied in the map's iteration order. The array is null until setData, and getGroupCount
     * then reports zero groups, so no position-based lookup is requested.
     */
    private ServerInfo[] aircraftKeys;
    private Boolean selectionMode = false;
    /**
     * Returned by reference from getSelectedTests, so callers see later checkbox changes.
     * Membership checks use SpeedTestGroup equality on date and tail number.
     */
    private List<SpeedTestGroup> selectedTests = new ArrayList<>();

    public SpeedTestHistoryAdapter(Context context, OnSelectionChangedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public List<SpeedTestGroup> getSelectedTests() {
        return selectedTests;
    }

    public void setSelectionMode(Boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public void setData(Map<ServerInfo, List<SpeedTestGroup>> groupedResults) {
        this.testsByAircraft = groupedResults;
        aircraftKeys = groupedResults.keySet().toArray(new ServerInfo[groupedResults.size()]);

    }

    public void clearSelection() {
        selectedTests.clear();
    }

    /**
     * Returns null when the key maps to no list; getChildView renders that case as the no-records
     * row.
     */
    @Override
    public SpeedTestGroup getChild(int i, int i1) {
        List<SpeedTestGroup> tests = testsByAircraft.get(aircraftKeys[i]);
        return tests != null ? tests.get(i1) : null;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    /**
     * Inflates a new row on every call rather than reusing the supplied view. Each row therefore
     * starts with an unchecked checkbox and no listener.
     */
    @Override
    public View getChildView(int i, int i1, boolean isLastChild, View view, ViewGroup viewGroup) {
        View childView;
        SpeedTestGroup child = getChild(i, i1);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        childView = inflater.inflate(R.layout.speed_test_history_row, null);
        TextView noRecords = (TextView) childView.findViewById(R.id.no_records);
        if (child != null) {
            noRecords.setVisibility(View.GONE);
            final TextView speedTestDate = (TextView) childView.findViewById(R.id.speed_test_date);
            final TextView speedTestsNumber = (TextView) childView.findViewById(R.id.speed_tests_number);
            final CheckBox selectedCheckBox = (CheckBox) childView.findViewById(R.id.checkBox);
            selectedCheckBox.setTag(getChild(i, i1));

            // Sets the checked state before the listener is attached. Restoring the state
            // therefore does not fire the callback and add the group to the selection a second
            // time.
            if (selectionMode) {
                selectedCheckBox.setVisibility(View.VISIBLE);
                selectedCheckBox.setChecked(selectedTests.contains(child));
            } else {
                selectedCheckBox.setVisibility(View.GONE);
            }

            // Reads the group from the tag. Checking adds the group and unchecking removes one
            // equal entry; the whole list is then reported.
            selectedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    Object object = compoundButton.getTag();
                    if (object != null && object instanceof SpeedTestGroup) {
                        SpeedTestGroup speedTestResult = (SpeedTestGroup) object;
                        if (b) {
                            selectedTests.add(speedTestResult);
                        } else {
                            selectedTests.remove(speedTestResult);
                        }
                        listener.onSelectionChanged(selectedTests);
                    }
                }
            });

            speedTestDate.setText(child.getDate());
            speedTestsNumber.setText(child.getTests().size() + " tests performed");
        } else {
            noRecords.setVisibility(View.VISIBLE);
        }
        return childView;
    }

    /**
     * Reports one child for a key with a null list so that a single no-records row appears. For
     * example, a key mapped to null gives a count of 1, and getChild(i, 0) returns null.
     */
    @Override
    public int getChildrenCount(int i) {
        List<SpeedTestGroup> tests = testsByAircraft.get(aircraftKeys[i]);
        return tests != null ? tests.size() : 1;
    }

    @Override
    public ServerInfo getGroup(int i) {
        return aircraftKeys[i];
    }

    @Override
    public int getGroupCount() {
        return aircraftKeys != null ? aircraftKeys.length : 0;
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    /**
     * Reuses a supplied header view and only rebinds its texts. The host becomes the title, and
     * the IP and description are joined by a space.
     */
    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        View groupView;
        ServerInfo group = getGroup(i);
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            groupView = inflater.inflate(R.layout.speed_test_history_header, null);
        } else {
            groupView = view;
        }
        TextView speedTestTailName = (TextView) groupView.findViewById(R.id.speed_test_tail_name);
        TextView speedTestTailCompany = (TextView) groupView.findViewById(R.id.speed_test_tail_company);
        speedTestTailName.setText(group.getHost());
        speedTestTailCompany.setText(group.getIp() + " " + group.getDescription());
        return groupView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(List<SpeedTestGroup> speedTestResults);
    }
}
