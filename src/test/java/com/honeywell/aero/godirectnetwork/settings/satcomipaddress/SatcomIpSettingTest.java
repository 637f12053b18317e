/*
 * Drives the satcom address screen, then runs the satcom worker through WorkManager and checks
 * that it connected at the address saved on that screen. Setup starts the loopback aircraft,
 * boards as crew, and points both the stored satcom address and four numbered scan entries at an
 * address where nothing answers, so that only the typed address can lead to a connection; teardown
 * stops the aircraft. The test first checks the field's input rules, saves the aircraft's address,
 * then clears the shared ConnectionManager state and describes a finished router step before it
 * enqueues the worker.
 */
package com.honeywell.aero.godirectnetwork.settings.satcomipaddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.honeywell.aero.godirectnetwork.LoopbackAircraft;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionState;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.IpMode;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.SatcomWorker;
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

/** The satcom IP setting, typed on its screen, is the address the satcom step scans first. */
@RunWith(RobolectricTestRunner.class)
public class SatcomIpSettingTest {

    private static final String FILE = "com.honeywell.aero.godirectnetwork.satcom.ip";
    /** A loopback address, on a subnet of its own, where no satcom answers. */
    private static final String NOTHING = "127.0.9.9";

    @Before
    public void boardAircraft() throws Exception {
        LoopbackAircraft.start();
        LoopbackAircraft.boardAsCrew("N123GD");
        Context context = RuntimeEnvironment.getApplication();
        // The stored address starts out dead, so a success cannot come from an address that an
        // earlier run left in the preferences.
        PreferencesUtil.setString(FILE, SettingsItem.SATCOM_IPADDRESS.getKey(), context, NOTHING);
        // Scan entries 1 to 4 are dead too, so the worker can only reach the aircraft through the
        // address typed below.
        for (int i = 1; i <= 4; i++) {
            PreferencesUtil.setAppString("com.honeywell.aero.godirectnetwork.satcom.scan." + i, NOTHING);
        }
    }

    @After
    public void leaveAircraft() {
        LoopbackAircraft.stop();
    }

    @Test
    public void typedAddressIsTheOneTheSatcomStepScans() throws Exception {
        SatcomIPAddressActivity screen = Robolectric.buildActivity(SatcomIPAddressActivity.class).setup().get();
        EditText address = screen.findViewById(R.id.editText_satcomip);
        Button save = screen.findViewById(R.id.satcomip_savebutton);

        // Malformed addresses are refused: a part over 255 cannot be typed, and an address of
        // fewer than four parts cannot be saved.
        type(address, "127.0.0.256");
        // Each key is appended on its own, so the field sees 25 and then 6; the final 6 would make
        // 256 and is dropped, leaving 127.0.0.25.
        assertEquals("127.0.0.25", address.getText().toString());
        type(address, "127.0.0");
        assertFalse(save.isEnabled());

        type(address, LoopbackAircraft.ADDRESS);
        assertTrue(save.isEnabled());
        save.performClick();
        assertTrue(screen.isFinishing());

        // The satcom step of a new chain whose router step found a router that is not a GDR.
        ConnectionManager.reset();
        // ConnectionManager keeps its state in statics, so the reset above drops what earlier code
        // left in it. setStatus is then called twice, first with an IpMode and then with a
        // ConnectionState, with the firmware version set between the two calls.
        ConnectionManager.router.setStatus(IpMode.NONAVIOIP);
        ConnectionManager.router.setFirmwareVersion("CNX-250");
        ConnectionManager.router.setStatus(ConnectionState.connected);
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SatcomWorker.class).build();
        WorkManager.getInstance().enqueue(request);
        // Up to 300 rounds, each advancing the paused main looper by 100 ms and sleeping 100 ms of
        // real time, which gives about 30 seconds for both main-thread callbacks and the worker's
        // background work; the loop stops early once the work reaches a finished state.
        for (int i = 0; i < 300 && !WorkManager.getInstance().getWorkInfoById(request.getId()).get().getState().isFinished(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }

        // If the loop ran out of rounds the work is still unfinished and this check fails, rather
        // than the test hanging.
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance().getWorkInfoById(request.getId()).get().getState());
        assertEquals(LoopbackAircraft.ADDRESS, ConnectionManager.getSatcom().getIpAddress());
        assertEquals(ConnectionState.connected, ConnectionManager.getSatcom().getStatus());
    }

    /** Types the text key by key into the emptied field, as the keyboard does. */
    private static void type(EditText field, String text) {
        // Emptying the field first makes every call start from a blank field, whatever text an
        // earlier call left in it.
        field.setText("");
        for (char key : text.toCharArray()) {
            field.append(String.valueOf(key));
        }
    }
}
