/*
 * Stand-in for the app's servers (user server, goods server, count server): a small HTTP server on a
 * free loopback port. The app's own URLs stay as they are: the JVM's http.proxyHost/http.proxyPort
 * send every http:// request here, and each request is answered by its path. The state is kept in
 * memory; the catalogue comes from the data files in stubs/data.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StubServer {

    /** Answers one request: the form and query parameters by name; returns the body, or null for 404. */
    public interface Route {
        String answer(Map<String, String> params) throws Exception;
    }

    private static StubServer running;

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    public final UserServer users;
    public final GoodsServer goods;

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        users = new UserServer(this);
        goods = new GoodsServer(this);
        http.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
        System.setProperty("http.nonProxyHosts", "");
    }

    /** Starts the server once per JVM (or returns the running one) and points the app's HTTP at it. */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            running = new StubServer();
        }
        return running;
    }

    /** Registers the answer for a path (exact path, or a prefix when it ends with '/'). */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The answer registered for a path, so that a test can put it back. */
    public Route route(String path) {
        return routes.get(path);
    }

    /** A data file of stubs/data, read as UTF-8. */
    public static String data(String name) throws IOException {
        return new String(Files.readAllBytes(dataPath(name)), StandardCharsets.UTF_8);
    }

    static Path dataPath(String name) {
        Path here = Paths.get("stubs", "data", name);
        return Files.exists(here) ? here : Paths.get("..", "stubs", "data", name);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            if (path.endsWith(".png")) {
                body = Files.readAllBytes(dataPath("images/" + path.substring(path.lastIndexOf('/') + 1)));
                type = "image/png";
            } else {
                Map<String, String> params = new LinkedHashMap<>();
                parse(exchange.getRequestURI().getRawQuery(), params);
                parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
                Route route = find(path);
                String text = route == null ? null : route.answer(params);
                if (text == null) {
                    status = 404;
                    text = "";
                }
                body = text.getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Route find(String path) {
        Route exact = routes.get(path);
        if (exact != null) {
            return exact;
        }
        for (Map.Entry<String, Route> entry : routes.entrySet()) {
            if (entry.getKey().endsWith("/") && path.startsWith(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    private static void parse(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
