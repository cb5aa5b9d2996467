/*
 * Each public method builds an optional JSON body and passes it to request. request chooses the
 * HTTP method by whether a body is present, attaches the device id and queues the call on OkHttp.
 * The answer must parse as a JSON object. A 2xx answer goes to onSuccess as that object, and
 * anything else to onError as text. listOf adapts that object callback for the endpoints that
 * answer with a list, turning each array element into a map.
 */
package com.belvivia.app.data.server;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.belvivia.app.data.model.Message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 应用自己的服务器：设备上报、对话上传、管理员私信、申诉、Token 额度与兑换码。
 * Reads are GET with ?device_id=, writes are POST of a JSON body that carries device_id. Callbacks
 * run on the main thread; a server error arrives as the "error" text of its JSON answer.
 */
public class ServerApi {

    public interface Callback<T> {
        void onSuccess(T result);
        void onError(String error);
    }

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static ServerApi instance;

    /**
     * Uses OkHttp's default timeouts, shorter than the 120-second read timeout of the chat client.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * volatile because setServerUrl and request may run on different threads.
     */
    private volatile String serverUrl = "";

    public static synchronized ServerApi getInstance() {
        if (instance == null) {
            instance = new ServerApi();
        }
        return instance;
    }

    public String getServerUrl() { return serverUrl; }

    public void setServerUrl(String url) {
        // Null becomes empty, then surrounding spaces and trailing slashes are removed; "
        // host/api// " becomes "host/api".
        serverUrl = url == null ? "" : url.trim().replaceAll("/+$", "");
    }

    /** Reports this device; the answer carries is_blocked and block_reason. */
    public void reportDevice(String deviceId, Callback<JSONObject> callback) {
        JSONObject body = new JSONObject();
        put(body, "device_model", Build.MODEL);
        request("/api/device/report", deviceId, body, callback);
    }

    /** Uploads one round of the chat for content review. */
    public void uploadChatMessages(String deviceId, List<Message> messages, Callback<JSONObject> callback) {
        // Only role, content and timestamp are sent. id, sessionId and streaming stay on the
        // device.
        JSONArray array = new JSONArray();
        for (Message m : messages) {
            JSONObject item = new JSONObject();
            put(item, "role", m.getRole());
            put(item, "content", m.getContent());
            put(item, "timestamp", m.getTimestamp());
            array.put(item);
        }
        JSONObject body = new JSONObject();
        put(body, "messages", array);
        request("/api/chat/upload", deviceId, body, callback);
    }

    /** The thread with the administrator: direction, content, created_at, oldest first. */
    public void getAdminMessages(String deviceId, Callback<List<Map<String, Object>>> callback) {
        // Same path as sendMessageToAdmin: the null body here makes a GET, while the body there
        // makes a POST.
        request("/api/messages", deviceId, null, listOf("messages", callback));
    }

    public void sendMessageToAdmin(String deviceId, String content, Callback<JSONObject> callback) {
        JSONObject body = new JSONObject();
        put(body, "content", content);
        request("/api/messages", deviceId, body, callback);
    }

    /** This device's appeals: status, reason, admin_reply, created_at. */
    public void getAppealStatus(String deviceId, Callback<List<Map<String, Object>>> callback) {
        request("/api/appeals", deviceId, null, listOf("appeals", callback));
    }

    public void submitAppeal(String deviceId, String reason, String contact, Callback<JSONObject> callback) {
        JSONObject body = new JSONObject();
        put(body, "reason", reason);
        put(body, "contact", contact);
        request("/api/appeals", deviceId, body, callback);
    }

    /** The answer's "balance" holds remaining, total_quota and used_tokens. */
    public void getTokenBalance(String deviceId, Callback<JSONObject> callback) {
        request("/api/token/balance", deviceId, null, callback);
    }

    public void verifyRedeemCode(String deviceId, String code, Callback<JSONObject> callback) {
        JSONObject body = new JSONObject();
        put(body, "code", code);
        request("/api/token/redeem", deviceId, body, callback);
    }

    private void request(String path, String deviceId, JSONObject body, Callback<JSONObject> callback) {
        // An empty serverUrl leaves only the path, which HttpUrl.parse rejects, so nothing is sent
        // until an address is set.
        HttpUrl url = HttpUrl.parse(serverUrl + path);
        if (url == null) {
            mainHandler.post(() -> callback.onError("服务器地址无效，请先在设置中填写"));
            return;
        }
        Request.Builder builder = new Request.Builder();
        // GET puts device_id in the query. POST adds it to the caller's JSONObject, which is
        // changed in place.
        if (body == null) {
            builder.url(url.newBuilder().addQueryParameter("device_id", deviceId).build());
        } else {
            put(body, "device_id", deviceId);
            builder.url(url).post(RequestBody.create(body.toString(), JSON));
        }
        client.newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                mainHandler.post(() -> callback.onError(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // The whole body is read as text before parsing, error statuses included.
                String text = response.body() != null ? response.body().string() : "";
                JSONObject json;
                try {
                    // A body that is not a JSON object, such as an HTML page or an empty body, is
                    // reported as "HTTP <code>: <text>", even with a 2xx status.
                    json = new JSONObject(text);
                } catch (JSONException e) {
                    String error = "HTTP " + response.code() + ": " + text;
                    mainHandler.post(() -> callback.onError(error));
                    return;
                }
                if (response.isSuccessful()) {
                    mainHandler.post(() -> callback.onSuccess(json));
                } else {
                    // The server's "error" field is used, falling back to text such as "HTTP 500"
                    // when the field is absent.
                    String error = json.optString("error", "HTTP " + response.code());
                    mainHandler.post(() -> callback.onError(error));
                }
            }
        });
    }

    /**
     * Runs inside a callback already posted to the main thread, so the conversion and the wrapped
     * callback both happen there. A missing or non-array key yields an empty list rather than an
     * error.
     */
    private static Callback<JSONObject> listOf(String key, Callback<List<Map<String, Object>>> callback) {
        return new Callback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                List<Map<String, Object>> list = new ArrayList<>();
                JSONArray array = result.optJSONArray(key);
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    Map<String, Object> map = new HashMap<>();
                    for (Iterator<String> it = item.keys(); it.hasNext(); ) {
                        String k = it.next();
                        // JSON null becomes Java null. Other values keep their org.json types,
                        // such as Integer or Double for numbers and JSONObject for nested objects.
                        map.put(k, item.isNull(k) ? null : item.opt(k));
                    }
                    list.add(map);
                }
                callback.onSuccess(list);
            }

            @Override
            public void onError(String error) {
                callback.onError(error);
            }
        };
    }

    /**
     * Rethrows the checked JSONException as an unchecked one, so the builders above need no try
     * block.
     */
    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
