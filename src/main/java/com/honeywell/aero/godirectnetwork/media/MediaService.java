/*
 * Wraps the server calls for the media feature and reports results through the small callback
 * interfaces. connect fetches the link catalogue, stores it in MediaRegistry and then chains into
 * refreshStatus. refreshStatus reads the live slot status, updates matching links, replaces the
 * registry's streaming list and hands back the full link map. startLink, stopLink and
 * reportConnection each send one request; start and stop signal a refresh only when the server
 * message reads Refresh. Each handler ignores a null result, so no callback fires in that case.
 */
package com.honeywell.aero.godirectnetwork.media;

import com.honeywell.aero.godirectnetwork.api.MediaLinksRequest;
import com.honeywell.aero.godirectnetwork.api.MediaListParser;
import com.honeywell.aero.godirectnetwork.api.ParamsRequest;
import com.honeywell.aero.godirectnetwork.api.StringValueRequest;
import com.honeywell.aero.godirectnetwork.api.MediaLinksStatusRequest;
import com.honeywell.aero.godirectnetwork.api.MediaListRequest;
import com.honeywell.aero.godirectnetwork.api.ServerRequests;
import com.honeywell.aero.godirectnetwork.api.core.ApiCallback;
import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.Endpoint;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.api.core.ServerUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class MediaService {

    /**
     * Sends the fixed service parameter; success needs a MediaListRequest result, whose media list
     * is passed to onItemsLoaded.
     */
    void fetchServiceInfo(ItemsCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("service", "srs");
        MediaLinksStatusRequest request = new MediaLinksStatusRequest(ServerUrl.GDR_HTTP, map);
        ServerRequests.getInstance().requestAuthFlag(request, new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                MediaListRequest params;
                if (result != null && result.status == ResultStatus.Succeed &&
                        result instanceof MediaListRequest) {
                    params = (MediaListRequest) result;
                    // The success path calls the callback without a null check, so callers must
                    // supply one.
                    callback.onItemsLoaded(params.getMediaList());
                } else if (callback != null && result != null) {
                    callback.onError(result.message);
                }
            }
        });
    }

    void connect(LinksCallback callback) {
        ServerRequests.getInstance().requestVersionResponse(new MediaLinksRequest(), new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                MediaListParser params;
                if (result != null && result.status == ResultStatus.Succeed &&
                        result instanceof MediaListParser) {
                    params = (MediaListParser) result;
                    // The registry must hold the new links before refreshStatus runs, because
                    // status entries are matched against this map by id.
                    MediaRegistry.setMediaLinks(params.getMediaById());
                    MediaRegistry.setCategories(params.getCategories());
                    MediaRegistry.setResolutions(params.getResolutions());
                    MediaRegistry.setRegions(params.getRegions());

                    // Because of this chaining, callers get onLinksLoaded only after the status
                    // pass, not after the catalogue alone.
                    refreshStatus(callback);
                } else if (callback != null && result != null) {
                    callback.onError(result.message);
                }
            }
        });
    }

    void refreshStatus(LinksCallback callback) {
        ServerRequests.getInstance().requestPlainResponse(new ParamsRequest(Endpoint.GDR_MEDIALINKS_STATUS, null), new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                StringValueRequest params;
                if (result != null && result.status == ResultStatus.Succeed &&
                        result instanceof StringValueRequest) {
                    params = (StringValueRequest) result;
                    // An empty body skips parsing but still reaches onLinksLoaded, leaving the
                    // streaming list untouched.
                    if (!params.getValue().isEmpty()) {
                        try {
                            JSONObject response = new JSONObject(params.getValue());
                            LinkedHashMap<String, MediaLink> links = MediaRegistry.getMediaLinks();
                            // The list is cleared before parsing, so if any slot below throws, the
                            // catch skips setStreamingLinks and the registry keeps an emptied
                            // streaming list.
                            MediaRegistry.clearStreamingLinks();
                            List<MediaLink> streamingLinks = new ArrayList<>();
                            // The status response holds four link slots keyed "0" to "3".
                            for(int i = 0; i < 4; i++) {
                                // getJSONObject and getString throw when a key is missing; for
                                // example, a response with only slots 0 and 1 fails at slot 2, and
                                // the links gathered so far are discarded.
                                JSONObject linkData = response.getJSONObject(String.valueOf(i));
                                String id = linkData.getString("ID");
                                // Slot ids that are not in the catalogue are skipped without any
                                // request.
                                MediaLink link = links.get(id);
                                if (link != null) {
                                    String port = linkData.getString("port");
                                    String streaming =  linkData.getString("streaming");
                                    String connection = linkData.getString("connection");
                                    // A link reporting streaming 0 is sent a stop request with no
                                    // callback and is left out of the streaming list.
                                    if (streaming.equals("0")) stopLink(id, null);
                                    else {
                                        // These setters change the shared MediaLink object in the
                                        // registry map, so every holder of that map sees the new
                                        // values.
                                        link.setPort(port);
                                        link.setStreaming(streaming);
                                        link.setConnection(connection);
                                        streamingLinks.add(link);
                                    }
                                }
                            }
                            // Example: slots 0 and 2 streaming give [link0, link2], which the
                            // registry stores reversed as [link2, link0].
                            MediaRegistry.setStreamingLinks(streamingLinks);
                        } catch (Exception ignored) {}
                    }
                    // Runs for any successful typed result, including an empty body or a caught
                    // parse failure; the callback must be non-null here.
                    callback.onLinksLoaded(MediaRegistry.getMediaLinks());

                } else if (callback != null && result != null) {
                    callback.onError(result.message);
                }
            }
        });
    }

    /**
     * Sends the link id; onRefresh(true) fires only when the success message equals Refresh, and
     * any other success message produces no callback.
     */
    void startLink(String id, LinkCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("link", id);
        ServerRequests.getInstance().requestPlainResponse(new ParamsRequest(Endpoint.GDR_MEDIALINKS_START, map), new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                StringValueRequest params;
                if (result != null && result.status == ResultStatus.Succeed &&
                        result instanceof StringValueRequest) {
                    params = (StringValueRequest) result;
                    if (params.message.equals("Refresh") && callback != null) {
                        callback.onRefresh(true);
                    }
                } else if (callback != null && result != null) {
                    callback.onError(result.message);
                }
            }
        });
    }

    /**
     * Same flow as startLink against the stop endpoint; refreshStatus calls it with a null
     * callback, which the null checks allow.
     */
    void stopLink(String id, LinkCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("link", id);
        ServerRequests.getInstance().requestPlainResponse(new ParamsRequest(Endpoint.GDR_MEDIALINKS_STOP, map), new ApiCallback() {
            @Override
            public void onResult(ApiResult result) {
                StringValueRequest params;
                if (result != null && result.status == ResultStatus.Succeed &&
                        result instanceof StringValueRequest) {
                    params = (StringValueRequest) result;
                    if (params.message.equals("Refresh") && callback != null) {
                        callback.onRefresh(true);
                    }
                } else if (callback != null && result != null) {
                    callback.onError(result.message);
                }
            }
        });
    }

    /**
     * The null callback means neither success nor failure is reported back.
     */
    public void reportConnection(String port, String url) {
        Map<String, String> map = new HashMap<>();
        map.put("port", port);
        map.put("play", url);
        ServerRequests.getInstance().requestPlainResponse(new ParamsRequest(Endpoint.GDR_MEDIALINKS_COUNTCONNECT, map), null);
    }
}
