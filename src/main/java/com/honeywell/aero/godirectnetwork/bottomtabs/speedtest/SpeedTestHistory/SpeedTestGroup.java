/*
 * Holds the speed tests for one tail number on one date. Equality is defined by that pair, so
 * groups can be found in and removed from lists.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.SpeedTestHistory;

import com.honeywell.aero.godirectnetwork.database.JXSpeedTest;

import java.util.ArrayList;
import java.util.List;

public class SpeedTestGroup {
    private String date;
    private String tailNumber;
    /**
     * Stays null until the first non-null test is added, so getTests returns null for a group with
     * no tests.
     */
    private List<JXSpeedTest> tests;

    public SpeedTestGroup(String date, String tailNumber) {
        this.date = date;
        this.tailNumber = tailNumber;
    }

    public String getDate() {
        return date;
    }

    public void addTest(JXSpeedTest result) {
        if (result != null) {
            if (tests == null) {
                tests = new ArrayList<>();
            }
            tests.add(result);
        }
    }

    public List<JXSpeedTest> getTests() {
        return tests;
    }

    public String getTailNumber() {
        return tailNumber;
    }

    /**
     * Two groups are equal when date and tail number both match ignoring case. The adapter's
     * contains and remove calls on its selection list depend on this rule.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof SpeedTestGroup)) {
            return false;
        }
        SpeedTestGroup testGroup = (SpeedTestGroup)obj;
        if (getDate().equalsIgnoreCase(testGroup.getDate()) && getTailNumber().equalsIgnoreCase(testGroup.getTailNumber())) {
            result = true;
        }
        return result;
    }

    @Override
    public int hashCode() {
        return (getDate() + getTailNumber()).hashCode();
    }
}
