/*
 * Builds an email that carries one plain-text status log file for each requested host name, and
 * then opens a chooser to send it. doInBackground looks up each host's ServerInfo in the database.
 * writeLogFile then renders that host's logs through buildLogText into a file under filesDir/logs
 * and wraps the file in a FileProvider content Uri. Subject, body and Uris travel in an
 * EmailContent to onPostExecute on the UI thread. onPreExecute shows the activity's progress
 * dialog and onPostExecute hides it, so the activity given to the constructor is used across the
 * whole run. Every file written in one run shares the timestamp taken at the start of
 * doInBackground.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.statuslogs;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.NetworkNameHolder;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.RouterConnection;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.SatcomConnection;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.WapConnection;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.statuslogs.d.AppLog;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.statuslogs.d.AppLogRepository;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.statuslogs.d.LogType;
import com.honeywell.aero.godirectnetwork.database.NetworkAppDatabase;
import com.honeywell.aero.godirectnetwork.database.ServerInfo;
import com.honeywell.aero.godirectnetwork.util.BaseActivity;
import com.honeywell.aero.godirectnetwork.util.IoUtils;
import com.honeywell.aero.godirectnetwork.util.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Each String param is a host name; the result bundles the subject, body and attachment Uris for
 * onPostExecute.
 */
class AppLogEmailTask extends AsyncTask<String, Void, EmailContent> {

    /**
     * Used for resources, the files directory, the FileProvider lookup, the progress dialog and
     * starting the chooser.
     */
    private final BaseActivity activity;
    private final NetworkAppDatabase database;

    public AppLogEmailTask(BaseActivity activity) {
        this.activity = activity;
        this.database = NetworkAppDatabase.getInstance(MyApplication.getInstance().getApplicationContext());
    }

    /**
     * Returns null, which makes the caller skip this host, when tail is null, when its version is
     * empty, or when writing throws (the error is logged). The name is host_time_NSTAT.txt, so
     * host "N1" becomes "N1_<time>_NSTAT.txt".
     */
    private Uri writeLogFile(ServerInfo tail, String time) {
        if (tail != null && !TextUtils.isEmpty(tail.getVersion())) {
            String host = tail.getHost();
            String fileName = host + "_" + time + "_NSTAT";
            File dir = new File(activity.getFilesDir() + "/logs");
            // mkdir creates only the last "logs" level, and its result is ignored; if it fails,
            // the write below throws and is caught.
            if (!dir.exists()) {
                dir.mkdir();
            }
            File logFile = new File(dir.getAbsolutePath() + "/" + fileName + ".txt");
            FileOutputStream outputStream = null;
            try {
                if (!logFile.exists()) {
                    logFile.createNewFile();
                }

                // Opening without append truncates the file, so a second run in the same minute
                // for the same host overwrites the earlier file.
                outputStream = new FileOutputStream(logFile);
                String content = buildLogText(host);
                outputStream.write(content.getBytes());
                // Closed here so the bytes are on disk before the Uri is handed out; the
                // closeQuietly in finally covers the exception path.
                outputStream.close();
                // The authority string has to match the FileProvider authority the app declares,
                // or getUriForFile throws and this host is skipped.
                return FileProvider.getUriForFile(activity, "com.honeywell.aero.godirectnetwork.fileProvider", logFile);
            } catch (Exception e) {
                Log.d("AppLogEmailTask", Log.getStackTraceString(e));
            } finally {
                IoUtils.closeQuietly(outputStream);
            }
        }
        return null;
    }

    /**
     * Minute resolution in the yyMMdd_HHmm pattern, formatted in the time zone looked up by "gmt";
     * runs within the same minute produce identical file names.
     */
    private String currentTimestamp() {
        Date date = Calendar.getInstance().getTime();
        DateFormat dateFormat = new SimpleDateFormat("yyMMdd_HHmm");
        dateFormat.setTimeZone(TimeZone.getTimeZone("gmt"));
        return dateFormat.format(date);
    }

    /**
     * Returns the part of the Uri string after the first "logs/", for example
     * ".../logs/N1_<time>_NSTAT.txt" gives "N1_<time>_NSTAT.txt". Returns "" for a null Uri or
     * when the token is absent.
     */
    private String fileNameFromUri(Uri uri) {
        if (uri != null) {
            String path = uri.toString();
            String token = "logs/";
            String[] fileSplit = path.split(token);
            if (fileSplit != null && fileSplit.length > 1) {
                return fileSplit[1];
            }
        }
        return "";
    }

    /**
     * Pads values of 1 to 3 characters with trailing spaces to a width of 4, so "ok" becomes "ok
     * ". Empty values and values of 4 or more characters are returned unchanged, which shifts
     * later columns in that row.
     */
    private String right(String name) {
        String newName = name;
        switch (name.length()) {
            case 1:
                return name + "   ";
            case 2:
                return name + "  ";
            case 3:
                return name + " ";
        }
        return newName;
    }

    /**
     * Reads the static connection state in ConnectionManager. Only when both the router firmware
     * and the satcom model are non-empty is the detailed template used, filled with network,
     * router, satcom and WAP details. Otherwise the short template gets just the host and file
     * lists.
     */
    private String buildEmailBody(String tailnames, String filenames) {
        WapConnection wap = ConnectionManager.wap;
        RouterConnection router = ConnectionManager.router;
        SatcomConnection satcom = ConnectionManager.getSatcom();
        String body;
        if (!TextUtils.isEmpty(router.getFirmwareVersion()) && !TextUtils.isEmpty(satcom.getModel())) {
            body = String.format(activity.getResources().getString(R.string.log_email_body2),
                    NetworkNameHolder.getNetworkName(), router.getFirmwareVersion(), satcom.getModel(),
                    satcom.getSerialNumber(), satcom.getSoftwareVersion(), wap.getName(), "4.1.1", tailnames, filenames);
        } else {
            body = String.format(activity.getResources().getString(R.string.log_email_body3), tailnames,
                    filenames);
        }

        return body;
    }

