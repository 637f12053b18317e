/*
 * Binds a list of ServerInfo entries to swipeable rows, each showing the IP and description on one
 * line and the host on another. Tapping a row hands its entry to the listener's onSelect. Swiping
 * a row reveals a delete button that opens a dialog. That dialog calls onDelete only when the host
 * differs, ignoring case, from the network name held by NetworkNameHolder. The swipe listener
 * blocks row taps while a row opens so a swipe cannot also select, and setAircraftList swaps the
 * backing list and redraws every row.
 */
package com.honeywell.aero.godirectnetwork.addaircraft;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.NetworkNameHolder;
import com.honeywell.aero.godirectnetwork.database.ServerInfo;
import com.honeywell.aero.godirectnetwork.util.MessageDialog;

import java.util.Collections;
import java.util.List;

public class FleetListAdapter extends RecyclerSwipeAdapter<FleetListAdapter.FleetViewHolder>
{
    /**
     * Receives select and delete requests; the adapter itself never changes the list, so removals
     * show up only through a later setAircraftList.
     */
    private final AircraftActionListener listener;
    private List<ServerInfo> aircraftList;
    /**
     * Used only to resolve the error string in the delete dialog; the dialog itself is built on
     * the clicked view's root context.
     */
    private final Context context;

    public FleetListAdapter(List<ServerInfo> tcsAircraftList, Context context, AircraftActionListener listener)
    {
        this.listener = listener;
        // A non-empty list is wrapped in a read-only view, while an empty list is stored as
        // passed, so the size check only decides whether wrapping happens.
        this.aircraftList = tcsAircraftList.size() > 0 ? Collections.unmodifiableList(tcsAircraftList) : tcsAircraftList;
        this.context = context;
    }

    @Override
    public int getItemCount()
    {
        return aircraftList.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int position)
    {
        // The same id is returned for every position because all rows share one cell layout.
        return R.id.swipe;
    }

    @Override
    public void onBindViewHolder(final FleetViewHolder holder, final int position)
    {
        String ipAddress = aircraftList.get(position).getIp();
        holder.tailNameView.setText(ipAddress + " " + aircraftList.get(position).getDescription());
        holder.tailNumberView.setText(aircraftList.get(position).getHost());
        // LayDown mode keeps the delete button in place beneath the row while the row surface
        // slides over it.
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        holder.swipeLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Any confirmation before switching aircraft is left to the listener; the adapter
                // only reports the tapped entry.
                listener.onSelect(aircraftList.get(position));
            }
        });
        // while swiping, a tap on the row must not select the aircraft
        holder.swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener()
        {
            @Override
            public void onStartOpen(SwipeLayout swipeLayout)
            {
                // Taps stay disabled until onClose re-enables them, so a row left open cannot be
                // selected.
                holder.swipeLayout.setClickable(false);
            }

            @Override
            public void onHandRelease(SwipeLayout swipeLayout, float leftOffset, float topOffset)
            {

            }

            @Override
            public void onUpdate(SwipeLayout layout, int x, int y)
            {

            }

            @Override
            public void onOpen(SwipeLayout layout)
            {

            }

            @Override
            public void onStartClose(SwipeLayout layout)
            {

            }

            @Override
            public void onClose(SwipeLayout swipeLayout)
            {

                // Row taps come back 100 ms after this callback. onStartOpen is what disabled them.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        holder.swipeLayout.setClickable(true);
                    }
                }, 100);

            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The root view's context is used because the activity hands this adapter its
                // application context, and a dialog window needs one backed by an activity.
                MessageDialog messageDialog = new MessageDialog(v.getRootView().getContext());

                // The aircraft whose host matches the current network name is refused, e.g. host
                // "N123" against network "n123"; its only button closes the row without calling
                // onDelete.
                if (aircraftList.get(position).getHost().equalsIgnoreCase(NetworkNameHolder.getNetworkName()))
                {
                    messageDialog.setTitleText("Unable to Delete");
                    messageDialog.setMessage(context.getString(R.string.selected_tail_error, NetworkNameHolder.getNetworkName()));
                    messageDialog.setOkButton("Ok", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            holder.swipeLayout.close();
                        }
                    });

                }
                else
                {
                    // Any other host gets a Yes/No confirmation; Yes passes the entry to onDelete
                    // and leaves the row as it is.
                    messageDialog.setMessage("Are you sure you want to Delete the Aircraft " + aircraftList.get(position).getHost() + " and its status log data?");

                    messageDialog.setOkButton("Yes", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            listener.onDelete(aircraftList.get(position));
                        }
                    });

                    messageDialog.setCancelButton("No", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // No closes the swiped row; onClose then re-enables row taps after its
                            // delay.
                            holder.swipeLayout.close();
                        }
                    });

                }
                messageDialog.show();

            }
        });

        // Registers the row with the swipe library's item manager, which tracks which rows are
        // open as rows are rebound.
        mItemManger.bindView(holder.itemView, position);
    }

    public void setAircraftList(List<ServerInfo> tcsAircraftList)
    {
        // Same wrapping rule as the constructor; notifyDataSetChanged then rebinds every visible
        // row, as no finer change events are computed.
        this.aircraftList = tcsAircraftList.size() > 0 ? Collections.unmodifiableList(tcsAircraftList) : tcsAircraftList;
        notifyDataSetChanged();
    }

    @Override
    public FleetViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated against the parent for layout params but not attached, since RecyclerView
        // attaches rows itself.
        View fleetViewCell = LayoutInflater.from(parent.getContext()).inflate(R.layout.swipe_crew_fleet_view_cell, parent, false);
        return new FleetViewHolder(fleetViewCell);
    }

    /**
     * Holds the row's views, looked up once per inflated row; being a non-static inner class, each
     * holder also keeps a reference to its adapter.
     */
    public class FleetViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * This field initializer runs after super(itemView), so itemView is already set when the
         * lookup happens.
         */
        final SwipeLayout swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);

        private final TextView tailNumberView;
        private final TextView tailNameView;
        private final Button deleteButton;

        FleetViewHolder(View itemView)
        {
            super(itemView);

            tailNumberView = itemView.findViewById(R.id.fleet_tailnumber);
            tailNameView = itemView.findViewById(R.id.fleet_tailname);
            deleteButton = itemView.findViewById(R.id.delete_tail_button);
        }
    }
}
