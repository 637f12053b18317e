/*
 * Assembles every body by string concatenation after one XML declaration. Queries wrap a query
 * name, and controls wrap an action followed by extra elements. Service names, link ids and other
 * values are inserted as given, without XML escaping, so callers must pass text free of markup
 * characters.
 */
package com.honeywell.aero.godirectnetwork.api;

/**
 * Builds the XML bodies posted to the router. The service name comes from the caller
 * ("SatcomSupervision", "RouterControl" or "AvioIP" by router version). SatcomSupervision
 * bodies name the query, RouterControl bodies the action and the link it applies to.
 */
public class RequestFactory {

    private static final String XML_DECLARATION = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";

    private RequestFactory() {
    }

    private static String buildQuery(String service, String query) {
        // Example: buildQuery("AvioIP", "navigation") gives the declaration followed by <request
        // service="AvioIP"><query>navigation</query></request>.
        return XML_DECLARATION + "<request service=\"" + service + "\"><query>" + query + "</query></request>";
    }

    private static String buildControl(String service, String action, String content) {
        // content is appended raw after the action element. Disconnect passes an empty string, so
        // only the action element is sent.
        return XML_DECLARATION + "<request service=\"" + service + "\"><action>" + action + "</action>" + content + "</request>";
    }

    /**
     * Asks for the WAN profile with its links and channels.
     */
    public static String buildSupervisionBody(String service) {
        return buildQuery(service, "wan_status");
    }

    /**
     * Asks for the aircraft's navigation data.
     */
    public static String buildServiceBody(String service) {
        return buildQuery(service, "navigation");
    }

    /**
     * Asks for the list of LRUs.
     */
    public static String create(String service) {
        return buildQuery(service, "lru_list");
    }

    public static String buildConnectRequest(String linkId, String service) {
        // The same connect action as buildConnectWithPortRequest, but with no time_limit element.
        return buildControl(service, "connect", "<link_id>" + linkId + "</link_id>");
    }

    /**
     * timeLimit is the connection time chosen by the user, in minutes; 0 means no limit.
     */
    public static String buildConnectWithPortRequest(String linkId, int timeLimit, String service) {
        // Example: linkId "2" and timeLimit 30 give
        // <action>connect</action><link_id>2</link_id><time_limit>30</time_limit> inside the
        // request element.
        return buildControl(service, "connect", "<link_id>" + linkId + "</link_id><time_limit>" + timeLimit + "</time_limit>");
    }

    /**
     * Disconnects the link that is connected.
     */
    public static String buildDisconnectRequest(String service) {
        return buildControl(service, "disconnect", "");
    }
}