    /**
     * Starts with CRLF; the spacing between labels is meant to line up with the separators and
     * 4-wide padding used for rows in buildLogText.
     */
    private String columnHeader() {
        return "\r\n" + "Date" + "   " + "Time" + "        " +
                "Dev" + "    " + "WAP" + "    " + "Rtr" + "    " + "Rad" + "    " + "Sta" +
                "    " + "Net" + "    " + "Svc" + "    " + "Lat" + "    " + "Lon" + "    " +
                "Alt" + "     " + "Spd" + "     " + "Hdg" + "     " + "CDev" + "    " +
                "SSID" + "         " + "Router" + "         " + "Satcom Unit";
    }

    /**
     * Returns "No Data" for an empty host or when the repository has no logs for it; otherwise
     * returns the header followed by one line per log.
     */
    private String buildLogText(String tail) {
        String text = "No Data";
        if (!TextUtils.isEmpty(tail)) {
            AppLogRepository repository = AppLogRepository.getInstance();
            List<AppLog> logs = repository.getLogsForTail(tail);

            if (logs != null && logs.size() > 0) {
                // Reverses the repository's list in place, so rows come out in the opposite order
                // to the one the repository returned.
                Collections.reverse(logs);
                StringBuilder logFileBuilder = new StringBuilder();
                logFileBuilder.append(columnHeader());

                for (AppLog log : logs) {
                    StringBuilder rowBuilder = new StringBuilder();
                    // Each row begins with "\n\r", the reverse of the "\r\n" that opens the
                    // header.
                    rowBuilder.append("\n\r");
                    rowBuilder.append(log.getDate());
                    rowBuilder.append(" " + log.getTime());
                    // FullLog entries get 16 padded columns after date and time; any other type
                    // gets its free-text message instead.
                    if (log.getLogType() == LogType.FullLog) {
                        rowBuilder.append("    " + right(log.getDev()));
                        rowBuilder.append("   " + right(log.getWap()));
                        rowBuilder.append("   " + right(log.getRtr()));
                        rowBuilder.append("   " + right(log.getRad()));
                        rowBuilder.append("   " + right(log.getSta()));
                        rowBuilder.append("   " + right(log.getNet()));
                        rowBuilder.append("   " + right(log.getSvc()));
                        rowBuilder.append("   " + right(log.getLat()));
                        rowBuilder.append("   " + right(log.getLon()));
                        rowBuilder.append("   " + right(log.getAlt()));
                        rowBuilder.append("    " + right(log.getSpd()));
                        rowBuilder.append("    " + right(log.getHdg()));
                        rowBuilder.append("    " + right(log.getCdev()));
                        rowBuilder.append("    " + right(log.getSsid()));
                        rowBuilder.append("    " + right(log.getRouter()));
                        rowBuilder.append("    " + right(log.getSatcomunit()));
                    } else {
                        rowBuilder.append(log.getMessage());
                    }
                    logFileBuilder.append(rowBuilder);
                }
                text = logFileBuilder.toString();
            }
        }
        return text;
    }

    @Override
    protected EmailContent doInBackground(String... params) {
        // With no host names the result is null.
        if (params == null || params.length <= 0) {
            return null;
        }

        EmailContent content = new EmailContent();
        ArrayList<Uri> uriArraylist = new ArrayList<>();
        // Taken once so all attachments of this email carry the same time in their names.
        String time = currentTimestamp();
        String tailnames = "";
        String filenames = "";
        for (String tailString : params) {
            // Only the first ServerInfo found for a host is used.
            List<ServerInfo> tails = database.tailDao().findAllByHost(tailString);
            if (tails != null && tails.size() > 0) {
                Uri attachmentUri = writeLogFile(tails.get(0), time);
                if (attachmentUri != null) {
                    String filename = fileNameFromUri(attachmentUri);
                    // Builds comma-separated lists from hosts whose file was written; for hosts A
                    // and B with no file for B, tailnames is "A" and filenames holds only A's
                    // file.
                    if (!TextUtils.isEmpty(filenames)) {
                        filename = filenames + ", " + filename;
                    }
                    if (!TextUtils.isEmpty(tailnames)) {
                        tailString = tailnames + ", " + tailString;
                    }
                    filenames = filename;
                    tailnames = tailString;
                    uriArraylist.add(attachmentUri);
                }
            }
        }
        // With no file written, tailnames is "" and both subject and body are formatted with empty
        // lists.
        content.setSubject(String.format(activity.getResources().getString(R.string.log_email_subject), tailnames));
        content.setAttachments(uriArraylist);
        content.setBody(buildEmailBody(tailnames, filenames));
        return content;
    }

    @Override
    protected void onPostExecute(EmailContent mailcontent) {
        activity.hideProgress();
        // SEND_MULTIPLE with an EXTRA_STREAM list lets several files go in one email; the read-URI
        // grant lets the receiving app open the FileProvider Uris.
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getResources().getString(R.string.email_value)});
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, mailcontent.getAttachments());
        intent.putExtra(Intent.EXTRA_SUBJECT, mailcontent.getSubject());
        intent.putExtra(Intent.EXTRA_TEXT, mailcontent.getBody());
        // The body text is also used as the chooser's title.
        activity.startActivity(Intent.createChooser(intent, mailcontent.getBody()));
        super.onPostExecute(mailcontent);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground starts.
        activity.showProgressDialog();
        super.onPreExecute();
    }
}
