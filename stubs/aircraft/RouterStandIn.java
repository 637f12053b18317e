// Stands in for the aircraft's router (reached by the app as http://avioip, or at the address
// discovery gives): a small HTTP server answering the paths of the app's own request classes from
// its own state: its admin password and the sessions and token it handed out, its WAN profile and
// links (which one is connected, for how long, which are high-cost), the LRUs behind it, the
// aircraft position, the traffic of each link and device, the installed packages and whether a
// reboot was asked for, and its board's part number, which the WAN profile pages of its older web
// interface show. The user manager's part is in RouterUsers, the media streaming's in RouterMedia. SatcomSupervision replies are
// sent entity-escaped, as the app reads them through Html.fromHtml.
package aircraft;


import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static aircraft.HttpEndpoint.body;
import static aircraft.HttpEndpoint.escape;
import static aircraft.HttpEndpoint.json;
import static aircraft.HttpEndpoint.parameters;
import static aircraft.HttpEndpoint.query;
import static aircraft.HttpEndpoint.redirect;
import static aircraft.HttpEndpoint.reply;

public class RouterStandIn implements HttpEndpoint.Handler {

    /** A WAN link of the router. */
    public static class Link {
        public final String id;
        public String name;
        public String type;
        public String wanService;
        public String lruId;
        public boolean highCost;
        long connectedAt;
        int timeLimitMinutes;
        public final Traffic traffic = new Traffic();

        public Link(String id, String name, String type, String wanService, String lruId, boolean highCost) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.wanService = wanService;
            this.lruId = lruId;
            this.highCost = highCost;
        }

        public boolean isConnected() {
            return connectedAt > 0;
        }

