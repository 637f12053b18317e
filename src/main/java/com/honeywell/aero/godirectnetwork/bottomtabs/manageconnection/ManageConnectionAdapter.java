/*
 * Shows a list of ManagedConnection items in a RecyclerView. Each row uses a regular or a
 * high-cost layout depending on the item's isSelected flag, and each has a details panel that can
 * be opened and closed. setItems supplies the data, getItemViewType and onCreateViewHolder pick
 * the layout, and ConnectionViewHolder.bind fills the header status text, icon and buttons; it
 * calls fillCell to fill the details panel only for the expanded row. Tapping a row toggles
 * expansion through two static position fields shared by every adapter instance, which the
 * constructor resets. Each button tap is reported to the ConnectionActionListener with an action
 * string, mostly the button's visible label.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.AircraftType;
import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ManagedConnection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ManageConnectionAdapter extends RecyclerView.Adapter<ManageConnectionAdapter.ConnectionViewHolder> {

    /**
     * Starts empty so the adapter reports zero rows before setItems is called; setItems may later
     * store null, which getItemCount also treats as zero rows.
     */
    private List<ManagedConnection> items = new ArrayList<>();
    private final Context context;
    private final ConnectionActionListener listener;
    /**
     * Captured in onAttachedToRecyclerView and used only to scroll to a newly expanded row in the
     * holder's click handler.
     */
    private RecyclerView recyclerView;
    /**
     * Adapter position of the row whose details are shown, or -1 for none. Being static, it is
     * shared by every instance of this adapter and outlives any single one.
     */
    private static int expandedPosition = -1;
    /**
     * Position expanded by the previous tap; a second tap on the same position is recognised by
     * equality with expandedPosition and collapses that row.
     */
    private static  int previouslyExpandedPosition = -1;
    /**
     * Receives every button action: the visible label for connect, more details, disconnect and
     * the timer button, and the literal "edit" for the edit button.
     */
    public interface ConnectionActionListener {
        void onAction(String action, ManagedConnection connection);
    }

    /**
     * Writes titles and values into a details panel. layoutId only selects which set of view ids
     * to look up inside the given view; nothing is inflated. Values show "---" unless the status
     * equals "Connected" ignoring case.
     */
    private void fillCell(View cell,int layoutId,ManagedConnection clientClass)
    {
        if(layoutId==R.layout.manage_connection_cell) {
            View cellSessionTime = cell.findViewById(R.id.session_time);
            View cellTotalDataDownloaded = cell.findViewById(R.id.total_data_downloaded);
            View cellTotalDataUploaded = cell.findViewById(R.id.total_data_uploaded);

            final TextView cellSesionTimeTitleText = (TextView) cellSessionTime.findViewById(R.id.connection_title);
            TextView cellSesionTimeValueText = (TextView) cellSessionTime.findViewById(R.id.connection_value);
            TextView cellDownDataTitleText = (TextView) cellTotalDataDownloaded.findViewById(R.id.connection_title);
            TextView cellDownDataValueText = (TextView) cellTotalDataDownloaded.findViewById(R.id.connection_value);
            TextView cellUpDataTitleText = (TextView) cellTotalDataUploaded.findViewById(R.id.connection_title);
            TextView cellUpDataValueText = (TextView) cellTotalDataUploaded.findViewById(R.id.connection_value);

            cellSesionTimeTitleText.setText(context.getString(R.string.session_time));
            cellDownDataTitleText.setText(context.getString(R.string.total_data_downloaded));
            cellUpDataTitleText.setText(context.getString(R.string.total_data_uploaded));

            // Case-insensitive here, while the switch in bind matches "Connected" exactly, so a
            // status such as "connected" fills these values but takes the default branch for the
            // header text.
            if (clientClass.getStatus().equalsIgnoreCase("Connected")) {
                cellSesionTimeValueText.setText(clientClass.getDurationText());
                cellDownDataValueText.setText(clientClass.getTotalDataDownloaded());
                cellUpDataValueText.setText(clientClass.getTotalDataUploaded());
            } else {
                cellSesionTimeValueText.setText("---");
                cellDownDataValueText.setText("---");
                cellUpDataValueText.setText("---");
            }
        }
        else if(layoutId==R.layout.high_cost_manage_connection_cell)
        {
            View cellSessionTime = cell.findViewById(R.id.session_time_highcost);
            View cellTimeRemaining=cell.findViewById(R.id.time_remaining_highcost);
            View cellTotalDataDownloaded = cell.findViewById(R.id.total_data_downloaded_highcost);
            View cellTotalDataUploaded = cell.findViewById(R.id.total_data_uploaded_highcost);
            final Button btnAddMoreTimer=cell.findViewById(R.id.add_more_time_highcost);
            TextView warningText=cell.findViewById(R.id.highcost_warning_text);

            final TextView cellSesionTimeTitleText = (TextView) cellSessionTime.findViewById(R.id.connection_title);
            final TextView cellSesionTimeValueText = (TextView) cellSessionTime.findViewById(R.id.connection_value);
            final TextView cellTimeRemainingTitleText = (TextView) cellTimeRemaining.findViewById(R.id.connection_title);
            final TextView cellTimeRemainingValueText = (TextView) cellTimeRemaining.findViewById(R.id.connection_value);
            TextView cellDownDataTitleText = (TextView) cellTotalDataDownloaded.findViewById(R.id.connection_title);
            TextView cellDownDataValueText = (TextView) cellTotalDataDownloaded.findViewById(R.id.connection_value);
            TextView cellUpDataTitleText = (TextView) cellTotalDataUploaded.findViewById(R.id.connection_title);
            TextView cellUpDataValueText = (TextView) cellTotalDataUploaded.findViewById(R.id.connection_value);

            warningText.setText(Html.fromHtml(context.getString(R.string.highcost_warning)));
            cellSesionTimeTitleText.setText(context.getString(R.string.session_time));
            cellTimeRemainingTitleText.setText(context.getString(R.string.time_remaining));
            cellDownDataTitleText.setText(context.getString(R.string.total_data_downloaded));
            cellUpDataTitleText.setText(context.getString(R.string.total_data_uploaded));

            // Hidden first so that a reused view bound to a disconnected item, or bound in R3
            // mode, does not keep the row and button visible from an earlier item.
            cellTimeRemaining.setVisibility(View.GONE);
            btnAddMoreTimer.setVisibility(View.GONE);

            if (clientClass.getStatus().equalsIgnoreCase("Connected")) {

                //Hide Time Remaining label when the connectivity mode is R3
                if(ConnectionManager.getVoipMode() != AircraftType.R3) {

                    cellTimeRemaining.setVisibility(View.VISIBLE);
                    btnAddMoreTimer.setVisibility(View.VISIBLE);
                    // A time remaining of "" or "---" means no timer, so the button offers
                    // add_timer and the value reads "Indefinitely"; any other text, e.g. "00:45",
                    // is shown as is and the button offers add_moretime.
                    if(!clientClass.getTimeRemaining().equals("")&&!clientClass.getTimeRemaining().equals("---"))
                    {
                        btnAddMoreTimer.setText(context.getString(R.string.add_moretime));
                        cellTimeRemainingValueText.setText(clientClass.getTimeRemaining());
                    }
                    else
                    {
                        btnAddMoreTimer.setText(context.getString(R.string.add_timer));
                        cellTimeRemainingValueText.setText("Indefinitely");
                    }
                    // The action sent is the button's current label, so the listener tells adding
                    // a timer from adding more time by comparing it with the same string
                    // resources.
                    btnAddMoreTimer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onAction(btnAddMoreTimer.getText().toString(), clientClass);
                        }
                    });

                }
                cellSesionTimeValueText.setText(clientClass.getDurationText());
                cellDownDataValueText.setText(clientClass.getTotalDataDownloaded());
                cellUpDataValueText.setText(clientClass.getTotalDataUploaded());
            } else {
                cellSesionTimeValueText.setText("---");
                cellTimeRemainingValueText.setText("---");
                cellDownDataValueText.setText("---");
                cellUpDataValueText.setText("---");
            }
        }
    }


    /**
     * Resets the shared static positions so a newly created adapter starts with every row
     * collapsed, whatever an earlier adapter left behind.
     */
    ManageConnectionAdapter(ConnectionActionListener actionListener,
                            Context context) {
        super();
        this.listener = actionListener;
        this.context=context;

        expandedPosition = -1;
        previouslyExpandedPosition = -1;
    }

    @Override
    public int getItemCount() {
            return items != null ? items.size() : 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(ConnectionViewHolder holder, int position) {
        // The position is passed along so bind can compare it with the static expandedPosition.
        holder.bind(items.get(position), position);
    }

    public void setItems(List<ManagedConnection> items) {
        // Stores a read-only view of the caller's list, or null as given. notifyDataSetChanged
        // then rebinds every row; the expanded position is left as it was.
        this.items = items != null ? Collections.unmodifiableList(items) : items;
        notifyDataSetChanged();
    }

    @Override
    public ManageConnectionAdapter.ConnectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // viewType is the layout id chosen in getItemViewType. Items where isSelected is true get
        // the high-cost layout, which uses its own view ids.
        if(viewType == R.layout.high_cost_manage_connection_cell)
        {
             view= LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.high_cost_manage_connection_cell, parent, false);
        }
        else
        {
        view= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.manage_connection_cell, parent, false);
        }
        return new ConnectionViewHolder(view);
    }
    // The view type is the layout id, so onCreateViewHolder can pick the layout per item
    @Override
    public int getItemViewType(int position)
    {
        return items.get(position).isSelected() ? R.layout.high_cost_manage_connection_cell : R.layout.manage_connection_cell;
    }

    /**
     * Holds one row. Header views are found once in the constructor, while the details panel and
     * its buttons are looked up again on each bind because their ids depend on the item's cost
     * type.
     */
    public class ConnectionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView connectionImage;
        private final TextView statusText;
        private final TextView nameText;
        private final ImageView dropdownImage;
        private View detailsView;
        private Button disconnectButton;
        private Button connectButton;
        private Button editButton;


        ConnectionViewHolder(View view) {
            super(view);
            // The whole row is the click target for expanding and collapsing its details.
            view.setOnClickListener(this);
            connectionImage = view.findViewById(R.id.manage_connection_image);
            statusText = view.findViewById(R.id.manage_connection_status);
            dropdownImage = view.findViewById(R.id.manage_connection_dropdown_image);
            nameText = view.findViewById(R.id.manage_connection_name);

        }

        void bind(ManagedConnection item, int position) {
            boolean isActive = false;

            if(item.isSelected())
            {
                // High-cost panels have no edit button, so editButton is never assigned here and
                // stays null in holders of that view type, which updateEditButton allows for.
                detailsView=itemView.findViewById(R.id.manage_connection_details_highcost);
                if(detailsView!=null) {
                    disconnectButton = detailsView.findViewById(R.id.dis_connect_highcost);
                    connectButton = detailsView.findViewById(R.id.connect_moredetails_highcost);
                }
            }
            else
            {
                detailsView = itemView.findViewById(R.id.manage_connection_details);
                if (detailsView != null) {
                    disconnectButton = detailsView.findViewById(R.id.dis_connect);
                    editButton = detailsView.findViewById(R.id.btn_mc_edit);
                    connectButton = detailsView.findViewById(R.id.connect_moredetails);
                }
            }

            // Only the row at expandedPosition is filled through fillCell; collapsed rows just get
            // the down chevron and a hidden panel.
            if(position == expandedPosition && detailsView != null) {

                    detailsView.setVisibility(View.VISIBLE);
                    dropdownImage.setImageResource(R.drawable.chevron_up);
                if(item.isSelected()) {
                    fillCell(detailsView, R.layout.high_cost_manage_connection_cell, item);
                }
                    else
                    {
                        fillCell(detailsView, R.layout.manage_connection_cell, item);
                    }

            } else if (detailsView != null) {
                dropdownImage.setImageResource(R.drawable.chevron_down);
                detailsView.setVisibility(View.GONE);

            }

            nameText.setText(item.getConnectionTitle());

            // Active means the item's id matches the connection reported active by the
            // model-package ConnectionManager, a different class from the config ConnectionManager
            // imported at the top.
            ManagedConnection activeConnection = com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ConnectionManager.getActiveConnection();
            if (activeConnection != null && item.getId().equals(activeConnection.getId())) {
                isActive = true;
            }
            updateEditButton(item);

            // Status strings are matched exactly and case-sensitively; anything other than
            // "Connected" or "Disconnected" is shown verbatim in orange with the disconnect
            // button.
            switch (item.getStatus()) {
                case "Connected":
                    if (item.isReachable()) {
                        statusText.setText(context.getString(isActive ? R.string.connected_internet_available : R.string.internet_available));
                        statusText.setTextColor(context.getResources().getColor(isActive ? R.color.honeywell_fleet_status_bar_en_route : R.color.honeywell_fleet_status_bar_on_ground));
                    } else {
                        statusText.setText(context.getString(isActive ? R.string.connected_internet_unavailable : R.string.internet_unavailable));
                        statusText.setTextColor(context.getResources().getColor(R.color.honeywell_fleet_status_bar_on_ground));
                    }

                    // For an enabled, busy item the text is recomputed with the item's own
                    // isActive() rather than the id match above. Both branches here end with the
                    // en-route colour when reachable and the on-ground colour otherwise, replacing
                    // the colour chosen just above.
                    if(item.isEnabled() && item.isBusy()){
                        if (!item.isReachable()) {
                            statusText.setText(context.getString(item.isActive() ? R.string.connected_internet_unavailable : R.string.internet_unavailable));
                            statusText.setTextColor(context.getResources().getColor(R.color.honeywell_fleet_status_bar_on_ground));
                        } else{
                            statusText.setText(context.getString(item.isActive() ? R.string.connected_internet_available : R.string.internet_available));
                            statusText.setTextColor(context.getResources().getColor(item.isReachable() ? R.color.honeywell_fleet_status_bar_en_route : R.color.honeywell_fleet_status_bar_on_ground));
                        }
                    }
                    else {
                        // Only high-cost items outside R3 mode get time text. Example: active by
                        // id with time remaining "00:45" gives connected_time_remaining followed
                        // by " 00:45"; "" or "---" gives connected_indefinitely.
                        if (item.isSelected()) {
                            if(ConnectionManager.getVoipMode() != AircraftType.R3) {
                                if (!item.getTimeRemaining().equals("") && !item.getTimeRemaining().equals("---"))
                                    statusText.setText(context.getString(isActive ?
                                            R.string.connected_time_remaining : R.string.available_time_remaining) + " " + item.getTimeRemaining());
                                else {
                                    statusText.setText(context.getString(isActive ?
                                            R.string.connected_indefinitely : R.string.available_indefinitely));
                                }
                            }
                        }
                        if (!item.isReachable()) {
                            statusText.setTextColor(context.getResources().getColor(R.color.honeywell_fleet_status_bar_on_ground));

                        } else {
                            statusText.setTextColor(context.getResources().getColor(item.isReachable() ? R.color.honeywell_fleet_status_bar_en_route : R.color.honeywell_fleet_status_bar_on_ground));
                        }
                    }

                        // Icon and buttons are set after the text, so they reflect the same item
                        // state.
                        updateStatusIcon(item, isActive);
                        showDisconnectButton(item);



                    break;
                case "Disconnected":
                    statusText.setText(context.getResources().getString(R.string.not_connected));
                    statusText.setTextColor(context.getResources().getColor(R.color.honeywell_gray_25));
                    updateStatusIcon(item, isActive);
                    showConnectButton(item);

                    break;
                default:
                    statusText.setText(item.getStatus());
                    statusText.setTextColor(context.getResources().getColor(R.color.honeywell_orange));
                    // updateStatusIcon, called next, sets the final icon for this case.
                    connectionImage.setImageDrawable(context.getResources().getDrawable(R.drawable.connectiongry));
                    updateStatusIcon(item, isActive);
                    showDisconnectButton(item);

                    break;
            }
        }

        /**
         * Enabled, busy, connected items get airflow_connected only when item.isActive() and
         * reachable, else airflow_disconnected. Otherwise low-cost items start grey and, when
         * connected, become connectiongrn if active by id and reachable, else connection.
         * High-cost items start grey and, when connected, use connectiongrn_highcost if active by
         * id or available_highcost, without checking reachability.
         */
        private void updateStatusIcon(ManagedConnection item, boolean isActive) {

                if (item.isEnabled() && item.isBusy() && item.getStatus().equalsIgnoreCase("connected")) {
                    if (item.isActive()&&item.isReachable()) {
                        connectionImage.setImageDrawable(context.getResources().getDrawable(R.drawable.airflow_connected));
                    } else
                        connectionImage.setImageDrawable(context.getResources().getDrawable(R.drawable.airflow_disconnected));

                } else {
                    if (!item.isSelected()) {
                        //Low-cost
                        connectionImage.setImageDrawable(context.getResources().getDrawable(R.drawable.connectiongry));
                        if (item.getStatus().equalsIgnoreCase("Connected")) {
                            connectionImage.setImageDrawable(context.getResources().getDrawable(
                                    isActive&&item.isReachable() ? R.drawable.connectiongrn : R.drawable.connection));
                        }
                    } else {
                        //High-cost
                        connectionImage.setImageDrawable(context.getResources().getDrawable(R.drawable.connectiongry_highcost));
                        if (item.getStatus().equalsIgnoreCase("Connected")) {
                            connectionImage.setImageDrawable(context.getResources().getDrawable(
                                    isActive ? R.drawable.connectiongrn_highcost : R.drawable.available_highcost));
                        }
                    }
                }
        }


        /**
         * Used for connected and unrecognised statuses: disconnect is shown, and the connect
         * button is relabelled as more details. It relies on bind having found both buttons in the
         * details panel. Action strings are localized labels, so the listener must compare against
         * the same resources.
         */
        private void showDisconnectButton(final ManagedConnection connection) {
            final String connectText = context.getString(R.string.more_details);
            final String disconnectText = context.getString(R.string.disconnect);
            disconnectButton.setVisibility(View.VISIBLE);
            disconnectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAction(disconnectText, connection);
                }
            });
            connectButton.setText(connectText);
            connectButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                listener.onAction(connectText, connection);
            }
        });
        }

        /**
         * For disconnected items: disconnect is hidden, and the shared button becomes connect,
         * reporting its label as the action.
         */
        private void showConnectButton(final ManagedConnection connection) {
            final String connectText = context.getString(R.string.connect);
            disconnectButton.setVisibility(View.GONE);
            connectButton.setText(connectText);
            connectButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    listener.onAction(connectText, connection);
                }
            });
        }

        /**
         * Edit is offered only for service type "wlan", compared ignoring case; holders without an
         * edit button are left unchanged.
         */
        private void updateEditButton(ManagedConnection connection) {
            if(editButton != null && connection.getServiceType().equalsIgnoreCase("wlan")) {
                editButton.setVisibility(View.VISIBLE);
                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAction("edit", connection);
                    }
                });
            } else {
                if(editButton != null)
                editButton.setVisibility(View.GONE);
            }
        }

        /**
         * Toggles expansion. Starting with nothing expanded, tapping row 2 sets both positions to
         * 2, scrolls, and rebinds row 2 open. Tapping row 5 next rebinds row 2 closed and row 5
         * open. Tapping row 5 again matches the previous position and collapses it.
         */
        @Override
        public void onClick(View view) {
            ManageConnectionAdapter.expandedPosition = getAdapterPosition();

            final boolean isExpanded = ManageConnectionAdapter.expandedPosition== ManageConnectionAdapter.previouslyExpandedPosition;
            if (isExpanded) {
                // notifyItemChanged only schedules a rebind, so resetting both positions to -1
                // right after still takes effect before bind runs, and the row closes.
                ManageConnectionAdapter.this.notifyItemChanged(ManageConnectionAdapter.expandedPosition);
                ManageConnectionAdapter.expandedPosition=-1;
                ManageConnectionAdapter.previouslyExpandedPosition= -1;
            }
            else {
                // Skipped on the first expansion, while the previous position is still -1.
                if (ManageConnectionAdapter.previouslyExpandedPosition >= 0) {
                    ManageConnectionAdapter.this.notifyItemChanged(ManageConnectionAdapter.previouslyExpandedPosition);
                }

                ManageConnectionAdapter.previouslyExpandedPosition = ManageConnectionAdapter.expandedPosition;

                // Scrolls before the rebind so the newly opened row is brought into view; this
                // needs the adapter to be attached, since recyclerView is set only on attach.
                recyclerView.smoothScrollToPosition(ManageConnectionAdapter.expandedPosition);
                ManageConnectionAdapter.this.notifyItemChanged(ManageConnectionAdapter.expandedPosition);
            }

        }
    }
}
