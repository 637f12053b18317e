/*
 * Static helpers for the host scanner: a regex check of dotted IPv4 text, and a search of the
 * device's network interfaces for its own IPv4 address. The private constructor keeps the class
 * from being made.
 */
package network.discovery.scanner;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

/**
 * Address helpers for the host scanner.
 */
public class NetUtils {

	private NetUtils() {
	}

	/**
	 * True for a dotted IPv4 address, four numbers from 0 to 255 such as "192.168.0.12".
	 */
	public static boolean isValidAddress(String address) {
		return address != null
				&& address.matches("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
	}

	/**
	 * The first IPv4 address of an interface that is up and is not the loopback, or null when
	 * there is none.
	 */
	public static InetAddress getLocalAddress() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			if (interfaces == null) {
				return null;
			}
			// Interfaces are taken in the order the system lists them, so when several are up the
			// first one listed wins.
			for (NetworkInterface networkInterface : Collections.list(interfaces)) {
				if (!networkInterface.isUp() || networkInterface.isLoopback()) {
					continue;
				}
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
						return address;
					}
				}
			}
		} catch (SocketException e) {
			// A failure to list the interfaces falls through to the same null as finding no
			// address.
			e.printStackTrace();
		}
		return null;
	}
}
