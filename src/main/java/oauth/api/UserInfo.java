/*
 * A plain holder for a user's identity strings, filled through its setters by UserInfoResponse and
 * read by callers through the getters.
 */
package oauth.api;

public class UserInfo {
    /**
     * All fields start as empty strings, so the getters return non-null values unless a setter has
     * stored null.
     */
    private String sub = "";
    private String familyName = "";
    private String givenName = "";
    private String customerSub = "";
    private String name = "";
    private String preferredUsername = "";

    public String getCustomerSub() {
        return customerSub;
    }

    public void setAvatar(String avatar) { }

    public String getFamilyName() {
        return familyName;
    }

    public void setCustomer(String customer) {

    }

    public String getGivenName() {
        return givenName;
    }

    /**
     * The setters store values as given, without any checks.
     */
    public void setCustomerSub(String value) {
        this.customerSub = value;
    }

    public String getName() {
        return name;
    }

    public void setFamilyName(String value) {
        this.familyName = value;
    }

    public String getPreferredUsername() {
        return preferredUsername;
    }

    public void setGivenName(String value) {
        this.givenName = value;
    }

    public String getSub() {
        return sub;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setPreferredUsername(String value) {
        this.preferredUsername = value;
    }

    public void setSid(String value) { }

    public void setSub(String value) {
        this.sub = value;
    }
}
