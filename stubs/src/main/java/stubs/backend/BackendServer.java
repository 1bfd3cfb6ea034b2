/*
 * Backend stand-in: a small HTTP server (com.sun.net.httpserver + Gson) that answers every endpoint
 * the app calls, with real in-memory state (State) seeded from backend/seed.json. The app's HTTP
 * client sends every request here (system property jdy.backend.url, see OkHttpClientManager), so
 * only the path counts, and only its last part: ".../AppVideoAction!praiseVideo.do" is the same
 * endpoint whatever host or prefix (/mi/jdy_app/api/video/v1/, /mi/video_app/api/...) the code
 * spells. Start it alone with `java -cp <stubs classes>:<gson.jar> stubs.backend.BackendServer 8090`
 * or from a test with BackendServer.start(0) (0 = a free port). SMS and picture codes are written
 * to the log ("[backend] SMS code for 13800000001: 123456"): stdout, and the file named by the
 * system property jdy.backend.log when it is set.
 *
 * App endpoints (form POST, or GET with a query): reply {"code": 1, "result": {"msg", "sysTime",
 * "data"}}; code 1 is success, -1 an unknown token (the app refreshes it), -2 a token that cannot
 * be refreshed (the app logs in as a visitor again), -110003 an unknown appId (the app re-inits),
 * -3 an action that needs a registered login, -401 a blacklist relation, -10 any other refusal.
 * Every request but appInitParam, autoLogin and picCode carries appId and api_token; check_sum
 * (MD5 of the other values in the order sent, then the session seed) is checked and a mismatch is
 * logged. The points service (duibaApiAction!*.do and /jdyp20, GET) replies {"code": 0, "result"}.
 * Handlers: AccountApi (logon, user, guide, im), ContentApi (video, comment, topic, audio, search),
 * CommunityApi (follow, message, ranking, ad, material, label, mark, shop, think, points, share,
 * report, version, location, homepage, welfare officer), StandinApi (/standin/*).
 *
 * The asset host of the capture module answers on the same server: GET /api/video/music/entrSwitch
 * ({"code": 1, "data": {"showLocalMusic"}}), GET /api/video/music/list?cursor&size (the audios,
 * cursor-paged) and POST /sticker/index (type, page from 1, pagesize: the stickers).
 *
 * Files: GET /files/user/<id>.json (UserInfo) and /files/video/<id>.json (VideoInfo), the hosts
 * appInitParam hands out; GET /media/<name> (shipped media and uploaded avatars); GET /cloud/<path>
 * (uploads); GET /pages/... and the agreement pages (small HTML).
 * Upload: getAuthOfCloudStorage hands out tempUploadUrl = <base>/upload/<filePath>; a PUT (or POST)
 * of the file's bytes there stores it, answers the filePath as text, and the file is then served
 * at cloudStorageUrl + "/" + filePath = <base>/cloud/<filePath>.
 * Media paths in replies are absolute, built from the request's Host header.
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {
    /** One app endpoint. */
    interface Api {
        JsonObject call(Req r) throws Exception;
    }

    final State state = new State();
    final Map<String, Api> routes = new HashMap<>();

    BackendServer() {
        new AccountApi(state).register(routes);
        new ContentApi(state).register(routes);
        new CommunityApi(state).register(routes);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        HttpServer server = start(port);
        log("listening on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port) and returns it; stop it with stop(0). */
    public static HttpServer start(int port) throws IOException {
        final BackendServer backend = new BackendServer();
        final StandinApi standin = new StandinApi(backend.state);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                backend.serve(exchange, standin);
            } catch (Throwable t) {
                log("error on " + exchange.getRequestURI() + ": " + t);
                send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        // Daemon workers: the server's own dispatcher thread keeps a standalone run alive, and a
        // test that stops the server leaves no thread behind.
        server.setExecutor(Executors.newFixedThreadPool(8, task -> {
            Thread t = new Thread(task, "backend-worker");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    /** Logs to stdout and, when the system property jdy.backend.log names a file, appends there. */
    static synchronized void log(String line) {
        System.out.println("[backend] " + line);
        System.out.flush();
        String file = System.getProperty("jdy.backend.log");
        if (file != null && !file.isEmpty()) {
            try (java.io.Writer w = new java.io.OutputStreamWriter(new java.io.FileOutputStream(file, true), StandardCharsets.UTF_8)) {
                w.write("[backend] " + line + "\n");
            } catch (IOException e) {
                System.err.println("[backend] cannot write " + file + ": " + e);
            }
        }
    }

    // ------------------------------------------------------------------ request

    /** One request: its form or query fields in the order sent, the caller's session and base URL. */
    static class Req {
        final Map<String, String> params = new LinkedHashMap<>();
        final List<String[]> ordered = new ArrayList<>();
        String path, base;
        State.User user;
        State.Session session;

        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        int i(String name, int def) {
            try {
                return Integer.parseInt(p(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The registered caller, or a reply refusing a visitor. */
        boolean registered() {
            return user != null && user.registered;
        }
    }

    static JsonObject reply(int code, String msg, JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("msg", msg);
        result.addProperty("sysTime", String.valueOf(System.currentTimeMillis()));
        if (data != null) {
            result.add("data", data);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.add("result", result);
        return o;
    }

    static JsonObject ok(JsonElement data) {
        return reply(1, "成功", data);
    }

    static JsonObject ok(String msg) {
        return reply(1, msg, null);
    }

    static JsonObject fail(int code, String msg) {
        return reply(code, msg, null);
    }

    static JsonObject needLogin() {
        return fail(-3, "请先登录");
    }

    // ------------------------------------------------------------------ serving

    private void serve(HttpExchange ex, StandinApi standin) throws Exception {
        String path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host == null ? "127.0.0.1" : host);
        byte[] body = readAll(ex.getRequestBody());
        String method = ex.getRequestMethod();

        if (path.startsWith("/upload/")) {
            String filePath = path.substring("/upload/".length());
            synchronized (state) {
                state.uploads.put("/cloud/" + filePath, body);
                state.uploadTypes.put("/cloud/" + filePath, ex.getRequestHeaders().getFirst("Content-Type"));
            }
            log("stored upload /cloud/" + filePath + " (" + body.length + " bytes)");
            send(ex, 200, "text/plain; charset=utf-8", filePath.getBytes(StandardCharsets.UTF_8));
            return;
        }
        Req r = new Req();
        r.path = path;
        r.base = base;
        parseForm(ex.getRequestURI().getRawQuery(), r);
        if ("POST".equals(method) && body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), r);
        }
        JsonElement out;
        synchronized (state) {
            if (path.startsWith("/standin/")) {
                out = standin.call(path.substring("/standin/".length()), r);
            } else if (path.startsWith("/files/") || path.startsWith("/media/") || path.startsWith("/cloud/")) {
                serveFile(ex, path, base);
                return;
            } else if (path.contains("duibaApiAction!") || path.startsWith("/jdyp20")) {
                Object points = new CommunityApi(state).points(path, r);
                if (points instanceof String) {
                    sendHtml(ex, (String) points);
                    return;
                }
                out = (JsonElement) points;
            } else if (path.contains("Action!")) {
                out = action(path, r);
            } else if (path.startsWith("/api/video/music/") || path.equals("/sticker/index")) {
                out = new ContentApi(state).assets(path, r);
            } else {
                String page = page(path);
                if (page == null) {
                    send(ex, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                } else {
                    sendHtml(ex, page);
                }
                return;
            }
            absolutize(out, base);
        }
        send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject action(String path, Req r) throws Exception {
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.endsWith(".do")) {
            name = name.substring(0, name.length() - 3);
        }
        String method = name.substring(name.indexOf('!') + 1);
        Api api = routes.get(name);
        if (api == null) {
            log("unknown endpoint " + path);
            return fail(-10, "未知接口 " + name);
        }
        boolean open = method.equals("appInitParam") || method.equals("autoLogin") || method.equals("picCode");
        String token = r.p("api_token");
        if (!token.isEmpty()) {
            r.session = state.sessions.get(token);
            if (r.session != null) {
                r.user = state.users.get(r.session.userId);
            }
            checkSum(r);
        }
        if (!open && !method.equals("refreshLogin")) {
            if (!r.params.containsKey("appId")) {
                log("request without appId: " + name);
            } else if (!state.appId.equals(r.p("appId"))) {
                return fail(-110003, "应用参数已失效");
            }
            if (r.user == null) {
                return fail(-1, "登录已失效，请重试");
            }
        }
        return api.call(r);
    }

    private void checkSum(Req r) {
        if (!r.params.containsKey("check_sum")) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String[] kv : r.ordered) {
            if (!kv[0].equals("check_sum")) {
                sb.append(kv[1]);
            }
        }
        sb.append(r.session == null ? "" : r.session.seed);
        if (!md5(sb.toString()).equals(r.p("check_sum"))) {
            log("check_sum mismatch on " + r.path);
        }
    }

    static String md5(String s) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void serveFile(HttpExchange ex, String path, String base) throws IOException {
        if (path.startsWith("/files/")) {
            String[] parts = path.substring("/files/".length()).split("/");
            JsonElement json = null;
            if (parts.length == 2 && parts[1].endsWith(".json")) {
                String id = parts[1].substring(0, parts[1].length() - 5);
                if (parts[0].equals("user") && state.user(id) != null) {
                    json = state.userInfo(state.user(id), null);
                } else if (parts[0].equals("video") && state.video(id) != null) {
                    json = state.videoInfo(state.video(id));
                }
            }
            if (json == null) {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
            absolutize(json, base);
            send(ex, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] data = state.uploads.get(path);
        String type = state.uploadTypes.get(path);
        if (data == null && path.startsWith("/media/") && !path.contains("..")) {
            InputStream in = BackendServer.class.getClassLoader().getResourceAsStream("backend" + path);
            if (in != null) {
                data = readAll(in);
            }
        }
        if (data == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        if (type == null) {
            type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg"
                    : path.endsWith(".mp4") ? "video/mp4" : path.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
        }
        send(ex, 200, type, data);
    }

    /** A small HTML page for the agreement and activity links, or null when there is none. */
    private String page(String path) {
        JsonObject pages = state.seed.getAsJsonObject("pages");
        JsonArray p = pages.has(path) ? pages.getAsJsonArray(path) : null;
        if (p == null && path.startsWith("/f/")) {
            return html("认证申请", "请填写认证资料后提交，我们会在三个工作日内回复。");
        }
        return p == null ? null : html(p.get(0).getAsString(), p.get(1).getAsString());
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3><p>" + body + "</p></body></html>";
    }

    /** Makes the server's own paths (/media/, /cloud/, /pages/, /files/) absolute URLs. */
    static void absolutize(JsonElement e, String base) {
        if (e == null) {
            return;
        }
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                JsonElement v = m.getValue();
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && isOwnPath(v.getAsString())) {
                    m.setValue(new JsonPrimitive(base + v.getAsString()));
                } else {
                    absolutize(v, base);
                }
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                JsonElement v = a.get(i);
                if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString() && isOwnPath(v.getAsString())) {
                    a.set(i, new JsonPrimitive(base + v.getAsString()));
                } else {
                    absolutize(v, base);
                }
            }
        }
    }

    private static boolean isOwnPath(String s) {
        return s.startsWith("/media/") || s.startsWith("/cloud/") || s.startsWith("/pages/") || s.startsWith("/files/");
    }

    private static void parseForm(String raw, Req r) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                r.params.put(k, v);
                r.ordered.add(new String[]{k, v});
            } catch (IllegalArgumentException | IOException e) {
                log("bad form field " + pair);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void sendHtml(HttpExchange ex, String html) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(data);
            out.flush();
        }
    }
}
