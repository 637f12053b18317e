/*
 * Keeps connection state in static fields that the whole process shares. It holds a list of known
 * links, a separate list of pending links, current and active names, a channel group, a mode flag,
 * a status map, and fixed protocol and bitrate lists. Callers fill the lists with addConnections
 * and addActiveConnections, then query them by id, by service name, by service type, or for the
 * active link. getActiveServiceName and getActiveNetworkType both derive their answer from
 * getActiveConnection.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model;

import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.NetworkKind;
import com.honeywell.aero.godirectnetwork.bottomtabs.history.ServiceType;
import com.honeywell.aero.godirectnetwork.util.JsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide static store; only the two add methods and getActiveConnection are synchronized,
 * while the other readers and clearAll are not.
 */
public class ConnectionManager {

    /**
     * Five fixed protocol names, handed out by getProtocolNames as a read-only view.
     */
    private static final List<String> protocolNames = new ArrayList<>(
            Arrays.asList("XSTREAM", "HDR_FULL", "HDR_HALF", "HDR_HALF_A", "HDR_FULL_A")
    );
    public static void setErrorMessage(String errorMessage)
    {

    }
    /**
     * Gives the service type of the link getActiveConnection picks, which is null if that link has
     * none. With no active link it gives "Unknown Service".
     */
    public static String getActiveServiceName() {
        ManagedConnection active = getActiveConnection();
        if (active != null) {
            return active.getServiceType();
        } else {
            return "Unknown Service";
        }
    }

    /**
     * A null connection gives the unknown ServiceType label. Otherwise the service type, passed
     * through JsonUtil.orDefaultDash, is looked up as a ServiceType label. A match yields its
     * display name, and no match yields the raw service type.
     */
    public static String getServiceDisplayName(ManagedConnection connection) {
        if (connection != null) {
            ServiceType type = ServiceType.fromLabel(JsonUtil.orDefaultDash(connection.getServiceType()));
            String name = connection.getServiceType();
            return type != null ? ServiceType.displayName(type, JsonUtil.orDefaultDash(name)) : name;
        } else {
            return ServiceType.unknown.getLabel();
        }

    }

