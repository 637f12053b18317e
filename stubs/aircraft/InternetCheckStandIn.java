// Stands in for the ground network's internet-check page (networkcheck.html), which the app reads
// to tell whether the ground network is reachable: it holds "NCSE" while the ground is reachable,
// and otherwise the request fails as at a dead link.
package aircraft;


import java.io.IOException;

import static aircraft.HttpEndpoint.reply;

public class InternetCheckStandIn implements HttpEndpoint.Handler {
    private boolean groundReachable = true;
    private int checks;

    public synchronized void setGroundReachable(boolean groundReachable) {
        this.groundReachable = groundReachable;
    }

    /** How many times the page was asked for. */
    public synchronized int getChecks() {
        return checks;
    }

    @Override
    public synchronized void handle(HttpEndpoint.Exchange exchange) throws IOException {
        checks++;
        if (groundReachable) {
            reply(exchange, 200, "text/html", "<html><body>NCSE network check: OK</body></html>");
        } else {
            // When the ground is unreachable, a 504 reply with an empty body still comes back,
            // where a dead link gives no HTTP reply at all.
            reply(exchange, 504, "text/html", "");
        }
    }
}
