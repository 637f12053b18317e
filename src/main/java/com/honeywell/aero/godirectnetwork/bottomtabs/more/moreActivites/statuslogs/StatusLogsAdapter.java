/*
 * Shows status log entries in a RecyclerView, split into groups under header rows: when the first
 * entry's host equals the current network name, that entry sits under a current-tail header and
 * the rest under an others header. getItemCount, getItemViewType and onBindViewHolder must agree
 * on where the headers sit. In selection mode, row checkboxes store their state by list index in
 * checkedStates, which setLogs resets and getSelectedTails reads back as host names. Checkbox
 * changes and row taps are reported through LogActionListener.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.statuslogs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.NetworkNameHolder;
import com.honeywell.aero.godirectnetwork.database.ServerInfo;
import com.honeywell.aero.godirectnetwork.util.MyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StatusLogsAdapter extends RecyclerView.Adapter<StatusLogsAdapter.LogViewHolder> {


    /**
     * Callbacks to the hosting screen: onSelectionChanged gets whether at least one row is checked
     * after any checkbox change, and onLogSelected gets a row's host and version text when the row
     * is tapped outside selection mode.
     */
    public interface LogActionListener {
        void onSelectionChanged(Boolean status);
        void onLogSelected(String tail, String date);
    }

    /**
     * Whether item rows show checkboxes; it is read only in onBindViewHolder, so a change shows
     * once rows are rebound.
     */
    private Boolean selectionMode = false;
    /**
     * True when the first log's host equals the current network name; it decides whether a second
     * header sits at position 2.
     */
    private Boolean hasCurrentTail = false;
    /**
     * Checked flag per index into logs; setLogs sets every index to false, so the lookup in
     * onBindViewHolder always finds a value.
     */
    private final Map<Integer, Boolean> checkedStates = new HashMap<>();
    private List<ServerInfo> logs = new ArrayList<>();
    private final LogActionListener listener;

    StatusLogsAdapter(LogActionListener listener) {
        this.listener = listener;
    }

    /**
     * Data rows plus one header per group: for example, 3 logs with the current tail first give 5
     * rows (header, log 0, header, logs 1 and 2), and without it they give 4 rows; an empty list
     * gives 0.
     */
    @Override
    public int getItemCount() {
        int itemCount = logs.size();
        if(hasCurrentTail == false && itemCount > 0) {
            itemCount++; // extra header for other tails
        }else if(itemCount == 1) {
            itemCount = 2; // header and the current tail only
        }else if(itemCount >= 2){ // includes current and other tail(s)
            itemCount += 2; // two headers
        }
        return itemCount;
    }

    @Override
    public void onBindViewHolder(LogViewHolder holder, int position) {
        // Header rows only have headerText looked up, so only that view is set; getItemViewType
        // returns 0 for these same positions.
        if(position == 0) { // first header

            holder.headerText.setText(hasCurrentTail ?
                    MyApplication.getInstance().getString(R.string.current_tail_text):
                    MyApplication.getInstance().getString(R.string.others_text));
        }else {
            if(hasCurrentTail && position == 2){ // for tails other than current

                holder.headerText.setText(MyApplication.getInstance().getString(R.string.others_text));
            }else{
                // Maps an adapter position to a list index, and position 1 is always index 0; for
                // example, position 4 maps to index 2 when there are two headers, and position 3
                // maps to index 2 when there is one.
                int dataIndex = 0;
                if(hasCurrentTail && position >= 3){
                    dataIndex = position - 2;
                }else if(!hasCurrentTail && position >= 2) {
                    dataIndex = position - 1;
                }
                ServerInfo log = logs.get(dataIndex);
                holder.titleText.setText(log.getHost());
                String lastUpdated = MyApplication.getInstance().getResources().getString(R.string.last_update_text,log.getVersion());
                holder.dateText.setText(lastUpdated);
                // The tag is set before setChecked because setChecked can fire the change
                // listener, which reads the tag to know which index to update.
                holder.checkBox.setTag(dataIndex);
                if (selectionMode) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.checkBox.setChecked(checkedStates.get(dataIndex));
                }else{
                    holder.checkBox.setVisibility(View.GONE);
                }

            }

        }
    }

    /**
     * Does not notify the adapter, so the caller must refresh the list for checkboxes to appear or
     * hide.
     */
    public void setSelectionMode(Boolean flag) {
        selectionMode = flag;
    }

    /**
     * The list must not be null; the header layout is recomputed and all checks are cleared before
     * the redraw.
     */
    public void setLogs(List<ServerInfo> logs) {
        hasCurrentTail = false;
        this.logs = logs;
        if (logs.size() > 0) {
            String currentTail = logs.get(0).getHost();
            if (currentTail.equals(NetworkNameHolder.getNetworkName())) {
                hasCurrentTail = true;
            }
        }
        this.checkedStates.clear();
        for(int i=0; i<logs.size(); ++i) {
            checkedStates.put(i, false);
        }
        notifyDataSetChanged();
    }


    /**
     * View type 0 inflates the header layout and type 1 the log row layout; the holder then looks
     * up only that layout's views.
     */
    @Override
    public StatusLogsAdapter.LogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // create a new view
        View v;
        if (viewType == 0) { // header
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.status_logs_header_cell, parent, false);
            LogViewHolder vh = new LogViewHolder(v, viewType);
            return vh;
        }else if (viewType == 1) { // item
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.status_logs_cell, parent, false);
            LogViewHolder vh = new LogViewHolder(v, viewType);
            return vh;
        }
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.status_logs_header_cell, parent, false);
            LogViewHolder vh = new LogViewHolder(v, viewType);
            return vh;

    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0 || (hasCurrentTail && position == 2)) {
            return 0;
        }
        return 1;
    }

    /**
     * An inner class, so its listeners write the adapter's checkedStates and read its logs and
     * listener; fields for the other view type stay null.
     */
    public class LogViewHolder extends RecyclerView.ViewHolder {

        private CheckBox checkBox;
        private TextView titleText;
        private TextView dateText;
        private TextView headerText;

        LogViewHolder(View view, int viewType) {
            super(view);
            if (viewType == 0) {
                headerText = (TextView) view.findViewById(R.id.statusLogsHeader);
            } else if (viewType == 1) {
                checkBox = (CheckBox) view.findViewById(R.id.checkBox);
                titleText = (TextView) view.findViewById(R.id.textView14);
                dateText = (TextView) view.findViewById(R.id.textView17);
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // The index comes from the tag rather than being fixed at creation,
                        // because a holder is reused for different rows.
                        int index = (int) checkBox.getTag();
                        checkedStates.put(index, b);
                        int numberOfSelections = getSelectedTails().size();
                        listener.onSelectionChanged(numberOfSelections > 0);
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A visible checkbox means selection mode, where a row tap does nothing.
                        if (checkBox.getVisibility() == View.GONE) {
                            int index = (int) checkBox.getTag();
                            ServerInfo serverInfo = logs.get(index);
                            listener.onLogSelected(serverInfo.getHost(), serverInfo.getVersion());
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns the host of each checked index in HashMap iteration order, not list order; the list
     * is empty when nothing is checked.
     */
    public List<String> getSelectedTails() {
        List<String> tails = new ArrayList<>();
        Iterator iterator = checkedStates.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry pair = (Map.Entry) iterator.next();
            Boolean status = (Boolean) pair.getValue();
            if (status) {
                int index = (int) pair.getKey();
                ServerInfo serverInfo = logs.get(index);
                tails.add(serverInfo.getHost());
            }
        }
        return tails;
    }

    public List<ServerInfo> getLogs() {
        if (logs != null) {
            return Collections.unmodifiableList(logs);
        }
        return logs;
    }

    /**
     * Sets every flag to false without redrawing; putting an existing key is not a structural
     * change, so writing the HashMap while iterating it does not throw.
     */
    public void clearSelection() {
        Iterator iterator = checkedStates.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry pair = (Map.Entry) iterator.next();
            checkedStates.put((int)pair.getKey(),false);
        }
    }
}
