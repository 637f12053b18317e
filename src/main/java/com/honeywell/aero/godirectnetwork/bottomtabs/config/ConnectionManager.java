/*
 * Process-wide registry of connection models. The device, router and wap objects are static
 * finals, and the satcom groups sit in a list whose first entry serves as the current one.
 * getCurrent and getActiveNavigation add that first entry on demand, so neither fails on an empty
 * list. reset clears the enabled flag, resets the three fixed objects and empties the list. The
 * router's voip mode and aircraft type drive the version checks. No method is synchronized, so
 * every caller shares one unguarded list.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.config;

import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.AircraftType;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.IpMode;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.OidProfile;

import java.util.ArrayList;
import java.util.List;

public class ConnectionManager {

    public static final DeviceConnection device = new DeviceConnection();
    public static final RouterConnection router = new RouterConnection();
    public static final WapConnection wap = new WapConnection();
    private static boolean enabled = false;
    /**
     * Order matters: index 0 is what getCurrent and the getModem, getNetwork, getSatcom and
     * getRouter accessors read, so addAt(0, ...) changes the current group.
     */
    private static final List<SatcomStatus> connections = new ArrayList<>();

    /**
     * Adds an empty SatcomStatus when the list is empty. The first call after reset therefore
     * returns a new object, not the one held before.
     */
    public static SatcomStatus getCurrent() {
        if (connections.size() == 0)
            connections.add(new SatcomStatus());
        return connections.get(0);
    }

    public static void addAt(int index, SatcomStatus value) {
        connections.add(index, value);
    }

    public static void add(SatcomStatus value) {
        connections.add(value);
    }

    public static void setFlag(boolean flag) {
    }

    /**
     * Returns the navigation of the first group whose satcom status is A791, and falls back to
     * group 0 otherwise. When the list was empty, it adds a fresh group and returns that group's
     * navigation without searching.
     */
    public static NavigationData getActiveNavigation() {
        if (connections.size() == 0)
            connections.add(new SatcomStatus());
        else {
            for (SatcomStatus group : connections) {
                if (group.config.getSatcomStatus() == OidProfile.A791) {
                    return group.navigation;
                }
            }
        }

        return connections.get(0).navigation;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Returns the live list, not a copy, so any change the caller makes shows up here.
     */
    public static List<SatcomStatus> getAll() {
        return connections;
    }

    public static GroundNetworkConnection getModem() {
        return getCurrent().modem;
    }

    public static GroundStationConnection getNetwork() {
        return getCurrent().network;
    }

    public static boolean isAvioIp() {
        return router.getVoipMode() == IpMode.AVIOIP;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Both version checks need the router in AVIOIP mode and then compare the version field of the
     * aircraft type that getVoipMode returns. For example, version 8 passes isVersion7 but not
     * isVersion9. A null voip mode fails the == test and gives false, not an exception.
     */
    public static boolean isVersion7() {
        return isAvioIp() && getVoipMode().version >= 7;
    }

    public static boolean isVersion9() {
        return isAvioIp() && getVoipMode().version >= 9;
    }

    /**
     * Clears the list, so the next getCurrent creates a fresh entry. router.resetState leaves
     * voipMode, aircraftType and linkInfo unchanged.
     */
    public static void reset() {
        // The fixed objects are reset in place, but the SatcomStatus groups are dropped, not
        // reset. References to a group held elsewhere keep its old data.
        enabled = false;
        resetConnections();
        clearConnections();
    }

    private static void resetConnections() {
        device.reset();
        wap.reset();
        router.resetState();
    }

    private static void clearConnections() {
        connections.clear();
    }
    public static AircraftType getVoipMode() {
        return router.getAircraftType();
    }

    public static SatcomConnection getSatcom() {
        return getCurrent().config;
    }

    public static SatelliteStatus getRouter() {
        return getCurrent().satellite;
    }
}
