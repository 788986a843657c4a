/*
 * Stand-in for the PaaS server, which can't be had here: a small working replacement that logs
 * accounts in, issues and checks tokens, and answers lookups from paas-data.json. Not the real
 * server.
 */
package com.braletor.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PaasStandInServer {

    /**
     * Life of an issued token in milliseconds.
     */
    private static final long tokenLife = 30 * 60 * 1000L;

    /**
     * GET lookups: path, data table, field, query parameter, and whether a list of matches is
     * answered (the parameter may then hold several values split by commas).
     */
    private static final String[][] lookups = {
        {"/paas/auth/user/staff", "staff", "userId", "userId", "one"},
        {"/paas/auth/staff/query", "staff", "staffId", "staffId", "one"},
        {"/paas/site/weixin/access", "weixinAccess", "appidType", "appidType", "one"},
        {"/paas/user", "users", "userId", "userId", "one"},
        {"/paas/user/query", "users", "userId", "userId", "one"},
        {"/paas/user/team/nearest", "teams", "userId", "userId", "one"},
        {"/paas/user/list/ids", "users", "userId", "userIds", "list"},
        {"/paas/user/weixin/key", "weixinBinds", "userId", "userId", "list"},
        {"/paas/goods/mapper", "goods", "mapperKey", "mapperKey", "one"},
        {"/paas/platform/youzan/plugin/access/query", "pluginAccess", "appType", "appType", "one"},
        {"/paas/platform/youzan/bind/site/store/query", "siteBinds", "storeKey", "storeKey", "one"},
    };

    private final Gson gson = new Gson();

    private final JsonObject data;

    /**
     * Issued token to {siteId, createDate, expire}.
     */
    private final Map<String, long[]> tokens = new ConcurrentHashMap<>();

    private final HttpServer server;

    private PaasStandInServer(int port) throws IOException {
        try (Reader reader = new InputStreamReader(
            PaasStandInServer.class.getResourceAsStream("/paas-data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /**
     * Starts on 127.0.0.1; port 0 takes a free port.
     */
    public static PaasStandInServer start(int port) throws IOException {
        PaasStandInServer stub = new PaasStandInServer(port);
        stub.server.start();
        return stub;
    }

    public String endpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("PaaS stand-in listening on " + start(Integer.parseInt(args[0])).endpoint());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String reqId = exchange.getRequestHeaders().getFirst("x-req-id");
        exchange.getResponseHeaders().set("x-req-id", reqId != null ? reqId : UUID.randomUUID().toString());
        String site = exchange.getRequestHeaders().getFirst("x-mn-site");

        if ("POST".equals(method) && "/paas/auth/login".equals(path)) {
            JsonObject account = findOne("accounts", "account", query.get("account"));
            if (account == null || !md5Hex("smap" + account.get("password").getAsString()).equals(query.get("secret"))) {
                send(exchange, 403, site, "{\"code\":243100,\"message\":\"account and secret do not match\"}");
                return;
            }
            String accountSite = account.get("siteId").getAsString();
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            send(exchange, 200, accountSite, issueToken(accountSite));
            return;
        }

        String token = exchange.getRequestHeaders().getFirst("x-mn-token");
        long[] alive = token == null ? null : tokens.get(token);
        if (alive != null && System.currentTimeMillis() - alive[1] >= alive[2]) {
            tokens.remove(token);
            alive = null;
        }
        if (alive != null) {
            site = String.valueOf(alive[0]);
        } else if (!path.startsWith("/paas/platform/")) {
            exchange.getResponseHeaders().set("x-clear-token", "true");
            send(exchange, 401, site, "{\"code\":401,\"message\":\"token missing or expired\"}");
            return;
        }

        if ("GET".equals(method) && "/paas/auth/keep".equals(path)) {
            exchange.getResponseHeaders().set("x-change-token", issueToken(site));
            JsonObject body = new JsonObject();
            body.addProperty("expire", alive[2]);
            body.addProperty("createDate", alive[1]);
            sendJson(exchange, site, body);
            return;
        }
        if ("DELETE".equals(method) && "/paas/goods/mark".equals(path)) {
            JsonObject goods = findOne("goods", "goodsId", query.get("goodsId"));
            if (goods != null) {
                goods.addProperty("deleted", true);
            }
            sendJson(exchange, site, new JsonPrimitive(goods != null));
            return;
        }
        for (String[] lookup : lookups) {
            if ("GET".equals(method) && lookup[0].equals(path)) {
                String value = query.get(lookup[3]);
                JsonArray found = findAll(lookup[1], lookup[2], value == null ? new String[0] : value.split(","));
                if ("list".equals(lookup[4])) {
                    sendJson(exchange, site, found);
                } else if (found.size() > 0) {
                    sendJson(exchange, site, found.get(0));
                } else {
                    send(exchange, 200, site, null);
                }
                return;
            }
        }
        send(exchange, 404, site, null);
    }

    private String issueToken(String site) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, new long[]{Long.parseLong(site), System.currentTimeMillis(), tokenLife});
        return token;
    }

    private JsonArray findAll(String table, String field, String... values) {
        List<String> wanted = Arrays.asList(values);
        JsonArray found = new JsonArray();
        for (JsonElement record : data.getAsJsonArray(table)) {
            if (wanted.contains(record.getAsJsonObject().get(field).getAsString())) {
                found.add(record);
            }
        }
        return found;
    }

    private JsonObject findOne(String table, String field, String value) {
        JsonArray found = findAll(table, field, value);
        return found.size() > 0 ? found.get(0).getAsJsonObject() : null;
    }

    private void sendJson(HttpExchange exchange, String site, JsonElement body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, site, gson.toJson(body));
    }

    private static void send(HttpExchange exchange, int status, String site, String body) throws IOException {
        if (site != null) {
            exchange.getResponseHeaders().set("x-mn-site", site);
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(URLDecoder.decode(nameValue[0], "UTF-8"),
                    nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
            }
        }
        return query;
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
