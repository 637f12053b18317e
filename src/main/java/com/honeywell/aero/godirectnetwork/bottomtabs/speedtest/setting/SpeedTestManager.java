/*
 * Single shared store for the speed-test options the user can pick, plus the chosen server and
 * plan. It starts with four default items, and the selection flags on those items decide what
 * getSelectedItems, hasDownloadItem and buildJsonArray report. buildJsonArray turns the selected
 * items into a request array with one object per item. reset rebuilds the defaults and clears the
 * server and the plan.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.setting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeedTestManager {

    public static final SpeedTestManager INSTANCE = new SpeedTestManager();

    /**
     * reset replaces this list as a whole, so a view obtained earlier from getItems keeps pointing
     * at the old items.
     */
    private List<SpeedTestItem> items;

    private List<SpeedTestItem> selectedItems = new ArrayList<>();

    private SpeedPlan server;

    private SpeedTestSettingType plan;

    private SpeedTestManager() {
        createDefaultItems();
    }

    /**
     * Builds four items in this order: UDP down, TCP down, UDP up, TCP up. Each has duration "5",
     * an empty bandwidth and no selection. The method assigns the items field itself as well as
     * returning it.
     */
    private List<SpeedTestItem> createDefaultItems(){
        items = new ArrayList<>();

        SpeedTestItem udpUp = new SpeedTestItem();
        SpeedTestItem tcpUp = new SpeedTestItem();
        SpeedTestItem udpDown = new SpeedTestItem();
        SpeedTestItem tcpDown = new SpeedTestItem();

        udpUp.setBandwidth("");
        udpUp.setDuration("5");
        udpUp.setProtocol("UDP");
        udpUp.setDirection("DOWN");
        udpUp.setTitle("DOWNLOAD CIR QLTY");
        udpUp.setSelected(false);

        tcpUp.setBandwidth("");
        tcpUp.setDuration("5");
        tcpUp.setProtocol("TCP");
        tcpUp.setDirection("DOWN");
        tcpUp.setTitle("DOWNLOAD");
        tcpUp.setSelected(false);

        udpDown.setBandwidth("");
        udpDown.setDuration("5");
        udpDown.setProtocol("UDP");
        udpDown.setDirection("UP");
        udpDown.setTitle("UPLOAD CIR QLTY");
        udpDown.setSelected(false);

        tcpDown.setBandwidth("");
        tcpDown.setDuration("5");
        tcpDown.setProtocol("TCP");
        tcpDown.setDirection("UP");
        tcpDown.setTitle("UPLOAD");
        tcpDown.setSelected(false);

        items.add(udpUp);
        items.add(tcpUp);
        items.add(udpDown);
        items.add(tcpDown);

        return items;
    }

    public List<SpeedTestItem> getItems() {
        // Read-only view of the live list: the list can't be resized through it, but it holds the
        // same item objects, so calling setSelected on them changes what the manager reports.
        return items != null ? Collections.unmodifiableList(items) : items;
    }

    public void setPlan(SpeedTestSettingType plan){
        this.plan = plan;
    }

    public void setServer(SpeedPlan server) {
        this.server = server;
    }

    public JSONArray buildJsonArray(){
        JSONArray requestArray = new JSONArray();
        List<SpeedTestItem> selectedItems = getSelectedItems();
        for(int i = 0; i < selectedItems.size(); i++){
            SpeedTestItem item = selectedItems.get(i);
            JSONObject queue = new JSONObject();
            try {
                // With the default duration "5", this gives 300.
                int duration = 60 * Integer.parseInt(item.getDuration());//依照minutes转化成s
                // A download or upload (MIR) item has no bandwidth field, so its bandwidth stays empty: it goes out as 0.
                float bw = item.getBandwidth().isEmpty() ? 0 : Float.parseFloat(item.getBandwidth());
                queue.put("protocol", item.getProtocol());
                queue.put("direction", item.getDirection());
                queue.put("duration", duration);
                queue.put("bandwidth", bw);
                requestArray.put(queue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // With nothing selected, the result is null rather than an empty array, so callers must
        // check for null.
        return requestArray.length() > 0 ? requestArray : null;
    }

    public SpeedPlan getServer() {
        return server;
    }

    /**
     * Clears and refills the manager's own selectedItems list in default-item order, then returns
     * it, so a list returned by an earlier call changes too.
     */
    public List<SpeedTestItem> getSelectedItems(){
        selectedItems.clear();
        for(int i = 0; i < items.size(); i++){
            SpeedTestItem item = items.get(i);
            if(item.isSelected()){
                selectedItems.add(item);
            }
        }
        return selectedItems;
    }

    public String getServerName(){
        return server != null ? server.getName() : "";
    }

    public SpeedTestSettingType getPlan(){
        return plan;
    }

    public boolean hasDownloadItem() {
        List<SpeedTestItem> selectedItems = getSelectedItems();
        boolean hasDownItem = false;
        for(int i = 0; i < selectedItems.size(); i++){
            SpeedTestItem item = selectedItems.get(i);
            // The whole title must match, ignoring case, so only the "DOWNLOAD" item counts and
            // "DOWNLOAD CIR QLTY" does not.
            if(item.getTitle().equalsIgnoreCase("DOWNLOAD")){
                hasDownItem = true;
            }
        }
        return hasDownItem;
    }

    public void reset(){
        selectedItems.clear();
        items = createDefaultItems();
        server = null;
        plan = null;
    }
}
