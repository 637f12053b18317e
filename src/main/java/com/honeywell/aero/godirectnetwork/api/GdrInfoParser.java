package com.honeywell.aero.godirectnetwork.api;

import android.util.Log;

import org.json.JSONObject;

import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.AircraftType;
import com.honeywell.aero.godirectnetwork.util.JsonUtil;
import com.honeywell.aero.godirectnetwork.util.PreferencesUtil;

/**
 * The Class GdrInfoParser.
 */
public class GdrInfoParser extends ApiResult {

    /** The platform. */
    private String platform = "";

    /** The known version. */
    private boolean knownVersion = false;

    /** The version type. */
    private AircraftType versionType = AircraftType.NONE;

    /** The version. */
    private String version = "";

    /** The base url. */
    private String baseUrl = "";

    /**
     * Reset base url.
     */
    public static void resetBaseUrl() {
        // Uses the same preference key that saveBaseUrl writes, so the two must stay identical.
        PreferencesUtil.removeAppPreference("com.honeywell.aero.godirectnetwork.gdr.url_base");
        Log.i("Reset GDR base url", "");
    }

    /**
     * Parses the gdr info. The outcome is kept in the status field.
     *
     * @param json the json
     * @return null
     */
    public ResultStatus parse(final String json) {
        try {

            // A missing "platform" or "version" key makes getString throw, which is caught below
            // and reported as InvalidResponse.
            final JSONObject obj = new JSONObject(json);
            this.platform = JsonUtil.orEmpty(obj.getString("platform"));
            // "AF 1600" is reported as "GDR"; every other platform value passes through unchanged.
            if (this.platform.equals("AF 1600")) {
                this.platform = "GDR";
            }
            this.version = JsonUtil.orEmpty(obj.getString("version"));
            this.versionType = AircraftType.fromVersion(version);
            // A version counts as known only when fromVersion maps it to something other than
            // NONE.
            this.knownVersion = (versionType != AircraftType.NONE);

            status = ResultStatus.Succeed;

        } catch (final Exception e) {
            // Fields assigned before the failing key keep their new values; a missing "version",
            // for example, still leaves platform updated.
            status = ResultStatus.InvalidResponse;
        }
        return null;
    }

    /**
     * Save base url.
     */
    public void saveBaseUrl() {
        // Only null skips the save; the initial empty string is stored as it is unless setBaseUrl
        // was called first.
        if (baseUrl != null) {
            PreferencesUtil.setAppString("com.honeywell.aero.godirectnetwork.gdr.url_base", baseUrl);
            Log.i("Using GDR base url", baseUrl);
        }
    }

    /**
     * Gets the version type.
     *
     * @return the version type
     */
    public AircraftType getVersionType() {
        return versionType;
    }

    /**
     * Sets the base url.
     *
     * @param baseUrl the new base url
     */
    public void setBaseUrl(final String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Gets the platform.
     *
     * @return the platform
     */
    public String getPlatform() {
        return this.platform;
    }

    /**
     * Gets the version.
     *
     * @return the version
     */
    public String getVersion() {
        return this.version;
    }

    /**
     * Checks if is known version.
     *
     * @return true, if is known version
     */
    public boolean isKnownVersion() {
        return this.knownVersion;
    }
}
