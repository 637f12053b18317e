/*
 * Holds one named usage amount and its display color, and turns the amount into a share of a
 * caller-supplied total, either as a raw percentage or as text with one decimal place.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.datausage;

import java.text.DecimalFormat;

public class AppUsage {
    private double usage;
    private String name;

    public AppUsage(double usage, String name) {
        this.usage = usage;
        this.name = name;
    }

    /**
     * Zero usage returns 0 without dividing; otherwise usage 25 of a total of 200 gives 12.5.
     */
    public double percentOf(double total) {
        if (usage == 0.0d) {
            return 0.0;
        }
        return (usage * 100.0d) / total;
    }

    public String getName() {
        return name;
    }

    private int color;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public String formatPercent(double total) {
        if (usage == 0.0) {
            return "0%";
        }
        DecimalFormat df = new DecimalFormat("0.0");
        double p = (100 * usage) / total;
        return df.format(p) + "%";
    }

    public double getUsage(){
        return usage;
    }

}
