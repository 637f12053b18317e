/*
 * Runs the router part-number lookup against the loopback aircraft on its own thread, and checks
 * the board number and product model it read.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.probes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.honeywell.aero.godirectnetwork.LoopbackAircraft;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.RouterModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The router names its board on the WAN profile page that its selection page links to. */
@RunWith(RobolectricTestRunner.class)
public class RouterPartNumberWorkerTest {

    @Test
    public void boardNumberIsReadFromTheLinkedWanProfilePage() throws Exception {
        LoopbackAircraft.start();
        try {
            RouterPartNumberWorker worker = new RouterPartNumberWorker();
            // While waiting on the thread, the loop advances Robolectric's main looper in 100 ms
            // steps, so work the lookup hands to the main thread still runs. At most 200 rounds
            // bound the wait.
            Thread discovery = new Thread(() -> worker.detectPartNumber(LoopbackAircraft.ADDRESS));
            discovery.start();
            for (int i = 0; i < 200 && discovery.isAlive(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                discovery.join(100);
            }
            assertTrue("the part number lookup did not end", !discovery.isAlive());
            // boardNumber and productModel are read straight off the worker's fields once the
            // thread has ended.
            assertEquals("1233-A-2000-XX", worker.boardNumber);
            assertEquals(RouterModel.CG710.label, worker.productModel);
        } finally {
            LoopbackAircraft.stop();
        }
    }
}
