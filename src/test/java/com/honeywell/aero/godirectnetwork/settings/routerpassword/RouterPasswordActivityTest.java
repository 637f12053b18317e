/*
 * Tests RouterPasswordActivity opened with the password_from_ns extra, against LoopbackAircraft
 * boarded as crew. Setup sets the router connection's mode to AVIOIP and gives the router a
 * password, so the screen's save is checked against the router's login. A wrong password must
 * raise a MessageDialog and keep the screen open. The right one must finish the screen and end up,
 * through EncryptionKeyManager, as the key held for the current network database.
 */
package com.honeywell.aero.godirectnetwork.settings.routerpassword;

import static com.honeywell.aero.godirectnetwork.LoopbackAircraft.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.honeywell.aero.godirectnetwork.LoopbackAircraft;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.NetworkNameHolder;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.IpMode;
import com.honeywell.aero.godirectnetwork.util.EncryptionKeyManager;
import com.honeywell.aero.godirectnetwork.util.MessageDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import aircraft.AircraftDevices;

/** The router password, as the manage-connections screen asks for it, checked at the router's login. */
@RunWith(RobolectricTestRunner.class)
public class RouterPasswordActivityTest {

    private AircraftDevices aircraft;

    @Before
    public void board() throws Exception {
        aircraft = LoopbackAircraft.start();
        LoopbackAircraft.boardAsCrew("N123GD");
        // ConnectionManager.router is shared state, so its mode is set again for each test.
        ConnectionManager.router.setStatus(IpMode.AVIOIP);
        aircraft.router().setPassword("right-pass");
    }

    @After
    public void leave() {
        LoopbackAircraft.stop();
    }

    @Test
    public void aWrongPasswordIsRefusedAndTheRightOneStored() throws Exception {
        // Only the case with the boolean extra set true is covered here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouterPasswordActivity.class)
                .putExtra("com.honeywell.aero.godirectnetwork.password_from_ns", true);
        RouterPasswordActivity screen = Robolectric.buildActivity(RouterPasswordActivity.class, intent).setup().get();
        EditText password = screen.findViewById(R.id.editText_routerpassword);

        password.setText("wrong-pass");
        screen.findViewById(R.id.routerpassword_savebutton).performClick();
        // The router check runs in the background, so the dialog is polled for rather than
        // expected at once.
        assertTrue("no refusal", waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog, 30));
        assertFalse(screen.isFinishing());

        // The same screen instance is used again, which relies on the refusal having left it open.
        password.setText("right-pass");
        screen.findViewById(R.id.routerpassword_savebutton).performClick();
        assertTrue("not accepted", waitFor(screen::isFinishing, 30));
        // kept, encrypted, with the tail, as the app reads it for its next login
        assertTrue("not stored", waitFor(() -> "right-pass".equals(
                EncryptionKeyManager.getInstance().getEncryptionKey(NetworkNameHolder.getDatabase())), 10));
    }
}
