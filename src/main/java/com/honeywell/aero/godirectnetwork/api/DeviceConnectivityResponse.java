/*
 * Parses a JSON description of a device link into a ChannelGroup holding the link's name, id,
 * customer-specific value and underlying links. parse sets status to Succeed when the object is
 * read, to Failure for a null input or the literal text "null", and to InvalidResponse when the
 * JSON is malformed or a top-level key is missing. An error inside the underlying-link array is
 * only logged, and the links read before it are kept.
 */
package com.honeywell.aero.godirectnetwork.api;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ChannelGroup;
import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ChannelInfo;
import com.honeywell.aero.godirectnetwork.util.JsonUtil;

/**
 * Handles response from device connectivity
 */

public class DeviceConnectivityResponse extends ApiResult {

    private String linkName;
    /**
     * Set to -1 when link_id is JSON null.
     */
    private int linkId = 0;

    private String customerSpecific;

    /**
     * parse never clears this list, so a second parse on the same object appends to the links from
     * the first.
     */
    private List<ChannelInfo> underlyingLinks = new ArrayList<>();
    public com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ChannelGroup linkInfo;

    @Override
    public ResultStatus parse(String r) {
        try{
            if (r != null && !r.equals("null")) {

                JSONObject jsonObject = new JSONObject(r);
                // getString throws when the key is absent, and the outer catch turns that into
                // InvalidResponse.
                linkName = JsonUtil.orEmpty(jsonObject.getString("link_name"));
                if(jsonObject.isNull("link_id")) {
                    linkId = -1;
                }
                else {
                    linkId = jsonObject.getInt("link_id");
                }
                customerSpecific = jsonObject.getString("link_customer_specific");

                if (!jsonObject.isNull("link_underlying_links")) {

                    JSONArray ul_links = jsonObject.getJSONArray("link_underlying_links");

                    try {
                        for (int j = 0; j < ul_links.length(); j++) {

                            JSONObject job = ul_links.getJSONObject(j);

                            // These locals shadow the fields of the same name; each underlying
                            // link gets -1 as its id when its link_id is null.
                            int linkId = -1;
                            if(!job.isNull("link_id")) {
                                linkId  = job.getInt("link_id");
                            }

                            String linkName = JsonUtil.orDefaultDash(job.getString("link_name"));
                            String customSpecific = job.getString("link_customer_specific");

                            ChannelInfo ul = new ChannelInfo(linkId, linkName, customSpecific);
                            underlyingLinks.add(ul);
                        }
                    } catch (JSONException e) {
                        Log.d("DeviceConnectivityResponse", Log.getStackTraceString(e));
                    }
                }

                // Built after the loop, so the group holds the top-level fields and every
                // underlying link that was read.
                linkInfo = new ChannelGroup(linkName, linkId, customerSpecific, underlyingLinks);
                status = ResultStatus.Succeed;
            }
            else {
                status = ResultStatus.Failure;
            }
        }
        catch (Exception e)
        {
            status = ResultStatus.InvalidResponse;
        }

        return status;
    }
}
