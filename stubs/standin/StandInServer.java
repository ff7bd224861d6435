package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in for the app's servers (the *.example hosts in the code), which can't be had here: one
 * small HTTP server on 127.0.0.1 that serves the endpoints that the app calls, with the request
 * and response shapes that the code writes and reads, working from its input and its own small
 * data. Each client's base URL is a setting (a system property) that pointClientsHere sets.
 */
public class StandInServer {
    private final HttpServer server;
    private final Map<String, Function<JsonObject, JsonElement>> routes = new HashMap<>();

    private StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        new StoreApi().register(routes);
        server.createContext("/", this::handle);
        server.start();
    }

    private static StandInServer shared;

    /** Starts the server on the port (0: any free port). */
    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    /**
     * The one server of this process, started on a free port on first use, with the clients
     * pointed at it (the clients keep the base URL that they first read).
     */
    public static synchronized StandInServer shared() throws IOException {
        if (shared == null) {
            shared = start(0);
            shared.pointClientsHere();
        }
        return shared;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Points the setting of each client's base URL at this server. */
    public void pointClientsHere() {
        System.setProperty("storeaa.apiBaseURL", baseUrl());
    }

    public void stop() {
        server.stop(0);
    }

    /** Answers a JSON body with the route's JSON, 404 for an unknown path or a null answer. */
    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Function<JsonObject, JsonElement> route = routes.get(exchange.getRequestURI().getPath());
        JsonElement answer = null;
        int status = 404;
        try {
            if (route != null) {
                JsonElement request = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body);
                answer = route.apply(request.isJsonObject() ? request.getAsJsonObject() : new JsonObject());
                status = answer != null ? 200 : 404;
            }
        } catch (RuntimeException e) {
            status = 400;
        }
        byte[] out = answer != null ? answer.toString().getBytes(StandardCharsets.UTF_8) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
