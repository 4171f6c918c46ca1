// Stand-in for the statistics server that com.xiaomi.migamechannel reports to. It takes each
// event as GET ?p=<URL-safe Base64 of the event's JSON>, decodes it, prints it and keeps it, and
// answers 200 with a body. Start: java -cp target/classes statserver.StatisticsServer [port]
package statserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class StatisticsServer {
    private final HttpServer server;
    private final List<String> events = new ArrayList<>();

    public StatisticsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address to give the setting "migamechannel.server". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/stat";
    }

    /** The decoded events so far, oldest first. */
    public synchronized List<String> events() {
        return new ArrayList<>(events);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        int status = 400;
        String body = "no event";
        if (query != null && query.startsWith("p=")) {
            String payload = URLDecoder.decode(query.substring(2), StandardCharsets.UTF_8);
            try {
                String event = new String(Base64.getUrlDecoder().decode(payload), StandardCharsets.UTF_8);
                synchronized (this) {
                    events.add(event);
                }
                System.out.println("event " + event);
                status = 200;
                body = "ok";
            } catch (IllegalArgumentException e) {
                body = "bad event";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        StatisticsServer server = new StatisticsServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("statistics server on " + server.url());
    }
}
