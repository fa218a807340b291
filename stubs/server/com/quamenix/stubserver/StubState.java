// Stand-in for the app's unavailable backend (test code only): the in-memory state of StubServer,
// seeded from seed.json. Nothing here talks to the real service.
package com.quamenix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;

/**
 * Users, tokens, records, orders and per-user progress of the stand-in server. Every member is guarded by
 * the instance's monitor (the server synchronises on it while answering a request).
 */
public final class StubState {

    /** One app user, created by the first login of a device. */
    public static final class User {
        public final String id;
        public String nickname, avatar, gender = "0", inviteCode, invitedBy;
        public int vip, riskLevel;
        public long coins;
        /** Coin flow, newest first. */
        public final List<JsonObject> flows = new ArrayList<>();
        public final Set<Long> frames = new HashSet<>();
        public Long equippedFrame;
        public final Set<String> bubbles = new HashSet<>();
        /** Equipped chat bubble per role id ("0" = every role). */
        public final Map<String, String> equippedBubble = new HashMap<>();
        /** Purchase answers by idempotency key. */
        public final Map<String, JsonObject> purchases = new HashMap<>();
        /** Unlock marks, "kind:roleId:item". */
        public final Set<String> unlocks = new HashSet<>();
        public final Map<String, JsonObject> personaMasks = new HashMap<>();
        public final Map<String, JsonObject> identities = new HashMap<>();
        public final Map<String, Integer> chatModes = new HashMap<>();
        public final Map<String, String> dresses = new HashMap<>();
        public final Set<String> myRoles = new LinkedHashSet<>();
        public final Set<String> harem = new LinkedHashSet<>();
        public final Set<String> coldPalace = new HashSet<>();
        public final Map<String, String> haremCosmetics = new HashMap<>();
        public int haremCapacity;
        public final List<JsonObject> guides = new ArrayList<>();
        /** Chat messages left per role, and the kind of its last ad grant ("unlock"/"continue"). */
        public final Map<String, Integer> chatLeft = new HashMap<>();
        public final Map<String, String> chatGrant = new HashMap<>();
        /** Reward-ad records already spent on an ad-reward grant. */
        public int rewardAdsUsed;
        /** When the user's adventure began (ms), 0 = not yet. */
        public long adventureStart;

        User(String id) { this.id = id; }
    }

    public final JsonObject seed;
    public final Map<String, User> users = new LinkedHashMap<>();
    /** Device id → user id. */
    public final Map<String, String> devices = new HashMap<>();
    /** Token → user id. */
    public final Map<String, String> tokens = new HashMap<>();
    /** Device id → the last token issued for it. */
    public final Map<String, String> deviceTokens = new HashMap<>();
    public final List<JsonObject> feedbacks = new ArrayList<>();
    public final List<JsonObject> behaviors = new ArrayList<>();
    public final List<JsonObject> adRecords = new ArrayList<>();
    public final List<JsonObject> errorLogs = new ArrayList<>();
    public final List<JsonObject> appSessions = new ArrayList<>();
    public final List<JsonObject> events = new ArrayList<>();
    /** Orders by order number, in creation order. */
    public final Map<String, JsonObject> orders = new LinkedHashMap<>();
    /** Unlock grants (operationId → grant) handed out by v5/unlock/consume. */
    public final Map<String, JsonObject> grants = new HashMap<>();
    /** Intimacy per user per role: userId → roleId → value. */
    public final Map<String, Map<String, Integer>> intimacy = new HashMap<>();
    /** Last intimacy change per "userId:roleId". */
    public final Map<String, Integer> lastIntimacyAdd = new HashMap<>();
    public final Map<String, JsonObject> games = new HashMap<>();
    public final Map<String, byte[]> uploads = new HashMap<>();
    public final Set<String> closedUpdates = new HashSet<>();
    private long sequence = 1000;

    StubState(String baseUrl) {
        seed = JsonParser.parseString(readSeed().replace("{base}", baseUrl)).getAsJsonObject();
    }

