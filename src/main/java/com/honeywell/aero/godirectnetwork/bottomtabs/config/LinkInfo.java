/*
 * Holds the strings describing a link: four positional values plus an extra one. Only the second
 * can change after construction.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.config;

public class LinkInfo {
    private String extra = "";
    private String first;
    private String second;
    private String fourth;
    private String third;

    /**
     * The argument named forth fills fourth. extra takes the passed value even when it is null,
     * which replaces its "" default.
     */
    public LinkInfo(String first, String second, String third, String forth, String remainer, String extra) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = forth;
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public String getFourth() {
        return fourth;
    }

    public String getThird() {
        return third;
    }
}
