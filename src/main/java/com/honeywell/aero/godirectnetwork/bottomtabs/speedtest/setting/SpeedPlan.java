/*
 * Holds one speed plan: a name and four rates given as bits-per-second strings. The rate accessors
 * return them as Mbps labels, which SettingAdapter displays and also strips of " Mbps" to get
 * numeric caps and default bandwidths.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.setting;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class SpeedPlan {

    private final String name;
    private final String downlinkCir;
    private final String downlinkMir;
    private final String uplinkCir;
    private final String uplinkMir;

    public SpeedPlan(String name, String distancePlanDCIRSpeed, String distancePlanDMIRSpeed, String distancePlanUCIRSpeed, String distancePlanUMIRSpeed) {
        this.name = name;
        this.downlinkCir = distancePlanDCIRSpeed;
        this.downlinkMir = distancePlanDMIRSpeed;
        this.uplinkCir = distancePlanUCIRSpeed;
        this.uplinkMir = distancePlanUMIRSpeed;
    }

    // Converts a bits-per-second value to an "x.x Mbps" label
    private String formatMbps(String value) {
        Double d = Double.parseDouble(value);
        NumberFormat format = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
        // Shows at least one and at most two decimals. For example, "2500000" gives "2.5 Mbps",
        // "2000000" gives "2.0 Mbps" and "1234567" gives "1.23 Mbps". A non-numeric string makes
        // parseDouble throw NumberFormatException.
        format.setMaximumFractionDigits(2);
        format.setMinimumFractionDigits(1);
        return format.format(d.doubleValue() / 1000000.0d) + " Mbps";
    }

    public String downlinkCir() {
        return formatMbps(this.downlinkCir);
    }

    public String downlinkMir() {
        return formatMbps(this.downlinkMir);
    }

    public String getName() {
        return this.name;
    }

    public String uplinkCir() {
        return formatMbps(this.uplinkCir);
    }

    public String uplinkMir() {
        return formatMbps(this.uplinkMir);
    }
}