        /** The time limit the app asked for at connect, in minutes; 0 is none. */
        public int getTimeLimitMinutes() {
            return timeLimitMinutes;
        }
    }

    /** A line-replaceable unit (satcom terminal, modem) the router supervises. */
    public static class Lru {
        public final String id;
        public String ipv4;
        public String name;
        public String mode;
        public String status;
        public String type;

        public Lru(String id, String ipv4, String name, String mode, String status, String type) {
            this.id = id;
            this.ipv4 = ipv4;
            this.name = name;
            this.mode = mode;
            this.status = status;
            this.type = type;
        }
    }

    /** Byte counters and the per-minute samples behind api/stats.php. */
    public static class Traffic {
        long rx;
        long tx;
        final List<long[]> rows = new ArrayList<>();

        public void add(long rxBytes, long txBytes) {
            rx += rxBytes;
            tx += txBytes;
            rows.add(new long[]{rxBytes, txBytes});
        }
    }

    private String password;
    private String platform = "AF 1600";
    private String version = "10.1.0";
    private final String boardNumber = "1233-A-2000-01";
    private final String profileId = "1";
    private final String profileName = "Cabin";
    private final Map<String, Link> links = new LinkedHashMap<>();
    private final Map<String, Lru> lrus = new LinkedHashMap<>();
    private final List<String> sessions = new ArrayList<>();
    private String token = "";
    private int rebootRequests;
    private boolean idsInstalled = true;
    private final double[] position = {47.45, -122.31, 35000, 450, 90};
    final RouterUsers users = new RouterUsers(this);
    final RouterMedia media = new RouterMedia(AircraftDevices.HOST);

    public RouterStandIn(String password) {
        this.password = password;
        lrus.put("1", new Lru("1", "127.0.0.1", "SDU", "SBB", "Online", "Satcom"));
        addLink(new Link("1", "SBB 1", "SBB", "XSTREAM", "1", true));
        addLink(new Link("2", "Ka 1", "JetwaveJX", "HDR_FULL", "1", false));
        connect("1", 0);
        links.get("1").traffic.add(120000, 30000);
        links.get("1").traffic.add(240000, 60000);
    }

    // ---- state, for the tests to arrange and check ----

    public synchronized void setPassword(String password) {
        this.password = password;
    }

    public synchronized String getPassword() {
        return password;
    }

    /** The software version api/version.php and discovery report, e.g. "10.1.0" or "6.2". */
    public synchronized void setVersion(String platform, String version) {
        this.platform = platform;
        this.version = version;
    }

    public synchronized void addLink(Link link) {
        links.put(link.id, link);
    }

    public synchronized Link getLink(String id) {
        return links.get(id);
    }

    public synchronized List<Link> getLinks() {
        return new ArrayList<>(links.values());
    }

    /** The connected link, or null. */
    public synchronized Link getConnectedLink() {
        for (Link link : links.values()) {
            if (link.isConnected()) {
                return link;
            }
        }
        return null;
    }

    /** Connects the link (and disconnects the others); false for an unknown link. */
    public synchronized boolean connect(String id, int timeLimitMinutes) {
        Link link = links.get(id);
        if (link == null) {
            return false;
        }
        disconnect();
        link.connectedAt = System.currentTimeMillis();
        link.timeLimitMinutes = timeLimitMinutes;
        return true;
    }

    public synchronized void disconnect() {
        for (Link link : links.values()) {
            link.connectedAt = 0;
            link.timeLimitMinutes = 0;
        }
    }

    public synchronized void putLru(Lru lru) {
        lrus.put(lru.id, lru);
    }

    public synchronized void removeLru(String id) {
        lrus.remove(id);
    }

    public synchronized void setPosition(double latitude, double longitude, double altitudeFeet, double groundSpeedKnots, double heading) {
        position[0] = latitude;
        position[1] = longitude;
        position[2] = altitudeFeet;
        position[3] = groundSpeedKnots;
        position[4] = heading;
    }

    /** How many times a reboot was asked for (POST configure/avioip-shutdown/ while logged in). */
    public synchronized int getRebootRequests() {
        return rebootRequests;
    }

    public synchronized void setIdsInstalled(boolean installed) {
        this.idsInstalled = installed;
    }

    public RouterUsers users() {
        return users;
    }

    public RouterMedia media() {
        return media;
    }

    synchronized boolean isToken(String candidate) {
        return !token.isEmpty() && token.equals(candidate);
    }

    synchronized int majorVersion() {
        Matcher number = Pattern.compile("\\d+").matcher(version);
        return number.find() ? Integer.parseInt(number.group()) : 0;
    }

    // ---- the HTTP side ----

    @Override
    public void handle(HttpEndpoint.Exchange exchange) throws IOException {
        route(exchange, exchange.getRequestURI().getPath());
    }

    private synchronized void route(HttpEndpoint.Exchange exchange, String path) throws IOException {
        boolean post = exchange.getRequestMethod().equals("POST");
        if (path.startsWith("/features/usermanager/") || path.startsWith("/api/usermanager_")) {
            users.handle(exchange, path);
        } else if (path.startsWith(RouterMedia.PATH)) {
            media.handle(exchange, path);
        } else if (path.equals("/auth.php") && post) {
            login(exchange);
        } else if (path.equals("/auth") && post) {
            loginForToken(exchange);
        } else if (path.equals("/api/version.php")) {
            reply(exchange, 200, "application/json", "{\"platform\":" + json(platform) + ",\"version\":" + json(version) + "}");
        } else if (path.equals("/SatcomSupervision") && post) {
            supervision(exchange, body(exchange));
        } else if (path.equals("/RouterControl") && post) {
            control(exchange, body(exchange));
        } else if (path.equals("/api/device_connectivity.php")) {
            reply(exchange, 200, "application/json", deviceConnectivity());
        } else if (path.equals("/api/links.php")) {
            reply(exchange, 200, "application/json", linkList());
        } else if (path.equals("/api/stats.php")) {
            stats(exchange, query(exchange));
        } else if (path.startsWith("/configure/")) {
            if (!loggedIn(exchange)) {
                redirect(exchange, "/auth.php");
            } else {
                configure(exchange, path, post);
            }
        } else if (path.equals("/cgi-bin/webif-guest/wanprofile-select.sh")) {
            reply(exchange, 200, "text/html", "<html><body><a href=\"/cgi-bin/webif-guest/wanprofile.sh\">WAN profile</a></body></html>");
        } else if (path.equals("/cgi-bin/webif-guest/wanprofile.sh")) {
            reply(exchange, 200, "text/html", "<html><body><table><tr><td>Board" + escape(boardNumber) + "</td></tr></table></body></html>");
        } else if (path.equals("/") || path.equals("/auth.php")) {
            reply(exchange, 200, "text/html", "<html><body><form method=\"post\" action=\"/auth.php\">"
                    + "<input name=\"username\"><input name=\"password\" type=\"password\"><input name=\"submit\" type=\"submit\">"
                    + "</form></body></html>");
        } else {
            reply(exchange, 404, "text/html", "<html><body>Not found</body></html>");
        }
    }

    /** auth.php: the right admin password gets a session cookie and a redirect; else the login page again. */
    private void login(HttpEndpoint.Exchange exchange) throws IOException {
        Map<String, String> form = parameters(body(exchange));
        if ("admin".equals(form.get("username")) && password.equals(form.get("password"))) {
            String session = UUID.randomUUID().toString();
            sessions.add(session);
            exchange.addHeader("Set-Cookie", "session=" + session + "; path=/");
            redirect(exchange, "/");
        } else {
            reply(exchange, 200, "text/html", "<html><body>Wrong user name or password</body></html>");
        }
    }

    /** auth: the right admin password gets the token the user manager asks for; else 400. */
    private void loginForToken(HttpEndpoint.Exchange exchange) throws IOException {
        String body = body(exchange);
        Matcher user = Pattern.compile("\"username\"\\s*:\\s*\"([^\"]*)\"").matcher(body);
        Matcher pass = Pattern.compile("\"password\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(body);
        if (user.find() && user.group(1).equals("admin") && pass.find()
                && pass.group(1).replace("\\\"", "\"").replace("\\\\", "\\").equals(password)) {
            token = UUID.randomUUID().toString().replace("-", "");
            reply(exchange, 200, "application/json", "{\"token\":" + json(token) + "}");
        } else {
            reply(exchange, 400, "application/json", "{\"error\":\"authentication failed\"}");
        }
    }

    private boolean loggedIn(HttpEndpoint.Exchange exchange) {
        String cookies = exchange.header("Cookie");
        for (String session : sessions) {
            if (cookies.contains("session=" + session)) {
                return true;
            }
        }
        return false;
    }

    private static String element(String xml, String name) {
        Matcher matcher = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return matcher.find() ? matcher.group(1).trim() : "";
    }

    /** SatcomSupervision: the WAN status, the navigation data or the LRU list, entity-escaped. */
    private void supervision(HttpEndpoint.Exchange exchange, String request) throws IOException {
        String query = element(request, "query");
        String xml;
        if (query.equals("wan_status")) {
            xml = wanStatus();
        } else if (query.equals("navigation")) {
            xml = "<nav>" + navValue("latitude", position[0]) + navValue("longitude", position[1])
                    + navValue("altitude", position[2]) + navValue("ground_speed", position[3])
                    + navValue("heading", position[4]) + "</nav>";
        } else if (query.equals("lru_list")) {
            StringBuilder list = new StringBuilder("<lru_list>");
            for (Lru lru : lrus.values()) {
                list.append("<lru><id>").append(escape(lru.id)).append("</id><ipv4>").append(escape(lru.ipv4))
                        .append("</ipv4><name>").append(escape(lru.name)).append("</name><mode>").append(escape(lru.mode))
                        .append("</mode><status>").append(escape(lru.status)).append("</status><type>")
                        .append(escape(lru.type)).append("</type></lru>");
            }
            xml = list.append("</lru_list>").toString();
        } else {
            reply(exchange, 500, "text/xml", escape("<fault><code>Client.UnknownQuery</code></fault>"));
            return;
        }
        reply(exchange, 200, "text/html", escape(xml));
    }

    private static String navValue(String name, double value) {
        return "<" + name + " ssm=\"OP\">" + value + "</" + name + ">";
    }

    private String wanStatus() {
        StringBuilder xml = new StringBuilder("<wan_profile><id>" + profileId + "</id><name>" + profileName
                + "</name><status>Active_Enabled</status><links>");
        long now = System.currentTimeMillis();
        for (Link link : links.values()) {
            long seconds = link.isConnected() ? (now - link.connectedAt) / 1000 : 0;
            long remaining = link.isConnected() && link.timeLimitMinutes > 0 ? Math.max(0, link.timeLimitMinutes * 60L - seconds) : 0;
            xml.append("<link><id>").append(escape(link.id)).append("</id><name>").append(escape(link.name))
                    .append("</name><type>").append(escape(link.type)).append("</type><status>")
                    .append(link.isConnected() ? "Connected" : "Disconnected").append("</status><connection_status>")
                    .append(link.isConnected() ? "ping available" : "not available").append("</connection_status><duration>")
                    .append(seconds).append("</duration><rx>").append(link.traffic.rx).append("</rx><tx>").append(link.traffic.tx)
                    .append("</tx><current_bw_rx>").append(link.isConnected() ? 432000 : 0).append("</current_bw_rx><current_bw_tx>")
                    .append(link.isConnected() ? 128000 : 0).append("</current_bw_tx><wan_channels><wan_service>")
                    .append(escape(link.wanService)).append("</wan_service><remaining_time>").append(remaining)
                    .append("</remaining_time></wan_channels></link>");
        }
        // The aggregation link: a channel for each connected link, naming the link's id and its priority.
        Link connected = getConnectedLink();
        xml.append("<link><id>100</id><name>Aggregation</name><type>S1-Aggregation</type><status>")
                .append(connected != null ? "Connected" : "Disconnected").append("</status><wan_channels>");
        if (connected != null) {
            xml.append("<wan_channel><id>1</id><name>").append(escape(connected.name)).append("</name><status>Connected</status><wan_service>")
                    .append(escape(connected.wanService)).append("</wan_service><underlying_link><id>").append(escape(connected.id))
                    .append("</id><priority>1</priority></underlying_link></wan_channel>");
        }
        return xml.append("</wan_channels></link></links></wan_profile>").toString();
    }

    /** RouterControl: connect (with a time limit) or disconnect, for a logged-in session only. */
    private void control(HttpEndpoint.Exchange exchange, String request) throws IOException {
        if (!loggedIn(exchange)) {
            reply(exchange, 500, "text/xml", "<fault><code>Client.AuthorizationError</code><reason>Not logged in</reason></fault>");
            return;
        }
        String action = element(request, "action");
        String limit = element(request, "time_limit");
        boolean done;
        if (action.equals("connect")) {
            done = connect(element(request, "link_id"), limit.matches("\\d+") ? Integer.parseInt(limit) : 0);
        } else if (action.equals("disconnect")) {
            disconnect();
            done = true;
        } else {
            done = false;
        }
        if (done) {
            reply(exchange, 200, "text/xml", "<response><status>OK</status></response>");
        } else {
            reply(exchange, 500, "text/xml", "<fault><code>Client.InvalidRequest</code><reason>" + escape(action) + "</reason></fault>");
        }
    }

    /** device_connectivity.php: the connected link, and as its underlying links the high-cost links. */
    private String deviceConnectivity() {
        Link connected = getConnectedLink();
        List<String> underlying = new ArrayList<>();
        for (Link link : links.values()) {
            if (link.highCost) {
                underlying.add("{\"link_id\":" + link.id + ",\"link_name\":" + json(link.name)
                        + ",\"link_customer_specific\":\"high_cost\"}");
            }
        }
        return "{\"link_name\":" + json(connected == null ? "" : connected.name) + ",\"link_id\":"
                + (connected == null ? "null" : connected.id) + ",\"link_customer_specific\":"
                + json(connected != null && connected.highCost ? "high_cost" : "")
                + ",\"link_underlying_links\":[" + String.join(",", underlying) + "]}";
    }

    private String linkList() {
        List<String> entries = new ArrayList<>();
        for (Link link : links.values()) {
            entries.add("{\"id\":" + json(link.id) + ",\"lru_id\":" + json(link.lruId) + "}");
        }
        return "{\"links\":[" + String.join(",", entries) + "]}";
    }

    /** stats.php: an rrdtool dump of the traffic of the device (ip=) or link (linkid=). */
    private void stats(HttpEndpoint.Exchange exchange, Map<String, String> query) throws IOException {
        Traffic traffic = null;
        if (query.containsKey("linkid") && links.containsKey(query.get("linkid"))) {
            traffic = links.get(query.get("linkid")).traffic;
        } else if (query.containsKey("ip")) {
            traffic = users.trafficOf(query.get("ip"));
        }
        if (traffic == null) {
            reply(exchange, 404, "text/xml", "<error>no such device or link</error>");
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        // Each ds here lacks the minimal_heartbeat, min and max elements, and the rra lacks params
        // and cdp_prep, all of which rrdtool dump writes.
        StringBuilder xml = new StringBuilder("<rrd><version>0003</version><step>60</step><lastupdate>" + now + "</lastupdate>"
                + "<ds><name>rx</name><type>GAUGE</type><last_ds>" + traffic.rx + "</last_ds></ds>"
                + "<ds><name>tx</name><type>GAUGE</type><last_ds>" + traffic.tx + "</last_ds></ds>"
                + "<rra><cf>AVERAGE</cf><pdp_per_row>1</pdp_per_row><database>");
        for (long[] row : traffic.rows) {
            // Values come out in Java's double notation, such as 120000.0, where rrdtool dump
            // prints them in exponent form, such as 1.2000000000e+05.
            xml.append("<row><v>").append((double) row[0]).append("</v><v>").append((double) row[1]).append("</v></row>");
        }
        reply(exchange, 200, "text/xml", xml.append("</database></rra></rrd>").toString());
    }

    /** The configure pages: profiles and their links, LRU supervision, packages, shutdown. */
    private void configure(HttpEndpoint.Exchange exchange, String path, boolean post) throws IOException {
        Map<String, String> query = query(exchange);
        StringBuilder page = new StringBuilder("<html><body>");
        if (path.equals("/configure/avioip-profiles/")) {
            for (Link link : links.values()) {
                page.append("<div class=\"config-icon-group\"><a href=\"edit_ipoe.php?profile=").append(profileId)
                        .append("&amp;link=").append(escape(link.id)).append("\">").append(escape(link.name)).append("</a></div>");
            }
        } else if (path.startsWith("/configure/avioip-profiles/edit_") && links.containsKey(query.get("link"))) {
            Link link = links.get(query.get("link"));
            page.append("<form><p><select id=\"sys_id\" name=\"sys_id\">");
            for (Lru lru : lrus.values()) {
                page.append("<option value=\"").append(escape(lru.id)).append(lru.id.equals(link.lruId) ? "\" selected>" : "\">")
                        .append(escape(lru.name)).append("</option>");
            }
            page.append("</select></p><div class=\"button-cont\"><button>Save</button></div></form>");
        } else if (path.equals("/configure/avioip-lru-supervision/")) {
            for (Lru lru : lrus.values()) {
                page.append("<div class=\"config-icon-group\"><a href=\"edit_lru.php?lru=").append(escape(lru.id))
                        .append("\">").append(escape(lru.name)).append("</a></div>");
            }
        } else if (path.equals("/configure/avioip-lru-supervision/edit_lru.php") && lrus.containsKey(query.get("lru"))) {
            Lru lru = lrus.get(query.get("lru"));
            page.append("<div class=\"groupbox-cont\"><p><input name=\"name\" value=\"").append(escape(lru.name))
                    .append("\"></p><p><input name=\"type\" value=\"").append(escape(lru.type)).append("\"></p><p>");
            for (String octet : lru.ipv4.split("\\.")) {
                page.append("<input value=\"").append(escape(octet)).append("\">");
            }
            page.append("</p></div>");
        } else if (path.equals("/configure/avioip-package-manager/")) {
            page.append("<div class=\"groupbox-full\"><h3>Installed packages</h3><ul><li>hon-base</li>")
                    .append(idsInstalled ? "<li>hon-ssm</li>" : "").append("</ul></div>");
        } else if (path.equals("/configure/avioip-shutdown/")) {
            if (post && "Reboot".equals(parameters(body(exchange)).get("Reboot"))) {
                rebootRequests++;
                page.append("<p>The router is rebooting.</p>");
            } else {
                page.append("<form method=\"post\"><input type=\"submit\" name=\"Reboot\" value=\"Reboot\"></form>");
            }
        } else {
            reply(exchange, 404, "text/html", "<html><body>Not found</body></html>");
            return;
        }
        reply(exchange, 200, "text/html", page.append("</body></html>").toString());
    }
}
