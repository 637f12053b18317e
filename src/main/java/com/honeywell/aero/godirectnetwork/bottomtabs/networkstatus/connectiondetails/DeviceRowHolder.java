/*
 * Wraps the views of one device row, or of a group image and bar, and switches them between
 * display states. The constructor used decides which fields get set. The image-and-root
 * constructor fills only the group fields, the single-layout constructor builds a non-clickable
 * row without a spinner, and the layout-plus-DeviceType constructor builds a full row tagged with
 * the type's id. Callers then drive the row with bindDevice and with showUpdating, showConnected,
 * showInactive or showFailure, each rewriting the icon, button visibility and bar color. The
 * getters hand out the raw views for click wiring and for coloring a peer row.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectiondetails;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectivityStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.DeviceType;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.GroundNetworkConnection;

public class DeviceRowHolder {
    private ConstraintLayout layout;
    private ImageView animationImage;
    private ImageView deviceImage;
    private Button troubleshootButton;
    private TextView deviceLabel;
    private TextView deviceNameView;
    private View barView;
    private ImageView descriptionImage;
    private View rootView;

    /**
     * Group-level holder: only descriptionImage and rootView are set, so the row-state methods
     * cannot be used on it. A null image only skips setting the content description.
     */
    public DeviceRowHolder(ImageView imageView, View rootView, String contentDescription) {
        this.rootView = rootView;
        this.descriptionImage = imageView;
        if (null != descriptionImage) {
            this.descriptionImage.setContentDescription(contentDescription);
        }
    }

    /**
     * Row without the rotating spinner: animationImage stays null, so bindDevice is the only state
     * method it supports. The image and button are made non-clickable, the device label is hidden,
     * and the bar is hidden if the layout has one. A null layout leaves every field null.
     */
    public DeviceRowHolder(ConstraintLayout layout) {
        this.layout = layout;
        if (null != this.layout) {
            this.deviceImage = (ImageView) this.layout.findViewById(R.id.imageViewDevice);
            this.deviceImage.setClickable(false);

            this.troubleshootButton = (Button)layout.findViewById(R.id.btnTroubleshooting);
            this.troubleshootButton.setClickable(false);

            this.deviceLabel = (TextView)layout.findViewById(R.id.textViewDevice);
            this.deviceLabel.setVisibility(View.GONE);

            this.deviceNameView = (TextView)layout.findViewById(R.id.textViewDeviceName);
            this.barView = (View)layout.findViewById(R.id.barView);
            if(null != this.barView) this.barView.setVisibility(View.GONE);
        }
    }

    /**
     * Tags both the image and the troubleshoot button with the device type id, so a shared click
     * listener can tell which device was tapped. The label and the content description use the
     * type's name in upper case.
     */
    public DeviceRowHolder(final ConstraintLayout layout, final DeviceType deviceType) {
        this.layout = layout;
        if (null != this.layout) {
            this.animationImage = (ImageView)this.layout.findViewById(R.id.imageViewAnimation);
            this.deviceImage = (ImageView)this.layout.findViewById(R.id.imageViewDevice);
            this.deviceImage.setTag(deviceType.getID());
            this.deviceImage.setContentDescription((deviceType.toString()).toUpperCase());
            this.troubleshootButton = (Button)this.layout.findViewById(R.id.btnTroubleshooting);
            this.troubleshootButton.setTag(deviceType.getID());
            this.deviceLabel = (TextView)layout.findViewById(R.id.textViewDevice);
            this.deviceLabel.setText((deviceType.toString()).toUpperCase());
            this.deviceNameView = (TextView)this.layout.findViewById(R.id.textViewDeviceName);
            barView = (View)layout.findViewById(R.id.barView);
        }
    }

    public Button getSecondaryClickView() {
        return this.troubleshootButton;
    }

    /**
     * Requires a holder built from a layout. Tags the whole layout with the status type id and
     * shows the failure icon with the status label. When the satcom reports isAxxessII the icon is
     * hidden and the text centered; otherwise the icon is shown and the text starts at the leading
     * edge.
     */
    public void bindDevice(final Context context, final ConnectivityStatus status) {

        this.troubleshootButton.setVisibility(View.VISIBLE);
        layout.setTag(status.getType().getID());
        this.deviceImage.setImageDrawable(context.getResources().getDrawable(status.getFailureIconResId()));
        this.deviceNameView.setText(status.getStatusLabel());
        if(ConnectionManager.getSatcom().isAxxessII()) {
            deviceImage.setVisibility(View.GONE);
            deviceNameView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else {
            deviceImage.setVisibility(View.VISIBLE);
            deviceNameView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        }
    }

    /**
     * Requires the layout-plus-DeviceType constructor, because it stops the spinner. This row's
     * own bar is painted gray and the peer holder's connector green, so peer must be a holder
     * whose barView is set.
     */
    public void showFailure(final Context context, final ConnectivityStatus myStatus, final DeviceRowHolder peer) {
        this.animationImage.setVisibility(View.GONE);
        this.animationImage.clearAnimation();

        this.troubleshootButton.setVisibility(View.VISIBLE);

        this.deviceImage.setImageDrawable(context.getResources().getDrawable(myStatus.getIconResId()));
        this.deviceLabel.setText((myStatus.getType().toString()).toUpperCase());

        this.barView.setBackgroundColor(context.getResources().getColor(R.color.honeywell_gray_90));

        peer.getConnectorView().setBackgroundColor(context.getResources().getColor(R.color.honeywell_green));
    }

    public ImageView getGroupImageView() {
        return this.descriptionImage;
    }

    public void showConnected(final Context context, final ConnectivityStatus connectionState) {

        this.deviceNameView.setText(connectionState.getSummary());
        animationImage.setVisibility(View.GONE);
        animationImage.clearAnimation();
        // After connecting, the troubleshoot button stays visible only for a
        // GroundNetworkConnection status while the satcom reports isAxxessII. Every other
        // connected row hides it.
        if((connectionState instanceof GroundNetworkConnection) && ConnectionManager.getSatcom().isAxxessII()) {
            this.troubleshootButton.setVisibility(View.VISIBLE);
        } else {
            this.troubleshootButton.setVisibility(View.GONE);
        }
        this.deviceImage.setImageDrawable(context.getResources().getDrawable(connectionState.getIconResId()));
        // getStatusCode is passed to getColor, so it must be a color resource id; showInactive and
        // showUpdating rely on the same rule.
        barView.setBackgroundColor(context.getResources().getColor(connectionState.getStatusCode()));
    }

    public View getGroupBarView() {
        return this.rootView;
    }

    public void showInactive(final Context context, final ConnectivityStatus status) {

        this.deviceImage.setImageDrawable(context.getResources().getDrawable(status.getIconResId()));
        this.animationImage.setVisibility(View.GONE);
        this.troubleshootButton.setVisibility(View.GONE);
        this.animationImage.clearAnimation();
        this.barView.setBackgroundColor(context.getResources().getColor(status.getStatusCode()));
        this.deviceLabel.setText((status.getType().toString()).toUpperCase());
    }

    public ImageView getPrimaryClickView() {
        return deviceImage;
    }

    /**
     * Paints the bar and icon for the status, then shows the spinner and hides the troubleshoot
     * button.
     */
    public void showUpdating(final Context context, final ConnectivityStatus status) {

        this.barView.setBackgroundColor(context.getResources().getColor(status.getStatusCode()));
        this.deviceImage.setImageDrawable(context.getResources().getDrawable(status.getIconResId()));
        this.animationImage.setVisibility(View.VISIBLE);
        this.troubleshootButton.setVisibility(View.GONE);

        // Spins 0 to 360 degrees about the image center at a constant rate, one turn per 700 ms,
        // repeating until showConnected, showInactive or showFailure clears it.
        final RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(700);

        this.animationImage.startAnimation(animation);
    }

    public ConstraintLayout getLayout() {
        return layout;
    }

    public TextView getStatusTextView() {
        return deviceNameView;
    }

    public View getConnectorView() {
        return barView;
    }
}
