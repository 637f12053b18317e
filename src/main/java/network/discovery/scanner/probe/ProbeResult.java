/*
 * Immutable pair built by Prober: either reachable with the measured time, or unreachable with 0.
 */
package network.discovery.scanner.probe;

/**
 * Outcome of one probe. timeTaken is the round trip of the echo that was answered, in
 * milliseconds, and 0 when no echo was answered.
 */
public class ProbeResult {

	public final boolean reachable;
	public final float timeTaken;

	public ProbeResult(boolean reachable, float timeTaken) {
		this.reachable = reachable;
		this.timeTaken = timeTaken;
	}
}
