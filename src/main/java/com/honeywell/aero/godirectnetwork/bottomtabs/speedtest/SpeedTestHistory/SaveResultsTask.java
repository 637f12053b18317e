/*
 * Saves speed-test results on a background thread through the speedtest package's manager.
 * Afterwards it calls an optional completion listener on the main thread.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.SpeedTestHistory;

import android.os.AsyncTask;

import com.honeywell.aero.godirectnetwork.database.JXSpeedTest;

import java.util.ArrayList;
import java.util.Arrays;

public class SaveResultsTask extends AsyncTask<JXSpeedTest, Void, Void> {

    OnTaskCompleteListener callback;

    public SaveResultsTask(OnTaskCompleteListener completeListener) {
        callback = completeListener;
    }

    @Override
    protected Void doInBackground(JXSpeedTest... jxSpeedTests) {
        // Copies the varargs into a mutable ArrayList. Zero arguments give an empty list.
        com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.SpeedTestHistoryManager.getInstance().saveAll(new ArrayList<>(Arrays.asList(jxSpeedTests)));

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // onPostExecute runs on the main thread, so the listener may touch views; a null listener
        // is skipped.
        super.onPostExecute(aVoid);

        if(callback != null)
            callback.onComplete();
    }
}
