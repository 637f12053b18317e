/*
 * A Robolectric lifecycle plugin that, before each test's application state is set up, clears
 * WorkManager's process-wide instance so that the new application can initialise WorkManager
 * again.
 */
package com.honeywell.aero.godirectnetwork;

import androidx.work.impl.WorkManagerImpl;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Robolectric keeps static fields from one test to the next, while each test creates the
 * application anew, and MyApplication.onCreate initialises WorkManager, which accepts that only
 * once per process. Before each test's application is created this drops the previous test's
 * WorkManager, so that every test gets its own, on its own database.
 */
public class WorkManagerReset implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            // The delegate is cleared through its setter and the default instance by reflection on
            // its private static field; if that field cannot be found or set, setup fails with
            // IllegalStateException rather than letting tests run on the previous test's
            // WorkManager.
            WorkManagerImpl.setDelegate(null);
            Field defaultInstance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
            defaultInstance.setAccessible(true);
            defaultInstance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
