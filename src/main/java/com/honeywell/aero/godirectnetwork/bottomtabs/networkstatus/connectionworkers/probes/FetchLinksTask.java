/*
 * Blocking helpers that fetch router configuration pages and link lists through ServerRequests and
 * parse them. fetchProfiles collects the edit links of the current profile, fetchLinkDetails loads
 * one of those links and reads its selected option, and fetchProfileLinks returns the parsed link
 * list. Each call posts an asynchronous request and waits on a one-count latch that the callback
 * releases. The callback fills a collection or entry created before the request, so on failure or
 * interrupt the caller gets an empty result rather than null.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.probes;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ManagedConnection;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.LinkEntry;
import com.honeywell.aero.godirectnetwork.api.BaseRequest;
import com.honeywell.aero.godirectnetwork.api.LinkListParser;
import com.honeywell.aero.godirectnetwork.api.ProfilesRequest;
import com.honeywell.aero.godirectnetwork.api.ServerRequests;
import com.honeywell.aero.godirectnetwork.api.core.ApiCallback;
import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.Endpoint;
import com.honeywell.aero.godirectnetwork.api.core.HttpMethod;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.api.core.ServerUrl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FetchLinksTask {

    /**
     * Builds a LinkEntry for one edit page. The link query parameter is stored first; the page is
     * then fetched and the value of the selected option under a profile-specific select element is
     * stored. For example, a PPPoE path containing edit_pppoe_isdn reads the selected option of
     * the select inside the third p element, because jsoup's eq index starts at zero.
     */
    public static LinkEntry fetchLinkDetails(String linkPath) {
        final LinkEntry entry = new LinkEntry();
        final CountDownLatch latch = new CountDownLatch(1);
        String linkParam = parseLinkParam(linkPath);
        entry.setLinkParam(linkParam);
        // The profile type is found by matching the link parameter against the managed
        // connections. A link with no match gives an empty profile and so an empty selector.
        final String selectOne = selectorFor(linkPath, findProfileName(linkParam));
        try {
            ServerRequests.getInstance().requestTokenCheck(new ProfilesRequest(linkPath), new ApiCallback() {
                @Override
                public void onResult(ApiResult result) {
                    if (result.status == ResultStatus.Succeed && result.data != null &&! TextUtils.isEmpty((String) result.data)) {
                        Element doc = Jsoup.parse((String) result.data, ServerUrl.GDR_HTTP.getBaseUrl());
                        String selector = selectOne + " > option[selected]";
                        // Only options carrying the selected attribute match. attr returns an
                        // empty string when nothing matches, so in that case the entry's selected
                        // value is empty.
                        Elements selectedLink = doc.select(selector);
                        entry.setSelected(selectedLink.attr("value"));
                    }
                    latch.countDown();
                }
            });
            latch.await();
        }
        catch (InterruptedException e) {
            Log.d("FetchLinksTask", Log.getStackTraceString(e));
        }
        finally {
            // This second countDown does nothing once the callback has counted down, because a
            // latch's count stops at zero.
            latch.countDown();
        }

        return entry;
    }

    /**
     * Maps a profile name and edit path to the CSS selector of the select element that holds the
     * chosen link. PPPoE and Arinc781 share one page layout and IPoE uses an id selector. Any
     * other combination yields an empty string.
     */
    private static String selectorFor(String linkPath, String profile) {
        String selectOne;
        if (profile.equals("PPPoE") || profile.equals("Arinc781")) {
            if (linkPath.contains("edit_pppoe_sbb") || linkPath.contains("edit_pppoe_mpds") || linkPath.contains("edit_arinc781"))
                selectOne = "p:eq(0) > select";
            else if (linkPath.contains("edit_pppoe_isdn"))
                selectOne = "p:eq(2) > select";
            else
                selectOne = "";
        }
        else if (profile.equals("IPoE"))
            selectOne = linkPath.contains("edit_ipoe") ? "#sys_id" : "";
        else
            selectOne = "";
        return selectOne;
    }

    /**
     * Requests the links endpoint and copies the entries when the result is a LinkListParser. A
     * non-success status, another result type, or a null or empty list all leave the returned list
     * empty.
     */
    public static List<LinkEntry> fetchProfileLinks() {
        List<LinkEntry> links = new ArrayList<>();
        final CountDownLatch latch = new CountDownLatch(1);
        try {
            ServerRequests.getInstance().requestStatusResponse(new BaseRequest(Endpoint.GDR_LINKS, HttpMethod.GET), new ApiCallback() {
                @Override
                public void onResult(ApiResult result) {
                    if (result.status == ResultStatus.Succeed) {
                        if (result instanceof LinkListParser) {
                            List<LinkEntry> newLinks = ((LinkListParser) result).getLinks();
                            if (newLinks != null && newLinks.size() > 0) {
                                links.addAll(newLinks);
                            }
                        }
                    }
                    latch.countDown();
                }
            });
            latch.await();
        }
        catch (InterruptedException e) {
            Log.d("FetchLinksTask", Log.getStackTraceString(e));
        }
        finally {
            latch.countDown();
        }

        return links;
    }

    /**
     * Prefixes the relative path with the server base so Uri can parse its query. For example, a
     * path edit_ipoe?profile=A&link=3 yields 3, and a path without a link parameter yields null.
     */
    private static String parseLinkParam(String linkPath) {
        Uri uri = Uri.parse(ServerUrl.GDR_HTTP + "/" + linkPath);
        return uri.getQueryParameter("link");
    }

    /**
     * Scrapes the profiles page for anchors under the config icon group whose href contains edit_.
     * The hrefs are returned as written, in page order.
     */
    public static List<String> fetchProfiles() {
        List<String> links = new ArrayList<>();
        final CountDownLatch latch = new CountDownLatch(1);
        try {
            ServerRequests.getInstance().requestEmptyCheckedStatus(new BaseRequest(Endpoint.GDR_PROFILES, HttpMethod.GET), new ApiCallback() {
                @Override
                public void onResult(ApiResult result) {
                    if (result.status == ResultStatus.Succeed) {
                        if (result.data != null &&! TextUtils.isEmpty((String) result.data)) {
                            Document doc = Jsoup.parse((String) result.data, ServerUrl.GDR_HTTP.getBaseUrl());
                            Elements linkArray = doc.select(".config-icon-group > a[href*=edit_]");
                            for (int i = 0; i < linkArray.size(); i++) {
                                Element link = linkArray.get(i);
                                String href = link.attr("href");
                                // With current name X, only hrefs containing ?profile=X&link=
                                // pass. The profile must therefore be the first query parameter
                                // and link must follow it directly.
                                if (href.contains("?profile=" + ConnectionManager.getCurrentName() + "&link="))
                                    links.add(href);
                            }
                        }
                    }
                    latch.countDown();
                }
            });
            latch.await();
        }
        catch (InterruptedException e) {
            Log.d("FetchLinksTask", Log.getStackTraceString(e));
        }
        finally {
            latch.countDown();
        }

        return links;
    }

    /**
     * The scan keeps the last match, so if several connections share an id the later one's name
     * wins. No match returns an empty string.
     */
    private static String findProfileName(String linkParam) {
        String profile = "";
        for (ManagedConnection prof : ConnectionManager.getConnections()) {
            if (prof.getId().equals(linkParam))
                profile = prof.getName();
        }

        return profile;
    }
}
