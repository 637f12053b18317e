package network.discovery.scanner;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Parses the kernel ARP table at /proc/net/arp into IP-to-MAC pairs.
 */
public class ArpTable {
	/**
	 * Read the ip addresses out of the ARP Table
	 *
	 * @return A converted ArrayList containing the addresses in the ARP Table
	 */
	public static ArrayList<String> getArpAddresses() {
		return new ArrayList<>(getArpTable().keySet());
	}

	/**
	 * Read the mac addresses out of the ARP Table.
	 *
	 * @return A converted HashMap containing the MAC Addresses in the ARP Table
	 */
	public static HashMap<String, String> getArpTable() {
		final ArrayList<String> lines = readArpLines();
		// Create the hashmap to return

		String splitLine[];
		HashMap<String, String> table = new HashMap<>();
		// Iterate through the lines, match and add.
		for (String line : lines) {
			// Columns are padded with spaces, so this splits on runs of them; column 0 is the IP
			// and column 3 the hardware address.
			splitLine = line.split(" +");

			if (splitLine.length >= 4) {
				// Basic sanity check
				String mac = splitLine[3];
				// The header row fails the MAC pattern, and all-zero MACs mark incomplete entries,
				// so both are dropped. For a repeated IP, the last row wins.
				if (mac.matches("..:..:..:..:..:..") && !mac.equals("00:00:00:00:00:00")) {
					table.put(splitLine[0], splitLine[3]);
				}
			}
		}
		return table;
	}

	/**
	 * Read the lines out of /proc/net/arp
	 *
	 * @return The ArrayList containing all the lines in the ARP table.
	 * The first line should be ignored since it contains the headers
	 */
	private static ArrayList<String> readArpLines() {
		BufferedReader br = null;
		String line;
		ArrayList<String> lines = new ArrayList<>();
		try {
			br = new BufferedReader(new FileReader("/proc/net/arp"));
			while ((line = br.readLine()) != null) {
				lines.add(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return lines;
	}
}
