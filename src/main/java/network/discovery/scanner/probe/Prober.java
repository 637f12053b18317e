/*
 * A static probe that stops at the first answered request and times only that one request.
 */
package network.discovery.scanner.probe;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Sends echo requests (InetAddress.isReachable) to one address until one is answered or the
 * number of requests in the options is used up.
 */
public class Prober {

	private Prober() {
	}

	public static ProbeResult probe(InetAddress address, ProbeOptions options) {
		// With times set to 0 or less the loop never runs, and the result is unreachable.
		for (int i = 0; i < options.getTimes(); i++) {
			long start = System.nanoTime();
			try {
				if (address.isReachable(options.getTimeoutMillis())) {
					// Dividing nanoseconds by 1,000,000 gives milliseconds, so 2,500,000 ns gives
					// 2.5.
					return new ProbeResult(true, (System.nanoTime() - start) / 1000000f);
				}
			} catch (IOException e) {
				// No route or no permission: this request counts as unanswered.
			}
		}
		return new ProbeResult(false, 0f);
	}
}
