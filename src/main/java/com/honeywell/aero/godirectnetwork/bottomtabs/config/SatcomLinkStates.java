/*
 * Holds one thermal reading for each of six units as public mutable fields, typed by three
 * separate enums. Each field starts at its enum's UNKNOWN value, so a new object has no null
 * readings.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.config;

import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.AlertLevel;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.ThermalState;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.TemperatureState;

//Class for handling the satellite link-related data

public class SatcomLinkStates {
	public AlertLevel modmanThermal;
	public AlertLevel kanduThermal;
	public AlertLevel krfuThermal;
	public AlertLevel oaeThermal;
	public ThermalState sduThermal;
	public TemperatureState viasatThermal;

	/**
	 * Callers write these fields directly, and UNKNOWN marks a reading that has not been set yet.
	 */
	public SatcomLinkStates() {
		modmanThermal = AlertLevel.UNKNOWN;
		kanduThermal = AlertLevel.UNKNOWN;
		krfuThermal = AlertLevel.UNKNOWN;
		oaeThermal = AlertLevel.UNKNOWN;
		sduThermal = ThermalState.UNKNOWN;
		viasatThermal = TemperatureState.UNKNOWN;
	}
}