    private static String readSeed() {
        try (InputStream in = StubState.class.getResourceAsStream("/seed.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return Files.readString(Paths.get("stubs/server/seed.json"));
        } catch (Exception e) {
            throw new IllegalStateException("seed.json not found", e);
        }
    }

    synchronized long next() { return ++sequence; }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    /** The user of a device, created on first sight when [create] is set; null otherwise. */
    synchronized User userOfDevice(String device, boolean create) {
        String id = devices.get(device);
        if (id != null) return users.get(id);
        if (!create) return null;
        User u = new User(String.valueOf(next()));
        JsonObject nu = seed.getAsJsonObject("newUser");
        u.nickname = nu.get("nicknamePrefix").getAsString() + u.id;
        u.avatar = nu.get("avatar").getAsString();
        u.riskLevel = nu.get("riskLevel").getAsInt();
        // 8 characters: the app takes a clipboard text as an invite code only at that length.
        u.inviteCode = String.format(Locale.ROOT, "IV%06d", Long.parseLong(u.id));
        u.haremCapacity = nu.get("haremCapacity").getAsInt();
        users.put(u.id, u);
        devices.put(device, u.id);
        return u;
    }

    /** Issues a fresh token for the device's user; the device's previous token stops being valid. */
    synchronized String issueToken(String device, User u) {
        String old = deviceTokens.get(device);
        if (old != null) tokens.remove(old);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        deviceTokens.put(device, token);
        return token;
    }

    public synchronized User userByToken(String token) {
        String id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    /** Adds [amount] (negative = spend) to the balance and records a flow entry. */
    synchronized void changeCoins(User u, long amount, String bizType, String scene, String desc) {
        u.coins += amount;
        JsonObject f = new JsonObject();
        f.addProperty("flowId", next());
        f.addProperty("bizType", bizType);
        f.addProperty("scene", scene);
        f.addProperty("sceneDesc", desc);
        f.addProperty("bizTypeDesc", amount >= 0 ? "收入" : "支出");
        f.addProperty("createTime", now());
        f.addProperty("changeAmount", amount);
        f.addProperty("coinType", amount >= 0 ? 1 : 2);
        u.flows.add(0, f);
    }

    public synchronized int intimacyOf(String userId, String roleId) {
        Map<String, Integer> m = intimacy.get(userId);
        return m == null ? 0 : m.getOrDefault(roleId, 0);
    }

    synchronized int addIntimacy(User u, String roleId, int add) {
        int after = intimacyOf(u.id, roleId) + add;
        intimacy.computeIfAbsent(u.id, k -> new HashMap<>()).put(roleId, after);
        lastIntimacyAdd.put(u.id + ":" + roleId, add);
        u.myRoles.add(roleId);
        return after;
    }

    JsonArray seedArray(String name) { return seed.getAsJsonArray(name); }

    /** The seed element of array [name] whose [key] equals [value], or null. */
    JsonObject find(String name, String key, String value) {
        for (JsonElement e : seedArray(name)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) return o;
        }
        return null;
    }

    /** Marks an order paid and delivers it: member orders make the user VIP, coin orders add coins. */
    synchronized boolean setPaid(String orderNo) {
        JsonObject o = orders.get(orderNo);
        if (o == null) return false;
        if (o.get("paid").getAsBoolean()) return true;
        o.addProperty("paid", true);
        o.addProperty("payTime", now());
        o.addProperty("statusName", "已支付");
        User u = users.get(o.get("userId").getAsString());
        if ("coin".equals(o.get("kind").getAsString())) {
            changeCoins(u, o.get("coin").getAsLong(), "RECHARGE", "RECHARGE", "充值" + o.get("packageName").getAsString());
        } else {
            u.vip = 1;
        }
        return true;
    }

    public synchronized long coins(String userId) {
        User u = users.get(userId);
        return u == null ? 0 : u.coins;
    }
}
