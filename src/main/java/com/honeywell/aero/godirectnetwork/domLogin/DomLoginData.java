/*
 * Mutable holder for the signed-in user's name, email, location, token and login type, filled by
 * DomLoginActivity and stored in UserSession. The string fields start empty rather than null,
 * while loginType starts null until set.
 */
package com.honeywell.aero.godirectnetwork.domLogin;

import com.honeywell.aero.godirectnetwork.onboarding.login.LoginOption;

public class DomLoginData {

    private LoginOption loginType;
    private String userName = "";
    private String email = "";
    private String location = "";
    private String token = "";

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setSession(String session) {
    }

    public void setLoginType(LoginOption loginType) {
        this.loginType = loginType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token2) {
        this.token = token2;
    }

    public LoginOption getLoginType() { return loginType;
    }
}
