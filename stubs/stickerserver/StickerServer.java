/*
 * Stand-in for the sticker download server, which can't be had here: a small HTTP server on
 * loopback that answers a GET of a path with the file under that path in its folder, or 404.
 * The app reaches it through the JVM's http.proxyHost and http.proxyPort settings (use()), so
 * the download address in the app stays as it is.
 */
package stickerserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class StickerServer implements HttpHandler {

    final File folder;
    final HttpServer server;

    public StickerServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Points the JVM's plain HTTP at this server. */
    public void use() {
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        File file = new File(folder, exchange.getRequestURI().getPath());
        boolean found = "GET".equals(exchange.getRequestMethod()) && file.isFile();
        exchange.sendResponseHeaders(found ? 200 : 404, found ? file.length() : -1);
        if (found) {
            OutputStream out = exchange.getResponseBody();
            Files.copy(file.toPath(), out);
            out.close();
        }
        exchange.close();
    }
}
