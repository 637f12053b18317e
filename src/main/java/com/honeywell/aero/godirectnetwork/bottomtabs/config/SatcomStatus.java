package com.honeywell.aero.godirectnetwork.bottomtabs.config;

import java.util.Map;

//Class to hold the request results of one satcom unit

public class SatcomStatus {
	/**
	 * Each part is created once with the status and is final, so callers update these objects in
	 * place instead of replacing them.
	 */
	public final SatcomConnection config = new SatcomConnection();
	public final SatelliteStatus satellite = new SatelliteStatus();
	public final GroundNetworkConnection modem = new GroundNetworkConnection();
	public final GroundStationConnection network = new GroundStationConnection();
	public final SatcomSettings settings = new SatcomSettings();
	public final SatcomLinkStates links = new SatcomLinkStates();
	public final NavigationData navigation = new NavigationData();
	public final ConnectionInfo viasatStatus = new ConnectionInfo();
	/**
	 * Stays null until setValues is called; getValues returns it as is.
	 */
	private Map<String, String> values;
	private boolean connected = false;

	public Map<String, String> getValues() {
		return values;
	}

	// Updates the Viasat status from the given connection info

	public void updateViasatStatus(ConnectionInfo connectionInfo) {
		// viasatStatus is final, so new data is copied into the held object instead of being assigned.
		viasatStatus.copyFrom(connectionInfo);
	}

	public void setValues(Map<String, String> values) {
		this.values = values;
	}

	// Update whether the system is connected or not

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	// Returns the connected status as a boolean

	public boolean isConnected() {
		return connected;
	}

}
