/*
 * Holds a title and body text for sharing speed test results; only the text can be set.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.model;

public class ShareMessage {

    private String title;
    private String text;

    public ShareMessage() {
        this.title = "";
        this.text = "";
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        // Each read overwrites the field, so the title returned is always this constant, never the
        // empty value from the constructor.
        this.title = "Speed Test Results";
        return title;
    }

}
