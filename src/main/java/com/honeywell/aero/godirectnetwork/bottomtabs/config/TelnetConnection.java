/*
 * Wraps an Apache Commons Net TelnetClient for one fixed host and port. The client is created in
 * the constructor, but the socket opens only in connect, and the stream getters are meant to be
 * used after that.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.config;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;

import org.apache.commons.net.telnet.TelnetClient;

//Class for creating and managing a telnet connection to the satellite

class TelnetConnection {

    private final String host;
    private final int port;
    private TelnetClient client = null;

    public TelnetConnection(String host, int port) {
        this.host = host;
        this.port = port;
        client = new TelnetClient();
    }

    // Initialize and create the telnet connection

    public void connect() throws IOException {
        try {
            client.connect(host, port);
        } catch (SocketException e) {
            // Replaces any socket error with a new one that has a fixed message. Other IOException
            // types, such as an unknown host, pass through unchanged.
            throw new SocketException("Connection error...");
        }
    }

    public TelnetClient getClient() {
        return client;
    }

    public OutputStream getOutput() {
        return client.getOutputStream();
    }

    public BufferedInputStream getInput(){
        // Each call wraps the client's stream in a new buffer, so bytes that one wrapper reads
        // ahead are not seen by another.
        return new BufferedInputStream(client.getInputStream());
    }

    public boolean isConnected(){
        return client.isConnected();
    }
}
