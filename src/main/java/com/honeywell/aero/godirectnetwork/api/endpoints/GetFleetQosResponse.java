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

/**
 * Parses a QoS summary for each tail and attaches it to the matching aircraft in FleetStore.
 * Nothing is kept on this object.
 */
public class GetFleetQosResponse extends ApiResult {
    /**
     * Null or empty input gives an empty list, never null. Each channel must have all six keys.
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


            e.setWanChannelId(JsonUtil.normalize(wanChannelId));
            e.setWanChannelName(JsonUtil.normalize(wanChannelName));
            e.setWanChannelStatus(JsonUtil.normalize(wanChannelStatus));
            e.setUnderlyingLinkId(JsonUtil.normalize(underlyingLinkId));
            e.setUnderlyingPriority(JsonUtil.normalize(underlyingPriority));

            // A service recognised by ServiceType.fromValue is shown with toDisplayString.
            // Otherwise the normalized raw value is shown as it is.
            ServiceType serviceType = ServiceType.fromValue(JsonUtil.normalize(wanChannelService));
            String serviceString = serviceType != null ? ServiceType.toDisplayString(serviceType, JsonUtil.normalize(wanChannelService)) : JsonUtil.normalize(wanChannelService);
            e.setWanChannelService(serviceString);

            entries.add(e);
        }
        return entries;
    }
    @Override
    public ResultStatus  parse(String json) {
        try {

            JSONObject jsonObject = new JSONObject(json);
            JSONArray tails = jsonObject.getJSONArray("tails");

            // Tails are handled in order. A JSONException stops the remaining tails, but aircraft
            // already updated keep their new summary.
            for (int i = 0; i < tails.length(); i++) {
                JSONObject tail = tails.getJSONObject(i);
                //Find the aircraft associated with tail

                String tailNo = tail.getString("tailNumber");

                // If no aircraft has this tail number, the summary is still parsed and then
                // dropped.
                Aircraft aircraft = FleetStore.INSTANCE.findFirstByTailNumber(tailNo);
                FleetSummary summary = new FleetSummary();
                String version = tail.getString("version");
                String routerModelname = tail.getString("routerModelName");
                String qoSPacketfrequency = tail.getString("qoSPacketfrequency");
                String uptime = tail.getString("uptime");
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
                        link.setLinkId(JsonUtil.normalize(linkId));
                        link.setLinkName(JsonUtil.normalize(linkName));
                        link.setLinkType(JsonUtil.normalize(linkType));
                        link.setLinkStatus(JsonUtil.normalize(linkStatus));
                        link.setLinkDuration(JsonUtil.normalize(linkDuration));
                        link.setLinkRx(JsonUtil.normalize(linkRx));
                        link.setLinkTx(JsonUtil.normalize(linkTx));
                        ServiceType serviceType = ServiceType.fromValue(JsonUtil.normalize(wanServiceType));
                        String serviceString = serviceType != null ? ServiceType.toDisplayString(serviceType, JsonUtil.normalize(wanServiceType)) : JsonUtil.normalize(wanServiceType);
                        link.setWanService(serviceString);

                        // The wanChannels key is required on every link, even when its array is
                        // empty.
                        JSONArray wanChannels = linkObject.getJSONArray("wanChannels");
                        link.setWanChannels(parseWanChannels(wanChannels));

                        lstLink.add(link);
                    }

                    conn.setWanProfileSeq(JsonUtil.normalize(wanProfileSeq));
                    conn.setFileTimeStamp(JsonUtil.normalize(fileTimeStamp));
                    conn.setActiveWanProfile(JsonUtil.normalize(activeWANProfile));
                    conn.setActiveWanProfileStatus(JsonUtil.normalize(activeWANProfileStatus));
                    conn.setActiveWanProfileTimestamp(JsonUtil.normalize(activeWANProfileTimestamp));
                    // setLinks is skipped for an empty links array, so the history entry keeps its
                    // default.
                    if (lstLink.size() > 0)
                        conn.setLinks(lstLink);
                    lstConnectionHistroy.add(conn);
                }

                summary.setTailNumber(JsonUtil.normalize(tailNo));
                summary.setVersion(JsonUtil.normalize(version));
                summary.setRouterModelName(JsonUtil.normalize(routerModelname));
                summary.setQosPacketFrequency(JsonUtil.normalize(qoSPacketfrequency));
                summary.setUptime(JsonUtil.normalize(uptime));
                // setConnectionHistory is skipped for an empty list, in the same way as links.
                if(lstConnectionHistroy.size()>0)
                summary.setConnectionHistory(lstConnectionHistroy);
                // Attached last, so an aircraft gets a summary only when its whole tail has
                // parsed.
                if(aircraft!=null)
                    aircraft.setQosSummary(summary);


            }

        }catch (JSONException j) {Log.d("GetFleetQOSResponse", Log.getStackTraceString(j));}
        // Always returns null. Errors are only logged.
        return null;
    }
}
