/*
 * Holds the location and plan strings that ServerInfo nests and that the tails table stores as two
 * columns.
 */
package com.honeywell.aero.godirectnetwork.database;

public class TailLocation {
  private String location;
  private String plan;

  public String getLocation() {
    return location;
  }

  public void setLocation(String location) {
    this.location = location;
  }

  public String getPlan() {
    return plan;
  }

  public void setPlan(String plan) {
    this.plan = plan;
  }
}
