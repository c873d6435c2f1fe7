// Stand-in for the app's server, which can't be had: a JDK HTTP server on 127.0.0.1 (a free port)
// that takes feedback (POST /feedback, form content + guestId) and payment reports
// (POST /pay/report, JSON PayRequestBean), keeps what it received and answers from it.
package com.zennemex.host;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppServer {

    public final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> payments = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    public AppServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/feedback", this::onFeedback);
        server.createContext("/pay/report", this::onPayment);
        server.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void onFeedback(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body(exchange).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        String content = form.get("content");
        boolean ok = content != null && !content.trim().isEmpty();
        if (ok) {
            feedback.add(form);
        }
        answer(exchange, 200, "{\"success\":" + ok + "}");
    }

    private void onPayment(HttpExchange exchange) throws IOException {
        JsonElement json;
        try {
            json = new JsonParser().parse(body(exchange));
        } catch (RuntimeException e) {
            json = null;
        }
        JsonElement id = json != null && json.isJsonObject() ? json.getAsJsonObject().get("requestId") : null;
        if (id == null || id.getAsString().isEmpty()) {
            answer(exchange, 400, "\"no request id\"");
            return;
        }
        payments.add(json.getAsJsonObject());
        answer(exchange, 200, new Gson().toJson(id.getAsString()));
    }

    private static String body(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
