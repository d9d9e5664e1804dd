/*
 * A stand-in, written for this project, for the shop's server, which cannot be had. It serves
 * exactly the paths that EShopApi names (api/shop/app/...), with the parameters the app sends,
 * and computes every answer from in-memory state seeded from the data file /shop-seed.json
 * (stubs/server/data). It runs in-process on 127.0.0.1 with a free port, for the start command
 * and the tests. The SMS gateway is not rebuilt: codes are printed and kept for smsCode().
 */
package com.elririo.eshop.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Start with {@link #start()}, point the app at {@link #url()}. Every answer is a BaseEntity:
 * {"result": 1 | 0 | -1, "message": ..., "data": ...}.
 */
public final class ShopServer {

    static final String SESSION_COOKIE = "SID";

    private final Object lock = new Object();
    private final HttpServer http;
    private final String url;
    private final ShopRoutes routes;
    private ShopState state;

    private ShopServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        routes = new ShopRoutes(url);
        state = ShopState.load();
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-standin");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
    }

    /** Starts a server on a free local port, seeded from /shop-seed.json. */
    public static ShopServer start() {
        try {
            ShopServer server = new ShopServer();
            server.http.start();
            System.out.println("[ShopServer] stand-in shop server at " + server.url);
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stand-in shop server", e);
        }
    }

    /** The base URL for Retrofit, e.g. "http://127.0.0.1:40123/" (with the trailing slash). */
    public String url() {
        return url;
    }

    /** Puts the state back to the seed: sessions, codes, carts, addresses and orders are gone. */
    public void reset() {
        synchronized (lock) {
            state = ShopState.load();
        }
    }

    /**
     * @param purpose the key sent with send-sms-code.do; null means "login"
     * @return the last code sent to that mobile for that purpose, or null if none was sent
     */
    public String smsCode(String mobile, String purpose) {
        synchronized (lock) {
            return state.lastCodes.get(mobile + " " + (purpose == null ? "login" : purpose));
        }
    }

    /**
     * A user's orders as kept here, oldest first, one line each: merchant, delivery type id,
     * remark, then the name, mobile and address it ships to.
     */
    public List<String> orders(String account) {
        synchronized (lock) {
            List<String> lines = new ArrayList<>();
            for (ShopState.Order o : state.userByAccount(account).orders) {
                lines.add(o.merchant + " " + o.typeId + " " + o.remark + " " + o.address.name + " "
                        + o.address.mobile + " " + o.address.addr);
            }
            return lines;
        }
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                picture(ex, path.substring(1));
                return;
            }
            ShopRoutes.Route route = routes.find(path);
            if (route == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            Map<String, List<String>> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            JsonObject answer;
            String newSession;
            synchronized (lock) {
                ShopRoutes.Call call = new ShopRoutes.Call(state, params, sessionUser(ex));
                answer = routes.answer(route, call);
                newSession = call.newSessionId;
            }
            if (newSession != null) {
                ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + newSession + "; Path=/");
            }
            send(ex, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** A picture the seed links to (img/<kind>/...): the one plain image of its kind in /img. */
    private void picture(HttpExchange ex, String path) throws IOException {
        boolean linked;
        synchronized (lock) {
            linked = state.pictures.contains(path);
        }
        InputStream in = linked ? ShopServer.class.getResourceAsStream("/img/" + path.split("/")[1] + ".png") : null;
        if (in == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        try (InputStream image = in) {
            send(ex, "image/png", readAll(image));
        }
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** The user of the first known SID among the request's Cookie headers; null if none. */
    private ShopState.User sessionUser(HttpExchange ex) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers == null) return null;
        for (String header : headers) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(SESSION_COOKIE)) {
                    ShopState.User user = state.sessions.get(kv[1]);
                    if (user != null) return user;
                }
            }
        }
        return null;
    }

    /** Adds the pairs of a query string or form-urlencoded body; repeated keys keep every value. */
    private static void parseForm(String raw, Map<String, List<String>> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static JsonObject entity(int result, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        o.addProperty("message", message);
        if (data != null) o.add("data", data);
        return o;
    }
}
