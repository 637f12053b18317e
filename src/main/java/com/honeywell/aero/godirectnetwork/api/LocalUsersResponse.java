/*
 * Scrapes an HTML page with jsoup into one list of DeviceEntry objects taken from three places:
 * the pending table, the local-users list and the not-pending table. parse runs them in that order
 * because they share state. parsePending fills pendingMacs, which parseLocalUsers checks so that a
 * pending device is marked accepted rather than added twice. parseLocalUsers fills registeredMacs,
 * which parseNotPending uses to set each row's accepted flag. Any exception sets InvalidResponse.
 */
package com.honeywell.aero.godirectnetwork.api;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.api.core.ServerUrl;
import com.honeywell.aero.godirectnetwork.bottomtabs.usermanager.DeviceEntry;

/**
 * Handles the response listing the local network users
 */

public class LocalUsersResponse extends ApiResult {

    public final List<DeviceEntry> devices = new ArrayList<>();
    private final List<String> pendingMacs = new ArrayList<String>();
    private final List<String> registeredMacs = new ArrayList<String>();


    /**
     * Parse via Jsoup
     */
    private boolean parseLocalUsers(Document jsoup) {
        // Each ul under #addMACList is one group of entries; when there is none, the method
        // returns at once and registeredMacs stays as it was.
        Elements list = jsoup.select("#addMACList > ul");
        if (list.size() == 0) {
            return true;
        }
        // Cleared so that only MACs from this page feed parseNotPending.
        registeredMacs.clear();
        for (int i = 0; i < list.size(); i++) {
            Elements li = list.get(i).select("li");
            for (int j = 0; j < li.size(); j++) {
                DeviceEntry device = new DeviceEntry();
                String[] date = li.get(j).select("a").html().trim().split(" ");
                if (date.length < 3) {
                    continue;
                }
                String t = list.get(i).html().trim();
                // An entry is built only when its whole ul markup contains the heading text and
                // the MAC; in every other case only the MAC is recorded, further down.
                if (t.contains("Local network users") && t.contains(date[0])) {
                    String[] info = date[2].split("\\.");   //split the IP into its octets
                    // A dotted IP with four parts names the device after its last octet; anything
                    // else gets the plain name "Device".
                    device.setName(info.length == 4 ?  "Device-" + info[3] : "Device");

                    device.setMac(date[0].toLowerCase());
                    device.setIp(date[2]);
                    device.setAccepted(true);
                    device.setType("Phone");
                    device.setState("unregistered");
                    device.setLanId(1);
                    device.setLabel("");
                    device.setDetails("");

                    // MACs are compared in lower case here, but pendingMacs holds them as written
                    // in the pending table, so a match depends on that table using lower case.
                    if (pendingMacs.contains(date[0].toLowerCase())) {
                        for (DeviceEntry registeredDevice : devices) {
                            if (registeredDevice.getMac().equals(date[0].toLowerCase())) {
                                registeredDevice.setAccepted(true);
                            }
                        }
                    }
                    else {
                        devices.add(device);
                    }
                }
                registeredMacs.add(date[0].toLowerCase());
            }
        }
        return true;
    }


    private boolean parsePending(Document jsoup) {
        // In each pending row, cell 0 gives the name from its div, cell 1 the type and cell 2 the
        // text "MAC<br>IP".
        Elements list = jsoup.select("#pendingTable > tbody > tr");
        if (list.size() == 0) {
            return true;
        }
        boolean parsStatus = false;
        for (int i = 0; i < list.size(); i++) {
            Elements td = list.get(i).select("td");
            DeviceEntry device = new DeviceEntry();
            for (int h = 0; h < td.size(); h++) {
                if (h == 0) {
                    device.setName(td.get(h).select("div").html().trim());
                } else if (h == 1) {
                    device.setType(td.get(h).html().trim());
                } else if (h == 2) {
                    // This relies on pretty printing being off in parse, so the cell reads as
                    // "mac<br>ip"; a cell that yields only one part leaves MAC and IP unset.
                    String deviceInfo[] = td.get(h).html().trim().split("<br>");
                    if (deviceInfo != null && deviceInfo.length > 1) {
                        device.setMac(deviceInfo[0]);
                        pendingMacs.add(deviceInfo[0]);
                        device.setIp(deviceInfo[1]);
                    }
                }
                // The state is set inside the cell loop, so a row with no cells is added without a
                // state.
                device.setState("Pending");
            }
            device.setLanId(1);
            device.setLabel("");
            device.setDetails("");
            device.setAccepted(false);
            devices.add(device);
        }

        // Every row adds one entry, so this is true whenever the table has rows.
        if (devices.size() > 0) {
            parsStatus = true;

        }

        return parsStatus;
    }


    /**
     * In each not-pending row, cell 0 gives the name and a type taken from the image file name,
     * cell 4 gives MAC and IP, and cell 5 gives the state; cells 1 to 3 are not read.
     */
    private boolean parseNotPending(Document jsoup) {
        Elements list = jsoup.select("#notPendingTable > tbody > tr");
        if (list.size() == 0) {
            return true;
        }
        boolean parseResult = false;
        for (int i = 0; i < list.size(); i++) {
            Elements td = list.get(i).select("td");
            DeviceEntry device = new DeviceEntry();
            for (int h = 0; h < td.size(); h++) {
                if (h == 0) {
                    device.setName(td.get(h).select("div").html().trim());
                    String img = td.get(h).select("img").toString().trim();
                    if (img.contains("Phone.png")) {
                        device.setType("Phone");
                    } else if (img.contains("Laptop.png")) {
                        device.setType("Laptop");
                    } else if (img.contains("Tablet.png")) {
                        device.setType("Tablet");
                    } else {
                        device.setType("not known");
                    }
                } else if (h == 4) {
                    String deviceInfo[] = td.get(h).html().trim().split("<br>");
                    if (deviceInfo != null && deviceInfo.length > 1) {
                        device.setMac(deviceInfo[0]);
                        device.setIp(deviceInfo[1]);
                    }
                } else if (h == 5) {
                    String s = td.get(h).select("div").html().trim();
                    // Any state text that contains Accepted becomes exactly "Accepted"; other text
                    // is kept as it is.
                    if(s.contains("Accepted")){
                        device.setState("Accepted");
                    }else {
                        device.setState(s);
                    }
                }
            }
            device.setLanId(1);
            device.setLabel("");
            device.setDetails("");
            // True only if the MAC appeared in the local-users list, so this must run after
            // parseLocalUsers; a row with no MAC always gets false.
            device.setAccepted(registeredMacs.contains(device.getMac()) ? true : false);
            devices.add(device);
        }

        if (devices.size() > 0) {
            parseResult = true;
        }

        return parseResult;
    }

    @Override
    public ResultStatus parse(String response) {
        try {
            // The base URL lets jsoup resolve relative links against the router's address.
            Document jsoup = Jsoup.parse(response, ServerUrl.GDR_HTTP.getBaseUrl());
            // Cells are read back with html(); without this, jsoup puts a line break after <br>.
            jsoup.outputSettings().prettyPrint(false);
            // Each parser returns true whenever it finishes without throwing, so the status
            // becomes Succeed unless an exception jumps to the catch.
            if (jsoup != null && parsePending(jsoup) && parseLocalUsers(jsoup) && parseNotPending(jsoup)) {
                status = ResultStatus.Succeed;
            }
        } catch (Exception e) {
            status = com.honeywell.aero.godirectnetwork.api.core.ResultStatus.InvalidResponse;
        }
        return status;
    }
}
