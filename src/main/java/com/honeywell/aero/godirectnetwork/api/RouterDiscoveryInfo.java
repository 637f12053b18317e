package com.honeywell.aero.godirectnetwork.api;

import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.AircraftType;
import com.honeywell.aero.godirectnetwork.util.JsonUtil;

import org.json.JSONObject;

/**
 * Gets details from the router
 */

public class RouterDiscoveryInfo {

    protected String address; //Router discovery address
    protected String version; //Router discovery version
    protected String model; //Router discovery model
    protected String mode; //Router discovery mode

    protected com.honeywell.aero.godirectnetwork.bottomtabs.config.types.AircraftType status = com.honeywell.aero.godirectnetwork.bottomtabs.config.types.AircraftType.NONE;

    /**
     * method to get address
     */
    public String getAddress()
    {
        return address;
    }

    /**
     * Returns true only when the text starts with the discovery prefix and every key read below is
     * present. Any other text returns false without touching the fields.
     */
    public boolean parse(String rawValue) {
        // special rule for this one:
        if(rawValue.startsWith("GDR router discovery")) {
            try {
                // skip over the discovery prologue, so we have JSON remaining
                String json = rawValue.substring(21);

                // Index 21 drops the 20-character prefix and the one character after it, so "GDR
                // router discovery {...}" leaves "{...}".
                JSONObject jsonObject = new JSONObject(json);
                // Fields are set in order, so a missing later key returns false but leaves earlier
                // fields already updated.
                model = JsonUtil.orEmpty(jsonObject.getString("model"));
                if(model.equals("AF 1600"))
                    model = "GDR";
                address = JsonUtil.orEmpty(jsonObject.getString("address"));
                String FQDN = JsonUtil.orEmpty(jsonObject.getString("FQDN"));
                version = JsonUtil.orEmpty(jsonObject.getString("version"));
                String serialNumber = JsonUtil.orEmpty(jsonObject.getString("serial_number"));
                mode = JsonUtil.orEmpty(jsonObject.getString("mode"));
                // Status stays NONE until a parse gets this far.
                status = AircraftType.fromVersion(version);
            }catch (Exception ex)
            {
                return false;
            }

            return true;
        }

        return false;
    }

    /**
     * gets the type derived from the version
     */
    public AircraftType getStatus() {
        return status;
    }

    public String getMode(){
        return mode;
    }

    public String getModel(){
        return model;
    }

    /**
     * gets the version
     */
    public String getVersion(){
        return version;
    }

}
