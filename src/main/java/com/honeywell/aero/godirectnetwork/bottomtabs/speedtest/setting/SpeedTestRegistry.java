/*
 * Static holder for the server list and the subscription plan list; the setters fill them and the
 * speed-test screens read them. Both stay null until their setters run.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.setting;

import java.util.List;

public final class SpeedTestRegistry {
    private static List<SpeedPlan> servers;

    private static List<SpeedTestSettingType> subscriptionPlans;

    /**
     * Returns null when no server list is set or the list is empty; otherwise the first entry is
     * the default.
     */
    public static SpeedPlan getDefaultServer() {
        if(servers != null && servers.size() > 0){
            return servers.get(0);
        }
        return null;
    }

    /**
     * Compares names ignoring case; the first match wins, and null means none matched.
     */
    public static SpeedPlan findServerByName(String name) {
        for(SpeedPlan profile : servers){
            if(profile.getName().equalsIgnoreCase(name)){
                return profile;
            }
        }
        return null;
    }

    public static void setSubscriptionPlans(List<SpeedTestSettingType> plans){
        subscriptionPlans = plans;
    }

    public static SpeedTestSettingType findPlanByName(String name) {
        for(SpeedTestSettingType type : subscriptionPlans){
            if(type.getName().equalsIgnoreCase(name)){
                return type;
            }
        }
        return null;
    }

    public static List<SpeedTestSettingType> getSubscriptionPlans() {
        return subscriptionPlans;
    }

    public static void setServers(List<SpeedPlan> servers) {
        SpeedTestRegistry.servers = servers;
    }

    public static List<SpeedPlan> getServers() {
        return servers;
    }
}
