/*
 * Reads fleet QoS JSON and attaches a status summary to matching aircraft held in
 * FleetStore.INSTANCE, keeping no result on the response itself. For each entry in "tails", parse
 * builds a FleetSummary of connection histories, each history holds FleetStatus links, and each
 * link holds LinkEntry rows built by parseWanChannels. The summary goes onto the aircraft with the
 * same tail number, so the store must already hold that aircraft or the summary is dropped. Tails
 * are applied one at a time, so a JSON error partway leaves earlier aircraft updated while parse
 * returns Failure.
 */
package com.honeywell.aero.godirectnetwork.api.endpoints;

import android.util.Log;

import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.history.ServiceType;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.Aircraft;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.ConnectionHistory;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.FleetStatus;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.FleetStore;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.FleetSummary;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.LinkEntry;
import com.honeywell.aero.godirectnetwork.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFleetQosResponse extends ApiResult {
    /**
     * Converts one link's wanChannels array into LinkEntry rows in array order; a null or empty
     * array gives an empty list, never null.
     */
    private List<LinkEntry> parseWanChannels(JSONArray wanChannels) throws JSONException {
        List<LinkEntry> entries = new ArrayList<LinkEntry>();
        if(wanChannels == null || wanChannels.length() == 0)
            return entries;

        for(int i = 0; i < wanChannels.length(); i++){
            LinkEntry e = new LinkEntry();
            JSONObject jsonobject = wanChannels.getJSONObject(i);
            String wanChannelId = jsonobject.getString("wanChannelId");
            String wanChannelName = jsonobject.getString("wanChannelName");
            String wanChannelStatus = jsonobject.getString("wanChannelStatus");
            String wanChannelService = jsonobject.getString("wanChannelService");
            String underlyingLinkId = jsonobject.getString("underlyingLinkId");
            String underlyingPriority = jsonobject.getString("underlyingPriority");


            // Fields map as: channel id to note, name to detail, status to label, underlying link
            // id to description and underlying priority to sort value, each through orDefaultDash.
            e.setNote(JsonUtil.orDefaultDash(wanChannelId));
            e.setDetail(JsonUtil.orDefaultDash(wanChannelName));
            e.setLabel(JsonUtil.orDefaultDash(wanChannelStatus));
            e.setDescription(JsonUtil.orDefaultDash(underlyingLinkId));
            e.setSortValue(JsonUtil.orDefaultDash(underlyingPriority));

            // A service recognised by ServiceType.fromLabel is shown with displayName.
            // Otherwise the normalized raw value is shown as it is.
            ServiceType serviceType = ServiceType.fromLabel(JsonUtil.orDefaultDash(wanChannelService));
            String serviceString = serviceType != null ? ServiceType.displayName(serviceType, JsonUtil.orDefaultDash(wanChannelService)) : JsonUtil.orDefaultDash(wanChannelService);
            e.setCategory(serviceString);

            entries.add(e);
        }
        return entries;
    }
    @Override
    public ResultStatus  parse(String json) {
        try {

            JSONObject jsonObject = new JSONObject(json);
            // A missing "tails" key or a malformed body throws JSONException and returns Failure
            // before any aircraft is touched.
            JSONArray tails = jsonObject.getJSONArray("tails");

            for (int i = 0; i < tails.length(); i++) {
                JSONObject tail = tails.getJSONObject(i);
                //Find the aircraft associated with tail

                String tailNo = tail.getString("tailNumber");

                // Looked up before the tail is parsed but used only at the end; a null result
                // still lets the whole tail be parsed, so its JSON errors are still reported.
                Aircraft aircraft = FleetStore.INSTANCE.findFirstByTailNumber(tailNo);
                FleetSummary summary = new FleetSummary();
                String version = tail.getString("version");
                String routerModelname = tail.getString("routerModelName");
                String qoSPacketfrequency = tail.getString("qoSPacketfrequency");
                String uptime = tail.getString("uptime");
                // Every history entry needs all five string keys and a links array, and every link
                // needs all eight string keys and a wanChannels array, or the whole parse fails.
                JSONArray connectionHistoryJArray = tail.getJSONArray("connectionHistory");
                List<ConnectionHistory> lstConnectionHistroy = new ArrayList<>();

                for (int j = 0; j < connectionHistoryJArray.length(); j++) {
                    ConnectionHistory conn = new ConnectionHistory();
                    JSONObject connectionHistory = connectionHistoryJArray.getJSONObject(j);
                    String wanProfileSeq = connectionHistory.getString("wanProfileSeq");
                    String fileTimeStamp = connectionHistory.getString("fileTimeStamp");
                    String activeWANProfile = connectionHistory.getString("activeWANProfile");
                    String activeWANProfileStatus = connectionHistory.getString("activeWANProfileStatus");
                    String activeWANProfileTimestamp = connectionHistory.getString("activeWANProfileTimestamp");
                    JSONArray linksJArray = connectionHistory.getJSONArray("links");
                    List<FleetStatus> lstLink = new ArrayList<>();
                    for (int k = 0; k < linksJArray.length(); k++) {
                        FleetStatus link = new FleetStatus();
                        JSONObject linkObject = linksJArray.getJSONObject(k);
                        String linkId = linkObject.getString("linkID");
                        String linkName = linkObject.getString("link_Name");
                        String linkType = linkObject.getString("linkType");
                        String linkStatus = linkObject.getString("linkStatus");
                        String linkDuration = linkObject.getString("linkDuration");
                        String linkRx = linkObject.getString("linkRx");
                        String linkTx = linkObject.getString("linkTx");
                        String wanServiceType = linkObject.getString("wanService");
                        // Link fields map as: linkID to title, link_Name to subtitle, linkType to
                        // category, linkStatus to connection state, linkDuration to unit, linkRx
                        // to mode and linkTx to status text.
                        link.setTitle(JsonUtil.orDefaultDash(linkId));
                        link.setSubtitle(JsonUtil.orDefaultDash(linkName));
                        link.setCategory(JsonUtil.orDefaultDash(linkType));
                        link.setConnectionState(JsonUtil.orDefaultDash(linkStatus));
                        link.setUnit(JsonUtil.orDefaultDash(linkDuration));
                        link.setMode(JsonUtil.orDefaultDash(linkRx));
                        link.setStatusText(JsonUtil.orDefaultDash(linkTx));
                        // Uses the same service-name rule as parseWanChannels: a label known to
                        // ServiceType is replaced by its display name, otherwise the normalized
                        // text is kept.
                        ServiceType serviceType = ServiceType.fromLabel(JsonUtil.orDefaultDash(wanServiceType));
                        String serviceString = serviceType != null ? ServiceType.displayName(serviceType, JsonUtil.orDefaultDash(wanServiceType)) : JsonUtil.orDefaultDash(wanServiceType);
                        link.setDetail(serviceString);

                        JSONArray wanChannels = linkObject.getJSONArray("wanChannels");
                        link.setItems(parseWanChannels(wanChannels));

                        lstLink.add(link);
                    }

                    conn.setRemark(JsonUtil.orDefaultDash(wanProfileSeq));
                    conn.setSource(JsonUtil.orDefaultDash(fileTimeStamp));
                    conn.setHost(JsonUtil.orDefaultDash(activeWANProfile));
                    conn.setConnectionStatus(JsonUtil.orDefaultDash(activeWANProfileStatus));
                    conn.setTimestamp(JsonUtil.orDefaultDash(activeWANProfileTimestamp));
                    // Links are set only when there is at least one, so a history without links
                    // keeps ConnectionHistory's default.
                    if (lstLink.size() > 0)
                        conn.setLinks(lstLink);
                    lstConnectionHistroy.add(conn);
                }

                // Tail-level values map as: tail number to id, version to name, router model to
                // type, QoS packet frequency to message and uptime to status.
                summary.setId(JsonUtil.orDefaultDash(tailNo));
                summary.setName(JsonUtil.orDefaultDash(version));
                summary.setType(JsonUtil.orDefaultDash(routerModelname));
                summary.setMessage(JsonUtil.orDefaultDash(qoSPacketfrequency));
                summary.setStatus(JsonUtil.orDefaultDash(uptime));
                // As with links, entries are set only when at least one history was read.
                if(lstConnectionHistroy.size()>0)
                summary.setEntries(lstConnectionHistroy);
                // Replaces the aircraft's status info; when no aircraft has this tail number, the
                // summary is discarded.
                if(aircraft!=null)
                    aircraft.setStatusInfo(summary);


            }

        }catch (JSONException j) {Log.d("GetFleetQOSResponse", Log.getStackTraceString(j));
            // The exception is logged at debug level before Failure is returned.
            return ResultStatus.Failure;}
        return ResultStatus.Succeed;
    }
}
