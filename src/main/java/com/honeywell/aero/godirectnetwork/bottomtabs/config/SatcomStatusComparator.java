/*
 * Orders satcom units so the best-connected ones come first. Each unit scores one point for each
 * of its config, satellite, network and modem statuses that equals connected, giving a score from
 * 0 to 4.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.config;

import java.io.Serializable;
import java.util.Comparator;

//Comparator for arranging SatcomStatus objects based on their online/connected status

public class SatcomStatusComparator implements Serializable, Comparator<SatcomStatus> {
	@Override
	public int compare(SatcomStatus first, SatcomStatus second) {
		int score1 = 0;
		int score2 = 0;

		if (first.config.getStatus() == ConnectionState.connected) score1++;
		if (first.satellite.getStatus() == ConnectionState.connected) score1++;
		if (first.network.getStatus() == ConnectionState.connected) score1++;
		if (first.modem.getStatus() == ConnectionState.connected) score1++;

		if (second.config.getStatus() == ConnectionState.connected) score2++;
		if (second.satellite.getStatus() == ConnectionState.connected) score2++;
		if (second.network.getStatus() == ConnectionState.connected) score2++;
		if (second.modem.getStatus() == ConnectionState.connected) score2++;

		// Subtracting first from second gives a descending order. For example, scores 3 and 1
		// return -2, which places the first unit earlier, and equal scores return 0.
		return (score2 - score1);
	}
}
