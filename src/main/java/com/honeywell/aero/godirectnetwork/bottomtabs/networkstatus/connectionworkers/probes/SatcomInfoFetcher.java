/*
 * Scrapes satcom supervision pages and signs in through blocking calls to ServerRequests. Each
 * call waits on a latch until its callback has run. listLruEntries collects edit links with an lru
 * parameter from the supervision page. fetchIpAddresses loads pages for a list of URLs and maps
 * each profile name to a dotted address assembled from input fields. authenticate reports whether
 * the auth request succeeded. All three methods replace the shared pending latch, so one call must
 * finish before another starts on the same instance.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.probes;

import android.text.TextUtils;
import android.util.Log;

import com.honeywell.aero.godirectnetwork.api.core.ApiCallback;
import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.Endpoint;
import com.honeywell.aero.godirectnetwork.api.core.HttpMethod;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.api.core.ServerUrl;
import com.honeywell.aero.godirectnetwork.api.AuthRequest;
import com.honeywell.aero.godirectnetwork.api.BaseRequest;
import com.honeywell.aero.godirectnetwork.api.LruSupervisionRequest;
import com.honeywell.aero.godirectnetwork.api.ServerRequests;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SatcomInfoFetcher {
    /**
     * Replaced at the start of every public method; each callback counts down the latch that was
     * current when its method started.
     */
    private CountDownLatch pending;

    public Map<String, String> fetchIpAddresses(final List<String> urls) {
        Map<String, String> serviceFilterIds = new HashMap<>();
        // One count per URL, so the wait ends only after every request has answered. An empty list
        // gives a zero count, and the method returns an empty map at once.
        pending = new CountDownLatch(urls.size());

        for (final String url : urls) {
            ServerRequests.getInstance().requestNonEmptyCheck(
                    new LruSupervisionRequest(url),
                    new ApiCallback() {
                        @Override
                        public void onResult(ApiResult response) {
                            if (response.status == ResultStatus.Succeed &&
                                    response.data != null && !TextUtils.isEmpty((String) response.data)) {
                                Document routerPage = Jsoup.parse((String) response.data, ServerUrl.GDR_HTTP.getBaseUrl());

                                // The profile name is the value of the input in the first p of the
                                // groupbox; it is "" when no such input exists.
                                String profileName = routerPage.select("div[class=groupbox-cont] > p:eq(0) > input").attr("value");
                                ArrayList<Element> ipBlock = routerPage.select("div[class=groupbox-cont] > p:eq(2) > input[value]");
                                StringBuilder ip = new StringBuilder("");
                                for (int i = 0; i < ipBlock.size(); i++) {
                                    ip.append(ipBlock.get(i).attr("value"));
                                    if (i < ipBlock.size() - 1) {
                                        ip.append(".");
                                    }
                                }

                                // A profile name seen on two pages keeps only the address from
                                // whichever answer arrived last.
                                serviceFilterIds.put(profileName, ip.toString());
                            }

                            // The latch is counted down for failed or empty answers too, so one
                            // bad URL cannot block the wait.
                            pending.countDown();
                        }
                    }
            );
        }

        try {
            pending.await();
        } catch (InterruptedException e) {
            Log.d("SatcomIPFetchTask", Log.getStackTraceString(e));
        }

        return serviceFilterIds;
    }

    public boolean authenticate() {
        final boolean[] result = {false};
        pending = new CountDownLatch(1);

        ServerRequests.getInstance().requestWithRedirect(new AuthRequest(),
                new ApiCallback() {
                    @Override
                    public void onResult(ApiResult response) {
                        // Success is judged only by the status; the response body is not read.
                        result[0] = response.status == ResultStatus.Succeed;
                        pending.countDown();
                    }
                });

        try {
            pending.await();
        } catch (InterruptedException e) {
            Log.d("SatcomIPFetchTask", Log.getStackTraceString(e));
        }

        return result[0];
    }

    public List<String> listLruEntries() {
        List<String> list = new ArrayList<>();
        pending = new CountDownLatch(1);

        ServerRequests.getInstance().requestNonEmptyStatus(
                new BaseRequest(Endpoint.GDR_LRU_SUPERVISION, HttpMethod.GET),
                new ApiCallback() {
                    @Override
                    public void onResult(ApiResult response) {
                        if (response.status == ResultStatus.Succeed &&
                                response.data != null && !TextUtils.isEmpty((String) response.data)) {
                            Document routerPage = Jsoup.parse((String) response.data,
                                    ServerUrl.GDR_HTTP.getBaseUrl());
                            Elements as = routerPage.select(".config-icon-group > a[href]");
                            for (int i = 0; i < as.size(); i++) {
                                Element a = as.get(i);
                                // toString gives the anchor's whole HTML, so "edit_" and "lru="
                                // may match in any attribute or in the link text, not only in the
                                // href.
                                if (a.hasAttr("href") && a.toString().contains("edit_") && a.toString().contains("lru=")) {
                                    list.add(a.attr("href"));
                                }
                            }
                            Log.i("HTML----", as.toString());
                        }

                        pending.countDown();
                    }
                });

        try {
            pending.await();
        } catch (InterruptedException e) {
            Log.d("SatcomIPFetchTask", Log.getStackTraceString(e));
        }

        // Empty when the request fails, the page is empty or no anchor matches.
        return list;
    }
}
