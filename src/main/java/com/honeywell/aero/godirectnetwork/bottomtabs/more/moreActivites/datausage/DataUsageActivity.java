/*
 * Shows usage for the current network over a chosen date range. onCreate sets a default range,
 * connects the From and To buttons to date pickers and makes the first request. The picker
 * listener classes write fromDate and toDate directly and call back into setDateText and
 * fetchDataUsage, so these package-private fields are shared state. fetchDataUsage sends the range
 * as epoch seconds, and its callback either fills the UsageAdapter with color-assigned items or
 * swaps the list for a no-data view. All dates are built and shown in GMT.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.datausage;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.api.core.ApiCallback;
import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.Endpoint;
import com.honeywell.aero.godirectnetwork.api.core.HttpMethod;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.api.endpoints.AppCategoryUsageResponse;
import com.honeywell.aero.godirectnetwork.api.endpoints.NetworkClient;
import com.honeywell.aero.godirectnetwork.api.endpoints.QueryRequest;
import com.honeywell.aero.godirectnetwork.bottomtabs.NetworkNameHolder;
import com.honeywell.aero.godirectnetwork.util.BaseActivity;
import com.honeywell.aero.godirectnetwork.util.MessageDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DataUsageActivity extends BaseActivity {
    /**
     * Palette loaded from resources and handed to UsageSummary.assignColors on each successful
     * response, so it must be loaded before the first fetch.
     */
    int colors[];
    /**
     * Start and end of the range, read and replaced by the From and To listener classes; both must
     * be set before any picker opens or any fetch runs.
     */
    Date fromDate;
    Date toDate;
    RecyclerView recyclerView;
    UsageAdapter adapter;
    View noDataView;
    UsageSummary usageSummary;

    /**
     * Takes today's date in GMT, sets the given hour and minute with zero seconds, then shifts it
     * by maxDate days; onCreate passes -29 at 00:00 and 0 at 23:59, so the default range covers 30
     * calendar days ending today.
     */
    private Calendar makeCalendar(int maxDate, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT"));
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.add(Calendar.DATE, maxDate);
        return c;
    }

    /**
     * The From picker opens on fromDate; the To picker opens on toDate only when fromDate is
     * before it, and otherwise on the current day. Selection is capped at now, and a min of -1
     * leaves no lower bound.
     */
    void showDatePicker(DatePickerDialog.OnDateSetListener listener, long min, boolean isForFromDate) {
        Calendar calendarMinimum = Calendar.getInstance();
        calendarMinimum.setTimeZone(TimeZone.getTimeZone("GMT"));
        if (isForFromDate) {
            calendarMinimum.setTime(fromDate);
        } else if (fromDate.before(toDate))
            calendarMinimum.setTime(toDate);
        int year = calendarMinimum.get(Calendar.YEAR);
        int month = calendarMinimum.get(Calendar.MONTH);
        int day = calendarMinimum.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog pickerDialog = new DatePickerDialog(this, R.style.MyDatePicker, listener, year, month, day);
        pickerDialog.setInverseBackgroundForced(true);
        pickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        if (min != -1)
            pickerDialog.getDatePicker().setMinDate(min);
        pickerDialog.show();
    }

    void setDateText(Button btn, Date d) {
        // Full month name, two-digit day, a comma and a four-digit year, in US English and GMT, so
        // the shown day matches the GMT boundaries stored in the dates.
        SimpleDateFormat formatter = new SimpleDateFormat("MMMM dd,yyyy", new Locale("en", "US"));
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        btn.setText(formatter.format(d));
    }

    final void fetchDataUsage() {
        showProgress("Loading");
        // Dates go out as whole epoch seconds in strings; for example, 90,500 ms becomes "90".
        long from_epoch = fromDate.getTime() / 1000L;
        long to_epoch = toDate.getTime() / 1000L;
        Map<String, String> params = new HashMap<>();
        params.put("tailNumber", NetworkNameHolder.getNetworkName());
        params.put("startDate", from_epoch + "");
        params.put("endDate", to_epoch + "");
        NetworkClient.getInstance().fetchDataUsage(new QueryRequest(Endpoint.GETDATAUSAGE, HttpMethod.GET, params), new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                hideProgress();
                // A failure, a null summary and an unexpected result type all end the same way:
                // the list is hidden, the no-data view is shown and the server message is toasted.
                if (result.status == ResultStatus.Failure) {
                    recyclerView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                    Toast.makeText(getBaseContext(), result.message, Toast.LENGTH_LONG).show();
                    return;
                }
                if (result instanceof AppCategoryUsageResponse) {
                    AppCategoryUsageResponse categoryUsageResponse = (AppCategoryUsageResponse) result;
                    hideProgress();
                    if (categoryUsageResponse.getCategoryUsage() == null) {
                        recyclerView.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                        Toast.makeText(getBaseContext(), result.message, Toast.LENGTH_LONG).show();
                    } else {
                        usageSummary = categoryUsageResponse.getCategoryUsage();
                        // A zero total shows the no-data view but still passes the items to the
                        // adapter.
                        if (usageSummary.getTotal() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            noDataView.setVisibility(View.GONE);
                        }
                        // The total is truncated to int here, so 12.7 becomes 12, and every
                        // percentage in the list and chart is computed against that value;
                        // assignColors returns null when there are no items, which makes the
                        // adapter show zero rows.
                        adapter.setData(usageSummary.assignColors(colors), (int) usageSummary.getTotal());
                    }
                } else {
                    recyclerView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                    Toast.makeText(getBaseContext(), result.message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Only informs the user: the OK button dismisses the dialog and no request is made.
     */
    final void showInvalidToDateDialog(){
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage("Please select a valid 'To' date.");
        dialog.setOkButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_usage);
        colors = getResources().getIntArray(R.array.subscriptioncolors);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The dates must exist before the buttons show their text and before any listener or fetch
        // reads them.
        Calendar f = makeCalendar(-29, 0, 0);
        Calendar t = makeCalendar(0, 23, 59);
        fromDate = f.getTime();
        toDate = t.getTime();
        recyclerView = findViewById(R.id.rv_datausage);
        noDataView = findViewById(R.id.noDataView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        // Starts empty, so getItemCount is 0 until the first response calls setData.
        adapter = new UsageAdapter(null, 0);
        recyclerView.setAdapter(adapter);
        Button buttonFrom = findButtonById(R.id.buttonFrom);
        buttonFrom.setOnClickListener(new FromDateClickListener(this, buttonFrom));
        Button buttonTo = findButtonById(R.id.buttonTo);
        buttonTo.setOnClickListener(new ToDateClickListener(this, buttonTo));
        setDateText(buttonFrom, fromDate);
        setDateText(buttonTo, toDate);
        // Runs last because its callback uses recyclerView, noDataView, adapter and colors, all of
        // which are set above.
        fetchDataUsage();
    }
}
