/*
 * Mutable settings read by Prober. The defaults are one request with a 1000 ms wait, so an
 * unanswered probe lasts about times × timeoutMillis.
 */
package network.discovery.scanner.probe;

/**
 * Options of one probe: how many echo requests are sent at most, and how long each one waits
 * for its reply.
 */
public class ProbeOptions {

	private int times = 1;
	private int timeoutMillis = 1000;

	public void setTimes(int times) {
		this.times = times;
	}

	public int getTimes() {
		return times;
	}

	public void setTimeoutMillis(int timeoutMillis) {
		this.timeoutMillis = timeoutMillis;
	}

	public int getTimeoutMillis() {
		return timeoutMillis;
	}
}
