// Stand-in for the app's unavailable backend (test code only): a loopback HTTP server answering the
// app's Retrofit endpoints from in-memory state (StubState) and seed.json. Not the real service.
package com.quamenix.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.quamenix.stubserver.StubState.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

/**
 * The stub server. [shared] starts one per JVM on a free 127.0.0.1 port and points the app at it through
 * the system property `quamenix.baseUrl`. Every answer is the envelope `{"code":200,"msg":"success","data":…}`;
 * a refusal carries another code and a message (401 no valid token, 404 unknown, 400 bad input, 609 coins short).
 * Served requests are logged in [getRequests] ("METHOD /path") and printed when `stubserver.verbose` is set.
 */
public final class StubServer {
    private static StubServer shared;
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
    private static final byte[] AUDIO = {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0};

    private final HttpServer http;
    private final String baseUrl;
    private final StubState state;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger inFlight = new AtomicInteger();
    private volatile long lastServed = System.nanoTime();
    private final Gson gson = new Gson();

    /** A refused request: answered with [code] and [msg] in the envelope. */
    static final class Refusal extends RuntimeException {
        final int code;
        Refusal(int code, String msg) { super(msg); this.code = code; }
    }

    private StubServer() throws IOException {
        // Idle connections outlive the client's keep-alive (5 min), so a request is never sent on a socket the
        // server is closing (the client would send it again and the server would see it twice).
        System.setProperty("sun.net.httpserver.idleInterval", "3600");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        state = new StubState(baseUrl);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        // Started from a daemon thread so that the dispatcher thread (which inherits it) is a daemon too and
        // never keeps the JVM alive.
        Thread starter = new Thread(http::start, "stub-server-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The JVM's server, started on first use; sets the system property `quamenix.baseUrl`. */
    public static synchronized StubServer shared() {
        if (shared == null) {
            try {
                shared = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("quamenix.baseUrl", shared.baseUrl);
        }
        return shared;
    }

    /** Runs the server alone until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        System.out.println("stub server at " + shared().baseUrl);
        Thread.currentThread().join();
    }

    public String getBaseUrl() { return baseUrl; }
    public int getPort() { return http.getAddress().getPort(); }
    public StubState getState() { return state; }
    /** A copy of the request log, "METHOD /path" per served request. */
    public List<String> getRequests() { synchronized (requests) { return new ArrayList<>(requests); } }
    public List<JsonObject> getFeedbacks() { synchronized (state) { return new ArrayList<>(state.feedbacks); } }
    public List<JsonObject> getAdRecords() { synchronized (state) { return new ArrayList<>(state.adRecords); } }
    public List<JsonObject> getBehaviors() { synchronized (state) { return new ArrayList<>(state.behaviors); } }
    public long coins(String userId) { return state.coins(userId); }
    public User user(String userId) { synchronized (state) { return state.users.get(userId); } }
    /** Marks an order paid (test code only); false for an unknown order number. */
    public boolean setPaid(String orderNo) { return state.setPaid(orderNo); }
    /** True when no request is being served and the last one ended at least [ms] milliseconds ago. */
    public boolean quietFor(long ms) { return inFlight.get() == 0 && System.nanoTime() - lastServed >= ms * 1_000_000; }

    // ---------------------------------------------------------------- transport

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        String line = ex.getRequestMethod() + " /" + path;
        requests.add(line);
        if (System.getProperty("stubserver.verbose") != null) System.out.println("[stub-server] " + line);
        inFlight.incrementAndGet();
        try {
            byte[] raw = ex.getRequestBody().readAllBytes();
            if (ex.getRequestMethod().equals("GET") && serveFile(ex, path)) return;
            if (path.equals("chat/completions")) {
                stream(ex, body(raw));
                return;
            }
            JsonObject env = new JsonObject();
            try {
                JsonElement data;
                synchronized (state) {
                    data = dispatch(path, raw, query(ex), ex.getRequestHeaders().getFirst("token"),
                            ex.getRequestHeaders().getFirst("Content-Type"));
                }
                env.addProperty("code", 200);
                env.addProperty("msg", "success");
                env.add("data", data);
            } catch (Refusal r) {
                env.addProperty("code", r.code);
                env.addProperty("msg", r.getMessage());
            }
            send(ex, 200, "application/json; charset=utf-8", gson.toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
            lastServed = System.nanoTime();
            inFlight.decrementAndGet();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // A fresh connection per request: the client never retries a POST on a connection the server dropped.
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    /** Images, audio, uploads and the payment page that answers point at. */
    private boolean serveFile(HttpExchange ex, String path) throws IOException {
        if (path.startsWith("static/")) send(ex, 200, "image/png", PNG);
        else if (path.startsWith("tts/")) send(ex, 200, "audio/mpeg", AUDIO);
        else if (path.startsWith("uploads/")) {
            byte[] b;
            synchronized (state) { b = state.uploads.get(path); }
            if (b == null) send(ex, 404, "text/plain", "not found".getBytes());
            else send(ex, 200, "image/jpeg", b);
        } else if (path.startsWith("pay/")) {
            send(ex, 200, "text/html; charset=utf-8",
                    "<html><body>Stand-in payment page: payments are not taken here.</body></html>".getBytes(StandardCharsets.UTF_8));
        } else return false;
        return true;
    }

    private static JsonObject body(byte[] raw) {
        String s = new String(raw, StandardCharsets.UTF_8).trim();
        if (!s.startsWith("{")) return new JsonObject();
        return JsonParser.parseString(s).getAsJsonObject();
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    /**
     * chat/completions: a server-sent event stream (not enveloped), one `data: <ChatRecordData>` line per
     * chunk, then `data: [DONE]`. The reply is a stand-in built from the user's text; a refusal before the
     * stream is an HTTP status with the refusal code.
     */
    private void stream(HttpExchange ex, JsonObject b) throws IOException {
        List<String> chunks = new ArrayList<>();
        String chatId, recordId;
        try {
            synchronized (state) {
                User u = need(ex.getRequestHeaders().getFirst("token"));
                String roleId = s(b, "roleId");
                JsonObject role = role(roleId);
                u.myRoles.add(roleId);
                String text = s(b, "content");
                boolean transfer = l(b, "type", 1) == 2;
                if (!transfer) chatAllowed(u, roleId);
                String reply = transfer
                        ? "收到你的转账 ¥" + b.get("amount").getAsString() + "（" + s(b, "remark") + "），谢谢你，我会好好珍惜的。"
                        : "我是" + role.get("aiName").getAsString() + "，你刚才说「" + text + "」，我记住啦，再和我多聊聊吧。";
                for (int i = 0; i < reply.length(); i += 8) chunks.add(reply.substring(i, Math.min(reply.length(), i + 8)));
                chatId = "chat-" + u.id + "-" + roleId;
                recordId = String.valueOf(state.next());
            }
        } catch (Refusal r) {
            send(ex, r.code, "text/plain; charset=utf-8", r.getMessage().getBytes(StandardCharsets.UTF_8));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
        ex.sendResponseHeaders(200, 0);
        try (OutputStream os = ex.getResponseBody()) {
            for (String c : chunks) {
                os.write(("data: " + gson.toJson(o("content", c, "recordId", recordId, "chatId", chatId)) + "\n\n")
                        .getBytes(StandardCharsets.UTF_8));
                os.flush();
                try { Thread.sleep(20); } catch (InterruptedException ignored) { }
            }
            os.write("data: [DONE]\n\n".getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---------------------------------------------------------------- helpers

    static String s(JsonObject b, String k) {
        JsonElement e = b.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static long l(JsonObject b, String k, long def) {
        JsonElement e = b.get(k);
        if (e == null || e.isJsonNull() || e.getAsString().isEmpty()) return def;
        return (long) Double.parseDouble(e.getAsString());
    }

    /** An object from key/value pairs; null values are left out. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v != null) o.addProperty(k, v.toString());
        }
        return o;
    }

    static JsonArray arr(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    /** A page sliced from [list]: records, total, current, size, pages (current counts from 1). */
    static JsonObject page(List<? extends JsonElement> list, long current, long size) {
        current = Math.max(current, 1);
        size = Math.max(size, 1);
        int from = (int) Math.min(list.size(), (current - 1) * size);
        int to = (int) Math.min(list.size(), from + size);
        return o("records", arr(list.subList(from, to)), "total", list.size(), "current", current, "size", size,
                "pages", (list.size() + size - 1) / size);
    }

    /**
     * The chat lock: each role gives [chatLock.free] messages, each recorded ad unlock/continue
     * [chatLock.perUnlock] more. When they run out: 608 before any unlock, 610 after an unlock (renew
     * with "continue"), 611 after a continue (unlock again).
     */
    private void chatAllowed(User u, String roleId) {
        int left = u.chatLeft.getOrDefault(roleId, state.seed.getAsJsonObject("chatLock").get("free").getAsInt());
        if (left <= 0) {
            String last = u.chatGrant.get(roleId);
            if (last == null) throw new Refusal(608, "免费聊天次数已用完，解锁后继续聊天");
            if (last.equals("unlock")) throw new Refusal(610, "聊天次数已用完，续费解锁后继续聊天");
            throw new Refusal(611, "解锁已过期，请再次解锁");
        }
        u.chatLeft.put(roleId, left - 1);
    }

    private User need(String token) {
        User u = state.userByToken(token);
        if (u == null) throw new Refusal(401, "登录已失效，请重新登录");
        return u;
    }

    private JsonObject role(String id) {
        JsonObject r = state.find("roles", "id", id);
        if (r == null) throw new Refusal(404, "角色不存在");
        return r;
    }

    /** The seed role plus this user's intimacy with it. */
    private JsonObject roleView(JsonObject r, User u) {
        JsonObject v = r.deepCopy();
        v.addProperty("intimacyValue", u == null ? 0 : state.intimacyOf(u.id, r.get("id").getAsString()));
        return v;
    }

    /** Seed roles matching [filter], as seen by [u], sorted by intimacy (highest first). */
    private List<JsonObject> roles(User u, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.seedArray("roles")) if (filter.test(e.getAsJsonObject())) out.add(roleView(e.getAsJsonObject(), u));
        out.sort((a, c) -> c.get("intimacyValue").getAsInt() - a.get("intimacyValue").getAsInt());
        return out;
    }

    private static Predicate<JsonObject> gender(long g) {
        return r -> g != 1 && g != 2 || r.get("gender").getAsLong() == g;
    }

    private JsonObject userInfo(User u) {
        return o("id", u.id, "nickname", u.nickname, "avatar", u.avatar, "gender", u.gender, "vip", u.vip,
                "riskLevel", u.riskLevel, "inviteCode", u.inviteCode, "coins", u.coins);
    }

    /** Spends [price] coins or refuses with 609. */
    private void spend(User u, long price, String scene, String desc) {
        if (u.coins < price) throw new Refusal(609, "心动币不足");
        if (price > 0) state.changeCoins(u, -price, "CONSUME", scene, desc);
    }

    private JsonObject login(String device, boolean create, String channel) {
        if (device.isEmpty()) throw new Refusal(400, "缺少设备标识");
        User u = state.userOfDevice(device, create);
        if (u == null) throw new Refusal(404, "用户未注册");
        JsonObject cfg = state.seed.getAsJsonObject("login");
        return o("token", state.issueToken(device, u), "umInit", cfg.get("umInit"), "channelId", channel,
                "subChannelId", cfg.get("subChannelId"), "showFrontAd", cfg.get("showFrontAd"), "userId", u.id);
    }

    private static String first(String... values) {
        for (String v : values) if (v != null && !v.isEmpty()) return v;
        return "";
    }

    private JsonObject order(User u, String kind, JsonObject pkg, String payChannel, String source) {
        String no = "SO" + state.next();
        boolean coin = kind.equals("coin");
        JsonObject ord = o("orderNo", no, "userId", u.id, "kind", kind, "packageId", pkg.get("id"),
                "packageName", pkg.get(coin ? "name" : "packageName"), "amount", pkg.get("price"),
                "coin", coin ? pkg.get("coin") : null, "payChannel", payChannel, "purchaseSource", source,
                "orderTime", StubState.now(), "statusName", "待支付", "paid", false, "comicRechargeUserId", u.id);
        state.orders.put(no, ord);
        return ord;
    }

    private JsonObject payAnswer(JsonObject ord) {
        return o("orderNo", ord.get("orderNo"), "payInfo", baseUrl + "pay/" + ord.get("orderNo").getAsString());
    }

    private JsonObject identity(User u, String roleId) {
        return u.identities.computeIfAbsent(roleId, k -> o("exclusiveName", "", "bgPersona", "", "roleRelation", "",
                "bgPersonaUnlocked", false, "roleRelationUnlocked", false));
    }

    private JsonObject intimacyAnswer(int add, int after) { return o("intimacyAdd", add, "intimacyAfter", after); }

    /** Generated per-role items (albums, dresses, moments): id = roleId*10+i, the first one free. */
    private List<JsonObject> items(User u, String kind, String roleId, int n) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            String id = roleId + "" + i;
            boolean unlocked = i == 1 || u.unlocks.contains(kind + ":" + roleId + ":" + id);
            out.add(o("id", id, "aiAdConfigId", roleId, "imageUrl", baseUrl + "static/" + kind + id + ".png",
                    "unlocked", unlocked, "title", kind + " " + i));
        }
        return out;
    }

    private List<JsonObject> haremCosmetics(User u, String kind, String roleId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.seedArray("haremCosmetics")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            if (!c.get("kind").getAsString().equals(kind)) continue;
            c.addProperty("equipped", c.get("cosmeticCode").getAsString().equals(u.haremCosmetics.get(kind + ":" + roleId)));
            out.add(c);
        }
        return out;
    }

    private JsonObject haremOverview(User u) {
        List<JsonObject> members = new ArrayList<>();
        for (String id : u.harem) members.add(o("aiId", Integer.parseInt(id), "aiName", role(id).get("aiName"),
                "avatar", role(id).get("avatar"), "cold", u.coldPalace.contains(id)));
        return o("capacity", u.haremCapacity, "count", u.harem.size(), "members", arr(members));
    }

    /**
     * The user's first unspent sleep-unlock reward record. The app sends it beside the unlock, so it may land just
     * after; it is waited for up to a second (wait() lets its request in). Called with the state's lock held.
     */
    private JsonObject sleepReward(User u) {
        for (int i = 0; i < 20; i++) {
            for (JsonObject r : state.adRecords)
                if (u.id.equals(s(r, "userId")) && s(r, "triggerPoint").equals("ai_sleep_unlock") && s(r, "adBehavior").equals("reward") && !r.has("spent")) return r;
            try { state.wait(50); } catch (InterruptedException e) { Thread.currentThread().interrupt(); return null; }
        }
        return null;
    }

    private JsonObject game(String id) {
        JsonObject g = state.games.get(id);
        if (g == null) throw new Refusal(404, "游戏不存在");
        return g;
    }

    private JsonPrimitive ok() { return new JsonPrimitive(true); }

    // ---------------------------------------------------------------- endpoints

    private JsonElement dispatch(String path, byte[] raw, Map<String, String> q, String token, String type) {
        JsonObject b = type != null && type.startsWith("multipart") ? new JsonObject() : body(raw);
        User me = state.userByToken(token);
        String ai = first(s(b, "aiAdConfigId"), s(b, "aiId"), s(b, "roleId"), s(b, "aiRoleId"), s(b, "id"));
        switch (path) {
            // ---- user
            case "user/loginByIdentity":
                return login(first(s(b, "boxId"), s(b, "oaid"), s(b, "adId"), s(b, "umid")),
                        !b.has("autoRegister") || b.get("autoRegister").getAsBoolean(), s(b, "channel"));
            case "user/login":
                return login(first(s(b, "boxId"), s(b, "adId")), true, s(b, "channel"));
            case "user/loginValid": {
                JsonObject cfg = state.seed.getAsJsonObject("login");
                return o("valid", me != null, "isInitUmid", cfg.get("umInit"), "showFrontAd", cfg.get("showFrontAd"));
            }
            case "user/findUserInfo": return userInfo(need(token));
            case "user/userInfoDetail": { User u = need(token); return o("userId", u.id, "userNickname", u.nickname); }
            case "user/updateUserInfo": {
                User u = need(token);
                if (s(b, "nickname").isBlank()) throw new Refusal(400, "昵称不能为空");
                u.nickname = s(b, "nickname").trim();
                return ok();
            }
            case "user/inviteBind": {
                User u = need(token);
                User inviter = null;
                for (User x : state.users.values()) if (x.inviteCode.equalsIgnoreCase(s(b, "inviteCode").trim())) inviter = x;
                if (inviter == null || inviter == u) throw new Refusal(400, "邀请码无效");
                if (u.invitedBy != null) throw new Refusal(400, "已绑定过邀请码");
                u.invitedBy = inviter.id;
                return o("success", true);
            }
            case "sign/inviteFriends": {
                User u = need(token);
                List<JsonObject> f = new ArrayList<>();
                for (User x : state.users.values()) if (u.id.equals(x.invitedBy))
                    f.add(o("userId", x.id, "avatar", x.avatar, "nickname", x.nickname));
                return o("friends", arr(f));
            }
            // ---- system
            case "system/getAllConfiguration": return state.seed.get("config").deepCopy();
            case "system/loadingInitialSystemInfo": return state.seed.getAsJsonObject("config").get("sys").deepCopy();
            case "system/submitUserFeedback": {
                User u = need(token);
                JsonObject f = b.deepCopy();
                f.addProperty("userId", u.id);
                f.addProperty("createTime", StubState.now());
                state.feedbacks.add(f);
                return ok();
            }
            case "system/openApp": {
                String id = String.valueOf(state.next());
                state.appSessions.add(o("recordsId", id, "userId", me == null ? null : me.id, "openTime", StubState.now()));
                return new JsonPrimitive(id);
            }
            case "system/closeApp": {
                for (JsonObject sess : state.appSessions)
                    if (s(sess, "recordsId").equals(s(b, "recordsId"))) sess.addProperty("closeTime", StubState.now());
                return new JsonPrimitive(s(b, "recordsId"));
            }
            case "system/uploadUserErrorLogs":
            case "system/behaviorAdd":
            case "system/syncAdRecord": {
                JsonObject r = b.deepCopy();
                if (me != null) r.addProperty("userId", me.id);
                r.addProperty("createTime", StubState.now());
                (path.endsWith("behaviorAdd") ? state.behaviors : path.endsWith("syncAdRecord") ? state.adRecords : state.errorLogs).add(r);
                return path.endsWith("Logs") ? new JsonPrimitive("ok") : ok();
            }
            case "system/versionUpdate": {
                JsonObject v = state.seed.getAsJsonObject("latestVersion");
                String id = v.get("id").getAsString();
                if (l(b, "versionCode", 0) >= v.get("versionCode").getAsLong()
                        || me != null && !v.get("isForceUpdate").getAsBoolean() && state.closedUpdates.contains(me.id + ":" + id)) return new JsonObject();
                return o("apkPath", v.get("apkPath"), "isForceUpdate", v.get("isForceUpdate"), "tksyVersionUpdateSubChannelId", id);
            }
            case "system/closeVersionUpdate":
                state.closedUpdates.add(first(s(b, "userId"), me == null ? "" : me.id) + ":" + s(b, "tksyVersionUpdateSubChannelId"));
                return ok();
            case "content/unlock/config/getAll": return state.seedArray("unlockConfigs").deepCopy();
            case "content/aiIntimacy/getAiIntimacy": return o("stages", state.seedArray("intimacyStages").deepCopy());
            case "content/banner/list": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonElement e : state.seedArray("banners"))
                    if (!q.containsKey("bannerPosition") || s(e.getAsJsonObject(), "bannerPosition").equals(q.get("bannerPosition")))
                        l.add(e.getAsJsonObject());
                return arr(l);
            }
            case "giftConfig/list": return state.seed.get("giftConfig").deepCopy();
            case "content/tag/reportClick":
                state.events.add(o("event", "tagClick", "tagId", s(b, "tagId"), "userId", me == null ? null : me.id));
                return ok();
            case "content/upload/image":
            case "ai/photo-together/upload": {
                need(token);
                String name = "uploads/" + state.next() + ".jpg";
                state.uploads.put(name, raw);
                return path.startsWith("ai/") ? o("imageUrl", baseUrl + name) : new JsonPrimitive(baseUrl + name);
            }
            case "content/upload/image/check":
                return new JsonPrimitive(s(b, "imageUrl").startsWith(baseUrl)
                        && state.uploads.containsKey(s(b, "imageUrl").substring(baseUrl.length())));
            case "ai/photo-together/roles": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject r : roles(me, x -> true)) l.add(o("id", r.get("id"), "aiName", r.get("aiName"), "avatar", r.get("avatar")));
                return arr(l);
            }
            case "ai/photo-together/templates": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonElement e : state.seedArray("photoTemplates"))
                    if (s(e.getAsJsonObject(), "templateType").equals(q.getOrDefault("templateType", ""))) l.add(e.getAsJsonObject());
                return arr(l);
            }
            case "ai/photo-together/generate":
                need(token);
                // An unknown template generates nothing: the answer carries no image.
                return o("requestId", s(b, "requestId"), "imageUrl", state.find("photoTemplates", "id", s(b, "templateId")) == null ? ""
                        : baseUrl + "static/photo_" + s(b, "templateId") + "_" + first(s(b, "roleId"), "0") + ".png");
            case "content/aiVip/gradeList": return o("records", state.seedArray("vipGrades").deepCopy());
            case "content/aiVip/add": {
                // VIP granted for watched reward ads: needs the grade's count of valid reward-ad records not yet spent.
                User u = need(token);
                JsonObject grade = state.find("vipGrades", "id", s(b, "vipGradeId"));
                if (grade == null) throw new Refusal(404, "会员等级不存在");
                int watched = 0;
                for (JsonObject r : state.adRecords)
                    if (u.id.equals(s(r, "userId")) && s(r, "adType").equals("reward") && s(r, "adBehavior").equals("reward")) watched++;
                int need = grade.get("adCount").getAsInt();
                if (watched - u.rewardAdsUsed < need) throw new Refusal(400, "请先观看完整广告");
                u.rewardAdsUsed += need;
                u.vip = 1;
                return o("vip", 1, "days", grade.get("days"), "vipGradeId", grade.get("id"));
            }
            // ---- content: guide, roles, search
            case "content/guide/submit":
            case "content/guide/submitV5": {
                User u = need(token);
                u.gender = String.valueOf(l(b, "gender", 0));
                u.guides.add(b.deepCopy());
                return b.deepCopy();
            }
            case "content/guide/hobbyTags": {
                JsonArray all = new JsonArray();
                for (Map.Entry<String, JsonElement> e : state.seed.getAsJsonObject("hobbyTags").entrySet()) all.addAll(e.getValue().getAsJsonArray());
                return all;
            }
            case "content/guide/hobbyTagsByGender": {
                JsonElement t = state.seed.getAsJsonObject("hobbyTags").get(String.valueOf(l(b, "gender", 0)));
                return t == null ? new JsonArray() : t.deepCopy();
            }
            case "content/recommend/all":
            case "content/aiAdConfig/page":
                return page(roles(me, gender(l(b, "gender", 0)).and(r -> !s(b, "type").equals("featured") || r.get("featured").getAsBoolean())), l(b, "current", 1), l(b, "size", 10));
            case "content/recommend/featured": return arr(roles(me, gender(l(b, "gender", 0)).and(r -> r.get("featured").getAsBoolean())));
            case "content/myRole/list":
            case "message/singleUnlockedRoles": { User u = need(token); return arr(roles(u, r -> u.myRoles.contains(s(r, "id")))); }
            case "content/aiAdConfig/intimacyList":
                return arr(roles(me, gender(l(b, "gender", 0)).and(r -> !s(b, "celebrity").equals("1") || r.get("celebrity").getAsBoolean())));
            case "content/character/detail":
            case "content/aiAdConfig/detail": {
                JsonObject v = roleView(role(ai), me);
                if (me != null) v.add("personaMask", me.personaMasks.get(ai)); // the user's saved persona for this role
                return v;
            }
            case "content/aiAdClickStat/add":
                role(ai);
                state.events.add(o("event", "roleClick", "aiAdConfigId", ai, "clickSource", s(b, "clickSource")));
                return ok();
            case "content/search/query": {
                String k = s(b, "keyword").trim();
                List<JsonObject> found = roles(me, r -> !k.isEmpty() && (s(r, "aiName").contains(k) || s(r, "intro").contains(k)));
                JsonObject p = page(found, l(b, "current", 1), l(b, "size", 20));
                p.addProperty("keyword", k);
                // The scenes whose title or a role's name holds the keyword, as content/aiScene/list gives them.
                JsonArray scenes = new JsonArray();
                for (JsonElement e : dispatch("content/aiScene/list", "{\"size\":99}".getBytes(StandardCharsets.UTF_8), q, token, null)
                        .getAsJsonObject().getAsJsonArray("records")) {
                    boolean hit = s(e.getAsJsonObject(), "title").contains(k);
                    for (JsonElement c : e.getAsJsonObject().getAsJsonArray("chats")) hit |= s(c.getAsJsonObject(), "aiName").contains(k);
                    if (!k.isEmpty() && hit) scenes.add(e);
                }
                p.add("scenes", scenes);
                return p;
            }
            case "content/search/suggest": {
                String k = s(b, "keyword").trim();
                List<JsonElement> names = new ArrayList<>();
                for (JsonObject r : roles(me, x -> !k.isEmpty() && s(x, "aiName").contains(k))) names.add(r.get("aiName"));
                return o("keyword", k, "suggestions", arr(names));
            }
            case "content/aiScript/list": return state.seedArray("aiScripts").deepCopy();
            case "content/aiScript/generate": {
                JsonObject sc = state.find("aiScripts", "sceneType", s(b, "sceneType"));
                if (sc == null) throw new Refusal(404, "剧本不存在");
                return o("content", s(sc, "template").replace("{{角色名}}", s(role(ai), "aiName")));
            }
            case "cpa/referral/config": return o("newUserGift", state.seed.get("newUserGift").deepCopy());
            case "message/greeting/trigger": {
                User u = need(token);
                String roleId = u.myRoles.isEmpty() ? s(state.seed.getAsJsonObject("newUserGift"), "defaultCharacterId") : u.myRoles.iterator().next();
                return new JsonPrimitive(s(role(roleId), "aiName") + "：好久不见，想你了～");
            }
            case "content/aiScene/list": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonElement e : state.seedArray("scenes")) {
                    JsonObject sc = e.getAsJsonObject();
                    if (!s(b, "sceneType").isEmpty() && !s(sc, "sceneType").equals(s(b, "sceneType"))) continue;
                    if (!gender(l(b, "gender", 0)).test(sc)) continue;
                    List<JsonObject> chats = new ArrayList<>();
                    for (JsonElement id : sc.getAsJsonArray("aiIds")) {
                        JsonObject r = role(id.getAsString());
                        chats.add(o("aiId", r.get("id"), "aiName", r.get("aiName"), "avatar", r.get("avatar")));
                    }
                    l.add(o("id", sc.get("id"), "sceneType", sc.get("sceneType"), "title", sc.get("title"), "chats", arr(chats)));
                }
                return page(l, l(b, "current", 1), l(b, "size", 10));
            }
            case "content/adventure/status": {
                // Stages end at fixed offsets from the user's first adventure call.
                User u = need(token);
                if (u.adventureStart == 0) u.adventureStart = System.currentTimeMillis();
                List<JsonObject> st = new ArrayList<>();
                for (JsonElement e : state.seedArray("adventureStages")) {
                    JsonObject a = e.getAsJsonObject();
                    long end = u.adventureStart + a.get("minutes").getAsLong() * 60_000L;
                    st.add(o("stageId", a.get("stageId"), "name", a.get("name"), "endTime", end, "claimable", System.currentTimeMillis() >= end));
                }
                return o("stages", arr(st));
            }
            // ---- intimacy and ranking
            case "content/aiIntimacy/add": {
                User u = need(token);
                role(ai);
                JsonObject rw = state.seed.getAsJsonObject("intimacyRewards");
                int add = (rw.has(s(b, "rewardType")) ? rw.get(s(b, "rewardType")) : rw.get("default")).getAsInt();
                return intimacyAnswer(add, state.addIntimacy(u, ai, add));
            }
            case "content/intimacy/boostByAd": {
                User u = need(token);
                role(ai);
                int add = state.seed.getAsJsonObject("intimacyRewards").get("boost_ad").getAsInt();
                return intimacyAnswer(add, state.addIntimacy(u, ai, add));
            }
            case "content/aiRanking/detail": {
                User u = need(token);
                role(ai);
                return intimacyAnswer(state.lastIntimacyAdd.getOrDefault(u.id + ":" + ai, 0), state.intimacyOf(u.id, ai));
            }
            case "content/aiAdConfig/ranking": {
                role(ai);
                List<User> us = new ArrayList<>(state.users.values());
                us.removeIf(x -> state.intimacyOf(x.id, ai) <= 0);
                us.sort((x, y) -> state.intimacyOf(y.id, ai) - state.intimacyOf(x.id, ai));
                List<JsonObject> top = new ArrayList<>();
                for (int i = 0; i < us.size(); i++) {
                    User x = us.get(i);
                    top.add(o("rankNo", i + 1, "userId", x.id, "userNickname", x.nickname, "userAvatar", x.avatar,
                            "intimacyValue", String.valueOf(state.intimacyOf(x.id, ai))));
                }
                int mine = me == null ? -1 : us.indexOf(me);
                return o("myRankNo", mine < 0 ? "0" : String.valueOf(mine + 1),
                        "myIntimacyValue", String.valueOf(me == null ? 0 : state.intimacyOf(me.id, ai)), "topList", arr(top));
            }
            case "content/aiAdConfig/celebrityHall": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonElement e : state.seedArray("roles")) {
                    JsonObject r = e.getAsJsonObject();
                    String id = s(r, "id");
                    User best = null;
                    for (User x : state.users.values())
                        if (state.intimacyOf(x.id, id) > 0 && (best == null || state.intimacyOf(x.id, id) > state.intimacyOf(best.id, id))) best = x;
                    l.add(o("aiAdConfigId", r.get("id"), "aiName", r.get("aiName"), "avatar", r.get("avatar"),
                            "userId", best == null ? null : best.id, "userNickname", best == null ? null : best.nickname,
                            "userAvatar", best == null ? null : best.avatar,
                            "intimacyValue", String.valueOf(best == null ? 0 : state.intimacyOf(best.id, id))));
                }
                l.sort((x, y) -> Integer.parseInt(s(y, "intimacyValue")) - Integer.parseInt(s(x, "intimacyValue")));
                return page(l, l(b, "current", 1), l(b, "size", 10));
            }
            // ---- unlocks
            case "content/aiAdUnlockDetail/isUnlocked":
                return new JsonPrimitive(need(token).unlocks.contains("ad:" + ai + ":" + s(b, "unlockType")));
            case "content/aiAdUnlockDetail/add": {
                User u = need(token);
                String kind = s(b, "unlockType");
                // Group scenes record several roles at once, "a1,a2".
                for (String id : ai.split(",")) {
                    if (id.isEmpty()) continue;
                    role(id);
                    u.unlocks.add("ad:" + id + ":" + kind);
                    u.myRoles.add(id);
                    if (kind.equals("unlock") || kind.equals("continue")) {
                        u.chatLeft.put(id, state.seed.getAsJsonObject("chatLock").get("perUnlock").getAsInt());
                        u.chatGrant.put(id, kind);
                    }
                }
                state.events.add(o("event", "adUnlock", "userId", u.id, "aiAdConfigId", ai, "unlockType", s(b, "unlockType"),
                        "adGroupId", s(b, "adGroupId"), "scene", s(b, "scene")));
                return ok();
            }
            case "content/customRole/createPermission": {
                User u = need(token);
                return o("needUnlock", u.vip == 0 && !u.unlocks.contains("customRole::"));
            }
            case "content/customRole/unlock": need(token).unlocks.add("customRole::"); return ok();
            case "content/task/adCompletion":
                state.events.add(o("event", "adCompletion", "eventId", s(b, "eventId"), "userId", need(token).id));
                return ok();
            case "v5/unlock/options": {
                User u = need(token);
                long price = state.seed.get("unlockCoinPrice").getAsLong();
                return arr(List.of(o("type", "ad", "enabled", true),
                        o("type", "coin", "enabled", u.coins >= price, "disabledReasonCode", u.coins >= price ? null : "COIN_NOT_ENOUGH")));
            }
            case "v5/unlock/consume": {
                User u = need(token);
                String how = first(s(b, "unlockType"), "ad");
                String code = s(b, "entryCode");
                if (how.equals("coin")) spend(u, state.seed.get("unlockCoinPrice").getAsLong(), code, "解锁");
                else if (s(b, "adGroupId").isEmpty() && u.vip == 0) throw new Refusal(400, "缺少广告记录");
                JsonObject grant = o("operationId", UUID.randomUUID().toString(), "resourceId", first(s(b, "resourceId"), ai, code));
                state.grants.put(s(grant, "operationId"), o("userId", u.id, "businessCode", code, "type", how));
                return grant;
            }
            // ---- role detail tabs
            case "v5/privateAlbum/list": return arr(items(need(token), "album", ai, 4));
            case "content/privateAlbum/unlock":
            case "v5/privateAlbum/unlock":
                need(token).unlocks.add("album:" + ai + ":" + s(b, "albumId"));
                return ok();
            case "content/chatMode/get": {
                User u = need(token);
                int mode = u.chatModes.getOrDefault(ai, 0);
                return o("chatMode", mode, "unlocked", mode == 0 || u.unlocks.contains("chatMode:" + ai + ":" + mode));
            }
            case "content/chatMode/unlock": {
                User u = need(token);
                u.unlocks.add("chatMode:" + ai + ":" + l(b, "chatMode", 0));
                return o("chatMode", l(b, "chatMode", 0), "unlocked", true);
            }
            case "content/chatMode/save": {
                User u = need(token);
                int mode = (int) l(b, "chatMode", 0);
                if (mode != 0 && !u.unlocks.contains("chatMode:" + ai + ":" + mode) && u.vip == 0) throw new Refusal(400, "该聊天模式未解锁");
                u.chatModes.put(ai, mode);
                return o("chatMode", mode, "unlocked", true);
            }
            case "content/dressChange/get": {
                User u = need(token);
                List<JsonObject> d = items(u, "dress", ai, 3);
                String cur = u.dresses.getOrDefault(ai, s(d.get(0), "id"));
                for (JsonObject x : d) x.addProperty("selected", s(x, "id").equals(cur));
                return o("currentDressId", cur, "records", arr(d));
            }
            case "content/dressChange/unlock": {
                // The ad unlock opens the next locked dress.
                User u = need(token);
                for (JsonObject x : items(u, "dress", ai, 3))
                    if (!x.get("unlocked").getAsBoolean()) { u.unlocks.add("dress:" + ai + ":" + s(x, "id")); break; }
                return ok();
            }
            case "v5/dressChange/unlock":
                need(token).unlocks.add("dress:" + ai + ":" + s(b, "dressId"));
                return ok();
            case "content/dressChange/save":
            case "v5/dressChange/save": {
                User u = need(token);
                String d = s(b, "dressId");
                if (!d.equals(ai + "1") && !u.unlocks.contains("dress:" + ai + ":" + d)) throw new Refusal(400, "该装扮未解锁");
                u.dresses.put(ai, d);
                return ok();
            }
            case "content/moments/get": {
                User u = need(token);
                List<JsonObject> m = items(u, "moment", ai, 3);
                for (JsonObject x : m) x.addProperty("content", s(role(ai), "aiName") + "的动态 " + s(x, "title"));
                return o("records", arr(m), "unlocked", u.unlocks.contains("moment:" + ai + ":all"));
            }
            case "content/moments/unlock": need(token).unlocks.add("moment:" + ai + ":all"); return ok();
            case "content/identity/get": return identity(need(token), ai).deepCopy();
            case "content/identity/save": {
                JsonObject id = identity(need(token), ai);
                id.addProperty("exclusiveName", s(b, "exclusiveName"));
                if (id.get("bgPersonaUnlocked").getAsBoolean()) id.addProperty("bgPersona", s(b, "bgPersona"));
                if (id.get("roleRelationUnlocked").getAsBoolean()) id.addProperty("roleRelation", s(b, "roleRelation"));
                return id.deepCopy();
            }
            case "content/identity/unlockRoleRelation": { JsonObject id = identity(need(token), ai); id.addProperty("roleRelationUnlocked", true); return id.deepCopy(); }
            case "content/identity/unlockBgPersona": { JsonObject id = identity(need(token), ai); id.addProperty("bgPersonaUnlocked", true); return id.deepCopy(); }
            // ---- harem
            case "ai/harem/join": {
                User u = need(token);
                role(ai);
                if (!u.harem.contains(ai) && u.harem.size() >= u.haremCapacity) throw new Refusal(400, "后宫已满，请先扩列");
                u.harem.add(ai);
                u.coldPalace.remove(ai);
                u.myRoles.add(ai);
                return ok();
            }
            case "content/harem/checkJoin": { User u = need(token); return o("joined", u.harem.contains(ai), "aiAdConfigId", ai); }
            case "content/harem/sleepList": {
                User u = need(token);
                List<JsonObject> l = new ArrayList<>();
                for (String id : u.harem) if (!u.coldPalace.contains(id))
                    l.add(o("aiId", Integer.parseInt(id), "aiName", role(id).get("aiName"), "avatar", role(id).get("avatar")));
                return arr(l);
            }
            case "ai/harem/sleepUnlock": {
                User u = need(token);
                String id = first(s(b, "aiId"), s(b, "roleId"));
                JsonObject r = role(id);
                JsonObject grant = state.grants.remove(s(b, "operationId"));
                // Free for a VIP or for an unspent sleep-unlock reward record (then spent); coins otherwise.
                JsonObject ad = u.vip > 0 ? null : sleepReward(u);
                if (ad != null) ad.addProperty("spent", true);
                else if (u.vip == 0 && (grant == null || !s(grant, "userId").equals(u.id))) spend(u, state.seed.get("sleepUnlockCoin").getAsLong(), "HAREM_SLEEP", "侍寝");
                u.unlocks.add("sleep:" + id + ":");
                return o("id", state.next(), "aiName", r.get("aiName"), "content", s(r, "aiName") + "：今晚留下来陪我好不好？");
            }
            case "ai/harem/coldPalace": {
                User u = need(token);
                if (!u.harem.contains(ai)) throw new Refusal(400, "该角色不在后宫");
                u.coldPalace.add(ai);
                return new JsonPrimitive(ai);
            }
            case "ai/harem/bath": {
                User u = need(token);
                int after = state.addIntimacy(u, ai, 5);
                return o("aiId", ai, "content", s(role(ai), "aiName") + "：水温刚好～", "intimacyAdd", 5, "intimacyAfter", after);
            }
            case "content/harem/dungeonConfig": return state.seed.get("dungeon").deepCopy();
            case "content/harem/dungeonStatus": {
                User u = need(token);
                long playing = state.games.values().stream().filter(g -> s(g, "userId").equals(u.id) && s(g, "status").equals("playing")).count();
                return o("playing", playing > 0, "haremCount", u.harem.size());
            }
            case "ai/harem/overview": return haremOverview(need(token));
            case "ai/harem/expand": { User u = need(token); u.haremCapacity++; return haremOverview(u); }
            case "ai/harem/headwear/list": return arr(haremCosmetics(need(token), "headwear", ai));
            case "ai/harem/palace/list": return arr(haremCosmetics(need(token), "palace", ai));
            case "ai/harem/cosmetic/equip": {
                User u = need(token);
                JsonObject c = state.find("haremCosmetics", "cosmeticCode", s(b, "cosmeticCode"));
                if (c == null) throw new Refusal(404, "道具不存在");
                u.haremCosmetics.put(s(c, "kind") + ":" + ai, s(c, "cosmeticCode"));
                return o("aiId", ai, "cosmeticCode", c.get("cosmeticCode"), "equipped", true);
            }
            // ---- guess-wine game: the poisoned cup is fixed per round from the game id
            case "content/harem/guessWine/entry": {
                User u = need(token);
                role(ai);
                return o("aiId", ai, "inHarem", u.harem.contains(ai), "cupCount", state.seed.getAsJsonObject("dungeon").get("cupCount"));
            }
            case "content/harem/guessWine/start": {
                User u = need(token);
                role(ai);
                String id = "G" + state.next();
                state.games.put(id, o("gameId", id, "userId", u.id, "aiId", ai, "round", 0, "wins", 0, "losses", 0, "status", "playing"));
                return o("gameId", id, "aiId", ai, "round", 1, "cupCount", state.seed.getAsJsonObject("dungeon").get("cupCount"));
            }
            case "content/harem/guessWine/play": {
                JsonObject g = game(s(b, "gameId"));
                JsonObject d = state.seed.getAsJsonObject("dungeon");
                int round = g.get("round").getAsInt() + 1;
                int poison = Math.floorMod((s(g, "gameId") + round).hashCode(), d.get("cupCount").getAsInt());
                boolean lose = l(b, "choice", 0) == poison;
                g.addProperty("round", round);
                g.addProperty(lose ? "losses" : "wins", g.get(lose ? "losses" : "wins").getAsInt() + 1);
                if (round >= d.get("maxRounds").getAsInt()) g.addProperty("status", "finished");
                return o("round", round, "poisonCup", poison, "win", !lose, "lose", lose, "finished", s(g, "status").equals("finished"));
            }
            case "content/harem/guessWine/finish": {
                JsonObject g = game(s(b, "gameId"));
                g.addProperty("status", "finished");
                User u = state.users.get(s(g, "userId"));
                int add = g.get("wins").getAsInt() * 2;
                return o("gameId", g.get("gameId"), "wins", g.get("wins"), "losses", g.get("losses"), "intimacyAdd", add,
                        "intimacyAfter", state.addIntimacy(u, s(g, "aiId"), add));
            }
            case "content/harem/guessWine/punish": {
                JsonObject g = game(s(b, "gameId"));
                return o("gameId", g.get("gameId"), "punishType", s(b, "punishType"),
                        "content", s(role(s(g, "aiId")), "aiName") + "：愿赌服输，" + ("truth".equals(s(b, "punishType")) ? "说句真心话吧！" : "干了这杯！"));
            }
            case "content/harem/guessWine/abandon": game(s(b, "gameId")).addProperty("status", "abandoned"); return new JsonPrimitive(s(b, "gameId"));
            case "content/harem/guessWine/chat": {
                JsonObject g = game(s(b, "gameId"));
                return o("gameId", g.get("gameId"), "content", s(role(s(g, "aiId")), "aiName") + "：你说「" + s(b, "content") + "」？再来一杯！");
            }
            // ---- coins
            case "v5/coin/packages": return state.seedArray("coinPackages").deepCopy();
            case "v5/coin/balance": return o("balance", need(token).coins);
            case "v5/coin/buy-gift/qualification": {
                User u = need(token);
                return o("qualified", state.orders.values().stream().noneMatch(x -> s(x, "userId").equals(u.id) && s(x, "kind").equals("coin") && x.get("paid").getAsBoolean()));
            }
            case "v5/coin/flow/page": {
                User u = need(token);
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject f : u.flows)
                    if ((s(b, "bizType").isEmpty() || s(f, "bizType").equals(s(b, "bizType"))) && (s(b, "scene").isEmpty() || s(f, "scene").equals(s(b, "scene")))) l.add(f);
                return page(l, l(b, "pageNum", 1), l(b, "pageSize", 20));
            }
            // ---- member, orders, payments (orders start unpaid; only test code marks one paid)
            case "content/member/member-package/list": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonElement e : state.seedArray("memberPackages"))
                    if (q.getOrDefault("packageCode", "").isEmpty() || s(e.getAsJsonObject(), "packageCode").equals(q.get("packageCode"))) l.add(e.getAsJsonObject());
                return arr(l);
            }
            case "content/member/gift-new-user/purchase-status": {
                User u = need(token);
                JsonObject p = state.find("memberPackages", "id", q.getOrDefault("memberPackageId", ""));
                if (p == null) throw new Refusal(404, "礼包不存在");
                long n = state.orders.values().stream().filter(x -> s(x, "userId").equals(u.id) && s(x, "packageId").equals(s(p, "id")) && x.get("paid").getAsBoolean()).count();
                long limit = p.get("limit").getAsLong();
                return o("purchasable", limit == 0 || n < limit, "purchasedCount", n);
            }
            case "content/member/getPaymentMethodV3": return state.seedArray("paymentMethods").deepCopy();
            case "content/member/subscribe": {
                JsonObject p = state.find("memberPackages", "id", s(b, "memberPackageId"));
                if (p == null) throw new Refusal(404, "会员包不存在");
                return payAnswer(order(need(token), "member", p, s(b, "payChannel"), "subscribe"));
            }
            case "content/member/initiationOfPaymentsV3": {
                User u = need(token);
                JsonObject p = state.find("memberPackages", "id", s(b, "priceId"));
                String kind = "member";
                if (p == null || s(b, "purchaseSource").contains("COIN")) {
                    JsonObject c = state.find("coinPackages", "id", s(b, "priceId"));
                    if (c != null) { p = c; kind = "coin"; }
                }
                if (p == null) throw new Refusal(404, "商品不存在");
                return payAnswer(order(u, kind, p, s(b, "payChannel"), s(b, "purchaseSource")));
            }
            case "content/member/queryPaymentResult": {
                User u = need(token);
                JsonObject ord = state.orders.get(s(b, "orderNo"));
                if (ord == null || !s(ord, "userId").equals(u.id)) throw new Refusal(404, "订单不存在");
                return new JsonPrimitive(ord.get("paid").getAsBoolean() ? "SUCCESS" : "UNPAID");
            }
            case "content/member/order/page": {
                User u = need(token);
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject x : state.orders.values()) if (s(x, "userId").equals(u.id)) l.add(0, x.deepCopy());
                return page(l, l(b, "pageNum", 1), l(b, "pageSize", 20));
            }
            // ---- cosmetics: avatar frames (type 0 coins, 1/4 members, 2 free, 3 limited) and chat bubbles
            case "v5/avatarFrame/list": {
                User u = need(token);
                List<JsonObject> l = new ArrayList<>();
                for (JsonElement e : state.seedArray("avatarFrames")) {
                    JsonObject f = e.getAsJsonObject().deepCopy();
                    long id = f.get("id").getAsLong();
                    f.addProperty("usable", frameUsable(u, f));
                    f.addProperty("using", Objects.equals(u.equippedFrame, id));
                    l.add(f);
                }
                return arr(l);
            }
            case "v5/avatarFrame/purchase": {
                User u = need(token);
                JsonObject f = state.find("avatarFrames", "id", s(b, "frameId"));
                if (f == null) throw new Refusal(404, "头像框不存在");
                return purchase(u, "frame:" + s(b, "idempotencyKey"), () -> {
                    if (u.frames.add(f.get("id").getAsLong())) spend(u, f.get("type").getAsInt() == 0 ? f.get("price").getAsLong() : 0, "AVATAR_FRAME", "购买头像框" + s(f, "name"));
                    return o("frameId", f.get("id"), "replayed", false);
                }, () -> u.frames.remove(f.get("id").getAsLong()));
            }
            case "v5/avatarFrame/equip": {
                User u = need(token);
                JsonObject f = state.find("avatarFrames", "id", s(b, "frameId"));
                if (f == null) throw new Refusal(404, "头像框不存在");
                if (!frameUsable(u, f)) throw new Refusal(400, "未拥有该头像框");
                u.equippedFrame = f.get("id").getAsLong();
                return o("equipped", true);
            }
            case "v5/avatarFrame/unequip": need(token).equippedFrame = null; return o("equipped", false);
            case "chat/bubble/list": {
                User u = need(token);
                String cur = u.equippedBubble.getOrDefault(ai, u.equippedBubble.getOrDefault("0", "BUBBLE_DEFAULT"));
                List<JsonObject> l = new ArrayList<>();
                for (JsonElement e : state.seedArray("chatBubbles")) {
                    JsonObject c = e.getAsJsonObject().deepCopy();
                    boolean owned = u.bubbles.contains(s(c, "cosmeticCode")) || s(c, "priceType").equals("FREE");
                    c.addProperty("owned", owned);
                    c.addProperty("memberAccessible", s(c, "priceType").equals("MEMBER"));
                    c.addProperty("usable", bubbleUsable(u, c));
                    c.addProperty("equipped", s(c, "cosmeticCode").equals(cur));
                    l.add(c);
                }
                return arr(l);
            }
            case "v5/cosmetic/purchase": {
                User u = need(token);
                JsonObject c = state.find("chatBubbles", "cosmeticCode", s(b, "cosmeticCode"));
                if (c == null) throw new Refusal(404, "装扮不存在");
                JsonObject res = purchase(u, "cosmetic:" + s(b, "idempotencyKey"), () -> {
                    if (u.bubbles.add(s(c, "cosmeticCode"))) spend(u, s(c, "priceType").equals("COIN") ? c.get("priceCoin").getAsLong() : 0, "CHAT_BUBBLE", "购买气泡" + s(c, "name"));
                    return o("cosmeticCode", c.get("cosmeticCode"), "replayed", false);
                }, () -> u.bubbles.remove(s(c, "cosmeticCode")));
                res.addProperty("coinBalance", u.coins);
                return res;
            }
            case "v5/cosmetic/equip": {
                User u = need(token);
                JsonObject c = state.find("chatBubbles", "cosmeticCode", s(b, "cosmeticCode"));
                if (c == null) throw new Refusal(404, "装扮不存在");
                if (!bubbleUsable(u, c)) throw new Refusal(400, "未拥有该装扮");
                u.equippedBubble.put("GLOBAL".equalsIgnoreCase(s(b, "scopeType")) ? "0" : ai, s(c, "cosmeticCode"));
                return o("cosmeticCode", c.get("cosmeticCode"), "scopeType", s(b, "scopeType"), "equipped", true);
            }
            // ---- chat
            case "chat/personaMask/save": {
                User u = need(token);
                role(ai);
                JsonObject m = o("description", s(b, "description"), "preference", s(b, "preference"));
                u.personaMasks.put(ai, m);
                return m.deepCopy();
            }
            case "chat/tts": {
                need(token);
                if (s(b, "content").isBlank()) throw new Refusal(400, "内容为空");
                return o("fileUrl", baseUrl + "tts/" + first(s(b, "msgId"), String.valueOf(state.next())) + ".mp3");
            }
            default:
                throw new Refusal(404, "no such endpoint: " + path);
        }
    }

    private static boolean frameUsable(User u, JsonObject f) {
        int type = f.get("type").getAsInt();
        return type == 2 || (type == 1 || type == 4) && u.vip > 0 || u.frames.contains(f.get("id").getAsLong());
    }

    private static boolean bubbleUsable(User u, JsonObject c) {
        String t = s(c, "priceType");
        return t.equals("FREE") || t.equals("MEMBER") && u.vip > 0 || u.bubbles.contains(s(c, "cosmeticCode"));
    }

    /**
     * A purchase under an idempotency key: the first call runs [buy] (which may refuse with 609 and then
     * [undo]es the ownership it added) and stores the answer; a repeated key answers it again with replayed.
     */
    private JsonObject purchase(User u, String key, java.util.function.Supplier<JsonObject> buy, Runnable undo) {
        JsonObject done = u.purchases.get(key);
        if (done != null) {
            JsonObject again = done.deepCopy();
            again.addProperty("replayed", true);
            return again;
        }
        JsonObject res;
        try {
            res = buy.get();
        } catch (Refusal r) {
            undo.run();
            throw r;
        }
        u.purchases.put(key, res);
        return res.deepCopy();
    }
}
