/*
 * Turns the associated-tails JSON body into an AircraftList that callers read through
 * getAssociatedTails. parse reads the account-level fields and the roles array into the list
 * first. It then builds one Aircraft per element of "aircrafts" and sets the finished list. The
 * field is assigned only after every element has been read, so a JSONException anywhere leaves it
 * as it was. The return value depends only on whether that field is set.
 */
package com.honeywell.aero.godirectnetwork.api.endpoints;

import android.text.TextUtils;
import android.util.Log;

import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.Aircraft;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.AircraftList;
import com.honeywell.aero.godirectnetwork.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAssociatedTailsResponse extends ApiResult {
    /**
     * Null until a parse reaches its final assignment; parse reports Succeed or Failure by whether
     * this is set.
     */
    private AircraftList associatedTails;

    public AircraftList getAssociatedTails() { return associatedTails; }

    /**
     * Every key read in parse must be present, because getString, getInt and getJSONArray throw
     * JSONException on a missing key, and the catch below handles that. A null or empty body skips
     * the try entirely, so on a fresh instance the result is Failure.
     */
    @Override
    public ResultStatus parse(String responseBody) {
        if (responseBody!= null && !TextUtils.isEmpty(responseBody))
            try {
                AircraftList forms = new AircraftList();
                JSONObject json= new JSONObject(responseBody);
                String honeywellId=json.getString("honeywellID");
                int contactCustomerId=json.getInt("contactCustomerId");
                String contactCustomerName=json.getString("contactCustomerName");
                int noOfAircrafts=json.getInt("noOfAircrafts");

                // Account-level values go into AircraftList setters by position: honeywellID into
                // the filter, contactCustomerId into the selected index, contactCustomerName into
                // the search text and noOfAircrafts into the page size.
                forms.setFilter(JsonUtil.orDefaultDash(honeywellId));

                JsonUtil.identity(contactCustomerId);
                forms.setSelectedIndex(contactCustomerId);
                forms.setSearchText(JsonUtil.orDefaultDash(contactCustomerName));
                JsonUtil.identity(noOfAircrafts);
                forms.setPageSize(noOfAircrafts);

                JSONArray rolesArray=json.getJSONArray("roles");
                List<String> lstRoles = new ArrayList<>();
                for(int i=0;i<rolesArray.length();i++) {
                    lstRoles.add(rolesArray.getString(i));
                }

                // The roles are passed as a plain list of strings, kept in array order.
                forms.validateTailNumbers(lstRoles);

                List<Aircraft> lstAircrafts = new ArrayList<>();
                JSONArray aircraftsArray=json.getJSONArray("aircrafts");
                for(int j=0;j<aircraftsArray.length();j++){
                    JSONObject jsonobject = aircraftsArray.getJSONObject(j);
                    Aircraft aircraft = new Aircraft();

                    // aircraftModel is also read, so its key must exist, even though only
                    // manufacturer and modelDescription feed the group key.
                    String tailNumber=jsonobject.getString("tailNumber");
                    int locID=jsonobject.getInt("locationId");
                    String serialNumber=jsonobject.getString("serialNumber");
                    int customerId=jsonobject.getInt("customerId");
                    String customerName=jsonobject.getString("customerName");
                    String icao=jsonobject.getString("icao");
                    String isRouterQoSConfigured=jsonobject.getString("isRouterQoSConfigured");
                    String isFlightAwareTracked=jsonobject.getString("isFlightAwareTracked");
                    String category=jsonobject.getString("category");
                    String manufacturer=jsonobject.getString("aircraftManufacturer");
                    jsonobject.getString("aircraftModel");
                    String modelDesc=jsonobject.getString("modelDescription");


                    // The response carries no flight data, so each of these fields is filled from
                    // JsonUtil.orDefaultDash of an empty string, giving every aircraft the same
                    // placeholder.
                    aircraft.setAltitude(JsonUtil.orDefaultDash(""));
                    aircraft.setDepartureCode(JsonUtil.orDefaultDash(""));
                    aircraft.setDestinationCode(JsonUtil.orDefaultDash(""));
                    aircraft.setStatusDetail(JsonUtil.orDefaultDash(""));
                    aircraft.setAirline(JsonUtil.orDefaultDash(""));
                    aircraft.setStatus(JsonUtil.orDefaultDash(""));
                    aircraft.setDepartureTime(JsonUtil.orDefaultDash(""));
                    aircraft.setEta(JsonUtil.orDefaultDash(""));
                    JsonUtil.identity(0);
                    aircraft.setCourse(JsonUtil.orDefaultDash(""));
                    JsonUtil.identity(0);
                    aircraft.setFlightDate(JsonUtil.orDefaultDash(""));
                    aircraft.setFlightTime(JsonUtil.orDefaultDash(""));
                    aircraft.setArrivalDate(JsonUtil.orDefaultDash(""));
                    aircraft.setLatitude(JsonUtil.orDefaultDash(""));
                    aircraft.setLongitude(JsonUtil.orDefaultDash(""));
                    aircraft.setSpeed(JsonUtil.orDefaultDash(""));
                    aircraft.setRoute(JsonUtil.orDefaultDash(""));
                    aircraft.setDistance(JsonUtil.orDefaultDash(""));

                    aircraft.setTailNumber(JsonUtil.orDefaultDash(tailNumber));

                    JsonUtil.identity(locID);
                    // locationId is stored as the aircraft index, and customerId is stored as its
                    // count further down.
                    aircraft.setIndex(locID);

                    aircraft.setRegistration(JsonUtil.orDefaultDash(serialNumber));

                    JsonUtil.identity(customerId);
                    aircraft.setCount(customerId);

                    // Both flags go through JsonUtil.parseYes: isRouterQoSConfigured sets
                    // in-flight and isFlightAwareTracked sets active.
                    aircraft.setInFlight(JsonUtil.parseYes(isRouterQoSConfigured));
                    aircraft.setActive(JsonUtil.parseYes(isFlightAwareTracked));

                    // Manufacturer and model description are joined with one space, so "Maker" and
                    // "Model 7" give "Maker Model 7", and that text becomes the group key.
                    String aircraftModelName=JsonUtil.orDefaultDash(manufacturer)+" "+JsonUtil.orDefaultDash(modelDesc);
                    aircraft.setGroupKey(JsonUtil.orDefaultDash(aircraftModelName));

                    JSONArray services=jsonobject.getJSONArray("services");
                    // Tags are set only when services has entries, so an empty array leaves the
                    // Aircraft's own default in place.
                    if(services.length()>0) {
                        List<String> lstServices = new ArrayList<>();
                        for (int k = 0; k < services.length(); k++) {
                            lstServices.add(services.getString(k));
                        }
                        aircraft.setTags(lstServices);
                    }
                    lstAircrafts.add(aircraft);
                }
                forms.setAircraft(lstAircrafts);
                // Assigned last, so a failure in any aircraft discards the whole list instead of
                // publishing part of it.
                associatedTails = forms;

            }catch (JSONException e)
            {
                // The failure is logged at debug level and reported as a failure.
                Log.d("GetAssociatedTailsResponse", Log.getStackTraceString(e));
            }
        return associatedTails != null ? ResultStatus.Succeed : ResultStatus.Failure;
    }
}
