/*
 * Lazily creates one shared single-thread executor, so tasks passed through getExecutor run one at
 * a time, in submission order.
 */
package com.honeywell.aero.godirectnetwork.database;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DiskIoExecutor {

    private static final Object LOCK = new Object();

    private static DiskIoExecutor INSTANCE;
    private final Executor executor;

    private DiskIoExecutor(Executor executor) { this.executor = executor; }

    public static DiskIoExecutor getInstance() {
        // The lock is taken only while no instance exists; the inner check stops two racing
        // callers from each building one.
        if (INSTANCE == null) {
            synchronized (LOCK) {
                if (INSTANCE == null) {
                    INSTANCE = new DiskIoExecutor(Executors.newSingleThreadExecutor());
                }
            }
        }
        return INSTANCE;
    }

    public Executor getExecutor() { return executor; }
}
