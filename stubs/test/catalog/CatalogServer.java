// Stand-in for the catalog server behind LunaConstants.mLunaUrl: builds the catalog page from catalog.txt
// beside this file (a line a theme: picture, link) and serves the pictures it names, on 127.0.0.1.
package catalog;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;

public class CatalogServer {
    private static final Path DIR = Paths.get("stubs", "test", "catalog");
    private final HttpServer server;
    private final String base;

    /** Starts serving at a free port. */
    public CatalogServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", exchange -> {
            String name = Paths.get(exchange.getRequestURI().getPath()).getFileName() + "";
            try {
                byte[] body = name.equals("luna.php") ? page() : Files.readAllBytes(DIR.resolve(name));
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } catch (NoSuchFileException e) {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }

    /** The catalog page's address, for LunaConstants.mLunaUrl. */
    public String url() {
        return base + "luna.php";
    }

    public void stop() {
        server.stop(0);
    }

    private byte[] page() throws IOException {
        StringBuilder html = new StringBuilder("<html><body>\n");
        for (String line : Files.readAllLines(DIR.resolve("catalog.txt"))) {
            String[] theme = line.split(" ");
            html.append("<div class=\"row\"><input type=\"hidden\" name=\"link\" value=\"").append(theme[1])
                    .append("\"><input type=\"hidden\" name=\"img\" value=\"").append(base).append(theme[0])
                    .append("\"></div>\n");
        }
        return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }
}
