/*
 * Finds reachable hosts. First it builds a list of address strings, either ARP-table entries plus
 * .0 to .254 of a subnet, or a given list. start then probes each host on a background thread,
 * using a fixed pool of 100 threads and a 2500 ms timeout per probe. Reachable hosts are added to
 * a shared list under a lock and reported one by one. After that, the ARP table is read again to
 * fill in missing MACs before onScanComplete gets the whole list. Tasks share the ARP snapshot,
 * the result list and the cancelled flag.
 */
package network.discovery.scanner;

import network.discovery.scanner.model.HostInfo;
import network.discovery.scanner.probe.ProbeResult;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class HostScanner {

	private Listener listener;
	private ArrayList<String> hosts;
	private ArrayList<HostInfo> found;
	private int threads = 100;
	private int timeoutMillis = 2500;
	/**
	 * Tasks check this only when they begin, so probes already running still finish.
	 */
	private boolean cancelled = false;
	/**
	 * This stays null until start's thread reads the ARP table, which happens before any task is
	 * queued.
	 */
	private HashMap<String, String> arpTable = null;

	private HostScanner() {

	}

	public static HostScanner forSubnet(final String baseAddress) {
		if(!NetUtils.isValidAddress(baseAddress)) {
			throw new IllegalArgumentException("Invalid IP Address");
		}

		HostScanner scanner = new HostScanner();
		scanner.hosts = new ArrayList<>();
		//Make sure the arpTable addresses are included
		scanner.hosts.addAll(ArpTable.getArpAddresses());

		String subnet = baseAddress.substring(0, baseAddress.lastIndexOf(".") + 1);
		// Here i runs from 0 to 254, which adds 255 addresses but never .255. The contains check
		// skips addresses that already came from the ARP table.
		for(int i = 0; i < 255; i++) {
			if(!scanner.hosts.contains(subnet + i)) {
				scanner.hosts.add(subnet + i);
			}
		}
		return scanner;
	}

	/**
	 * The caller's list is copied without checking the addresses.
	 */
	public static HostScanner forHosts(List<String> hosts) {
		HostScanner scanner = new HostScanner();
		scanner.hosts = new ArrayList<>();
		scanner.hosts.addAll(hosts);
		return scanner;
	}

	/**
	 * Pool threads call this at the same time. The listener runs on that pool thread while the
	 * lock is held.
	 */
	private synchronized void addResult(HostInfo result) {
		found.add(result);
		listener.onHostFound(result);
	}

	public static HostScanner forLocalNetwork() {

		InetAddress localAddress = NetUtils.getLocalAddress();

		if (localAddress != null) {
			return HostScanner.forSubnet(localAddress.getHostAddress());
		} else {
			throw new IllegalAccessError("Could not access local ip address");
		}

	}

	/**
	 * Each call resets the listener, the cancelled flag and the results, then returns at once
	 * while the scan runs on a new thread.
	 */
	public HostScanner start(final Listener listener) {
		this.listener = listener;
		this.cancelled = false;
		found = new ArrayList<>();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Scan ARP table
				arpTable = ArpTable.getArpTable();
				// Now scan scanned hosts
				ExecutorService threadPool = Executors.newFixedThreadPool(threads);
				for (String host : hosts) {
					threadPool.execute(new ProbeTask(host));
				}
				threadPool.shutdown();
				try {
					// This waits up to one hour for every task. If interrupted, it still goes on
					// to report what was found.
					threadPool.awaitTermination(1, TimeUnit.HOURS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Re-Scan ARP table
				arpTable = ArpTable.getArpTable();
				//do this before pushing out the list, so change is reflected in list
				for (HostInfo str : found) {
					// The re-read table fills in MACs that were not known when a host was probed.
					if(str.mac == null && arpTable.containsKey(str.ip)) {
						str.mac = arpTable.get(str.ip);
					}
				}
				// This is called on the scan thread, not the caller's thread.
				listener.onScanComplete(found);
			}
		}).start();

		return this;
	}

	/**
	 * Cancels all queued probe tasks.
	 */
	public void cancel() {
		// Cancelling skips tasks that have not started. onScanComplete is still called with the
		// hosts found so far.
		this.cancelled = true;
	}

	public interface Listener {
		void onHostFound(HostInfo host);

		void onScanComplete(ArrayList<HostInfo> hostInfo);
	}

	public class ProbeTask implements Runnable {

		private final String host;

		ProbeTask(final String host) {
			this.host = host;
		}

		@Override
		public void run() {
			if (cancelled) {
				return;
			}
			try {
				// Hosts whose lookup fails are logged and skipped.
				InetAddress inetAddress = InetAddress.getByName(host);
				HostProbe probe = HostProbe.forAddress(inetAddress);
				probe.withTimeoutMillis(timeoutMillis);
				ProbeResult result = probe.probe();
				if (result.reachable) {
					final HostInfo hostInfo = new HostInfo(inetAddress);
					// The MAC comes from the ARP snapshot taken at start; it may be missing until
					// the re-read after all probes.
					if(arpTable.containsKey(inetAddress.getHostAddress())) {
						hostInfo.mac = arpTable.get(inetAddress.getHostAddress());
					}
					hostInfo.timeTaken = result.timeTaken;
					addResult(hostInfo);
				}
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
		}
	}

}
