/*
 * Binds crew media items into a RecyclerView list whose cells show the item's name, an On/Off
 * subtitle and a Stop/Start button label, all taken from the item's selected flag. The owning
 * screen hands items in through setItems, which replaces the whole list and redraws every row.
 * Tapping a cell opens MediaLinksActivity when the item is selected and shows an alert otherwise.
 * Tapping a cell's button reports to the StatusCallback given to the constructor.
 */
package com.honeywell.aero.godirectnetwork.media.Crew;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.media.MediaItem;
import com.honeywell.aero.godirectnetwork.media.MediaLinksActivity;
import com.honeywell.aero.godirectnetwork.media.StatusCallback;
import com.honeywell.aero.godirectnetwork.util.AlertNotifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CrewMediaAdapter extends RecyclerView.Adapter<CrewMediaAdapter.CrewMediaViewHolder> {
    private final Context context;
    /**
     * Receives every start-button press. In CrewMediaServiceActivity this triggers a reload of
     * service info.
     */
    private final StatusCallback listener;
    /**
     * Null until setItems is first called. getItemCount treats null as zero rows.
     */
    private List<MediaItem> mediaItems;

    class CrewMediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView imageView;
        private final Button startButton;
        private final TextView subtitleView;
        private final TextView titleView;

        CrewMediaViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.crew_service_title);
            this.imageView = (ImageView) view.findViewById(R.id.crew_service_image);
            this.subtitleView = (TextView) view.findViewById(R.id.crew_service_sub_title);
            this.startButton = (Button) view.findViewById(R.id.crew_service_start);
            this.startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the fixed status "0" and false whatever the row, so the callback is
                    // not told which item's button was pressed.
                    CrewMediaAdapter.this.listener.onStatusChanged("0", false);
                }
            });
            view.setOnClickListener(this);
        }

        void onBind(int i) {
        }

        @Override
        public void onClick(View view) {
            // The holder's current adapter index indexes mediaItems directly.
            int f = getAdapterPosition();
            // getSelected returns a Boolean that is unboxed here. A selected item opens the links
            // screen and returns before reaching the alert.
            if (CrewMediaAdapter.this.mediaItems.get(f).getSelected()) {
                Intent intent = new Intent(view.getContext(), MediaLinksActivity.class);
                view.getContext().startActivity(intent);
                return;
            }
            Context mContext = CrewMediaAdapter.this.context;
            AlertNotifier.showDialog(mContext.getString(R.string.no_media_services), CrewMediaAdapter.this.context.getString(R.string.please_enable_media_services), CrewMediaAdapter.this.context);
        }
    }

    CrewMediaAdapter(Context context2, StatusCallback listener) {
        this.context = context2;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        List<MediaItem> items = this.mediaItems;
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public void onBindViewHolder(CrewMediaAdapter.CrewMediaViewHolder viewHolder, int i) {
        viewHolder.onBind(i);
        MediaItem mediaItem = this.mediaItems.get(i);
        viewHolder.titleView.setText(mediaItem.getName());
        // One flag drives both labels: true gives "On" and "Stop", false gives "Off" and "Start".
        viewHolder.subtitleView.setText(mediaItem.getSelected().booleanValue() ? "On" : "Off");
        viewHolder.startButton.setText(mediaItem.getSelected().booleanValue() ? "Stop" : "Start");
        viewHolder.imageView.setImageResource(R.drawable.passenger_media);
    }

    public void setItems(List<MediaItem> services) {
        List<MediaItem> items = new ArrayList<>(services);
        // The list is copied first, so later changes to the caller's list do not reach the
        // adapter. A non-empty copy is also wrapped read-only, while an empty one is kept as a
        // plain ArrayList. A null argument throws from the ArrayList copy constructor.
        this.mediaItems = items.size() > 0 ? Collections.unmodifiableList(items) : items;
        notifyDataSetChanged();
    }

    @Override
    public CrewMediaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CrewMediaViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.crew_media_service_cell, viewGroup, false));
    }

    @Override
    public int getItemViewType(int i) {
        // Returning the position as the view type gives every row its own type. RecyclerView then
        // only reuses a holder for the same position, and onCreateViewHolder inflates a fresh cell
        // for each new position.
        return i;
    }
}
