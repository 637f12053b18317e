/*
 * Turns the reply array into a UsageSummary holding one AppUsage per element. The summary is kept
 * only when the array has elements, and the empty case gets a message for the user.
 */
package com.honeywell.aero.godirectnetwork.api.endpoints;

import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.datausage.AppUsage;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.datausage.UsageSummary;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data used by application category: [{"category": .., "usage": ..}]; no category gives no summary.
 */
public class AppCategoryUsageResponse extends ApiResult {
    private UsageSummary categoryUsage;

    public UsageSummary getCategoryUsage() {
        return categoryUsage;
    }

    @Override
    public ResultStatus parse(String response) {
        try {
            JSONArray categories = new JSONArray(response);
            UsageSummary summary = new UsageSummary();
            // One element missing usage or category throws, which fails the whole parse and leaves
            // categoryUsage at its previous value.
            for (int i = 0; i < categories.length(); i++) {
                JSONObject category = categories.getJSONObject(i);
                summary.addApp(new AppUsage(category.getDouble("usage"), category.getString("category")));
            }
            // Example: [] gives Succeed with categoryUsage null and the no-usage message; a
            // non-empty array clears the message to null.
            categoryUsage = categories.length() > 0 ? summary : null;
            message = categoryUsage == null ? "No data usage in this period" : null;
            return ResultStatus.Succeed;
        } catch (JSONException | NullPointerException e) {
            message = e.getMessage();
            return ResultStatus.Failure;
        }
    }
}
