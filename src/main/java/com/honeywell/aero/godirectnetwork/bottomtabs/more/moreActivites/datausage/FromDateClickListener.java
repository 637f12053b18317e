/*
 * Opens the date picker for the start of the range with no lower bound, and hands the chosen day
 * to a FromDatePickedListener bound to this button.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.datausage;

import android.view.View;
import android.widget.Button;

class FromDateClickListener implements View.OnClickListener {
    final DataUsageActivity activity;
    final Button button;
    FromDateClickListener(DataUsageActivity act, Button btn){
        activity = act;
        button = btn;
    }
    @Override
    public void onClick(View view) {
        activity.showDatePicker(new FromDatePickedListener(this),-1, true);
    }
}
