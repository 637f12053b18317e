/*
 * Binds the More tab's label strings to grid tiles and turns a tap on a tile into an activity
 * launch. Each label is matched to a MoreOption by text, and that option decides both the tile's
 * icon on bind and the destination screen on click. The options list is held as an unmodifiable
 * view and replaced as a whole through setOptions. The Flight Details tile is dimmed and made
 * non-clickable when FleetStore has no selected aircraft or the selected one is inactive.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.more;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.FragmentLaunchActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.FlightDetails;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.HONPDFView;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.SpeedTestActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.datausage.DataUsageActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.statuslogs.StatusLogsActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.subscription.SubscriptionActivity;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.Aircraft;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.FleetStore;
import com.honeywell.aero.godirectnetwork.media.MediaLinksActivity;
import com.honeywell.aero.godirectnetwork.onboarding.login.LoginOption;
import com.honeywell.aero.godirectnetwork.util.UserSession;

import java.util.Collections;
import java.util.List;

public class MoreOptionsAdapter extends RecyclerView.Adapter<MoreOptionsAdapter.OptionViewHolder> {
    /**
     * Unmodifiable view over the list the caller passed in; setOptions replaces it and triggers a
     * full rebind.
     */
    private List<String> options;

    @Override
    public int getItemCount() {
        return options.size();
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        holder.bindPosition(position);
        String optionName = options.get(position);
        holder.titleView.setText(optionName);
        int iconRes = 0;

        // Unknown labels fall back to the Tips & Tricks icon. Tapping such a tile does nothing,
        // because onClick returns when the lookup is null.
        MoreOption option = MoreOption.fromLabel(optionName);
        if (option == null) {
            option = MoreOption.Tips_Tricks;
        }

        switch (option) {
            case Speed_Test:
                iconRes = R.drawable.speedtest_active;
                break;
            case Status_Logs:
                iconRes = R.drawable.status_logs;
                break;
            case Tips_Tricks:
                iconRes = R.drawable.tips_tricks;
                break;
            case User_Guide:
                iconRes = R.drawable.user_guide;
                break;
            case GoDirect_Media:
            case GoDirect_Media_FCM:
                iconRes = R.drawable.godirect_media;
                break;
            case Data_Usage:
                iconRes = R.drawable.data_usage;
                break;
            case Flight_Details:
                // Aircraft state is checked again on every bind, so after notifyDataSetChanged the
                // tile reflects whichever aircraft is currently selected.
                Aircraft ac = FleetStore.INSTANCE.getSelectedAircraft();
                // A missing aircraft and an inactive one are treated alike: the tile is set to
                // half opacity and not clickable.
                if (ac == null || !ac.getActive()) {
                    //grey out the icon
                    holder.itemView.setAlpha(0.5f);
                    holder.itemView.setClickable(false);
                } else {
                    // Restored explicitly, because a holder dimmed on an earlier bind keeps its
                    // alpha and clickable state.
                    holder.itemView.setAlpha(1f);
                    holder.itemView.setClickable(true);
                }
                iconRes = R.drawable.flight_details;
                break;
            case Subscriptions:
                iconRes = R.drawable.subscriptions_more;
                break;
            default:
                iconRes = 0;
        }
        holder.iconView.setImageResource(iconRes);
    }

    public void setOptions(List<String> newOptions) {
        // Wraps the given list in an unmodifiable view, so the adapter cannot change it but still
        // sees later changes the caller makes to the original. A null list is stored as is.
        this.options = newOptions != null ? Collections.unmodifiableList(newOptions) : newOptions;
        // A full refresh, since the new list may differ in both length and content.
        notifyDataSetChanged();
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View optionView = inflater.inflate(R.layout.more_option_cell, viewGroup, false);

        return new OptionViewHolder(optionView);
    }

    /**
     * Returning the position makes each position its own view type, so RecyclerView never reuses a
     * holder bound at one position for another. Per-tile state, such as the Flight Details
     * dimming, therefore stays with its position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    MoreOptionsAdapter(List<String> options, Context context) {
        // Same wrapping as setOptions, but with no change notification, because nothing is bound
        // yet.
        this.options = options != null ? Collections.unmodifiableList(options) : options;
    }

    class OptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView titleView;
        private final ImageView iconView;

        @Override
        public void onClick(View view) {
            // The position is read at click time, so a tap after setOptions resolves against the
            // current list.
            int position = getAdapterPosition();
            String optionName = options.get(position);

            MoreOption option = MoreOption.fromLabel(optionName);
            if (option == null) {
                return;
            }

            Intent intent = null;
            String pdfFileName;
            switch (option) {
                case Speed_Test:
                    intent = new Intent(view.getContext(), SpeedTestActivity.class);
                    break;
                case Status_Logs:
                    intent = new Intent(view.getContext(), StatusLogsActivity.class);
                    break;
                case Tips_Tricks:
                    intent = new Intent(view.getContext(), HONPDFView.class);
                    intent.putExtra("com.honeywell.aero.godirectnetwork.pdf_screen_name", "Tips & Tricks");
                    pdfFileName = "jet_connex_tipstricks.pdf";
                    intent.putExtra("com.honeywell.aero.godirectnetwork.pdf_file_name", pdfFileName);
                    break;
                case User_Guide:
                    intent = new Intent(view.getContext(), HONPDFView.class);
                    intent.putExtra("com.honeywell.aero.godirectnetwork.pdf_screen_name", "User Guide");
                    // Only DOM logins get the DOM guide; every other login type gets the crew
                    // guide.
                    pdfFileName = (UserSession.instance.getUser().getLoginType() == (LoginOption.DOM)
                            ? "user_guide_dom.pdf"
                            : "user_guide_crew.pdf");
                    intent.putExtra("com.honeywell.aero.godirectnetwork.pdf_file_name", pdfFileName);
                    break;
                case GoDirect_Media:
                case GoDirect_Media_FCM:
                    // The media screen opens only when ConnectionManager.isAvioIp() returns true.
                    // Otherwise a generic host activity is launched with the fragment key nomedia.
                    if (ConnectionManager.isAvioIp()) {
                        intent = new Intent(view.getContext(), MediaLinksActivity.class);
                    }
                    else {
                        intent = new Intent(view.getContext(), FragmentLaunchActivity.class);
                        intent.putExtra("fragment_string", "nomedia");
                    }
                    break;
                case Data_Usage:
                    intent = new Intent(view.getContext(), DataUsageActivity.class);
                    break;
                case Flight_Details:
                    intent = new Intent(view.getContext(), FlightDetails.class);
                    break;
                case Subscriptions:
                    intent = new  Intent(view.getContext(), SubscriptionActivity.class);
                    break;
                default:
                    break;
            }

            // intent stays null only in the default branch, and then no activity is started.
            if (intent != null) {
                view.getContext().startActivity(intent);
            }
        }

        void bindPosition(int position) {
        }

        OptionViewHolder(View entryLayout) {
            super(entryLayout);
            titleView = entryLayout.findViewById(R.id.option_title);
            iconView = entryLayout.findViewById(R.id.more_option_image);

            // The holder handles its own clicks, so each tap reads the label afresh from the
            // adapter's current list.
            entryLayout.setOnClickListener(this);
        }
    }
}
