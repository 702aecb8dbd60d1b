/*
 * Starts a com.sun.net.httpserver server on the loopback address that serves, for any request
 * path, the file of that path under root, or 404 when there is none. The caller gets the running
 * server back and must stop it.
 */
package com.prisario.gallery;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** Serves a folder's files over HTTP on this machine (a Range from N on is answered with 206); stop it after. */
public final class WebFolder {
    private WebFolder() {
    }

    public static HttpServer serve(File root) throws IOException {
        // Port 0 lets the system pick a free port, which callers read from the returned server's
        // address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (file.isFile()) {
                byte[] data = Files.readAllBytes(file.toPath());
                // Every non-digit of the Range header is stripped and the result is capped at the
                // file length. For example, "bytes=100-" gives 100, but "bytes=10-19" would give
                // 1019.
                int from = range == null ? 0 : Math.min(data.length, Integer.parseInt(range.replaceAll("\\D", "")));
                // A length of -1 sends no body; it is used when the range starts at the file's
                // end. Otherwise the count of bytes left is declared.
                exchange.sendResponseHeaders(range == null ? 200 : 206, from == data.length ? -1 : data.length - from);
                exchange.getResponseBody().write(data, from, data.length - from);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            // The exchange is closed on both the file branch and the 404 branch.
            exchange.close();
        });
        server.start();
        return server;
    }
}
