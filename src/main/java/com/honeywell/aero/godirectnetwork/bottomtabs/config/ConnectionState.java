/*
 * Lists the link states of a connection, each tied to a colour resource and a three-letter tag.
 * connected maps to green, failure to medium red, and the other four to gray, in getColor and
 * getTag alike.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.config;

import com.honeywell.aero.godirectnetwork.R;

public enum  ConnectionState {
    inactive(R.color.honeywell_gray_90),
    aborted(R.color.honeywell_gray_90),
    timeout(R.color.honeywell_gray_90),
    updateinprogress(R.color.honeywell_gray_90),
    connected(R.color.honeywell_green),
    failure(R.color.honeywell_medium_red);

    private final int color;

    ConnectionState(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public String getTag() {
        if(this == connected) return "Grn";
        if(this == failure) return "Red";
        return "Gry";
    }
}
