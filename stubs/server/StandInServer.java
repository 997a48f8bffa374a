package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN for the app's server, which this app part can't have: a small HTTP server on loopback
 * that answers the addresses the app calls with the app's envelope (resultCode 1 = success,
 * resultMsg, data), checks access_token and keeps in memory what requests change. Seed data:
 * server/seed.json beside it. Each area of the app registers its addresses in its own class.
 */
public class StandInServer {
    /** A path's answer: the data of a successful result; throw {@link Refused} to refuse. */
    public interface Route {
        Object answer(Call call) throws IOException;
    }

    /** A refusal: resultCode 0 with the message. */
    public static class Refused extends RuntimeException {
        public Refused(String message) {
            super(message);
        }
    }

    /** An answer sent as it is instead of in the envelope: e.g. an image. */
    public static class Raw {
        final String contentType;
        final byte[] bytes;

        public Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** One request: its parameters, the signed-in user, the path's tail after a prefix route. */
    public static class Call {
        public final Map<String, String> params = new HashMap<>();
        /** The files of a multipart request. */
        public final java.util.List<UploadApi.Part> files = new java.util.ArrayList<>();
        public final String contentType;
        public final byte[] body;
        /** GET or POST. */
        public String method;
        public JSONObject user;
        public String tail = "";
        /** The resultMsg of a successful answer, where the app shows one. */
        public String message;

        Call(String contentType, byte[] body) {
            this.contentType = contentType;
            this.body = body;
        }

        public String param(String name) {
            String value = params.get(name);
            if (value == null) {
                throw new Refused("缺少参数 " + name);
            }
            return value;
        }

        public int intParam(String name, int defaultValue) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? defaultValue : Integer.parseInt(value);
        }

        public String userId() {
            return user.getString("userId");
        }
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Boolean> open = new HashMap<>();
    /** access token -> userId */
    private final Map<String, String> tokens = new HashMap<>();
    public final JSONObject seed;
    /** userId -> user, as the seed gives them and requests change them */
    public final Map<String, JSONObject> users = new HashMap<>();

    private StandInServer() throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("/server/seed.json")) {
            seed = JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8));
        }
        JSONArray seededUsers = seed.getJSONArray("users");
        for (int i = 0; i < seededUsers.size(); i++) {
            JSONObject user = seededUsers.getJSONObject(i);
            users.put(user.getString("userId"), user);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        openRoute("user/login", this::login);
        AccountApi.register(this);
        CommentApi.register(this);
        SecurityApi.register(this);
        AdApi.register(this);
        PointsApi.register(this);
        AdvertApi.register(this);
        WalletApi.register(this);
        SignApi.register(this);
        UploadApi.register(this);
        PraiseApi.register(this);
        VideoApi.register(this);
        NewsApi.register(this);
        CircleApi.register(this);
        http.start();
    }

    /** Starts a new server with fresh state on a free loopback port. */
    public static StandInServer start() throws IOException {
        return new StandInServer();
    }

    public void stop() {
        http.stop(0);
    }

    /** The base address that the app's setting "api_base" takes. */
    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** A path that needs a valid access_token; a path ending in "/" takes any tail. */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** A path that anyone may call. */
    public void openRoute(String path, Route route) {
        routes.put(path, route);
        open.put(path, true);
    }

    /** The plain sign-in stand-in: telephone and MD5 password of a seeded user give a token. */
    private Object login(Call call) {
        for (JSONObject user : users.values()) {
            if (user.getString("telephone").equals(call.param("telephone"))
                    && user.getString("password").equals(call.param("password"))) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, user.getString("userId"));
                JSONObject data = new JSONObject();
                data.put("access_token", token);
                data.put("user", publicUser(user));
                return data;
            }
        }
        throw new Refused("账号或密码错误");
    }

    /** A user as the server shows it: without the password. */
    public JSONObject publicUser(JSONObject user) {
        JSONObject shown = (JSONObject) user.clone();
        shown.remove("password");
        return shown;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Call call = new Call(exchange.getRequestHeaders().getFirst("Content-Type"), readAll(exchange.getRequestBody()));
            call.method = exchange.getRequestMethod();
            parse(exchange.getRequestURI().getRawQuery(), call.params);
            if (call.contentType != null && call.contentType.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(call.body, StandardCharsets.UTF_8), call.params);
            }
            if (call.contentType != null && call.contentType.startsWith("multipart/form-data")) {
                UploadApi.parseParts(call);
            }
            String matched = path;
            if (!routes.containsKey(path)) {
                matched = null;
                for (String prefix : routes.keySet()) {
                    if (prefix.endsWith("/") && path.startsWith(prefix) && (matched == null || prefix.length() > matched.length())) {
                        matched = prefix;
                    }
                }
                call.tail = matched == null ? "" : path.substring(matched.length());
            }
            Route route = matched == null ? null : routes.get(matched);
            if (route == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            if (!open.containsKey(matched)) {
                String userId = tokens.get(call.params.get("access_token"));
                if (userId == null) {
                    throw new Refused("access_token 无效，请重新登录");
                }
                call.user = users.get(userId);
            }
            Object data;
            synchronized (this) {
                data = route.answer(call);
            }
            if (data instanceof Raw) {
                send(exchange, ((Raw) data).contentType, ((Raw) data).bytes);
                return;
            }
            answer.put("data", data);
            answer.put("resultCode", 1);
            answer.put("resultMsg", call.message);
        } catch (Refused e) {
            answer.put("resultCode", 0);
            answer.put("resultMsg", e.getMessage());
        }
        send(exchange, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String query, Map<String, String> params) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
