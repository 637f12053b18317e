/*
 * Sends an SNMP GET for each SNMPVersion to a loopback socket that never replies. It checks that
 * the listener is still called exactly once, with an empty map, after the request gives up.
 */
package com.honeywell.aero.honsnmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SNMPTaskTest {

    /** Callers wait on a latch without a timeout: a request nobody answers must still answer once. */
    @Test
    public void answersExactlyOnceWhenNothingAnswers() throws Exception {
        // A short honsnmp.timeout lets the unanswered request give up quickly; the finally block
        // clears it so later tests keep the default.
        System.setProperty("honsnmp.timeout", "200");
        // Port 0 binds a free ephemeral port; the socket never reads or replies, so every request
        // goes unanswered.
        try (DatagramSocket silent = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            for (SNMPVersion version : SNMPVersion.values()) {
                final List<Map<String, String>> answers = new CopyOnWriteArrayList<>();
                final CountDownLatch latch = new CountDownLatch(1);
                // The target is given as host/port, pointing at the silent socket.
                new SNMPTask("127.0.0.1/" + silent.getLocalPort(),
                        Collections.singletonList("1.3.6.1.2.1.1.1.0"), SNMPRequestType.GET, version,
                        new SNMPResponseListener() {
                            @Override
                            public void onResponse(Map<String, String> oidValues) {
                                answers.add(oidValues);
                                latch.countDown();
                            }
                        }, "public").execute();

                // A bounded wait, so a listener that is never called fails the test instead of
                // hanging it.
                assertTrue(version + " never answered", latch.await(10, TimeUnit.SECONDS));
                // Waits a further second after the first answer, so a late second callback would
                // be counted.
                Thread.sleep(1000);
                assertEquals(version.toString(), 1, answers.size());
                assertTrue(answers.get(0).isEmpty());
            }
        } finally {
            System.clearProperty("honsnmp.timeout");
        }
    }
}
