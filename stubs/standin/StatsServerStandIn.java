// Stand-in for the app's install-statistics server: a local HTTP server that counts the
// form-encoded install reports POSTed to admin/api/Appdownload.php and answers with JSON.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class StatsServerStandIn {
    private static final String PATH = "/admin/api/Appdownload.php";
    private static final String FIELD = "app_detail_package_name";

    private final HttpServer server;
    private final ConcurrentMap<String, Integer> counts = new ConcurrentHashMap<>();

    private StatsServerStandIn(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on 127.0.0.1 at a free port and returns it running. */
    public static StatsServerStandIn start() throws IOException {
        HttpServer httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        StatsServerStandIn stats = new StatsServerStandIn(httpServer);
        httpServer.createContext("/", stats::handle);
        httpServer.start();
        return stats;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Number of install reports received for packageName. */
    public int count(String packageName) {
        return counts.getOrDefault(packageName, 0);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!PATH.equals(exchange.getRequestURI().getPath())) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Allow", "POST");
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            String packageName = formField(readBody(exchange.getRequestBody()), FIELD);
            String status;
            String message;
            if (packageName == null || packageName.isEmpty()) {
                status = "0";
                message = FIELD + " missing";
            } else {
                int count = counts.merge(packageName, 1, Integer::sum);
                status = "1";
                message = "Install counted: " + count;
            }
            byte[] body = ("{\"status\":\"" + escape(status) + "\",\"message\":\"" + escape(message) + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Returns the decoded value of name in a urlencoded form, or null when it is absent. */
    private static String formField(String form, String name) throws UnsupportedEncodingException {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (name.equals(URLDecoder.decode(key, "UTF-8"))) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static String escape(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static void main(String[] args) throws Exception {
        StatsServerStandIn stats = start();
        System.out.println(stats.baseUrl());
        Thread.currentThread().join();
    }
}
