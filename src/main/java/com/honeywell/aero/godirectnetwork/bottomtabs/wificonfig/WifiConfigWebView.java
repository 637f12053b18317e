/*
 * Shows a router's Wi-Fi editing page in a WebView for the connection passed in the launching
 * intent, and builds the start URL from the current profile name and that connection's id. The
 * WebView client lets only a few page types load and sends any other navigation back to the start
 * URL. On each finished page it hides header, footer and navigation elements with injected
 * scripts. It shows a progress dialog while pages load, records analytics events for edits and
 * form posts, and closes the screen after a dialog if the main page fails to load.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.wificonfig;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.api.core.Endpoint;
import com.honeywell.aero.godirectnetwork.api.core.ServerUrl;
import com.honeywell.aero.godirectnetwork.bottomtabs.BaseNetworkActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ManagedConnection;
import com.honeywell.aero.godirectnetwork.util.MessageDialog;
import com.honeywell.aero.godirectnetwork.util.MyApplication;

/**
 * The two network callbacks from the base activity are left empty, so Wi-Fi or network id changes
 * do not affect this screen.
 */
public class WifiConfigWebView extends BaseNetworkActivity {

    /**
     * Assigned only when the "link_info" extra is present and stays null otherwise.
     */
    private WebView webView;

    @Override
    protected void onWifiStateChanged(boolean speedTestOn) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        trackScreen("Add/Change Wifi");
        setContentView(R.layout.activity_wifi_config_web_view);

        String profile = ConnectionManager.getCurrentName();
        // The serialized connection is this screen's only input; without it the layout is shown
        // but no page is loaded and the action bar is left as is.
        ManagedConnection connection = (ManagedConnection) getIntent().getSerializableExtra("link_info");
        if(connection!=null){
            String link = connection.getId();
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Add/Change Wifi");
            webView = findViewById(R.id.wv_wifi_config);
            // Profile and id are appended without encoding; for profile "A" and id "7" the query
            // becomes "?profile=A&link=7".
            String mainUrl = ServerUrl.GDR_HTTP.getFullUrl(Endpoint.GDR_EDIT_WIFI) + "?profile="+profile+"&link="+link;

            // Needed because onPageFinished restyles each page by loading javascript: URLs.
            webView.getSettings().setJavaScriptEnabled(true);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    hideProgress();
                    // Fires on every completed load of the edit page, reloads included, so one
                    // visit can log several edit events.
                    if (url.contains("edit_wifi.cgi?profile=")) {
                        //Wifi edit event
                        trackEvent("Wifi - Edit", "Add/Change Wifi");
                    }

                    // Each call runs a separate script in the loaded page and hides the first
                    // element with the given class; if a page lacks that element only that script
                    // fails and the rest still run.
                    webView.loadUrl("javascript:(function() { " +
                            "document.getElementsByClassName('header-container-mobile')[0].style.display=\"none\"; })()");

                    webView.loadUrl("javascript:(function() { " +
                            "document.getElementsByClassName('footer-container')[0].style.display=\"none\"; })()");

                    webView.loadUrl("javascript:(function() { " +
                            "document.getElementsByClassName('header-container-mobile')[0].style.display=\"none\"; })()");

                    // Index 2 targets the third element with this class.
                    webView.loadUrl("javascript:(function() { " +
                            "document.getElementsByClassName('navSecondary')[2].style.display=\"none\"; })()");

                    webView.loadUrl("javascript:(function() { " +
                            "document.getElementsByClassName('header-container')[0].style.display=\"none\"; })()");

                    // The first button in the button container is hidden on every page except the
                    // WLAN network editor.
                    if (!url.contains("edit_wlan_network.cgi?link=")) {

                        webView.loadUrl("javascript:(function() { " +
                                "document.getElementsByClassName('button-cont')[0].getElementsByTagName('BUTTON')[0].style.display=\"none\"; })()");
                    }

                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // The dialog opened here is closed in onPageFinished or, for a main-frame
                    // failure, in onReceivedError.
                    showProgressDialog();
                    // Only the edit page, the auth page and the WLAN editor may load; a link to
                    // any other page, such as a status page, is answered by loading the start URL
                    // again.
                    if (url.contains("edit_wifi.cgi?profile=") || url.contains("auth.php") || url.contains("edit_wlan_network.cgi?link=")) {
                        super.onPageStarted(view, url, favicon);
                    } else {
                        webView.loadUrl(mainUrl);
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                    super.onReceivedError(view, request, error);
                    // Failed subresources such as images or scripts are ignored, and only a failed
                    // main page ends the screen.
                    if (!request.isForMainFrame()) {
                        return;
                    }
                    view.setVisibility(View.GONE);
                    MessageDialog messageDialog = new MessageDialog(WifiConfigWebView.this);
                    messageDialog.setTitleText("");
                    messageDialog.setMessage("Router is not reachable");
                    messageDialog.setOkButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    // The dialog cannot be dismissed, so its OK button is the only way forward and
                    // it closes the activity.
                    messageDialog.setCancelable(false);
                    messageDialog.show();
                    hideProgress();
                }

                @Override
                public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {

                    // The dialog is built on the activity held by the application object rather
                    // than on this activity.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(MyApplication.getInstance().getCurrentActivity());
                    AlertDialog alertDialog = builder.create();
                    int code = error.getPrimaryError();

                    final String errorMessage;
                    // Only the primary error is used, and any code not listed gets the generic
                    // text.
                    switch (code) {
                        case SslError.SSL_NOTYETVALID:
                            errorMessage = "The certificate is not yet valid.";
                            break;

                        case SslError.SSL_EXPIRED:
                            errorMessage = "The certificate has expired.";
                            break;

                        case SslError.SSL_IDMISMATCH:
                            errorMessage = "The certificate Hostname mismatch.";
                            break;

                        case SslError.SSL_UNTRUSTED:
                            errorMessage = "The certificate authority is not trusted.";
                            break;

                        default:
                            errorMessage = "SSL Certificate error.";
                            break;
                    }
                    // For an expired certificate the text reads "The certificate has expired. The
                    // router page is not opened."
                    final String finalMessage = errorMessage + " The router page is not opened.";

                    alertDialog.setTitle("SSL Certificate Error");
                    alertDialog.setMessage(finalMessage);
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Both buttons cancel the handler, so the page never loads after a
                            // certificate error and the dialog only explains why.
                            handler.cancel();
                        }
                    });
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handler.cancel();
                        }
                    });
                    alertDialog.show();

                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    // Called for every request, subresources included, so any POST counts as an
                    // add event.
                    if (request.getMethod().equals("POST")) {
                        //Wifi_add event
                        trackEvent("Wifi - Add", "Add/Change Wifi");
                    }

                    // Returning the default response lets the WebView load the request normally.
                    return super.shouldInterceptRequest(view, request);
                }

            });
            // Starts the first load, and every later navigation goes through the page filter in
            // onPageStarted.
            webView.loadUrl(mainUrl);
        }

    }

    @Override
    protected void onNetworkIdChanged() {

    }
}
