// Stands in for the speed-test service (https://api.example/speedtest/): the configuration that
// the speed test's controller asks for (POST speedtest_v4.php with the tail and, for a custom run,
// its "testplan"): the variant, the client's address, the tail, the iperf3 servers (all on this
// machine, where iperf3's server listens), where results go, the subscriptions and the test plans
// "Quick test", "Full test", "Ping test" and "Custom test" (the request's items, after pings to each
// server, which the automatic server choice needs). It keeps each result posted to log.php.
package aircraft;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static aircraft.HttpEndpoint.body;
import static aircraft.HttpEndpoint.json;
import static aircraft.HttpEndpoint.reply;

public class SpeedTestServiceStandIn implements HttpEndpoint.Handler {
    public static final String PATH = "/speedtest/";
    /** Where results are posted (servers.log[0].host). */
    public static final String LOG_URL = "https://api.example/speedtest/log.php";
    private static final String[][] SERVERS = {
            {"NYC", "New York", "iperf1-nyc1.speedtest-us.example"},
            {"AMS", "Amsterdam", "iperf1-ams1.speedtest-nl.example"},
            {"SYD", "Sydney", "iperf1-syd1.speedtest-au.example"}};
    private static final Pattern TAIL = Pattern.compile("\"tail\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern TESTPLAN = Pattern.compile("\"testplan\"\\s*:\\s*\\[(.*)]");
    private static final Pattern ITEM = Pattern.compile("\\{([^{}]*)}");
    private static final Pattern FIELD = Pattern.compile("\"(\\w+)\"\\s*:\\s*(\"[^\"]*\"|[-0-9.eE]+)");

    private final int iperfPort;
    private boolean up = true;
    private String variant = "JX";
    private String tailNumber = "N101HW";
    private final List<String> results = new ArrayList<>();
    private volatile CountDownLatch held;

    public SpeedTestServiceStandIn(int iperfPort) {
        this.iperfPort = iperfPort;
    }

    /** The service answers, or fails every request with 503. */
    public synchronized void setUp(boolean up) {
        this.up = up;
    }

    /** For tests: each config request waits unanswered until the latch opens; null answers at once. */
    public void holdConfig(CountDownLatch release) {
        held = release;
    }

    /** The variant ("var") it reports; "" or "unknown" is an aircraft without the service. */
    public synchronized void setVariant(String variant) {
        this.variant = variant;
    }

    public synchronized void setTailNumber(String tailNumber) {
        this.tailNumber = tailNumber;
    }

    /** The results posted so far, each as the JSON text it came as. */
    public synchronized List<String> getResults() {
        return new ArrayList<>(results);
    }

    @Override
    public void handle(HttpEndpoint.Exchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        CountDownLatch release = held;
        if (release != null && path.equals(PATH + "speedtest_v4.php")) {
            try {
                release.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        answer(exchange, path);
    }

    private synchronized void answer(HttpEndpoint.Exchange exchange, String path) throws IOException {
        if (!up) {
            reply(exchange, 503, "application/json", "{\"status\":\"ERROR\"}");
        } else if (!"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, 405, "application/json", "{\"status\":\"ERROR\"}");
        } else if (path.equals(PATH + "log.php")) {
            results.add(body(exchange));
            reply(exchange, 200, "application/json", "{\"status\":\"OK\"}");
        } else if (path.equals(PATH + "speedtest_v4.php")) {
            reply(exchange, 200, "application/json", config(exchange, body(exchange)));
        } else {
            reply(exchange, 404, "application/json", "{\"status\":\"ERROR\"}");
        }
    }

    private String config(HttpEndpoint.Exchange exchange, String request) {
        Matcher tail = TAIL.matcher(request);
        List<String> servers = new ArrayList<>();
        List<String> pings = new ArrayList<>();
        for (String[] server : SERVERS) {
            servers.add("{\"name\":" + json(server[0]) + ",\"location\":" + json(server[1]) + ",\"host\":"
                    + json(server[2]) + ",\"ports\":[" + iperfPort + "]}");
            pings.add("{\"protocol\":\"ICMP\",\"location\":" + json(server[0]) + ",\"duration\":3}");
        }
        String ping = String.join(",", pings);
        return "{\"status\":\"OK\",\"data\":{\"var\":" + json(variant) + ",\"ip\":" + json(exchange.getRemoteAddress())
                + ",\"version\":\"4\",\"tail\":{\"name\":" + json(tail.find() ? tail.group(1) : "") + ",\"tail\":"
                + json(tailNumber) + "},\"servers\":{\"speedtest\":[" + String.join(",", servers) + "],\"log\":[{\"host\":"
                + json(LOG_URL) + "}]},\"subscriptions\":[{\"name\":\"Standard\",\"cir_down\":2000000,\"cir_up\":512000,"
                + "\"mir_down\":10000000,\"mir_up\":2000000}],\"testplans\":["
                + plan("Quick test", ping + "," + item("TCP", "DOWN", 2, null) + "," + item("TCP", "UP", 2, null))
                + "," + plan("Full test", ping + "," + item("UDP", "DOWN", 3, "\"auto\"") + "," + item("TCP", "DOWN", 3, null)
                + "," + item("UDP", "UP", 3, "\"auto\"") + "," + item("TCP", "UP", 3, null))
                + "," + plan("Ping test", ping) + "," + plan("Custom test", ping + custom(request)) + "]}}";
    }

    /** The request's own items, their bandwidth (Mbps) in bits per second, as the other plans give it. */
    private static String custom(String request) {
        StringBuilder items = new StringBuilder();
        Matcher testplan = TESTPLAN.matcher(request);
        if (testplan.find()) {
            for (Matcher item = ITEM.matcher(testplan.group(1)); item.find(); ) {
                String protocol = "", direction = "", duration = "0", bandwidth = null;
                for (Matcher field = FIELD.matcher(item.group(1)); field.find(); ) {
                    String value = field.group(2).replace("\"", "");
                    switch (field.group(1)) {
                        case "protocol": protocol = value; break;
                        case "direction": direction = value; break;
                        case "duration": duration = value; break;
                        case "bandwidth": bandwidth = String.valueOf(Math.round(Double.parseDouble(value) * 1000000)); break;
                        default: break;
                    }
                }
                items.append(",").append(item(protocol, direction, (int) Double.parseDouble(duration), bandwidth));
            }
        }
        return items.toString();
    }

    private static String item(String protocol, String direction, int duration, String bandwidth) {
        return "{\"protocol\":" + json(protocol) + ",\"direction\":" + json(direction) + ",\"duration\":" + duration
                + ",\"bandwidth\":" + (bandwidth != null ? bandwidth : "null") + "}";
    }

    private static String plan(String name, String items) {
        return "{\"name\":" + json(name) + ",\"testplan\":[" + items + "]}";
    }
}
