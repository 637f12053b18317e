/*
 * Runs the app's launcher activity under Robolectric as a single JUnit test and drives it step by
 * step, doing the system's part for activities, windows, permission prompts and web pages. walk
 * starts AircraftDevices, points the app's settings and Wi-Fi at it, launches the app, then hands
 * each step to act and calls settle after it. settle repeats the looper, drawFrames,
 * followActivities and show until nothing changes. Every view lookup goes through windows(), which
 * reads the top of the stack that followActivities keeps, and the static PAGES map holds each web
 * view's parsed page.
 */
package appstart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.DhcpInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Layout;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.honeywell.aero.godirectnetwork.bottomtabs.NetworkNameHolder;
import com.honeywell.aero.godirectnetwork.settings.mainsettings.SettingsItem;
import com.honeywell.aero.godirectnetwork.util.EncryptionKeyManager;
import com.honeywell.aero.godirectnetwork.util.PreferencesUtil;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.FormElement;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import aircraft.AircraftDevices;
import cloud.CloudServices;

/**
 * The app's start (build/start.sh): runs the app from its launcher under Robolectric, the host, with
 * the stand-ins on this machine's loopback, as a user walks it. It prints each screen's visible text
 * as it changes, and writes each screen as a PNG to target/start/. Its arguments are a user's steps,
 * one each: TEXT or tap:TEXT taps where a finger on that text (a picture by its name) lands,
 * type:FIELD=VALUE types into the field whose hint or text is FIELD (type:=VALUE: the topmost window's
 * field), swipe:TEXT opens the swiped row that shows TEXT, back presses Back, wait:SECONDS waits. The
 * end user licence agreement is accepted on its screen first. With no steps it stops at the login
 * choice. A window over the text (a dialog) takes a tap outside its bounds, as on a phone. The screen
 * is a common phone's (1080 x 1920 px), and each window is drawn as often as a phone's display draws
 * it, so what moves as it is drawn (a drawer) moves.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {

    public static void main(String[] args) {
        // JUnitCore creates the test class itself and passes it no arguments, so the steps travel
        // through a system property, joined with newlines; a step therefore cannot contain a
        // newline.
        System.setProperty("appstart.steps", String.join("\n", args));
        Result result = new JUnitCore().run(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("The start failed: " + failure.getTrace());
        }
        // The exit status is 0 only when the test passed, so a calling script can check the run.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** An activity the host runs, and who started it for which result. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        /**
         * This is -1 for the launcher. When a screen finishes, followActivities hands its result
         * back only if this is 0 or more.
         */
        final int requestCode;
        /**
         * setup() leaves a new activity resumed, so this starts true. followActivities clears it
         * on pause and sets it again when the screen returns to the top.
         */
        boolean resumed = true;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    /**
     * The back stack that this class keeps, bottom first. top() is the last entry, and every view
     * lookup works on it.
     */
    private final List<Screen> stack = new ArrayList<>();
    private final File pictures = new File("target/start");
    /**
     * The last printed screen text; show prints and takes a picture only when the text differs
     * from it.
     */
    private String shown = "";
    /**
     * The number of the latest picture. settle rewrites that same file once the screen is quiet.
     */
    private int pictureCount;
    /**
     * How many toasts have already been printed, so each new toast is printed once.
     */
    private int toasts;
    /**
     * The pending request shown on screen, and the last one answered. A request equal to answered
     * is not shown again, and Allow and Deny act only while the two differ.
     */
    private ShadowActivity.PermissionsRequest permission;
    private ShadowActivity.PermissionsRequest answered;

    @Test
    public void walk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The router's admin password: ROUTER_PASSWORD, a crew's own, or else the app's default.
        AircraftDevices devices = new AircraftDevices(System.getenv().getOrDefault("ROUTER_PASSWORD",
                EncryptionKeyManager.getInstance().getEncryptionKey(NetworkNameHolder.getDatabase()))).start();
        // Everything after the devices start sits in this try, so devices.stop() runs even when a
        // step throws or the app has no launcher.
        try {
            new CloudServices().mountOn(devices);
            // Settings and Wi-Fi state are set before the launcher is built, so the app sees them
            // from its first creation.
            pointSettingsAtStandIns(app);
            onAircraftWifi(app);
            // A device has an ID, which the maintenance manager's sign-in sends as its state.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c1e7b3d4a60");
            // The result is ignored; if the folder cannot be made, picture prints "no picture" for
            // each screen and the walk goes on.
            pictures.mkdirs();

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (launch == null) {
                System.out.println("This build's manifest has no launcher activity.");
                return;
            }
            // asSubclass throws ClassCastException when the named class is not an Activity, which
            // fails the test.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            stack.add(new Screen(Robolectric.buildActivity(launcher, launch).setup(), launch, -1));
            // This first settle lets the launcher show its first screen, so the EULA check below
            // sees what is really on screen.
            settle();

            List<String> steps = new ArrayList<>();
            String agree = app.getString(com.honeywell.aero.godirectnetwork.R.string.eula_agree);
            // find with fields false needs a view that can be tapped, so the two EULA steps are
            // added only when the agree text is on screen, and they run before the given steps.
            if (find(agree, false) != null) {
                steps.add("tap:" + agree);
                steps.add("tap:" + app.getString(com.honeywell.aero.godirectnetwork.R.string.eula_accept));
            }
            String given = System.getProperty("appstart.steps", "");
            // An empty property means no steps, because split would otherwise produce one empty
            // step.
            if (!given.isEmpty()) {
                steps.addAll(Arrays.asList(given.split("\n")));
            }
            for (String step : steps) {
                // A step that comes after the app has closed ends the walk without failing the
                // test.
                if (stack.isEmpty()) {
                    System.out.println("The app has closed; left: " + step);
                    return;
                }
                System.out.println(">> " + step);
                // A step whose target is absent also ends the walk normally, and the later steps
                // are skipped.
                if (!act(step)) {
                    System.out.println("Not on this screen: " + step);
                    return;
                }
                settle();
            }
        } finally {
            devices.stop();
        }
    }

    /** The settings of the app that name a fixed address, and the cloud's and identity's bases, pointed at the stand-ins (127.0.0.1). */
    private static void pointSettingsAtStandIns(Context context) {
        String address = AircraftDevices.HOST;
        PreferencesUtil.setAppString("com.honeywell.aero.godirectnetwork.gdr.url_base", "http://" + address);
        PreferencesUtil.setString("com.honeywell.aero.godirectnetwork.wireless_access_point.ip",
                SettingsItem.WIRELESS_ACCESS_POINT.getKey(), context, address);
        PreferencesUtil.setString("com.honeywell.aero.godirectnetwork.satcom.ip",
                SettingsItem.SATCOM_IPADDRESS.getKey(), context, address);
        // These app-wide keys take the bare host with no scheme, unlike url_base above.
        for (String key : new String[]{"viasat.ip", "axxess.ip", "ping.host", "ids.ip",
                "satcom.scan.1", "satcom.scan.2", "satcom.scan.3", "satcom.scan.4"}) {
            PreferencesUtil.setAppString("com.honeywell.aero.godirectnetwork." + key, address);
        }
        PreferencesUtil.setAppString(CloudServices.CLOUD_URL_SETTING, CloudServices.CLOUD_URL);
        PreferencesUtil.setAppString(CloudServices.IAM_URL_SETTING, CloudServices.IAM_URL);
    }

    /** The phone is on the aircraft's Wi-Fi, whose gateway is the router stand-in. */
    private static void onAircraftWifi(Context context) {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSupplicantState(SupplicantState.COMPLETED);
        // The connection reports the loopback address as the phone's own address.
        shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(wifi).setSSID("Cabin");
        shadowOf(wifi).setBSSID("02:00:00:00:00:01");
        WifiManager wifiManager = context.getSystemService(WifiManager.class);
        // Set before launch, so the app's first read of the connection info finds a completed
        // connection named Cabin.
        shadowOf(wifiManager).setConnectionInfo(wifi);
        DhcpInfo dhcp = new DhcpInfo();
        // The gateway is held in the packed low-byte-first int form that IpAddressFormatter reads.
        dhcp.gateway = 0x0100007f;
        shadowOf(wifiManager).setDhcpInfo(dhcp);
    }

    /** Lets the app run until its screen has not changed for two seconds and nothing is due (a minute at most). */
    private void settle() throws Exception {
        int quiet = 0;
        // At most 600 rounds of 100 ms, which is the minute. The loop ends after 20 quiet rounds
        // in a row, which is two seconds, or once the stack is empty.
        for (int i = 0; i < 600 && quiet < 20 && !stack.isEmpty(); i++) {
            // Looper time and real time both move by 100 ms, so posted tasks run and background
            // threads of the app and of AircraftDevices get real time too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            drawFrames();
            // A task the app has set to run within five seconds (the splash's three) keeps it busy.
            Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
            // When nothing is queued, getNextScheduledTaskTime is 0; otherwise a task due less
            // than 5000 ms ahead keeps the round busy. At uptime 10000 a task at 13000 counts, and
            // one at 16000 does not.
            boolean due = next.toMillis() > 0 && next.toMillis() - SystemClock.uptimeMillis() < 5000;
            // The ternary binds last, so (changed | changed | due) ? 0 : quiet + 1. The single |
            // makes show run every round even after followActivities has reported a change.
            quiet = followActivities() | show() | due ? 0 : quiet + 1;
        }
        // the latest picture again, as the screen has settled (a drawer slides in over several frames)
        List<View> windows = windows();
        // A pictureCount above 0 means a file exists for the rewrite to replace.
        if (pictureCount > 0 && !windows.isEmpty()) {
            picture(windows, true);
        }
    }

    /** Draws a frame of each window, as a phone's display does; a view that moves as it is drawn (computeScroll) moves on. */
    private void drawFrames() {
        // Recording into a Picture runs the draw pass without keeping any pixels. Windows of zero
        // size, not yet laid out, are skipped.
        for (View window : windows()) {
            if (window.getWidth() > 0 && window.getHeight() > 0) {
                Picture frame = new Picture();
                window.draw(frame.beginRecording(window.getWidth(), window.getHeight()));
                frame.endRecording();
            }
        }
    }

    private Screen top() {
        // Callers check first that the stack is not empty, since get(-1) would throw.
        return stack.get(stack.size() - 1);
    }

    /** Starts the activities the app started, and ends those that finished, as the system does. */
    private boolean followActivities() {
        boolean changed = false;
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        // Only the top activity's started intents are taken. Inserting each at index 0 reverses
        // the order the shadow hands them out, so the loop below starts them in the opposite
        // order.
        while (!stack.isEmpty() && (next = shadowOf(top().activity()).getNextStartedActivityForResult()) != null) {
            started.add(0, next);
        }
        for (ShadowActivity.IntentForResult start : started) {
            Intent intent = start.intent;
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                continue;  // the permission request, shown with the screen that asked
            }
            // An intent with no component, or with another package's component, is printed and
            // dropped, and no activity outside the app is run.
            if (intent.getComponent() == null
                    || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                System.out.println("(leaves the app: " + intent + ")");
                continue;
            }
            try {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Screen below = top();
                // The screen below is paused before the new one is set up and stopped after it,
                // the order Android uses for a forward move.
                if (below.resumed) {
                    below.controller.pause();
                    below.resumed = false;
                }
                // setup() creates, starts and resumes the new activity in one call, so it is
                // resumed on the stack from the start.
                stack.add(new Screen(Robolectric.buildActivity(type, intent).setup(), intent, start.requestCode));
                below.controller.stop();
                changed = true;
            } catch (ClassNotFoundException e) {
                System.out.println("(not in this build: " + intent.getComponent().getClassName() + ")");
            }
        }
        // The loop iterates a copy because finished screens are removed from the stack inside it;
        // a screen anywhere in the stack may be finishing, not only the top one.
        for (Screen screen : new ArrayList<>(stack)) {
            if (!screen.activity().isFinishing()) {
                continue;
            }
            // wasTop is taken before removal, since top() changes once the screen is gone.
            boolean wasTop = screen == top();
            if (screen.resumed) {
                screen.controller.pause();
            }
            // A covered screen was already stopped when the screen above it started, so it is
            // stopped here only if it was the top or is still resumed.
            if (wasTop || screen.resumed) {
                screen.controller.stop();
            }
            screen.controller.destroy();
            stack.remove(screen);
            changed = true;
            // The new top goes through restart, then the result if one was asked for, then resume,
            // matching Android's onRestart, onActivityResult, onResume order.
            if (wasTop && !stack.isEmpty()) {
                Screen back = top();
                back.controller.restart();
                // A requestCode below 0 means the screen was started without asking for a result,
                // so nothing is delivered.
                if (screen.requestCode >= 0) {
                    ShadowActivity finished = shadowOf(screen.activity());
                    shadowOf(back.activity()).receiveResult(screen.intent, finished.getResultCode(), finished.getResultIntent());
                }
                back.controller.resume();
                back.resumed = true;
            }
        }
        return changed;
    }

    /** The windows of the top activity: its own, then its dialogs and pop-ups, topmost last. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        if (stack.isEmpty()) {
            return windows;
        }
        Activity activity = top().activity();
        // WindowManagerGlobal's private mViews list holds the root view of every attached window
        // in the order the windows were added; it is read by reflection.
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        View own = activity.getWindow().getDecorView();
        // The activity's own decor view goes first, so index 0 is the screen itself and the last
        // entry is the topmost window.
        if (roots.contains(own) && own.getVisibility() == View.VISIBLE) {
            windows.add(own);
        }
        for (View root : roots) {
            // Other roots count only when their context leads back to the top activity, so windows
            // of screens lower in the stack are left out.
            if (root != own && root.isAttachedToWindow() && root.getVisibility() == View.VISIBLE && activityOf(root.getContext()) == activity) {
                windows.add(root);
            }
        }
        return windows;
    }

    private static Activity activityOf(Context context) {
        // ContextWrapper layers are unwrapped until an Activity turns up. The application context,
        // or any context that is not a wrapper, gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (context.getClass().getName().equals("com.android.internal.policy.DecorContext")) {
                // A window's own context (a dialog made from a view of the activity's window): the activity's window
                return activityOf(ReflectionHelpers.<Window>getField(context, "mPhoneWindow").getContext());
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Prints the screen, and writes its picture, when its text has changed. */
    private boolean show() throws Exception {
        // browse runs first, so a web view's newly loaded page is already in PAGES when its text
        // is described.
        browse();
        StringBuilder text = new StringBuilder();
        if (stack.isEmpty()) {
            text.append("(the app has closed)\n");
        } else {
            Activity activity = top().activity();
            text.append("--- ").append(activity.getClass().getSimpleName()).append(" \"").append(activity.getTitle()).append("\"\n");
            List<View> windows = windows();
            for (int i = 0; i < windows.size(); i++) {
                // Each window after the first prints below the one it covers, behind an "(over
                // it)" line.
                text.append(i == 0 ? "" : "  (over it)\n");
                describe(windows.get(i), text, "  ");
            }
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // The request is printed with Allow and Deny until act answers it. These are words
            // that act understands, not views on the screen.
            if (request != null && request != answered) {
                permission = request;
                text.append("  [permission] ").append(String.join(", ", request.requestedPermissions)).append("\n  Allow\n  Deny\n");
            }
        }
        // shownToastCount counts every toast so far, and only the latest text is printed, so if
        // two toasts arrive within one round only the second appears.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            text.append("  (toast) ").append(ShadowToast.getTextOfLatestToast()).append("\n");
        }
        // Text that has not changed returns false and takes no picture, so a change that is only
        // visual waits for the final redraw in settle.
        if (text.toString().equals(shown)) {
            return false;
        }
        shown = text.toString();
        System.out.print(shown);
        List<View> windows = windows();
        if (!windows.isEmpty()) {
            picture(windows, false);
        }
        return true;
    }

    /** The screen's first window, and each window over it dimming what is under it, centred (as dialogs are). */
    private void picture(List<View> windows, boolean again) {
        View screen = windows.get(0);
        // A window not yet laid out has no size and gets no picture, and pictureCount is not
        // raised.
        if (screen.getWidth() <= 0 || screen.getHeight() <= 0) {
            return;
        }
        // again reuses the current number and overwrites that file; otherwise the number goes up
        // first, giving screen-01.png, screen-02.png and so on.
        File file = new File(pictures, String.format("screen-%02d.png", again ? pictureCount : ++pictureCount));
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            screen.draw(canvas);
            for (View window : windows.subList(1, windows.size())) {
                // The dim fill covers everything drawn so far, so with two windows over the screen
                // the first window is dimmed again by the second.
                canvas.drawColor(0x99000000);
                canvas.save();
                // Windows over the screen are drawn centred whatever their real position: a 900 x
                // 600 dialog on a 1080 x 1920 screen lands at (90, 660).
                canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restore();
            }
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            if (!again) {
                System.out.println("  (picture: " + file + ")");
            }
        } catch (Exception | LinkageError e) {
            System.out.println("  (no picture: " + e + ")");
        }
    }

    /** One line per visible text: "[x] " marks a ticked box, "[name]" a picture, "<hint>" an empty field. */
    private static void describe(View view, StringBuilder text, String indent) {
        // Hidden, or off the screen (a pager's next page).
        if (view.getVisibility() != View.VISIBLE || (view.getWidth() > 0 && !view.getGlobalVisibleRect(new Rect()))) {
            return;
        }
        // A view of width 0 skips the on-screen test above, so views not yet laid out still print.
        String line = label(view);
        if (line != null && !line.isEmpty()) {
            text.append(indent).append(line).append("\n");
        }
        // Children are walked in index order after their parent, so the lines follow the view
        // tree, not the screen's top-to-bottom order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), text, indent);
            }
        }
    }

    private static String label(View view) {
        // EditText and CompoundButton extend TextView, so they are tested first to get their own
        // formats.
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            // A filled field prints as "text <hint>" and an empty one as "<hint>"; a null hint
            // prints as "null".
            return field.getText().length() > 0 ? field.getText() + " <" + field.getHint() + ">" : "<" + field.getHint() + ">";
        }
        if (view instanceof CompoundButton) {
            return (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + ((CompoundButton) view).getText();
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().trim();
        }
        if (view instanceof ImageView) {
            String name = pictureName(((ImageView) view).getDrawable());
            // An image that was not made from a resource id has no name and prints nothing.
            return name == null ? null : "[" + name + "]";
        }
        if (view instanceof WebView) {
            Document page = PAGES.get(view);
            // A web view prints its page's lines joined with a newline and an indent, or prints
            // nothing until browse has parsed its page.
            return page == null ? null : String.join("\n  ", webLines(page));
        }
        return null;
    }

    private static String pictureName(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // getCreatedFromResId is 0 or below when the drawable was not loaded from a resource.
        int id = shadowOf(drawable).getCreatedFromResId();
        return id <= 0 ? null : RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
    }

    /** Does one step on the screen; false when what it names is not there. */
    private boolean act(String step) throws Exception {
        // back calls onBackPressed directly, which may finish the activity; settle's
        // followActivities then takes it off the stack.
        if (step.equals("back")) {
            top().activity().onBackPressed();
            return true;
        }
        if (step.startsWith("wait:")) {
            // wait:N runs N × 10 rounds of 100 ms like settle but with no quiet check, so the
            // whole time passes; wait:3 gives 30 rounds. A value that is not a number throws
            // NumberFormatException and fails the test.
            for (int i = 0; i < Integer.parseInt(step.substring(5)) * 10; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
                drawFrames();
                followActivities();
                show();
            }
            return true;
        }
        if (step.startsWith("type:")) {
            // The limit of 2 keeps any later '=' in the value, so "type:Password=a=b" types "a=b"
            // into Password. The step must contain '=' for field[1] to exist.
            String[] field = step.substring(5).split("=", 2);
            // With fields true, only an EditText can match, by its hint or its text, so the cast
            // holds.
            EditText input = (EditText) find(field[0], true);
            if (input == null) {
                // When no native field matches, the value goes into a matching input of a parsed
                // web page.
                return typeOnPage(field[0], field[1]);
            }
            // Text goes in one character at a time, so text watchers see each keystroke as they
            // would during typing.
            input.requestFocus();
            input.setText("");
            for (char key : field[1].toCharArray()) {
                input.append(String.valueOf(key));
            }
            return true;
        }
        // The tap: and swipe: prefixes are stripped, and a step with no prefix is a tap.
        String name = step.startsWith("tap:") ? step.substring(4) : step.startsWith("swipe:") ? step.substring(6) : step;
        // Allow and Deny answer a pending request before any view is searched, so an on-screen
        // button with one of those labels is not tapped while a request is open.
        if (permission != null && permission != answered && (name.equals("Allow") || name.equals("Deny"))) {
            answered = permission;
            // The results start as zeros, which equal PERMISSION_GRANTED, so Allow needs only the
            // grant, while Deny fills them with PERMISSION_DENIED.
            int[] results = new int[permission.requestedPermissions.length];
            if (name.equals("Allow")) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.requestedPermissions);
            } else {
                Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            }
            // The result is delivered straight to the top activity's callback with the request's
            // own code.
            top().activity().onRequestPermissionsResult(permission.requestCode, permission.requestedPermissions, results);
            return true;
        }
        View view = find(name, false);
        // A web view matched by one of its buttons submits that button's form.
        if (view instanceof WebView) {
            return submitOnPage((WebView) view, name);
        }
        if (step.startsWith("swipe:")) {
            // swipe climbs from the view showing the text to its nearest SwipeLayout ancestor; if
            // there is none, the step counts as absent.
            while (view != null && !(view instanceof SwipeLayout)) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            if (view != null) {
                ((SwipeLayout) view).open();
            }
            return view != null;
        }
        if (view != null) {
            tap(view, name);
        }
        return view != null;
    }

    /**
     * A finger's tap at the centre of the text the view shows (or of the view): down and up on the
     * topmost window. When a window (a dialog) is over the text, that window takes the tap, outside its bounds.
     */
    private void tap(View view, String text) {
        List<View> windows = windows();
        // The topmost window takes the event, or the view's own root when no window is listed.
        View top = windows.isEmpty() ? view.getRootView() : windows.get(windows.size() - 1);
        float[] at = fingerAt(view, text);
        // When the view's root is not the topmost window, a dialog covers it. The event then goes
        // to that window at minus its width and height, a point outside its bounds, like a tap
        // outside a dialog.
        if (top != view.getRootView()) {
            System.out.println("  (the window over it takes the tap)");
            at = new float[]{-top.getWidth(), -top.getHeight()};
        }
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up share one timestamp, which makes a tap with no hold.
            MotionEvent event = MotionEvent.obtain(now, now, action, at[0], at[1], 0);
            event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            top.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Where a finger on the text lands, in the coordinates of the view's window. */
    private static float[] fingerAt(View view, String text) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // The search ignores case. start is -1 when the text is not in the view or the view is not
        // a TextView, and then the view's centre is used.
        int start = view instanceof TextView ? ((TextView) view).getText().toString().toLowerCase().indexOf(text.toLowerCase()) : -1;
        Layout layout = view instanceof TextView ? ((TextView) view).getLayout() : null;
        if (start >= 0 && layout != null) {
            TextView shown = (TextView) view;
            int line = layout.getLineForOffset(start);
            int end = start + text.length();
            // The match's right edge is where the next character would start, or the line's right
            // end when the match reaches the end of the line; only the match's first line is used.
            float right = end < layout.getLineEnd(line) ? layout.getPrimaryHorizontal(end) : layout.getLineRight(line);
            // This is the middle of the match, shifted by padding and scroll into view
            // coordinates: a match from 40 to 120 px with 16 px of padding gives 16 + 80 = 96.
            x = shown.getTotalPaddingLeft() - shown.getScrollX() + (layout.getPrimaryHorizontal(start) + right) / 2;
            y = shown.getTotalPaddingTop() - shown.getScrollY() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        }
        // Adding the view's window location gives window coordinates, which hit and
        // dispatchTouchEvent on the root both use.
        return new float[]{at[0] + x, at[1] + y};
    }

    /** The view a finger at the point of the window lands on: the topmost there that takes a tap, or null. */
    private static View hit(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Every level compares against its own window location, so no offsets need to be passed
        // down the tree.
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            // the children a touch reaches first: the highest, then the last drawn
            List<View> children = new ArrayList<>();
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                children.add(((ViewGroup) view).getChildAt(i));
            }
            // List.sort is stable, so children with equal Z keep the last-drawn-first order built
            // above, matching touch dispatch.
            children.sort(Comparator.comparing(View::getZ).reversed());
            for (View child : children) {
                View found = hit(child, x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        // A view that takes no click gives null, so its parent gets the point next; a view on top
        // that is not clickable does not block a clickable sibling below it.
        return view.isClickable() || view.isLongClickable() ? view : null;
    }

    /**
     * The topmost visible view showing the text (fields: their hint too), exactly or else in part;
     * for a tap, one where a finger on the text lands on something that takes it.
     */
    private View find(String wanted, boolean fields) {
        // Exact matches are tried in every window, topmost first, before any partial match, so
        // "OK" finds an "OK" button in a lower window before "Book" in a dialog.
        for (boolean exact : new boolean[]{true, false}) {
            List<View> windows = windows();
            for (int i = windows.size() - 1; i >= 0; i--) {
                View found = find(windows.get(i), wanted, fields, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View view, String wanted, boolean fields, boolean exact) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        List<String> names = new ArrayList<>();
        if (view instanceof EditText) {
            // A field's hint counts as a name whether fields is set or not, and String.valueOf
            // turns a null hint into "null".
            names.add(String.valueOf(((EditText) view).getHint()));
        }
        if (!fields || view instanceof EditText) {
            String label = view instanceof WebView ? null : label(view);
            if (view instanceof WebView && PAGES.containsKey(view)) {
                // A web view is named by its page's buttons and submit inputs, not by its whole
                // text.
                names.addAll(PAGES.get(view).select("button, input[type=submit]").eachText());
            }
            if (label != null) {
                // The box mark and the picture brackets are stripped, so "Remember me" matches
                // "[x] Remember me" and "[logo]" is found as "logo".
                names.add(label.replaceFirst("^\\[[ x]\\] ", "").replaceAll("^\\[(.*)\\]$", "$1"));
            }
        }
        for (String name : names) {
            if ((exact ? name.equalsIgnoreCase(wanted) : name.toLowerCase().contains(wanted.toLowerCase()))
                    && (fields || view instanceof WebView || tappable(view, wanted))) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are searched from last to first, so among overlapping matches the one drawn
            // later wins; a parent's own match comes before its children's.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = find(group.getChildAt(i), wanted, fields, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
    /**
     * The hit test starts from the view's own root, so something covering the view in the same
     * window blocks it, while a dialog window does not, since tap handles dialogs.
     */
    private static boolean tappable(View view, String text) {
        float[] at = fingerAt(view, text);
        return hit(view.getRootView(), at[0], at[1]) != null;
    }

    /**
     * The pages the app's web views show. Robolectric loads none, so the host fetches each page that
     * a web view is told to load, shows its text and form, and submits the form as its button does,
     * handing each redirect to the web view's client as a web view does.
     */
    private static final Map<View, Document> PAGES = new HashMap<>();
    /**
     * The last URL each web view was seen loading, so each new load is fetched once. Like PAGES,
     * it is static and keeps its entries for the whole run.
     */
    private static final Map<View, String> LOADED = new HashMap<>();
    private static final String ASSETS = "file:///android_asset/";

    private void browse() {
        for (View window : windows()) {
            for (WebView web : webViews(window, new ArrayList<>())) {
                // Only the latest load is visible here, so if the app loads two URLs within one
                // round only the second is fetched.
                String url = shadowOf(web).getLastLoadedUrl();
                if (url != null && !url.equals(LOADED.get(web))) {
                    LOADED.put(web, url);
                    // The old page is dropped first, so a failed load leaves the view with no page
                    // and no text.
                    PAGES.remove(web);
                    if (url.startsWith("http")) {
                        // The prefix covers both http and https; URLs with other schemes are
                        // neither fetched nor parsed.
                        open(web, url, null);
                    } else if (url.startsWith(ASSETS)) {
                        // The asset path is the URL with the prefix cut off. The page is parsed
                        // with the URL as its base, so relative links resolve against it.
                        try (InputStream page = web.getContext().getAssets().open(url.substring(ASSETS.length()))) {
                            PAGES.put(web, Jsoup.parse(page, "UTF-8", url));
                        } catch (IOException e) {
                            System.out.println("  (the page " + url + " does not load: " + e + ")");
                        }
                    }
                }
            }
        }
    }

    /**
     * Collects web views depth first into the given list, which it also returns.
     */
    private static List<WebView> webViews(View view, List<WebView> found) {
        if (view instanceof WebView) {
            found.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                webViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** Requests the page (a form's POST when a body is given); a redirect goes to the web view's client. */
    private static void open(WebView web, String url, String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Redirects are not followed here, so each Location can be offered to the web view's
            // client first, as a real web view does.
            connection.setInstanceFollowRedirects(false);
            // Setting doOutput and writing a body makes HttpURLConnection send a POST; without a
            // form the request stays a GET.
            if (form != null) {
                connection.setDoOutput(true);
                connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            // Any 3xx with a Location header counts as a redirect. Only when the client declines
            // does loadUrl run, and browse fetches that URL on its next round.
            if (status / 100 == 3 && location != null) {
                System.out.println("  (the page goes to " + location + ")");
                WebViewClient client = shadowOf(web).getWebViewClient();
                if (client == null || !client.shouldOverrideUrlLoading(web, location)) {
                    web.loadUrl(location);
                }
                return;
            }
            // Error statuses of 400 and up still show their body, which is read from the error
            // stream.
            InputStream body = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            PAGES.put(web, Jsoup.parse(body, "UTF-8", url));
            WebViewClient client = shadowOf(web).getWebViewClient();
            if (client != null) {
                // onPageFinished is called only for pages fetched over HTTP, not for asset pages.
                client.onPageFinished(web, url);
            }
        } catch (Exception e) {
            System.out.println("  (the page " + url + " does not load: " + e + ")");
        }
    }

    private static List<String> webLines(Document page) {
        List<String> lines = new ArrayList<>();
        // Only headings, paragraphs, labels, buttons and visible inputs print, in document order.
        for (Element element : page.body().select("h1, h2, p, label, button, input:not([type=hidden])")) {
            if (element.tagName().equals("input")) {
                String value = element.val();
                // An input is named by its placeholder, or else by its name attribute. A filled
                // password prints as **** instead of its value.
                String name = element.hasAttr("placeholder") ? element.attr("placeholder") : element.attr("name");
                lines.add(value.isEmpty() ? "<" + name + ">" : (element.attr("type").equals("password") ? "****" : value) + " <" + name + ">");
            } else {
                lines.add(element.text());
            }
        }
        return lines;
    }

    private boolean typeOnPage(String field, String value) {
        // Every parsed page is searched, not only the top screen's, in HashMap order, and the
        // first input whose name or placeholder matches, ignoring case, is filled. The value lives
        // only in the parsed document until submitOnPage sends it.
        for (Map.Entry<View, Document> page : PAGES.entrySet()) {
            for (Element input : page.getValue().select("input:not([type=hidden])")) {
                if (input.attr("name").equalsIgnoreCase(field) || input.attr("placeholder").equalsIgnoreCase(field)) {
                    input.val(value);
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean submitOnPage(WebView web, String button) {
        // This is called only for a web view that find matched by a button, so its page is in
        // PAGES.
        Document page = PAGES.get(web);
        for (Element element : page.select("button, input[type=submit]")) {
            // A button matches by its text or its value, ignoring case, and the first match wins.
            if (element.text().equalsIgnoreCase(button) || element.val().equalsIgnoreCase(button)) {
                // The button must sit inside a form. formData gathers the form's named fields,
                // including values set by typeOnPage.
                FormElement form = (FormElement) element.closest("form");
                StringBuilder body = new StringBuilder();
                for (Connection.KeyVal pair : form.formData()) {
                    // Pairs are URL-encoded and joined with '&': fields user "a b" and pw "x&y"
                    // give user=a+b&pw=x%26y.
                    body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(pair.key(), StandardCharsets.UTF_8))
                            .append('=').append(URLEncoder.encode(pair.value(), StandardCharsets.UTF_8));
                }
                // An empty or absent action sends the form back to the page's own location.
                String action = form.absUrl("action").isEmpty() ? page.location() : form.absUrl("action");
                // Only method="post" sends a body; any other method, or none, appends the data to
                // the action as a query.
                if (form.attr("method").equalsIgnoreCase("post")) {
                    open(web, action, body.toString());
                } else {
                    open(web, action + "?" + body, null);
                }
                return true;
            }
        }
        return false;
    }
}
