/*
 * Loads the fleet screen's data and turns the shared aircraft list in FleetStore into display
 * rows. loadAssociatedTails asks for the user's tails and stores them in FleetStore. It then
 * starts a location request and a router QoS request; each answer rebuilds the rows from
 * FleetStore and passes them to the callback, so one load gives two row deliveries.
 * refreshLocations starts only the location request. Rows group aircraft by departure code, with
 * one key row per group followed by that group's aircraft rows.
 */
package com.honeywell.aero.godirectnetwork.fleetscreen.data;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.api.core.ApiCallback;
import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.Endpoint;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.api.core.ServerUrl;
import com.honeywell.aero.godirectnetwork.api.endpoints.GetAssociatedTailsResponse;
import com.honeywell.aero.godirectnetwork.api.endpoints.NetworkClient;
import com.honeywell.aero.godirectnetwork.api.endpoints.QueryRequest;
import com.honeywell.aero.godirectnetwork.bottomtabs.NetworkNameHolder;
import com.honeywell.aero.godirectnetwork.util.MyApplication;
import com.honeywell.aero.godirectnetwork.util.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FleetRepository {

    /**
     * Rows are rebuilt from FleetStore each time; a missing or empty list gives no rows at all.
     */
    private List<FleetRow> buildFleetRows() {// groups aircraft into key rows and aircraft rows
        Map<String, List<Aircraft>> groups = new HashMap<>();
        List<Aircraft> aircraftList = FleetStore.INSTANCE.getAircraft();
        if (!(aircraftList == null || aircraftList.isEmpty())) {
            for (int i = 0; i < aircraftList.size(); i++) {
                addToGroup(groups, aircraftList.get(i));
            }
        }
        return buildRows(groups);
    }

    private List<FleetRow> buildRows(Map<String, List<Aircraft>> groups) {// build rows from group items
        // Keys come from a HashMap, so group order can differ between builds, while aircraft keep
        // their list order within a group.
        ArrayList<String> keys = new ArrayList<>(groups.keySet());
        List<FleetRow> rows = new ArrayList<>();

        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);

            List<Aircraft> grouped = groups.get(key);
            // e.g. A (KPHX), B (KJFK), C (KPHX) give a KPHX header followed by A and C, and a KJFK
            // header followed by B, in the order the map yields.
            rows.add(FleetRow.createKeyRow(" ", key, "MainHeader"));

            for (int j = 0; j < grouped.size(); j++) {
                rows.add(FleetRow.createAircraftRow(" ", grouped.get(j), "RowCell"));
            }
        }

        return rows;
    }

    private void fetchAircraftLocations(AircraftList currentAircraftList, String tailNumbers, final FleetCallback callback) {
        Map<String, String> params = new HashMap();
        String tailParameters;
        // An explicit tail string wins; otherwise the active tails of the list are joined, and
        // with neither the tailNumbers parameter is left out.
        if (tailNumbers != null) {
            tailParameters = tailNumbers;
        } else {
            tailParameters = currentAircraftList == null ? null : currentAircraftList.joinTailNumbers(false);
        }
        if (tailParameters != null) {
            params.put("tailNumbers", tailParameters);
        }

        // These two flags are sent unchanged with every location request.
        params.put("includeWaypoints", "0");
        params.put("flightTrackingSource", "AN");

        NetworkClient.getInstance().fetchAircraftLocations(
                new QueryRequest(Endpoint.GETAIRCRAFTLOCATION, params),
                new ApiCallback() {
                    @Override
                    public void onResult(ApiResult result) {
                        // result is not read; the rows come from FleetStore as it stands when the
                        // answer arrives.
                        List<FleetRow> rows = buildFleetRows();
                        if (callback != null) {
                            callback.onRowsLoaded(rows);
                        }
                    }
                }
        );
    }

    private void addToGroup(Map<String, List<Aircraft>> rowMap, Aircraft aircraft) {

        // A null departure code is a valid HashMap key, so aircraft without one form their own
        // group.
        if (rowMap.get(aircraft.getDepartureCode()) != null) {
            rowMap.get(aircraft.getDepartureCode()).add(aircraft);
        } else {
            List<Aircraft> rowList = new ArrayList<Aircraft>();
            rowList.add(aircraft);
            rowMap.put(aircraft.getDepartureCode(), rowList);
        }
    }

    private void fetchRouterQosData(AircraftList currentAircraftList, String tailNumbers, final FleetCallback callback) {
        Map<String, String> params = new HashMap();
        String tailParameters;
        String connectionHistoryCount;
        // An explicit tail string asks for 20 history records; the default path asks for 1 record
        // for the aircraft currently in flight.
        if (tailNumbers != null) {
            connectionHistoryCount = "20";
            tailParameters = tailNumbers;
        } else {
            connectionHistoryCount = "1";
            tailParameters = currentAircraftList.joinTailNumbers(true);
        }
        params.put("tailNumbers", tailParameters);
        params.put("connectionHistoryCount", connectionHistoryCount);

        NetworkClient.getInstance().fetchAlerts(
                new QueryRequest(Endpoint.GETROUTERQOSBASICDATA, params),
                new ApiCallback() {
                    @Override
                    public void onResult(ApiResult result) {
                        // As for locations, the result is not read, and the callback gets rows
                        // rebuilt from FleetStore.
                        List<FleetRow> rows = buildFleetRows();
                        if (callback != null) {
                            callback.onRowsLoaded(rows);
                        }
                    }
                }
        );
    }

    /**
     * Loads the tails associated with the current user, then fetches their locations and router QoS data.
     *
     * @param callback gets a callback of type FleetCallback
     */
    public void loadAssociatedTails(final FleetCallback callback) {
        Map<String, String> params = new HashMap();

        // Sends the session user's token as the id parameter, a fixed service list, and the
        // category string from resources.
        params.put("honeywellId", UserSession.instance.getUser().getToken());
        params.put("service", "JX,SBB,VIASAT KU");
        params.put("category", MyApplication.getInstance().getString(R.string.getauthorizedtails_category));

        NetworkClient.getInstance().fetchWithTokenRetry(
                new QueryRequest(ServerUrl.getNewProd(), Endpoint.GETASSOCIATEDTAILS, params),
                new ApiCallback() {
                    @Override
                    public void onResult(ApiResult result) {
                        // A result that is not a tails response, or one that failed, clears the
                        // stored aircraft and reports its message; with no callback or a null
                        // result nothing happens and the store keeps its contents.
                        if ((!(result instanceof GetAssociatedTailsResponse)) || (result.status == ResultStatus.Failure)) {
                            if (callback != null && result != null) {
                                FleetStore.INSTANCE.setAircraft((List<Aircraft>) null);
                                callback.onError(result.message);
                            } else return;

                        } else {

                            AircraftList list = ((GetAssociatedTailsResponse) result).getAssociatedTails();
                            // The store is filled before either follow-up request starts, because
                            // each answer rebuilds its rows from it.
                            FleetStore.INSTANCE.setAircraft(list.getAircraft());
                            fetchAircraftLocations(list, null, callback);
                            // Two requests mean two onRowsLoaded calls per load; FleetViewModel
                            // counts them.
                            fetchRouterQosData(list, null, callback);
                        }
                    }
                }
        );
    }

    void refreshLocations(FleetCallback callback) {
        // The network name is passed as the tail string, so the location request sends it instead
        // of a joined tail list.
        fetchAircraftLocations(null, NetworkNameHolder.getNetworkName(), callback);
    }
}
