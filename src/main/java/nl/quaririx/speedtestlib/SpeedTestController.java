/*
 * Runs a server-defined test plan of ping and iperf TCP/UDP speed tests, then builds one combined
 * result and uploads it. requestData sends the API request, and onDataReceived stores the
 * response, the subscriptions, the server list, the tail and the log server. loadTestplan then
 * turns the chosen plan and subscription into run items and starts item 0, and the caller moves on
 * with nextTestplanItem. Ping items run on an IperfTask and report through onPingResult and
 * onPingComplete, while speed items run a RunnableSpeedTest on its own thread and report through
 * onInterval, onFinish and onResult. The busy flag and testplanIndex are shared by these
 * callbacks, and once the last item's result arrives, submitResults posts the merged data.
 */
package nl.quaririx.speedtestlib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the single receiver for API, ping and speed-test callbacks, and forwards each one to
 * the SpeedTestListener given at construction.
 */
public class SpeedTestController
        implements ApiRequestTask.ApiRequestListener,
        IperfTask.IperfCallback,
        RunnableSpeedTest.SpeedTestSampleListener {

    /**
     * Must be non-null, because every callback calls it without a check.
     */
    private SpeedTestListener listener;

    /**
     * Stays null until an OK API response arrives; loadTestplan refuses to run while it is null.
     */
    private JSONArray subscriptions;
    /**
     * Holds value/name pairs built from the speedtest servers for display; it is exposed through
     * getServerList.
     */
    private JSONArray serverList;
    private JSONObject tail;

    /**
     * After onDataReceived this holds the raw "testplans" array. After loadTestplan it holds built
     * items, each with a "type", its run options under "testplan" and a reported subset under
     * "options".
     */
    private JSONArray testplan = new JSONArray();
    /**
     * Holds one summary per finished ping item, each an object keyed by sequence number;
     * selectBestServer and averageRttByHost read it.
     */
    private JSONArray pingSummaries = new JSONArray();
    /**
     * Holds the per-sequence results of the ping that is running; startPing replaces it.
     */
    private JSONObject pingResults = new JSONObject();
    /**
     * Holds the raw results of finished speed tests, in the order they complete.
     */
    private JSONArray iperfResults = new JSONArray();

    /**
     * Index of the item now running or last run; ping callbacks use it to attach that item's
     * options.
     */
    private int testplanIndex = 0;
    /**
     * Maps each speedtest server's "name" to its object; it resolves ping locations and
     * auto-selected hosts.
     */
    private JSONObject serversByName = new JSONObject();

    /**
     * Holds the whole last OK response; loadTestplan and submitResults read its "data" object.
     */
    private JSONObject response = new JSONObject();
    /**
     * Holds the first log server from the response; its "host" is the upload URI, and while it is
     * empty nothing is uploaded.
     */
    private JSONObject logServer = new JSONObject();
    /**
     * Copy of the options of the last speed test started, taken after any auto server choice;
     * submitResults reports its location fields.
     */
    private JSONObject currentOptions = new JSONObject();

    private String subscriptionName = "";
    private String variant = "";

    private Thread thread = null;
    /**
     * The runnable that the running thread executes; cancel asks it to stop while the thread is
     * alive.
     */
    private RunnableSpeedTest speedTestTask = null;

    /**
     * These counts are copied into every speed item built, so setStreamCounts only has an effect
     * if it is called before loadTestplan.
     */
    private int downStreams = 5;
    private int upStreams = 0;

    private Context context;
    /**
     * True while a ping or speed test runs; result, failure and cancel clear it, and
     * nextTestplanItem refuses to advance while it is set.
     */
    private boolean busy = false;

    public SpeedTestController(Context context, SpeedTestListener listener) {
        this.listener = listener;
        this.context = context;
    }

    // Average the round trip times per iPerf endpoint
    private JSONObject averageRttByHost(JSONArray resultsGroups) {
        JSONObject result = new JSONObject();

        // JSON structure shortly: summary (array) > a group of results (object) > result (object) > options,
        // rtt, status (object)
        // We will iterate through the outer array which holds groups of results
        for (int i = 0; i < resultsGroups.length(); i++) {
            try {
                // We will use this later to add this rtt to the result object
                String locationCode = null;

                // Reset for every result group
                double totalRtt = 0;
                int totalSuccessfulPings = 0;

                // Retrieve a group of results and iterate through it. Its keys (or names) (as in JSONObject.names()) will hold each
                // seperate reslt.
                JSONObject resultsGroup = resultsGroups.getJSONObject(i);
                for (int n = 0; n < resultsGroup.names().length(); n++) {
                    JSONObject ping = resultsGroup.getJSONObject(resultsGroup.names().getString(n));
                    // We will currently only need a single location code
                    if (locationCode == null) {
                        // Only the first result's host is used for the group's code, mapped
                        // through toLocationCode.
                        locationCode = toLocationCode(ping.getJSONObject("options").getString("location"));
                    }

                    // Results whose status is not "ok" are left out of the average.
                    if (ping.getString("status").equals("ok")) {
                        totalRtt += ping.getDouble("rtt");
                        totalSuccessfulPings++;
                    }
                }

                // Example: rtts of 20 and 30 plus one timed-out ping give 50 / 2 = 25.
                double averageRtt =  totalRtt / totalSuccessfulPings;

                // Groups that map to the same code replace each other, so the last such group
                // wins.
                result.put(locationCode, averageRtt);
            } catch (JSONException e) {
                // A malformed group is skipped and the loop moves on to the next one.
                e.printStackTrace();
            }
        }

        return result;
    }

    // Picks the server with the lowest average ping rtt and applies it to a copy of the given options
    private JSONObject selectBestServer(JSONObject options) {
        // A value of 0 means no candidate yet, so the first group with an ok ping always takes the
        // lead.
        double currentLowestRtt = 0;

        JSONObject currentBestOption = new JSONObject();

        if (pingSummaries != null && pingSummaries.length() > 0) {
            for (int i = 0; i < pingSummaries.length(); i++) {
                try {
                    JSONObject summary = pingSummaries.getJSONObject(i);
                    boolean isFirst = true;

                    JSONObject option = null;

                    int countOk = 0;
                    double totalRtt = 0;

                    for (int n = 0; n < summary.names().length(); n++) {
                        String key = summary.names().getString(n);
                        JSONObject ping = summary.getJSONObject(key);
                        if (isFirst) {
                            // The first ping in each summary supplies the options that identify
                            // the group's host.
                            option = ping;
                            isFirst = false;
                        }
                        double rtt = ping.getDouble("rtt");
                        String status = ping.getString("status");
                        if (status.equals("ok")) {
                            totalRtt += rtt;
                            countOk++;
                        } else {
                            if (status.equals("timeout")) {
                            }
                        }
                    }

                    // Example: summaries averaging 40 and 25 ms select the second one.
                    double averageRtt = (totalRtt / countOk);

                    // Requiring countOk > 0 keeps a group with no successful ping from ever being
                    // chosen.
                    if (countOk > 0 && (currentLowestRtt == 0 || averageRtt < currentLowestRtt)) {
                        currentLowestRtt = averageRtt;
                        currentBestOption = option.getJSONObject("options");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed summary stops the whole selection instead of being skipped.
                    return null;
                }
            }
        }

        // This is reached with an empty object when there were no summaries or no summary had an
        // ok ping.
        if (currentBestOption == null || currentBestOption.length() <= 0) {
            return null;
        }

        // The winning host becomes a location code and is used as a serversByName key, so it only
        // matches servers named with the codes toLocationCode returns.
        try {
            // Retrieve the server object for the best location
            currentBestOption = serversByName.getJSONObject(toLocationCode(currentBestOption.getString("location")));

            // Clone the given options JSON so we don't modify the original object
            JSONObject finalOptions = new JSONObject(options.toString());

            // Modify the clone
            finalOptions.put("location", currentBestOption.getString("host"));
            // The speed test is then aimed at the host and ports of the server whose pings
            // averaged lowest.
            finalOptions.put("ports", currentBestOption.getJSONArray("ports"));

            return finalOptions;
        } catch (JSONException e) {
            // On a JSON failure the caller gets null, as no merged copy could be made.
            e.printStackTrace();

            // No usable server was found
            return null;
        }
    }

    /**
     * Starts an asynchronous IperfTask for a ping item; its replies come back through onPingResult
     * and onPingComplete.
     */
    private SpeedTestStatus startPing(JSONObject options) {
        if (options != null && options.length() > 0) {
            String location = "";
            int duration = 0;
            try {
                location = options.getString("location");
                // Both "location" and "duration" are required; if either is missing, the method
                // returns ST_ERROR_OPTIONS_NOT_FOUND before anything starts.
                duration = options.getInt("duration");
            } catch (JSONException e) {
                e.printStackTrace();
                return SpeedTestStatus.ST_ERROR_OPTIONS_NOT_FOUND;
            }

            if (iperfTask != null) {
                iperfTask = null;
            }
            iperfTask = new IperfTask(this);
            // Clearing this first means the coming summary holds only this ping's replies.
            pingResults = new JSONObject();
            busy = true;

            String mode = "-c";
            String command = Integer.toString(duration);

            // The task receives the mode flag, the duration as a string and the host, in that
            // order.
            iperfTask.execute(mode, command, location);

            return SpeedTestStatus.ST_OK;
        }

        return SpeedTestStatus.ST_ERROR_OPTIONS_NOT_FOUND;
    }

    /**
     * Sends a built item to the ping or the speed-test starter according to its "type", passing
     * its "testplan" options. Any other type, or a missing field, gives
     * ST_ERROR_TESTPLAN_UNKNOWN_TYPE.
     */
    private SpeedTestStatus runTestplanItem(JSONObject testplanItem) {
        try {
            JSONObject options = null;

            String type = testplanItem.getString("type");
            if (type.equals("ping")) {
                options = testplanItem.getJSONObject("testplan");
                return startPing(options);
            } else if (type.equals("speedtest")) {
                options = testplanItem.getJSONObject("testplan");
                return startSpeedtest(options);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return SpeedTestStatus.ST_ERROR_TESTPLAN_UNKNOWN_TYPE;
        }

        return SpeedTestStatus.ST_ERROR_TESTPLAN_UNKNOWN_TYPE;
    }

    private SpeedTestStatus startSpeedtest(JSONObject options) {
        if (options != null && options.length() > 0) {
            try {
                String useAutoServer = options.getString("location");
                // loadTestplan sets "auto" when no default server matched; the choice then depends
                // on earlier ping summaries, so a ping item must have finished first.
                if (useAutoServer.equals("auto")) {
                    options = selectBestServer(options);
                    if (options == null || options.length() <= 0) {
                        return SpeedTestStatus.ST_ERROR_SPEEDTEST_CANNOT_SELECT_HOST;
                    }
                }

                // This copy is what submitResults later reports.
                currentOptions = new JSONObject(options.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                return SpeedTestStatus.ST_ERROR_OPTIONS_NOT_FOUND;
            }

            String cachePath = context.getCacheDir().getAbsolutePath();
            // The runnable gets the app cache directory path together with the options.
            speedTestTask = new RunnableSpeedTest(this, options, cachePath);

            thread = new Thread(speedTestTask);
            thread.setPriority(Thread.MAX_PRIORITY);
            // busy is set before start, so a fast callback that clears it is not overwritten
            // afterwards.
            busy = true;
            thread.start();

            return SpeedTestStatus.ST_OK;
        }
        return SpeedTestStatus.ST_ERROR_OPTIONS_NOT_FOUND;
    }

    /**
     * Collects device, app, tail, latency and iperf figures into one object and hands it to
     * uploadResults. Any JSON or package lookup failure ends the method without uploading.
     */
    private void submitResults() {
        if (logServer == null || logServer.length() <= 0) {
            return;
        }
        try {
            if (logServer.getString("host").isEmpty()) {
                return;
            }

            // Tail fields are read from the stored response rather than from the tail field.
            JSONObject data = response.getJSONObject("data");
            JSONObject tail = data.getJSONObject("tail");

            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo info = packageManager.getPackageInfo(packageName, 0);
            String version = info.versionName;
            String pack = info.packageName;

            JSONObject deviceInfo = new JSONObject();
            deviceInfo.put("platform", "Android");
            deviceInfo.put("version", Build.VERSION.SDK_INT);
            deviceInfo.put("model", Build.MODEL);

            // latency
            JSONObject latencyResults = averageRttByHost(pingSummaries);

            JSONObject resultObject = new JSONObject();
            resultObject.put("device_info", deviceInfo);
            // currentOptions stays empty until a speed test starts, and then getString throws, so
            // a plan with no speed test uploads nothing.
            resultObject.put("location", currentOptions.getString("location"));
            resultObject.put("location_short", currentOptions.getString("location_options"));
            resultObject.put("ip", data.getString("ip"));
            resultObject.put("var", data.getString("var"));
            resultObject.put("tail_name", tail.getString("name"));
            resultObject.put("tail_number", tail.getString("tail"));
            // The tail number is written under two keys.
            resultObject.put("tailnumber", tail.getString("tail"));
            resultObject.put("tail_isvalid", true);
            resultObject.put("force_test", false);
            resultObject.put("jx_subscription", subscriptionName);
            resultObject.put("testplan", testplan);
            resultObject.put("appversion", version);
            resultObject.put("appname", pack);

            for (int i = 0; i < latencyResults.length(); i++) {
                String locationShort = latencyResults.names().getString(i);
                double rtt = latencyResults.getDouble(locationShort);
                String field = null;
                // Only AMS, NYC and SYD get an rtt field; "UNKNOWN" and any other code are
                // dropped.
                if (locationShort.equals("AMS")) {
                    field = "rtt_ams";
                } else if (locationShort.equals("NYC")) {
                    field = "rtt_nyc";
                } else if (locationShort.equals("SYD")) {
                    field = "rtt_syd";
                }
                if (field != null) {
                    resultObject.put(field, rtt);
                }
            }

            for (int i = 0; i < iperfResults.length(); i++) {
                JSONObject result = iperfResults.getJSONObject(i);
                JSONObject options = result.getJSONObject("options");
                String rawJson = result.getString("result");

                JSONObject iperfResultJson = new JSONObject(rawJson);

                JSONObject sum = new JSONObject();

                String protocol = options.getString("protocol");
                String direction = options.getString("direction");
                // Example: "TCP" with "DOWN" gives "iperf_tcp_down"; a later result with the same
                // protocol and direction replaces the earlier one.
                String key = "iperf_" + protocol.toLowerCase() + "_" + direction.toLowerCase();
                resultObject.put(key, iperfResultJson);

                double mbps;
                String metric;
                // UDP reports packet loss, such as "up_loss", and a result without an "end" object
                // is skipped.
                if (protocol.equals("UDP")) {
                    JSONObject end = iperfResultJson.optJSONObject("end");
                    if (end == null) {
                        continue;
                    }

                    sum = end.getJSONObject("sum");
                    double loss = sum.getDouble("lost_percent");
                    metric = direction.toLowerCase() + "_loss";
                    resultObject.put(metric, loss);
                } else if (protocol.equals("TCP")) {
                    JSONObject end = iperfResultJson.optJSONObject("end");
                    if (end == null) {
                        continue;
                    }
                    // A download is measured at the receiver and an upload at the sender.
                    if (direction.equals("DOWN")) {
                        sum = end.getJSONObject("sum_received");
                    } else if (direction.equals("UP")) {
                        sum = end.getJSONObject("sum_sent");
                    }

                    double bps = sum.getDouble("bits_per_second");
                    metric = direction.toLowerCase() + "_speed";
                    // Example: 94,500,000 bps is stored as 94.5 under "down_speed".
                    mbps = bps / 1000000;  // convert from bps to mbps
                    resultObject.put(metric, mbps);
                }
            }

            String uploadUrl = logServer.getString("host");
            uploadResults(resultObject, uploadUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps exact iperf host names to three-letter codes; any other string, including a different
     * letter case, gives "UNKNOWN".
     */
    String toLocationCode(String fullLocationUrl) {
        if (fullLocationUrl.equals("iperf1-nyc1.speedtest-us.example")) {
            return "NYC";
        } else if (fullLocationUrl.equals("iperf1-ams1.speedtest-nl.example")) {
            return "AMS";
        } else if (fullLocationUrl.equals("iperf1-syd1.speedtest-au.example")) {
            return "SYD";
        } else {
            return "UNKNOWN";
        }
    }

    /**
     * Checks the names, finds the subscription, resets per-run state, builds the run items from
     * the named plan and starts the first one. It returns that start's status, or an error status
     * if any step fails.
     */
    public SpeedTestStatus loadTestplan(String testplanName, String subscription, String defaultLocation) {
        if (testplanName.isEmpty()) {
            return SpeedTestStatus.ST_ERROR_TESTPLAN_NO_NAME;
        }
        if (subscription.isEmpty()) {
            return SpeedTestStatus.ST_ERROR_TESTPLAN_NO_SUBSCRIPTION;
        }

        // requestData must have completed with an OK response first.
        if (subscriptions == null) {
            return SpeedTestStatus.ST_ERROR_TESTPLAN_NO_SUBSCRIPTION;
        }

        // The name is stored even if the lookup below fails.
        subscriptionName = subscription;

        try {
            boolean subscriptionFound = false;
            JSONObject selectedSubscriptionObject = new JSONObject();
            for (int i = 0; i < subscriptions.length(); i++) {
                if (!subscriptions.getJSONObject(i).getString("name").equals(subscription)) continue;
                selectedSubscriptionObject = subscriptions.getJSONObject(i);
                subscriptionFound = true;
                break;
            }

            if (!subscriptionFound) {
                return SpeedTestStatus.ST_ERROR_TESTPLAN_NO_SUBSCRIPTION;
            }

            // Per-run state is reset so that summaries and results from an earlier run do not
            // reach this run's upload.
            busy = false;
            testplan = new JSONArray();
            testplanIndex = 0;
            pingSummaries = new JSONArray();
            iperfResults = new JSONArray();
            serversByName = new JSONObject();

            JSONArray plans = null;

            // The raw plans are read from the stored response, because the testplan field is
            // overwritten below.
            plans = response.getJSONObject("data").getJSONArray("testplans");

            if (plans.length() <= 0) {
                return SpeedTestStatus.ST_ERROR_TESTPLAN_NO_TESTPLAN;
            }

            JSONObject plan = null;
            // plan is set back to null after each miss, so it is non-null only when a name
            // matched.
            for (int i = 0; i < plans.length(); i++) {
                plan = plans.getJSONObject(i);

                if (plan.getString("name").equals(testplanName)) {
                    break;
                }
                plan = null;
            }

            if (plan == null) {
                return SpeedTestStatus.ST_ERROR_TESTPLAN_UNKNOWN_PLAN;
            }

            testplan = new JSONArray();
            JSONArray speedTestServers = response.getJSONObject("data").getJSONObject("servers").getJSONArray("speedtest");
            boolean preferredServerFound = false;
            // This only records that a default was given; the actual match is tracked by
            // bestSpeedTestServerIndex.
            if (defaultLocation != null && !defaultLocation.isEmpty()) {
                preferredServerFound = true;
            }
            int bestSpeedTestServerIndex = -1;
            for (int i = 0; i < speedTestServers.length(); i++) {
                JSONObject server = speedTestServers.getJSONObject(i);

                // The first server whose name equals defaultLocation is picked.
                if (preferredServerFound && bestSpeedTestServerIndex == -1 && defaultLocation.equals(server.getString("name"))) {
                    bestSpeedTestServerIndex = i;
                }

                // Every server is indexed by name, and a later duplicate name replaces an earlier
                // one.
                serversByName.put(server.getString("name"), server);
            }

            JSONArray speedTestPlans = plan.getJSONArray("testplan");
            for (int i = 0; i < speedTestPlans.length(); i++) {
                JSONObject selectedTestplan = plan.getJSONArray("testplan").getJSONObject(i);

                JSONObject options = null;
                String protocol = selectedTestplan.getString("protocol");

                if (protocol.equals("ICMP")) {
                    // A ping location names a server, which is resolved to its host; an unknown
                    // name throws and the method returns ST_ERROR_TESTPLAN_NO_SUBSCRIPTION.
                    JSONObject server = serversByName.getJSONObject(selectedTestplan.getString("location"));
                    options = new JSONObject();
                    options.put("location", server.getString("host"));
                    options.put("duration", selectedTestplan.getInt("duration"));
                    JSONObject filteredResult = new JSONObject();
                    filteredResult.put("location", server.getString("host"));
                    options.put("duration", selectedTestplan.getInt("duration"));
                    JSONObject confirmedResult = new JSONObject();
                    confirmedResult.put("testplan", options);
                    confirmedResult.put("options", filteredResult);
                    confirmedResult.put("type", "ping");
                    testplan.put(confirmedResult);
                } else {
                    // Steps with any protocol other than ICMP, TCP or UDP are dropped without
                    // notice.
                    if (protocol.equals("TCP") || protocol.equals("UDP")) {
                        int bandwidth = 0;
                        if (!selectedTestplan.isNull("bandwidth")) {
                            // "auto" takes the subscription's cir_down or cir_up by direction, an
                            // integer is used as given, and null or any other value leaves 0.
                            // Example: "auto" with "UP" and a cir_up of 50 gives 50.
                            if (selectedTestplan.get("bandwidth") instanceof String && selectedTestplan.getString("bandwidth").equals("auto")) {
                                if (selectedTestplan.getString("direction").equals("DOWN")) {
                                    bandwidth = selectedSubscriptionObject.getInt("cir_down");
                                } else if (selectedTestplan.getString("direction").equals("UP")) {
                                    bandwidth = selectedSubscriptionObject.getInt("cir_up");
                                }
                            } else if (selectedTestplan.get("bandwidth") instanceof Integer) {
                                bandwidth = selectedTestplan.getInt("bandwidth");
                            }
                        }

                        // A server matched by the default location is fixed here; otherwise the
                        // location stays "auto" and startSpeedtest picks one from the pings.
                        if (bestSpeedTestServerIndex > -1) {
                            JSONObject server = speedTestServers.getJSONObject(bestSpeedTestServerIndex);
                            JSONArray ports = server.getJSONArray("ports");
                            options = new JSONObject();
                            options.put("protocol", selectedTestplan.getString("protocol"));
                            options.put("direction", selectedTestplan.getString("direction"));
                            options.put("location", server.getString("host"));
                            options.put("location_options", server.getString("name"));
                            options.put("duration", selectedTestplan.getInt("duration"));
                            options.put("ports", ports);
                            options.put("bandwidth", bandwidth);
                            options.put("down_streams", downStreams);
                            options.put("up_streams", upStreams);
                            JSONObject filteredResult = new JSONObject();
                            filteredResult.put("protocol", selectedTestplan.getString("protocol"));
                            filteredResult.put("direction", selectedTestplan.getString("direction"));
                            filteredResult.put("location", server.getString("host"));
                            filteredResult.put("location_options", server.getString("name"));
                            filteredResult.put("duration", selectedTestplan.getInt("duration"));
                            filteredResult.put("bandwidth", bandwidth);
                            JSONObject confirmedResult = new JSONObject();
                            confirmedResult.put("testplan", options);
                            confirmedResult.put("options", filteredResult);
                            confirmedResult.put("type", "speedtest");
                            testplan.put(confirmedResult);
                        } else {
                            options = new JSONObject();
                            options.put("protocol", selectedTestplan.getString("protocol"));
                            options.put("direction", selectedTestplan.getString("direction"));
                            options.put("location", "auto");
                            options.put("location_options", "auto");
                            options.put("duration", selectedTestplan.getInt("duration"));
                            options.put("bandwidth", bandwidth);
                            options.put("down_streams", downStreams);
                            options.put("up_streams", upStreams);
                            JSONObject filteredResult = new JSONObject();
                            filteredResult.put("protocol", selectedTestplan.getString("protocol"));
                            filteredResult.put("direction", selectedTestplan.getString("direction"));
                            filteredResult.put("location", "auto");
                            filteredResult.put("location_options", "auto");
                            filteredResult.put("duration", selectedTestplan.getInt("duration"));
                            filteredResult.put("bandwidth", bandwidth);
                            JSONObject confirmedResult = new JSONObject();
                            confirmedResult.put("testplan", options);
                            confirmedResult.put("options", filteredResult);
                            confirmedResult.put("type", "speedtest");
                            testplan.put(confirmedResult);
                        }
                    }
                }
            }

            // If nothing could be built, the method falls through to ST_ERROR_TESTPLAN_MAKE.
            if (testplan.length() > 0) {
                testplanIndex = 0;
                JSONObject options = testplan.getJSONObject(testplanIndex);
                return runTestplanItem(options);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSON failure while building is reported with this status, whatever its cause.
            return SpeedTestStatus.ST_ERROR_TESTPLAN_NO_SUBSCRIPTION;
        }

        return SpeedTestStatus.ST_ERROR_TESTPLAN_MAKE;
    }

    @Override
    public void onPingComplete() {
        busy = false;

        JSONObject summary = new JSONObject();
        try {
            // A string round trip makes the stored summary independent of pingResults; if it
            // fails, an empty summary is stored.
            summary = new JSONObject(pingResults.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


        pingSummaries.put(summary);
        // On the last item the results are uploaded before the listener is told.
        if (testplanIndex + 1 >= testplan.length()) {
            // All testplan items were completed
            submitResults();
        }
        listener.onPingComplete(summary);
    }

    @Override
    public void onPingResult(int sequence, double rtt) {
        try {
            JSONObject result = new JSONObject();
            result.put("rtt", rtt);
            result.put("sequence", sequence);
            // A negative rtt is marked "unexpected" and so is left out of every average.
            result.put("status", rtt < 0 ? "unexpected" : "ok");
            result.put("options", testplan.getJSONObject(testplanIndex).getJSONObject("testplan"));
            // Results are keyed by sequence, so a repeated sequence replaces the earlier result.
            pingResults.put(Integer.toString(sequence), result);
            listener.onPingResult(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Values of zero or less are ignored and keep the current count.
     */
    public void setStreamCounts(int downStreams, int upStreams) {
        if (downStreams > 0) {
            this.downStreams = downStreams;
        }
        if (upStreams > 0) {
            this.upStreams = upStreams;
        }
    }

    /**
     * Runs asynchronously; the reply arrives through onDataReceived or onError.
     */
    public void sendRequest(String uri, JSONArray requestParams) {
        ApiRequestTask requestTask = new ApiRequestTask(uri, requestParams);
        requestTask.setListener(this);
        requestTask.execute();
    }

    @Override
    public void onError(SpeedTestStatus errorCode) {
        // API errors are forwarded as a status change, while task failures go to the listener's
        // onError.
        listener.onStatusChanged(errorCode);
    }

    @Override
    public void onDataReceived(JSONObject data) {
        try {
            // A response without status "OK" is ignored without any notice.
            if (data.getString("status").equals("OK")) {
                response = data;

                JSONObject serverData = data.getJSONObject("data");

                variant = serverData.getString("var");
                serverData.optString("version");

                JSONArray serverList = new JSONArray();

                JSONArray rawServerList = serverData.getJSONObject("servers").getJSONArray("speedtest");
                for (int i = 0; i < rawServerList.length(); i++) {
                    JSONObject server = rawServerList.getJSONObject(i);
                    String value = server.getString("name");
                    // In each display entry, "value" holds the server name and "name" holds its
                    // location.
                    String name = server.getString("location");

                    JSONObject filtered = new JSONObject();
                    filtered.put("value", value);
                    filtered.put("name", name);
                    serverList.put(filtered);
                }

                subscriptions = serverData.getJSONArray("subscriptions");
                // Until loadTestplan runs, this holds the raw plans.
                testplan = serverData.getJSONArray("testplans");
                this.serverList = serverList;
                tail = serverData.getJSONObject("tail");
                // With an empty log list, the earlier logServer is kept.
                if (serverData.getJSONObject("servers").getJSONArray("log").length() > 0) {
                    logServer = serverData.getJSONObject("servers").getJSONArray("log").getJSONObject(0);
                }

                listener.onDataLoaded(this);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Missing or mistyped fields are all reported as malformed JSON.
            listener.onError(SpeedTestStatus.ST_ERROR_MALFORMED_JSON);
        }
    }

    boolean uploadResults(JSONObject data, String uri) {
        boolean success = false;
        ResultUploadTask resultUploadTask = new ResultUploadTask(data, uri);
        // The upload runs asynchronously, so the value returned says nothing about whether it
        // succeeded.
        resultUploadTask.execute();
        return success;
    }

    public SpeedTestStatus nextTestplanItem() {
        // The end check comes first, so at the last item ST_ERROR_TESTPLAN_END is returned even
        // while busy.
        if (testplanIndex + 1 >= testplan.length()) {
            return SpeedTestStatus.ST_ERROR_TESTPLAN_END;
        }
        if (busy == true) {
            return SpeedTestStatus.ST_ERROR_SPEEDTEST_IS_BUSY;
        }
        // The index advances before the start, so a failed start still moves on; runCurrentItem
        // can retry it.
        testplanIndex++;
        JSONObject options = null;
        try {
            options = testplan.getJSONObject(testplanIndex);
            return runTestplanItem(options);
        } catch (JSONException e) {
            e.printStackTrace();
            return SpeedTestStatus.ST_ERROR_OPTIONS_NOT_FOUND;
        }
    }

    public void requestData(String subscription) {
        // The argument is used as the request URI, with no parameters.
        sendRequest(subscription, null);
    }

    @Override
    public void onStatusChanged(SpeedTestStatus status) { }

    @Override
    public void onFinish(JSONObject statusUpdate) {
        listener.onSpeedtestUpdate(statusUpdate);
    }

    public JSONArray getServerList() {
        return this.serverList;
    }

    @Override
    public void onFailure(SpeedTestStatus errorCode) {
        // Clearing busy lets the next item start after a failure.
        busy = false;
        listener.onError(errorCode);
    }

    @Override
    public void onInterval(JSONObject statusUpdate) {
        listener.onSpeedtestSample(statusUpdate);
    }

    public JSONArray getSubscriptions() {
        return this.subscriptions;
    }

    @Override
    public void onResult(JSONObject result) {
        busy = false;
        // The result is stored before the last-item check, so the upload includes it.
        iperfResults.put(result);

        if (testplanIndex + 1 >= testplan.length()) {
            // All testplan items were completed
            submitResults();
        }

        listener.onIperfResult(result);
    }

    public JSONObject getTail() { return this.tail; }

    public JSONArray getTestplan() {
        return this.testplan;
    }

    public String getVariant() {
        return this.variant;
    }

    /**
     * Runs the item at the current index again without moving on; unlike nextTestplanItem, it does
     * not check busy.
     */
    public SpeedTestStatus runCurrentItem() {
        try {
            JSONObject options = testplan.getJSONObject(testplanIndex);
            return runTestplanItem(options);
        } catch (JSONException e) {
            e.printStackTrace();
            return SpeedTestStatus.ST_ERROR_OPTIONS_NOT_FOUND;
        }
    }

    public void cancel() {
        // A live speed-test thread is asked to stop; otherwise any ping task is cancelled.
        if (thread != null && speedTestTask != null && thread.isAlive()) {
            speedTestTask.requestStop();
        } else {
            if (iperfTask != null) {
                iperfTask.cancel(true);
            }
        }
        // busy is cleared at once, without waiting for the task to end.
        busy = false;
    }

    /**
     * The caller's side of every event; each callback goes to one method here.
     */
    public interface SpeedTestListener {
        void onPingResult(JSONObject result);
        void onPingComplete(JSONObject summary);
        void onIperfResult(JSONObject result);
        void onDataLoaded(SpeedTestController speedTestController);
        void onError(SpeedTestStatus result);
        void onSpeedtestUpdate(JSONObject statusUpdate);
        void onSpeedtestSample(JSONObject statusUpdate);
        void onStatusChanged(SpeedTestStatus status);
    }

    static {
        // The native library loads when the class is initialised, and an UnsatisfiedLinkError
        // follows if it is missing.
        System.loadLibrary("native-lib");
    }

    /**
     * The ping task now running; each startPing replaces it, and cancel stops it.
     */
    IperfTask iperfTask = null;
}
