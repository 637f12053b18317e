// Stands in for the cloud API that the maintenance manager's screens read (api.core.ServerUrl's
// DOM servers, api.core.Endpoint, under /GoDirect/Connected-Cabin): the tails a user may see, their
// flights and positions, router QoS and connection history, connected devices, flight paths, data
// use by category and per flight, subscription plans and their use, the notification settings (get
// and set) and the device's push token. It answers from the data file (fleet.json) that it loads,
// keeps what it is sent (notification settings per user, device tokens), and refuses with 401 any
// request whose token the identity stand-in did not issue or has signed out.
package cloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import aircraft.HttpEndpoint;

import static aircraft.HttpEndpoint.query;
import static aircraft.HttpEndpoint.reply;

public class CloudApiStandIn implements HttpEndpoint.Handler {
    public static final String PATH = "/GoDirect/Connected-Cabin";

    private final JSONObject data;
    private final IdentityStandIn identity;
    private final Map<String, JSONObject> notificationSettings = new HashMap<>();
    private final List<Map<String, String>> deviceTokens = new ArrayList<>();

    public CloudApiStandIn(JSONObject data, IdentityStandIn identity) {
        this.data = data;
        this.identity = identity;
    }

    /** The notification settings kept for the user (honeywellId), as last set, or the data file's. */
    public synchronized JSONObject notificationSettings(String honeywellId) throws JSONException {
        JSONObject kept = notificationSettings.get(honeywellId);
        return kept != null ? kept : data.getJSONObject("notificationSettings");
    }

    /** Each device token request kept, with its parameters (honeywellId, deviceToken, platform, appname). */
    public synchronized List<Map<String, String>> deviceTokens() {
        return new ArrayList<>(deviceTokens);
    }

    @Override
    public void handle(HttpEndpoint.Exchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        JSONObject user = identity.userOf(query.get("token"));
        if (user == null) {
            reply(exchange, 401, "application/json", "{\"error\":\"invalid_token\"}");
            return;
        }
        String endpoint = exchange.getRequestURI().getPath().substring(PATH.length());
        try {
            Object answer = answer(endpoint, query, user, HttpEndpoint.body(exchange));
            if (answer == null) {
                reply(exchange, 404, "application/json", "{\"error\":\"not found\"}");
            } else {
                reply(exchange, 200, "application/json", answer.toString());
            }
        } catch (JSONException | RuntimeException e) {
            reply(exchange, 400, "application/json", "{\"error\":" + HttpEndpoint.json(String.valueOf(e)) + "}");
        }
    }

