// Stands in for the telnet maintenance port of the A781 satcom data unit (port 23, or 22222 on the
// units listed in SatcomUtility): it takes connections and records the keystrokes sent to each
// port, the telnet option negotiation left out, so that a reset sequence can be checked.
package aircraft;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TelnetStandIn {
    private static final int IAC = 255;
    private static final int SB = 250;
    private static final int SE = 240;

    private final String host;
    private final int[] ports;
    private final List<ServerSocket> servers = new ArrayList<>();
    private final Map<Integer, StringBuilder> keystrokes = new LinkedHashMap<>();

    public TelnetStandIn(String host, int... ports) {
        this.host = host;
        this.ports = ports;
        for (int port : ports) {
            keystrokes.put(port, new StringBuilder());
        }
    }

    /** What was typed on the port so far, in order. */
    public synchronized String getKeystrokes(int port) {
        StringBuilder typed = keystrokes.get(port);
        return typed == null ? "" : typed.toString();
    }

    public synchronized void clear() {
        for (StringBuilder typed : keystrokes.values()) {
            typed.setLength(0);
        }
    }

    private synchronized void typed(int port, char key) {
        keystrokes.get(port).append(key);
    }

    public synchronized void start() throws IOException {
        for (int port : ports) {
            ServerSocket server = new ServerSocket(port, 10, InetAddress.getByName(host));
            servers.add(server);
            Thread acceptor = new Thread(() -> accept(server, port), "telnet-" + port);
            acceptor.setDaemon(true);
            acceptor.start();
        }
    }

    public synchronized void stop() throws IOException {
        for (ServerSocket server : servers) {
            server.close();
        }
        servers.clear();
    }

    private void accept(ServerSocket server, int port) {
        while (!server.isClosed()) {
            try {
                Socket session = server.accept();
                Thread reader = new Thread(() -> read(session, port), "telnet-session-" + port);
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void read(Socket session, int port) {
        try (Socket socket = session; InputStream in = socket.getInputStream()) {
            int b;
            while ((b = in.read()) >= 0) {
                if (b != IAC) {
                    typed(port, (char) b);
                    continue;
                }
                int command = in.read();
                if (command == IAC) {
                    typed(port, (char) IAC);
                } else if (command == SB) {
                    int previous = 0;
                    while ((b = in.read()) >= 0 && !(previous == IAC && b == SE)) {
                        previous = b;
                    }
                } else if (command > SB) {
                    in.read();  // WILL, WONT, DO, DONT and their option
                }
            }
        } catch (IOException e) {
            // the session is over
        }
    }
}
