/*
 * Holds one chart result: two numeric series, which the more-info screen assigns to the x and y
 * axes depending on the connection version, and four summary values.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.device.moreinfo.viewmodel;

import java.util.ArrayList;
import java.util.List;

public class ChartData {
    public final List<Double> primarySeries = new ArrayList<>();
    public final List<Double> secondarySeries = new ArrayList<>();
    /**
     * Boxed so that a value never set stays null rather than reading as zero.
     */
    private Double minimum;
    private Double maximum;
    private Double average;
    private Double latest;

    public Double getMinimum() {
        return minimum;
    }

    public void setMinimum(Double minimum) {
        this.minimum = minimum;
    }

    public Double getMaximum() {
        return maximum;
    }

    public void setMaximum(Double maximum) {
        this.maximum = maximum;
    }

    public Double getAverage() {
        return average;
    }

    public void setAverage(Double average) {
        this.average = average;
    }

    public Double getLatest() {
        return latest;
    }

    public void setLatest(Double latest) {
        this.latest = latest;
    }
}
