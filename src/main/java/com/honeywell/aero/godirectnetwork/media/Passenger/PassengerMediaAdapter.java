/*
 * Shows passenger media items as grid cells, each with a title in a gray text color and a fixed
 * image. The owning screen replaces the whole list through setItems. Tapping a cell opens
 * MediaLinksActivity when that item is selected. Otherwise it shows an alert built from the
 * no_media_services and no_media_service_alert strings.
 */
package com.honeywell.aero.godirectnetwork.media.Passenger;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.media.MediaItem;
import com.honeywell.aero.godirectnetwork.media.MediaLinksActivity;
import com.honeywell.aero.godirectnetwork.util.AlertNotifier;

import java.util.Collections;
import java.util.List;

public class PassengerMediaAdapter extends RecyclerView.Adapter<PassengerMediaAdapter.PassengerMediaViewHolder> {
    private final Context context;
    /**
     * Null until setItems is called, and null again if setItems is given null. getItemCount
     * reports zero rows in both cases.
     */
    private List<MediaItem> mediaItems;

    class PassengerMediaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView imageView;
        private final TextView titleView;

        PassengerMediaViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.option_title);
            this.imageView = (ImageView) view.findViewById(R.id.more_option_image);
            // The color does not depend on the item, so it is set once when the holder is created
            // rather than on every bind.
            this.titleView.setTextColor(ContextCompat.getColor(PassengerMediaAdapter.this.context, R.color.honeywell_gray_40));
            view.setOnClickListener(this);
        }

        void onBind(int i) {
        }

        @Override
        public void onClick(View view) {
            int f = getAdapterPosition();
            // The unboxed selected flag decides the outcome. A selected item opens the links
            // screen and returns before the alert.
            if (PassengerMediaAdapter.this.mediaItems.get(f).getSelected()) {
                Intent intent = new Intent(view.getContext(), MediaLinksActivity.class);
                view.getContext().startActivity(intent);
                return;
            }
            Context mContext = PassengerMediaAdapter.this.context;
            AlertNotifier.showDialog(mContext.getString(R.string.no_media_services), PassengerMediaAdapter.this.context.getString(R.string.no_media_service_alert), PassengerMediaAdapter.this.context);
        }
    }

    PassengerMediaAdapter(Context context2) {
        this.context = context2;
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
    public void onBindViewHolder(PassengerMediaViewHolder viewHolder, int i) {
        viewHolder.onBind(i);
        MediaItem mediaItem = this.mediaItems.get(i);
        viewHolder.titleView.setText(mediaItem.getName());
        viewHolder.imageView.setImageResource(R.drawable.passenger_media);
    }

    public void setItems(List<MediaItem> services) {
        // The list is not copied. The read-only wrapper is a view of the caller's list, so later
        // changes to that list show through, and a null argument is stored as null.
        this.mediaItems = services != null ? Collections.unmodifiableList(services) : services;
        notifyDataSetChanged();
    }

    @Override
    public PassengerMediaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new PassengerMediaViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.more_option_cell, viewGroup, false));
    }

    @Override
    public int getItemViewType(int i) {
        // The position doubles as the view type, so each row gets its own type and holders are
        // only reused for the same position.
        return i;
    }
}
