/*
 * Holds one row of the network details list: a title, a kind string that the adapter turns into a
 * view type, and an optional ConnectionHistory that supplies the row's times and statuses.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.networkdetails;

import com.honeywell.aero.godirectnetwork.fleetscreen.data.ConnectionHistory;

public class DetailRow {


    private ConnectionHistory details;
    private String title;
    private String kind;


    public String getKind() {
        return kind;
    }

    public String getTitle() {
        return title;
    }

    public ConnectionHistory getDetails() {
        return details;
    }

    static public DetailRow create(String title, ConnectionHistory details, String kind) {
        final DetailRow row = new DetailRow();
        row.title = title;
        row.details = details;
        row.kind = kind;
        return row;
    }

    /**
     * Leaves details null, so it suits kinds whose binding never reads the history, such as the
     * no-data, email and history-header rows, or a "Last Attempt" date header.
     */
    static public DetailRow create(String title, String kind) {
        final DetailRow row = new DetailRow();
        row.title = title;
        row.kind = kind;
        return row;
    }

}
