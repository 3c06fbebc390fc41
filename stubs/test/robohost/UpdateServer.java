/*
 * Stand-in for the maker's update server: an HTTP server on this machine (127.0.0.1) that serves
 * the files of one folder under /upgrade/ (the update list updates.json and the APK files). It
 * listens on the port of the address that the system property flashingshoe.update.url gives the app.
 */
package robohost;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public class UpdateServer implements AutoCloseable {
    private final HttpServer server;

    public UpdateServer(File folder) throws IOException {
        URI address = URI.create(System.getProperty("flashingshoe.update.url"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", address.getPort()), 0);
        server.createContext(address.getPath(), exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath().substring(address.getPath().length()));
            if (file.isFile() && file.getCanonicalPath().startsWith(folder.getCanonicalPath())) {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
