/*
 * Drives IperfTask's ping handling with a callback that records each event as a string in order.
 * One test runs a real two-reply ping through doInBackground. The other feeds parseLine single
 * output lines to pin down each line's return value and callback.
 */
package nl.quaririx.speedtestlib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IperfTaskTest {

    /** The ping of a test plan's ICMP item runs /system/bin/ping (build/app-namespace.sh) and reports each reply. */
    @Test
    public void pingsTheItemsHost() {
        final List<String> calls = new ArrayList<>();
        // The callback keeps only each reply's sequence number, so the expected list is
        // independent of timing.
        IperfTask task = new IperfTask(new IperfTask.IperfCallback() {
            @Override
            public void onPingResult(int icmp_seq, double time) {
                calls.add("reply " + icmp_seq);
            }

            @Override
            public void onError(SpeedTestStatus status) {
                calls.add(status.name());
            }

            @Override
            public void onPingComplete() {
                calls.add("complete");
            }
        });
        // Calls doInBackground directly, so the ping runs on the test thread and every callback
        // has fired when it returns; "-c" "2" asks for exactly two replies.
        task.doInBackground("-c", "2", "iperf1-nyc1.speedtest-us.example");
        assertEquals(Arrays.asList("reply 1", "reply 2", "complete"), calls);
    }

    /** Ping output: a reply reports its sequence and time, the rtt line ends the item, an unknown host is an error. */
    @Test
    public void readsPingOutputLines() {
        final List<String> calls = new ArrayList<>();
        IperfTask task = new IperfTask(new IperfTask.IperfCallback() {
            @Override
            public void onPingResult(int icmp_seq, double time) {
                calls.add(icmp_seq + "/" + time);
            }

            @Override
            public void onError(SpeedTestStatus status) {
                calls.add(status.name());
            }

            @Override
            public void onPingComplete() {
                calls.add("complete");
            }
        });

        // A reply line returns its time (12.4) and reports icmp_seq 3 with that time through
        // onPingResult.
        assertEquals(12.4, task.parseLine("64 bytes from 127.0.0.1: icmp_seq=3 ttl=57 time=12.4 ms"), 0.0);
        // The packet summary line returns -2 and fires no callback, since nothing appears for it
        // in the expected list.
        assertEquals(-2, task.parseLine("4 packets transmitted, 4 received, 0% packet loss, time 3004ms"), 0.0);
        // The rtt line returns -123 and fires onPingComplete.
        assertEquals(-123, task.parseLine("rtt min/avg/max/mdev = 11.2/12.4/13.9/0.8 ms"), 0.0);
        // An unknown-host line returns -1 and reports ST_UNKNOWN_HOST through onError.
        assertEquals(-1, task.parseLine("ping: unknown host nowhere.example"), 0.0);
        assertEquals(Arrays.asList("3/12.4", "complete", "ST_UNKNOWN_HOST"), calls);
    }
}
