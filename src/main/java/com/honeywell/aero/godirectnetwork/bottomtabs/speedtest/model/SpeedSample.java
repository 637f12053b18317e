package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.model;

import c.a.a.a.d.j;

/**
 * writeSeries serializes these two fields. Nothing is passed to the j superclass constructor.
 */
public class SpeedSample extends j {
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
