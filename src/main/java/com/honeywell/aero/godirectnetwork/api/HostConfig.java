/*
 * Singleton that decides whether a host name belongs to the gateway. A host matches, ignoring
 * case, when it equals the host saved in app preferences or one of the built-in names. setHost
 * writes that preference, and clearHost stores an empty string.
 */
package com.honeywell.aero.godirectnetwork.api;

import com.honeywell.aero.godirectnetwork.util.PreferencesUtil;

public class HostConfig {

    /**
     * Created when the class loads. getInstance returns this same object.
     */
    public static final HostConfig instance = new HostConfig();

    private String[] hosts = new String[]{"gateway.example"};


    private HostConfig() { }

    public static synchronized HostConfig getInstance() {
        return instance;
    }

    public void setHost(String host) {

        PreferencesUtil.setAppString("com.honeywell.aero.godirectnetwork.gdr.host", host);
    }

    public String[] getHosts() {
        // Returns the internal array itself, so a caller that changes it also changes what
        // matchesHost accepts.
        return hosts;
    }

    public void clearHost() {
        setHost("");
    }

    public boolean matchesHost(String host) {

        // first more important is the persisted host
        if (host.equalsIgnoreCase(PreferencesUtil.getAppString("com.honeywell.aero.godirectnetwork.gdr.host", ""))) {
            return true;
        }
        for (String h : hosts) {
            if (host.equalsIgnoreCase(h)) {
                return true;
            }
        }
        return false;
    }
}
