/*
 * Stand-in for the remote install-event server, which cannot be reached here. An HTTP server on
 * 127.0.0.1 that answers a POST on any path (the app posts the form field package_name to
 * event_url + "install") with {"flag":"true"} and records each posted package_name.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class InstallEventServer {
    private static final byte[] ANSWER = "{\"flag\":\"true\"}".getBytes(StandardCharsets.UTF_8);

    private final HttpServer server;
    private final List<String> packageNames = new CopyOnWriteArrayList<>();

    private InstallEventServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on 127.0.0.1:port; port 0 picks any free port (see getPort()). */
    public static InstallEventServer start(int port) throws IOException {
        HttpServer httpServer = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        InstallEventServer eventServer = new InstallEventServer(httpServer);
        httpServer.createContext("/", eventServer::handle);
        httpServer.start();
        return eventServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The package_name values posted so far, oldest first. */
    public List<String> getPackageNames() {
        return new ArrayList<>(packageNames);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                if ("package_name".equals(name)) {
                    packageNames.add(eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, ANSWER.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(ANSWER);
            }
        } finally {
            exchange.close();
        }
    }
}
