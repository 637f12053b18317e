// Starts and stops, together, the stand-ins for the outside services of the maintenance manager's
// side: the identity service (IdentityStandIn: /oauth2/..., /userinfo) and the cloud API
// (CloudApiStandIn: /GoDirect/Connected-Cabin/...), both over HTTPS on 127.0.0.1:443 under the
// aircraft stand-ins' TLS key, from one data file (fleet.json beside this file, or the system
// property cloud.data). They share port 443 by path: start() serves them on an HTTPS endpoint of
// their own, mountOn() adds them to the aircraft devices' HTTPS endpoint when those run in the same
// JVM. It stands in for nothing by itself.
package cloud;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import aircraft.AircraftDevices;
import aircraft.HttpEndpoint;

public class CloudServices {
    public static final String DATA = "stubs/cloud/fleet.json";
    /** The app's setting for the cloud API's base (default: the server the code names). */
    public static final String CLOUD_URL_SETTING = "com.honeywell.aero.godirectnetwork.cloud.url_base";
    /** The app's setting for the identity service's base (default: the host the code names). */
    public static final String IAM_URL_SETTING = "com.honeywell.aero.godirectnetwork.iam.url_base";
    /** The bases to give those settings: this machine. */
    public static final String CLOUD_URL = "https://" + AircraftDevices.HOST + CloudApiStandIn.PATH;
    public static final String IAM_URL = "https://" + AircraftDevices.HOST;

    private final IdentityStandIn identity;
    private final CloudApiStandIn cloud;
    private HttpEndpoint endpoint;

    public CloudServices() throws IOException {
        try {
            JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("cloud.data", DATA))),
                    StandardCharsets.UTF_8));
            identity = new IdentityStandIn(data);
            cloud = new CloudApiStandIn(data, identity);
        } catch (JSONException e) {
            throw new IOException("cloud data: " + e.getMessage(), e);
        }
    }

    public IdentityStandIn identity() {
        return identity;
    }

    public CloudApiStandIn cloud() {
        return cloud;
    }

    /** Serves both on an HTTPS endpoint of their own (127.0.0.1:443). */
    public synchronized CloudServices start() throws IOException {
        endpoint = new HttpEndpoint(AircraftDevices.HOST, AircraftDevices.HTTPS_PORT, AircraftDevices.tls())
                .mount("/oauth2/", identity).mount("/userinfo", identity).mount(CloudApiStandIn.PATH + "/", cloud);
        endpoint.start();
        return this;
    }

    /** Serves both on the aircraft devices' HTTPS endpoint instead (they run in the same JVM). */
    public CloudServices mountOn(AircraftDevices devices) {
        devices.mountHttps("/oauth2/", identity).mountHttps("/userinfo", identity).mountHttps(CloudApiStandIn.PATH + "/", cloud);
        return this;
    }

    public synchronized void stop() {
        if (endpoint != null) {
            endpoint.stop();
            endpoint = null;
        }
    }
}