    private synchronized Object answer(String endpoint, Map<String, String> query, JSONObject user, String body) throws JSONException {
        switch (endpoint) {
            case "/getAuthorizedTails":
                return authorizedTails(user);
            case "/getAircraftLocation": {
                JSONArray flights = new JSONArray();
                for (JSONObject aircraft : tails(user, query.get("tailNumbers"))) {
                    JSONObject flight = aircraft.optJSONObject("flight");
                    if (flight != null) {
                        JSONObject answer = new JSONObject(flight.toString()).put("tailNumber", aircraft.getString("tailNumber"));
                        if (flight.has("departedMinutesAgo")) {
                            // En route: departed and due around now, in GMT, in the forms the app reads.
                            long now = System.currentTimeMillis();
                            Date departed = new Date(now - flight.getInt("departedMinutesAgo") * 60000L);
                            Date due = new Date(now + flight.getInt("arrivesInMinutes") * 60000L);
                            answer.put("estimatedDeparture", gmt("HH:mm'/UTC'", departed)).put("actualDeparture", gmt("MM-dd-yyyy", departed))
                                    .put("actualDepartureTime", gmt("HH:mm'Z'", departed)).put("estimatedArrival", gmt("HH:mm'/UTC'", due))
                                    .put("estimatedArrivalTime", gmt("MM/dd/yyyy HH:mm:ss", due));
                            answer.remove("departedMinutesAgo");
                            answer.remove("arrivesInMinutes");
                        }
                        flights.put(answer);
                    }
                }
                return flights;
            }
            case "/getRouterQOSBasicData":
                return routerQos(user, query.get("tailNumbers"), Integer.parseInt(query.getOrDefault("connectionHistoryCount", "1")));
            case "/getConnectedDevices": {
                List<JSONObject> tails = tails(user, query.get("tailNumber"));
                JSONArray devices = tails.isEmpty() ? new JSONArray() : tails.get(0).getJSONArray("devices");
                return new JSONArray().put(new JSONObject().put("deviceData", new JSONArray().put(new JSONObject().put("devices", devices))));
            }
            case "/getAircraftFlightPath": {
                JSONArray positions = new JSONArray();
                for (JSONObject aircraft : tails(user, null)) {
                    JSONObject flight = aircraft.optJSONObject("flight");
                    if (flight != null && flight.getString("flightNumber").equals(query.get("flightPlanId"))) {
                        JSONArray path = aircraft.getJSONArray("flightPath");
                        for (int i = 0; i < path.length(); i++) {
                            JSONArray point = path.getJSONArray(i);
                            positions.put(new JSONObject().put("latitude", point.getString(0)).put("longitude", point.getString(1))
                                    .put("heading", point.getString(2)));
                        }
                    }
                }
                return positions.length() == 0 ? new JSONArray() : new JSONArray().put(new JSONObject().put("position", positions));
            }
            case "/getNotificationSettings":
                return notificationSettings(query.get("honeywellId"));
            case "/setNotificationSettings": {
                JSONObject request = new JSONObject(body);
                String userId = request.optString("userId", user.getString("sub"));
                JSONObject settings = request.has("notificationSettings") ? request.getJSONObject("notificationSettings") : request;
                JSONObject kept = new JSONObject(notificationSettings(userId).toString());
                for (String key : new String[]{"lostConnectivityNotification", "serviceChangedNotification", "maxDeviceConnectedNotification"}) {
                    if (settings.has(key)) {
                        kept.put(key, settings.getInt(key));
                    }
                }
                JSONObject limits = settings.optJSONObject("maxDeviceConnected");
                if (limits != null) {
                    for (String service : iterable(limits.keys())) {
                        kept.getJSONObject("maxDeviceConnected").put(service, limits.getInt(service));
                    }
                }
                notificationSettings.put(userId, kept);
                return new JSONObject().put("status", "success");
            }
            case "/getSubsriptionUsage":
                return plans(query.get("locationCustomerId"), query.get("locationId"));
            case "/getAppUsageAnalyticsData": {
                Map<String, Double> byCategory = new LinkedHashMap<>();
                for (JSONObject use : usage(user, query.get("tailNumber"), query.get("startDate"), query.get("endDate"))) {
                    byCategory.merge(use.getString("category"), use.getDouble("downloadMb") + use.getDouble("uploadKb") / 1024, Double::sum);
                }
                JSONArray categories = new JSONArray();
                for (Map.Entry<String, Double> category : byCategory.entrySet()) {
                    categories.put(new JSONObject().put("category", category.getKey()).put("usage", category.getValue()));
                }
                return categories;
            }
            case "/getAnalyticsData": {
                double mb = 0, kb = 0;
                for (JSONObject use : usage(user, query.get("tailNumber"), query.get("startTime"), query.get("endTime"))) {
                    mb += use.getDouble("downloadMb");
                    kb += use.getDouble("uploadKb");
                }
                return new JSONObject().put("totalMb", mb).put("totalKb", kb);
            }
            case "/setDeviceToken":
                if (query.getOrDefault("deviceToken", "").isEmpty()) {
                    return new JSONObject().put("status", "failure");
                }
                deviceTokens.add(query);
                return new JSONObject().put("status", "success");
            default:
                return null;
        }
    }

    private JSONObject authorizedTails(JSONObject user) throws JSONException {
        JSONObject customer = IdentityStandIn.find(data.getJSONArray("customers"), "contactCustomerId", user.getString("customer_sub"));
        JSONArray aircrafts = new JSONArray();
        String[] keys = {"tailNumber", "locationId", "serialNumber", "customerId", "customerName", "icao", "isRouterQoSConfigured",
                "isFlightAwareTracked", "category", "aircraftManufacturer", "aircraftModel", "modelDescription", "services"};
        for (JSONObject aircraft : tails(user, null)) {
            JSONObject tail = new JSONObject();
            for (String key : keys) {
                tail.put(key, aircraft.get(key));
            }
            aircrafts.put(tail);
        }
        return new JSONObject().put("honeywellID", user.getString("sub")).put("contactCustomerId", customer.getInt("contactCustomerId"))
                .put("contactCustomerName", customer.getString("contactCustomerName")).put("noOfAircrafts", aircrafts.length())
                .put("roles", user.getJSONArray("roles")).put("aircrafts", aircrafts);
    }

