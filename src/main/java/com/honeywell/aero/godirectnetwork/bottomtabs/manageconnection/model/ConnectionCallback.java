/*
 * Receives asynchronous connection outcomes: a connection list, a success flag, or an error text.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model;

import java.util.List;

interface ConnectionCallback {
    void onConnections(List<ManagedConnection> connections);
    void onResult(boolean success);
    void onError(String message);
}
