/*
 * Shared, lazily created access to status logs over NetworkAppDatabase, tying each log to the tail
 * named by the current network. saveAppLog keeps a log only when that name is set and has a tail
 * row. It then caps the tail's logs, stamps the id, GMT date and time, inserts the log and writes
 * the date into the tail's version field. logMessage and deleteTailLogs run their work on the disk
 * executor.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.statuslogs.d;

import android.text.TextUtils;

import com.honeywell.aero.godirectnetwork.bottomtabs.NetworkNameHolder;
import com.honeywell.aero.godirectnetwork.database.DiskIoExecutor;
import com.honeywell.aero.godirectnetwork.database.NetworkAppDatabase;
import com.honeywell.aero.godirectnetwork.database.ServerInfo;
import com.honeywell.aero.godirectnetwork.util.MyApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AppLogRepository {
    private static AppLogRepository instance;
    private static final Object lock = new Object();
    private final NetworkAppDatabase database;

    public AppLogRepository() {
        database = NetworkAppDatabase.getInstance(MyApplication.getInstance().getApplicationContext());
    }

    // returns date (yyMMdd), time (HH:mm:ss) and date (MM/dd/yyyy) in GMT
    private String[] getDateTimeParts() {
        // One format call gives all three parts from the same instant; the two spaces in the
        // pattern make split return three pieces, at indexes 0, 1 and 2 as saveAppLog expects.
        Date currentDateandTime = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd HH:mm:ss MM/dd/yyyy");
        sdf.setTimeZone(TimeZone.getTimeZone("gmt"));
        String dateTimeStr = sdf.format(currentDateandTime);
        return dateTimeStr.split(" ");
    }

    /**
     * Creates the instance on the first call; the lock stops two threads that both saw null from
     * each building one.
     */
    public static AppLogRepository getInstance() {
        if(instance == null) {
            synchronized (lock) {
                if(instance == null) {
                    instance = new AppLogRepository();
                }
            }
        }
        return instance;
    }

    /**
     * The log is dropped without notice when no network name is set or no tail row matches it;
     * synchronized so the count, trim and insert of one save do not interleave with another save.
     */
    public synchronized void saveAppLog(AppLog appLog){
        String tailNumber = NetworkNameHolder.getNetworkName();
        List<ServerInfo> serverInfos = database.tailDao().findAllByHost(NetworkNameHolder.getNetworkName());
        if(!TextUtils.isEmpty(tailNumber) && serverInfos.size() > 0){
            appLog.setTailNumber(tailNumber);

            // if a tail has 1000 or more logs, delete the first one
            List<AppLog> logs = database.statusLogDao().findByTailNumber(tailNumber);
            // At 1000 stored logs, one is removed before the insert, so the count stays at 1000;
            // the removed log is the first row the query returns.
            if(logs!=null && logs.size() >= 1000) { // maximum number of logs reached
                database.statusLogDao().deleteLog(logs.get(0));
            }
            // The id is the millisecond clock value, which deleteLog later uses to find the row.
            appLog.setId(System.currentTimeMillis());
            String[] timeParts = getDateTimeParts();
            appLog.setDate(timeParts[0]);
            appLog.setTime(timeParts[1]);
            database.statusLogDao().insertLog(appLog);
            // update the last update date of the current tail
            ServerInfo info = serverInfos.get(0);
            // The MM/dd/yyyy part goes into the tail's version field, which StatusLogsAdapter
            // shows as the last update text.
            info.setVersion(timeParts[2]);
            database.tailDao().update(info);
        }


    }
    /**
     * Children go first because a directory must be empty before it can be deleted; delete results
     * are not checked.
     */
    public void deleteRecursively(File target) {
        if(target.isDirectory()) {
            String[] list = target.list();
            for (int i = 0; i < list.length; i++) {
                File child = new File(target, list[i]);
                deleteRecursively(child);
            }
        }
        target.delete();
    }


    public synchronized void logMessage(String message) {
        DiskIoExecutor.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Built and saved on the executor thread, so the caller returns before the log is
                // stored.
                AppLog appLog = new AppLog(LogType.Message);
                appLog.setMessage(message);
                AppLogRepository.getInstance().saveAppLog(appLog);
            }
        });
    }

    public synchronized void deleteTailLogs(List<String> list) {
        DiskIoExecutor.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The list is read only when the task runs, so changes the caller makes before
                // then are included.
                String[] tails = new String[list.size()];
                tails = list.toArray(tails);
                database.statusLogDao().deleteByTailNumbers(tails);
                database.tailDao().countByNames(tails,""); // clear date text
            }
        });
    }

    /**
     * Returns null rather than an empty list when the name is empty, no tail row matches or the
     * tail has no logs; it queries on the calling thread.
     */
    public synchronized List<AppLog> getLogsForTail(String tailNumber) {

        if (!TextUtils.isEmpty(tailNumber)) {
            List<ServerInfo> serverInfos = database.tailDao().findAllByHost(tailNumber);
            if(serverInfos.size() > 0) {
                List<AppLog> logs = database.statusLogDao().findByTailNumber(tailNumber);
                if (logs != null && logs.size() > 0) {
                    return logs;
                }
            }
        }
        return null;
    }
}
