/*
 * Stand-in for the app's backend: a small HTTP server on 127.0.0.1:8089 (the JDK's
 * com.sun.net.httpserver and Gson) that serves every endpoint of com.nortazo.model.RestApi by the
 * last segment of its path, under whichever base URL prefix (api/, discussion/, ce/, json/) the app
 * uses. Form fields come as application/x-www-form-urlencoded POST bodies; the answers are computed
 * by Backend over data seeded from stubs/server/seed.json. It also serves the files it hands out
 * (uploaded images, placeholder images and PDFs, reading pages) under /files/ and /pages/.
 */
package com.nortazo.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

public final class StubServer {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = Integer.getInteger("stubserver.port", 8089);
    public static final String ROOT = "http://" + HOST + ":" + PORT + "/";
    /** Seed file, relative to the working directory (the project's base directory). */
    public static final String SEED_PATH = "stubs/server/seed.json";
    /** JVM-wide marker, so the server starts once even when several class loaders load this class. */
    private static final String RUNNING_KEY = "com.nortazo.stubserver.running";

    private static StubServer running;
    private static boolean verbose;

    private final HttpServer http;
    private final Backend backend;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private StubServer(HttpServer http, Backend backend) {
        this.http = http;
        this.backend = backend;
    }

    /** Starts the server once per JVM and returns the running instance. */
    public static synchronized StubServer start() {
        if (running != null) {
            return running;
        }
        synchronized (System.getProperties()) {
            if (System.getProperties().get(RUNNING_KEY) != null) {
                // Started by a copy of this class in another class loader: the port is served.
                running = new StubServer(null, null);
                return running;
            }
            Backend backend = new Backend(loadSeed(), ROOT);
            HttpServer http;
            try {
                http = HttpServer.create(new InetSocketAddress(HOST, PORT), 50);
            } catch (IOException e) {
                throw new IllegalStateException("Stub server: cannot listen on " + HOST + ":" + PORT, e);
            }
            StubServer server = new StubServer(http, backend);
            http.createContext("/", server::serve);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            // Threads inherit the daemon flag: starting from a daemon thread keeps the server's
            // dispatcher from holding the JVM open after the tests.
            Thread starter = new Thread(http::start, "stub-server-start");
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            System.getProperties().put(RUNNING_KEY, ROOT);
            running = server;
            return running;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        verbose = true;
        start();
        System.out.println("Stub server listening on " + ROOT + " (base_url " + ROOT + "api/); Ctrl+C stops it.");
        new CountDownLatch(1).await();
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
            if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                form.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            }
            String[] segments = path.split("/");
            String last = segments.length == 0 ? "" : segments[segments.length - 1];
            if (path.startsWith("/files/")) {
                Backend.File file = backend.file(last);
                if (file == null) {
                    send(exchange, 404, "text/plain", ("No file " + last).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, file.type, file.bytes);
                }
            } else if (path.startsWith("/pages/")) {
                String page = backend.page(last);
                send(exchange, page == null ? 404 : 200, "text/html; charset=UTF-8",
                        (page == null ? "No page " + last : page).getBytes(StandardCharsets.UTF_8));
            } else {
                JsonElement reply = backend.call(last, form);
                if (reply == null) {
                    JsonObject error = new JsonObject();
                    error.addProperty("flag", 0);
                    error.addProperty("msg", "Unknown endpoint " + last);
                    sendJson(exchange, 404, error);
                } else {
                    sendJson(exchange, 200, reply);
                }
            }
            if (verbose) {
                form.replaceAll((key, value) -> value.length() > 60 ? value.substring(0, 60) + "..." : value);
                System.out.println(exchange.getRequestMethod() + " " + path + " " + form);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject error = new JsonObject();
            error.addProperty("flag", 0);
            error.addProperty("msg", String.valueOf(e));
            sendJson(exchange, 500, error);
        } finally {
            exchange.close();
        }
    }

    private void sendJson(HttpExchange exchange, int status, JsonElement body) throws IOException {
        send(exchange, status, "application/json; charset=UTF-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String encoded) {
        Map<String, String> form = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return form;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                form.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                form.put(key, value);
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Reads the seed, stubs/server/seed.json under the working directory (the project's base directory). */
    static JsonObject loadSeed() {
        try (Reader reader = Files.newBufferedReader(Paths.get(SEED_PATH), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Stub server: cannot read " + SEED_PATH + "; run from the project directory", e);
        }
    }
}
