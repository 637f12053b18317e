/*
 * Room tests for NetworkAppDatabase cover the tail table's passkey and last-update updates, and
 * the cascade of status logs and speed tests when a tail is deleted. Every DAO call runs inside
 * onWorker, and failed asserts in the worker surface as normal test failures. Both tests share the
 * singleton from getInstance, so each uses its own tail number and checks only its own rows.
 */
package com.honeywell.aero.godirectnetwork.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.statuslogs.d.AppLog;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.model.SpeedTestHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class NetworkAppDatabaseTest {

    /** Room refuses queries on the main thread, so the app (and this test) use a worker. */
    private static <T> T onWorker(Callable<T> work) throws Exception {
        // Each call gets a fresh single-thread executor; get() blocks the test until the work
        // returns.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            return executor.submit(work).get();
        } catch (ExecutionException e) {
            // An assert failing inside the worker arrives wrapped in ExecutionException;
            // rethrowing the AssertionError makes JUnit report it as a plain failure.
            if (e.getCause() instanceof AssertionError) {
                throw (AssertionError) e.getCause();
            }
            throw e;
        } finally {
            // Shutting down in finally ends the worker thread even when the work threw.
            executor.shutdown();
        }
    }

    /**
     * Builds a tail row keyed by host; ip and description carry fixed "Make" and "Model" text.
     */
    private static ServerInfo tail(String tailNumber) {
        ServerInfo info = new ServerInfo();
        info.setHost(tailNumber);
        info.setIp("Make");
        info.setDescription("Model");
        return info;
    }

    @Test
    public void tailKeepsPasskeyAndLastUpdateAndItsLogsGoWithIt() throws Exception {
        NetworkAppDatabase db = NetworkAppDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Checks the file name the singleton opens.
        assertEquals("NetworkApp", db.getOpenHelper().getDatabaseName());

        onWorker(() -> {
            db.tailDao().insert(tail("N100DB"));
            assertEquals(1, db.tailDao().findAllByHost("N100DB").size());

            // countByHostAndName(tail, key) stores the router passkey; countByNames the last update.
            assertEquals(1, db.tailDao().countByHostAndName("N100DB", "secret"));
            // Only N100DB exists among the two names, so the expected count is 1; "OTHER" matches
            // no row.
            assertEquals(1, db.tailDao().countByNames(new String[]{"N100DB", "OTHER"}, "01/02/2024"));
            ServerInfo stored = db.tailDao().findByHost("N100DB");
            // The passkey reads back from label and the last update from version.
            assertEquals("secret", stored.getLabel());
            assertEquals("01/02/2024", stored.getVersion());

            AppLog log = new AppLog();
            // The log is stored with a fixed id and tied to the tail only through tailNumber.
            log.setId(100001L);
            log.setDate("01/02/2024");
            log.setTime("10:00:00");
            log.setTailNumber("N100DB");
            db.statusLogDao().insertLog(log);
            assertEquals(1, db.statusLogDao().findByTailNumber("N100DB").size());

            // Deleting the tail cascades to its status logs.
            db.tailDao().delete(stored);
            assertTrue(db.tailDao().findAllByHost("N100DB").isEmpty());
            assertTrue(db.statusLogDao().findByTailNumber("N100DB").isEmpty());
            return null;
        });
    }

    @Test
    public void latestSpeedTestIsReadBack() throws Exception {
        NetworkAppDatabase db = NetworkAppDatabase.getInstance(RuntimeEnvironment.getApplication());
        onWorker(() -> {
            db.tailDao().insert(tail("N200DB"));
            // Both runs have the same date and are inserted 10.5 then 20.25; the expected latest
            // is the second insert, 20.25.
            for (double download : new double[]{10.5, 20.25}) {
                JXSpeedTest test = new JXSpeedTest();
                test.setTailNumber("N200DB");
                test.setDate(new Date(1700000000000L));
                test.setDownloadSpeed(download);
                test.setServer("server-1");
                test.setSpeedTestDetails(new SpeedTestHistory());
                db.speedTestDao().insert(test);
            }

            JXSpeedTest latest = db.speedTestDao().getSpeedTest();
            assertEquals(20.25, latest.getDownloadSpeed(), 0.0);
            assertEquals("server-1", latest.getServer());
            // The date must round-trip to the millisecond.
            assertEquals(1700000000000L, latest.getDate().getTime());

            // Deleting the tail cascades to its speed tests.
            db.tailDao().delete(db.tailDao().findByHost("N200DB"));
            // Rows of other tails can remain in the shared database, so the loop checks only that
            // none belong to N200DB.
            for (JXSpeedTest left : db.speedTestDao().getAll()) {
                assertNotEquals("N200DB", left.getTailNumber());
            }
            return null;
        });
    }
}
