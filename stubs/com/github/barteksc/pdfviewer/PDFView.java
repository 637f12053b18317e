// Stands in for the PDF view library's PDFView (com.github.barteksc.pdfviewer), which no registry
// here serves: only the members the app calls. fromAsset(name).spacing(px).load() opens the app's
// asset, checks that it is a PDF and counts its pages, and the view then shows the file's name and
// its page count as text; it renders no page. A missing or unreadable asset is logged and leaves
// the view empty, as the library does when no error listener is set.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends TextView {

    private int pageCount;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    public int getPageCount() {
        return pageCount;
    }

    /** What to open and how; load() opens it. */
    public class Configurator {
        private final String assetName;
        private int spacing;

        private Configurator(String assetName) {
            this.assetName = assetName;
        }

        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public void load() {
            // Here load() runs at once on the calling thread and only sets text. The library
            // decodes in the background and renders the pages. Pages are counted as "/Type /Page"
            // markers in the raw bytes, so "/Pages" is not counted.
            pageCount = 0;
            setText("");
            try (InputStream in = getContext().getAssets().open(assetName)) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
                    bytes.write(buffer, 0, n);
                }
                String pdf = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
                if (!pdf.startsWith("%PDF-")) {
                    throw new IOException(assetName + " is not a PDF file");
                }
                Matcher page = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])").matcher(pdf);
                int pages = 0;
                while (page.find()) {
                    pages++;
                }
                pageCount = pages;
                setPadding(0, spacing, 0, 0);
                setText(assetName + ": " + pages + (pages == 1 ? " page" : " pages"));
            } catch (IOException e) {
                Log.e("PDFView", "load pdf error", e);
            }
        }
    }
}
