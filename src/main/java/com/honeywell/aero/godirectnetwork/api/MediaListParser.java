/*
 * Turns a JSON media catalogue into MediaLink objects keyed by ID, plus the lists of categories,
 * resolutions and regions on offer. parse rebuilds all four collections on every call and records
 * the outcome in the inherited status field, which it also returns. The getters expose the results
 * of the last parse.
 */
package com.honeywell.aero.godirectnetwork.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.media.MediaLink;
import com.honeywell.aero.godirectnetwork.util.JsonUtil;

/**
 * The Class MediaListParser.
 */
public class MediaListParser extends ApiResult {

    /** The media by id. */
    private LinkedHashMap<String, MediaLink> mediaById;

    /** The categories. */
    private List<String> categories;

    /** The resolutions. */
    private List<String> resolutions;

    /** The regions. */
    private List<String> regions;

    /**
     * Parses the media list.
     *
     * @param json the json
     * @return the result status
     */
    public ResultStatus parse(final String json) {
        try {
            // The collections are recreated before any JSON is read. After a failed parse the
            // getters therefore return empty collections, and results from an earlier call are
            // discarded.
            mediaById = new LinkedHashMap<String, MediaLink>();
            categories = new ArrayList<String>();
            resolutions = new ArrayList<String>();
            regions = new ArrayList<String>();

            // Malformed JSON, or a missing "values" array, throws to the outer catch and gives
            // InvalidResponse.
            final JSONObject obj = new JSONObject(json);

            final JSONArray mediaarr = obj.getJSONArray("values");

            // Errors after "values" has been found only end this inner block, such as a media item
            // missing a key or a missing categories, resolution or region array. Whatever was read
            // before is kept and status is still Succeed. For example, if the third item has no
            // "region", the first two items stay, and later items and all three lists stay empty.
            try {
                for (int i = 0; i < mediaarr.length(); ++i) {
                    final JSONObject mediaobj = mediaarr.getJSONObject(i);

                    MediaLink mediaLink = new MediaLink();

                    final String id = JsonUtil.orEmpty(mediaobj.getString("ID"));
                    final String title = JsonUtil.orEmpty(mediaobj.getString("title"));
                    final String imagepath = JsonUtil.orEmpty(mediaobj.getString("image"));
                    final String region = JsonUtil.orEmpty(mediaobj.getString("region"));
                    final String resolution = JsonUtil.orEmpty(mediaobj.getString("resolution"));
                    String source = JsonUtil.orEmpty(mediaobj.getString("source"));
                    final String category = JsonUtil.orEmpty(mediaobj.getString("category"));

                    mediaLink.setId(id);
                    mediaLink.setTitle(title);
                    mediaLink.setImagePath(imagepath);
                    mediaLink.reserved(source);
                    mediaLink.setCategory(category);
                    mediaLink.setResolution(resolution);
                    // Every item starts with streaming set to "0", whatever its JSON holds.
                    mediaLink.setStreaming("0");
                    mediaLink.setRegion(region);

                    // The LinkedHashMap keeps catalogue order. A repeated ID replaces the earlier
                    // item's value but keeps that item's original position.
                    mediaById.put(id, mediaLink);
                }

                final JSONArray categoriesarr = obj.getJSONArray("categories");

                for (int i = 0; i < categoriesarr.length(); ++i) {
                    final String item = categoriesarr.getString(i);
                    categories.add(item);
                }

                // The keys for resolutions and regions are singular, "resolution" and "region",
                // unlike "categories".
                final JSONArray resolutionarr = obj.getJSONArray("resolution");

                for (int i = 0; i < resolutionarr.length(); ++i) {
                    final String item = resolutionarr.getString(i);
                    resolutions.add(item);
                }

                final JSONArray regionarr = obj.getJSONArray("region");

                for (int i = 0; i < regionarr.length(); ++i) {
                    final String item = regionarr.getString(i);
                    regions.add(item);
                }

            } catch (JSONException ex) {
                // The error is only logged, so the partial results above are returned as a
                // success.
                Log.d("MediaLinkResponse", Log.getStackTraceString(ex));
            }

            status = ResultStatus.Succeed;
        } catch (final Exception e) {
            // Any exception not handled by the inner block ends up here.
            status = ResultStatus.InvalidResponse;
        }

        return status;
    }

    /**
     * Gets the categories.
     *
     * @return the categories
     */
    public List<String> getCategories() {
        // Read-only views; these are null only before the first call to parse.
        return categories != null ? Collections.unmodifiableList(categories) : categories;
    }

    /**
     * Gets the media by id.
     *
     * @return the media by id
     */
    public LinkedHashMap<String, MediaLink> getMediaById() {
        // The map itself is returned, not a read-only view, so a caller's changes alter this
        // parser's result.
        return mediaById;
    }

    /**
     * Gets the regions.
     *
     * @return the regions
     */
    public List<String> getRegions() {
        return regions != null ? Collections.unmodifiableList(regions) : regions;
    }

    /**
     * Gets the resolutions.
     *
     * @return the resolutions
     */
    public List<String> getResolutions() {
        return resolutions != null ? Collections.unmodifiableList(resolutions) : resolutions;
    }
}
