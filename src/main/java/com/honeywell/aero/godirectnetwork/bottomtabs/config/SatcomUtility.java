/*
 * Sends a reset keystroke sequence over Telnet to one satcom unit and reports the outcome through
 * a ResultCallback. One shared instance holds the current request, port and session. setRequest
 * must run before openSession, and openSession must return true before sendCommands uses the
 * session. The unit's model picks both the port and which of two fixed command sequences is
 * written, with one-second pauses between some steps. Success depends on the session's ready flag
 * after the final send, and the session is disconnected before the callback runs.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.config;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

//Utility singleton class, used for sending the reset commands over Telnet

public class SatcomUtility {
    // Models that don't use port 23
    private static final ArrayList<String> VALID_MODELS = new ArrayList<>();

    static {
        // Initialize the static list of exclusive models
        VALID_MODELS.add("1252-A-3420-XX");
        VALID_MODELS.add("1252-A-3520-XX");
        VALID_MODELS.add("1252-A-3600-XX");
        VALID_MODELS.add("1252-A-3700-XX");
        VALID_MODELS.add("1252-A-3800-XX");
        VALID_MODELS.add("1541-A-3000-XX");
    }

    // Commands required for other models
    private static final HashMap<String, String> COMMANDS = new HashMap<>();

    static {
        // Initialize the commands for non-exclusive models
        COMMANDS.put("Escape", "^");
        COMMANDS.put("Linefeed", "\n");
    }

    /**
     * Created once when the class loads, so every caller shares the request, port and session
     * fields below.
     */
    private static final SatcomUtility INSTANCE = new SatcomUtility();

    private TelnetSession session;
    private int port;
    private SatcomConnection request;

    private SatcomUtility() {
    }

    public static SatcomUtility getInstance() {
        return INSTANCE;
    }

    /**
     * Requires request to be set, since it reads the model. For example, model 1252-A-3520-XX
     * gives port 22222, and any model not in the list gives 23.
     */
    private void updatePort() {
        this.port = VALID_MODELS.contains(request.getModel()) ? 22222 : 23;
    }

    public void sendCommands(ResultCallback callback) {
        // Uses the same list test as updatePort, so the chosen sequence matches the port that was
        // opened.
        boolean exclusiveCase = VALID_MODELS.contains(request.getModel());

        try {
            if (exclusiveCase) {
                // In this branch the return values of send are ignored, and only the ready check
                // after the pause decides the result.
                session.send("A");
                session.send("T");
                session.send("Z");
                session.sendNewline(COMMANDS.get("Linefeed"));
                try {
                    // Gives the unit a second to act before its state is checked, and an
                    // interruption is only logged, so the flow goes on.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Log.d("SatcomUtility", Log.getStackTraceString(e));
                }
                // isReady reflects only the last send, here "Z", because sendNewline does not
                // change the flag. A failed write of "A" or "T" is therefore not seen by this
                // check.
                if (!session.isReady()) {
                    session.disconnect();
                    callback.onResult(false);
                } else {
                    session.disconnect();
                    callback.onResult(true);
                }
            } else {
                // Send "maint"
                session.send("maint");
                // In this branch the flag is checked after every send, so the first failed write
                // disconnects and reports false without sending the rest.
                if (!session.isReady()) {
                    session.disconnect();
                    callback.onResult(false);
                    return;
                }

                // Send "Escape"
                session.send(COMMANDS.get("Escape"));
                if (!session.isReady()) {
                    session.disconnect();
                    callback.onResult(false);
                    return;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Log.d("SatcomUtility", Log.getStackTraceString(e));
                }

                if (!session.isReady()) {
                    session.disconnect();
                    callback.onResult(false);
                    return;
                }

                // Send another "Escape"
                session.send(COMMANDS.get("Escape"));
                if (!session.isReady()) {
                    session.disconnect();
                    callback.onResult(false);
                    return;
                }

                // Send ":"
                session.send(":");
                if (!session.isReady()) {
                    session.disconnect();
                    callback.onResult(false);
                    return;
                }

                // Send "2"
                session.send("2");
                if (!session.isReady()) {
                    session.disconnect();
                    callback.onResult(false);
                    return;
                }

                // Send "Linefeed"
                session.sendNewline(COMMANDS.get("Linefeed"));

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Log.d("SatcomUtility", Log.getStackTraceString(e));
                }
                if (!session.isReady()) {
                    session.disconnect();
                    callback.onResult(false);
                    return;
                }

                // Send "Z"
                session.send("Z");
                if (!session.isReady()) {
                    session.disconnect();
                    callback.onResult(false);
                    return;
                }

                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Log.d("SatcomUtility", Log.getStackTraceString(e));
                }

                // The result is true only if the last send ("Z") succeeded.
                if (!session.isReady()) {
                    session.disconnect();
                    callback.onResult(false);

                } else {
                    session.disconnect();
                    callback.onResult(true);

                }
            }
        } catch (IOException e) {
            // Of the calls above, only disconnect declares IOException. If disconnect throws on
            // the success path, the callback receives false here instead of true.
            Log.d("SatcomUtility", Log.getStackTraceString(e));
            callback.onResult(false);
        }
    }

    /**
     * Storing the request also recomputes the port, so a later openSession connects to the port
     * for this model.
     */
    public void setRequest(SatcomConnection request) {
        this.request = request;
        updatePort();
    }

    /**
     * Returns true only after the TelnetSession constructor has connected. On failure the session
     * field keeps its previous value.
     */
    public boolean openSession() {
        try {
            this.session = new TelnetSession(this.request.getIpAddress(), this.port);
            return true;
        } catch (IOException e) {
            System.out.println("jordan output is:  IOException");
            Log.d("SatcomUtility", Log.getStackTraceString(e));

            return false;
        }
    }

}
