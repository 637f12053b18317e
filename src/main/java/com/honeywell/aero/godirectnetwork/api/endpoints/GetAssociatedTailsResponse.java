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

/**
 * Parses the associated-tails response into an AircraftList, which is then read through
 * getAssociatedTails.
 */
public class GetAssociatedTailsResponse extends ApiResult {
    private AircraftList associatedTails;

    public AircraftList getAssociatedTails() { return associatedTails; }

    @Override
    public ResultStatus parse(String responseBody) {
        if (responseBody!= null && !TextUtils.isEmpty(responseBody))
            try {
                // Everything is collected in a local list and published only at the end, so a
                // failure partway through never exposes a half-filled list.
                AircraftList forms = new AircraftList();
                // getString and getInt throw when a key is missing, so each of these top-level
                // keys is required and one missing key drops the whole response.
                JSONObject json= new JSONObject(responseBody);
                String honeywellId=json.getString("honeywellID");
                int contactCustomerId=json.getInt("contactCustomerId");
                String contactCustomerName=json.getString("contactCustomerName");
                int noOfAircrafts=json.getInt("noOfAircrafts");

                forms.setHoneywellId(JsonUtil.normalize(honeywellId));

                JsonUtil.normalizeInt(contactCustomerId);
                forms.setContactCustomerId(contactCustomerId);
                forms.setContactCustomerName(JsonUtil.normalize(contactCustomerName));
                JsonUtil.normalizeInt(noOfAircrafts);
                forms.setNoOfAircrafts(noOfAircrafts);

                // Roles keep the server's order. An empty array gives an empty list, not null.
                JSONArray rolesArray=json.getJSONArray("roles");
                List<String> lstRoles = new ArrayList<>();
                for(int i=0;i<rolesArray.length();i++) {
                    lstRoles.add(rolesArray.getString(i));
                }

                forms.setRoles(lstRoles);

                List<Aircraft> lstAircrafts = new ArrayList<>();
                JSONArray aircraftsArray=json.getJSONArray("aircrafts");
                for(int j=0;j<aircraftsArray.length();j++){
                    // Every key read from an aircraft object is required. One incomplete aircraft
                    // ends parsing for all of them, including aircraft already read.
                    JSONObject jsonobject = aircraftsArray.getJSONObject(j);
                    Aircraft aircraft = new Aircraft();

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


                    // Flight-tracking fields do not come in this response. Each starts as
                    // JsonUtil.normalize of an empty string, and heading and altitude start at 0.
                    aircraft.setFlightNumber(JsonUtil.normalize(""));
                    aircraft.setOrigin(JsonUtil.normalize(""));
                    aircraft.setDestination(JsonUtil.normalize(""));
                    aircraft.setOriginName(JsonUtil.normalize(""));
                    aircraft.setDestinationName(JsonUtil.normalize(""));
                    aircraft.setFlightStatus(JsonUtil.normalize(""));
                    aircraft.setEstimatedDeparture(JsonUtil.normalize(""));
                    aircraft.setEstimatedArrival(JsonUtil.normalize(""));
                    JsonUtil.normalizeInt(0);
                    aircraft.setHeading(0);
                    JsonUtil.normalizeInt(0);
                    aircraft.setAltitude(0);
                    aircraft.setActualDeparture(JsonUtil.normalize(""));
                    aircraft.setActualArrival(JsonUtil.normalize(""));
                    aircraft.setLastPositionTime(JsonUtil.normalize(""));
                    aircraft.setLatitude(JsonUtil.normalize(""));
                    aircraft.setLongitude(JsonUtil.normalize(""));
                    aircraft.setGroundSpeed(JsonUtil.normalize(""));
                    aircraft.setRoute(JsonUtil.normalize(""));
                    aircraft.setConnectionStatus(JsonUtil.normalize(""));

                    aircraft.setTailNumber(JsonUtil.normalize(tailNumber));

                    JsonUtil.normalizeInt(locID);
                    aircraft.setLocationId(locID);

                    aircraft.setSerialNumber(JsonUtil.normalize(serialNumber));

                    JsonUtil.normalizeInt(customerId);
                    aircraft.setCustomerId(customerId);

                    aircraft.setCustomerName(JsonUtil.normalize(customerName));
                    aircraft.setIcao(JsonUtil.normalize(icao));
                    aircraft.setRouterQosConfigured(JsonUtil.toBoolean(isRouterQoSConfigured));
                    aircraft.setFlightAwareTracked(JsonUtil.toBoolean(isFlightAwareTracked));
                    aircraft.setCategory(JsonUtil.normalize(category));
                    aircraft.setManufacturer(JsonUtil.normalize(manufacturer));
                    aircraft.setModelDescription(JsonUtil.normalize(modelDesc));

                    // The display model name joins the normalized manufacturer and model
                    // description with a single space. For example, "MakerA" and "X100" give
                    // "MakerA X100".
                    String aircraftModelName=JsonUtil.normalize(manufacturer)+" "+JsonUtil.normalize(modelDesc);
                    aircraft.setAircraftModelName(JsonUtil.normalize(aircraftModelName));

                    JSONArray services=jsonobject.getJSONArray("services");
                    // setServices is called only for a non-empty array, so an aircraft with no
                    // services keeps the default that Aircraft gives it.
                    if(services.length()>0) {
                        List<String> lstServices = new ArrayList<>();
                        for (int k = 0; k < services.length(); k++) {
                            lstServices.add(services.getString(k));
                        }
                        aircraft.setServices(lstServices);
                    }
                    lstAircrafts.add(aircraft);
                }
                forms.setAircrafts(lstAircrafts);
                // Assigned only after every aircraft has parsed.
                associatedTails = forms;

            }catch (JSONException e)
            {
                // The failure is only logged at debug level, and the caller still gets null.
                Log.d("GetAssociatedTailsResponse", Log.getStackTraceString(e));
            }
        return null;
    }
}
