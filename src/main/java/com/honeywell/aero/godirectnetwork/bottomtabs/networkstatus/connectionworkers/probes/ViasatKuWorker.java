/*
 * Reads a satellite terminal's status over HTTP and collects it into one ConnectionInfo.
 * fetchStatus makes two requests in turn to the same gateway: a general status page for terminal
 * type, state, login colour, satellite, temperature and position, then a second page for the
 * heading. Each request is asynchronous, so a one-count latch turns it into a blocking call, and
 * the caller's thread waits until the callback has run. Values the terminal does not report stay
 * at whatever ConnectionInfo holds by default.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.probes;

import android.text.TextUtils;
import android.util.Log;

import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionInfo;
import com.honeywell.aero.godirectnetwork.api.core.ApiCallback;
import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.api.connection.ConnectionChecker;
import com.honeywell.aero.godirectnetwork.api.connection.GdrHttpRequest;
import com.honeywell.aero.godirectnetwork.util.CoordinateParser;
import com.honeywell.aero.godirectnetwork.util.CoordinateType;
import com.honeywell.aero.godirectnetwork.util.JsonUtil;
import com.honeywell.aero.godirectnetwork.util.PreferencesUtil;

import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class ViasatKuWorker {
    /**
     * Read once when the worker is built, from an app preference with a built-in fallback;
     * changing the preference afterwards does not affect an existing worker.
     */
    private final String gatewayAddress = PreferencesUtil.getAppString("com.honeywell.aero.godirectnetwork.viasat.ip", "192.168.0.1");

    /**
     * Fills in only the heading of an object that is passed in and returns that same object, so
     * fetchStatus can chain it after the status request.
     */
    private ConnectionInfo fetchHeading(ConnectionInfo connectionInfo) {
        final CountDownLatch latchHeading = new CountDownLatch(1);
        GdrHttpRequest request = new GdrHttpRequest(gatewayAddress, "/web.cgi?acu=1", true);
        ConnectionChecker.getInstance().requestHost(request, new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                // Only a successful, non-empty body is parsed; on any other result the heading is
                // left as it was and the latch is still released below.
                if (result.status == ResultStatus.Succeed && result.data != null && !TextUtils.isEmpty((String) result.data)) {
                    try {
                        JSONObject terminalStatusJson = new JSONObject((String) result.data);
                        // getString throws JSONException when the key is absent, which the catch
                        // below swallows, so a missing heading simply leaves the field unset.
                        String heading = JsonUtil.orEmpty(terminalStatusJson.getString("iruTrueHeading"));
                        connectionInfo.setHeading(CoordinateParser.parseHeading(heading));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Released outside the success branch so that the waiting thread wakes on failure
                // as well as success.
                latchHeading.countDown();
            }
        });
        // Block until the request callback has fired
        try {
            // Waits with no timeout: if the callback never fires this never returns, and calling
            // it on the thread that delivers the callback would wait forever. An interrupt ends
            // the wait early, and the object is returned as filled so far.
            latchHeading.await();
        } catch (InterruptedException e) {
            Log.d("ViasatKuWorker", Log.getStackTraceString(e));
        }
        return connectionInfo;
    }

    /**
     * Starts from a new ConnectionInfo, so fields the terminal does not report keep their
     * defaults.
     */
    private ConnectionInfo fetchTerminalStatus() {
        final ConnectionInfo connectionInfo = new ConnectionInfo();
        final CountDownLatch latchTerminalStatus = new CountDownLatch(1);
        GdrHttpRequest request = new GdrHttpRequest(gatewayAddress, "/web.cgi?gn=1", true);
        ConnectionChecker.getInstance().requestHost(request, new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                if (result.status == ResultStatus.Succeed && result.data != null && !TextUtils.isEmpty((String) result.data)) {
                    try {
                        JSONObject terminalStatusJson = new JSONObject((String) result.data);
                        // Keys are read in a fixed order and each getString throws when its key is
                        // missing, so one absent key skips every field after it.
                        String terminalType = JsonUtil.orEmpty(terminalStatusJson.getString("termType"));
                        // Type, state and login colour are stored only when they match the
                        // expected value; otherwise the setter is never called.
                        if (terminalType.contains("VMBR")) {
                            connectionInfo.setTerminalType(terminalType);
                        }

                        String terminalState = JsonUtil.orEmpty(terminalStatusJson.getString("terminalState"));
                        if (terminalState.contains("Transmit Enabled")) {
                            connectionInfo.setTerminalState(terminalState);
                        }

                        String loginState = JsonUtil.orEmpty(terminalStatusJson.getString("loginStateColor"));
                        // A case-insensitive match, so both "g" and "G" are accepted.
                        if (loginState.equalsIgnoreCase("g")) {
                            connectionInfo.setLoginStateColor(loginState);
                        }

                        String currentSatellite = JsonUtil.orEmpty(terminalStatusJson.getString("currentSat"));
                        connectionInfo.setCurrentSatellite(currentSatellite);

                        String tempStatusTxr = JsonUtil.orEmpty(terminalStatusJson.getString("tempStatusTxr"));
                        connectionInfo.setTxrTemperature(tempStatusTxr);

                        String vehLat = JsonUtil.orEmpty(terminalStatusJson.getString("vehLat"));
                        connectionInfo.setLatitude(CoordinateParser.formatCoordinate(vehLat, CoordinateType.Latitude));

                        String vehLong = JsonUtil.orEmpty(terminalStatusJson.getString("vehLong"));
                        connectionInfo.setLongitude(CoordinateParser.formatCoordinate(vehLong, CoordinateType.Longitude));

                        String vehVel = JsonUtil.orEmpty(terminalStatusJson.getString("vehVel"));
                        connectionInfo.setSpeed(CoordinateParser.parseSpeed(vehVel));

                        String vehAlt = JsonUtil.orEmpty(terminalStatusJson.getString("vehAlt"));
                        connectionInfo.setAltitude(CoordinateParser.parseAltitude(vehAlt));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                latchTerminalStatus.countDown();
            }
        });
        try {
            latchTerminalStatus.await();
        } catch (InterruptedException e) {
            Log.d("ViasatKuWorker", Log.getStackTraceString(e));
        }
        return connectionInfo;
    }

    /**
     * Two blocking requests in sequence: the heading request starts only after the status
     * request's callback has fired, and both write to the same object.
     */
    public ConnectionInfo fetchStatus() {
        ConnectionInfo connectionInfo = fetchTerminalStatus();
        fetchHeading(connectionInfo);
        return connectionInfo;
    }
}
