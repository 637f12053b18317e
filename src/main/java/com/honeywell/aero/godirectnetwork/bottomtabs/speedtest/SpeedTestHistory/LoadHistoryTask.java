/*
 * Reloads speed-test history on a background thread and then calls an optional listener on the
 * main thread. It loads the grouped history through the speedtest package's manager and stores it
 * in this package's SpeedTestHistoryManager.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.SpeedTestHistory;

import android.os.AsyncTask;


public class LoadHistoryTask extends AsyncTask<Void, Void, Void> {

    OnTaskCompleteListener callback;

    public LoadHistoryTask(OnTaskCompleteListener completeListener) {
        callback = completeListener;
    }

    @Override
    protected Void doInBackground(Void... entry) {
        // clearResults empties the old map in place, so a caller still holding it from
        // getGroupedResults sees it empty.
        SpeedTestHistoryManager.getInstance().clearResults();
        SpeedTestHistoryManager.getInstance().setGroupedResults(com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.SpeedTestHistoryManager.getInstance().loadGroupedHistory());

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        if(callback != null)
            callback.onComplete();
    }
}
