// Starts and stops, together, the stand-ins for the devices of the aircraft's network (this
// package), all on this machine's loopback: the router (HTTP, port 80), the satcom terminal's SNMP
// agent (UDP 161), the A781 telnet ports (23 and 22222), the ViaSat terminal's web.cgi and the
// internet-check page and the speed-test service (HTTPS, 443, by path), the IDS port (9090), and Debian's iperf3 as the speed test's
// measuring peer (TCP and UDP 5201, a process). The router discovery responder runs
// apart, in a network namespace of its own (DiscoveryResponder, started by build/devices.sh).
// Tests use it in-process; main() runs it for the app's start (build/devices.sh).
package aircraft;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

public class AircraftDevices {
    public static final String HOST = "127.0.0.1";
    public static final int HTTP_PORT = 80;
    public static final int HTTPS_PORT = 443;
    public static final int SNMP_PORT = 161;
    public static final int TELNET_PORT = 23;
    public static final int TELNET_PORT_A781 = 22222;
    public static final int IDS_PORT = 9090;
    public static final int IPERF_PORT = 5201;
    /** The TLS key of the HTTPS endpoint, made by build/devices.sh; the system property aircraft.keystore overrides. */
    public static final String KEYSTORE = "target/aircraft-tls.p12";
    public static final String KEYSTORE_PASSWORD = "aircraft";

    private final RouterStandIn router;
    private final SnmpAgentStandIn satcom = new SnmpAgentStandIn(HOST, SNMP_PORT, SnmpAgentStandIn.Terminal.A781);
    private final TelnetStandIn telnet = new TelnetStandIn(HOST, TELNET_PORT, TELNET_PORT_A781);
    private final ViasatTerminalStandIn viasat = new ViasatTerminalStandIn();
    private final InternetCheckStandIn internetCheck = new InternetCheckStandIn();
    private final IdsStandIn ids = new IdsStandIn();
    private final SpeedTestServiceStandIn speedTestService = new SpeedTestServiceStandIn(IPERF_PORT);
    private final HttpEndpoint routerEndpoint;
    private HttpEndpoint httpsEndpoint;
    private final java.util.Map<String, HttpEndpoint.Handler> moreHttps = new java.util.LinkedHashMap<>();
    private final HttpEndpoint idsEndpoint = new HttpEndpoint(HOST, IDS_PORT, null).mount("/", ids);
    private Process iperf;

    public AircraftDevices(String routerPassword) {
        router = new RouterStandIn(routerPassword);
        routerEndpoint = new HttpEndpoint(HOST, HTTP_PORT, null).mount("/", router);
    }

    public RouterStandIn router() {
        return router;
    }

    public SnmpAgentStandIn satcom() {
        return satcom;
    }

    public TelnetStandIn telnet() {
        return telnet;
    }

    public ViasatTerminalStandIn viasat() {
        return viasat;
    }

    public InternetCheckStandIn internetCheck() {
        return internetCheck;
    }

    public IdsStandIn ids() {
        return ids;
    }

    public SpeedTestServiceStandIn speedTestService() {
        return speedTestService;
    }

    /** Also serves the handler under the path on the HTTPS endpoint (443), now if it runs and from each start. */
    public synchronized AircraftDevices mountHttps(String path, HttpEndpoint.Handler handler) {
        moreHttps.put(path, handler);
        if (httpsEndpoint != null) {
            httpsEndpoint.mount(path, handler);
        }
        return this;
    }

    /** Starts every device; on a failure the ones started are stopped again. */
    public synchronized AircraftDevices start() throws IOException {
        try {
            httpsEndpoint = new HttpEndpoint(HOST, HTTPS_PORT, tls())
                    .mount("/web.cgi", viasat).mount("/networkcheck.html", internetCheck)
                    .mount(SpeedTestServiceStandIn.PATH, speedTestService);
            moreHttps.forEach(httpsEndpoint::mount);
            routerEndpoint.start();
            satcom.start();
            telnet.start();
            httpsEndpoint.start();
            idsEndpoint.start();
            startIperf();
        } catch (IOException | RuntimeException e) {
            stop();
            throw e;
        }
        return this;
    }

    public synchronized void stop() {
        routerEndpoint.stop();
        router.media().stopAll();
        idsEndpoint.stop();
        if (httpsEndpoint != null) {
            httpsEndpoint.stop();
        }
        if (iperf != null) {
            iperf.destroy();
            try {
                iperf.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            iperf = null;
        }
        try {
            satcom.stop();
            telnet.stop();
        } catch (IOException e) {
            System.out.println("aircraft: " + e);
        }
    }

    /** The router stops answering (switched off) or answers again, keeping its state. */
    public void stopRouter() {
        routerEndpoint.stop();
    }

    public void startRouter() throws IOException {
        routerEndpoint.start();
    }

    /** The satcom terminal stops answering SNMP or answers again, keeping its state. */
    public void stopSatcom() throws IOException {
        satcom.stop();
    }

    public void startSatcom() throws IOException {
        satcom.start();
    }

    /** The IDS port stops answering or answers again. */
    public void stopIds() {
        idsEndpoint.stop();
    }

    public void startIds() throws IOException {
        idsEndpoint.start();
    }

    /** Runs iperf3's server (Debian's iperf3) on HOST and IPERF_PORT, and waits until it listens. */
    private void startIperf() throws IOException {
        iperf = new ProcessBuilder("iperf3", "--server", "--bind", HOST, "--port", String.valueOf(IPERF_PORT))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        for (int tries = 0; ; tries++) {
            try (java.net.Socket probe = new java.net.Socket(HOST, IPERF_PORT)) {
                return;
            } catch (IOException e) {
                if (tries == 50 || !iperf.isAlive()) {
                    throw new IOException("iperf3's server did not start on port " + IPERF_PORT, e);
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException interrupted) {
                    throw new IOException(interrupted);
                }
            }
        }
    }

    /** The TLS context of the HTTPS stand-ins, from KEYSTORE. */
    public static SSLContext tls() throws IOException {
        File file = new File(System.getProperty("aircraft.keystore", KEYSTORE));
        if (!file.isFile()) {
            throw new IOException("no TLS key for the HTTPS stand-ins at " + file.getAbsolutePath() + ": build/devices.sh makes it");
        }
        try (InputStream in = new FileInputStream(file)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEYSTORE_PASSWORD.toCharArray());
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, KEYSTORE_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /**
     * Runs the devices until the process is ended. The system properties aircraft.router.password
     * (the router's admin password, "admin" if unset) and aircraft.satcom (A781, A791 or VIASAT_KU)
     * choose the router's password and the terminal.
     */
    public static void main(String[] args) throws Exception {
        AircraftDevices devices = new AircraftDevices(System.getProperty("aircraft.router.password", "admin"));
        devices.satcom().setTerminal(SnmpAgentStandIn.Terminal.valueOf(System.getProperty("aircraft.satcom", "A781")));
        // The identity service and the cloud API share the HTTPS port (stubs/cloud).
        new cloud.CloudServices().mountOn(devices);
        devices.start();
        Runtime.getRuntime().addShutdownHook(new Thread(devices::stop));
        System.out.println("aircraft devices on " + HOST + ": router http " + HTTP_PORT + ", https " + HTTPS_PORT
                + ", snmp " + SNMP_PORT + " (" + devices.satcom().getTerminal() + "), telnet " + TELNET_PORT + "/"
                + TELNET_PORT_A781 + ", ids " + IDS_PORT + ", iperf3 " + IPERF_PORT);
        Thread.currentThread().join();
    }
}
