/*
 * Stand-in for the update server at updates.example: a small local HTTP server that answers
 * GET /NAME with the file NAME of a folder, 404 when there is none. The app's URLs stay as they
 * are: the JVM's proxy properties (http.proxyHost, http.proxyPort) point them at this server.
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class UpdateServer {
    private final HttpServer server;
    /** The paths answered with a file. */
    public final Set<String> served = ConcurrentHashMap.newKeySet();

    /** Serves folder on 127.0.0.1:port, 0 for a free port. */
    public UpdateServer(File folder, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
            if (file.isFile()) {
                served.add(exchange.getRequestURI().getPath());
            }
        });
        server.start();
    }

    /** Points the JVM's HTTP proxy at this server. */
    public UpdateServer asHttpProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return this;
    }

    public void stop() {
        server.stop(0);
    }
}
