/*
 * Stand-in for the app's own server, which can't be had: in memory, per device id, on localhost.
 * It records device reports and answers the block status, stores uploaded chat rounds, keeps the
 * admin threads, the appeals and the token quotas, and proxies chat requests as ChatApiStub
 * answers them, charging the tokens used. What an administrator does (block, reply, decide an
 * appeal) and the billing part (redeem codes) change only through this class's own calls: it
 * answers unpaid and refuses every code but one that such a call registered.
 */
package com.belvivia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AppServerStub {

    /** What the server knows of one device. */
    public static class Device {
        public boolean reported;
        public String blockReason;
        public final JSONArray uploads = new JSONArray();
        public final JSONArray thread = new JSONArray();
        public final JSONArray appeals = new JSONArray();
        public int totalQuota;
        public int usedTokens;
    }

    private final HttpServer server;
    private final Map<String, Device> devices = new HashMap<>();
    private final Map<String, Integer> redeemCodes = new HashMap<>();

    public AppServerStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized Device device(String deviceId) {
        return devices.computeIfAbsent(deviceId, id -> new Device());
    }

    // ==================== the administrator's and the billing side's own calls ====================

    public synchronized void block(String deviceId, String reason) {
        device(deviceId).blockReason = reason;
    }

    public synchronized void replyAsAdmin(String deviceId, String content) {
        device(deviceId).thread.put(entry("direction", "admin_to_user", "content", content));
    }

    public synchronized void decideAppeal(String deviceId, int index, String status, String reply) {
        JSONObject appeal = device(deviceId).appeals.optJSONObject(index);
        put(appeal, "status", status);
        put(appeal, "admin_reply", reply);
    }

    /** A code that adds this many tokens to the first device that redeems it. */
    public synchronized void registerRedeemCode(String code, int tokens) {
        redeemCodes.put(code, tokens);
    }

    // ==================== what the app sends ====================

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean post = "POST".equals(exchange.getRequestMethod());
        try {
            JSONObject body = post ? new JSONObject(ChatApiStub.read(exchange)) : new JSONObject();
            String deviceId = path.equals("/api/proxy/chat/completions")
                    ? String.valueOf(exchange.getRequestHeaders().getFirst("X-Device-Id"))
                    : post ? body.optString("device_id") : query(exchange, "device_id");
            if (deviceId.isEmpty()) {
                ChatApiStub.send(exchange, 400, error("缺少设备 ID"));
                return;
            }
            if (path.equals("/api/proxy/chat/completions")) {
                proxyChat(exchange, device(deviceId), body);
                return;
            }
            Device device = device(deviceId);
            JSONObject answer = new JSONObject().put("success", true);
            switch ((post ? "POST " : "GET ") + path) {
                case "POST /api/device/report":
                    device.reported = true;
                    answer.put("is_blocked", device.blockReason != null)
                            .put("block_reason", device.blockReason == null ? JSONObject.NULL : device.blockReason);
                    break;
                case "POST /api/chat/upload":
                    device.uploads.put(body.getJSONArray("messages"));
                    break;
                case "GET /api/messages":
                    answer.put("messages", device.thread);
                    break;
                case "POST /api/messages":
                    device.thread.put(entry("direction", "user_to_admin", "content", body.getString("content")));
                    break;
                case "GET /api/appeals":
                    answer.put("appeals", device.appeals);
                    break;
                case "POST /api/appeals":
                    if (body.optString("reason").trim().isEmpty()) {
                        ChatApiStub.send(exchange, 400, error("申诉原因不能为空"));
                        return;
                    }
                    JSONObject appeal = entry("status", "pending", "reason", body.getString("reason"));
                    device.appeals.put(appeal.put("contact", body.optString("contact")).put("admin_reply", JSONObject.NULL));
                    break;
                case "GET /api/token/balance":
                    answer.put("balance", new JSONObject().put("total_quota", device.totalQuota)
                            .put("used_tokens", device.usedTokens)
                            .put("remaining", device.totalQuota - device.usedTokens));
                    break;
                case "POST /api/token/redeem":
                    Integer tokens = redeemCodes.remove(body.optString("code"));
                    if (tokens == null) {
                        ChatApiStub.send(exchange, 400, error("兑换码无效或已被使用"));
                        return;
                    }
                    device.totalQuota += tokens;
                    answer.put("message", "兑换成功，增加 " + tokens + " Token");
                    break;
                default:
                    ChatApiStub.send(exchange, 404, error("未知接口 " + path));
                    return;
            }
            ChatApiStub.send(exchange, 200, answer);
        } catch (JSONException e) {
            ChatApiStub.send(exchange, 400, error("JSON: " + e.getMessage()));
        }
    }

    private void proxyChat(HttpExchange exchange, Device device, JSONObject request)
            throws IOException, JSONException {
        if (device.blockReason != null) {
            ChatApiStub.send(exchange, 403, error("设备已被封禁 (blocked): " + device.blockReason));
        } else if (device.totalQuota - device.usedTokens <= 0) {
            ChatApiStub.send(exchange, 403, error("Token 额度已用完"));
        } else {
            device.usedTokens += ChatApiStub.respond(exchange, request, 0);
        }
    }

    private static String query(HttpExchange exchange, String key) {
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(key) && kv.length == 2) {
                return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    private static JSONObject error(String message) {
        JSONObject object = new JSONObject();
        put(object, "error", message);
        return object;
    }

    /** An object of key/value pairs, stamped with created_at. */
    private static JSONObject entry(String... pairs) {
        JSONObject object = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            put(object, pairs[i], pairs[i + 1]);
        }
        put(object, "created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
        return object;
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
