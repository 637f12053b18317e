/*
 * Renders a list of MediaSection rows, each with a title and its own nested RecyclerView of links.
 * setSections replaces the row data and setSelectable changes a flag, and both trigger a full
 * rebind. Each bind builds a fresh layout manager and a fresh MediaOptionsAdapter from the
 * section's links, its type and the current flag. The section type chooses the styling: type 1
 * gets a gray background, type 3 lays links out in a grid, and every other type scrolls
 * horizontally.
 */
package com.honeywell.aero.godirectnetwork.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.R;

import java.util.List;

public class MediaCarouselAdapter extends RecyclerView.Adapter<MediaCarouselAdapter.CarouselViewHolder> {
    private final Context context;

    private List<MediaSection> sections;

    /**
     * Boxed flag, false by default, handed to every inner adapter when a row binds.
     */
    private Boolean selectable = false;

    MediaCarouselAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes every row its own view type, so RecyclerView never reuses a
        // holder built for one row at a different position.
        return position;
    }

    @Override
    public CarouselViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_list_carosuel, parent, false);
        return new CarouselViewHolder(view);
    }

    class CarouselViewHolder extends RecyclerView.ViewHolder {
        private final RecyclerView recyclerView;
        private final TextView titleView;

        CarouselViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textView_categories);
            recyclerView = itemView.findViewById(R.id.mediaCarouselRecycler);
        }

        /**
         * Recreates the layout manager and inner adapter on each call instead of updating them, so
         * the nested list picks up the latest section and selectable flag.
         */
        public void bind(MediaSection section) {
            // The transparent branch also clears a gray background left by an earlier bind of this
            // same holder.
            itemView.setBackgroundColor(section.getType() == 1 ?
                    context.getColor(R.color.honeywell_gray_d8) : context.getColor(R.color.transparent));
            // Type 3 sections are shown as a grid, all others as a horizontal list.
            LinearLayoutManager manager;
            if (section.getType() == 3) {
                int columns = context.getResources().getInteger(R.integer.media_item_columns);
                manager = new GridLayoutManager(context, columns);
            } else {
                manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            }
            recyclerView.setLayoutManager(manager);
            titleView.setText(section.getTitle());
            MediaOptionsAdapter adapter = new MediaOptionsAdapter(context, section.getMedia(), section.getType(), selectable);
            recyclerView.setAdapter(adapter);
            // Resets the nested list to its first item on every bind, so a scroll offset is not
            // kept across rebinds.
            recyclerView.scrollToPosition(0);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(CarouselViewHolder holder, int position) {
        holder.bind(sections.get(position));
    }

    @Override
    public int getItemCount() {
        // Before setSections is first called, sections is null and the list shows no rows.
        if (sections == null) return 0;
        return sections.size();
    }

    public void setSections(List<MediaSection> sections) {
        // Keeps the caller's list reference; later changes to that list show only after another
        // notify.
        this.sections = sections;
        notifyDataSetChanged();
    }

    public void setSelectable(Boolean selectable) {
        this.selectable = selectable;
        // A full notify makes every row rebind, which is how the new flag reaches the inner
        // adapters.
        notifyDataSetChanged();
    }
}
