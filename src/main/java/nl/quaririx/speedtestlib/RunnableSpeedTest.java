/*
 * Drives one iperf client test through native calls on the calling thread and streams JSON results
 * to a SpeedTestSampleListener. run reads settings from options, starts the test, then calls
 * iperfRunClientCustom in a loop until the state reaches 16, an error ends it, or requestStop sets
 * stopRequested. Each new JSON output goes to onInterval, and a main-looper Handler acts as a
 * watchdog whose handleTimeout sends a timeout report unless the loop resets it. claimFinalReport
 * lets only the first of the loop end and the watchdog deliver the final report; run clears that
 * claim on each start.
 */
package nl.quaririx.speedtestlib;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunnableSpeedTest implements Runnable {

    @Override
    public void run() {
        // An options object with no keys ends the run before any native call.
        if(options.length() <= 0)
        {
            listener.onStatusChanged(SpeedTestStatus.ST_ERROR_OPTIONS_NOT_FOUND);
            return;
        }
        try {
            // A missing or mistyped key throws JSONException, handled at the end as
            // ST_ERROR_OPTIONS_NOT_FOUND.
            String protocol =  options.getString("protocol");
            String direction = options.getString("direction");
            String location =  options.getString("location");
            int duration = options.getInt("duration");
            int downStreams = options.getInt("down_streams");
            int upStreams = options.getInt("up_streams");
            JSONArray ports = options.getJSONArray("ports");
            int portCount = ports.length();
            // One port is picked at random per run; ports [5201,5202,5203] give an index from 0 to
            // 2.
            int index = new Random().nextInt(portCount);
            int port = ports.getInt(index);
            JSONObject output = null;

            int errorno = 0;
            int finished = 0;
            String error_string = "";
            stopRequested = false;
            // Reset on every run so a restarted run can claim the final report again.
            reported = false;

            int bandwidth = 0;

            if (!protocol.equals("TCP")) {
                // Bandwidth is read only for non-TCP tests; TCP passes 0.
                bandwidth = options.getInt("bandwidth");
            }
            Log.d(TAG, "iperfNewTest bandwidth: " + bandwidth);

            // Direction "DOWN" becomes 1 and anything else 0; protocol "TCP" becomes 1 and
            // anything else 0; the returned string becomes the initial error text.
            error_string = iperfNewTest(location, port, direction.equals("DOWN") ? 1 : 0, duration, protocol.equals("TCP") ? 1 : 0, bandwidth, tempFilePath, downStreams, upStreams);

            // The watchdog fires after 50 seconds (50 * 1000 ms) unless the loop restarts it.
            startTimer(50);

            String lastResultFromIperf = "";
            while (iperfGetTestState() != 16 && finished == 0 && !stopRequested) {

                int response = iperfRunClientCustom();

                // A stop seen after a native step marks the run finished, so the loop exits and
                // the run ends through onFinish with manual_stop "true".
                if (stopRequested) {
                    finished = 1;
                }

                if (response < 0) {
                    errorno = iperfGetErrorNo();
                    error_string = iperfGetStrerror();
                    // Error number 121 on a run that has not yet reported restarts the whole test
                    // through a recursive run(), which rereads options and picks a port again; any
                    // other error ends the loop.
                    if (errorno != 121 || reported) {
                        finished = 1;
                    } else {
                        run();
                        return;
                    }
                } else {
                    if (protocol.equals("UDP"))
                        iperfJsonFinish();

                    testState = iperfGetTestState();

                    String iperfJsonOutput = iperfGetJsonOutputString();

                    iperfFreeTestOutput();

                    // The watchdog window follows the state just read: 50 seconds for states 10
                    // and 9, 90 for 4 and 13, 40 for any other.
                    if (testState == 10 || testState == 9) {
                        restartTimer(50);
                    } else if (testState == 4 || testState == 13) {
                        restartTimer(90);
                    } else {
                        restartTimer(40);
                    }

                    // Only non-empty output that differs from the previous raw output is reported,
                    // so repeated identical snapshots produce one onInterval.
                    if(!iperfJsonOutput.isEmpty() && !iperfJsonOutput.equals(lastResultFromIperf)) {
                        // Compare against the raw output, not the patched one
                        lastResultFromIperf = iperfJsonOutput;
                        Boolean mustReplace = false;

                        JSONObject iperfJsonOutputObject = new JSONObject(iperfJsonOutput);
                        JSONArray intervals = iperfJsonOutputObject.optJSONArray("intervals");
                        JSONObject end = iperfJsonOutputObject.optJSONObject("end");
                        try {
                            if (end != null && intervals != null && intervals.length() > 0) {
                                JSONObject intervalObject = intervals.getJSONObject(intervals.length() - 1);
                                JSONObject sumObject = intervalObject.getJSONObject("sum");
                                // For UDP downloads, a last interval with zero packets is copied
                                // with its sum, marked with lost_percent, and the copy replaces
                                // the last array entry.
                                if (protocol.equals("UDP") && direction.equals("DOWN")) {
                                    if (sumObject.getInt("packets") == 0) {
                                        mustReplace = true;
                                        intervalObject = new JSONObject(intervalObject.toString());
                                        JSONObject sum = new JSONObject(intervalObject.getJSONObject("sum").toString());
                                        // Stored here as the string "100", while the end summary
                                        // below gets the number 100.
                                        sum.put("lost_percent", "100");
                                        intervalObject.put("sum", sum);
                                        intervals.put(intervals.length() - 1, intervalObject);
                                    }
                                    sumObject = end.optJSONObject("sum");
                                    if (sumObject != null && sumObject.getInt("packets") == 0) {
                                        sumObject.put("lost_percent", 100);
                                        end.put("sum", sumObject);
                                        iperfJsonOutputObject.put("end", end);
                                    }
                                }
                            }

                            // The output string is rebuilt from the patched object only when the
                            // last interval was replaced.
                            if (mustReplace && intervals != null && intervals.length() > 0) {
                                iperfJsonOutputObject.put("intervals", intervals);
                                iperfJsonOutput = iperfJsonOutputObject.toString();
                            }
                            JSONObject testResultObject = new JSONObject();
                            testResultObject.put("result", iperfJsonOutput);
                            // success is the string "true" unless finished was already set in this
                            // pass, for example by a stop request.
                            testResultObject.put("success", finished != 0 ? "false" : "true");
                            testResultObject.put("error", error_string);
                            testResultObject.put("error_code", errorno);
                            // The result field carries the iperf JSON as text, not as a nested
                            // object, next to the options that started the run.
                            testResultObject.put("options", options);

                            listener.onInterval(testResultObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onStatusChanged(SpeedTestStatus.ST_ERROR_OPTIONS_NOT_FOUND);
                            return;
                        }
                    }

                    // State 16 ends the loop; one more native step runs and output is built for
                    // onResult after the loop.
                    if(iperfGetTestState() == 16){
                        iperfRunClientCustom();
                        output = new JSONObject();
                        output.put("result", iperfJsonOutput);
                        output.put("success", finished != 0 ? "false" : "true");
                        output.put("error", error_string);
                        output.put("error_code", errorno);
                        output.put("options", options);

                    }
                }
            }

            if (stopRequested) finished = 1;

            cancelTimer();

            // UDP runs and finished runs get iperfJsonFinish before native memory is freed.
            if (protocol.equals("UDP") || finished != 0) iperfJsonFinish();

            iperfFreeMemory();

            if (finished != 0) {
                JSONObject output2 = new JSONObject();
                output2.put("success", finished != 0 ? "false" : "true");
                output2.put("manual_stop", stopRequested?"true":"false");
                output2.put("error", error_string);
                output2.put("error_code", errorno);
                output2.put("options", options);
                // Skipped when the watchdog has already delivered its timeout report.
                if (claimFinalReport()) listener.onFinish(output2);
            }else{
                if (claimFinalReport()) listener.onResult(output);
            }
        }catch (JSONException e){
            e.printStackTrace();
            listener.onStatusChanged(SpeedTestStatus.ST_ERROR_OPTIONS_NOT_FOUND);
        }
    }

    /**
     * Only sets the flag; the loop checks it after each native step, so the stop takes effect once
     * the current iperfRunClientCustom call returns.
     */
    SpeedTestStatus requestStop() {
        stopRequested = true;

        return SpeedTestStatus.ST_OK;
    }

    private native String iperfNewTest(String location, int port, int direction, int duration, int protocol, int udpBandwidth, String tmpFile, int download_streams, int upload_streams);
    private native int iperfGetTestState();
    private native int iperfRunClientCustom();
    private native void iperfFreeTestOutput();
    private native void iperfFreeMemory();
    private native String iperfGetJsonOutputString();
    private native String iperfGetStrerror();
    private native int iperfGetErrorNo();
    private native void iperfJsonFinish();
    private native void iperfSendClientEnd();

    private int testState;
    private SpeedTestSampleListener listener;
    private String cacheDir = "";
    private String tempFilePath = "";
    private JSONObject options = new JSONObject();
    private Handler timeoutHandler = null;

    RunnableSpeedTest(SpeedTestSampleListener listener, JSONObject options, String cacheDir){
        this.cacheDir = cacheDir;
        // For cacheDir "/data/cache" this gives "/data/cache/iperf3.XXXXXX", passed to
        // iperfNewTest as its tmpFile argument.
        this.tempFilePath = this.cacheDir + "/iperf3.XXXXXX";

        this.options = options;
        this.listener = listener;
    }

    private void restartTimer(int seconds){
        cancelTimer();
        startTimer(seconds);
    }

    private void cancelTimer(){
        if(timeoutHandler != null) {
            // removeCallbacksAndMessages(null) drops every pending callback on this handler, so a
            // cancelled watchdog does not fire.
            timeoutHandler.removeCallbacksAndMessages(null);
            timeoutHandler = null;
        }
    }

    private void startTimer(int seconds){
        if(timeoutHandler != null){
            cancelTimer();
        }
        // The handler is bound to the main looper, so handleTimeout always executes on the main
        // thread.
        timeoutHandler = new Handler(Looper.getMainLooper());
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handleTimeout();
            }
        }, seconds * 1000);
    }

    private boolean stopRequested = false;

    /**
     * Written by run and checked from the main thread, hence volatile; claimFinalReport is
     * synchronized so the check and the set happen as one step.
     */
    private volatile boolean reported = false;

    private synchronized boolean claimFinalReport(){
        if (reported) return false;
        reported = true;
        return true;
    }

    private static final String TAG = "RunnableSpeedTest";

    public interface SpeedTestSampleListener{
        void onStatusChanged(SpeedTestStatus status);
        void onResult(JSONObject result);
        void onInterval(JSONObject result);
        void onFinish(JSONObject result);
    }

    private void handleTimeout(){
        // Does nothing when run has already claimed the final report.
        if (!claimFinalReport()) return;
        cancelTimer();
        // Signals the native client to end; any later final report from run is dropped because the
        // claim is taken.
        iperfSendClientEnd();
        try {
            JSONObject testResultObject = new JSONObject();
            // success is a boolean here, while the reports built in run store it as a string.
            testResultObject.put("success", false);
            testResultObject.put("manual_stop", "false");
            testResultObject.put("error", SpeedTestStatus.ST_CONNECTION_TIMEOUT.toString());
            testResultObject.put("error_code", SpeedTestStatus.ST_CONNECTION_TIMEOUT.getCode());
            testResultObject.put("options", options);
            listener.onFinish(testResultObject);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }
}
