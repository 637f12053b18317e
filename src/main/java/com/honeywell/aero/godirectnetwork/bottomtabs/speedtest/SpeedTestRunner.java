/*
 * Chooses which result rows a test type shows and fills the adapter with their names and values.
 * Names come from a fixed list or from the selected custom items, and values are looked up by
 * those exact names in the results map.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest;

import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.setting.SpeedTestItem;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.setting.SpeedTestManager;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public class SpeedTestRunner {
    /**
     * Quick and ping tests take leading slices of this array, so its order defines which rows they
     * include.
     */
    private static String[] testNames = new String[] { "PING", "DOWNLOAD", "UPLOAD", "DOWNLOAD CIR QLTY", "UPLOAD CIR QLTY" };

    /**
     * Names and values are built as parallel arrays of equal length before going to the adapter.
     */
    public static void runTest(TestType testType, LinkedHashMap<String, String> results, SpeedTestAdapter adapter) {
        String[] names = getTestNames(testType);
        String[] noData = mapResults(names, results);
        adapter.setData(names, noData, testType);
    }

    /**
     * Custom names follow the order of the selected items; with none selected the array is empty.
     */
    private static String[] loadCustomTestNames() {
        List<SpeedTestItem> items = SpeedTestManager.INSTANCE.getSelectedItems();
        String[] names = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            names[i] = items.get(i).getTitle();
        }

        return names;
    }

    public static String[] getTestNames(TestType testType) {
        switch(testType) {
            case FullTest:
                // FullTest returns the shared static array itself, while the other cases return
                // new arrays.
                return testNames;
            case QuickTest:
                // Elements 0 to 2 give PING, DOWNLOAD and UPLOAD.
                return Arrays.copyOfRange(testNames, 0, 3);
            case PingTest:
                return Arrays.copyOfRange(testNames, 0, 1);
            case CustomTest:
                return loadCustomTestNames();
        }

        // Reached only by a test type that has no case above.
        return testNames;
    }

    /**
     * A name missing from the results gives null at that index; for example a quick test with only
     * PING present maps to its value, null, null.
     */
    private static String[] mapResults(String[] names, LinkedHashMap<String, String> results) {
        String[] data = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            data[i] = results.get(names[i]);
        }

        return data;
    }
}
