/*
 * Holds the signed-in user and an access token for the whole app through the shared instance. The
 * user is kept in memory and mirrored to preferences. setUser writes it, getUser rebuilds it from
 * preferences when memory is empty, and clearUser wipes both. The access token lives only in
 * memory, and clearUser does not touch it.
 */
package com.honeywell.aero.godirectnetwork.util;

import android.content.Context;
import android.text.TextUtils;

import com.honeywell.aero.godirectnetwork.domLogin.DomLoginData;
import com.honeywell.aero.godirectnetwork.onboarding.login.LoginOption;
import oauth.api.AccessToken;

public class UserSession {

    public static final UserSession instance = new UserSession();

    private DomLoginData user;
    private AccessToken connection;

    private Context getAppContext() {
        return MyApplication.getInstance().getApplicationContext();
    }

    /**
     * Always fills the shared instance, whichever object called getUser. Each field is read back
     * from the same key saveUser writes it under, even where the key and field names differ. An
     * empty stored login type leaves the type unset. A non-empty one must match a LoginOption
     * constant name, or valueOf throws.
     */
    private static void restoreUser(){
        if(instance.user == null){
            instance.user = new DomLoginData();
        }
        instance.user.setToken(PreferencesUtil.getAppStringDefaultEmpty("com.honeywell.aero.godirectnetwork.userInfoSurName"));
        instance.user.setLocation(PreferencesUtil.getAppStringDefaultEmpty("com.honeywell.aero.godirectnetwork.userInfoEmail"));
        instance.user.setUserName(PreferencesUtil.getAppStringDefaultEmpty("com.honeywell.aero.godirectnetwork.userInfoFamilyName"));
        instance.user.setEmail(PreferencesUtil.getAppStringDefaultEmpty("com.honeywell.aero.godirectnetwork.userInfoGivenName"));
        String loginType = PreferencesUtil.getAppStringDefaultEmpty("com.honeywell.aero.godirectnetwork.userInfoLoginStatus");
        if(!TextUtils.isEmpty(loginType))
            instance.user.setLoginType(LoginOption.valueOf(loginType));
    }

    /**
     * Requires a non-null user with a login type set, since saveUser dereferences both.
     */
    private void saveUser(){
        PreferencesUtil.putAppString("com.honeywell.aero.godirectnetwork.userInfoFamilyName", user.getUserName(),
                getAppContext());
        PreferencesUtil.putAppString("com.honeywell.aero.godirectnetwork.userInfoGivenName", user.getEmail(),
                getAppContext());
        PreferencesUtil.putAppString("com.honeywell.aero.godirectnetwork.userInfoEmail", user.getLocation(),
                getAppContext());
        PreferencesUtil.putAppString("com.honeywell.aero.godirectnetwork.userInfoSurName", user.getToken(),
                getAppContext());
        PreferencesUtil.putAppString("com.honeywell.aero.godirectnetwork.userInfoLoginStatus", user.getLoginType().toString(),
                getAppContext());
    }

    public AccessToken getConnection() {
        return this.connection;
    }

    public void setConnection(AccessToken s) {
        this.connection = s;
    }

    public void setUser(DomLoginData user) {
        this.user = user;
        saveUser();
    }

    /**
     * After restoreUser, this holds a DomLoginData even when nothing was saved, so the shared
     * instance never returns null here.
     */
    public DomLoginData getUser() {
        if(user == null){
            restoreUser();
        }
        return this.user;
    }

    public Boolean isDomUser()
    {
        return (instance.getUser()!=null && instance.getUser().getLoginType()== LoginOption.DOM);
    }

    /**
     * A later getUser builds a new user from the removed preferences instead of returning null.
     */
    public void clearUser(){
        user = null;
        PreferencesUtil.removeAppPreference("com.honeywell.aero.godirectnetwork.userInfoSurName");
        PreferencesUtil.removeAppPreference("com.honeywell.aero.godirectnetwork.userInfoEmail");
        PreferencesUtil.removeAppPreference("com.honeywell.aero.godirectnetwork.userInfoFamilyName");
        PreferencesUtil.removeAppPreference("com.honeywell.aero.godirectnetwork.userInfoGivenName");
        PreferencesUtil.removeAppPreference("com.honeywell.aero.godirectnetwork.userInfoLoginStatus");
    }
}
