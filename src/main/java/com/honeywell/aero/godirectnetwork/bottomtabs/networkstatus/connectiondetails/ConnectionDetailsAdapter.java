/*
 * Supplies the rows of the troubleshooting message list from a private copy of ActionItem entries.
 * Each row is built from one of two layouts: a contact card or a message row with an optional
 * action button. Every button click is routed back to the hosting TroubleshootConnectionActivity
 * through handleMessageAction, which decides what the action does.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectiondetails;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ActionType;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ActionItem;

import java.util.ArrayList;

class ConnectionDetailsAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Shallow copy made in the constructor. Later additions to the caller's list, or reassigning
     * it, are not seen here, so notifyDataSetChanged only redraws this snapshot.
     */
    private final ArrayList<ActionItem> items;
    private final LayoutInflater inflater;

    /**
     * The context must be a TroubleshootConnectionActivity, because every click handler casts it
     * to that class. Any other context throws ClassCastException on the first button press.
     */
    public ConnectionDetailsAdapter(Context context, ArrayList<ActionItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = (ArrayList) items.clone();
    }

    public int getCount() {
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    public ActionItem getItem(int position) {
        return this.items.get(position);
    }

    /**
     * Ids come from the item's int hashCode widened to long, so equal items share an id.
     */
    public long getItemId(int position) {
        return this.items.get(position).hashCode();
    }

    /**
     * convertView is never reused, and every call inflates a new row with no parent. A contactInfo
     * item gets the three contact buttons and its label is not shown; any other item shows its
     * label and at most one action button.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        final ActionItem item = this.items.get(position);
        if (item.getAction() == ActionType.contactInfo) {
            View view = this.inflater.inflate(R.layout.satcom_contact_info, null);
            Button customerSupportButton = view.findViewById(R.id.btn_contactinfo_CustomerSupport);
            Button tollFreeButton = view.findViewById(R.id.btn_contactinfo_TollFreeNum);
            Button emailButton = view.findViewById(R.id.btn_contactinfo_EmailId);

            customerSupportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TroubleshootConnectionActivity) context).handleMessageAction(ActionType.phoneNumber);
                }
            });
            tollFreeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TroubleshootConnectionActivity) context).handleMessageAction(ActionType.tollNumber);
                }
            });
            emailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((TroubleshootConnectionActivity) context).handleMessageAction(ActionType.email);
                }
            });
            return view;
        } else {
            View view = this.inflater.inflate(R.layout.troubleshoot_msg_detail, null);
            TextView label = view.findViewById(R.id.txtview_ts_msg_info);
            Button actionBtn = view.findViewById(R.id.btnAction);
            Button actionBtn1 = view.findViewById(R.id.btnAction1);
            // The layout's second action button is always hidden by this adapter.
            actionBtn1.setVisibility(View.GONE);
            label.setText(item.getLabel());
            // noAction hides the button. Any other action uses the enum's toString as the button
            // text and passes that same action back on click, so a resetRouter item opens the
            // router reset dialog.
            if (item.getAction() == ActionType.noAction) {
                actionBtn.setVisibility(View.GONE);
            } else {
                actionBtn.setVisibility(View.VISIBLE);
                actionBtn.setText(item.getAction().toString());
                actionBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((TroubleshootConnectionActivity) context).handleMessageAction(item.getAction());
                    }
                });
            }
            return view;
        }
    }
}
