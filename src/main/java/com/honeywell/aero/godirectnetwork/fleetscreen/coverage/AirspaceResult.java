/*
 * Carries the result of one country check: a flag that starts false and a polygon name that starts
 * empty.
 */
package com.honeywell.aero.godirectnetwork.fleetscreen.coverage;

class AirspaceResult {

    private Boolean flag = false;

    private String text = "";

    public String getText() {
        return text;
    }

    public void setFlag(Boolean flag) {
        this.flag = flag;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Boolean getFlag() {
        return flag;
    }
}
