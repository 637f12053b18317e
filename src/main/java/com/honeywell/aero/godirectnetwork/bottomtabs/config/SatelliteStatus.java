/*
 * Describes the satellite link as a ConnectivityStatus of device type satellite that starts
 * inactive. It adds a text label, an OceanRegion held in mode and a SatelliteGeneration held in
 * coverage, each with a plain setter and getter.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.config;

import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.OceanRegion;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.SatelliteGeneration;

//Class for handling the satellite status

public class SatelliteStatus extends ConnectivityStatus {
	private String label;
	private OceanRegion mode;
	private SatelliteGeneration coverage;

	/**
	 * The defaults are an empty label, UNKNOWN for mode and NOSATELLITE for coverage, so the
	 * getters return no null before any setter runs.
	 */
	public SatelliteStatus() {
		super(DeviceType.satellite, ConnectionState.inactive);

		label = "";
		mode = OceanRegion.UNKNOWN;
		coverage = SatelliteGeneration.NOSATELLITE;
	}

	public void setCoverage(SatelliteGeneration coverage) {
		this.coverage = coverage;
	}

	public void setMode(OceanRegion mode) {
		this.mode = mode;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public SatelliteGeneration getCoverage() {
		return this.coverage;
	}

	public String getLabel() {
		return this.label;
	}

	public OceanRegion getMode() {
		return this.mode;
	}
}
