/*
 * Opens the date picker for the end of the range, passing fromDate as the minimum so days before
 * the start cannot be picked, and routes the choice to a ToDatePickedListener.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.datausage;

import android.view.View;
import android.widget.Button;

class ToDateClickListener implements View.OnClickListener {
    final DataUsageActivity activity;
    final Button button;
    ToDateClickListener(DataUsageActivity act, Button btn){
        activity = act;
        button = btn;
    }

    @Override
    public void onClick(View view) {
        activity.showDatePicker(new ToDatePickedListener(this),activity.fromDate.getTime(), false);
    }
}
