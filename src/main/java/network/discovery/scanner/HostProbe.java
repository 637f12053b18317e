package network.discovery.scanner;

import network.discovery.scanner.probe.Prober;
import network.discovery.scanner.probe.ProbeOptions;
import network.discovery.scanner.probe.ProbeResult;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Simple class to handle probe options
 * See probe method for usage
 */
public class HostProbe {
	/**
	 * Each probe gets fresh options, so settings never carry over between probes.
	 */
	private final ProbeOptions options;
	private InetAddress address;
	private String hostname = null;

	private HostProbe() {
		options = new ProbeOptions();
	}

	/**
	 * Simple method to set the given InetAddress as the probe target.
	 *
	 * @param inetAddress The address to probe
	 */
	public static HostProbe forAddress(InetAddress inetAddress) {
		// The address is used as given; no name lookup happens here.
		HostProbe probe = new HostProbe();
		probe.setAddress(inetAddress);
		return probe;
	}

	/**
	 * Resolve the address if it is not already set
	 *
	 * @throws UnknownHostException If the address lookup fails
	 */
	private void resolveAddress() throws UnknownHostException {
		// A lookup runs only when no address was given and a hostname is set.
		if (address == null && hostname != null) {
			address = InetAddress.getByName(hostname);
		}
	}

	/**
	 * Set the given address as the target for the probe
	 *
	 * @param address The InetAddress to probe
	 */
	private void setAddress(InetAddress address) {
		this.address = address;
	}

	/**
	 * How many times to send the echo request
	 *
	 * @param times The number of times to send the echo request
	 * @return this HostProbe for method chaining
	 */
	public HostProbe withTimes(final int times) {
		// Zero is allowed; a negative value is rejected before the options change.
		if (times < 0)
			throw new IllegalArgumentException("Times cannot be less than 0");

		options.setTimes(times);

		return this;
	}

	/**
	 * How long to wait for the reply to each echo request
	 *
	 * @param timeoutMillis The wait in milliseconds
	 * @return this HostProbe for method chaining
	 */
	public HostProbe withTimeoutMillis(final int timeoutMillis) {
		options.setTimeoutMillis(timeoutMillis);

		return this;
	}

	/**
	 * Probe the specified address
	 *
	 * @return The result of the probe
	 * @throws UnknownHostException Only if hostname lookup failed
	 */
	public ProbeResult probe() throws UnknownHostException {
		resolveAddress();
		return Prober.probe(address, options);
	}

}
