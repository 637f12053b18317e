package com.honeywell.aero.godirectnetwork.bottomtabs.config;

import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.AlertLevel;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.ThermalState;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.TemperatureState;

//Class for handling the satellite link-related data

public class SatcomLinkStates {
	public AlertLevel modemState;
	public AlertLevel gpsState;
	public AlertLevel antennaState;
	public AlertLevel networkState;
	public ThermalState linkType;
	public TemperatureState powerState;

	/**
	 * Every state starts as UNKNOWN, so readers see no null before the first assignment.
	 */
	public SatcomLinkStates() {
		modemState = AlertLevel.UNKNOWN;
		gpsState = AlertLevel.UNKNOWN;
		antennaState = AlertLevel.UNKNOWN;
		networkState = AlertLevel.UNKNOWN;
		linkType = ThermalState.UNKNOWN;
		powerState = TemperatureState.UNKNOWN;
	}
}
