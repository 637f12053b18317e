/*
 * Turns a day picked in the From dialog into 00:00:00 GMT on that day, stores it as the activity's
 * fromDate and updates the button text, then either refetches or warns when the new date falls
 * after toDate.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.datausage;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.TimeZone;

class FromDatePickedListener implements DatePickerDialog.OnDateSetListener {
    final FromDateClickListener clickListener;
    FromDatePickedListener(FromDateClickListener fromDateClickListener){
        clickListener = fromDateClickListener;
    }
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        Calendar selectedCalendar = Calendar.getInstance();
        selectedCalendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        selectedCalendar.set(year,month,dayOfMonth,0,0);
        selectedCalendar.set(Calendar.HOUR_OF_DAY,0);
        selectedCalendar.set(Calendar.SECOND,0);
        // The new date and button text are kept even when the range is invalid, so the list keeps
        // its previous results until a valid date is chosen.
        clickListener.activity.fromDate = selectedCalendar.getTime();
        clickListener.activity.setDateText(clickListener.button, clickListener.activity.fromDate);
        // a From date after the To date is not a valid range
        if(clickListener.activity.fromDate.after(clickListener.activity.toDate)){
            clickListener.activity.showInvalidToDateDialog();
        }else {
            clickListener.activity.fetchDataUsage();
        }
    }
}
