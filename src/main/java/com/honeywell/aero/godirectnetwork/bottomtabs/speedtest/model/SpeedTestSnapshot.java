/*
 * Holds the figures of one point in a speed test: download and upload rates, latency, server name
 * and whether the test has finished. Values are set once in the constructor and there are no
 * setters; no unit, range or null check is applied.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.model;

public class SpeedTestSnapshot {

    private double downloadRate;
    private double uploadRate;
    private boolean finished;
    private String serverName;
    private double latency;

    public SpeedTestSnapshot(double downloadRate,
                             double uploadRate,
                             boolean finished,
                             String serverName,
                             double latency) {
        this.downloadRate = downloadRate;
        this.uploadRate = uploadRate;
        this.finished = finished;
        this.serverName = serverName;
        this.latency = latency;
    }

    public double getLatency() {
        return this.latency;
    }

    public double getDownloadRate() {
        return this.downloadRate;
    }

    public double getUploadRate() {
        return this.uploadRate;
    }

    public String getServerName() {
        return this.serverName;
    }

    public boolean isFinished() {
        return finished;
    }
}
