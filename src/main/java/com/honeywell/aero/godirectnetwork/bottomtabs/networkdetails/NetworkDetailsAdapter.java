/*
 * Feeds a RecyclerView with DetailRow items and turns each row's kind string into one of six view
 * types. getItemViewType maps the kind to a type, onCreateViewHolder inflates the matching layout
 * and holder, and onBindViewHolder maps the kind again and fills that holder from the row's
 * ConnectionHistory. setItems replaces the whole list and redraws it; before any list is set, the
 * count comes from emptyCount. Service and history rows pick their icons, texts and colors from
 * the history's recency, timestamp and active link state.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.networkdetails;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.ConnectionHistory;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.FleetStatus;
import com.honeywell.aero.godirectnetwork.util.DateConverter;
import com.honeywell.aero.godirectnetwork.util.MyApplication;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class NetworkDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Number of rows reported while no list has been set; the fragment passes 0, so nothing is
     * bound before rows arrive.
     */
    private final int emptyCount;
    private final Context context;
    /**
     * Null until setItems receives a list, then held as an unmodifiable view of the caller's list.
     */
    private List<DetailRow> items;


    NetworkDetailsAdapter(int emptyCount, Context context) {
        this.emptyCount = emptyCount;
        this.context = context;

    }

    @Override
    public int getItemCount() {
        return items == null? emptyCount : items.size();
    }

    public void setItems(List<DetailRow> items) {
        // The unmodifiable wrapper stops the adapter from changing the list but still reflects
        // later changes the caller makes to it; null stays null and brings back the emptyCount
        // fallback. notifyDataSetChanged rebinds every row, since nothing tells which ones
        // changed.
        this.items = items == null? items : Collections.unmodifiableList(items);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The parent's context inflates the layouts and later starts the email chooser, so the
        // chooser opens from the context hosting the list.
        final Context parentContext = parent.getContext();
        final LayoutInflater inflater = LayoutInflater.from(parentContext);

        RecyclerView.ViewHolder holder = null;
        View view;
        // 0 is no data, 1 is a service cell, 2 is no service with an email button, 3 is a date
        // header, 4 is the history header and 5 is a history row. These must match getItemViewType.
        switch (viewType) {
            case 0:

                view = inflater.inflate(R.layout.dom_network_details_nodata_header, parent, false);


                holder = new PlainViewHolder(view);
                break;
            case 1:

                view = inflater.inflate(R.layout.dom_network_service_details, parent, false);

                holder = new ServiceViewHolder(view);
                break;
            case 2:

                view = inflater.inflate(R.layout.dom_network_details_no_service, parent, false);
                Button sendEmailButton = view.findViewById(R.id.dom_network_email_button);
                // The listener is set once per created holder rather than on each bind, because
                // the button sends the same message for every email row.
                sendEmailButton.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Subject and body come from string resources, and the chooser
                                // title reuses the body text.
                                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_EMAIL, "");
                                intent.putExtra(Intent.EXTRA_SUBJECT, parentContext.getString(R.string.no_data_available));
                                String message=parentContext.getString(R.string.please_notify_flight_crew_by_sending_a_datalink_email_message);
                                intent.putExtra(Intent.EXTRA_TEXT, message);
                                parentContext.startActivity(Intent.createChooser(intent, message));
                            }
                        }
                );
                holder = new PlainViewHolder(view);
                break;
            case 3:

                view = inflater.inflate(R.layout.dom_network_details_header, parent, false);
                holder = new HeaderViewHolder(view);
                break;
            case 4:

                view = inflater.inflate(R.layout.dom_network_connection_history_header, parent, false);
                holder = new PlainViewHolder(view);
                break;
            case 5:
                view = inflater.inflate(R.layout.dom_network_connection_history_cell, parent, false);
                holder = new RowViewHolder(view);
                break;
            default:
                view = null;
                holder = new PlainViewHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Reads items directly, so a list must be set whenever positions exist; with emptyCount 0
        // this holds, because no row is bound before setItems.
        final DetailRow row = items.get(position);
        // Null for rows built with create(title, kind); only service rows, row cells and date
        // headers not titled "Last Attempt" read it below, so those rows need a history.
        final ConnectionHistory history = row.getDetails();
        final String kind = row.getKind();

        // Stays -1 for an unknown kind, so no case below matches and the holder keeps whatever it
        // showed before. getItemViewType maps the same unknown kind to 0 instead.
        int itemViewType = -1;

        // Same kind-to-view-type mapping as in getItemViewType
        switch (kind) {
            case "ServiceDataHeader": {
                itemViewType = 4;
                break;
            }
            case "MainHeader": {
                itemViewType = 1;
                break;
            }
            case "DateHeader": {
                itemViewType = 3;
                break;
            }
            case "NoData": {
                itemViewType = 0;
                break;
            }
            case "RowCell": {
                itemViewType = 5;
                break;
            }
            case "EmailCell": {
                itemViewType = 2;
                break;
            }
        }

        // Kinds 0, 2 and 4 need no data. The other cases check the holder's class before casting
        // and bind nothing on a mismatch.
        switch (itemViewType) {
            case 0: {
                break;
            }
            case 1: {
                if(!(holder instanceof ServiceViewHolder)) {
                    return;
                }
                final ServiceViewHolder serviceViewHolder = (ServiceViewHolder)holder;
                // Starts from the no-data text, which stays only when the timestamp ends with the
                // no-data string; otherwise both branches below overwrite it.
                serviceViewHolder.statusValueView.setText(MyApplication.getInstance().getString(R.string.noData));
                // A timestamp ending with the no-data string means there is no connection time. In
                // that case the image, its visibility and the text color go back to the values
                // captured when the holder was built, undoing what an earlier bind left on a
                // recycled holder.
                if(!history.getTimestamp().endsWith(MyApplication.getInstance().getString(R.string.noData))) {
                    serviceViewHolder.statusImageView.setVisibility(View.VISIBLE);
                    // A recent history shows the success icon with the connection label in white;
                    // an older one shows the failed icon with the not-available text in red.
                    if(history.isRecent()) {
                        serviceViewHolder.statusImageView.setImageResource(R.drawable.text_connectionsucccesful);
                        serviceViewHolder.statusValueView.setText(history.getConnectionLabel());
                        serviceViewHolder.statusValueView.setTextColor(this.context.getResources().getColor(R.color.honeywell_rich_white));
                    } else {
                        serviceViewHolder.statusImageView.setImageResource(R.drawable.text_connectionfailed);
                        serviceViewHolder.statusValueView.setText(MyApplication.getInstance().getString(R.string.not_available_str));
                        serviceViewHolder.statusValueView.setTextColor(this.context.getResources().getColor(R.color.honeywell_medium_red));
                    }
                } else {
                    serviceViewHolder.statusImageView.setImageDrawable(serviceViewHolder.defaultStatusImage);
                    serviceViewHolder.statusImageView.setVisibility(serviceViewHolder.defaultStatusImageVisibility);
                    serviceViewHolder.statusValueView.setTextColor(serviceViewHolder.defaultStatusColors);
                }
                // Tests the title of the first item in the list, not this row. When the list
                // starts with a "Last Attempt" row, the time shows the current time from
                // DateConverter.formatUtcTime and the value shows dashes instead of the history's
                // time and status.
                if(items.get(0).getTitle().equals("Last Attempt")) {
                    serviceViewHolder.timeView.setText(DateConverter.formatUtcTime(new Date()));
                    serviceViewHolder.valueView.setText("---");
                } else {
                    serviceViewHolder.timeView.setText(history.getFormattedTime());
                    serviceViewHolder.valueView.setText(history.getDisplayStatus());
                }
                break;
            }
            case 2: {
                break;
            }
            case 3: {
                if(!(holder instanceof HeaderViewHolder)) {
                    return;
                }
                final HeaderViewHolder headerViewHolder = (HeaderViewHolder)holder;
                // An empty title hides the title view; the else branch sets it VISIBLE again,
                // because a recycled holder may have been hidden by an earlier bind.
                if(row.getTitle().equals("")){
                    headerViewHolder.titleView.setVisibility(View.GONE);
                }else{
                    headerViewHolder.titleView.setVisibility(View.VISIBLE);
                    headerViewHolder.titleView.setText(row.getTitle());
                }
                // A "Last Attempt" header shows today's date from DateConverter.formatShortDate
                // instead of reading the history, so such a row can have no history.
                if(row.getTitle().equals("Last Attempt")) {
                    headerViewHolder.dateView.setText(DateConverter.formatShortDate(new Date()));
                } else {
                    headerViewHolder.dateView.setText(history.getDisplayTime());
                }
                break;
            }
            case 4: {
                break;
            }
            case 5: {
                if(holder instanceof RowViewHolder) {
                    final RowViewHolder rowViewHolder = (RowViewHolder)holder;
                    rowViewHolder.timeView.setText(history.getFormattedTime());
                    rowViewHolder.serviceView.setText(history.getDisplayStatus());
                    rowViewHolder.statusView.setText(history.getConnectionLabel());
                    FleetStatus fs = history.getActiveLink();
                    // Categories and states are compared ignoring case. A link with category
                    // "Airflow" and state "CONNECTED" gets the airflow icon; a connected link of
                    // any other category gets the green icon; a null link or any other state gets
                    // the grey icon.
                    if(fs != null && fs.getCategory().equalsIgnoreCase("airflow") && fs.getConnectionState().equalsIgnoreCase("connected")) {
                        rowViewHolder.statusImageView.setImageResource(R.drawable.airflow_connected);
                    } else if(fs != null  && fs.getConnectionState().equalsIgnoreCase("connected")) {
                        rowViewHolder.statusImageView.setImageResource(R.drawable.connectiongrn);
                    } else {
                        rowViewHolder.statusImageView.setImageResource(R.drawable.connectiongry);
                    }
                }
                break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The kind must not be null, because a switch on a null String throws
        // NullPointerException; an unknown kind falls through to 0 and gets the no-data layout.
        final String kind = items.get(position).getKind();
        switch (kind) {
            case "ServiceDataHeader":
                return 4;
            case "MainHeader":
                return 1;
            case "DateHeader":
                return 3;
            case "NoData":
                return 0;
            case "RowCell":
                return 5;
            case "EmailCell":
                return 2;
        }
        return 0;
    }

    /**
     * Holds the service cell's views and records the status text colors, the status image and its
     * visibility as inflated, so a row without a connection time can restore them.
     */
    class ServiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView timeView;
        private TextView valueView;
        private TextView statusValueView;
        private ImageView statusImageView;
        private final ColorStateList defaultStatusColors;
        private final Drawable defaultStatusImage;
        private final int defaultStatusImageVisibility;

        ServiceViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.dom_network_service_time);
            valueView = itemView.findViewById(R.id.dom_network_service_value);
            statusValueView = itemView.findViewById(R.id.dom_network_status_value);
            statusImageView = itemView.findViewById(R.id.dom_network_status_image);
            defaultStatusColors = statusValueView.getTextColors();
            defaultStatusImage = statusImageView.getDrawable();
            defaultStatusImageVisibility = statusImageView.getVisibility();
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Serves the no-data, email and history-header layouts, which onBindViewHolder leaves as
     * inflated.
     */
    class PlainViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        PlainViewHolder(View itemView) {
            super(itemView);

        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Holds a date header's date view and its title view, which is hidden when the title is empty.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView dateView;
        private TextView titleView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            dateView = itemView.findViewById(R.id.dom_network_header_date);
            titleView = itemView.findViewById(R.id.dom_network_header_title);
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Holds one history row's time, service and status texts and the status icon chosen from the
     * active link.
     */
    class RowViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView timeView;
        private TextView serviceView;
        private TextView statusView;
        private ImageView statusImageView;

        RowViewHolder(View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.dom_network_connection_cell_time);
            serviceView = itemView.findViewById(R.id.dom_network_connection_cell_service);
            statusView = itemView.findViewById(R.id.dom_network_connection_cell_status);
            statusImageView = itemView.findViewById(R.id.dom_network_connection_cell_status_image);
        }

        @Override
        public void onClick(View view) {

        }
    }
}
