/*
 * Checks that the router discovery step, run against a host that answers pings but is no router,
 * stops taking that host for the router once the access point's address is saved on its screen.
 * Setup starts the loopback aircraft, gives its satcom agent the description of a cabin wireless
 * access point, and stores a dead address for the access point; teardown stops the aircraft.
 * Discovery runs twice, before and after the screen saves the aircraft's address. routerFoundAt
 * runs each discovery on its own thread while the test thread drives the paused main looper.
 */
package com.honeywell.aero.godirectnetwork.settings.wirelessaccesspoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.honeywell.aero.godirectnetwork.LoopbackAircraft;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.IpVersion;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.probes.NonGdrDiscovery;
import com.honeywell.aero.godirectnetwork.settings.mainsettings.SettingsItem;
import com.honeywell.aero.godirectnetwork.util.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import aircraft.AircraftDevices;
import aircraft.SnmpAgentStandIn;

/** The access point's address, typed on its (Kotlin) screen, is the one the router step asks. */
@RunWith(RobolectricTestRunner.class)
public class WapActivityTest {

    /** A host on the cabin network that is no router: it answers pings and serves no router page. */
    private static final String HOST = "127.0.0.2";

    @Before
    public void board() throws Exception {
        AircraftDevices aircraft = LoopbackAircraft.start();
        // With this system description, the agent at the aircraft's address answers as an access
        // point once the router step asks it.
        aircraft.satcom().set(SnmpAgentStandIn.SYS_DESCR, "Cabin wireless access point");
        PreferencesUtil.setString("com.honeywell.aero.godirectnetwork.wireless_access_point.ip",
                SettingsItem.WIRELESS_ACCESS_POINT.getKey(), RuntimeEnvironment.getApplication(), "127.0.9.9");
    }

    @After
    public void leave() {
        LoopbackAircraft.stop();
    }

    @Test
    public void aHostIsNoRouterWhenTheTypedAccessPointSaysItIsOne() throws Exception {
        // the access point at the stored address does not answer: the host is taken as the router
        assertTrue(routerFoundAt(HOST));

        WapActivity screen = Robolectric.buildActivity(WapActivity.class).setup().get();
        EditText address = screen.findViewById(R.id.editText_wap);
        Button save = screen.findViewById(R.id.wap_savebutton);
        // The field opens holding the stored address, and save stays disabled until the text is
        // changed to another complete address.
        assertEquals("127.0.9.9", address.getText().toString());
        assertFalse(save.isEnabled());
        address.setText("127.0.0.");
        assertFalse(save.isEnabled());
        address.setText(LoopbackAircraft.ADDRESS);
        assertTrue(save.isEnabled());
        save.performClick();
        assertTrue(screen.isFinishing());

        assertFalse("the access point was taken for the router", routerFoundAt(HOST));
    }

    private static boolean routerFoundAt(String host) throws Exception {
        boolean[] found = new boolean[1];
        // A one-element array carries the result out of the lambda, which may only capture
        // effectively final locals.
        Thread step = new Thread(() -> found[0] = new NonGdrDiscovery(host, IpVersion.IPV4, null).start().isReachable());
        step.start();
        // Up to 300 rounds, each giving 100 ms of looper time and a join of up to 100 ms, so about
        // 30 seconds in all; the loop ends as soon as the thread dies.
        for (int i = 0; i < 300 && step.isAlive(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            step.join(100);
        }
        // A live thread means found[0] may not hold a result yet, so the test fails here instead
        // of returning it.
        assertFalse("the router step did not end", step.isAlive());
        return found[0];
    }
}
