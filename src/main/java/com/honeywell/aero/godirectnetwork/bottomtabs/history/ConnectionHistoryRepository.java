/*
 * Fetches an aircraft's connection history and turns it into a flat, ordered list of typed display
 * rows for a HistoryCallback. fetchHistory sends the query; on success it groups the entries of
 * the aircraft summary (read from fleetData, not from the response object) by date into
 * historyByDate. It then fills the rows with buildRows, or with buildNoDataRows when the map is
 * empty, and passes them to onRows. Failures go to onMessage instead. Every path also writes
 * FleetStore's shared connection history: the newest entry on success, otherwise null.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.history;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.api.core.ApiCallback;
import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.Endpoint;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.api.endpoints.GetFleetQosResponse;
import com.honeywell.aero.godirectnetwork.api.endpoints.NetworkClient;
import com.honeywell.aero.godirectnetwork.api.endpoints.QueryRequest;
import com.honeywell.aero.godirectnetwork.bottomtabs.NetworkNameHolder;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkdetails.DetailRow;
import com.honeywell.aero.godirectnetwork.fleetscreen.FlightStatus;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.Aircraft;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.ConnectionHistory;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.FleetStatus;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.FleetStore;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.FleetSummary;
import com.honeywell.aero.godirectnetwork.util.MyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ConnectionHistoryRepository {

    /**
     * Resolved once, when the repository is constructed, from the network name current at that
     * moment; a later change of name does not move this lookup.
     */
    private final Aircraft fleetData =
            FleetStore.INSTANCE
                    .findFirstByTailNumber(NetworkNameHolder.getNetworkName());

    /**
     * Groups entries by the Date their getDate returns, filled by addEntry. It lives across
     * fetches and is cleared only when a summary with entries arrives, so an empty summary leaves
     * the earlier grouping in place.
     */
    private final Map<Date, List<ConnectionHistory>> historyByDate = new HashMap<>();

    /** Prepare sorted dates — newest first */
    private List<Date> sortedDates() {
        // Keys are copied, sorted ascending, then reversed, so for dates d1 < d2 < d3 the result
        // is [d3, d2, d1].
        List<Date> dates = new ArrayList<>(historyByDate.keySet());
        Collections.sort(dates);
        Collections.reverse(dates);
        return dates;
    }

    /** Build rows for normal history list */
    private void buildRows(List<DetailRow> values) {
        // Row order for the newest date group: DateHeader, MainHeader, an optional Not-Connected
        // row, a "Connection History" DateHeader, ServiceDataHeader, then one RowCell per entry.
        // Each older group adds a blank DateHeader, a ServiceDataHeader and its RowCells.
        List<Date> sortedDates = sortedDates();

        for (int i = 0; i < sortedDates.size(); i++) {
            Date date = sortedDates.get(i);
            List<ConnectionHistory> list = historyByDate.get(date);
            // Sorts the group in place by ConnectionHistory's natural order and reverses it, so
            // index 0 is the entry that sorts last.
            Collections.sort(list);
            Collections.reverse(list);

            // A list is never empty here, because addEntry only creates a list together with its
            // first item.
            ConnectionHistory first = list.get(0);

            /* ----------- Date Header Cell ----------- */
            if (i == 0) {
                DetailRow firstDateHeader =
                        DetailRow.create("Last Attempt", first, "DateHeader");

                // The title depends on the newest entry: "Last Connection" if it is recent,
                // otherwise "Last Attempt".
                String firstTitle = (first.isRecent()) ? "Last Connection" : "Last Attempt";
                DetailRow secondDateHeader =
                        DetailRow.create(firstTitle, first, "DateHeader");

                values.add(secondDateHeader);
            } else {
                DetailRow dateHeaderRow =
                        DetailRow.create("", first, "DateHeader");

                DetailRow serviceDataHeader =
                        DetailRow.create(" ", "ServiceDataHeader");

                values.add(dateHeaderRow);
                values.add(serviceDataHeader);
            }

            /* ----------- Individual Rows ----------- */
            for (int j = 0; j < list.size(); j++) {

                ConnectionHistory item = list.get(j);

                // Only the very first entry of the newest group triggers the main header block; it
                // still gets its own RowCell below.
                if (i == 0 && j == 0) {

                    values.add(DetailRow.create(" ", item, "MainHeader"));

                    // Publishes the newest entry so that other screens reading FleetStore see the
                    // same "last connection".
                    FleetStore.INSTANCE.setConnectionHistory(item);

                    // Not-Connected is shown when the newest entry is not recent and the aircraft
                    // is en route or its status is "--" (no data).
                    if (!item.isRecent() && (fleetData.getStatus().equals(FlightStatus.En_Route.getLabel())
                            || fleetData.getStatus().equals("--"))) {
                        DetailRow statusMsg2 =
                                DetailRow.create("Not-Connected", "EmailCell");
                        values.add(statusMsg2);
                    }

                    DetailRow connectionHistoryHeader =
                            DetailRow.create("Connection History", item, "DateHeader");

                    DetailRow serviceDataHeader =
                            DetailRow.create(" ", "ServiceDataHeader");

                    values.add(connectionHistoryHeader);
                    values.add(serviceDataHeader);
                }

                // Added for every entry in the group, including the one that produced the header
                // block above.
                DetailRow rowCell =
                        DetailRow.create(" ", item, "RowCell");

                values.add(rowCell);
            }
        }
    }

    /** Add history item into grouped map by date */
    private void addEntry(Map<Date, List<ConnectionHistory>> map, ConnectionHistory item) {
        // The first item for a date creates that date's list; later items with an equal Date are
        // appended to it.
        Date key = item.getDate();

        if (map.get(key) != null) {
            map.get(key).add(item);
        } else {
            List<ConnectionHistory> list = new ArrayList<>();
            list.add(item);
            map.put(key, list);
        }
    }

    /** Used when no history data is available */
    private void buildNoDataRows(List<DetailRow> rows) {

        // A placeholder entry and link are created with every text field set to the noData string,
        // so the same row types as in buildRows can render.
        ConnectionHistory firstDateHeader = new ConnectionHistory();
        String msg = MyApplication.getInstance().getString(R.string.noData);

        firstDateHeader.setTimestamp(msg);
        firstDateHeader.setSource(msg);
        firstDateHeader.setRemark(msg);
        firstDateHeader.setConnectionStatus(msg);
        firstDateHeader.setHost(msg);

        List<FleetStatus> links = new ArrayList<>();
        FleetStatus item = new FleetStatus();
        item.setSubtitle(msg);
        item.setTitle(msg);
        item.setCategory(msg);
        item.setConnectionState(msg);
        item.setStatusText(msg);
        item.setUnit(msg);
        item.setMode(msg);
        item.setDetail(msg);

        links.add(item);
        firstDateHeader.setLinks(links);


        // Clears the shared history, so nothing stale is shown as the last connection.
        FleetStore.INSTANCE.setConnectionHistory(null);

        // Same sequence as the newest group in buildRows, with a leading NoData row, a fixed "Last
        // Connection" title and no Not-Connected row.
        rows.add(DetailRow.create("No data has been recorded yet.", "NoData"));
        rows.add(DetailRow.create("Last Connection", firstDateHeader, "DateHeader"));
        rows.add(DetailRow.create(" ", firstDateHeader, "MainHeader"));
        rows.add(DetailRow.create("Connection History", firstDateHeader, "DateHeader"));
        rows.add(DetailRow.create(" ", "ServiceDataHeader"));
        rows.add(DetailRow.create(" ", firstDateHeader, "RowCell"));
    }


    /** MAIN METHOD — fetch history from API and build UI rows */
    void fetchHistory(String networkId, HistoryCallback callback) {
        // The query carries the tail number, and connectionHistoryCount is fixed at "20".
        Map<String, String> params = new HashMap<>();
        params.put("tailNumbers", networkId);
        params.put("connectionHistoryCount", "20");


        // A fresh list per call, filled only inside the callback and handed over whole through
        // onRows.
        List<DetailRow> rows = new ArrayList<>();

        NetworkClient.getInstance().fetchAlerts(
                new QueryRequest(Endpoint.GETROUTERQOSBASICDATA, params),
                new ApiCallback() {
                    @Override
                    public void onResult(ApiResult result) {

                        // Covers both an explicit failure status and a result of an unexpected
                        // type. The shared history is cleared and no rows are delivered.
                        if (result.status == ResultStatus.Failure ||
                                !(result instanceof GetFleetQosResponse)) {

                            FleetStore.INSTANCE.setConnectionHistory(null);
                            callback.onMessage(result.message);
                            return;
                        }

                        // Parse data

                        FleetSummary summary = fleetData.getStatusInfo();
                        // Guards against a null summary, a null entry list or an empty entry list
                        // before regrouping.
                        if (summary != null && summary.getEntries() != null && summary.getEntries().size() > 0){
                            List<ConnectionHistory> entries = summary.getEntries();

                            historyByDate.clear();
                            for (int i = 0; i < entries.size(); i++) {

                                ConnectionHistory item = entries.get(i);
                                addEntry(historyByDate, item);
                            }

                        }

                        // The map size decides between real rows and placeholder rows, including a
                        // grouping kept from an earlier call.
                        if (historyByDate.size() > 0) {
                            buildRows(rows);
                        } else {
                            buildNoDataRows(rows);
                        }

                        callback.onRows(rows);
                    }
                });
    }
}
