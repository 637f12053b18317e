/*
 * Opens the PDF guide screen once for each asset name, passing the screen title and file name as
 * intent extras. For each one it checks the title shown in the action bar and how many pages the
 * PDF view loaded.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.github.barteksc.pdfviewer.PDFView;
import com.honeywell.aero.godirectnetwork.LoopbackAircraft;
import com.honeywell.aero.godirectnetwork.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The guides open their PDF asset; a name that is no asset leaves the view empty. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

    @Test
    public void guideOpensItsPdfAndAMissingOneStaysEmpty() throws Exception {
        LoopbackAircraft.boardAsCrew("N123GD");
        for (String file : new String[]{"jet_connex_tipstricks.pdf", "user_guide_crew.pdf", "user_guide_dom.pdf", "missing.pdf"}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), HONPDFView.class)
                    .putExtra("com.honeywell.aero.godirectnetwork.pdf_screen_name", "User Guide")
                    .putExtra("com.honeywell.aero.godirectnetwork.pdf_file_name", file);
            // setup() takes the activity through create, start and resume, and the page count is
            // read right after it with no wait.
            HONPDFView guide = Robolectric.buildActivity(HONPDFView.class, intent).setup().get();
            assertEquals("User Guide", guide.getSupportActionBar().getTitle().toString());
            PDFView pdf = guide.findViewById(R.id.pdfview);
            // Each guide asset is expected to load as exactly one page and the missing name as
            // zero; the file name is the assertion message, so a failure names the guide.
            assertEquals(file, file.equals("missing.pdf") ? 0 : 1, pdf.getPageCount());
        }
    }
}
