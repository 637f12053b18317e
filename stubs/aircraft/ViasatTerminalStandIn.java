// Stands in for the web interface of the ViaSat Ku terminal (https://<terminal>/web.cgi): the JSON
// status the app reads with gn=1 (terminal type, state, login, satellite, temperature, vehicle
// position) and acu=1 (antenna heading), from the terminal's own values.
package aircraft;


import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static aircraft.HttpEndpoint.json;
import static aircraft.HttpEndpoint.query;
import static aircraft.HttpEndpoint.reply;

public class ViasatTerminalStandIn implements HttpEndpoint.Handler {
    private final Map<String, String> general = new LinkedHashMap<>();
    private String heading = "90.5";

    public ViasatTerminalStandIn() {
        general.put("termType", "VMBR-520");
        general.put("terminalState", "Online, Transmit Enabled");
        general.put("loginStateColor", "g");
        general.put("currentSat", "ViaSat-2");
        general.put("tempStatusTxr", "45");
        general.put("vehLat", "47.45");
        general.put("vehLong", "-122.31");
        general.put("vehVel", "450");
        general.put("vehAlt", "35000");
    }

    /** Sets one value of the gn=1 status, e.g. ("terminalState", "Transmit Disabled"). */
    public synchronized void set(String name, String value) {
        general.put(name, value);
    }

    public synchronized void setHeading(String heading) {
        this.heading = heading;
    }

    @Override
    public synchronized void handle(HttpEndpoint.Exchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        if (query.containsKey("gn")) {
            List<String> fields = new ArrayList<>();
            for (Map.Entry<String, String> field : general.entrySet()) {
                fields.add(json(field.getKey()) + ":" + json(field.getValue()));
            }
            reply(exchange, 200, "application/json", "{" + String.join(",", fields) + "}");
        } else if (query.containsKey("acu")) {
            reply(exchange, 200, "application/json", "{\"iruTrueHeading\":" + json(heading) + "}");
        } else {
            reply(exchange, 404, "text/html", "<html><body>Not found</body></html>");
        }
    }
}
