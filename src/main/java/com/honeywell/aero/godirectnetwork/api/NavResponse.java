package com.honeywell.aero.godirectnetwork.api;

import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.NavigationData;

import java.util.List;

/**
 * Handles the navigation response
 */

public class NavResponse extends ApiResult {

    private List<NavigationData> navRecords;

    /**
     * This is called when the response is to be parsed
     */
    @Override
    public ResultStatus parse(String response) {
        NavXmlHandler handler = new NavXmlHandler();

        // parse logs and swallows XML errors, so this always reports Succeed, possibly with a
        // partial or empty list.
        navRecords = handler.parse(response);

        return ResultStatus.Succeed;
    }

    public List<NavigationData> getNavRecords() {
        // Null until parse has run.
        return navRecords != null ? navRecords : null;
    }

}
