/*
 * Turns a WAN status XML reply into the app's connection state. A fresh WanStatusXmlHandler parses
 * the reply, then ConnectionManager is refilled with the regular and aggregation links and given
 * the profile id and name. Background alerts are raised, and the session adopts the active
 * connection if it holds none yet. Returns Failure on XML, I/O or parser setup errors and Succeed
 * otherwise.
 */
package com.honeywell.aero.godirectnetwork.api;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ManagedConnection;
import com.honeywell.aero.godirectnetwork.util.AlertNotifier;
import com.honeywell.aero.godirectnetwork.util.SessionState;

/**
 * The Class ConnectionsParser.
 */
public class ConnectionsParser extends ApiResult {

    	/**
    	 * Parses the connections.
    	 *
    	 * @param xml the xml
    	 * @return the result status
    	 */
    	public ResultStatus parse(final String xml) {
    	    try {
    	        final WanStatusXmlHandler handler = new WanStatusXmlHandler();
    	        final List<ManagedConnection> links = handler.parseLinks(xml);
    	        final List<ManagedConnection> activeLinks = handler.getAggregationLinks();
    	        // Clearing happens only after parsing has finished, so a reply that fails to parse
    	        // leaves the previous connections in ConnectionManager untouched.
    	        ConnectionManager.clearAll();
    	        ConnectionManager.addConnections(links);
    	        ConnectionManager.addActiveConnections(activeLinks);

    	        // This runs only while the app is in the background. It sends one service-change
    	        // alert, then one update for each link that is selected and whose status text
    	        // reads "connected" in any letter case.
    	        if (!AlertNotifier.isAppInForeground()) {
    	            AlertNotifier.notifyServiceChange(null);

    	            for (final ManagedConnection connection : links) {
    	                if (connection.getStatusText().toLowerCase().equals("connected")) {
    	                    if (connection.isSelected()) {
    	                        AlertNotifier.onConnectionUpdate(null, connection);
    	                    }
    	                }
    	            }
    	        }

    	        final ManagedConnection activeConnection = ConnectionManager.getActiveConnection();

    	        // The session keeps the connection it already has; only a session that is not yet
    	        // connected takes over the active connection.
    	        if ((activeConnection != null) && !SessionState.INSTANCE.connected) {
    	            // The aggregation type is compared case-sensitively here, while splitLinks
    	            // ignores case when it sorts links.
    	            if (!activeConnection.getServiceType().equals("S1-Aggregation")) {
    	                SessionState.INSTANCE.selectedConnection = activeConnection;
    	                SessionState.INSTANCE.connected = true;
    	            }
    	        }

    	        ConnectionManager.setCurrentName(handler.getProfileId());
    	        ConnectionManager.setActiveName(handler.getProfileName());
    	    } catch (final SAXException e) {
    	        return ResultStatus.Failure;
    	    } catch (final IOException e) {
    	        return ResultStatus.Failure;
    	    } catch (final ParserConfigurationException e) {
    	        return ResultStatus.Failure;
    	    }

    	    return ResultStatus.Succeed;
    	}
    }
