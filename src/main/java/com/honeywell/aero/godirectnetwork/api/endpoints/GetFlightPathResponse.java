/*
 * Reads a flight path from a JSON array into a list of map Locations. Only the first element's
 * "position" array is used, and each position gives one Location in array order. parse returns
 * Succeed when nothing throws, including when the array or the positions are empty. In that case
 * flightPath keeps its previous value.
 */
package com.honeywell.aero.godirectnetwork.api.endpoints;

import android.util.Log;

import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.ba3.me.Location;

public class GetFlightPathResponse extends ApiResult {
    /**
     * Null until a non-empty position array is parsed; after a failure it may hold the positions
     * read before the error.
     */
    public List<Location> flightPath;

    public ResultStatus parse(String json) {

        try {
            JSONArray jsonArray = new JSONArray(json);
            if (jsonArray.length() > 0) {
                JSONObject jsonobject = jsonArray.getJSONObject(0);
                JSONArray positionArray=jsonobject.getJSONArray("position");

                //Get the flight path array
                if (positionArray!= null && positionArray.length() > 0) {
                    parsePositions(positionArray);
                }
            }
            status = ResultStatus.Succeed;
        }catch(JSONException | NumberFormatException e)
        {
            Log.d("GetFlightPathResponse", Log.getStackTraceString(e));
            status = ResultStatus.Failure;
            // The exception's message is kept alongside the Failure status.
            message=e.getMessage();

        }
        return status;
    }
    private void parsePositions(JSONArray positionArray) throws JSONException {
        // A new list is set before the loop, so each call that reaches here replaces any earlier
        // path.
        flightPath = new ArrayList<>();

        for (int i = 0; i < positionArray.length(); i++) {

            JSONObject jsonobject = positionArray.getJSONObject(i);
            String longitudeStr = jsonobject.getString("longitude");
            String latitudeStr = jsonobject.getString("latitude");

            longitudeStr = JsonUtil.orDefaultDash(longitudeStr);
            latitudeStr = JsonUtil.orDefaultDash(latitudeStr);

            // A non-numeric coordinate throws NumberFormatException, which the handler in parse
            // reports as a failure.
            double longitude = Double.parseDouble(longitudeStr);
            double latitude = Double.parseDouble(latitudeStr);

            // Location takes latitude first, the reverse of the order in which the strings are
            // read.
            flightPath.add(new Location(latitude, longitude));

            // Only the first position's heading is read, so that entry must carry a heading key or
            // the parse fails.
            if (i == 0) {
                //Read the heading from the first position
                String headingString = jsonobject.getString("heading");
                headingString = JsonUtil.orDefaultDash(headingString);
            }
        }
    }

}
