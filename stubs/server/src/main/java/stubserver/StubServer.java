package stubserver;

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
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's backend: answers every path of unnamed.ApiClient on this machine, state in memory.
 * Each area registers its handlers ({@link Accounts}, {@link Content}); answers are {code, msg, data} with
 * code "0" for success, as the app's beans read them. Logins are kept by a session cookie.
 */
public class StubServer {
    /** One request: method, query and form/multipart parameters, uploaded files, the session's user. */
    public static class Req {
        public final String method;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        final StubServer server;
        String session;
        String setCookie;

        Req(StubServer server, String method) {
            this.server = server;
            this.method = method;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String fallback) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? fallback : v;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        /** The logged-in user, or null. */
        public User user() {
            Integer id = session == null ? null : server.sessions.get(session);
            return id == null ? null : server.users.get(id);
        }

        /** The logged-in user; answers "not logged in" (code 401) without one. */
        public User needUser() {
            User u = user();
            if (u == null) throw new ApiError("401", "请先登录");
            return u;
        }

        /** Starts a session for the user: the answer sets its cookie. */
        public void login(User u) {
            session = UUID.randomUUID().toString();
            server.sessions.put(session, u.id);
            setCookie = "SESSION=" + session + "; Path=/; Max-Age=2592000";
        }

        public void logout() {
            if (session != null) server.sessions.remove(session);
        }
    }

    /** An answer with a code other than "0". */
    public static class ApiError extends RuntimeException {
        final String code;

        public ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public interface Handler {
        Object handle(Req req);
    }

    /** A user account, shared by every area. */
    public static class User {
        public int id;
        public String phone, password, nickName, headImg, sex, birthday, personalIntroduction;
        public String qq, weChat, weibo;
        public int gold, experience;
        public long createTime = System.currentTimeMillis();
    }

    /** Adds an area's fields (counts, follow state) to a user's detail; viewer may be null. */
    public interface DetailPart {
        void add(User viewer, User user, Map<String, Object> detail);
    }

    /** Parts of user/detail kept by other areas, registered by them (see Accounts.detail). */
    public final java.util.List<DetailPart> detailParts = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** How far the clock of plans, flows, tasks and gold runs ahead of the real one: tests let days pass. */
    public static volatile long clockAhead;
    public final Map<Integer, User> users = new ConcurrentHashMap<>();
    public final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    public final Map<String, byte[]> storedFiles = new ConcurrentHashMap<>();
    /** The last SMS code texted to each phone: what the phone's owner would read. */
    public final Map<String, String> outbox = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);
    private final Map<String, Handler> routes = new HashMap<>();
    private final Gson gson = new Gson();
    private final HttpServer http;
    private final Accounts accounts;

    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::serve);
        accounts = new Accounts(this);
        accounts.content = new Content(this);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.start();
        System.out.println("stub server on http://localhost:" + s.port() + "/");
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public int nextId() {
        return ids.incrementAndGet();
    }

    /** Registers a handler for a path as ApiClient gives it after BASE_URL (e.g. "user/login"). */
    public void on(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Keeps an uploaded file; the answer is its path under the image base URL ("files/..."). */
    public String keepFile(byte[] data, String name) {
        String key = nextId() + "_" + name.replaceAll("[^A-Za-z0-9._-]", "");
        storedFiles.put(key, data);
        return "files/" + key;
    }

    public static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "0");
        m.put("msg", "success");
        m.put("data", data);
        return m;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        byte[] body = readAll(ex.getRequestBody());
        if (path.startsWith("files/") && storedFiles.containsKey(path.substring(6))) {
            send(ex, 200, storedFiles.get(path.substring(6)), "application/octet-stream");
            return;
        }
        Req req = new Req(this, ex.getRequestMethod());
        parse(ex.getRequestURI().getRawQuery(), req.params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9), req);
        } else {
            parse(new String(body, StandardCharsets.UTF_8), req.params);
        }
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            for (String c : cookie.split(";\\s*")) if (c.startsWith("SESSION=")) req.session = c.substring(8);
        }
        Handler h = routes.get(path);
        Object answer;
        if (h == null) {
            send(ex, 404, ("no such path: " + path).getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        try {
            answer = h.handle(req);
        } catch (ApiError e) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("code", e.code);
            m.put("msg", e.getMessage());
            answer = m;
        }
        accounts.notices();
        if (req.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", req.setCookie);
        send(ex, 200, (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8),
                answer instanceof String ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
    }

    private static void send(HttpExchange ex, int status, byte[] data, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            // A repeated name (bookIds=1&bookIds=2) keeps every value, comma-joined.
            into.merge(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"), (a, b) -> a + "," + b);
        }
    }

    /** Splits a multipart body: text parts become parameters, file parts go to req.files by field name. */
    private static void multipart(byte[] body, String boundary, Req req) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            int n = headers.indexOf("name=\"");
            if (n < 0) continue;
            String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
            byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
            if (headers.contains("filename=\"")) {
                req.files.put(name, data);
            } else {
                req.params.put(name, new String(data, StandardCharsets.UTF_8));
            }
        }
    }
}
