/*
 * Fills a RecyclerView with one card per aircraft and picks an en-route or on-ground card layout
 * from each aircraft's status label. The label goes through FlightStatus.fromLabel in
 * getItemViewType, and that ordinal becomes the view type. onCreateViewHolder turns the view type
 * back into a FlightStatus to choose the layout and holder, and onBindViewHolder looks the status
 * up again to get the colors. Each holder's bind fills the card's text, paints its status bars
 * through statusColor, and routes clicks to the FleetActionListener. A card click also scrolls the
 * attached RecyclerView to that card. Nothing shows until setFlights supplies a list, and each
 * call replaces the whole list.
 */
package com.honeywell.aero.godirectnetwork.fleetscreen;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.Aircraft;

import java.util.Collections;
import java.util.List;

class FleetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Receives every click from the cards: details, flight path and the card itself.
     */
    private final FleetActionListener listener;
    /**
     * Used to look up colors and strings while binding.
     */
    private final Context context;
    /**
     * Null until setFlights gives it a non-null list; while it is null the adapter reports no
     * items.
     */
    private List<Aircraft> flights;
    /**
     * Set only once the adapter is attached. Card clicks use it to scroll the clicked card into
     * view.
     */
    private RecyclerView recyclerView;

    public FleetAdapter(FleetActionListener listener, Context contectValue) {
        this.context = contectValue;
        this.listener = listener;
    }

    /**
     * Maps each of the four statuses to a color resource, so the status text and both status bars
     * on a card share one color. A status outside these cases falls through to 0, which as an ARGB
     * int is fully transparent.
     */
    private int statusColor(FlightStatus status) {
        switch (status) {
            case En_Route: {
                return ContextCompat.getColor(context, R.color.honeywell_fleet_status_bar_en_route);
            }
            case On_Ground: {
                return ContextCompat.getColor(context, R.color.honeywell_fleet_status_bar_on_ground);
            }
            case On_Ground_Off: {
                return ContextCompat.getColor(context, R.color.honeywell_fleet_status_bar_on_ground_off);
            }
            // Cards with no data are drawn in black instead of a status-specific color.
            case No_Data: {
                return ContextCompat.getColor(context, R.color.honeywell_black);
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        if (flights != null) {
            return flights.size();
        } else
            return 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    public void setFlights(List<Aircraft> source) {
        // The list is wrapped in a read-only view rather than copied, so the adapter cannot change
        // it but later changes made by the caller still show through. A null source stays null,
        // which counts as an empty list.
        flights = source != null ? Collections.unmodifiableList(source) : source;
        // The whole list is rebound on each call, with no per-item diffing.
        notifyDataSetChanged();
    }

    // The view type is the ordinal of the aircraft's status, so a recycled card keeps a layout
    // that fits its new aircraft.
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reverses the ordinal from getItemViewType. Both sides read the same enum order, so
        // reordering the constants keeps them consistent.
        FlightStatus status = FlightStatus.values()[viewType];
        switch (status) {
            case En_Route: {
                View airportCellView = LayoutInflater.from(parent.getContext()).inflate(R.layout.map_en_route, parent, false);
                return new EnRouteFlightHolder(airportCellView);
            }
            case On_Ground: {
                View airportCellView = LayoutInflater.from(parent.getContext()).inflate(R.layout.map_on_ground, parent, false);
                return new GroundFlightHolder(airportCellView);
            }
            // On_Ground_Off and No_Data reuse the on-ground layout and holder. For example, a
            // "Parked" aircraft has view type 2 and gets map_on_ground.
            default: {
                View airportCellView = LayoutInflater.from(parent.getContext()).inflate(R.layout.map_on_ground, parent, false);
                return new GroundFlightHolder(airportCellView);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each aircraft's status is expected to match a FlightStatus label, ignoring case.
        FlightStatus status = FlightStatus.fromLabel(flights.get(position).getStatus());
        // Only En_Route view types produce an EnRouteFlightHolder, so every other holder is
        // treated as a ground card.
        if (holder instanceof EnRouteFlightHolder) {
            ((EnRouteFlightHolder) holder).bind(flights.get(position), status, position);
        } else
            ((GroundFlightHolder) holder).bind(flights.get(position), status, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Matching ignores case, so "arrived" and "Arrived" both give On_Ground, which is ordinal
        // 1.
        return FlightStatus.fromLabel(flights.get(position).getStatus()).ordinal();
    }

    /**
     * onPositionClicked receives the position passed at bind time, onFlightClicked the whole
     * aircraft, and onDetailsClicked its tail number.
     */
    public interface FleetActionListener {
        void onPositionClicked(int position);
        void onFlightClicked(Aircraft aircraft);
        void onDetailsClicked(String item);
    }

    /**
     * Inner class, so bind can use the adapter's context, listener, recyclerView and statusColor.
     */
    class GroundFlightHolder extends RecyclerView.ViewHolder {
        private final TextView statusText;
        private final TextView aircraftLabel;
        private final TextView aircraftType;
        private final View statusBar;
        private final View groundStatusBar;

        /**
         * The arrival and service rows contain children with the same ids, so those children are
         * found inside each row rather than from itemView.
         */
        private final View arrivalRow;
        private final View serviceRow;
        private final TextView arrivalDateText;
        private final TextView jetConnexText;
        private final TextView serviceTimeText;
        private final TextView serviceJetConnexText;
        private final TextView losAngelesLabel;
        private final Button detailsButton;
        private final Button flightPathButton;

        private GroundFlightHolder(View itemView) {
            super(itemView);
            statusText = itemView.findViewById(R.id.carousel_status_text);
            aircraftLabel = itemView.findViewById(R.id.carousel_list_aircraft_label);
            aircraftType = itemView.findViewById(R.id.carousel_list_aircraft_type);
            groundStatusBar = itemView.findViewById(R.id.carousel_on_ground_statusview_list);
            statusBar = itemView.findViewById(R.id.carousel_list_statusview_list);
            arrivalRow = itemView.findViewById(R.id.carousel_onground_arrival);
            serviceRow = itemView.findViewById(R.id.carousel_onground_service);
            losAngelesLabel = itemView.findViewById(R.id.carousel_los_angeles_label);
            arrivalDateText = arrivalRow.findViewById(R.id.carousel_row_service_text);
            jetConnexText = arrivalRow.findViewById(R.id.carousel_row_jet_connex_text);
            serviceTimeText = serviceRow.findViewById(R.id.carousel_row_service_text);
            serviceJetConnexText = serviceRow.findViewById(R.id.carousel_row_jet_connex_text);
            detailsButton = itemView.findViewById(R.id.btn_carousel_viewDetails);
            // The button caption is set here in code instead of coming from the layout.
            detailsButton.setText("Details");
            flightPathButton = itemView.findViewById(R.id.btn_carousel_flight_path);

        }

        /**
         * The row titles come from string resources, while the values in the rows come from the
         * aircraft. The listeners are set again on every bind so that a recycled card reports its
         * current aircraft and position, not the ones it showed first.
         */
        private void bind(Aircraft aircraft, FlightStatus status, int position) {
            int color = statusColor(status);
            aircraftLabel.setText(aircraft.getTailNumber());
            aircraftType.setText(aircraft.getGroupKey());
            statusText.setText(aircraft.getStatusLabel());
            statusText.setTextColor(color);
            groundStatusBar.setBackgroundColor(color);
            statusBar.setBackgroundColor(color);
            arrivalDateText.setText(context.getResources().getString(R.string.date_of_arrival));
            serviceTimeText.setText(context.getResources().getString(R.string.time_of_arrival));
            losAngelesLabel.setText(aircraft.getDepartureTime());
            jetConnexText.setText(aircraft.getFlightDate());
            serviceJetConnexText.setText(aircraft.getFlightTime());
            // TextUtils.isEmpty treats null as empty, so an aircraft with no altitude gets a
            // disabled flight-path button.
            flightPathButton.setEnabled(!TextUtils.isEmpty(aircraft.getAltitude()));
            detailsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDetailsClicked(aircraft.getTailNumber());
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onPositionClicked(position);
                    // Scrolling goes through the RecyclerView stored in onAttachedToRecyclerView.
                    recyclerView.smoothScrollToPosition(position);
                }
            });
            flightPathButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onFlightClicked(aircraft);
                }
            });

        }
    }


    /**
     * En-route card. Besides the fields the ground card shows, it has an ETA row with a connection
     * image.
     */
    class EnRouteFlightHolder extends RecyclerView.ViewHolder {
        private final TextView aircraftLabel;
        private final TextView aircraftType;
        private final View statusBar;
        private final View enRouteStatusBar;
        private final TextView phoenixLabel;
        private final TextView lasLabel;
        private final TextView phoenixLabelAlt;
        private final TextView lasVegasLabel;
        private final View serviceRow;
        private final View etaRow;
        private final TextView serviceText;
        private final TextView jetConnexText;
        private final TextView etaJetConnexText;
        private final ImageView statusImage;
        private final Button detailsButton;
        private final Button flightPathButton;
        private final TextView statusText;

        private EnRouteFlightHolder(View itemView) {
            super(itemView);
            aircraftLabel = itemView.findViewById(R.id.carousel_list_aircraft_label);
            statusText = itemView.findViewById(R.id.carousel_status_text);
            aircraftType = itemView.findViewById(R.id.carousel_list_aircraft_type);
            enRouteStatusBar = itemView.findViewById(R.id.carousel_en_route_statusview_list);
            statusBar = itemView.findViewById(R.id.carousel_list_statusview_list);
            phoenixLabel = itemView.findViewById(R.id.carousel_phx_label);
            lasLabel = itemView.findViewById(R.id.corousel_las_label);
            phoenixLabelAlt = itemView.findViewById(R.id.corousel_phonex_label);
            lasVegasLabel = itemView.findViewById(R.id.corousel_las_vegas);
            serviceRow = itemView.findViewById(R.id.carousel_en_service);
            etaRow = itemView.findViewById(R.id.carousel_en_eta);
            serviceText = serviceRow.findViewById(R.id.carousel_row_service_text);
            jetConnexText = serviceRow.findViewById(R.id.carousel_row_jet_connex_text);
            // The ETA row's value uses a fleet_row id, unlike the carousel_row ids used in the
            // service row.
            etaJetConnexText = etaRow.findViewById(R.id.fleet_row_jet_connex_text);
            statusImage = etaRow.findViewById(R.id.dom_network_status_image);
            detailsButton = itemView.findViewById(R.id.btn_carousel_viewDetails);
            detailsButton.setText("Details");
            flightPathButton = itemView.findViewById(R.id.btn_carousel_flight_path);
        }

        private void bind(Aircraft aircraft, FlightStatus status, int position) {
            int color = statusColor(status);
            aircraftLabel.setText(aircraft.getTailNumber());
            aircraftType.setText(aircraft.getGroupKey());
            statusText.setText(aircraft.getStatusLabel());
            statusText.setTextColor(color);
            enRouteStatusBar.setBackgroundColor(color);
            statusBar.setBackgroundColor(color);
            phoenixLabel.setText(aircraft.getStatusDetail());
            lasLabel.setText(aircraft.getAirline());
            phoenixLabelAlt.setText(aircraft.getEta());
            lasVegasLabel.setText(aircraft.getDepartureTime());
            serviceText.setText(context.getResources().getString(R.string.estimated_time_arrival));
            jetConnexText.setText(aircraft.getFlightTime());
            flightPathButton.setEnabled(!TextUtils.isEmpty(aircraft.getAltitude()));
            // The connection image appears only when the aircraft has a display name. Otherwise it
            // is hidden.
            if (aircraft.getDisplayName() != null) {
                statusImage.setVisibility(View.VISIBLE);
                // This compares the status to "Enroute" with case-sensitive equals, unlike the
                // case-insensitive fromLabel. For example, "enroute" gets the en-route layout but
                // still takes the not-available branch.
                if (aircraft.isNearby() && aircraft.getStatus().equals(FlightStatus.En_Route.getLabel())) {
                    etaJetConnexText.setText(aircraft.getConnectionStatus());
                    statusImage.setImageResource(R.drawable.text_connectionsucccesful);
                } else {
                    etaJetConnexText.setText(context.getResources().getString(R.string.not_available_str));
                    statusImage.setImageResource(R.drawable.text_connectionfailed);
                }
            } else
                statusImage.setVisibility(View.GONE);
            detailsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDetailsClicked(aircraft.getTailNumber());
                }
            });
            flightPathButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onFlightClicked(aircraft);
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onPositionClicked(position);
                    recyclerView.smoothScrollToPosition(position);
                }
            });
        }
    }

}
