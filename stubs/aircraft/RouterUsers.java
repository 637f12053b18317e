// Stands in for the user manager of the aircraft's router (part of RouterStandIn): the devices on
// the cabin network with their policy (Accepted, Refused or Pending), group and traffic, listed by
// api/usermanager_all_users.php and features/usermanager/index.php, changed by
// features/usermanager/add.php and update.php with the token that the router's auth hands out.
package aircraft;


import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static aircraft.HttpEndpoint.escape;
import static aircraft.HttpEndpoint.json;
import static aircraft.HttpEndpoint.query;
import static aircraft.HttpEndpoint.redirect;
import static aircraft.HttpEndpoint.reply;

public class RouterUsers {

    /** A device known to the user manager, by MAC address (lower case). */
    public static class User {
        public final String mac;
        public String name;
        public String hostname;
        public String ip;
        public String type;
        public String policy;
        public boolean registered;
        public int group;
        public int lanId = 1;
        public boolean online = true;
        public final RouterStandIn.Traffic traffic = new RouterStandIn.Traffic();

        public User(String mac, String name, String ip, String type, String policy, boolean registered) {
            this.mac = mac.toLowerCase();
            this.name = name;
            this.hostname = name.toLowerCase().replace(' ', '-');
            this.ip = ip;
            this.type = type;
            this.policy = policy;
            this.registered = registered;
        }
    }

    private final RouterStandIn router;
    private final Map<String, User> users = new LinkedHashMap<>();
    private boolean enabled = true;

    RouterUsers(RouterStandIn router) {
        this.router = router;
        put(new User("aa:bb:cc:00:00:01", "Crew tablet", "10.10.0.21", "Tablet", "Accepted", true));
        put(new User("aa:bb:cc:00:00:02", "Passenger phone", "10.10.0.22", "Phone", "Pending", true));
        put(new User("aa:bb:cc:00:00:03", "Laptop", "10.10.0.23", "Laptop", "Refused", true));
        users.get("aa:bb:cc:00:00:01").traffic.add(1536000, 204800);
    }

    public synchronized void put(User user) {
        users.put(user.mac, user);
    }

    public synchronized User get(String mac) {
        return users.get(mac.toLowerCase());
    }

    public synchronized List<User> getAll() {
        return new ArrayList<>(users.values());
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    synchronized RouterStandIn.Traffic trafficOf(String ip) {
        for (User user : users.values()) {
            if (user.ip.equals(ip)) {
                return user.traffic;
            }
        }
        return null;
    }

    synchronized void handle(HttpEndpoint.Exchange exchange, String path) throws IOException {
        if (path.equals("/api/usermanager_all_users.php")) {
            reply(exchange, 200, "application/json", allUsers());
        } else if (path.equals("/api/usermanager_status.php")) {
            reply(exchange, 200, "application/json",
                    "{\"mode\":\"" + (enabled ? "enabled" : "disabled") + "\",\"running\":" + enabled + "}");
        } else if (path.equals("/features/usermanager/add.php") || path.equals("/features/usermanager/update.php")) {
            change(exchange, query(exchange), path.endsWith("add.php"));
        } else if (path.equals("/features/usermanager/index.php")) {
            reply(exchange, 200, "text/html", page());
        } else {
            reply(exchange, 404, "text/html", "<html><body>Not found</body></html>");
        }
    }

    private String allUsers() {
        List<String> entries = new ArrayList<>();
        for (User user : users.values()) {
            entries.add("{\"device_name\":" + json(user.name) + ",\"hostname\":" + json(user.hostname)
                    + ",\"ipv4_addr\":" + json(user.ip) + ",\"hw_addr\":" + json(user.mac.toUpperCase())
                    + ",\"state\":" + json(user.policy) + ",\"policy\":" + json(user.policy)
                    + ",\"registered\":" + user.registered + ",\"group_id\":" + user.group
                    + ",\"device_type\":" + json(user.type) + ",\"rx\":\"" + user.traffic.rx + "\",\"tx\":\""
                    + user.traffic.tx + "\",\"online\":\"" + user.online + "\",\"lan_id\":" + user.lanId + "}");
        }
        return "{\"users\":[" + String.join(",", entries) + "]}";
    }

    /**
     * add.php / update.php: with the current token, registers the device or changes it, taking the
     * policy from "policy" (version 7 on) or from "group" (0 accepted, else refused); redirects to
     * the user list. A wrong token gets 401, an update of an unknown device 404.
     */
    private void change(HttpEndpoint.Exchange exchange, Map<String, String> query, boolean add) throws IOException {
        if (!router.isToken(query.get("token"))) {
            reply(exchange, 401, "text/html", "<html><body>Unauthorized</body></html>");
            return;
        }
        String oldMac = String.valueOf(query.getOrDefault("old_mac", query.get("mac"))).toLowerCase();
        User user = users.get(oldMac);
        if (user == null && !add) {
            reply(exchange, 404, "text/html", "<html><body>No such device</body></html>");
            return;
        }
        String policy;
        if (router.majorVersion() >= 7 && query.containsKey("policy")) {
            String asked = query.get("policy");
            policy = asked.isEmpty() ? "Pending" : Character.toUpperCase(asked.charAt(0)) + asked.substring(1).toLowerCase();
        } else {
            policy = "0".equals(query.get("group")) ? "Accepted" : "Refused";
        }
        User changed = new User(query.getOrDefault("mac", oldMac), query.getOrDefault("name", user == null ? "" : user.name),
                query.getOrDefault("ip", user == null ? "" : user.ip), query.getOrDefault("type", user == null ? "Phone" : user.type),
                policy, true);
        if (user != null) {
            changed.traffic.rx = user.traffic.rx;
            changed.traffic.tx = user.traffic.tx;
            changed.traffic.rows.addAll(user.traffic.rows);
            changed.online = user.online;
            if (!oldMac.equals(changed.mac)) {
                users.remove(oldMac);
            }
        }
        String group = query.get("group");
        changed.group = group != null && group.matches("-?\\d+") ? Integer.parseInt(group) : 0;
        changed.lanId = query.getOrDefault("lan_id", "1").matches("\\d+") ? Integer.parseInt(query.getOrDefault("lan_id", "1")) : 1;
        users.put(changed.mac, changed);
        redirect(exchange, "index.php");
    }

    /** index.php: pending devices, the local network users, and the other registered devices. */
    private String page() {
        StringBuilder pending = new StringBuilder();
        StringBuilder local = new StringBuilder();
        StringBuilder others = new StringBuilder();
        for (User user : users.values()) {
            String address = escape(user.mac) + "<br>" + escape(user.ip);
            if (user.policy.equals("Pending")) {
                pending.append("<tr><td><div>").append(escape(user.name)).append("</div></td><td>")
                        .append(escape(user.type)).append("</td><td>").append(address).append("</td></tr>");
            } else if (user.registered) {
                others.append("<tr><td><div>").append(escape(user.name)).append("</div><img src=\"/images/")
                        .append(escape(user.type)).append(".png\"></td><td></td><td></td><td></td><td>").append(address)
                        .append("</td><td><div>").append(escape(user.policy)).append("</div></td></tr>");
            }
            if (user.online) {
                local.append("<li><a>").append(escape(user.mac)).append(" - ").append(escape(user.ip))
                        .append("</a></li>");
            }
        }
        return "<html><body><table id=\"pendingTable\"><tbody>" + pending + "</tbody></table>"
                + "<div id=\"addMACList\"><ul>Local network users" + local + "</ul></div>"
                + "<table id=\"notPendingTable\"><tbody>" + others + "</tbody></table></body></html>";
    }
}
