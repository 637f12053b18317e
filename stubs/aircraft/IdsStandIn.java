// Stands in for the intrusion detection sensor's port (http://<IDS address>:9090) that the app
// checks to tell whether the IDS responds: a page with the sensor's state and its threat count.
package aircraft;


import java.io.IOException;

import static aircraft.HttpEndpoint.reply;

public class IdsStandIn implements HttpEndpoint.Handler {
    private int threats;

    public synchronized void setThreats(int threats) {
        this.threats = threats;
    }

    @Override
    public synchronized void handle(HttpEndpoint.Exchange exchange) throws IOException {
        reply(exchange, 200, "text/html", "<html><body>Intrusion detection: running, " + threats + " threats</body></html>");
    }
}
