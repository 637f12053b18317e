/*
 * Lists the IDS states and maps each one to display text.
 */
package com.honeywell.aero.godirectnetwork.api.requests.ids;

public enum IdsState {
    IDS_NOT_INSTALLED,
    IDS_INSTALLED,
    IDS_NOT_RESPONDING,
    IDS_RESPONDING,
    IDS_NOT_ACTIVE,
    No_Threat,
    Warning,
    IDS_STATUS_UNKNOWN;

    @Override
    public String toString() {
        String result = "";

        // IDS_INSTALLED and IDS_STATUS_UNKNOWN fall to the default and render as an empty string,
        // so nothing is displayed for them.
        switch (this) {
            case No_Threat:
                result = "No Threats Detected";
                break;
            case Warning:
                result = "Threats Detected";
                break;
            case IDS_NOT_INSTALLED:
                result = "IDS Not Installed";
                break;
            case IDS_NOT_RESPONDING:
                result = "IDS Not Responding";
                break;
            case IDS_NOT_ACTIVE:
                result = "IDS Disabled";
                break;
            case IDS_RESPONDING:
                result = "IDS is Responding";
                break;
            default:
                break;
        }

        return result;
    }
}
