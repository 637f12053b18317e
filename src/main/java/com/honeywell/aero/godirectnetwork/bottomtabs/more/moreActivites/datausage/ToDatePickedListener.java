/*
 * Turns a day picked in the To dialog into 23:59:00 GMT on that day, stores it as toDate, updates
 * the button text and refetches.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.datausage;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.TimeZone;

class ToDatePickedListener implements DatePickerDialog.OnDateSetListener {
    final ToDateClickListener clickListener;

    ToDatePickedListener(ToDateClickListener toDateClickListener) {
        clickListener = toDateClickListener;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        Calendar selectedCalendar = Calendar.getInstance();
        selectedCalendar.setTimeZone(TimeZone.getTimeZone("GMT"));
        selectedCalendar.set(year, month, dayOfMonth, 23, 59);
        selectedCalendar.set(Calendar.HOUR_OF_DAY, 23);
        selectedCalendar.set(Calendar.SECOND, 0);
        clickListener.activity.toDate = selectedCalendar.getTime();
        clickListener.activity.setDateText(clickListener.button, clickListener.activity.toDate);
        // There is no range check here because the picker's minimum, set from fromDate by
        // ToDateClickListener, already keeps the chosen day from coming before the start.
        clickListener.activity.fetchDataUsage();
    }
}
