/*
 * Adapts the device list to a RecyclerView, choosing one of two cell layouts for all rows based on
 * the list's source type. Rows in the swipe layout show a device's name, vendor or comment and
 * traffic labels, and for crew logins they can be tapped to open DeviceMoreInfoActivity or swiped
 * to reveal a block or unblock button. That button reports the chosen status change to the
 * DeviceActionListener, confirming first when an allowed device is about to be blocked. The user's
 * own device is marked by comparing its MAC with the local one.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.devices;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.device.moreinfo.DeviceMoreInfoActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.SpeedTestManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.usermanager.DeviceEntry;
import com.honeywell.aero.godirectnetwork.bottomtabs.usermanager.DeviceListStore;
import com.honeywell.aero.godirectnetwork.bottomtabs.usermanager.DeviceStatus;
import com.honeywell.aero.godirectnetwork.onboarding.login.LoginOption;
import com.honeywell.aero.godirectnetwork.util.MessageDialog;
import com.honeywell.aero.godirectnetwork.util.NetworkInfoUtil;
import com.honeywell.aero.godirectnetwork.util.UserSession;

import java.util.Collections;
import java.util.List;

class DeviceListAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> {
    private final DeviceActionListener actionListener;
    private final Context context;
    /**
     * Null until setDevices is first called; getItemCount treats that as an empty list.
     */
    private List<DeviceEntry> devices;

    public DeviceListAdapter(DeviceActionListener listener, Context context) {
        this.actionListener = listener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return devices != null ? devices.size() : 0;
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        // Only crew logins get a swipe layout id; for other logins 0 is returned, matching the
        // swipe being disabled in bind.
        if (UserSession.instance.getUser().getLoginType() == LoginOption.CREW) {
            return R.id.swipe_device;
        }
        return 0;
    }

    public void setDevices(List<DeviceEntry> devices) {
        // Non-empty lists are wrapped in a read-only view, so this adapter cannot change them but
        // still sees the caller's later changes; an empty list is stored as given. Every call
        // rebinds all rows.
        this.devices = devices.size() > 0 ? Collections.unmodifiableList(devices) : devices;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 0 is the swipe cell from getItemViewType, anything else the plain cell.
        if (viewType == 0) {
            // Inflate the layout for each cell in Device List
            View listcell = LayoutInflater.from(parent.getContext()).inflate(R.layout.swipe_device_dom_cell, parent, false);
            return new DomDeviceViewHolder(listcell);
        } else {
            // Inflate the layout for each cell in Device List
            View listcell = LayoutInflater.from(parent.getContext()).inflate(R.layout.nongdr_device_cell, parent, false);
            return new NonGdrDeviceViewHolder(listcell);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        final DeviceEntry device = devices.get(position);
        // Dispatch by holder type; only the swipe cell needs the position for the swipe manager.
        if (viewHolder instanceof DomDeviceViewHolder) {
            ((DomDeviceViewHolder) viewHolder).bind(device, position);
        } else {
            ((NonGdrDeviceViewHolder) viewHolder).bind(device);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets the same type, since it depends only on the store's source type, not on
        // the position.
        if (DeviceListStore.getSourceType() == ConnectionMode.GDR) {
            return 0;
        } else {
            return 1;
        }
    }

    class DomDeviceViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;
        private final TextView vendorText;
        private final TextView receivedText;
        private final TextView sentText;
        private final ImageView deviceImage;
        private final SwipeLayout swipeLayout;
        private final ImageView blockIcon;
        private final TextView blockLabel;
        private final Button blockButton;
        /**
         * Kept so a rebind of a recycled holder can remove the listener added for the previous
         * device before adding one for the new device.
         */
        private SwipeLayout.SwipeListener swipeListener;

        DomDeviceViewHolder(View view) {
            super(view);

            swipeLayout = itemView.findViewById(R.id.swipe_device);
            deviceImage = itemView.findViewById(R.id.devie_image_dom_cell);
            nameText = view.findViewById(R.id.deviceName_dom_cell);
            vendorText = view.findViewById(R.id.deviceVendor_dom_cell);
            receivedText = view.findViewById(R.id.dataReceived_value);
            sentText = view.findViewById(R.id.dataSent_value);

            blockIcon = itemView.findViewById(R.id.block_unblock_image);
            blockLabel = itemView.findViewById(R.id.block_unblock_text);
            blockButton = itemView.findViewById(R.id.block_unblock_button);
        }

        void bind(final DeviceEntry device, int position) {
            // The local MAC is lowercased before an exact comparison with the device's MAC string.
            final boolean isOwnDevice = NetworkInfoUtil.getMacAddress().toLowerCase().equals(device.getMac());
            deviceImage.setImageDrawable(isOwnDevice ?
                    context.getResources().getDrawable(R.drawable.usersdevice) : context.getResources().getDrawable(R.drawable.default_device));
            // The user's own device shows a fixed label and blue text; others show the entry's
            // comment in gray.
            vendorText.setText(isOwnDevice ? context.getString(R.string.your_device) : device.getComment());

            nameText.setTextColor(!isOwnDevice ? context.getResources().getColor(R.color.honeywell_gray_20) :
                    context.getResources().getColor(R.color.honeywell_button_blue));
            vendorText.setTextColor(!isOwnDevice ? context.getResources().getColor(R.color.honeywell_gray_20) :
                    context.getResources().getColor(R.color.honeywell_button_blue));


            nameText.setText(device.getName());
            // Label and details are the received and sent values, the same fields the more-info
            // list shows under those headings.
            receivedText.setText(device.getLabel().toUpperCase());
            sentText.setText(device.getDetails().toUpperCase());

            if (UserSession.instance.getUser().getLoginType() == LoginOption.CREW) {
                swipeLayout.setSwipeEnabled(true);
                swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
                // Opening the detail screen passes the whole entry under the key
                // DeviceMoreInfoActivity reads back.
                swipeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, DeviceMoreInfoActivity.class);
                        intent.putExtra("connected_device_info", device);
                        view.getContext().startActivity(intent);
                    }
                });
                blockButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes the swipe before acting, so the row is back in its normal state
                        // while the dialog or request runs.
                        swipeLayout.close();

                        // Three cases by state: "accepted" in any case asks for confirmation and
                        // then blocks with status refused; a state containing "unregistered" is
                        // allowed with status accepted; any other state, such as "refused", is
                        // sent to blockDevice with status accepted, restoring access.
                        if (device.getState().toLowerCase().equals("accepted")) {
                            MessageDialog message = new MessageDialog(context);
                            message.setCancelable(false);
                            message.setMessage("Block device from using the Internet?");
                            message.setOkButton(context.getString(R.string.block), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Blocking this phone's own device cancels any running speed
                                    // test first.
                                    if (isOwnDevice) {
                                        SpeedTestManager.getInstance().cancelTest();
                                    }
                                    actionListener.blockDevice(device, DeviceStatus.refused);
                                }
                            });
                            message.setCancelButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    //do nothing
                                }
                            });
                            message.show();
                        } else if (device.getState().contains("unregistered")) {
                            actionListener.allowDevice(device, DeviceStatus.accepted);
                        } else {
                            actionListener.blockDevice(device, DeviceStatus.accepted);
                        }
                    }
                });

                // Holders are recycled, so without this removal each rebind would add another
                // listener bound to an older device.
                if (swipeListener != null) {
                    swipeLayout.removeSwipeListener(swipeListener);
                }
                swipeListener = new SwipeLayout.SwipeListener() {
                    @Override
                    public void onStartOpen(SwipeLayout layout) {

                    }

                    @Override
                    public void onOpen(SwipeLayout layout) {
                        // Button icon and label are set when the row opens, from the device's
                        // state at that moment: block for an accepted device, unblock otherwise.
                        if (device.getState().toLowerCase().equals("accepted")) {
                            blockIcon.setImageResource(R.drawable.block);
                            blockLabel.setText(context.getString(R.string.block));
                        } else {
                            blockIcon.setImageResource(R.drawable.unblock);
                            blockLabel.setText(context.getString(R.string.unblock));
                        }
                        // The row ignores taps while open, so a tap on the open row does not start
                        // the detail screen.
                        swipeLayout.setClickable(false);
                    }

                    @Override
                    public void onStartClose(SwipeLayout layout) {
                    }

                    @Override
                    public void onClose(SwipeLayout layout) {
                        // Clicks are re-enabled 100 ms after closing, so taps in that short window
                        // after the row closes still do not open the detail screen.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipeLayout.setClickable(true);
                            }
                        }, 100);
                    }

                    @Override
                    public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

                    }

                    @Override
                    public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

                    }
                };
                swipeLayout.addSwipeListener(swipeListener);

                // Registers the row with the swipe library's item manager for this position, which
                // uses the layout id from getSwipeLayoutResourceId.
                mItemManger.bindView(itemView, position);
            } else {
                // Non-crew logins see a fixed row: no swipe and no click listener set here.
                swipeLayout.setSwipeEnabled(false);
            }
        }
    }

    /**
     * Plain cell used when the list is not from the GDR source: only image, name and vendor or
     * comment, with no swipe, click or traffic values.
     */
    class NonGdrDeviceViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;
        private final TextView vendorText;
        private final ImageView deviceImage;

        NonGdrDeviceViewHolder(View view) {
            super(view);

            deviceImage = view.findViewById(R.id.devie_image_nongdr_cell);
            nameText = view.findViewById(R.id.deviceName_nongdr_cell);
            vendorText = view.findViewById(R.id.deviceVendor_nongdr_cell);
        }

        void bind(final DeviceEntry device) {
            final boolean isOwnDevice = NetworkInfoUtil.getMacAddress().toLowerCase().equals(device.getMac());
            deviceImage.setImageDrawable(isOwnDevice ?
                    context.getResources().getDrawable(R.drawable.usersdevice) : context.getResources().getDrawable(R.drawable.default_device));
            vendorText.setText(isOwnDevice ? context.getString(R.string.your_device) : device.getComment());

            nameText.setTextColor(!isOwnDevice ? context.getResources().getColor(R.color.honeywell_gray_20) :
                    context.getResources().getColor(R.color.honeywell_button_blue));
            vendorText.setTextColor(!isOwnDevice ? context.getResources().getColor(R.color.honeywell_gray_20) :
                    context.getResources().getColor(R.color.honeywell_button_blue));

            nameText.setText(device.getName());

        }
    }
}
