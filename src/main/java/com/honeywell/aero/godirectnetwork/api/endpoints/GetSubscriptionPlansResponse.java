/*
 * Reads a JSON array of subscription plans into Subscription objects that getPlans exposes
 * read-only. For each plan, parse walks its locations and sums each tail's usage entries. It
 * stores the tail names and usage totals as two lists matched by index. Plans are appended as they
 * finish, so an error leaves earlier plans in the list while the status reports InvalidResponse.
 */
package com.honeywell.aero.godirectnetwork.api.endpoints;

import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.subscription.Subscription;
import com.honeywell.aero.godirectnetwork.util.DateConverter;
import com.honeywell.aero.godirectnetwork.util.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSubscriptionPlansResponse extends ApiResult {

    /**
     * Reset at the start of each parse, so it is null only before the first call.
     */
    private List<Subscription> plans;

    @Override
    public ResultStatus parse(String responseBody) {
        try {
            plans = new ArrayList<>();
            JSONArray jsonarray = new JSONArray(responseBody);
            for (int i = 0; i < jsonarray.length(); i++) {
                Subscription subscription = new Subscription();
                JSONObject obj = jsonarray.getJSONObject(i);
                String planName = obj.getString("planName");
                String planDescription = obj.getString("planDescription");
                JSONArray locationsArray = obj.getJSONArray("locations");
                String startDate = obj.getString("startDate");
                String endDate = obj.getString("endDate");
                String dataLimit = obj.getString("dataLimit");
                String dataUsed = obj.getString("dataUsed");
                List<String> lstTails = new ArrayList<String>();
                List<Integer> lstTailUsage = new ArrayList<Integer>();
                // The location count bounds the loop and is also stored as the plan's tail count.
                int tailCount = locationsArray.length();
                try {
                    for (int j = 0; j < tailCount; j++) {
                        JSONObject tailObject = locationsArray.getJSONObject(j);
                        String tailNumber = tailObject.getString("tailNumber");
                        JSONArray usageArray = tailObject.getJSONArray("usages");
                        int tailDataUses = 0;
                        for (int k = 0; k < usageArray.length(); k++) {
                            // getInt throws on a value that is neither numeric nor "null", which
                            // ends the whole parse through the catch below.
                            JSONObject dataUsageObject = usageArray.getJSONObject(k);
                            // A "null" entry is skipped and adds nothing to the total. For
                            // example, 100, null, 50 gives 150.
                            if (!dataUsageObject.getString("dataUsed").equalsIgnoreCase("null"))
                                tailDataUses += dataUsageObject.getInt("dataUsed");
                            else
                                continue;
                        }
                        // A tail's total is added even when it is zero, so both lists always stay
                        // the same length.
                        lstTailUsage.add(tailDataUses);
                        lstTails.add(tailNumber);
                    }
                } catch (JSONException e) {
                    // Returns at once, skipping any later plans and leaving this plan out of the
                    // list.
                    status = ResultStatus.InvalidResponse;
                    return status;
                }
                // Index i of the names pairs with index i of the usage totals, which go into
                // setAircraftIds; both lists are set only when the plan has at least one location.
                if (lstTails.size() > 0)
                    subscription.setAircraftNames(lstTails);
                if (lstTailUsage.size() > 0)
                    subscription.setAircraftIds(lstTailUsage);
                subscription.setPlanName(JsonUtil.orDefaultDash(planName));
                subscription.setAircraftType(JsonUtil.orDefaultDash(planDescription));
                JsonUtil.identity(locationsArray.length());
                subscription.setTailCount(locationsArray.length());
                // Dates are first reformatted by DateConverter.formatUsDate and then passed
                // through orDefaultDash.
                subscription.setStartDate(JsonUtil.orDefaultDash(DateConverter.formatUsDate(startDate)));
                subscription.setEndDate(JsonUtil.orDefaultDash(DateConverter.formatUsDate(endDate)));
                subscription.setTotalData(JsonUtil.orDefaultDash(dataLimit));
                subscription.setUsedData(JsonUtil.orDefaultDash(dataUsed));
                plans.add(subscription);
            }
            status = ResultStatus.Succeed;
        } catch (JSONException e) {
            status = ResultStatus.InvalidResponse;
        }

        return status;
    }

    public List<Subscription> getPlans() {
        // Returns an unmodifiable view of the list, or null before any parse.
        return plans != null ? Collections.unmodifiableList(plans) : plans;
    }
}
