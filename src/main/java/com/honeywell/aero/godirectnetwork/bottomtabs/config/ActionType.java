/*
 * Enumerates the actions a bottom-tab entry can trigger and gives each one a display caption
 * through toString. The constructor argument plays no part in that caption.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.config;

public enum ActionType {
    coverageMap(""),
    manageDevices(""),
    manageConnections(""),
    resetSatcom(""),
    resetRouter(""),
    openSettings(""),
    openSatcomIPSettings(""),
    contactInfo(""),
    phoneNumber(""),
    tollNumber(""),
    email(""),
    update_router_password(""),
    open_ft(""),
    noAction("");

    ActionType(String label) {

    }

    /**
     * Captions come from this switch and not from name(), so renaming a constant keeps its
     * caption. The contact-style entries, open_ft and noAction return a single space rather than
     * "".
     */
    @Override
    public String toString() {
        switch (this) {
            case coverageMap:
                return "Coverage Maps";
            case manageDevices:
                return "Manage Devices";
            case manageConnections:
                return "Manage Connections";
            case resetSatcom:
                return "Reset Satcom";
            case resetRouter:
                return "Reset Router";
            case openSettings:
                return "Go To Settings";
            case openSatcomIPSettings:
                return "Go To Satcom IP Settings";
            case update_router_password:
                return "Update Router Password";
            case noAction:
            case contactInfo:
            case phoneNumber:
            case tollNumber:
            case email:
            case open_ft:
                return " ";
        }
        // Reached only by a constant that has no case above.
        return "";
    }
}
