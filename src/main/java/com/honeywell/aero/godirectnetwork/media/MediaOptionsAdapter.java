/*
 * Binds a list of MediaLink items to cells that show an image, a title and a play button styled by
 * streaming status. Each cell also shows either a viewer count or a resolution, depending on
 * displayMode. Every tap on a cell, its play button or its close button goes to the hosting
 * Context when it implements StatusCallback. The call passes the link id and a flag computed from
 * showStreamButton and displayMode.
 */
package com.honeywell.aero.godirectnetwork.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.util.MyApplication;

import java.util.List;

public class MediaOptionsAdapter extends RecyclerView.Adapter<MediaOptionsAdapter.MediaOptionViewHolder> {

    private List<MediaLink> items;
    private final Context context;
    /**
     * Modes 1 and 4 show the connection count; other modes show the resolution. Mode 1 with
     * showStreamButton also makes taps request a stop.
     */
    private int displayMode;
    private boolean showStreamButton;

    MediaOptionsAdapter(Context context, List<MediaLink> items, int displayMode, boolean showStreamButton) {
        this.context = context;
        this.items = items;
        this.displayMode = displayMode;
        this.showStreamButton = showStreamButton;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows no cells.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    public class MediaOptionViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameLabel;
        private final TextView resolutionLabel;
        private final ImageButton playButton;
        private final ImageButton closeButton;
        private final TextView noViewLabel;
        private final NetworkImageView imageView;

        MediaOptionViewHolder(View itemView) {
            super(itemView);

            nameLabel = (TextView) itemView.findViewById(R.id.textViewName);
            resolutionLabel = (TextView) itemView.findViewById(R.id.textResolution);
            noViewLabel = (TextView) itemView.findViewById(R.id.textNoView);
            imageView = (NetworkImageView) itemView.findViewById(R.id.media_option_image);
            playButton = (ImageButton) itemView.findViewById(R.id.imageButtonPlay);
            closeButton = (ImageButton) itemView.findViewById(R.id.imageButtonClose);
        }

        /**
         * A Context that is not a StatusCallback makes taps do nothing.
         */
        private void dispatchSelection(MediaLink mediaLink) {
            if (context != null && context instanceof StatusCallback) {

                // True only in mode 1 with the stream button shown. MediaLinksActivity treats true
                // as a stop request, and false sends it down the play or start path.
                boolean isNotStream = showStreamButton && (displayMode == 1);

                ((StatusCallback) context).onStatusChanged(mediaLink.getId(), isNotStream);
            }
        }

        @SuppressLint("Range")
        public void bind(final MediaLink mediaLink) {

            // The image loads through the application's shared Volley ImageLoader.
            imageView.setImageUrl(mediaLink.getImageUrl(), MyApplication.getInstance().getImageLoader());

            nameLabel.setText(mediaLink.getTitle());

            // getStreaming() must be non-null here, since equals is called on it. "0" hides the
            // button, and "99" shows a blank darker gray button. Any other value shows a play icon
            // on a lighter gray.
            if (mediaLink.getStreaming().equals("0")) {
                playButton.setVisibility(View.GONE);
            } else if (mediaLink.getStreaming().equals("99")) {
                playButton.setVisibility(View.VISIBLE);
                playButton.setImageDrawable(null);
                playButton.setBackgroundColor(context.getColor(R.color.honeywell_gray_70_55));
            }else {
                playButton.setVisibility(View.VISIBLE);
                playButton.setImageDrawable(context.getDrawable(android.R.drawable.ic_media_play));
                playButton.setBackgroundColor(context.getColor(R.color.honeywell_gray_70_35));
            }

            if (displayMode == 1 || displayMode == 4) {
                noViewLabel.setVisibility(View.VISIBLE);
                resolutionLabel.setVisibility(View.GONE);
                String viewCount= mediaLink.getConnection();
                // The three leading spaces pad the count text inside its label.
                noViewLabel.setText("   " + viewCount);
                if (showStreamButton) {
                    // The close button appears only when showStreamButton is set.
                    closeButton.setVisibility(View.VISIBLE);
                }else {
                    closeButton.setVisibility(View.GONE);
                }

            } else {
                noViewLabel.setVisibility(View.GONE);
                resolutionLabel.setVisibility(View.VISIBLE);
                resolutionLabel.setText(mediaLink.getResolution());
            }

            // All three listeners make the same call. They are set again on every bind, so a
            // recycled cell always acts on the link it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchSelection(mediaLink);
                }
            });
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchSelection(mediaLink);
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchSelection(mediaLink);
                }
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerview) {
        super.onAttachedToRecyclerView(recyclerview);
    }

    @Override
    public void onBindViewHolder(MediaOptionViewHolder holder, int position) {
        // Binding relies on position being valid, which holds while getItemCount reflects the same
        // list.
        holder.bind(items.get(position));
    }

    @Override
    public MediaOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.media_options_cell, parent, false);
        return new MediaOptionViewHolder(itemView);
    }

}
