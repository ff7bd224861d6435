package dralador.number.activity.form;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.StandInServer;

/**
 * Takes the app's main API calls in the stand-in's place while a test runs, keeping each method's
 * last request, so that a test sees what a form sent; close points the app back at the stand-in.
 */
class MainApiRecorder implements AutoCloseable {
    final Map<String, JsonObject> requests = new ConcurrentHashMap<>();
    private final HttpServer server;

    MainApiRecorder() throws IOException {
        StandInServer.shared();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String method = exchange.getRequestURI().getPath().replaceAll(".*/", "");
            requests.put(method, JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject());
            byte[] ok = "\"OK\"".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, ok.length);
            exchange.getResponseBody().write(ok);
            exchange.close();
        });
        server.start();
        System.setProperty("serverApi.baseURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @Override
    public void close() throws IOException {
        server.stop(0);
        StandInServer.shared().pointClientsHere();
    }
}
