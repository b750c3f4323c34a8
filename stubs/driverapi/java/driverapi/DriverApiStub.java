/*
 * Runs a JSON-answering HTTP server on 127.0.0.1. The constructor reads driver-api.properties and
 * the five-field rows of users.tsv from the driverapi.home folder, then binds and starts the
 * server, so both files must exist first. Each request is recorded in received and then routed by
 * path: /login and /signup-link need no session, and every other path needs an Authorization
 * header equal to a token that login issued. The sessions map and received list are synchronized
 * wrappers, shared between the server's handler and callers of hasSession and getReceived.
 */
package driverapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * Stand-in for the driver API, which can't be had here: a small HTTP server on 127.0.0.1 that
 * checks logins against users.tsv, serves the sign-up link of driver-api.properties, keeps the
 * sessions it opens, ends them on logout and records every call that it is sent.
 */
public class DriverApiStub {

    private static final File HOME = new File(System.getProperty("driverapi.home", "stubs/driverapi"));

    private final HttpServer server;
    private final Properties settings = new Properties();
    private final Map<String, String[]> users = new HashMap<>();
    private final Map<String, String> sessions = Collections.synchronizedMap(new HashMap<String, String>());
    private final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    public static void main(String[] args) throws IOException {
        DriverApiStub stub = new DriverApiStub(-1);
        System.out.println("Driver API stand-in on http://127.0.0.1:" + stub.getPort() + "/");
    }

    /** Starts the server; a port of -1 takes the one of the settings, 0 a free one. */
    public DriverApiStub(int port) throws IOException {
        try (InputStream in = new FileInputStream(new File(HOME, "driver-api.properties"))) {
            settings.load(in);
        }
        for (String line : Files.readAllLines(new File(HOME, "users.tsv").toPath(), StandardCharsets.UTF_8)) {
            String[] user = line.split("\t");
            if (!line.startsWith("#") && user.length == 5) {
                users.put(user[0], user);
            }
        }
        if (port < 0) {
            port = Integer.parseInt(settings.getProperty("port"));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Every call that the server was sent, as "METHOD /path body". */
    public List<String> getReceived() {
        return received;
    }

    public boolean hasSession(String token) {
        return sessions.containsKey(token);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        received.add(exchange.getRequestMethod() + " " + path + " " + text);
        System.out.println("driver API: " + exchange.getRequestMethod() + " " + path + " " + text);
        try {
            JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            String token = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
            String user = sessions.get(token);
            if (path.equals("/login")) {
                login(exchange, body);
            } else if (path.equals("/signup-link")) {
                answer(exchange, 200, json("url", settings.getProperty("signup_link")));
            } else if (user == null) {
                answer(exchange, 401, json("message", "No session"));
            } else if (path.equals("/logout")) {
                sessions.remove(token);
                answer(exchange, 200, json());
            } else if (path.matches("/routes/\\d+/inbound-scans") && body.has("trackingIds")) {
                answer(exchange, 200, json("received", body.getJSONArray("trackingIds").length()));
            } else if (path.equals("/reservations/fail") || path.equals("/jobs/fail")) {
                JSONArray jobs = body.optJSONArray("jobs");
                int status = jobs != null && jobs.length() > 0 ? 200 : 400;
                answer(exchange, status, json("message", status == 200 ? "Updated" : "No jobs"));
            } else {
                answer(exchange, 404, json("message", "Not found: " + path));
            }
        } catch (JSONException e) {
            answer(exchange, 400, json("message", "Bad request"));
        }
    }

    private void login(HttpExchange exchange, JSONObject body) throws IOException {
        String[] user = users.get(body.optString("username"));
        if (body.optString("deviceId").isEmpty()) {
            answer(exchange, 400, json("message", "The device id is missing"));
        } else if (user == null || !user[1].equals(body.optString("password"))) {
            answer(exchange, 401, json("message", "Invalid credentials"));
        } else if (!Boolean.parseBoolean(user[4])) {
            answer(exchange, 403, json("message", "Account not provisioned"));
        } else {
            String token = UUID.randomUUID().toString();
            sessions.put(token, user[0]);
            answer(exchange, 200, json("token", token, "name", user[2],
                    "resupplyDriver", Boolean.parseBoolean(user[3])));
        }
    }

    private static JSONObject json(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return new JSONObject(map);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, int status, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