    private JSONObject routerQos(JSONObject user, String tailNumbers, int count) throws JSONException {
        JSONArray tails = new JSONArray();
        for (JSONObject aircraft : tails(user, tailNumbers)) {
            JSONObject router = aircraft.optJSONObject("router");
            if (router == null) {
                continue;
            }
            JSONObject tail = new JSONObject(router.toString()).put("tailNumber", aircraft.getString("tailNumber"));
            JSONArray history = router.getJSONArray("connectionHistory");
            JSONArray answered = new JSONArray();
            for (int i = 0; i < history.length() && i < count; i++) {
                JSONObject entry = new JSONObject(history.getJSONObject(i).toString());
                String time = minutesAgo(entry.getInt("minutesAgo"));
                entry.remove("minutesAgo");
                answered.put(entry.put("fileTimeStamp", time).put("activeWANProfileTimestamp", time));
            }
            tails.put(tail.put("connectionHistory", answered));
        }
        return new JSONObject().put("tails", tails);
    }

    private JSONArray plans(String customerId, String locationId) throws JSONException {
        JSONArray answer = new JSONArray();
        JSONArray plans = data.getJSONArray("plans");
        for (int i = 0; i < plans.length(); i++) {
            JSONObject plan = plans.getJSONObject(i);
            if (!plan.getString("customerId").equals(customerId)
                    || IdentityStandIn.find(plan.getJSONArray("locations"), "locationId", locationId) == null) {
                continue;
            }
            int used = 0;
            JSONArray locations = plan.getJSONArray("locations");
            for (int j = 0; j < locations.length(); j++) {
                JSONArray usages = locations.getJSONObject(j).getJSONArray("usages");
                for (int k = 0; k < usages.length(); k++) {
                    used += usages.getJSONObject(k).getInt("dataUsed");
                }
            }
            answer.put(new JSONObject(plan.toString()).put("dataUsed", String.valueOf(used)));
        }
        return answer;
    }

    private List<JSONObject> usage(JSONObject user, String tailNumber, String from, String to) throws JSONException {
        List<JSONObject> uses = new ArrayList<>();
        long start = Long.parseLong(from);
        long end = Long.parseLong(to);
        for (JSONObject aircraft : tails(user, tailNumber)) {
            JSONArray usage = aircraft.getJSONArray("usage");
            for (int i = 0; i < usage.length(); i++) {
                long time = usage.getJSONObject(i).getLong("time");
                if (time >= start && time <= end) {
                    uses.add(usage.getJSONObject(i));
                }
            }
        }
        return uses;
    }

    /** The user's customer's aircraft, only those named when tailNumbers (comma-separated) is given. */
    private List<JSONObject> tails(JSONObject user, String tailNumbers) throws JSONException {
        List<String> wanted = tailNumbers == null ? null : Arrays.asList(tailNumbers.split(","));
        List<JSONObject> tails = new ArrayList<>();
        JSONArray aircraft = data.getJSONArray("aircraft");
        for (int i = 0; i < aircraft.length(); i++) {
            JSONObject tail = aircraft.getJSONObject(i);
            if (tail.getString("customerId").equals(user.getString("customer_sub"))
                    && (wanted == null || wanted.contains(tail.getString("tailNumber")))) {
                tails.add(tail);
            }
        }
        return tails;
    }

    /** The time in the pattern, in GMT. */
    private static String gmt(String pattern, Date time) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(time);
    }

    /** The time so many minutes before now, as the app reads history times (this machine's zone). */
    private static String minutesAgo(int minutes) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutes * 60000L));
    }

    private static <T> Iterable<T> iterable(java.util.Iterator<T> iterator) {
        return () -> iterator;
    }
}
