/*
 * Marker interface with no methods, implemented by TroubleshootConnectionActivity.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectiondetails;

interface ConnectionDetailsCallback {
}
