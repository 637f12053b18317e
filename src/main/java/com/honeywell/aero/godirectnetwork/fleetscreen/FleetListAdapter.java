/*
 * Binds a list of FleetRow items to a RecyclerView. "MainHeader" rows show a group label, and
 * "RowCell" rows show one aircraft that can expand into a detail section. Only one row is expanded
 * at a time: a tap records it in the static expandedPosition, and onBindViewHolder compares each
 * position with it to choose the chevron and show either the en-route or the on-ground section,
 * which bindExpandedRow then fills. getItemViewType returns the position, so onCreateViewHolder
 * uses the view type as an index into items. The expanded buttons store the aircraft in
 * FleetStore, forward the action to the FleetActionListener and collapse the row.
 */
package com.honeywell.aero.godirectnetwork.fleetscreen;

import android.content.Context;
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
import com.honeywell.aero.godirectnetwork.fleetscreen.data.FleetRow;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.FleetStore;

import java.util.List;

public class FleetListAdapter extends RecyclerView.Adapter<FleetListAdapter.FleetViewHolder> {
    /**
     * Both positions are static, so every adapter instance shares them. The constructor and
     * setItems reset them to -1, which means no row is expanded or selected.
     */
    private static int expandedPosition = -1;
    private static int selectedPosition = -1;
    private final FleetActionListener actionListener;
    private final Context context;
    private List<FleetRow> items;
    /**
     * Set only once the adapter is attached; onClick uses it to scroll to the tapped row.
     */
    private RecyclerView recyclerView;

    /**
     * A single holder type serves both header and aircraft rows, and the holder is the click
     * listener for the whole row view.
     */
    class FleetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        FleetViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        void bindPosition(int position) {
        }

