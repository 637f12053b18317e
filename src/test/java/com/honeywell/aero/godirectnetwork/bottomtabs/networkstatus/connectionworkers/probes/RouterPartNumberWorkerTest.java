package com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.probes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.RouterModel;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** A router that is not a GDR names its board on the WAN profile page its selection page links to. */
@RunWith(RobolectricTestRunner.class)
public class RouterPartNumberWorkerTest {

    @Test
    public void boardNumberIsReadFromTheLinkedWanProfilePage() throws Exception {
        HttpServer router = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        router.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String page = path.equals("/cgi-bin/webif-guest/wanprofile-select.sh")
                    ? "<html><body><a href=\"/cgi-bin/webif-guest/wanprofile.sh\">WAN profile</a></body></html>"
                    : path.equals("/cgi-bin/webif-guest/wanprofile.sh")
                    ? "<html><body><table><tr><td>Board1233-A-2000-01</td><td>Serial 42</td></tr></table></body></html>" : null;
            byte[] body = page == null ? new byte[0] : page.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(page == null ? 404 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        router.start();
        try {
            RouterPartNumberWorker worker = new RouterPartNumberWorker();
            Thread discovery = new Thread(() -> worker.detectPartNumber("127.0.0.1"));
            discovery.start();
            for (int i = 0; i < 200 && discovery.isAlive(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                discovery.join(100);
            }
            assertTrue("the part number lookup did not end", !discovery.isAlive());
            assertEquals("1233-A-2000-XX", worker.boardNumber);
            assertEquals(RouterModel.CG710.label, worker.productModel);
        } finally {
            router.stop(0);
        }
    }
}
