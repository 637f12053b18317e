package com.honeywell.aero.godirectnetwork.bottomtabs.config;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Locale;

import org.apache.commons.net.telnet.TelnetClient;

//Class for handling the telnet connection to the satellite

class TelnetSession {

    private final TelnetConnection connection;
    private boolean ready = true;
    private TelnetClient client;
    private OutputStream output;

    // Initialize the telnet connection and inputs

    public TelnetSession(String host, int port)
            throws IOException {
        // Connects in the constructor, so an IOException from connect means no session is created.
        this.connection = new TelnetConnection(host, port);
        connection.connect();
        this.client = connection.getClient();
        output = connection.getOutput();
        BufferedInputStream input = connection.getInput();
    }

    /**
     * Closes the underlying TelnetClient; later sends return false because the connection no
     * longer reports connected.
     */
    public void disconnect() throws IOException {
        this.client.disconnect();
    }

    /**
     * Returns false without sending when not connected or when the write fails, and isReady then
     * stays false; exceptions are not propagated.
     */
    public boolean send(String command) {
        ready = false;
        if (connection != null && connection.isConnected()) {
            command = command.toUpperCase(Locale.ENGLISH);  // commands are sent in upper case
            command += "";
            // Encoded with the platform default charset.
            byte[] bytes = command.getBytes();            // send the command to the server
            try {
                output.write(bytes, 0, bytes.length);
                output.flush();
            } catch (Exception e) {
                return false;
            }
            return ready = true;
        }
        return false;
    }

    public boolean isReady() {
        return this.ready;
    }

    /**
     * The line argument is not written; newLine emits the system line separator, which is \n on
     * Android.
     */
    public boolean sendNewline(String line){
        if(connection != null && connection.isConnected()){
            // The writer is never closed, so the Telnet output stream stays open after the flush.
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(output));
            try {
                writer.newLine();
                writer.flush();
            }
            catch (Exception e){
                return false;
            }
            return true;
        }
        return false;
    }
}
