/*
 * Holds what a scan learned about one host. The constructor fills ip and hostname from the
 * address, while mac and timeTaken stay null and 0 until they are assigned.
 */
package network.discovery.scanner.model;

import java.net.InetAddress;

/**
 * A host found by a scan. The MAC address comes from the ARP table and stays null when the host
 * has no entry there; the host name stays null when the reverse lookup finds no name.
 */
public class HostInfo {

	public String ip;
	public String mac;
	public String hostname;
	/**
	 * Round trip of the probe that reached the host, in milliseconds.
	 */
	public float timeTaken;

	public HostInfo(InetAddress address) {
		ip = address.getHostAddress();
		// The lookup gives the address text back when no name is known.
		String name = address.getCanonicalHostName();
		// The name comes from a reverse lookup made during construction, which can block on the
		// network.
		if (name != null && !name.equals(ip)) {
			hostname = name;
		}
	}

	@Override
	public String toString() {
		return "HostInfo{ip='" + ip + "', mac='" + mac + "', hostname='" + hostname + "', timeTaken=" + timeTaken + "}";
	}
}
