/*
 * Lists the app's settings and maps each one to two strings: getKey gives the preference key its
 * value is stored under, and toString gives the name shown in the settings list. The Satcom IP
 * screen reads and writes under the SATCOM_IPADDRESS key. The settings row holder checks for
 * ALERT_EVERY and looks up its interval by that constant's display name.
 */
package com.honeywell.aero.godirectnetwork.settings.mainsettings;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.util.MyApplication;

public enum SettingsItem {
	ABOUT,
	IDS_THREAT_DETECTION,
	DEVICES_CONNECTED,
	ROUTER_PASSWORD,
	WIRELESS_ACCESS_POINT,
	SATCOM_IPADDRESS,
	DEVICE_FILTERING,
	GOOGLE_ANALYTICS,
	NOTIFICATIONS,
	HIGH_COST_CONNECTION_ALERT,
	/**
	 * Its row shows an extra label with the stored update interval, looked up by this constant's
	 * display name rather than its key.
	 */
	ALERT_EVERY,
	TEMPARATURE_WARNING,
	COVERAGE_AREA,
	ENTERING_LEAVING_COUNTRIES,
	SELECT_COUNTRIES,
	APP_NAME,
	SOFTWARE_VERSION,
	CONTACT_INFO,
	EULA;
	
	/**
	 * Return setting key.
	 * @return
	 */
	public String getKey() {
		// ABOUT, NOTIFICATIONS, CONTACT_INFO and EULA have no case here and fall to the default,
		// so they have no distinct key. IDS_THREAT_DETECTION is the only key without the
		// package-style prefix.
		switch (this) {
		case DEVICES_CONNECTED:
			return "com.honeywell.aero.godirectnetwork.devices.connected";
		case ROUTER_PASSWORD:
			return "com.honeywell.aero.godirectnetwork.router.password";
		case WIRELESS_ACCESS_POINT:
			return "com.honeywell.aero.godirectnetwork.wireless_access_point.ip";
		case SATCOM_IPADDRESS:
			return "com.honeywell.aero.godirectnetwork.satcom.ip";
		case DEVICE_FILTERING:
			return "com.honeywell.aero.godirectnetwork.device.filtering";
		case GOOGLE_ANALYTICS:
			return "com.honeywell.aero.godirectnetwork.google.analytics";
		case HIGH_COST_CONNECTION_ALERT:
			return "com.honeywell.aero.godirectnetwork.highcost.alert";
		case ALERT_EVERY:
			return "com.honeywell.aero.godirectnetwork.alert.time";
		case TEMPARATURE_WARNING:
			return "com.honeywell.aero.godirectnetwork.temperature.warning";
        case COVERAGE_AREA:
            return "com.honeywell.aero.godirectnetwork.coverage.area";
        case ENTERING_LEAVING_COUNTRIES:
            return "com.honeywell.aero.godirectnetwork.leaving.country";
        case SELECT_COUNTRIES:
            return "com.honeywell.aero.godirectnetwork.select.countries";
		case APP_NAME:
			return "com.honeywell.aero.godirectnetwork.app.name";
		case SOFTWARE_VERSION:
			return "com.honeywell.aero.godirectnetwork.software.version";
		case IDS_THREAT_DETECTION:
			return "intrusion_current_count";
        default:
            return "";
		}
	}
	/**
	 * Return setting name.
	 */
	@Override
	public String toString() {
		// Every constant has its own case, so the default is reached only by a constant added
		// without one. CONTACT_INFO reads a string resource through the application instance, so
		// toString on it needs that instance to exist; the other names are literals.
		switch (this) {
		case ABOUT:
			return "About";
		case DEVICES_CONNECTED:
			return "Connectivity and Device Notifications";
		case ROUTER_PASSWORD:
			return "Router Password";
		case WIRELESS_ACCESS_POINT:
			return "Wireless Access Point";
		case SATCOM_IPADDRESS:
			return "Satcom IP Address";
		case DEVICE_FILTERING:
			return "Device Filtering";
		case GOOGLE_ANALYTICS:
			return "Google Analytics";
		case NOTIFICATIONS:
			return "Mobile Notifications";
		case HIGH_COST_CONNECTION_ALERT:
			return "High Cost Connection Alert";
		case ALERT_EVERY:
			return "Alert Every";
		case TEMPARATURE_WARNING:
			return "SATCOM Over-Temperature Warning";
		case COVERAGE_AREA:
			return "Entering or leaving coverage area";
		case ENTERING_LEAVING_COUNTRIES:
			return "Entering or leaving a country";
		case SELECT_COUNTRIES:
			return "Select Countries";
		case APP_NAME:
			return "APP NAME";
		case SOFTWARE_VERSION:
			return "SOFTWARE VERSION";
		case CONTACT_INFO:
			return MyApplication.getInstance().getString(R.string.title_contact_information);
		case EULA:
			return "End User License Agreement";
		case IDS_THREAT_DETECTION:
			return "IDS Threat Detection";
		default:
			return super.toString();
		}
	}
}
