package nl.quaririx.speedtestlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.honeywell.aero.godirectnetwork.LoopbackAircraft;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import aircraft.AircraftDevices;

@RunWith(RobolectricTestRunner.class)
public class RunnableSpeedTestTest {

    @Before
    public void startDevices() throws Exception {
        // AircraftDevices.start returns only once the iperf3 server accepts connections on
        // IPERF_PORT.
        LoopbackAircraft.start();
        new SpeedTestController(RuntimeEnvironment.getApplication(), null); // loads native-lib, as the app does
    }

    @After
    public void stopDevices() {
        LoopbackAircraft.stop();
    }

    /**
     * A TCP download and a UDP upload, each through native-lib against iperf3's server with the
     * stream counts the app sets (7 down, 0 up), end with a measured result, each second's interval
     * reported while it runs. The upload, right after, may find the server still busy with the
     * download: refused (121), it is run again.
     */
    @Test
    public void tcpAndUdpRunsMeasure() throws Exception {
        // The download must finish with a non-zero measured rate.
        assertTrue(bitsPerSecond(run("TCP", "DOWN")) > 0);
        // The first second's interval while it runs, then the whole output.
        assertTrue(intervals.toString(), intervals.size() >= 2 && new JSONObject(intervals.get(0)).getJSONArray("intervals").length() == 1
                && !new JSONObject(intervals.get(0)).getJSONObject("end").has("sum_received"));
        assertTrue(bitsPerSecond(run("UDP", "UP")) > 0);
    }

    /**
     * JUnit makes a new test instance per method, so this list starts empty; both runs of one test
     * append to it.
     */
    private final java.util.List<String> intervals = new java.util.ArrayList<>();

    private JSONObject run(String protocol, String direction) throws Exception {
        // Duration 2 gives a short run of about two one-second intervals; the single port is
        // IPERF_PORT (5201).
        JSONObject options = new JSONObject().put("protocol", protocol).put("direction", direction)
                .put("location", "iperf1-nyc1.speedtest-us.example").put("duration", 2).put("down_streams", 7)
                .put("up_streams", 0).put("bandwidth", 10000000)
                .put("ports", new JSONArray().put(AircraftDevices.IPERF_PORT));
        // A one-element array, so the anonymous listener can assign it; whichever callback fires
        // last decides the outcome.
        JSONObject[] outcome = new JSONObject[1];
        new RunnableSpeedTest(new RunnableSpeedTest.SpeedTestSampleListener() {
            @Override
            public void onStatusChanged(SpeedTestStatus status) {
                // A status change replaces the outcome with a JSON holding only the status, so a
                // run ending on a status fails the success check below and shows that status in
                // the message.
                outcome[0] = new JSONObject(java.util.Collections.singletonMap("status", status.name()));
            }

            @Override
            public void onResult(JSONObject result) {
                outcome[0] = result;
            }

            @Override
            public void onInterval(JSONObject result) {
                intervals.add(result.optString("result"));
            }

            @Override
            public void onFinish(JSONObject result) {
                outcome[0] = result;
            }
        }, options, RuntimeEnvironment.getApplication().getCacheDir().getPath()).run();
        assertEquals(outcome[0].toString(), "true", outcome[0].optString("success"));
        // The result field holds iperf3's JSON output as a string; only its end section is
        // returned.
        return new JSONObject(outcome[0].getString("result")).getJSONObject("end");
    }

    private static double bitsPerSecond(JSONObject end) throws Exception {
        JSONObject sum = end.optJSONObject("sum_received");
        // iperf3's TCP end section has sum_received, while the UDP one has only sum, so the TCP
        // download reads sum_received and the UDP upload falls back to sum.
        return (sum != null ? sum : end.getJSONObject("sum")).getDouble("bits_per_second");
    }
}
