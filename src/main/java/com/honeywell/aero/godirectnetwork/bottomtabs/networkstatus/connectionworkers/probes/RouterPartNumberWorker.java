/*
 * Works out a router's product model, and sometimes its board number and host, by scraping HTML
 * pages. Each scrape is a blocking HTTP request, parsed with Jsoup. detectPartNumber first probes
 * two fixed host names for a LuCI footer. If neither answers, it falls back to the given ip: a
 * WAN-profile page whose link leads to a board-number page, then a LuCI footer, and finally a
 * status page. The three public fields are the only output and are reset at the start of each
 * call.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.probes;

import android.text.TextUtils;
import android.util.Log;

import com.honeywell.aero.godirectnetwork.api.core.ApiCallback;
import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.api.core.ServerUrl;
import com.honeywell.aero.godirectnetwork.api.connection.ConnectionChecker;
import com.honeywell.aero.godirectnetwork.api.connection.GdrHttpRequest;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.RouterModel;

import java.util.concurrent.CountDownLatch;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class RouterPartNumberWorker {
    /**
     * Set only by the WAN-profile branch, after normalising the number; null otherwise.
     */
    public String boardNumber;
    public String productModel;
    /**
     * Set only when one of the two fixed host names answers with a non-empty footer.
     */
    public String routerHost;

    /**
     * Returns the text of every element matching css (of a link, its target), or "" on any failure
     * or when nothing matches.
     */
    private String selectText(String host, String path, final String css) {
        // A one-element array so the callback can append to it; it stays "" when the request
        // fails, the body is empty or no element matches.
        final String[] tempString = {""};
        CountDownLatch localLatch = new CountDownLatch(1);
        GdrHttpRequest request = new GdrHttpRequest(host, path);
        ConnectionChecker.getInstance().requestInfo(request, new ApiCallback() {
            @Override
            public void onResult(ApiResult response) {
                if (response.status == ResultStatus.Succeed &&
                        response.data != null && !TextUtils.isEmpty((String) response.data)) {
                    Document routerPage = Jsoup.parse((String) response.data,
                            ServerUrl.GDR_HTTP.getBaseUrl());
                    Elements elements = routerPage.select(css);
                    for (int i = 0; i < elements.size(); i++) {
                        Element e = elements.get(i);
                        // Texts are concatenated with no separator: two links "/a" and "/b" give
                        // "/a/b", so callers must expect at most one useful match.
                        tempString[0] += e.hasAttr("href") ? e.attr("href") : e.text();
                    }
                }

                localLatch.countDown();
            }
        });

        try {
            // Blocks until the callback counts down; if the wait is interrupted, whatever has been
            // collected so far, usually "", is returned.
            localLatch.await();
        } catch (InterruptedException e) {
            Log.d("RouterPartNumberWorker", Log.getStackTraceString(e));
        }
        return tempString[0];
    }

    private boolean probeRouterHost(String host) {
        final String[] tempString = {""};
        CountDownLatch localLatch = new CountDownLatch(1);
        // Same blocking pattern as selectText, but against a named host and always the LuCI page
        // footer.
        GdrHttpRequest request = new GdrHttpRequest(host, "/cgi-bin/luci", true);
        ConnectionChecker.getInstance().requestInfo(request, new ApiCallback() {
            @Override
            public void onResult(ApiResult response) {
                if (response.status == ResultStatus.Succeed &&
                        response.data != null && !TextUtils.isEmpty((String) response.data)) {
                    Document routerPage = Jsoup.parse((String) response.data,
                            ServerUrl.GDR_HTTP.getBaseUrl());
                    Elements elements = routerPage.select("footer");
                    for (int i = 0; i < elements.size(); i++) {
                        Element e = elements.get(i);
                        // Footer texts of several matching elements run together with no
                        // separator.
                        tempString[0] += e.text();
                    }
                }

                localLatch.countDown();
            }
        });

        try {
            localLatch.await();
        } catch (InterruptedException e) {
            Log.d("RouterPartNumberWorker", Log.getStackTraceString(e));
        }

        boolean result = false;
        // "".split(" ") yields [""], so the length test alone never fails; the isEmpty check is
        // what rejects a missing footer. A footer of "ABC-123 rev2" gives the part number
        // "ABC-123".
        String[] split = tempString[0].split(" ");
        // only a non-empty footer counts as a found router
        if (split.length > 0 && !TextUtils.isEmpty(split[0])) {
            productModel = RouterModel.fromPartNumber("", split[0]).label;
            routerHost = host;
            result = true;
        }
        return result;
    }

    public void detectPartNumber(String ip) {
        // Resetting first means a failed detection leaves all three fields null rather than
        // holding values from an earlier call.
        boardNumber = null;
        routerHost = null;
        productModel = null;

        // The named hosts take priority; the ip argument is used only when both of them fail.
        boolean ok = probeRouterHost("router.example");
        if (!ok) {
            ok = probeRouterHost("router-lan.example");
        }

        if (!ok) {
            // find board number page, and go to it
            String webif = selectText(ip, "/cgi-bin/webif-guest/wanprofile-select.sh", "a[href]");
            String gdrAuth = "";

            if (!TextUtils.isEmpty(webif)) {
                // The link found on the first page is the next path.
                String wanProfile = selectText(ip, webif, "tr > td");
                // The td texts are joined with no separator, so a "Board" token is found only
                // where the page itself puts spaces around it.
                String[] split = wanProfile.split(" ");
                for (String s : split) {
                    if (s.contains("Board")) {
                        // For example, "Board1233-A-2000-05" becomes "1233-A-2000-05", and any
                        // number containing "1233-A-2000-" is then normalised to "1233-A-2000-XX".
                        // If no token contains "Board", boardNumber and productModel stay null.
                        boardNumber = s.replaceAll("Board", "");
                        boardNumber = boardNumber.contains("1233-A-2000-")? "1233-A-2000-XX" : boardNumber;
                        productModel = RouterModel.fromPartNumber(boardNumber, "").label;
                        break;
                    }
                }
            } else {
                gdrAuth = selectText(ip, "/cgi-bin/luci", "footer");
                String[] split = gdrAuth.split(" ");
                // split always has at least one element, so when the footer is empty, productModel
                // is looked up with two empty strings; the status-page step below then replaces
                // it.
                if (split.length > 0) {
                    productModel = RouterModel.fromPartNumber("", split[0]).label;
                }
            }

            // webif is empty only when the else branch ran, so in practice this tests whether the
            // LuCI footer was empty too.
            if(TextUtils.isEmpty(webif) && TextUtils.isEmpty(gdrAuth)) {
                //wanprofile and gdr-auth is not set, cant get board number and partnumber, so go to status page
                String partNumber = selectText(ip, "/status", "#partNumber");
                productModel = RouterModel.fromPartNumber("", partNumber).label;
            }
        }
    }
}
