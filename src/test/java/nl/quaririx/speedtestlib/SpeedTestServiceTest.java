/*
 * Talks to the speed-test service that LoopbackAircraft starts, through the app's own tasks, each
 * run synchronously on the test thread. ApiRequestTask asks for the plans, sending one custom
 * item, and the reply must list the four plans with that item last in the custom one.
 * ResultUploadTask posts a result that must then appear among the service's stored results.
 */
package nl.quaririx.speedtestlib;

import static org.junit.Assert.assertEquals;

import com.honeywell.aero.godirectnetwork.LoopbackAircraft;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import aircraft.AircraftDevices;
import aircraft.SpeedTestServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestServiceTest {
    /**
     * Kept from start so the second test can read what the speed-test service stored.
     */
    private AircraftDevices aircraft;

    @Before
    public void startDevices() throws Exception {
        aircraft = LoopbackAircraft.start();
    }

    @After
    public void stopDevices() {
        LoopbackAircraft.stop();
    }

    /** The config request with a custom plan gets the service's plans, the custom one holding the requested item. */
    @Test
    public void configRequestGetsThePlans() throws Exception {
        // The bandwidth goes out as 1.5 and comes back as 1500000, a factor of 1,000,000 somewhere
        // along the request and service path.
        JSONArray custom = new JSONArray().put(new JSONObject().put("protocol", "UDP").put("direction", "UP")
                .put("duration", 60).put("bandwidth", 1.5));
        JSONObject[] reply = new JSONObject[1];
        ApiRequestTask task = new ApiRequestTask("Honeywell", custom);
        task.setListener(new ApiRequestTask.ApiRequestListener() {
            @Override
            public void onDataReceived(JSONObject plan) {
                reply[0] = plan;
            }

            @Override
            public void onFailure(SpeedTestStatus status) {
            }
        });
        // Called directly, so the listener has already run when this returns.
        task.doInBackground();

        JSONArray plans = reply[0].getJSONObject("data").getJSONArray("testplans");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < plans.length(); i++) {
            names.add(plans.getJSONObject(i).getString("name"));
        }
        // The plan order is fixed, which puts the custom plan at index 3.
        assertEquals(Arrays.asList("Quick test", "Full test", "Ping test", "Custom test"), names);
        JSONArray customItems = plans.getJSONObject(3).getJSONArray("testplan");
        // Takes the custom plan's last item, where the requested one is expected after anything
        // else the plan holds.
        JSONObject item = customItems.getJSONObject(customItems.length() - 1);
        assertEquals("UDP UP 60 1500000", item.getString("protocol") + " " + item.getString("direction") + " "
                + item.getInt("duration") + " " + item.getInt("bandwidth"));
    }

    /** A result posted to the log server's URL is kept by the service. */
    @Test
    public void resultUploadReachesTheService() throws Exception {
        JSONObject result = new JSONObject().put("down_speed", 9.5);
        // Posts the result to the service's LOG_URL and returns when done.
        new ResultUploadTask(result, SpeedTestServiceStandIn.LOG_URL).doInBackground();
        // The service stores each posted body as a string, so one post gives one entry equal to
        // the JSON's toString.
        assertEquals(Arrays.asList(result.toString()), aircraft.speedTestService().getResults());
    }
}
