/*
 * Login roles, each with a display label. fromLabel matches a label ignoring case and returns null
 * when none fits; callers turn that null into UNKOWN.
 */
package com.honeywell.aero.godirectnetwork.onboarding.login;

import androidx.annotation.Nullable;

public enum LoginOption {

    DOM ("Director of Maintenance"),
    CREW ("Flight Crew"),
    PASSENGER ("Passenger"),
    UNKOWN ("Unknown")
    ;

    private final String label;

    LoginOption(String label) {
        this.label = label;
    }

    public static @Nullable LoginOption fromLabel(String label) {
        for (LoginOption option : values()) {
            if (option.label.equalsIgnoreCase(label)) {
                return option;
            }
        }

        return null;
    }

    public String getLabel() {
        return label;
    }
}
