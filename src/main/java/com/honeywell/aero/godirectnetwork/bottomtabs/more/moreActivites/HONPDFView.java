/*
 * Displays a PDF bundled in the app's assets; the screen title and the asset name both come in as
 * intent extras. It records the screen for tracking, registers as the current activity while
 * resumed, ignores Wi-Fi changes and closes on a network id change.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites;

import android.os.Bundle;

import com.github.barteksc.pdfviewer.PDFView;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.BaseNetworkActivity;

public class HONPDFView extends BaseNetworkActivity {

    private PDFView pdfView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hon_pdf_view);
        // Both extras are read without defaults, so a missing extra arrives as null.
        String screenName = getIntent().getStringExtra("com.honeywell.aero.godirectnetwork.pdf_screen_name");

        String pdfFileName = getIntent().getStringExtra("com.honeywell.aero.godirectnetwork.pdf_file_name");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(screenName);
        trackScreen(screenName);
        pdfView = (PDFView)findViewById(R.id.pdfview);
        // The name is a path inside the assets folder; nothing renders until load() is called.
        PDFView.Configurator configurator = pdfView.fromAsset(pdfFileName);
        // Puts 100 units of spacing between pages.
        configurator.spacing(100);
        configurator.load();
    }

    @Override
    protected void onDestroy() {
        clearCurrentActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        clearCurrentActivity(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCurrentActivity(this);
    }

    @Override
    public void onNetworkIdChanged() {
        // Any call to onNetworkIdChanged closes this screen.
        finish();
    }

    @Override
    public void onWifiStateChanged(boolean isUpdate) {
        //do nothing
    }
}