    /**
     * True once any entry's ServiceInfo name equals service ignoring case, e.g. "Voice" against
     * "VOICE". A null or empty list gives false, and entries with null info are skipped.
     */
    private static boolean matchesService(String service, List<ServiceEntry> serviceList) {
        if (serviceList != null && serviceList.size() > 0) {
            for (ServiceEntry entry : serviceList) {
                if (entry.getInfo() != null && entry.getInfo().getName().equalsIgnoreCase(service)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null rather than an empty list when nothing matches, so callers must test for null.
     * Example: pending A (busy, service "x") and B (idle, service "X") with s = "x" yield a list
     * holding only B.
     */
    public static List<ManagedConnection> findPendingByService(String s) {
        List<ManagedConnection> result = null;
        for (ManagedConnection busy : pendingConnections) {
            if (!busy.isBusy() && ConnectionManager.matchesService(s, busy.getServiceList())) {
                if (result == null) {
                    result = new ArrayList<>();
                }
                result.add(busy);
            }
        }

        return result;
    }
    public static NetworkKind getActiveNetworkType() {
        ManagedConnection active = getActiveConnection();
        if (active != null) {
            return NetworkKind.fromString(active.getServiceType());
        } else {
            return NetworkKind.UNKNOWN;
        }
    }

    /**
     * Appends without checking for duplicates, so a link added twice is stored twice.
     */
    public static synchronized void addConnections(List<ManagedConnection> newConnections) {
        connections.addAll(newConnections);
    }

    /**
     * These links go into pendingConnections, which findPendingByService searches, not into the
     * main list.
     */
    public static synchronized void addActiveConnections(List<ManagedConnection> newActive) {
        pendingConnections.addAll(newActive);
    }

    /**
     * Matches on getId, not getName, and name must be non-null since equals is called on it. The
     * first match in insertion order is returned, or null when there is none.
     */
    public static ManagedConnection findConnectionByName(String name) {
        List<ManagedConnection> result = new ArrayList();

        for (ManagedConnection connection : connections) {
            if (name.equals(connection.getId())) {
                result.add(connection);
            }
        }

        if (result.size() > 0) {
            return result.get(0);
        } else {
            return null;
        }
    }

    /**
     * An isActive flag wins; otherwise the first link whose status reads "connected" in any case.
     * Every status must be non-null once the second pass runs.
     */
    public static synchronized ManagedConnection getActiveConnection() {
        for (ManagedConnection connection : connections) {
            if (connection.isActive()) {
                return connection;
            }
        }

        for (ManagedConnection connection : connections) {
            if (connection.getStatusText().toLowerCase().equals("connected")) {
                return connection;
            }
        }

        return null;
    }

    /**
     * Same id lookup with the comparison reversed: name may be null, but every stored link must
     * have a non-null id.
     */
    public static ManagedConnection findConnection(String name) {
        for (ManagedConnection info : connections) {
            if (info.getId().equals(name)) {
                return info;
            }
        }
        return null;
    }

    public static String getCurrentName() {
        return currentName;
    }

    public static void setCurrentName(String name) {
        currentName = name;
    }

    /**
     * The name of the WAN profile in use; setCurrentName takes its id.
     */
    public static void setActiveName(String name) {
        activeName = name;
    }


    /**
     * A non-empty list comes back as a read-only view that still reflects later adds and clears.
     * An empty list comes back as the backing list itself.
     */
    public static List<ManagedConnection> getConnections() {
        return connections.size() > 0 ? Collections.unmodifiableList(connections) : connections;
    }

    public static List<String> getProtocolNames() {
        return protocolNames.size() > 0 ? Collections.unmodifiableList(protocolNames) : protocolNames;
    }

    public static List<Integer> getBitrates() {
        return bitrates.size() > 0 ? Collections.unmodifiableList(bitrates) : bitrates;
    }

    /**
     * Returns the map itself, so every caller reads and writes one shared map.
     */
    public static Map<String, Boolean> getStatusMap() {
        return statusMap;
    }

    /**
     * Builds a new list of links whose service type is "wlan" or "gsm" in any case. A null type
     * matches neither.
     */
    public static List<ManagedConnection> getRouterConnections() {
        List<ManagedConnection> list = new ArrayList<>();
        for (ManagedConnection info : connections) {
            if ("wlan".equalsIgnoreCase(info.getServiceType())
                    || "gsm".equalsIgnoreCase(info.getServiceType())) {
                list.add(info);
            }
        }
        return list;
    }

    public static ChannelGroup getServiceInfo() {
        return serviceInfo;
    }

    public static void setServiceInfo(ChannelGroup info) {
        serviceInfo = info;
    }

    public static boolean isModeEnabled() {
        return modeEnabled;
    }

    public static void setModeEnabled(boolean enabled) {
        modeEnabled = enabled;
    }


    /**
     * activeName, modeEnabled and statusMap keep their values here. Only the two lists,
     * currentName and serviceInfo are reset.
     */
    public static void clearAll() {
        connections.clear();
        pendingConnections.clear();
        currentName = "";
        serviceInfo = null;
    }

    /**
     * Twenty-four bitrates, 10 to 240 in steps of 10.
     */
    private static final List<Integer> bitrates = new ArrayList<>(
            Arrays.asList(10, 20, 30, 40, 50, 60, 70, 80, 90, 100, 110, 120, 130, 140, 150, 160, 170, 180, 190, 200, 210, 220, 230, 240));

    private static final Map<String, Boolean> statusMap = new HashMap<>();

    private static boolean modeEnabled = false;

    private static String currentName = "";

    private static String activeName = "";

    private static final List<ManagedConnection> connections = new ArrayList<>();

    private static final List<ManagedConnection> pendingConnections = new ArrayList<>();

    private static ChannelGroup serviceInfo;

}
