package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.model;

import com.github.mikephil.charting.data.Entry;

/**
 * writeSeries serializes these two fields. Nothing is passed to the Entry superclass constructor.
 */
public class SpeedSample extends Entry {
    private double data;
    private double time;

    public SpeedSample(double data, double time) {
        this.data = data;
        this.time = time;
    }

    public double getData() {
        return data;
    }

    public double getTime() {
        return time;
    }
}
