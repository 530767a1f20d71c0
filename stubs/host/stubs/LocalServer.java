/*
 * Stands in for every server the app calls (sign-in and device authorization, profile, supported devices, music,
 * contacts, chat records, the voice-training upload, the headset's cloud steps and the speech service): one HTTP
 * server on 127.0.0.1 with state of its own. The endpoints and their formats: SERVER-ENDPOINTS.md; the products,
 * songs and training apps: server-data.json. As a JUnit rule (@Rule) or through start(), it sets the system
 * property server.url (stubs.ServerUrl) to its address; stop() clears it.
 */
package stubs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;

import okhttp3.HttpUrl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class LocalServer extends ExternalResource {
    /** Device codes requested with a signed-in session are approved at once; off, approvePending() approves. */
    public volatile boolean autoApprove = true;
    /** Lifetime of a device code, in milliseconds; expires_in gives it in seconds. */
    public volatile long deviceCodeLifetime = 300_000;
    /** Lifetime of an access token, in milliseconds. */
    public volatile long tokenLifetime = 24 * 3600_000L;
    /** Set, the product search answers with an HTML page, as a proxy in the way would. */
    public volatile boolean productSearchBroken;

    private final JSONObject data;
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, ByteArrayOutputStream> audio = new HashMap<>();
    private final List<JSONObject> requests = new ArrayList<>();
    private final List<JSONObject> turns = new ArrayList<>();
    private final LinkedBlockingDeque<JSONObject> outbox = new LinkedBlockingDeque<>();
    private final AtomicInteger stream = new AtomicInteger();
    private HttpServer server;
    private ExecutorService threads;
    private String url;

    private static class Token {
        String phone;
        long expires;
    }

    private static class Code {
        String clientId;
        String phone;
        long expires;
        boolean approved;
    }

    private static class User {
        JSONArray contacts = new JSONArray();
        JSONArray callLogs = new JSONArray();
    }

    public LocalServer() {
        try {
            data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(System.getProperty("basedir", "."),
                    "stubs/host/server-data.json")), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new server, started, with server.url pointing at it. */
    public static LocalServer start() throws IOException {
        LocalServer s = new LocalServer();
        s.before();
        return s;
    }

    @Override
    protected void before() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        threads = Executors.newCachedThreadPool();
        server.setExecutor(threads);
        server.createContext("/", ex -> {
            try {
                handle(ex);
            } catch (Exception e) {
                error(ex, 500, e.toString());
            } finally {
                ex.close();
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("server.url", url);
    }

    @Override
    protected void after() {
        stop();
    }

    public void stop() {
        stream.incrementAndGet();
        server.stop(0);
        threads.shutdownNow();
        System.clearProperty("server.url");
    }

    public String url() {
        return url;
    }

    // What runs and tests use.

    /** Signs the user in directly and answers an access token for them (as an approved device code would). */
    public synchronized String signIn(String phone) {
        return issue(phone);
    }

    /** Approves every pending device code that a signed-in user requested; answers how many. */
    public synchronized int approvePending() {
        int n = 0;
        for (Code c : codes.values()) {
            if (c.phone != null && !c.approved && c.expires > System.currentTimeMillis()) {
                c.approved = true;
                n++;
            }
        }
        return n;
    }

    /** Queues a directive for the app; directives go out on the speech stream one a line, in the order queued. */
    public void queue(String name, Object payload) {
        outbox.add(new JSONObject().fluentPut("name", name).fluentPut("payload", payload));
    }

    /** The speech requests received so far, in order. */
    public synchronized List<JSONObject> requests() {
        return new ArrayList<>(requests);
    }

    /** The audio received for a spoken query (its audio_in request_id), decoded. */
    public synchronized byte[] audio(String requestId) {
        ByteArrayOutputStream b = audio.get(requestId);
        return b == null ? null : b.toByteArray();
    }

    /** What the user's contacts sync holds: {contacts, call_logs}. */
    public synchronized JSONObject contacts(String phone) {
        User u = user(phone);
        return new JSONObject().fluentPut("contacts", u.contacts).fluentPut("call_logs", u.callLogs);
    }

    // The endpoints.

    private void handle(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        String route = ex.getRequestMethod() + " " + path;
        byte[] raw = readAll(ex);
        String text = new String(raw, StandardCharsets.UTF_8);
        HttpUrl query = HttpUrl.get(url + ex.getRequestURI());
        if (route.equals("GET /evs/connect")) {
            String phone = bearer(ex);
            if (phone == null) {
                error(ex, 401, "not authorized");
            } else {
                speechStream(ex);
            }
            return;
        }
        synchronized (this) {
            if (route.equals("GET /user/login")) {
                page(ex, "Sign in", "<input id=\"phone\" type=\"tel\"><button onclick=\"HomeBridge.callHandler('login',"
                        + " JSON.stringify({phone: document.getElementById('phone').value}), 'login')\">Sign in</button>");
            } else if (route.equals("POST /user/login")) {
                String session = newId();
                sessions.put(session, JSON.parseObject(text).getString("phone"));
                reply(ex, 200, new JSONObject().fluentPut("session", session));
            } else if (route.equals("POST /oauth/ivs/device_code")) {
                JSONObject body = JSON.parseObject(text);
                if (body.getString("client_id") == null) {
                    error(ex, 400, "client_id missing");
                    return;
                }
                Code c = new Code();
                c.clientId = body.getString("client_id");
                c.phone = sessions.get(credential(ex));
                c.expires = System.currentTimeMillis() + deviceCodeLifetime;
                c.approved = autoApprove && c.phone != null;
                String code = newId();
                codes.put(code, c);
                reply(ex, 200, new JSONObject().fluentPut("device_code", code).fluentPut("expires_in", deviceCodeLifetime / 1000));
            } else if (route.equals("POST /oauth/ivs/token")) {
                token(ex, JSON.parseObject(text));
            } else if (route.startsWith("GET /pages/")) {
                if (user(ex) != null) {
                    page(ex, path.substring("/pages/".length()), "");
                }
            } else if (route.startsWith("GET /api/train/audio/")) {
                byte[] wav = uploads.get(path.substring("/api/train/audio/".length()));
                if (wav == null) {
                    error(ex, 404, "no such audio");
                } else {
                    send(ex, 200, "audio/wav", wav);
                }
            } else if (route.equals("POST /api/train/uploadfile/wav")) {
                trainUpload(ex, raw);
            } else if (route.equals("GET /super_app/DMAProduct/search")) {
                JSONObject product = product(query.queryParameter("product_id"));
                if (productSearchBroken) {
                    page(ex, "Bad gateway", "");
                } else if (product == null) {
                    error(ex, 404, "unknown product");
                } else {
                    reply(ex, 200, profile(product));
                }
            } else {
                String phone = user(ex);
                if (phone != null) {
                    authorized(ex, route, phone, text, query);
                }
            }
        }
    }

    /** The endpoints that need the bearer token of a signed-in user. */
    private void authorized(HttpExchange ex, String route, String phone, String text, HttpUrl query)
            throws Exception {
        User u = user(phone);
        switch (route) {
            case "GET /showcore/api/v1/profile":
                reply(ex, 200, new JSONObject().fluentPut("phone", phone));
                break;
            case "GET /voice_assistant/bluetooth/devices": {
                JSONArray devices = new JSONArray();
                for (Object d : data.getJSONArray("devices")) {
                    devices.add(profile((JSONObject) d));
                }
                reply(ex, 200, new JSONObject().fluentPut("devices", devices));
                break;
            }
            case "GET /showcore/api/v1/media_player/playlist": {
                JSONArray songs = data.getJSONObject("playlists").getJSONArray(query.queryParameter("media_type"));
                reply(ex, 200, new JSONObject().fluentPut("playlist", songs == null ? new JSONArray() : songs));
                break;
            }
            case "POST /showcore/api/v1/media_player/play":
                play(ex, JSON.parseObject(text).getString("audio_id"));
                break;
            case "POST /user/contacts/assistant/sync_contacts": {
                JSONObject body = JSON.parseObject(text);
                if (body.containsKey("contacts")) {
                    u.contacts = body.getJSONArray("contacts");
                }
                if (body.containsKey("call_logs")) {
                    u.callLogs = body.getJSONArray("call_logs");
                }
                reply(ex, 200, new JSONObject().fluentPut("code", "0")
                        .fluentPut("message", "synced " + u.contacts.size() + " contacts"));
                break;
            }
            case "POST /user/contacts/assistant/update_records": {
                JSONArray logs = JSON.parseObject(text).getJSONArray("call_logs");
                if (logs != null) {
                    u.callLogs.addAll(logs);
                }
                reply(ex, 200, new JSONObject().fluentPut("code", "0")
                        .fluentPut("message", "holding " + u.callLogs.size() + " call records"));
                break;
            }
            case "GET /web/chat/records":
                chatRecords(ex, phone, query);
                break;
            case "POST /saiya/device/verifyAndSign":
                verifyAndSign(ex, JSON.parseObject(text));
                break;
            case "POST /evs/request":
                speechRequest(ex, phone, JSON.parseObject(text));
                break;
            default:
                error(ex, 404, "no such endpoint");
        }
    }

    private void token(HttpExchange ex, JSONObject body) throws IOException {
        Code c = codes.get(body.getString("device_code"));
        String error = null;
        if (!"urn:ietf:params:oauth:grant-type:device_code".equals(body.getString("grant_type"))) {
            error = "unsupported_grant_type";
        } else if (c == null || !c.clientId.equals(body.getString("client_id"))) {
            error = "invalid_grant";
        } else if (c.expires <= System.currentTimeMillis()) {
            codes.remove(body.getString("device_code"));
            error = "expired_token";
        } else if (!c.approved) {
            error = "authorization_pending";
        }
        if (error != null) {
            reply(ex, 400, new JSONObject().fluentPut("error", error));
            return;
        }
        codes.remove(body.getString("device_code"));
        reply(ex, 200, new JSONObject().fluentPut("access_token", issue(c.phone)).fluentPut("token_type", "bearer")
                .fluentPut("expires_in", tokenLifetime / 1000));
    }

    /** Plays the song on the user's speech stream: the player's song changes. */
    private void play(HttpExchange ex, String audioId) throws IOException {
        for (Object list : data.getJSONObject("playlists").values()) {
            for (Object s : (JSONArray) list) {
                JSONObject stream = ((JSONObject) s).getJSONObject("stream");
                if (stream.getString("token").equals(audioId)) {
                    queue("audio_player.audio_out", new JSONObject().fluentPut("type", "PLAYBACK")
                            .fluentPut("control", "PLAY").fluentPut("resource_id", audioId)
                            .fluentPut("url", stream.getString("url")));
                    send(ex, 200, "application/json", JSON.toJSONString(audioId).getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
        }
        error(ex, 404, "no such song");
    }

    /** The turns of this user on the device, newest first, older than latest_id when given, at most limit. */
    private void chatRecords(HttpExchange ex, String phone, HttpUrl query) throws IOException {
        String limit = query.queryParameter("limit");
        String latest = query.queryParameter("latest_id");
        int max = limit == null ? 20 : Integer.parseInt(limit);
        int before = latest == null ? Integer.MAX_VALUE : Integer.parseInt(latest);
        JSONArray records = new JSONArray();
        for (int i = turns.size() - 1; i >= 0 && records.size() < max; i--) {
            JSONObject t = turns.get(i);
            if (t.getIntValue("id") < before && phone.equals(t.getString("phone"))
                    && t.getString("device_id").equals(query.queryParameter("device_id"))) {
                records.add(((JSONObject) t.clone()).fluentRemove("phone"));
            }
        }
        reply(ex, 200, new JSONObject().fluentPut("records", records));
    }

    private void trainUpload(HttpExchange ex, byte[] wav) throws Exception {
        String app = header(ex, "X-App-Info").replaceAll("^appid=([^;]*);.*$", "$1");
        String secret = data.getJSONObject("train_apps").getString(app);
        String time = header(ex, "X-Cur-Time");
        String code;
        String why;
        if (secret == null) {
            code = "100001";
            why = "unknown app";
        } else if (!tokenValid(header(ex, "X-Token"))) {
            code = "100002";
            why = "invalid token";
        } else if (!hex(MessageDigest.getInstance("MD5").digest((secret + time + hex(wav))
                .getBytes(StandardCharsets.UTF_8))).equals(header(ex, "X-Sign"))) {
            code = "100003";
            why = "sign mismatch";
        } else if (wav.length < 12 || !new String(wav, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")
                || !new String(wav, 8, 4, StandardCharsets.US_ASCII).equals("WAVE")) {
            code = "100004";
            why = "not a wav file";
        } else {
            String name = (uploads.size() + 1) + ".wav";
            uploads.put(name, wav);
            reply(ex, 200, new JSONObject().fluentPut("base", new JSONObject().fluentPut("ret_code", "000000")
                    .fluentPut("ret_desc", "success")).fluentPut("audio_url", url + "/api/train/audio/" + name));
            return;
        }
        reply(ex, 200, new JSONObject().fluentPut("base", new JSONObject().fluentPut("ret_code", code)
                .fluentPut("ret_desc", why)));
    }

    private void verifyAndSign(HttpExchange ex, JSONObject body) throws Exception {
        JSONObject product = product(body.getString("product_id"));
        if (product == null) {
            error(ex, 404, "unknown product");
            return;
        }
        String method = body.getString("sign_method");
        String serial = body.getString("serial_number");
        if (!sign(method, product, body.getString("rand"), serial).equals(body.getString("sign"))) {
            error(ex, 403, "sign mismatch");
            return;
        }
        String rand = newId();
        reply(ex, 200, new JSONObject().fluentPut("rand", rand).fluentPut("sign", sign(method, product, rand, serial)));
    }

    /** The headset's and the cloud's sign: lowercase hex of H(key + rand + serial_number). */
    private static String sign(String method, JSONObject product, String rand, String serial) throws Exception {
        String algorithm = "SHA1".equals(method) ? "SHA-1" : "MD5SUM".equals(method) ? "MD5" : "SHA-256";
        return hex(MessageDigest.getInstance(algorithm).digest((product.getString("key") + rand + serial)
                .getBytes(StandardCharsets.UTF_8)));
    }

    private void speechRequest(HttpExchange ex, String phone, JSONObject request) throws IOException {
        requests.add(request);
        JSONObject payload = request.getJSONObject("payload");
        String id = request.getString("request_id");
        switch (request.getString("name")) {
            case "recognizer.text_in":
                turn(phone, request, payload.getString("query"));
                queue("recognizer.intermediate_text", new JSONObject().fluentPut("text", payload.getString("query")));
                break;
            case "recognizer.audio_in":
                turn(phone, request, "");
                audio.put(id, new ByteArrayOutputStream());
                break;
            case "recognizer.audio_data":
                if (audio.containsKey(id)) {
                    audio.get(id).write(Base64.getDecoder().decode(payload.getString("audio")));
                }
                break;
        }
        reply(ex, 200, new JSONObject());
    }

    private void turn(String phone, JSONObject request, String query) {
        turns.add(new JSONObject().fluentPut("id", turns.size() + 1).fluentPut("phone", phone)
                .fluentPut("device_id", request.getString("client_id") + "." + request.getString("device_id"))
                .fluentPut("query", query).fluentPut("responses", new JSONArray())
                .fluentPut("time", System.currentTimeMillis()));
    }

    /** The open speech stream: sends what is queued until the server stops or a newer stream opens. */
    private void speechStream(HttpExchange ex) throws IOException, InterruptedException {
        int mine = stream.incrementAndGet();
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        out.flush();
        while (stream.get() == mine) {
            JSONObject directive = outbox.poll(100, TimeUnit.MILLISECONDS);
            if (directive == null) {
                continue;
            }
            if (stream.get() != mine) {
                outbox.addFirst(directive);
                break;
            }
            try {
                out.write((new JSONObject().fluentPut("responses", new JSONArray().fluentAdd(directive))
                        .toJSONString() + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                outbox.addFirst(directive);
                throw e;
            }
            synchronized (this) {
                // what goes out joins the latest turn: the recognized text as its query, the rest as its answer
                if (!turns.isEmpty()) {
                    JSONObject turn = turns.get(turns.size() - 1);
                    if (directive.getString("name").equals("recognizer.intermediate_text")) {
                        turn.put("query", directive.getJSONObject("payload").getString("text"));
                    } else {
                        turn.getJSONArray("responses").add(directive);
                    }
                }
            }
        }
        out.close();
    }

    // Helpers.

    private String issue(String phone) {
        Token t = new Token();
        t.phone = phone;
        t.expires = System.currentTimeMillis() + tokenLifetime;
        String token = newId();
        tokens.put(token, t);
        return token;
    }

    private boolean tokenValid(String token) {
        Token t = tokens.get(token);
        return t != null && t.expires > System.currentTimeMillis();
    }

    /** The phone of a valid bearer token, or null after answering 401. */
    private String user(HttpExchange ex) throws IOException {
        String token = credential(ex);
        if (!tokenValid(token)) {
            error(ex, 401, "not authorized");
            return null;
        }
        return tokens.get(token).phone;
    }

    private synchronized String bearer(HttpExchange ex) {
        String token = credential(ex);
        return tokenValid(token) ? tokens.get(token).phone : null;
    }

    /** The Authorization header without its "Bearer " (the pages get the token bare). */
    private static String credential(HttpExchange ex) {
        String h = header(ex, "Authorization");
        return h.startsWith("Bearer ") ? h.substring(7) : h;
    }

    private User user(String phone) {
        return users.computeIfAbsent(phone, p -> new User());
    }

    private JSONObject product(String id) {
        for (Object d : data.getJSONArray("devices")) {
            if (((JSONObject) d).getString("client_id").equals(id)) {
                return (JSONObject) d;
            }
        }
        return null;
    }

    private static JSONObject profile(JSONObject product) {
        return ((JSONObject) product.clone()).fluentRemove("key");
    }

    private static String header(HttpExchange ex, String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v;
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) {
            b.write(buf, 0, n);
        }
        return b.toByteArray();
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(String.format("%02x", b));
        }
        return s.toString();
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static void page(HttpExchange ex, String title, String body) throws IOException {
        send(ex, 200, "text/html; charset=utf-8", ("<html><head><title>" + title + "</title></head><body>" + body
                + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static void error(HttpExchange ex, int status, String message) throws IOException {
        reply(ex, status, new JSONObject().fluentPut("message", message));
    }

    private static void reply(HttpExchange ex, int status, JSONObject json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", json.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }
}
