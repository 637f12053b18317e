/*
 * Walks the array of tails, looks each one up by tailNumber in FleetStore and copies fifteen
 * optional fields onto it as strings, each passed through JsonUtil.orDefaultDash. Tails with no
 * stored aircraft are skipped. Only a malformed array, or a tail without tailNumber, fails the
 * parse, and the tails before it have by then already been updated in the store. On success the
 * caller learns only the status, since the data lives in FleetStore.
 */
package com.honeywell.aero.godirectnetwork.api.endpoints;

import android.util.Log;

import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.fleetscreen.FlightStatus;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.Aircraft;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.FleetStore;
import com.honeywell.aero.godirectnetwork.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the flight data of each tail and writes it onto the matching aircraft in FleetStore,
 * through the same setters as GetAssociatedTailsResponse, which leaves these fields empty. An
 * aircraft that is not en route also gets its position as its location (the airport's).
 * Nothing is kept on this object.
 */
public class GetAircraftLocationResponse extends ApiResult {

    @Override
    public ResultStatus parse(String json) {
        try {
            JSONArray tails = new JSONArray(json);
            for (int i = 0; i < tails.length(); i++) {
                JSONObject tail = tails.getJSONObject(i);
                // When the store has no aircraft list, the lookup is skipped and every tail is
                // passed over, so the reply still counts as Succeed.
                Aircraft aircraft = FleetStore.INSTANCE.getAircraft() == null ? null
                        : FleetStore.INSTANCE.findFirstByTailNumber(tail.getString("tailNumber"));
                if (aircraft == null) {
                    continue;
                }
                // optString reads a missing key as empty text. A partial tail therefore still
                // overwrites every one of these fields, each through orDefaultDash.
                aircraft.setAltitude(JsonUtil.orDefaultDash(tail.optString("flightNumber")));
                aircraft.setDepartureCode(JsonUtil.orDefaultDash(tail.optString("origin")));
                aircraft.setDestinationCode(JsonUtil.orDefaultDash(tail.optString("destination")));
                aircraft.setStatusDetail(JsonUtil.orDefaultDash(tail.optString("originName")));
                aircraft.setAirline(JsonUtil.orDefaultDash(tail.optString("destinationName")));
                aircraft.setStatus(JsonUtil.orDefaultDash(tail.optString("flightStatus")));
                aircraft.setDepartureTime(JsonUtil.orDefaultDash(tail.optString("estimatedDeparture")));
                aircraft.setEta(JsonUtil.orDefaultDash(tail.optString("estimatedArrival")));
                aircraft.setFlightDate(JsonUtil.orDefaultDash(tail.optString("actualDeparture")));
                aircraft.setFlightTime(JsonUtil.orDefaultDash(tail.optString("actualDepartureTime")));
                aircraft.setArrivalDate(JsonUtil.orDefaultDash(tail.optString("estimatedArrivalTime")));
                aircraft.setCourse(JsonUtil.orDefaultDash(tail.optString("heading")));
                aircraft.setSpeed(JsonUtil.orDefaultDash(tail.optString("groundSpeed")));
                aircraft.setLatitude(JsonUtil.orDefaultDash(tail.optString("latitude")));
                aircraft.setLongitude(JsonUtil.orDefaultDash(tail.optString("longitude")));
                // The status was set a few lines above, so this check uses this reply's
                // flightStatus, turned into the enum by FlightStatus.fromLabel.
                if (FlightStatus.fromLabel(aircraft.getStatus()) != FlightStatus.En_Route) {
                    aircraft.setLocation(aircraft.toLocation());
                }
            }
            return ResultStatus.Succeed;
        } catch (JSONException e) {
            // The stack trace is logged, and its message is kept on the result for the caller.
            Log.d("GetAircraftLocation", Log.getStackTraceString(e));
            message = e.getMessage();
            return ResultStatus.Failure;
        }
    }
}
