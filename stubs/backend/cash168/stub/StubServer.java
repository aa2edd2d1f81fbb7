/*
 * Stand-in for the betting shop's backend, which can't be had here: a small HTTP server on
 * loopback that answers what the app asks of it, computed from the state it keeps in memory
 * (users, tickets, draws). It serves m/n.php (agent requests, dispatched on t and b),
 * api/result/ (live draw results), api/analytic (hit analysis of a number) and jackpot/ (the
 * result screens' jackpot image, a plain placeholder: jackpot.png beside this class).
 * Run: java cash168.stub.StubServer [port]   (default 18168, the port of the app's servers setting)
 */
package cash168.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubServer {

    public static final int DEFAULT_PORT = 18168;

    private final HttpServer server;
    public final Store store;

    public StubServer(int port) throws IOException {
        store = new Store();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/m/n.php", handler("text/html; charset=utf-8", new Answer() {
            public String answer(Map<String, String> q) { return Agent.answer(store, q); }
        }));
        server.createContext("/api/result/", handler("application/json; charset=utf-8", new Answer() {
            public String answer(Map<String, String> q) { return Results.answer(store, q); }
        }));
        server.createContext("/api/analytic", handler("application/json; charset=utf-8", new Answer() {
            public String answer(Map<String, String> q) { return Analytic.answer(store, q); }
        }));
        server.createContext("/jackpot/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                byte[] png = StubServer.class.getResourceAsStream("jackpot.png").readAllBytes();
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, png.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(png);
                }
            }
        });
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    interface Answer {
        /** The body of a 200 answer, or null for 403. */
        String answer(Map<String, String> query);
    }

    private static HttpHandler handler(final String type, final Answer answer) {
        return new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String body;
                synchronized (StubServer.class) {
                    body = answer.answer(query(exchange.getRequestURI().getRawQuery()));
                }
                byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.sendResponseHeaders(body == null ? 403 : 200, bytes.length == 0 ? -1 : bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        };
    }

    /**
     * The query's values with %XX escapes decoded and "+" kept: the app sends b unencoded, so a
     * literal "+" there is its line separator, never a space.
     */
    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            q.put(percentDecode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : percentDecode(pair.substring(eq + 1)));
        }
        return q;
    }

    private static String percentDecode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new StubServer(port).start();
        System.out.println("stub backend on http://127.0.0.1:" + port + "/");
    }
}
