package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.model;

import com.github.mikephil.charting.data.Entry;

import com.honeywell.aero.godirectnetwork.util.FileSizeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Four chart series, TCP and UDP each for download and upload. In JSON they are keyed
 * "TCPDownload", "TCPUpload", "UDPDownload" and "UDPUpload".
 */
public class SpeedTestHistory {

    private List<Entry> tcpDownload;
    private List<Entry> tcpUpload;
    private List<Entry> udpDownload;
    private List<Entry> udpUpload;

    public SpeedTestHistory() {
        tcpDownload = new ArrayList<>();
        tcpUpload = new ArrayList<>();
        udpDownload = new ArrayList<>();
        udpUpload = new ArrayList<>();
    }

    /**
     * Parses a history stored as a JSON string.
     *
     * @param data the result data in string format
     * @return the parsed history, or null if data is null or not valid JSON
     */
    public static SpeedTestHistory parse(String data) {
        // Only invalid top-level JSON returns null. Errors inside one series are caught in
        // readSeries, so that series keeps the entries added before the error, and the other
        // series still load.
        try {
            if (data != null) {
                // convert the input data into a JSON object
                JSONObject jsonObject = new JSONObject(data);

                // Prepare the container of the parsed history entries.
                SpeedTestHistory history = new SpeedTestHistory();

                // parse all the entries of the json object.
                readSeries(jsonObject, history.tcpDownload, "TCPDownload");
                readSeries(jsonObject, history.tcpUpload, "TCPUpload");
                readUdpSeries(jsonObject, history.udpDownload, "UDPDownload");
                readUdpSeries(jsonObject, history.udpUpload, "UDPUpload");

                // Return the parsed history result.
                return history;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Serializes the history into a JSON string.
     *
     * @param history The speed test result history.
     * @return The speed test result history in string format.
     */
    public static String toJson(SpeedTestHistory history) {

        // Create a JSON object.
        JSONObject jsonObj = new JSONObject();

        // Add the values as json arrays.
        writeSeries(jsonObj, "TCPDownload", history.getTcpDownload());
        writeSeries(jsonObj, "TCPUpload", history.getTcpUpload());
        writeSeries(jsonObj, "UDPDownload", history.getUdpDownload());
        writeSeries(jsonObj, "UDPUpload", history.getUdpUpload());

        // Return the serialized JSON object.
        return jsonObj.toString();
    }

    /**
     * Every entry must be a SpeedSample, because data and time are read through a cast that is not
     * guarded.
     */
    private static void writeSeries(JSONObject jsonObject, String name, List<Entry> dataList) {

        if (dataList != null && dataList.size() > 0) {
            try {
                // Create a json array.
                JSONArray jsonArray = new JSONArray();
                for (Entry entry : dataList) {
                    // Create a json array item.
                    JSONObject item = new JSONObject();
                    item.put("data", ((SpeedSample) entry).getData());
                    item.put("time", ((SpeedSample) entry).getTime());
                    jsonArray.put(item);
                }
                if (jsonArray.length() > 0) {
                    // Put the array in the json object.
                    jsonObject.put(name, jsonArray);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends to dataList without clearing it. A non-empty array first gets a (0, 0) entry, so 3
     * stored samples become 4 entries. TCP data goes through FileSizeUtils.toMegabytes.
     */
    private static void readSeries(JSONObject jsonObj, List<Entry> dataList, String name) {

        if (jsonObj.has(name)) {
            try {
                JSONArray jsonArray = jsonObj.getJSONArray(name);
                if (jsonArray != null && jsonArray.length() > 0) {

                    // Every series starts at the origin.
                    dataList.add(new Entry(0.0F, 0.0F));

                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A missing "data" or "time" key ends this series at the current index.
                        double data = jsonArray.getJSONObject(i).getDouble("data");
                        double time = jsonArray.getJSONObject(i).getDouble("time");
                        dataList.add(new Entry((float) time, FileSizeUtils.toMegabytes(data)));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as readSeries, but UDP data is only narrowed to float and gets no chart conversion.
     */
    private static void readUdpSeries(JSONObject jsonObj, List<Entry> dataList, String name) {

        if (jsonObj.has(name)) {
            try {
                JSONArray jsonArray = jsonObj.getJSONArray(name);
                if (jsonArray != null && jsonArray.length() > 0) {

                    // Every series starts at the origin.
                    dataList.add(new Entry(0.0F, 0.0F));

                    for (int i = 0; i < jsonArray.length(); i++) {
                        double data = jsonArray.getJSONObject(i).getDouble("data");
                        double time = jsonArray.getJSONObject(i).getDouble("time");
                        // Time is the first argument and data the second, the same order as the
                        // TCP series.
                        dataList.add(new Entry((float) time, (float) data));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The getters return the live lists, so changes made through them change this history.
     */
    public List<Entry> getTcpDownload() {
        return tcpDownload;
    }

    public void addTcpDownload(Entry entry) {
        tcpDownload.add(entry);
    }

    public List<Entry> getTcpUpload() {
        return tcpUpload;
    }

    public void addTcpUpload(Entry entry) {
        tcpUpload.add(entry);
    }

    public List<Entry> getUdpDownload() {
        return udpDownload;
    }

    public void addUdpDownload(Entry entry) {
        udpDownload.add(entry);
    }

    public List<Entry> getUdpUpload() {
        return udpUpload;
    }

    public void addUdpUpload(Entry entry) {
        udpUpload.add(entry);
    }

    /**
     * Does nothing when the list is empty.
     */
    public void removeLastUdpUpload() {
        if (udpUpload.size() > 0) {
            udpUpload.remove(udpUpload.size() - 1);
        }
    }

    public void clearTcpDownload() {
        tcpDownload.clear();
    }

    public void clearTcpUpload() {
        tcpUpload.clear();
    }

    public void clearUdpDownload() {
        udpDownload.clear();
    }

    public void clearUdpUpload() {
        udpUpload.clear();
    }

}
