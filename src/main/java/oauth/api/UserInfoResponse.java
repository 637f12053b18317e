/*
 * Parses a user-info JSON reply into a UserInfo and records the outcome in the inherited status.
 * All keys are read before any setter runs, so a single missing key throws JSONException, leaves
 * the object unfilled and sets InvalidResponse.
 */
package oauth.api;

import app.iam.ResultBase;
import app.iam.ResultStatus;
import app.iam.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoResponse extends ResultBase {
    /**
     * Null until parse is first called.
     */
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public ResultStatus parse(String body) {
        try {
            // Created before parsing, so getUserInfo returns a non-null, empty object even when
            // the body is invalid.
            userInfo = new UserInfo();
            JSONObject json_body = new JSONObject(body);
            String avatar = json_body.getString("avatar");
            String customer = json_body.getString("customer");
            String customerSub = json_body.getString("customer_sub");
            String familyName = json_body.getString("family_name");
            String givenName = json_body.getString("given_name");
            String name = json_body.getString("name");
            String preferredUsername = json_body.getString("preferred_username");
            String sid = json_body.getString("sid");
            String sub = json_body.getString("sub");

            this.userInfo.setAvatar(StringUtils.valueOrDash(avatar));
            this.userInfo.setCustomer(StringUtils.valueOrDash(customer));
            this.userInfo.setCustomerSub(StringUtils.valueOrDash(customerSub));
            this.userInfo.setFamilyName(StringUtils.valueOrDash(familyName));
            this.userInfo.setGivenName(StringUtils.valueOrDash(givenName));
            this.userInfo.setName(StringUtils.valueOrDash(name));
            this.userInfo.setPreferredUsername(StringUtils.valueOrDash(preferredUsername));
            this.userInfo.setSid(StringUtils.valueOrDash(sid));
            this.userInfo.setSub(StringUtils.valueOrDash(sub));

            // Succeed is set only after every field has been stored.
            this.status = ResultStatus.Succeed;
        } catch (JSONException ex) {
            this.status = ResultStatus.InvalidResponse;
        }

        return this.status;
    }
}
