package com.honeywell.aero.godirectnetwork.bottomtabs.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//Class for handling the satellite settings related data

public class SatcomSettings {
	/**
	 * Shared by reference: setValues stores the caller's map and getValues returns that same map,
	 * so changes on either side are seen by both.
	 */
	private Map<String, String> values;
	private boolean enabled;

	// Initialize the values of Satcom settings

	public SatcomSettings() {
		List<String> oidList = new ArrayList<String>();

		values = new HashMap<>();

		// Starts disabled until setEnabled(true) is called.
		enabled = false;
	}

	public Map<String, String> getValues() {
		return values;
	}

	// Wraps the given list as unmodifiable; the result is not kept

	public void checkList(List<String> oidList) {
		if (oidList == null)
			return;

		oidList = Collections.unmodifiableList(oidList);
	}

	public void setValues(Map<String, String> values) {
		this.values = values;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
