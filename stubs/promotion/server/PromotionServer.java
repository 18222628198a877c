/*
 * Stand-in for the maker's promotion server: serves the files of one folder (the gift list
 * V3/[country/]ToolAppList.xml, icons and banners) over HTTP on 127.0.0.1.
 */
package promotion.server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class PromotionServer {

    private PromotionServer() {
    }

    /** Arguments: port, folder. Serves until the process ends. */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Promotion server on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Serves folder on 127.0.0.1:port (0: a free port); a missing file answers 404. */
    public static HttpServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath());
            if (file.isFile()) {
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
        return server;
    }
}
