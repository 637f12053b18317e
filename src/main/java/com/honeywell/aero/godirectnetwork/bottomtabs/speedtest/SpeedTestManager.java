/*
 * Drives a speed test through the shared controller and turns its callbacks into a running
 * JXSpeedTest record plus a sample history. A status listener first triggers a configuration
 * request. Once data loads, the server list and subscriptions are parsed into SpeedTestRegistry,
 * and a pending request, if any, loads a test plan. Ping callbacks build a latency summary, live
 * iperf samples build per-protocol and per-direction averages and progress, and each final iperf
 * result replaces the live samples with its full interval list before the controller advances to
 * the next plan item. Each controller callback restarts or clears one shared timeout, whose expiry
 * reports a message and cancels; resetState replaces all counters, the record and the history at
 * each start and cancel.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.honeywell.aero.godirectnetwork.bottomtabs.NetworkNameHolder;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.model.SpeedSample;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.model.SpeedTestHistory;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.model.SpeedTestRequest;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.model.SpeedTestResult;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.model.SpeedTestSnapshot;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.model.SpeedTestSummary;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.parser.PlanParser;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.parser.SpeedTestOptionParser;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.setting.SpeedTestRegistry;
import com.honeywell.aero.godirectnetwork.database.JXSpeedTest;
import com.honeywell.aero.godirectnetwork.util.JsonUtil;
import com.honeywell.aero.godirectnetwork.util.MyApplication;
import com.honeywell.aero.godirectnetwork.util.NetworkInfoUtil;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import nl.quaririx.speedtestlib.SpeedTestController;
import nl.quaririx.speedtestlib.SpeedTestStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeedTestManager implements SpeedTestController.SpeedTestListener {

    /**
     * Created eagerly when the class loads, so the controller and the timeout Handler are built on
     * that thread; the Handler's no-argument constructor binds the timer to that thread's Looper.
     */
    private static SpeedTestManager instance = new SpeedTestManager();
    private SpeedTestController controller;
    private HistoryListener historyListener;
    private StatusListener statusListener;
    private SpeedTestHistory history;
    /**
     * One handler for every phase; since start clears before posting, at most one timeout is
     * pending at a time.
     */
    private final TimeoutHandler timeoutHandler;
    /**
     * Set by startTest and read only by startConfiguredTest, which nulls it; onDataLoaded starts a
     * plan only while it is non-null, so a config answer with no pending request just reports
     * state.
     */
    private SpeedTestRequest request;

    // result fields
    private JXSpeedTest speedTest;

    /**
     * Every phase (Config, Ping, SpeedTest) waits 60 000 ms, as the handler's timeoutMs is never
     * changed from this.
     */
    private static final int TIMEOUT_LONG = 60 * 1000;
    /**
     * Progress numerator; with 1.0 a sample's progress is its index divided by the item's
     * duration, e.g. the 3rd sample of a 10 s item gives 0.3.
     */
    private double timeScale = 1.0;
    private int pingCount = 0;
    private double pingSum = 0;
    /**
     * Reruns of the current plan item still allowed after onSpeedtestUpdate reports a failure;
     * resetState restores it to 2 for each test.
     */
    private int retriesLeft = 2;
    /**
     * Ping items completed, advanced in onPingComplete and read by computeProgress.
     */
    private int progressIndex = 0;
    private double pingAvg = 0;
    /**
     * Progress last reported, handed to the next snapshot or summary as its second value and reset
     * to 0 when an iperf item ends.
     */
    private double lastProgress = 0;
    /**
     * Uptime in ms at the current item's first live sample; 0 means not yet set, and sample time
     * marks are measured from it.
     */
    private double startTime = 0;
    /**
     * Index of the ping server being run; once it reaches the last server index, onPingComplete
     * reports the final ping summary.
     */
    private int pingIndex = 0;
    //UDP download
    private int udpDownCount;
    private double udpDownSum;
    private double udpDownAvg;
    private double udpDownMax;

    //UDP upload
    private double udpUploadQuality;
    private int udpUploadCount;
    private double udpUploadSum;
    private double udpUploadMax;

    //TCP upload
    private int tcpUpCount;
    /**
     * Boxed sums and maxima are null until resetState first runs, which startTest does before any
     * sample can arrive.
     */
    private Double tcpUpSum;
    private double tcpUpAvg;
    private Double tcpUpMax;

    //TCP download
    private int tcpDownCount;
    private Double tcpDownSum;
    private double tcpDownAvg;
    private Double tcpDownMax;

    //Handle absence or invalid JSON field, be sure to always return a Double.
    private Double getDoubleOrZero(JSONObject json, String key) {
        // Where JsonUtil gives null, 0.0 is returned, so an interval lacking the key counts as a
        // zero-rate or zero-loss sample instead of being skipped.
        Double value = JsonUtil.getDoubleOrNull(key, json);
        if (value != null) {
            return value;
        }
        return 0.;
    }

    //Record a ping summary and notify the listener.
    private void recordSummary(SpeedTestSummary sum) {
        // The summary is stored on the record; saveCurrentTest later reads its latency as the
        // test's ping.
        speedTest.setSpeedTestStatus(sum);
        notifyHistoryListener();
    }

    /**
     * Record a speed test snapshot with its direction and protocol, then notify the listener.
     * @param snapshot
     * @param direction
     * @param proto
     */
    private void recordSnapshot(SpeedTestSnapshot snapshot, TestDirection direction, Protocol proto) {
        // The three setters store snapshot, direction and protocol on the same record, overwriting
        // the previous ones, so the record holds only the latest phase.
        speedTest.setMode(snapshot);
        speedTest.setSpeedTestListener(direction);
        speedTest.setCallback(proto);
        notifyHistoryListener();
    }

    /**
     * Handles one live TCP download sample: updates count, running mean and maximum, appends a
     * point and, while a plan runs, reports progress with this sample's rate. A null rate (no
     * bits_per_second in the newest interval) is ignored without advancing the count.
     */
    private void onTcpDownloadSample(Double bps, double duration, double mark) {
        if (bps == null) return;
        tcpDownCount += 1;

        Log.d("TCP-TAG", "Duration: " + duration);
        // Example: duration 10 s and the 4th sample give 1.0 / 10 * 4 = 0.4.
        double ratio = timeScale / duration;
        double prog = ratio * tcpDownCount;
        tcpDownSum += bps;
        tcpDownAvg = tcpDownSum / tcpDownCount;

        if (bps > tcpDownMax) {
            tcpDownMax = bps;
        }

        // mark is milliseconds since the item's first sample; dividing by 1000 places the point in
        // seconds.
        history.addTcpDownload(new SpeedSample(bps, mark / 1000));
        // The flag read by isDeleted is set true when a plan loads and false at its end, failure
        // or timeout, so snapshots go out only while a plan runs.
        if (speedTest.isDeleted()) {
            SpeedTestSnapshot snapshot = new SpeedTestSnapshot(prog, bps, false, "", tcpDownAvg);
            recordSnapshot(snapshot, TestDirection.Down, Protocol.TCP);
        }

        lastProgress = prog;
    }

    /**
     * Handles one live UDP download sample as quality, 100 minus loss percent; e.g. 1.5 % loss
     * gives 98.5.
     */
    private void onUdpDownloadSample(Double loss, Double avgLoss, double duration, double mark) {
        if (loss == null) return;
        double q = 100. - loss;

        udpDownCount += 1;
        udpDownSum += q;
        // When the iperf end summary carries an overall loss it defines the average (2 % gives
        // 98); otherwise the running mean of qualities is used.
        udpDownAvg = (avgLoss != null) ? (100. - avgLoss) : (udpDownSum / udpDownCount);
        if (q > udpDownMax) {
            udpDownMax = q;
        }

        double ratio = timeScale / duration;
        double prog = ratio * udpDownCount;

        history.addUdpDownload(new SpeedSample(q, mark / 1000));

        if (speedTest.isDeleted()) {
            SpeedTestSnapshot snapshot = new SpeedTestSnapshot(prog, lastProgress, false, "", udpDownAvg);
            recordSnapshot(snapshot, TestDirection.Down, Protocol.UDP);
        }

        lastProgress = prog;
    }

    /**
     * Turns the server's text report of a UDP upload into quality points, replacing the live UDP
     * upload samples; null or empty text leaves history untouched.
     */
    private void parseUdpUploadOutput(String output) {
        if (output == null || output.length() == 0) {
            return;
        }
        history.clearUdpUpload();

        // Captures text inside parentheses ending in a percent sign; e.g. "(0.4%)" yields 0.4 and
        // a point of 99.6 at x = 1.
        Pattern pattern = Pattern.compile("\\((.*%)\\)");
        Matcher matcher = pattern.matcher(output);
        int i = 1;
        while (matcher.find()) {
            String str = matcher.group(1).replace("%", "");
            try {
                double val = Double.parseDouble(str);
                history.addUdpUpload(new SpeedSample(100. - val, i ));
                // x advances only for parsed entries, so an unparseable match leaves no gap in the
                // numbering.
                i += 1;
            } catch (NumberFormatException ex) {
                continue;
            }
        }

        if (speedTest.isDeleted()) {
            // The final snapshot carries udpUploadQuality as the live samples left it, not a value
            // from the parsed text.
            SpeedTestSnapshot snapshot = new SpeedTestSnapshot(1.0, lastProgress, true, "", udpUploadQuality);
            speedTest.setCirUploadQuality(udpUploadQuality);
            recordSnapshot(snapshot, TestDirection.Upload, Protocol.UDP);
        }

        history.removeLastUdpUpload();
    }

    //Report the test as in progress, then ask the controller for its configuration (whose answer or error may come at once).
    private void sendResultsRequest(JSONArray json) {
        // The listener sees InProgress before the request goes out, so a FinishJX or
        // FinishWithNonJX state from an immediate answer lands after it.
        statusListener.onState(SpeedTestState.InProgress);
        if (json != null) {
            controller.sendRequest("Honeywell", json);
        }
        else {
            controller.requestData("Honeywell");
        }
    }

    /**
     * Rebuilds one direction's samples from an item's full interval list, replacing the live ones:
     * the first interval clears that history and its count, sum and mean, then each interval adds
     * a point at its end time. A final snapshot and the running mean are recorded after every
     * interval, so the record ends with the mean over all intervals; e.g. 8e6 and 10e6 bps give
     * 9e6. Maxima stay as the live samples set them.
     */
    private void processIntervals(JSONArray intervals, Protocol proto, TestDirection direction, boolean targetOnly) throws JSONException {
        if (intervals.length() <= 0) {
            return;
        }

        boolean isFirst = true;
        for (int t = 0; t < intervals.length(); t++) {
            // A missing sum object throws JSONException, which propagates to onIperfResult and its
            // catch.
            JSONObject interval = intervals.getJSONObject(t);
            JSONObject sum = interval.getJSONObject("sum");

            Double start = getDoubleOrZero(sum, "start");
            Double end = getDoubleOrZero(sum, "end");
            Double bps = getDoubleOrZero(sum, "bits_per_second");
            Double lost_percent = getDoubleOrZero(sum, "lost_percent");

            if (proto == Protocol.TCP && start != null && end != null && bps != null) {
                //TCP test.
                if (direction == TestDirection.Down) {
                    if (isFirst) {
                        Log.i("Speed_Test", "foundDataOfInterest for TCPDownload...");
                        history.clearTcpDownload();
                        tcpDownAvg = 0;
                        tcpDownCount = 0;
                        tcpDownSum = 0.0;
                        isFirst = false;
                    }

                    history.addTcpDownload(new SpeedSample(bps, end));
                    tcpDownCount += 1;
                    tcpDownSum += bps;
                    tcpDownAvg = tcpDownSum / tcpDownCount;

                    // final sample report out.
                    if (speedTest.isDeleted()) {
                        SpeedTestSnapshot snapshot = new SpeedTestSnapshot(1.0, lastProgress, true, "", tcpDownAvg);
                        speedTest.setDownloadSpeed(tcpDownAvg);
                        recordSnapshot(snapshot, direction, proto);
                    }
                }
                else if (direction == TestDirection.Upload) {
                    if (isFirst) {
                        Log.i("Speed_Test", "foundDataOfInterest for TCPUpload...");
                        history.clearTcpUpload();
                        tcpUpAvg = 0;
                        tcpUpCount = 0;
                        tcpUpSum = 0.0;
                        isFirst = false;
                    }
                    history.addTcpUpload(new SpeedSample(bps, end));
                    tcpUpCount += 1;
                    tcpUpSum += bps;
                    tcpUpAvg = tcpUpSum / tcpUpCount;

                    if (speedTest.isDeleted()) {
                        SpeedTestSnapshot snapshot = new SpeedTestSnapshot(1.0, lastProgress, true, "", tcpUpAvg);
                        speedTest.setUploadSpeed(tcpUpAvg);
                        recordSnapshot(snapshot, direction, proto);
                    }
                }
            }
            else if (proto == Protocol.UDP && start != null && end != null && lost_percent != null) {
                //UDP test. Only download is valid.
                double q = 100. - lost_percent;

                // Only the Down branch exists; onIperfResult sends UDP upload results to
                // parseUdpUploadOutput instead of here.
                if (direction == TestDirection.Down) {
                    if (isFirst) {
                        Log.i("Speed_Test", "foundDataOfInterest for UDPDownload...");
                        history.clearUdpDownload();
                        udpDownAvg = 0;
                        udpDownCount = 0;
                        udpDownSum = 0;
                        isFirst = false;
                    }

                    history.addUdpDownload(new SpeedSample(q, end));
                    udpDownCount += 1;
                    udpDownSum += q;
                    udpDownAvg = udpDownSum / udpDownCount;
                    if (speedTest.isDeleted()) {
                        SpeedTestSnapshot snapshot = new SpeedTestSnapshot(1.0, lastProgress, true, "", udpDownAvg);
                        speedTest.setCirDownloadQuality(udpDownAvg);
                        recordSnapshot(snapshot, direction, proto);
                    }
                }
            }
        }
    }

    /**
     * Handles one live TCP upload sample the same way as download: count, running mean and
     * maximum, a point at mark / 1000 seconds, and a progress snapshot carrying this sample's
     * rate.
     */
    private void onTcpUploadSample(Double bps, double duration, double mark) {
        if (bps == null) return;

        tcpUpCount += 1;
        tcpUpSum += bps;
        tcpUpAvg = tcpUpSum / tcpUpCount;

        if (bps > tcpUpMax) {
            tcpUpMax = bps;
        }
        double ratio = timeScale / duration;
        double prog = ratio * tcpUpCount;
        history.addTcpUpload(new SpeedSample(bps, mark / 1000));

        if (speedTest.isDeleted()) {
            SpeedTestSnapshot snapshot = new SpeedTestSnapshot(prog, bps, false, "", tcpUpAvg);
            recordSnapshot(snapshot, TestDirection.Upload, Protocol.TCP);
        }

        lastProgress = prog;
    }

    /**
     * Handles one live UDP upload sample; unlike download, the count and progress advance even
     * when the interval has no loss value.
     */
    private void onUdpUploadSample(Double loss, Double avgLoss, double duration, double mark) {
        if (avgLoss != null) {
            // This end-summary value stands only when the interval has no loss; otherwise the
            // running mean below overwrites it.
            udpUploadQuality = 100. - avgLoss;
        }

        udpUploadCount += 1;
        double ratio = timeScale / duration;
        double prog = ratio * udpUploadCount;

        if (loss != null) {
            double q = 100. - loss;
            udpUploadSum += q;
            if (q > udpUploadMax) {
                udpUploadMax = q;
            }
            // Divides by every counted sample, including any that carried no loss; with two lossy
            // samples 98 and 96 it gives 97.
            udpUploadQuality = udpUploadSum / udpUploadCount;
            history.addUdpUpload(new SpeedSample(q, mark / 1000));

            if (speedTest.isDeleted()) {
                SpeedTestSnapshot snapshot = new SpeedTestSnapshot(prog, lastProgress, false, "", udpUploadQuality);
                recordSnapshot(snapshot, TestDirection.Upload, Protocol.UDP);
            }
        } else if (speedTest.isDeleted()){
            SpeedTestSnapshot snapshot = new SpeedTestSnapshot(prog, lastProgress, false, "", udpUploadQuality);
            recordSnapshot(snapshot, TestDirection.Upload, Protocol.UDP);
        }

        lastProgress = prog;
    }

    /**
     * Private: the eager static field holds the only instance. setStreamCounts(7, 0) configures
     * the controller once for all tests, and resetState never recreates the controller or the
     * handler.
     */
    private SpeedTestManager() {
        speedTest = new JXSpeedTest();
        controller = new SpeedTestController(MyApplication.getInstance().getApplicationContext(), this);
        controller.setStreamCounts(7, 0);

        history = new SpeedTestHistory();
        timeoutHandler = new TimeoutHandler();
    }

    static public SpeedTestManager getInstance() {
        return instance;
    }

    /**
     * Share of ping servers reached: with 4 servers and progressIndex 1 it gives (1 + 1) / 4 =
     * 0.5, and 1.0 once all have completed; an empty list with progressIndex 0 also yields 1.0.
     */
    private double computeProgress() {
        double prog;
        int count = controller.getServerList().length();
        if (progressIndex == controller.getServerList().length()) {
            prog = 1.0;
        } else {
            prog = (progressIndex + 1) / (double)count;
        }

        return prog;
    }

    /**
     * Returns every counter to its start value and retries to 2, and swaps in a new record and
     * history, so a listener still holding the previous record keeps the old object. Runs at each
     * start and each cancel, including those from timeouts and failures.
     */
    private void resetState() {
        timeScale = 1.0;
        pingCount = 0;
        pingSum = 0;
        retriesLeft = 2;
        progressIndex = 0;
        pingAvg = 0;
        lastProgress = 0;
        startTime = 0;
        pingIndex = 0;
        udpDownCount = 0;
        udpDownSum = 0.0;
        udpDownAvg = 0.0;
        udpDownMax = 0.0;
        udpUploadQuality = 0.0;
        udpUploadCount = 0;
        udpUploadSum = 0.0;
        udpUploadMax = 0.0;
        tcpUpCount = 0;
        tcpUpSum = 0.0;
        tcpUpAvg = 0.0;
        tcpUpMax = 0.0;
        tcpDownCount = 0;
        tcpDownSum = 0.0;
        tcpDownAvg = 0.0;
        tcpDownMax = 0.0;
        speedTest = new JXSpeedTest();
        history = new SpeedTestHistory();
    }

    /**
     * Passes the current record itself to the listener; does nothing until startTest has supplied
     * a listener.
     */
    private void notifyHistoryListener() {
        if (historyListener != null) {
            if (speedTest != null) {
                historyListener.onHistoryUpdate(speedTest);
            }
        }
    }

    /**
     * Consumes the pending request: the option value becomes the plan name, the plan's name the ID
     * and the server's text the address; the request is then nulled so a later config answer does
     * not start it again.
     */
    private void startConfiguredTest() {
        // Set before loadTestplan so the callbacks that follow pass the running checks, and set
        // back to false below if loading fails.
        speedTest.setDeleted(true);
        progressIndex = 0;
        String planName = "";
        if (request.getOption() != null) {
            planName = request.getOption().getValue();
        }
        String ID = "";
        if (request.getPlan() != null) {
            ID = request.getPlan().getName();
        }
        String address = "";
        if (request.getServer() != null) {
            address = request.getServer().toString();
        }
        request = null;
        SpeedTestStatus loadStatus;
        // An empty option or "auto" in any case loads with a null plan name; e.g. option "Auto"
        // and option "" both pass null.
        if ((!TextUtils.isEmpty(planName) && !planName.equalsIgnoreCase("auto"))) {
            loadStatus =  controller.loadTestplan(address, ID, planName);
        } else {
            loadStatus = controller.loadTestplan(address, ID, null);
        }

        if (loadStatus != SpeedTestStatus.ST_OK) {
            speedTest.setDeleted(false);
            // A failed load arms the Config timer, so unless a callback clears it the user gets
            // the config timeout message after 60 s.
            timeoutHandler.start("Config");
            Log.d("Speed_Test", "=========== ERROR in Start Test ===========");
        } else {
            //The first item's answers restart this timer, as each answer after it does.
            timeoutHandler.start("SpeedTest");
        }
    }

    /**
     * Copies the final means onto the record, takes ping from the stored summary's latency, stamps
     * the current time, attaches the history and SSID, then hands the record to
     * SpeedTestHistoryManager.
     */
    private void saveCurrentTest() {
        if (speedTest != null) {
            speedTest.setTailNumber(NetworkNameHolder.getNetworkName());

            speedTest.setDownloadSpeed(tcpDownAvg);
            speedTest.setUploadSpeed(tcpUpAvg);
            speedTest.setCirDownloadQuality(udpDownAvg);
            speedTest.setCirUploadQuality(udpUploadQuality);
            if (speedTest.getSource() != null) {
                speedTest.setType(speedTest.getSource().toString());
            }
            if (speedTest.getSpeedTestStatus() != null) {
                speedTest.setPing(speedTest.getSpeedTestStatus().getLatency());
            }

            speedTest.setDate(Calendar.getInstance().getTime());
            speedTest.setSpeedTestDetails(history);

            String ssidName = NetworkInfoUtil.getSsid();
            // Double quotes are stripped, e.g. "\"MyNet\"" becomes MyNet.
            ssidName = ssidName.replace("\"", "");
            speedTest.setWifi(ssidName);

            SpeedTestHistoryManager.getInstance().saveHistory(speedTest);
        }
    }

    /**
     * Cancels only a running test and only while Wi-Fi is connected, then, if a status listener
     * exists, requests configuration again, which also reports InProgress.
     */
    public void onNetworkChanged() {

        if (NetworkInfoUtil.isWifiConnected() && speedTest.isDeleted()) {
            cancelTest();
        }

        if (statusListener != null) {
            sendResultsRequest((JSONArray) null);
        }
    }

    /**
     * Registering the listener drops any pending request, so the config answer only reports state
     * and starts no plan.
     */
    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
        request = null;
        //Start a timer to catch timeouts, before the request, whose answer may come at once.
        timeoutHandler.start("Config");
        sendResultsRequest(null);
    }

    /**
     * Resets all state and stores the request; a ping test starts its plan at once with the
     * configuration already loaded, while any other type first requests configuration and
     * onDataLoaded then starts the plan.
     */
    public void startTest(SpeedTestRequest request, HistoryListener historyListener) {
        this.historyListener = historyListener;
        this.request = request;

        resetState();

        String typeText = "";
        if (this.request.getServer() != null) {
            typeText = this.request.getServer().toString();
        }

        // Compared as text, ignoring case: the server's toString against TestType.PingTest's; a
        // null server gives "" and takes the config path.
        if (!typeText.equalsIgnoreCase(TestType.PingTest.toString())) {
            //Start a timer to catch timeouts, before the request, whose answer may come at once.
            timeoutHandler.start("Config");
            sendResultsRequest(this.request.getRawResults());
        }
        else {
            startConfiguredTest();
        }

        // Set on the record created by resetState above; saveCurrentTest turns it into the
        // record's type.
        speedTest.setSource(request.getServer());
    }

    @Override
    public void onDataLoaded(SpeedTestController controller) {
        // Config answer: clears the Config timer, stores the parsed lists in SpeedTestRegistry,
        // reports the variant state, and starts the plan if a request is pending.
        timeoutHandler.clear();
        Log.d("Speed_Test", "=========== Config Loaded ===========");
        Log.d("Speed_Test","VAR: "+controller.getVariant());
        Log.d("Speed_Test", "SERVERS: "+controller.getServerList());
        Log.d("Speed_Test", "SUBSCRIPTIONS: "+controller.getSubscriptions());
        Log.d("Speed_Test", "TESTPLANS"+controller.getTestplan());
        Log.d("Speed_Test", "TAILINFO"+controller.getTail());

        String model = controller.getVariant();
        SpeedTestRegistry.setServers(PlanParser.parsePlans(controller.getSubscriptions()));
        SpeedTestRegistry.setSubscriptionPlans(SpeedTestOptionParser.parseOptions(controller.getServerList()));

        // A variant of "unknown" in any case or empty means FinishWithNonJX with setUnused(false);
        // any other gives FinishJX with setUnused(true).
        if (model.equalsIgnoreCase("unknown") || TextUtils.isEmpty(model)) {
            //No JX present.
            statusListener.onState(SpeedTestState.FinishWithNonJX);

            this.speedTest.setUnused(false);
        }
        else {
            statusListener.onState(SpeedTestState.FinishJX);

            this.speedTest.setUnused(true);
        }

        if (request != null) {
            startConfiguredTest();
        }
    }

    @Override
    public void onError(SpeedTestStatus status) {
        Log.d("Speed_Test", "=========== ERROR Config Loaded ===========");
        // Clears the Config timer so its timeout message does not follow this error.
        timeoutHandler.clear();
        Log.d("Speed_Test", status.toString());
        statusListener.onError(status);
    }

    @Override
    public void onSpeedtestUpdate(JSONObject speedtest) {
        // Item failure: while a plan runs and no manual stop is flagged, the current item is rerun
        // up to two times; after that the run ends, a non-manual stop reports
        // ST_CONNECTION_TIMEOUT, state is reset and the listener is notified.
        Log.d("Speed_Test", "didFailSpeedtestWithError: " + speedtest);
        timeoutHandler.clear();
        boolean manualStopped = false;
        try {
            if (speedtest != null) {
                // A missing manual_stop throws JSONException, caught below, which leaves
                // manualStopped false so the item can still be retried.
                String manualStop = speedtest.getString("manual_stop");
                // Any value except "false" in any case, once passed through
                // JsonUtil.orDefaultDash, counts as a manual stop.
                manualStopped = !JsonUtil.orDefaultDash(manualStop).equalsIgnoreCase("false");
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        if (retriesLeft > 0 && speedTest.isDeleted() && !manualStopped) {
            //Retry the test.
            retriesLeft -= 1;
            timeoutHandler.start("SpeedTest");
            controller.runCurrentItem();
            // Reanchors time marks so the rerun's samples start near zero.
            startTime = SystemClock.uptimeMillis();
        } else {
            speedTest.setDeleted(false);
            if (!manualStopped) {
                timeoutHandler.clear();
                statusListener.onError(SpeedTestStatus.ST_CONNECTION_TIMEOUT);
            }
            cancelTest();
            // cancelTest has just replaced the record, so the listener receives the new empty one.
            notifyHistoryListener();
        }
    }

    /**
     * Stops the controller, then resets counters, record and history; the pending timeout is left
     * to the callers, which clear it where needed.
     */
    public void cancelTest() {
        if (controller != null) {
            controller.cancel();
        }
        resetState();
    }

    @Override
    public void onStatusChanged(SpeedTestStatus status) {
        // Ping failure: stops the timer, ends the run and records a finished summary carrying
        // "Ping Test Failed." before cancelTest replaces the record.
        Log.d("Speed_Test", "didFailPingWithError: " + status.toString());
        timeoutHandler.clear();
        speedTest.setDeleted(false);
        recordSummary(new SpeedTestSummary(0, 0, null, true, "Ping Test Failed.", 0));
        cancelTest();
    }

    @Override
    public void onPingResult(JSONObject pingresult) {
        Log.d("Speed_Test", "didReceivePingReply: " + pingresult);
        // Restarted for every reply, including ones skipped below for a status other than ok.
        timeoutHandler.start("Ping");

        try {
            SpeedTestResult result = new SpeedTestResult(pingresult);
            if (result.getStatus() != SpeedTestResult.Status.ok) {
                return;
            }
            double seconds = result.getDuration();
            // getDouble throws if rtt is missing; the catch below then drops this reply after the
            // timer restart.
            Double rtt = pingresult.getDouble("rtt");
            pingSum += rtt;
            pingCount += 1;

            double prog = computeProgress();
            double count = controller.getServerList().length();
            // Time-based progress: seconds per server times server count spans the ping phase;
            // e.g. 10 s and 4 servers give 40, and the 8th reply gives 1.0 / 40 * 8 = 0.2.
            double inc = (seconds * count);
            double progD = timeScale / inc * pingCount;

            // progress is the lower of the server-based and the time-based value
            if (!(progD > prog)) {
                // With the values above and progressIndex 0, server progress 0.25 is replaced by
                // 0.2.
                prog = progD;
            }
            pingAvg = pingSum / pingCount;
            recordSummary(new SpeedTestSummary(prog, lastProgress, result, false, "", pingAvg));
            lastProgress = prog;
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onSpeedtestSample(JSONObject speedtest) {
        Log.d("Speed_Test", "didReceiveSpeedtestReply ");
        timeoutHandler.start("SpeedTest");
        // startTime is 0 at each item's start, so the first sample anchors the item's time marks.
        if (startTime == 0) {
            startTime = SystemClock.uptimeMillis();
        }
        try {
            Double duration = 10.0;
            JSONObject options = speedtest.getJSONObject("options");
            Protocol protocol = null;
            TestDirection direction = null;
            Double bps = null;
            Double lost_percent = null;
            Double avgLostPercent = null;

            if (options != null) {
                String proto = options.getString("protocol");
                protocol = (TextUtils.isEmpty(proto)) ? null : Protocol.parse(proto);
                String dir = options.getString("direction");
                direction = (TextUtils.isEmpty(dir)) ? null : TestDirection.parse(dir);
                Double duration1 = JsonUtil.getDoubleOrNull("duration", options);
                if (duration1 != null) {
                    duration = duration1;
                }
            }

            // Missing protocol or direction returns here, inside the try, so the listener is not
            // notified for this sample.
            if (protocol == null || direction == null) return;
            Log.d("Speed_Test", protocol.toString() + " -- " + " " + direction.toString());
            String text = speedtest.getString("result");
            if (!TextUtils.isEmpty(text)) {
                JSONObject result = new JSONObject(text);
                Log.d("Speed_Test", result.toString());

                //Find the most recent interval and grab the data we need.
                JSONArray intervals = result.getJSONArray("intervals");
                if (intervals.length() > 0) {
                    JSONObject intervalSum = intervals.getJSONObject(intervals.length() - 1).getJSONObject("sum");
                    // A key absent from the interval leaves the value null, which makes the
                    // matching handler skip or partly skip the sample.
                    if (intervalSum.has("bits_per_second")) {
                        bps = getDoubleOrZero(intervalSum, "bits_per_second");
                    }
                    if (intervalSum.has("lost_percent")) {
                        lost_percent = getDoubleOrZero(intervalSum, "lost_percent");
                    }
                }

                if (protocol == Protocol.UDP && result.has("end")) {
                    JSONObject sumObject = null;
                    JSONObject end = result.getJSONObject("end");
                    if (end.has("sum")) {
                        sumObject = end.getJSONObject("sum");
                    }
                    if (sumObject != null && sumObject.has("lost_percent")) {
                        avgLostPercent = getDoubleOrZero(sumObject, "lost_percent");
                    }
                }
            }

            // Elapsed milliseconds since the item's first sample; the handlers turn it into
            // seconds.
            double mark = SystemClock.uptimeMillis() - startTime;
            if (protocol == Protocol.TCP) {
                if (direction == TestDirection.Down) {
                    onTcpDownloadSample(bps, duration, mark);
                } else if (direction == TestDirection.Upload) {
                    onTcpUploadSample(bps, duration, mark);
                }
            } else if (protocol == Protocol.UDP) {
                if (direction == TestDirection.Down) {
                    onUdpDownloadSample(lost_percent, avgLostPercent, duration, mark);
                } else if (direction == TestDirection.Upload) {
                    onUdpUploadSample(lost_percent, avgLostPercent, duration, mark);
                }
            }
        } catch (Exception ex) {

        }

        // Reached after a caught exception too, so the listener is told even when parsing fails.
        notifyHistoryListener();
    }

    @Override
    public void onIperfResult(JSONObject result) {
        // Restarted before parsing so the next item also runs under the SpeedTest timer.
        timeoutHandler.start("SpeedTest");

        try {
            JSONObject options = result.getJSONObject("options");
            Protocol protocol = null;
            TestDirection direction = null;

            if (options != null) {
                String proto = options.getString("protocol");
                protocol = (TextUtils.isEmpty(proto)) ? null : Protocol.parse(proto);
                String dir = options.getString("direction");
                direction = (TextUtils.isEmpty(dir)) ? null : TestDirection.parse(dir);
            }

            // Missing protocol or direction returns here, before the plan is advanced.
            if (protocol == null || direction == null) return;

            String text = result.getString("result");
            if (!TextUtils.isEmpty(text)) {
                JSONObject json = new JSONObject(text);
                Log.d("Speed_Test", json.toString());

                if (protocol == Protocol.UDP && direction == TestDirection.Upload) {
                    parseUdpUploadOutput(json.getString("server_output_text"));
                } else {
                    JSONArray intervals = json.getJSONArray("intervals");
                    processIntervals(intervals, protocol, direction, true);
                }
            }
        } catch (Exception ex) {
        }

        // Cleared so the next item's first live sample sets a new time origin and progress starts
        // again from 0.
        startTime = 0;
        lastProgress = 0;
        // Exceptions above are swallowed, so the plan still advances past a malformed result.
        SpeedTestStatus status = controller.nextTestplanItem();
        if (status == SpeedTestStatus.ST_ERROR_TESTPLAN_END) {
            //No more testplan items left to run. Mark end of test.
            speedTest.setDeleted(false);

            Log.d("Speed_Test", "============== End Of TEST==============");
            saveCurrentTest();
            timeoutHandler.clear();
        }
        notifyHistoryListener();
    }

    @Override
    public void onPingComplete(JSONObject pingresult) {
        // End of one ping item: counts it for progress, and at the last server reports the
        // finished ping summary; before that it moves the time origin and pingIndex on, then
        // advances the plan and saves if it has ended.
        Log.d("Speed_Test", "didEndPing: " + pingresult);
        timeoutHandler.start("Ping");
        progressIndex += 1;

        // Example with 3 servers: completions at pingIndex 0 and 1 advance it; at 2, which is at
        // least 3 - 1, the summary is sent.
        if (pingIndex >= controller.getServerList().length() - 1) {
            //Report ping results.
            recordSummary(new SpeedTestSummary(0, lastProgress, null, true, "", pingAvg));
        } else {
            startTime = SystemClock.uptimeMillis();
            pingIndex += 1;
        }
        SpeedTestStatus status = controller.nextTestplanItem();
        if (status == SpeedTestStatus.ST_ERROR_TESTPLAN_END) {
            //No more testplan items left: a plan of pings only ends here and is saved as the others are.
            Log.d("Speed_Test", "============== End Of TEST==============");
            speedTest.setDeleted(false);
            saveCurrentTest();
            timeoutHandler.clear();
        }
    }

    /**
     * Receives configuration state, timeout messages and errors; the manager calls it without a
     * null check on the config, error and timeout paths.
     */
    public interface StatusListener {

        //Reports the state of the test.
        void onState(SpeedTestState state);

        //A message sent to the user.
        void onMessage(String msg);

        //Reports an error status.
        void onError(SpeedTestStatus status);
    }

    /**
     * Receives the live record after each update; after resetState the object passed is a new one.
     */
    public interface HistoryListener {
        void onHistoryUpdate(JXSpeedTest speedTest);
    }

    /**
     * One shared timer: start cancels any earlier post and arms a new one labelled with the phase,
     * clear cancels it, and run reports a message for that phase, then cancels the test.
     */
    class TimeoutHandler extends Handler implements Runnable {

        private int timeoutMs = TIMEOUT_LONG;

        /**
         * Phase label read by run; empty after clear, which run treats like SpeedTest.
         */
        private String pending = "";

        private void schedule() {
            // Posts this Runnable itself, so removeCallbacks(this) in clear removes exactly this
            // post.
            postDelayed(this, timeoutMs);
        }

        public void clear() {
            pending = "";
            removeCallbacks(this);
        }

        public void start(String what) {
            // Clearing first keeps at most one post pending.
            clear();
            pending = what;
            schedule();
        }

        //Called when we time out.
        @Override
        public void run() {
            speedTest.setDeleted(false);

            String msg;
            if (pending.equalsIgnoreCase("Config")) {
                msg = "Timed out waiting for loadConfig response.";
            } else if (pending.equalsIgnoreCase("Ping")) {
                msg = "Timed out waiting for ping response.";
            } else {
                msg = "Timed out waiting for speed test response.";
            }
            statusListener.onMessage(msg);

            cancelTest();
            // cancelTest does not touch the timer, so clear resets the label here; the post that
            // ran is already consumed.
            clear();
        }
    }
}
