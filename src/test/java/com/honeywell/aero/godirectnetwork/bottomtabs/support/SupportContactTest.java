/*
 * One test opens both support pages through FragmentLaunchActivity, follows each page's single
 * link to ContactInformationActivity, then presses the contact screen's three buttons and checks
 * the intents they start. A table of pages drives the loop, and the intent from its last pass
 * builds the contact screen.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.honeywell.aero.godirectnetwork.LoopbackAircraft;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.FragmentLaunchActivity;
import com.honeywell.aero.godirectnetwork.settings.contactinfo.ContactInformationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The "noqos" and "nomedia" pages as the status tab and the More tab open them, their Customer
 * Support link, and the contact screen's buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportContactTest {

    @Test
    public void supportPagesReachTheContactScreenWhoseButtonsCallAndWrite() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LoopbackAircraft.boardAsCrew("N123GD");
        // Each row holds the fragment_string extra, the expected action-bar title, and the
        // expected text of textView12; most values come from string resources, so the test follows
        // wording changes.
        String[][] pages = {{"noqos", "Network", context.getString(R.string.ids_error)},
                {"nomedia", context.getString(R.string.media_title), context.getString(R.string.qos_error)}};
        // Overwritten on every pass, so only the nomedia page's intent builds the contact screen;
        // the loop checks that both pages target the same activity.
        Intent contact = null;
        for (String[] page : pages) {
            Intent intent = new Intent(context, FragmentLaunchActivity.class).putExtra("fragment_string", page[0]);
            FragmentLaunchActivity screen = Robolectric.buildActivity(FragmentLaunchActivity.class, intent).setup().get();
            assertEquals(page[1], screen.getSupportActionBar().getTitle().toString());
            TextView text = screen.findViewById(R.id.textView12);
            assertEquals(page[2], text.getText().toString());
            // Exactly one ClickableSpan must exist. Calling its onClick directly runs the link
            // without any touch events.
            ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
            assertEquals(1, links.length);
            links[0].onClick(text);
            contact = shadowOf(screen).getNextStartedActivity();
            assertEquals(ContactInformationActivity.class.getName(), contact.getComponent().getClassName());
        }

        ContactInformationActivity screen = Robolectric.buildActivity(ContactInformationActivity.class, contact).setup().get();
        // One shadow is kept so that each getNextStartedActivity pops the intent the latest button
        // started.
        ShadowActivity started = shadowOf(screen);
        screen.findViewById(R.id.btn_contactinfo_CustomerSupport).performClick();
        Intent dial = started.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Compared through the data URI's scheme-specific part, so only the number after the
        // scheme must match the resource.
        assertEquals(context.getString(R.string.customer_support_value), dial.getData().getSchemeSpecificPart());
        screen.findViewById(R.id.btn_contactinfo_TollFreeNum).performClick();
        assertEquals(context.getString(R.string.toll_free_number), started.getNextStartedActivity().getData().getSchemeSpecificPart());
        screen.findViewById(R.id.btn_contactinfo_EmailId).performClick();
        // The main looper is idled before reading the mail intent, so work posted by the e-mail
        // click has run.
        shadowOf(Looper.getMainLooper()).idle();
        Intent mail = started.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{context.getString(R.string.email_value)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject ends with " for N123GD", the tail boarded at the start of the test.
        assertEquals(context.getString(R.string.contactinfo_subject) + " for N123GD", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
