/*
 * One shared instance holds the app's network-session state: link state, connection and retry
 * fields, several status flags and the selected connection. initState sets the defaults at
 * construction and again on reset().
 */
package com.honeywell.aero.godirectnetwork.util;

import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ManagedConnection;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.SatcomLinkStates;

/**
 * A singleton instance to represent the current state of the app network
 */
public class SessionState {

    public static final SessionState INSTANCE = new SessionState();

    public void resetConnection(Boolean connected) {
    }

    public SatcomLinkStates connectionState;
    public Boolean connected;
    public int retryCount;
    // set only once at construction; reset() leaves both untouched
    public Boolean enabled = connected = false;

    private Boolean onlineStatus;


    Boolean getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(Boolean onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    private Boolean ready;
    private boolean paused;
    private boolean active;
    private Boolean pending;
    private Boolean dirty;

    /**
     * LogoutHelper compares this connection's service type with the active connection's, and
     * treats null here as an empty type; reset() does not clear it.
     */
    public ManagedConnection selectedConnection = null;

    private SessionState() {

        initState();

    }

    private void initState() {
        // A new SatcomLinkStates replaces the old object, so references held elsewhere keep the
        // previous state.
        connectionState = new SatcomLinkStates();

        onlineStatus = false;
        retryCount = 0;
        ready = false;
        paused = false;
        active = false;
        pending = false;
        dirty = false;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public Boolean getDirty() {
        return dirty;
    }

    public void setDirty(Boolean dirty) {
        this.dirty = dirty;

    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Boolean getPending() {
        return pending;
    }

    public void setPending(Boolean pending) {
        this.pending = pending;

    }

    public Boolean getReady() {
        return ready;
    }

    public void setReady(Boolean ready) {
        this.ready = ready;

    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Restores every field that initState sets: connectionState, onlineStatus, retryCount, ready,
     * paused, active, pending and dirty.
     */
    public void reset() {
        initState();
    }
}
