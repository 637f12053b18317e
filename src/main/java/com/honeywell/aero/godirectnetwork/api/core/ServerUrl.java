/*
 * Names the base URLs for the on-board router and the cloud servers, and picks the active cloud
 * URL from a saved flag. Some bases can be replaced by saved preferences before getFullUrl adds an
 * Endpoint path.
 */
package com.honeywell.aero.godirectnetwork.api.core;

import com.honeywell.aero.godirectnetwork.util.PreferencesUtil;

public enum ServerUrl {

    GDR_HTTP("http://avioip"),
    GDR_HTTPS("https://avioip"),
    NON_GDR_HTTP("http://"),
    NON_GDR_HTTPS("https://"),
    CWA_URL_PROD("https://cwa.company.example"),
    CWA_URL_QA("https://qcwa.company.example"),
    DOM_PROD("https://portal.company.example/GoDirect/Connected-Cabin"),
    DOM_NEW_PROD("https://portal-new.company.example/GoDirect/Connected-Cabin"),
    DOM_QA("https://qportal.company.example/GoDirect/Connected-Cabin"),
    DOM_NEW_QA("https://qportal-new.company.example/GoDirect/Connected-Cabin");


    private final String url;

    ServerUrl(String url) {
        this.url = url;
    }

    public static ServerUrl getNewProd() {
        return DOM_NEW_PROD;
    }

    public static ServerUrl getProd() {
        return DOM_PROD;
    }

    public static ServerUrl getActive() {
        // The flag defaults to true, so DOM_PROD is used until the setting is saved as false.
        final boolean oldUrlFlag = PreferencesUtil.getAppBoolean("com.honeywell.aero.godirectnetworkdom_old_url", true);
        if (oldUrlFlag) {
            return getProd();
        } else {
            return getNewProd();
        }
    }

    public String getBaseUrl() {
        if (this == GDR_HTTP || this == GDR_HTTPS) {
            // Both GDR constants read one key, so a saved value replaces the base for both schemes
            // alike.
            return PreferencesUtil.getAppString("com.honeywell.aero.godirectnetwork.gdr.url_base", url);
        }
        // This covers all four DOM constants, which share one override key.
        if (name().startsWith("DOM")) {
            // The cloud API's servers; a setting points them at another address.
            return PreferencesUtil.getAppString("com.honeywell.aero.godirectnetwork.cloud.url_base", url);
        }
        return url;
    }

    public String getFullUrl(Endpoint endpoint) {
        return getBaseUrl() + endpoint.getPath();
    }

}
