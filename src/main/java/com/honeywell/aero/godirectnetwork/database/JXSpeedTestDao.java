/*
 * Reads and inserts JXSpeedTest rows; NetworkAppDatabase_Impl hands out a SpeedTestDaoImpl for it.
 */
package com.honeywell.aero.godirectnetwork.database;

import java.util.List;

public interface JXSpeedTestDao {
    List<JXSpeedTest> getAll();

    JXSpeedTest getSpeedTest();

    void insertAll(List<JXSpeedTest> list);

    void insert(JXSpeedTest speedTest);
}
