/*
 * Logs one message for the boarded tail and follows it through the status log screens under
 * Robolectric. The list screen shows the message, and tapping its row opens the HTML viewer with
 * the tail in the intent. Selecting the row and sharing builds a send-multiple e-mail wrapped in a
 * chooser. The attached URI's last segment is then read back from the app's files directory to
 * check that the file holds the message.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.statuslogs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.LoopbackAircraft;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.statuslogs.d.AppLogRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * Status logs of the current aircraft from the applog table: the list, the HTML view, and the
 * e-mail with the log file attached through the FileProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusLogsTest {

    @Test
    public void logIsListedShownAsHtmlAndEmailedWithItsFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LoopbackAircraft.boardAsCrew("N123GD");
        AppLogRepository.getInstance().logMessage("Router reset by crew");
        StatusLogsActivity screen = Robolectric.buildActivity(StatusLogsActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.statuslogs_recyclerView);
        // The list fills asynchronously, so its child count is polled within a bounded wait; two
        // children are expected, and the row under test is the one at index 1.
        assertTrue("no log listed", LoopbackAircraft.waitFor(() -> list.getChildCount() == 2, 10));
        View row = list.getChildAt(1);

        row.performClick();
        // getNextStartedActivity takes the viewer intent off the shadow's queue, so the later peek
        // after sharing sees only the share intent.
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals("N123GD", view.getStringExtra("com.honeywell.aero.godirectnetwork.applogtailname"));
        StatusLogsViewActivity logView = Robolectric.buildActivity(StatusLogsViewActivity.class, view).setup().get();
        WebView web = logView.findViewById(R.id.webviewstatuslogs);
        assertTrue(LoopbackAircraft.waitFor(() -> shadowOf(web).getLastLoadData() != null, 10));
        // The WebView's recorded load data is Base64, so it is decoded before searching for the
        // message inside a cell spanning 16 columns.
        String html = new String(Base64.decode(shadowOf(web).getLastLoadData().data, Base64.DEFAULT));
        assertTrue(html, html.contains("<td  colspan=\"16\">Router reset by crew</tr>"));

        // Select mode is switched on before the row's checkbox is ticked; with one row checked,
        // exactly one attachment is expected.
        screen.findViewById(R.id.btnSelect_status_logs).performClick();
        ((CheckBox) row.findViewById(R.id.checkBox)).setChecked(true);
        screen.findViewById(R.id.imageShare).performClick();
        assertTrue("no e-mail", LoopbackAircraft.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null, 10));
        // The started activity is a chooser, and the e-mail intent itself is carried in its
        // EXTRA_INTENT.
        Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertArrayEquals(new String[]{context.getString(R.string.email_value)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Status logs: N123GD", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        List<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, files.size());
        assertEquals("com.honeywell.aero.godirectnetwork.fileProvider", files.get(0).getAuthority());
        String name = files.get(0).getLastPathSegment();
        // The name is the tail, six digits, four digits and NSTAT, for example
        // N123GD_123456_1234_NSTAT.txt; the body text must end with that same name.
        assertTrue(name, name.matches("N123GD_\\d{6}_\\d{4}_NSTAT\\.txt"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(name));
        // The attachment is read back from files/logs under the URI's last path segment, so the
        // test relies on the file being written there under that name.
        String text = new String(Files.readAllBytes(new File(context.getFilesDir(), "logs/" + name).toPath()));
        assertTrue(text, text.contains("Router reset by crew"));
    }
}
