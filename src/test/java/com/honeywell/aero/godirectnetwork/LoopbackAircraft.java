/*
 * Runs the aircraft devices on loopback inside the test JVM, aims the app's device settings at
 * them, and gives a Robolectric test helpers to use around them. start() first stops any earlier
 * run. It then builds AircraftDevices with the key the app holds for the current network's
 * database, and only then rewrites the preferences, so the settings always name devices that are
 * already running. The one static field is the shared state: devices() reads it, and stop()
 * cancels all WorkManager work before stopping the devices and clearing it. boardAsCrew() fakes
 * the Wi-Fi connection, the user session and a stored tail, and waitFor() drives the main looper
 * while polling a condition.
 */
package com.honeywell.aero.godirectnetwork;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import android.net.DhcpInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import androidx.work.WorkManager;

import com.honeywell.aero.godirectnetwork.bottomtabs.NetworkNameHolder;
import com.honeywell.aero.godirectnetwork.database.NetworkAppDatabase;
import com.honeywell.aero.godirectnetwork.database.ServerInfo;
import com.honeywell.aero.godirectnetwork.domLogin.DomLoginData;
import com.honeywell.aero.godirectnetwork.onboarding.login.LoginOption;
import com.honeywell.aero.godirectnetwork.settings.mainsettings.SettingsItem;
import com.honeywell.aero.godirectnetwork.util.ConnectionStateStore;
import com.honeywell.aero.godirectnetwork.util.EncryptionKeyManager;
import com.honeywell.aero.godirectnetwork.util.PreferencesUtil;
import com.honeywell.aero.godirectnetwork.util.UserSession;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import aircraft.AircraftDevices;

/**
 * Test helper: runs the aircraft's devices (the stand-ins in stubs/aircraft) on this machine's
 * loopback, in this JVM, and points every setting of the app that names a fixed device address at
 * them. Use it from a Robolectric test: start() in @Before, stop() in @After; arrange and check the
 * devices' state through the returned AircraftDevices (router(), satcom(), telnet(), viasat(),
 * internetCheck(), ids(), stopSatcom() ...).
 *
 * The router's admin password is the key the app holds for the current network (its default key
 * when none is stored), so the app's own login succeeds; change it with router().setPassword().
 * The router discovery responder is not started here: build/test.sh starts it in a network
 * namespace of its own (build/devices.sh), and it names 127.0.0.1, this router.
 */
public final class LoopbackAircraft {

    /** Where every device answers. */
    public static final String ADDRESS = AircraftDevices.HOST;

    /**
     * Set by start() and cleared by stop(); it is null whenever no devices run, which tells stop()
     * there is nothing to tear down and tells LoopbackCloud whether to mount on them.
     */
    private static AircraftDevices devices;

    private LoopbackAircraft() {
    }

    /** Starts the devices, each in its default state, and writes the settings. */
    public static AircraftDevices start() throws IOException {
        // Stopping first means a second start() never leaves an earlier set of devices running
        // beside the new one.
        stop();
        // The router's admin password is the key the app itself would use for the current network,
        // so the app's own login against it succeeds with no further setup.
        devices = new AircraftDevices(EncryptionKeyManager.getInstance().getEncryptionKey(NetworkNameHolder.getDatabase())).start();
        pointSettingsAtDevices();
        return devices;
    }

    /** The running devices, or null. */
    public static AircraftDevices devices() {
        return devices;
    }

    /** Stops the devices, and the app's work on them, so that none of it runs on into the next test. */
    public static void stop() {
        if (devices != null) {
            // Work is cancelled before the devices go down so that no queued job keeps calling
            // devices of a finished test; the whole block runs only when devices exist, so stop()
            // does nothing before any start().
            WorkManager.getInstance().cancelAllWork();
            devices.stop();
            devices = null;
        }
    }

    /**
     * The existing settings (router base URL, Wi-Fi access point IP, satcom IP) and those whose
     * default is the address in the code (ViaSat terminal, Axxess unit, ping host, IDS, the satcom
     * scan ranges) all get ADDRESS.
     */
    public static void pointSettingsAtDevices() {
        Context context = RuntimeEnvironment.getApplication();
        PreferencesUtil.setAppString("com.honeywell.aero.godirectnetwork.gdr.url_base", "http://" + ADDRESS);
        PreferencesUtil.setString("com.honeywell.aero.godirectnetwork.wireless_access_point.ip",
                SettingsItem.WIRELESS_ACCESS_POINT.getKey(), context, ADDRESS);
        PreferencesUtil.setString("com.honeywell.aero.godirectnetwork.satcom.ip",
                SettingsItem.SATCOM_IPADDRESS.getKey(), context, ADDRESS);
        // Each short key gets the common prefix in the loop below, so for example "ping.host"
        // becomes "com.honeywell.aero.godirectnetwork.ping.host"; all four satcom scan entries get
        // ADDRESS, so every scan lands on the loopback devices.
        String[] keys = {"viasat.ip", "axxess.ip", "ping.host", "ids.ip",
                "satcom.scan.1", "satcom.scan.2", "satcom.scan.3", "satcom.scan.4"};
        for (String key : keys) {
            PreferencesUtil.setAppString("com.honeywell.aero.godirectnetwork." + key, ADDRESS);
        }
    }

    /**
     * The phone as a crew member on the aircraft's Wi-Fi: connected, with the router (ADDRESS) as the
     * DHCP gateway, signed in as crew, with the aircraft registered and current.
     */
    public static void boardAsCrew(String tailNumber) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A WifiInfo in COMPLETED supplicant state, with the loopback address and a fixed SSID and
        // BSSID, becomes what the shadowed WifiManager reports as its current connection.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(wifi).setSSID("Cabin");
        shadowOf(wifi).setBSSID("02:00:00:00:00:01");
        WifiManager wifiManager = context.getSystemService(WifiManager.class);
        shadowOf(wifiManager).setConnectionInfo(wifi);
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo keeps the gateway as a packed int rather than a string, so the router's address
        // is written in that form.
        dhcp.gateway = 0x0100007f;
        shadowOf(wifiManager).setDhcpInfo(dhcp);

        DomLoginData crew = new DomLoginData();
        crew.setLoginType(LoginOption.CREW);
        UserSession.instance.setUser(crew);
        ServerInfo tail = new ServerInfo();
        tail.setHost(tailNumber);
        // The lookup and insert run off the calling thread, and get() waits for them and rethrows
        // any failure, so the tail is stored before the current id is saved; the emptiness check
        // keeps repeated calls with the same tail from adding a second row.
        Executors.newSingleThreadExecutor().submit(() -> {
            if (NetworkAppDatabase.getInstance(context).tailDao().findAllByHost(tailNumber).isEmpty()) {
                NetworkAppDatabase.getInstance(context).tailDao().insert(tail);
            }
        }).get();
        // Saved last, after the row exists, so the current id always names a stored tail.
        ConnectionStateStore.instance.saveCurrentId(tailNumber);
    }

    /** Lets the main looper and the clock run, in steps of 100 ms, until the condition holds or time is up. */
    public static boolean waitFor(Callable<Boolean> condition, int seconds) throws Exception {
        // The loop runs seconds * 10 steps of 100 ms each; for example waitFor(c, 5) tries the
        // condition at most 50 times, each time after advancing the looper's clock by 100 ms.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return true;
            }
            // idleFor only advances the main looper's clock, so the real sleep gives work on other
            // threads, such as database executors and the device servers, wall time to progress; a
            // 5 s wait that never succeeds therefore also takes about 5 s of real time.
            Thread.sleep(100);
        }
        return false;
    }
}
