// Shared plumbing of the aircraft device stand-ins that speak HTTP (the router, the ViaSat
// terminal's web.cgi, the internet-check page, the IDS port): a small HTTP/1.1 server (over TLS
// when given a TLS context) on one address and port, one request per connection, serving the
// stand-ins mounted on it, and helpers to read a request and to reply. Header names go out as
// written (the app looks for "Set-Cookie" exactly). It stands in for nothing by itself.
package aircraft;

import javax.net.ssl.SSLContext;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HttpEndpoint {

    /** A stand-in, or a part of one, answering the requests under the path it is mounted on. */
    public interface Handler {
        void handle(Exchange exchange) throws IOException;
    }

    /** One request and its reply. */
    public static class Exchange {
        private final String method;
        private final URI uri;
        private final Map<String, String> headers;
        private final byte[] body;
        private String remoteAddress = "";
        private int status = 500;
        private final List<String> responseHeaders = new ArrayList<>();
        private byte[] responseBody = new byte[0];

        Exchange(String method, URI uri, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.uri = uri;
            this.headers = headers;
            this.body = body;
        }

        public String getRequestMethod() {
            return method;
        }

        public URI getRequestURI() {
            return uri;
        }

        /** The client's address. */
        public String getRemoteAddress() {
            return remoteAddress;
        }

        /** The request header's value, or "". */
        public String header(String name) {
            return headers.getOrDefault(name.toLowerCase(Locale.ROOT), "");
        }

        public void addHeader(String name, String value) {
            responseHeaders.add(name + ": " + value);
        }
    }

    private final String host;
    private final int port;
    private final SSLContext tls;
    private final Map<String, Handler> mounted = new LinkedHashMap<>();
    private ServerSocket server;

    public HttpEndpoint(String host, int port, SSLContext tls) {
        this.host = host;
        this.port = port;
        this.tls = tls;
    }

    /** Serves the handler under the path; the longest mounted path that starts a request's path wins. */
    public synchronized HttpEndpoint mount(String path, Handler handler) {
        mounted.put(path, handler);
        return this;
    }

    public synchronized void start() throws IOException {
        InetAddress address = InetAddress.getByName(host);
        server = tls != null ? tls.getServerSocketFactory().createServerSocket(port, 50, address) : new ServerSocket();
        if (tls == null) {
            server.setReuseAddress(true);
            server.bind(new java.net.InetSocketAddress(address, port), 50);
        }
        ServerSocket listening = server;
        Thread acceptor = new Thread(() -> accept(listening), "http-" + port);
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public synchronized void stop() {
        if (server != null) {
            try {
                server.close();
            } catch (IOException e) {
                // closed either way
            }
            server = null;
        }
    }

    public synchronized boolean isRunning() {
        return server != null;
    }

    private void accept(ServerSocket listening) {
        while (!listening.isClosed()) {
            try {
                Socket connection = listening.accept();
                if (listening.isClosed()) {
                    // a connection that the kernel let in while stop() closed the socket: the endpoint has stopped
                    connection.close();
                    return;
                }
                Thread worker = new Thread(() -> serve(connection), "http-" + port + "-request");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket connection) {
        try (Socket socket = connection; InputStream in = socket.getInputStream(); OutputStream out = socket.getOutputStream()) {
            String[] requestLine = line(in).split(" ");
            if (requestLine.length < 2) {
                return;
            }
            Map<String, String> headers = new LinkedHashMap<>();
            for (String header = line(in); !header.isEmpty(); header = line(in)) {
                int colon = header.indexOf(':');
                if (colon > 0) {
                    headers.put(header.substring(0, colon).trim().toLowerCase(Locale.ROOT), header.substring(colon + 1).trim());
                }
            }
            int length = Integer.parseInt(headers.getOrDefault("content-length", "0"));
            Exchange exchange = new Exchange(requestLine[0], URI.create(requestLine[1]), headers, in.readNBytes(length));
            exchange.remoteAddress = socket.getInetAddress().getHostAddress();
            Handler handler = null;
            String mountedPath = "";
            synchronized (this) {
                for (Map.Entry<String, Handler> entry : mounted.entrySet()) {
                    if (exchange.uri.getPath().startsWith(entry.getKey()) && entry.getKey().length() >= mountedPath.length()) {
                        handler = entry.getValue();
                        mountedPath = entry.getKey();
                    }
                }
            }
            if (handler == null) {
                reply(exchange, 404, "text/html", "<html><body>Not found</body></html>");
            } else {
                handler.handle(exchange);
            }
            StringBuilder head = new StringBuilder("HTTP/1.1 " + exchange.status + " " + (exchange.status < 300 ? "OK"
                    : exchange.status < 400 ? "Found" : "Error") + "\r\n");
            for (String header : exchange.responseHeaders) {
                head.append(header).append("\r\n");
            }
            head.append("Content-Length: ").append(exchange.responseBody.length).append("\r\nConnection: close\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            out.write(exchange.responseBody);
            out.flush();
        } catch (IOException | RuntimeException e) {
            // the client went away or sent something else than HTTP
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b >= 0 && b != '\n'; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    /** The query parameters, or for a form POST the body's fields, decoded. */
    public static Map<String, String> parameters(String encoded) {
        Map<String, String> parameters = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return parameters;
        }
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            parameters.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return parameters;
    }

    public static Map<String, String> query(Exchange exchange) {
        return parameters(exchange.uri.getRawQuery());
    }

    public static String body(Exchange exchange) {
        return new String(exchange.body, StandardCharsets.UTF_8);
    }

    public static void reply(Exchange exchange, int status, String contentType, String body) {
        reply(exchange, status, contentType + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    public static void reply(Exchange exchange, int status, String contentType, byte[] body) {
        exchange.status = status;
        exchange.addHeader("Content-Type", contentType);
        exchange.responseBody = body;
    }

    public static void redirect(Exchange exchange, String location) {
        exchange.status = 302;
        exchange.addHeader("Location", location);
    }

    /** Text escaped for XML or HTML. */
    public static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    public static String json(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
