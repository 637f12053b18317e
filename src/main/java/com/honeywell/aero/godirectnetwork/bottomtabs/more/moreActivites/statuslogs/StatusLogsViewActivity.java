/*
 * Shows one tail's status logs as an HTML table in a WebView and lets the user email that log
 * file. The tail name comes from an intent extra set by StatusLogsActivity, and the network name
 * is used when that extra is empty. loadLogs reads the logs on a worker thread, and buildHtml
 * turns them into base64 HTML. The result is posted to the main looper, which hides the progress
 * dialog and loads the WebView. The resume, pause and destroy hooks register this activity as the
 * base class's current activity only while it is resumed.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.statuslogs;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.BaseNetworkActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.NetworkNameHolder;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.statuslogs.d.AppLog;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.statuslogs.d.AppLogRepository;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.statuslogs.d.LogType;

import java.util.List;

public class StatusLogsViewActivity extends BaseNetworkActivity {

    /**
     * This screen does nothing when the Wi-Fi state changes or the network id changes.
     */
    @Override
    public void onWifiStateChanged(boolean speedTestState) {

    }

    @Override
    public void onNetworkIdChanged() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_logs_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_status_log_view);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.status_log_file));
        trackScreen(getResources().getString(R.string.status_log_file));
        ((View)findViewById(R.id.checkBox)).setVisibility(View.GONE);
        ((ImageView)findViewById(R.id.status_log_image)).setImageResource(R.drawable.document);
        ImageButton emailButton = findViewById(R.id.btn_email_statuslog_view);
        ConstraintLayout logHeader = (ConstraintLayout) findViewById(R.id.status_log_details_header);
        logHeader.setBackgroundColor(getResources().getColor(R.color.honeywell_background_gray));
        WebView view = findViewById(R.id.webviewstatuslogs);
        final String tail = getIntent().getStringExtra("com.honeywell.aero.godirectnetwork.applogtailname");
        // If the extra is missing or empty, the screen falls back to the current network name as
        // the tail.
        final String tailName = TextUtils.isEmpty(tail) ? NetworkNameHolder.getNetworkName() : tail;
        final String update = getIntent().getStringExtra("com.honeywell.aero.godirectnetwork.applogtailupdate");

        findTextViewById(R.id.textView14).setText(tailName);
        // The update extra is put into the last_update_text format string as passed, even when it
        // is null.
        findTextViewById(R.id.textView17).setText(getResources().getString(R.string.last_update_text
                , update));

        loadLogs(view,tailName);
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] tailsNames = {tailName};
                // Sends this single tail to the same email task the list screen uses.
                new AppLogEmailTask(StatusLogsViewActivity.this).execute(tailsNames);
            }
        });

    }

    /**
     * The repository is read on a plain thread, and the result is posted to the main looper
     * because the WebView and progress dialog must be touched on the UI thread. The thread is not
     * tied to the activity lifecycle.
     */
    private void loadLogs(final WebView view, final String tailName) {
        showProgressDialog();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                AppLogRepository repository = AppLogRepository.getInstance();
                List<AppLog> logs = repository.getLogsForTail(tailName);
                final String content = buildHtml(logs);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        // The "base64" encoding argument matches the Base64 string that buildHtml
                        // returns.
                        view.loadData(content, "text/html", "base64");
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Each row is inserted at the front, so the table lists logs in reverse input order. A header
     * is inserted before the 5th log and then before every 10th log after it, and the first header
     * ends up at the bottom. For 5 logs the table reads log5, header, log4, log3, log2, log1,
     * header.
     */
    private String buildHtml(List<AppLog> logList) {

        String content;
        // Header info to display
        if (logList != null && logList.size() > 0) {
            StringBuilder inprogressHdr = new StringBuilder();
            inprogressHdr.append("<html><body>");
            inprogressHdr.append("<style>");
            inprogressHdr.append("table {    border-collapse: collapse;}table, td, th {    border: 1px solid black;}td {    height:20px;}");
            inprogressHdr.append("</style>");
            inprogressHdr.append("<table>");
            StringBuilder newLogStr = new StringBuilder();
            newLogStr.append(makeHeaderRow());
            int logCount = 0;
            int headerCount = 0;
            for (AppLog log : logList) {

                if (logCount == 4 || headerCount == 10) {
                    newLogStr.insert(0, makeHeaderRow());
                    headerCount = 0;
                }
                String logStr = log.getLogType() == LogType.FullLog ?
                        formatFullRow(log) : formatMessageRow(log);
                newLogStr.insert(0, logStr);
                headerCount++;
                logCount++;
            }
            inprogressHdr.append(newLogStr.toString());
            inprogressHdr.append("</table></body></html>");
            content = inprogressHdr.toString();
        } else {
            content = "No Log Data";
        }
        // Encodes the default-charset bytes without padding; "No Log Data" goes through the same
        // encoding.
        return Base64.encodeToString(content.getBytes(), Base64.NO_PADDING);
    }

    /**
     * Emits 18 cells to match makeHeaderRow. The six status columns from Dev to Net go through
     * colorize, and the rest are HTML-escaped.
     */
    private String formatFullRow(AppLog log) {

        String row = "<tr><td>" + encode(log.getDate()) +
                "<td>" + encode(log.getTime()) +
                "<td>" + colorize(log.getDev()) +
                "<td>" + colorize(log.getWap()) +
                "<td>" + colorize(log.getRtr()) +
                "<td>" + colorize(log.getRad()) +
                "<td>" + colorize(log.getSta()) +
                "<td>" + colorize(log.getNet()) +
                "<td>" + encode(log.getSvc()) +
                "<td>" + encode(log.getLat()) +
                "<td>" + encode(log.getLon()) +
                "<td>" + encode(log.getAlt()) +
                "<td>" + encode(log.getSpd()) +
                "<td>" + encode(log.getHdg()) +
                "<td>" + encode(log.getCdev()) +
                "<td>" + encode(log.getSsid()) +
                "<td>" + encode(log.getRouter()) +
                "<td>" + encode(log.getSatcomunit()) + "</tr>";
        return row;
    }

    /**
     * String.valueOf turns null into the text "null" before escaping.
     */
    private String encode(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    private String formatMessageRow(AppLog log) {

        String row = "<tr><td>" + encode(log.getDate()) +
                "<td>" + encode(log.getTime()) +
                "<td  colspan=\"16\">" + TextUtils.htmlEncode(log.getMessage()) +
                "</tr>";
        return row;
    }

    /**
     * The words red, grn and gry, in any case, are shown in matching colors. Any other value is
     * HTML-escaped and left uncolored.
     */
    private String colorize(String value) {

        String result = encode(value);
        if (value.equalsIgnoreCase("red")) {
            result = "<FONT COLOR=\"#FF0000\">" + value + "</FONT>";
        } else if (value.equalsIgnoreCase("grn")) {
            result = "<FONT COLOR=\"#00FF00\">" + value + "</FONT>";
        } else if (value.equalsIgnoreCase("gry")) {
            result = "<FONT COLOR=\"#C0C0C0\">" + value + "</FONT>";
        }
        return result;
    }
    /**
     * 18 labels, in the same order as the cells from formatFullRow; nowrap keeps the two
     * hyphenated labels on one line.
     */
    private String makeHeaderRow() {

        String htmlHeader = "<tr><td>Date</td><td>Time</td><td>Dev</td>" +
                "<td>WAP</td> <td>Rtr</td> <td>Rad</td> " +
                "<td>Sta</td> <td>Net</td> <td>Svc</td> <td>Lat</td> <td>Lon</td> <td>Alt</td> " +
                "<td>Spd</td> <td>Hdg</td> <td>CDev</td> <td>SSID</td> " +
                "<td><span style=\"white-space: nowrap;\">Router-Model</span></td> " +
                "<td><span style=\"white-space: nowrap;\">Satcom-Unit</span></td> </tr>";
        return htmlHeader;
    }

    @Override
    protected void onDestroy() {
        clearCurrentActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Cleared both on pause and on destroy, and set again after super.onResume, so the base
        // class sees this activity as current only while it is resumed.
        clearCurrentActivity(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCurrentActivity(this);
    }
}
