package com.honeywell.aero.godirectnetwork.util;

import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.polling.NetworkStatusChecker;
import com.honeywell.aero.godirectnetwork.bottomtabs.workscheduler.NetworkStatusViewModel;

/**
 * Starts the network status check when the active connection's service type
 * differs from the selected connection's one.
 */
public class LogoutHelper {

    /**
     * Stateless eager singleton.
     */
    public static final LogoutHelper INSTANCE = new LogoutHelper();

    private LogoutHelper() {}

    /**
     * Does nothing unless ConnectionManager.isAvioIp() is true. The checker is only started;
     * nothing is awaited or returned.
     */
    public void connectIfChanged(NetworkStatusViewModel networkStatusViewModel) {
        // only when both service types are known and they differ
        if (com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager.isAvioIp()) {
            if(ConnectionManager.getActiveConnection() != null) {
                String currentUsedLink = ConnectionManager.getActiveConnection().getServiceType();
                // With no selected connection, the desired link is "", which the check below
                // treats as unknown.
                String desiredLink = SessionState.INSTANCE.selectedConnection != null ? SessionState.INSTANCE.selectedConnection.getServiceType() : "";
                if (currentUsedLink != null && desiredLink != null && !currentUsedLink.equals(desiredLink) && !currentUsedLink.equals("") && !desiredLink.equals("")) {
                    NetworkStatusChecker.getInstance().start(networkStatusViewModel);
                }
            }
        }
    }
}
