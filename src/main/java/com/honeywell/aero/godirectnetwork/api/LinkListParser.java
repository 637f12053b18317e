package com.honeywell.aero.godirectnetwork.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.LinkEntry;

/**
 * The Class LinkListParser.
 */
public class LinkListParser extends ApiResult {

    /** The links. */
    private List<LinkEntry> links;

    /**
     * Parses the links.
     *
     * @param json the json
     * @return the result status
     */
    public ResultStatus parse(final String json) {
        // A fresh list on each call; if parsing fails partway, the entries read before the error
        // remain.
        links = new ArrayList<LinkEntry>();
        try {
            final JSONObject obj = new JSONObject(json);
            final JSONArray arr = obj.getJSONArray("links");
            for (int i = 0; i < arr.length(); i++) {
                final JSONObject link = arr.getJSONObject(i);
                String id = link.getString("id");
                String prio = link.getString("lru_id");
                // lru_id is kept only when it is a plain decimal number such as "3" or "2.5";
                // values like "-1" or "abc" become the placeholder text.
                if (!prio.matches("\\d+(?:\\.\\d+)?")) {
                    prio = "Not Availale";
                }
                links.add(new LinkEntry(id, prio));
            }
            status = ResultStatus.Succeed;
        } catch (final Exception e) {
            status = ResultStatus.InvalidResponse;
        }
        return status;
    }

    /**
     * Gets the links.
     *
     * @return the links
     */
    public List<LinkEntry> getLinks() {
        // Read-only view of the list; null until parse has been called.
        return links != null ? Collections.unmodifiableList(links) : links;
    }
}
