// Stand-in for the analytics collector at https://tracker.example/ and https://stg.tracker.example/:
// it takes the POSTed batches (text body "cpkg_none=[{event}, ...]"), keeps each batch, and answers
// with the number of events it took. A test asks what it holds with batches(), and makes it refuse
// the next posts with failNext(n) (HTTP 503, the batch is not kept; refused() counts them).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Collector {
    private static final String PREFIX = "cpkg_none=";
    private static final List<JsonArray> batches = new ArrayList<>();
    private static int failNext;
    private static int refused;

    private Collector() {
    }

    static void register(StandInServer server) {
        server.route("/", Collector::collect);
    }

    /** The batches taken so far, oldest first; each is the array of events one POST carried. */
    public static synchronized List<JsonArray> batches() {
        return new ArrayList<>(batches);
    }

    /** How many posts were refused so far. */
    public static synchronized int refused() {
        return refused;
    }

    /** Refuses the next posts posts. */
    public static synchronized void failNext(int posts) {
        failNext = posts;
    }

    private static void collect(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        if (!host.equals("tracker.example") && !host.equals("stg.tracker.example")
                || !exchange.getRequestURI().getPath().equals("/")) {
            StandInServer.reply(exchange, 404, "text/plain", "no such path: " + exchange.getRequestURI());
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            StandInServer.reply(exchange, 405, "text/plain", "POST a batch");
            return;
        }
        String body = StandInServer.body(exchange);
        JsonArray events;
        try {
            events = body.startsWith(PREFIX) ? JsonParser.parseString(body.substring(PREFIX.length())).getAsJsonArray() : null;
        } catch (RuntimeException e) {
            events = null;
        }
        if (events == null) {
            StandInServer.reply(exchange, 400, "text/plain", "expected " + PREFIX + "[...]");
            return;
        }
        synchronized (Collector.class) {
            if (failNext > 0) {
                failNext--;
                refused++;
                events = null;
            } else {
                batches.add(events);
            }
        }
        if (events == null) {
            StandInServer.reply(exchange, 503, "text/plain", "collector refused the batch");
        } else {
            StandInServer.json(exchange, 200, "{\"accepted\":" + events.size() + "}");
        }
    }
}