        @Override
        public void onClick(View v) {
            FleetListAdapter.selectedPosition = getAdapterPosition();
            // Tapping the row that is already expanded collapses it. notifyItemChanged only
            // schedules a rebind, which runs after both positions are reset below, so the row
            // binds as collapsed.
            if (FleetListAdapter.expandedPosition == FleetListAdapter.selectedPosition) {
                FleetListAdapter.this.notifyItemChanged(FleetListAdapter.expandedPosition);
                FleetListAdapter.selectedPosition = -1;
                FleetListAdapter.expandedPosition = -1;
                return;
            }
            int notifyPosition;
            // Otherwise any previously expanded row is passed to notifyItemChanged before
            // expandedPosition moves to the tapped row. For example, tapping row 5 while row 2 is
            // open handles 2 and then 5.
            if (FleetListAdapter.expandedPosition >= 0) {
                notifyPosition = FleetListAdapter.expandedPosition;
                FleetListAdapter.this.notifyItemChanged(notifyPosition);
            }
            // The tapped row becomes the expanded one before it is scrolled into view and rebound.
            // A header row can be recorded here too, but onBindViewHolder draws no expansion for
            // it.
            FleetListAdapter.expandedPosition = FleetListAdapter.selectedPosition;
            FleetListAdapter.this.recyclerView.smoothScrollToPosition(FleetListAdapter.selectedPosition);
            notifyPosition = FleetListAdapter.selectedPosition;
            FleetListAdapter.this.notifyItemChanged(notifyPosition);
        }
    }

    /**
     * Resets the shared static positions so a new adapter starts with nothing expanded.
     */
    FleetListAdapter(int rowLayout, FleetActionListener actionListener, Context context) {
        this.actionListener = actionListener;
        this.context = context;
        selectedPosition = -1;
        expandedPosition = -1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Maps an aircraft's raw status text to a colour through FlightStatus.fromLabel. A status
     * outside the four listed cases yields 0, which as an ARGB colour int is fully transparent.
     */
    private int statusColor(String statusRaw) {
        FlightStatus status = FlightStatus.fromLabel(statusRaw);
        switch (status) {
            case En_Route:
                return ContextCompat.getColor(this.context, R.color.honeywell_fleet_status_bar_en_route);
            case No_Data:
                return ContextCompat.getColor(this.context, R.color.honeywell_black);
            case On_Ground:
                return ContextCompat.getColor(this.context, R.color.honeywell_fleet_status_bar_on_ground);
            case On_Ground_Off:
                return ContextCompat.getColor(this.context, R.color.honeywell_fleet_status_bar_on_ground_off);
            default:
                return 0;
        }
    }

    /**
     * Fills the expanded section for one aircraft. layoutRes picks the branch:
     * R.layout.fleet_en_route or R.layout.fleet_on_ground. Any other value fills only the status
     * colour and the buttons. Section lookups are null-checked, so a layout without a given
     * section just skips it.
     */
    private void bindExpandedRow(View expandedView, int layoutRes, final Aircraft aircraft, int position, ImageView routerImage) {
        String iamUserdetails = aircraft.getDisplayName();
        View statusBar = null;
        View serviceSection;
        Button viewDetails;
        Button viewMap;
        switch (layoutRes) {
            case R.layout.fleet_en_route:
                statusBar = expandedView.findViewById(R.id.fleet_en_route_statusview_list);
                TextView txtPHX = (TextView) expandedView.findViewById(R.id.phx_label);
                TextView txtLAS = (TextView) expandedView.findViewById(R.id.las_label);
                TextView txtPhonex = (TextView) expandedView.findViewById(R.id.phonex_label);
                TextView txtLASVegas = (TextView) expandedView.findViewById(R.id.las_vegas);
                serviceSection = expandedView.findViewById(R.id.fleet_en_service);
                View onEtaSection = expandedView.findViewById(R.id.fleet_en_eta);
                if (serviceSection != null) {
                    TextView textService = (TextView) serviceSection.findViewById(R.id.fleet_row_service_text);
                    TextView textServiceValue = (TextView) serviceSection.findViewById(R.id.fleet_row_jet_connex_text);
                    textService.setText(this.context.getResources().getString(R.string.estimated_time_arrival));
                    textServiceValue.setText(aircraft.getFlightTime());
                }
                if (onEtaSection != null) {
                    TextView textConnection = (TextView) onEtaSection.findViewById(R.id.fleet_row_jet_connex_text);
                    TextView textIamInformation = (TextView) onEtaSection.findViewById(R.id.last_received);
                    ImageView imgDomNetwork = (ImageView) onEtaSection.findViewById(R.id.dom_network_status_image);
                    // With a display name, the label reads the last_received string followed
                    // directly by the name (0 is View.VISIBLE). isNearby() then picks the
                    // aircraft's connection status and the success image, or the not-available
                    // string and the failure image. Without a name, both views are set to
                    // View.GONE (8).
                    if (iamUserdetails != null) {
                        int imgResource;
                        textIamInformation.setVisibility(0);
                        imgDomNetwork.setVisibility(0);
                        textIamInformation.setText(String.format("%s%s", new Object[]{this.context.getResources().getString(R.string.last_received), iamUserdetails}));
                        if (aircraft.isNearby()) {
                            textConnection.setText(aircraft.getConnectionStatus());
                            imgResource = R.drawable.text_connectionsucccesful;
                        } else {
                            textConnection.setText(this.context.getResources().getString(R.string.not_available_str));
                            imgResource = R.drawable.text_connectionfailed;
                        }
                        imgDomNetwork.setImageResource(imgResource);
                        routerImage.setImageResource(R.drawable.router_qos_gdr);
                    } else {
                        imgDomNetwork.setVisibility(8);
                        textIamInformation.setVisibility(8);
                    }
                }
                // txtLAS, txtPhonex and txtLASVegas are not checked on their own, so they are set
                // only when txtPHX exists and must then exist too.
                if (txtPHX != null) {
                    txtPHX.setText(aircraft.getStatusDetail());
                    txtLAS.setText(aircraft.getAirline());
                    txtPhonex.setText(aircraft.getEta());
                    txtLASVegas.setText(aircraft.getDepartureTime());
                    break;
                }
                break;
            case R.layout.fleet_on_ground:
                statusBar = expandedView.findViewById(R.id.fleet_on_ground_statusview_list);
                View arrivalSection = expandedView.findViewById(R.id.fleet_onground_arrival);
                serviceSection = expandedView.findViewById(R.id.fleet_onground_service);
                TextView textLosAnglesPHX = (TextView) expandedView.findViewById(R.id.los_angeles_label);
                if (arrivalSection != null) {
                    TextView serviceName = (TextView) arrivalSection.findViewById(R.id.fleet_row_service_text);
                    TextView serviceValue = (TextView) arrivalSection.findViewById(R.id.fleet_row_jet_connex_text);
                    serviceName.setText(this.context.getResources().getString(R.string.date_of_arrival));
                    serviceValue.setText(aircraft.getFlightDate());
                }
                if (serviceSection != null) {
                    TextView textServiceTime = (TextView) serviceSection.findViewById(R.id.fleet_row_service_text);
                    TextView textTimeValue = (TextView) serviceSection.findViewById(R.id.fleet_row_jet_connex_text);
                    textServiceTime.setText(this.context.getResources().getString(R.string.time_of_arrival));
                    textTimeValue.setText(aircraft.getFlightTime());
                }
                if (textLosAnglesPHX != null) {
                    textLosAnglesPHX.setText(aircraft.getDepartureTime());
                }
                // The on-ground branch always sets the router image, while the en-route branch
                // sets it only when there is a display name.
                routerImage.setImageResource(R.drawable.router_qos_gdr);
                break;
        }
        final String str = aircraft.getStatus();
        final String tailNumber = aircraft.getTailNumber();
        // The colour is computed once and applied to whichever status bar the chosen branch found.
        int statusColor = statusColor(str);
        if (statusBar != null) {
            statusBar.setBackgroundColor(statusColor);
        }
        View buttons = expandedView.findViewById(R.id.fleet_buttons);
        if (buttons != null) {
            viewDetails = (Button) buttons.findViewById(R.id.btn_fleet_viewDetails);
            viewMap = (Button) buttons.findViewById(R.id.btn_fleet_viewMap);
            // Each button carries the adapter position as its tag, and the listeners read it back
            // to report which row was acted on.
            viewDetails.setTag(Integer.valueOf(position));
            viewMap.setTag(Integer.valueOf(position));
            // The map button is disabled when the latitude equals the noData string or the
            // aircraft is inactive. Otherwise, a button left disabled by a recycled view is
            // re-enabled and given a fresh copy of the details button's background and text
            // colours, so both buttons look alike again.
            if (aircraft.getLatitude().equals(this.context.getResources().getString(R.string.noData)) || !aircraft.getActive()) {
                viewMap.setEnabled(false);
                viewMap.setBackgroundResource(R.drawable.grey_border_button);
                viewMap.setTextColor(this.context.getResources().getColor(R.color.honeywell_505050));
            } else if (!viewMap.isEnabled()) {
                viewMap.setEnabled(true);
                viewMap.setBackground(viewDetails.getBackground().getConstantState().newDrawable());
                viewMap.setTextColor(viewDetails.getTextColors());
            }
            // Each listener captures this aircraft and tail number and stores the aircraft in
            // FleetStore before notifying the listener. It then rebinds the selected row and
            // clears both positions, so the row is collapsed when the rebind runs.
            viewDetails.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    FleetStore.INSTANCE.setSelectedAircraft(aircraft);
                    FleetListAdapter.this.actionListener.onItemAction(((Integer) v.getTag()).intValue(), FleetListAdapter.this.context.getResources().getString(R.string.view_details_button), tailNumber);
                    FleetListAdapter.this.notifyItemChanged(FleetListAdapter.selectedPosition);
                    FleetListAdapter.selectedPosition = -1;
                    FleetListAdapter.expandedPosition = -1;
                }
            });
            viewMap.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    FleetStore.INSTANCE.setSelectedAircraft(aircraft);
                    // The map action is reported as the literal "Map", while the details action
                    // uses the view_details_button string resource.
                    FleetListAdapter.this.actionListener.onItemAction(((Integer) v.getTag()).intValue(), "Map", tailNumber);
                    FleetListAdapter.this.notifyItemChanged(FleetListAdapter.selectedPosition);
                    FleetListAdapter.selectedPosition = -1;
                    FleetListAdapter.expandedPosition = -1;
                }
            });
        }
    }

    /**
     * Replaces the whole list and clears the expanded and selected rows, because old positions
     * would point at different rows in the new list. notifyDataSetChanged then rebinds everything.
     */
    public void setItems(List<FleetRow> items) {
        this.items = items;
        selectedPosition = -1;
        expandedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public FleetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FleetViewHolder fleetViewHolder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rowView;
        // viewType is the position (see getItemViewType), so this reads that row to choose its
        // layout. Each position has its own view type, so a holder is reused only for the same
        // position.
        FleetRow fleetRow = this.items.get(viewType);
        String str = fleetRow.getRowType();
        // The row type is matched by hash first and then by equals. c starts at a value no case
        // below uses, so an unknown row type reaches the default and gets the en-route layout,
        // like a RowCell.
        char c = 65535;
        switch (str.hashCode()) {
            case -1244278212:
                if (str.equals("RowCell")) {
                    c = 1;
                    break;
                }
                break;
            case 2129117638:
                if (str.equals("MainHeader")) {
                    c = 0;
                    break;
                }
                break;
        }
        switch (c) {
            case 0:
                // Header rows get their label once, here at creation, and not in onBindViewHolder.
                // This holds because their holder is reused only for the same position.
                rowView = inflater.inflate(R.layout.fleet_group_header, parent, false);
                ((TextView) rowView.findViewById(R.id.fleet_header_label)).setText(fleetRow.getKey());
                fleetViewHolder = new FleetViewHolder(rowView);
                break;
            case 1:
                fleetViewHolder = new FleetViewHolder(inflater.inflate(R.layout.fleet_en_route, parent, false));
                break;
            default:
                rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fleet_en_route, parent, false);
                fleetViewHolder = new FleetViewHolder(rowView);
                break;
        }
        return fleetViewHolder;
    }

    @Override
    public void onBindViewHolder(FleetViewHolder holder, int position) {
        int expandedLayout;
        holder.bindPosition(position);
        FleetRow fleetRow = this.items.get(position);
        Aircraft aircraft = fleetRow.getAircraft();
        // Only RowCell rows are bound here; header rows keep the label set in onCreateViewHolder.
        if (fleetRow.getRowType().equals("RowCell")) {
            FlightStatus status = FlightStatus.fromLabel(aircraft.getStatus());
            View rowView = holder.itemView;
            TextView aircraftNumberView = (TextView) rowView.findViewById(R.id.fleet_list_aircraft_label);
            TextView aircraftTypeView = (TextView) rowView.findViewById(R.id.fleet_list_aircraft_type);
            TextView statusView = (TextView) rowView.findViewById(R.id.fleet_list_statusview_list);
            TextView statusLabelView = (TextView) rowView.findViewById(R.id.fleet_status_text);
            if (aircraftTypeView != null) {
                aircraftTypeView.setText(aircraft.getGroupKey());
            }
            if (aircraftNumberView != null) {
                aircraftNumberView.setText(aircraft.getTailNumber());
            }
            String statusRaw = aircraft.getStatus();
            ImageView arrowImage = (ImageView) rowView.findViewById(R.id.fleet_list_dropdown_image);
            ImageView flightAwareImage = (ImageView) rowView.findViewById(R.id.flight_aware_image);
            // Active aircraft get the FlightAware image made visible. The router image is visible
            // for in-flight aircraft and View.INVISIBLE (4) otherwise, so it keeps its space in
            // the row.
            if (aircraft.getActive()) {
                flightAwareImage.setImageResource(R.drawable.flight_aware);
                flightAwareImage.setVisibility(0);
            }
            ImageView routerImage = (ImageView) rowView.findViewById(R.id.router_qos_image);
            if (aircraft.getInFlight()) {
                routerImage.setImageResource(R.drawable.router_qos_gdr);
                routerImage.setVisibility(0);
            } else {
                routerImage.setVisibility(4);
            }
            int statusColor = statusColor(statusRaw);
            if (statusLabelView != null) {
                statusLabelView.setText(aircraft.getStatusLabel());
                statusLabelView.setTextColor(statusColor);
            }
            if (statusView != null) {
                statusView.setBackgroundColor(statusColor);
            }
            View enRouteSection = rowView.findViewById(R.id.fleet_en_route);
            View onGroundSection = rowView.findViewById(R.id.fleet_on_ground);
            // On an expanded row the chevron points up, and the status picks the section. En_Route
            // and No_Data show the en-route section; On_Ground and On_Ground_Off show the
            // on-ground one. The other section is set to View.GONE. Any other status returns
            // before either section is touched.
            if (position == expandedPosition) {
                arrowImage.setImageResource(R.drawable.chevron_up);
                View toShow = null;
                switch (status) {
                    case En_Route:
                    case No_Data:
                        expandedLayout = R.layout.fleet_en_route;
                        toShow = enRouteSection;
                        enRouteSection.setVisibility(0);
                        onGroundSection.setVisibility(8);
                        break;
                    case On_Ground:
                    case On_Ground_Off:
                        expandedLayout = R.layout.fleet_on_ground;
                        toShow = onGroundSection;
                        onGroundSection.setVisibility(0);
                        enRouteSection.setVisibility(8);
                        break;
                    default:
                        return;
                }
                // expandedLayout tells bindExpandedRow which set of views to look for inside the
                // shown section.
                bindExpandedRow(toShow, expandedLayout, aircraft, position, routerImage);
                return;
            }
            // Collapsed rows point the chevron down and hide both sections, which also clears any
            // expansion left on a recycled view.
            arrowImage.setImageResource(R.drawable.chevron_down);
            if (enRouteSection != null) {
                enRouteSection.setVisibility(8);
            }
            if (onGroundSection != null) {
                onGroundSection.setVisibility(8);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are created or bound before setItems.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, which lets onCreateViewHolder
        // look the row up by viewType.
        return position;
    }

    /**
     * Receives the row's position, an action name ("Map" or the view-details string) and the
     * aircraft's tail number.
     */
    public interface FleetActionListener {
        void onItemAction(int position, String action, String tailNumber);

    }
}
