package com.prilavia.meet.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's own HTTP backend, which cannot be had: a small working replacement kept in
 * memory, started in-process on a free loopback port. Each area of the API registers its routes in
 * the table below; a handler reads the call's parameters (query and form or multipart body alike)
 * and answers with the envelope {code, message, result} the app parses.
 */
public class BackendServer {
    public static final int SUCCESS = 100000, NO_LOGIN = 100002, NO_SEAL = 100003, FAILED = 100001;
    public static final String COOKIE = "MEETSESSION";

    /** A route's work; it returns the reply's result, or throws Reply to answer otherwise. */
    public interface Handler {
        Object handle(Call call) throws Reply;
    }

    /** Ends a call with a non-success code and message. */
    public static class Reply extends Exception {
        final int code;

        public Reply(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A handler's result that is the whole reply, sent as it is (another envelope, or none). */
    public static class Whole extends LinkedHashMap<String, Object> {
    }

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Long> sessions = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Milliseconds the answer on a path is held, as on a slow network (a test sets it). */
    public final Map<String, Long> holds = new ConcurrentHashMap<>();
    public final Accounts accounts = new Accounts(this);
    public final Community community = new Community(this);
    public final Me me = new Me(this);
    public final Confide confide = new Confide(this);
    public final Orders orders = new Orders(this);
    public final Skills skills = new Skills(this);
    public final Taldelor taldelor = new Taldelor(this);
    public final BAccounts bAccounts = new BAccounts(this);
    public final BEncounter bEncounter = new BEncounter(this);
    public final BMeets bMeets = new BMeets(this);
    public final BChat bChat = new BChat(this);
    public final BDynamics bDynamics = new BDynamics(this);
    public final BProfile bProfile = new BProfile(this);
    public final BContacts bContacts = new BContacts(this);

    public BackendServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        accounts.routes();
        community.routes();
        me.routes();
        confide.routes();
        orders.routes();
        skills.routes();
        taldelor.routes();
        bAccounts.routes();
        bEncounter.routes();
        bMeets.routes();
        bChat.routes();
        bDynamics.routes();
        bProfile.routes();
        bContacts.routes();
    }

    public void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    /** The route's handler, so that an area can add its own work to another area's route. */
    public Handler handler(String method, String path) {
        return routes.get(method + " " + path);
    }

    /** Same work whether the app sends the call as GET or as POST. */
    public void route(String path, Handler handler) {
        route("GET", path, handler);
        route("POST", path, handler);
    }

    public BackendServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The address the app's API setting points at. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    String openSession(long userId) {
        String id = UUID.randomUUID().toString();
        sessions.put(id, userId);
        return id;
    }

    void closeSession(String id) {
        if (id != null) {
            sessions.remove(id);
        }
    }

    /** Keeps an uploaded file and returns the address it is served from. */
    public String store(byte[] data, String ext) {
        String name = UUID.randomUUID() + "." + ext;
        files.put(name, data);
        return url() + "/files/" + name;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
            byte[] data = files.get(path.substring(7));
            exchange.sendResponseHeaders(200, data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
            return;
        }
        Call call = new Call(this, exchange);
        Map<String, Object> reply = new LinkedHashMap<>();
        Handler handler = routes.get(exchange.getRequestMethod() + " " + path);
        if (handler == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        try {
            call.readParams();
            reply.put("code", SUCCESS);
            reply.put("message", "成功");
            Object result;
            synchronized (this) {
                result = handler.handle(call);
            }
            if (result instanceof Whole) {
                reply = (Whole) result;
            } else if (result != null) {
                reply.put("result", result);
            }
        } catch (Reply r) {
            reply.put("code", r.code);
            reply.put("message", r.getMessage());
        }
        try {
            Thread.sleep(holds.getOrDefault(path, 0L));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        if (call.newSession != null) {
            exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + call.newSession + "; Path=/");
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** One call: its parameters, uploaded files and session. */
    public static class Call {
        private final BackendServer server;
        private final HttpExchange exchange;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        String newSession;

        Call(BackendServer server, HttpExchange exchange) {
            this.server = server;
            this.exchange = exchange;
        }

        public String get(String name) {
            return params.get(name);
        }

        public String require(String name) throws Reply {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new Reply(FAILED, "缺少参数" + name);
            }
            return value;
        }

        String session() {
            String cookies = exchange.getRequestHeaders().getFirst("Cookie");
            if (cookies != null) {
                for (String c : cookies.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(COOKIE)) {
                        return kv[1];
                    }
                }
            }
            return null;
        }

        /** The logged-in user's id, or null. */
        public Long userIdOrNull() {
            String session = session();
            return session == null ? null : server.sessions.get(session);
        }

        /** The logged-in user; a call without a session answers NO_LOGIN, a banned user NO_SEAL. */
        public Accounts.User user() throws Reply {
            Long id = userIdOrNull();
            Accounts.User user = id == null ? null : server.accounts.users.get(id);
            if (user == null) {
                throw new Reply(NO_LOGIN, "请先登录");
            }
            if ("3".equals(user.status)) {
                throw new Reply(NO_SEAL, "帐号已被封停");
            }
            return user;
        }

        void login(long userId) {
            newSession = server.openSession(userId);
        }

        void logout() {
            server.closeSession(session());
        }

        void readParams() throws IOException {
            String query = exchange.getRequestURI().getRawQuery();
            parseForm(query);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(exchange.getRequestBody());
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (body.length > 0) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary)) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                int n = head.indexOf("name=\"");
                if (n < 0) {
                    continue;
                }
                String name = head.substring(n + 6, head.indexOf('"', n + 6));
                if (head.contains("filename=\"")) {
                    files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
