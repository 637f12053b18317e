/*
 * Persists speed test results and rebuilds them into per-server, per-day history for display. A
 * single eagerly created instance holds the database handle. Loading runs on the calling thread,
 * single saves go to a disk executor, and bulk saves run inline.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest;

import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.SpeedTestHistory.SpeedTestGroup;
import com.honeywell.aero.godirectnetwork.database.DiskIoExecutor;
import com.honeywell.aero.godirectnetwork.database.JXSpeedTest;
import com.honeywell.aero.godirectnetwork.database.NetworkAppDatabase;
import com.honeywell.aero.godirectnetwork.database.ServerInfo;
import com.honeywell.aero.godirectnetwork.util.MyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SpeedTestHistoryManager {
    /**
     * Created when the class loads, so the application instance must already exist at first use.
     */
    private static final SpeedTestHistoryManager instance = new SpeedTestHistoryManager();
    private NetworkAppDatabase database;

    private SpeedTestHistoryManager() {
        database = NetworkAppDatabase.getInstance(MyApplication.getInstance().getApplicationContext());
    }

    public static SpeedTestHistoryManager getInstance() {
        return instance;
    }

    /**
     * Returns the first group whose date equals the given day text, ignoring case, or null when
     * none matches; groups must not be null.
     */
    public SpeedTestGroup findMatching(String date, List<SpeedTestGroup> groups) {
        for (SpeedTestGroup group : groups) {
            if (group.getDate().equalsIgnoreCase(date))
                return group;
        }

        return null;
    }

    // Groups stored tests by server and day, newest first; servers without tests map to null
    public Map<ServerInfo, List<SpeedTestGroup>> loadGroupedHistory() {
        // Both DAO reads below run on the calling thread.
        List<JXSpeedTest> speedTests = database.speedTestDao().getAll();
        Map<ServerInfo, List<SpeedTestGroup>> serverSpeedTestsMap = new LinkedHashMap<>();
        if (speedTests != null && speedTests.size() > 0) {
            // Reverses the DAO order in place before grouping, so groups and the tests within them
            // are built in that reversed order.
            Collections.reverse(speedTests);
            for (JXSpeedTest speedTest : speedTests) {
                // Tests whose tail number resolves to equal ServerInfo objects share one entry,
                // since the map relies on ServerInfo equality.
                ServerInfo server = database.tailDao().findByHost(speedTest.getTailNumber());
                if (serverSpeedTestsMap.containsKey(server)) {
                    List<SpeedTestGroup> existingGroups = serverSpeedTestsMap.get(server);
                    // Example: for one server, tests on day X, X, then Y give two groups, X
                    // holding two tests and Y holding one.
                    SpeedTestGroup group = findMatching(speedTest.getDateFormattedDay(), existingGroups);
                    if (group == null) {
                        group = new SpeedTestGroup(speedTest.getDateFormattedDay(), server.getHost());
                        group.addTest(speedTest);
                        existingGroups.add(group);
                    } else {
                        group.addTest(speedTest);
                    }
                } else {
                    List<SpeedTestGroup> groups = new ArrayList<>();
                    SpeedTestGroup group = new SpeedTestGroup(speedTest.getDateFormattedDay(), server.getHost());
                    group.addTest(speedTest);
                    groups.add(group);
                    serverSpeedTestsMap.put(server, groups);
                }
            }
        }
        // Servers with tests come first in the LinkedHashMap, then every other known server is
        // appended with a null list, so callers must null-check values.
        List<ServerInfo> servers = database.tailDao().getAll();
        if (servers != null && servers.size() > 0) {
            for (ServerInfo server : servers) {
                if (!serverSpeedTestsMap.containsKey(server)) {
                    serverSpeedTestsMap.put(server, null);
                }
            }
        }

        return serverSpeedTestsMap;
    }

    /**
     * Returns at once; the insert happens later on the disk executor, so a read right after may
     * not see it yet. A null test is ignored.
     */
    public void saveHistory(final JXSpeedTest test) {
        if (test == null) return;

        DiskIoExecutor.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                database.speedTestDao().insert(test);
            }
        });
    }

    /**
     * Inserts synchronously on the calling thread, unlike saveHistory.
     */
    public void saveAll(List<JXSpeedTest> data) {
        database.speedTestDao().insertAll(data);
    }
}
