/*
 * Turns option label strings into icon cells and routes a tap to the matching role's screen. Each
 * label is mapped to a LoginOption through fromLabel, and unmatched labels fall back to UNKOWN for
 * both the icon and the tap. A tap writes a new DomLoginData into UserSession, then starts the
 * role's activity. setOptions swaps the list and redraws every cell.
 */
package com.honeywell.aero.godirectnetwork.onboarding.login;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.addaircraft.FleetViewCrewActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.NetworkNameHolder;
import com.honeywell.aero.godirectnetwork.domLogin.DomLoginActivity;
import com.honeywell.aero.godirectnetwork.domLogin.DomLoginData;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.FleetStore;
import com.honeywell.aero.godirectnetwork.media.MediaLinksActivity;
import com.honeywell.aero.godirectnetwork.media.Passenger.PassengerServicesActivity;
import com.honeywell.aero.godirectnetwork.util.ConnectionStateStore;
import com.honeywell.aero.godirectnetwork.util.UserSession;

import java.util.Collections;
import java.util.List;

public class LoginOptionAdapter extends RecyclerView.Adapter<LoginOptionAdapter.OptionViewHolder> {


    private List<String> options;

    /**
     * @param options The labels of the login options to show.
     * @param context Not used.
     */

    LoginOptionAdapter(List<String> options, Context context) {
        // The initial list is wrapped as read-only, and a null list is stored as is; lists passed
        // to setOptions are stored without wrapping.
        this.options = options != null ? Collections.unmodifiableList(options) : options;
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    @Override public void onBindViewHolder(OptionViewHolder viewHolder, int pos) {
        viewHolder.bind(pos);

        // The same label-to-role lookup as in onClick, so a cell's icon and its tap action always
        // agree.
        @Nullable LoginOption loginOption = LoginOption.fromLabel(options.get(pos));

        if (loginOption == null) {
            loginOption = LoginOption.UNKOWN;
        }

        // Each of the four cases assigns an icon. UNKOWN reuses the passenger icon.
        int iconResId = 0;

        switch (loginOption) {
            case PASSENGER:
                iconResId = R.drawable.flight_passenger;
                break;
            case CREW:
                iconResId = R.drawable.fligh_crew;
                break;
            case DOM:
                iconResId = R.drawable.fligh_maintenance;
                break;
            case UNKOWN:
                iconResId = R.drawable.flight_passenger;
                break;
        }

        viewHolder.icon.setImageResource(iconResId);
    }

    public void setOptions(List<String> options) {
        this.options = options;
        // Rebinds every cell, because the old and new lists are not compared.
        this.notifyDataSetChanged();
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // LayoutInflater inflates the item layout.
        LayoutInflater inflater = LayoutInflater.from(context);
        // "false" because the view will be attached to RecyclerView in code.
        View viewItem = inflater.inflate(R.layout.login_option_cell, parent, false);

        return new OptionViewHolder(viewItem);
    }
    @Override
    public int getItemViewType(int pos) {
        // Returning the position makes each row its own view type, so a holder is never reused for
        // a different row.
        return pos;
    }


    /**
     * ViewHolder class, used to find and get the references to items in Layout.
     * Needs to extend RecyclerView.ViewHolder.
     */

    class OptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView icon;

        OptionViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.login_option_image);

            itemView.setOnClickListener(this);
        }

        void bind(int pos) {
        }


        @Override public void onClick(View view) {

            // The position is read at tap time, so it indexes the current list even after
            // setOptions.
            int pos = getAdapterPosition();
            @Nullable LoginOption loginOption = LoginOption.fromLabel(options.get(pos));
            DomLoginData domLoginData = new DomLoginData();
            Intent intent = new Intent();

            if (loginOption == null) {
                loginOption = LoginOption.UNKOWN;
            }

            switch (loginOption) {
                case PASSENGER:
                    // A passenger tap clears any fleet selection and the previous user, then
                    // records the role label as the email.
                    FleetStore.INSTANCE.clearSelection();
                    UserSession.instance.clearUser();
                    domLoginData.setLoginType(LoginOption.PASSENGER);
                    domLoginData.setEmail(loginOption.getLabel());
                    intent = new Intent(view.getContext(), MediaLinksActivity.class);
                    break;
                case CREW:
                    domLoginData.setLoginType(LoginOption.CREW);
                    domLoginData.setEmail("Guest");

                    // A crew tap resets the network name and current id only when the connection
                    // store exists.
                    if(ConnectionStateStore.instance != null) {
                        NetworkNameHolder.setNetworkName(null);
                        ConnectionStateStore.instance.setCurrentId("");
                    }
                    intent = new Intent(view.getContext(), FleetViewCrewActivity.class);
                    break;
                case DOM:
                    // A maintenance tap records UNKOWN as the login type, not DOM.
                    // LoginFragment.onResume then finds the label "Unknown" and does not reload
                    // the options.
                    domLoginData.setLoginType(LoginOption.UNKOWN);
                    intent = new Intent(view.getContext(), DomLoginActivity.class);
                    break;
                case UNKOWN:
                    // UNKOWN sets no login type on the new DomLoginData.
                    intent = new Intent(view.getContext(), PassengerServicesActivity.class);
                    break;
            }



            // Every branch, UNKOWN included, replaces the session's user before the next
            // activity starts.
            UserSession.instance.setUser(domLoginData);
            // Started from the cell's own context, so the intent built in the matching branch
            // opens from the screen the cell is on.
            view.getContext().startActivity(intent);

        }
    }
}
