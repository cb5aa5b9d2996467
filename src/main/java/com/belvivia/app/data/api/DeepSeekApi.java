/*
 * Sends one chat turn to a chat-completions endpoint and hands the reply to a StreamCallback on
 * the main thread. The setters fill shared configuration that sendChatRequest reads when it is
 * called. setProxyMode chooses between two routes: the app server's proxy path, which identifies
 * the device by a header, or a direct call authorized by a bearer key. buildBody assembles the
 * request, which is queued on OkHttp's threads. The answer is then either parsed whole or read as
 * server-sent events by readStream. Every callback after onStart goes through post, which drops it
 * once the call is cancelled.
 */
package com.belvivia.app.data.api;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.belvivia.app.data.model.Message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;

/**
 * OpenAI 兼容的对话接口（POST {baseUrl}/chat/completions），直连时带 API Key，
 * 代理模式经应用服务器转发并按设备扣除 Token 额度。
 */
public class DeepSeekApi {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * Lazily created by getInstance. The setters change this one shared object, so a value set
     * anywhere applies to every later request.
     */
    private static DeepSeekApi instance;

    /**
     * The read timeout is raised to 120 seconds so that a slow reply, or a long gap between
     * streamed chunks, does not fail the call. Connect and write timeouts keep OkHttp's defaults.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .readTimeout(120, TimeUnit.SECONDS)
            .build();
    /**
     * OkHttp runs enqueue callbacks on its own threads, so every result is handed back to the main
     * looper through this handler.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Starts empty. Direct mode refuses to send while it is null or empty.
     */
    private String apiKey = "";
    /**
     * Trailing slashes are stripped before the path is appended, so a base with or without a final
     * "/" gives the same URL.
     */
    private String baseUrl = "";
    private String model = "";
    private float temperature;
    private int maxTokens;
    private boolean streamEnabled;
    /**
     * When true, apiKey and baseUrl are ignored and serverUrl with deviceId are used instead.
     */
    private boolean proxyMode;
    private String serverUrl;
    private String deviceId;

    public static synchronized DeepSeekApi getInstance() {
        if (instance == null) {
            instance = new DeepSeekApi();
        }
        return instance;
    }

    public void setApiKey(String apiKey) { this.apiKey = apiKey; }
    public void setBaseUrl(String baseUrl) { this.baseUrl = baseUrl; }
    public void setModel(String model) { this.model = model; }
    public void setTemperature(float temperature) { this.temperature = temperature; }
    public void setMaxTokens(int maxTokens) { this.maxTokens = maxTokens; }
    public void setStreamEnabled(boolean streamEnabled) { this.streamEnabled = streamEnabled; }

    /**
     * All three values change together. serverUrl is used as given, with no trimming of trailing
     * slashes.
     */
    public void setProxyMode(boolean proxyMode, String serverUrl, String deviceId) {
        this.proxyMode = proxyMode;
        this.serverUrl = serverUrl;
        this.deviceId = deviceId;
    }

    /**
     * Sends the system prompt, the history and then the user text. Returns the call, which the
     * caller may cancel: a cancelled call reports nothing. Returns null when nothing was sent.
     */
    public Call sendChatRequest(List<Message> history, String userText, String systemPrompt,
                                StreamCallback callback) {
        Request.Builder builder = new Request.Builder();
        String url;
        // Proxy mode sends no Authorization header. The device is identified to the server only by
        // X-Device-Id.
        if (proxyMode) {
            url = serverUrl + "/api/proxy/chat/completions";
            builder.header("X-Device-Id", deviceId);
        } else {
            // Checked only in direct mode. The error is posted rather than called inline, so it
            // still reaches the main thread even though the method returns null at once.
            if (apiKey == null || apiKey.isEmpty()) {
                mainHandler.post(() -> callback.onError("请先设置 API Key"));
                return null;
            }
            // For example, a base ending in "/v1//" becomes "/v1" and then "/v1/chat/completions".
            url = baseUrl.replaceAll("/+$", "") + "/chat/completions";
            builder.header("Authorization", "Bearer " + apiKey);
        }
        // HttpUrl.parse returns null for anything that is not a well-formed http or https URL,
        // such as an empty base or server address.
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            mainHandler.post(() -> callback.onError("无效的地址: " + url));
            return null;
        }
        // Copied so the response handler uses the mode this request was built with, even if
        // setStreamEnabled changes while the call is in flight.
        boolean stream = streamEnabled;
        Call call;
        try {
            // buildBody can throw JSONException. In that case an error is reported and nothing is
            // sent.
            call = client.newCall(builder.url(httpUrl)
                    .post(RequestBody.create(buildBody(history, userText, systemPrompt, stream).toString(), JSON))
                    .build());
        } catch (JSONException e) {
            mainHandler.post(() -> callback.onError("JSON: " + e.getMessage()));
            return null;
        }
        // Runs synchronously on the caller's thread, before the call is queued, and only when a
        // request is actually about to be sent.
        callback.onStart();
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                post(call, () -> callback.onError(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // try-with-resources closes the body on every path, including after a streamed
                // read.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        // A non-2xx status reports the raw body text, giving for example "HTTP
                        // 401: " followed by the server's JSON.
                        String text = body != null ? body.string() : "";
                        post(call, () -> callback.onError("HTTP " + response.code() + ": " + text));
                    } else if (stream) {
                        readStream(call, body.source(), callback);
                    } else {
                        // A whole reply takes choices[0].message.content. A missing key throws
                        // JSONException, which is reported below as a parse error.
                        String content = new JSONObject(body.string()).getJSONArray("choices")
                                .getJSONObject(0).getJSONObject("message").getString("content");
                        post(call, () -> callback.onComplete(content));
                    }
                } catch (IOException e) {
                    // This also catches a stream cut off mid-read, including by cancellation. post
                    // then drops the error if the call was cancelled.
                    post(call, () -> callback.onError(String.valueOf(e.getMessage())));
                } catch (JSONException e) {
                    post(call, () -> callback.onError("JSON parse error: " + e.getMessage()));
                }
            }
        });
        return call;
    }

    /** Server-sent events: each "data:" line holds a chunk, until "data: [DONE]". */
    private void readStream(Call call, BufferedSource source, StreamCallback callback)
            throws IOException, JSONException {
        // Accumulates all content so each onNext receives the whole reply so far, not just the
        // newest piece.
        StringBuilder text = new StringBuilder();
        String line;
        while ((line = source.readUtf8Line()) != null) {
            // Blank separator lines and other event-stream fields are skipped.
            if (!line.startsWith("data:")) continue;
            // Removes the five-character "data:" prefix and the spaces around the payload.
            String data = line.substring(5).trim();
            // If the stream closes without this marker, readUtf8Line returns null and the loop
            // ends the same way, so onComplete still fires.
            if (data.equals("[DONE]")) break;
            JSONObject delta = new JSONObject(data).getJSONArray("choices").getJSONObject(0)
                    .optJSONObject("delta");
            // Chunks with no text, such as one carrying only a role or one with null content,
            // produce no onNext.
            if (delta == null || delta.isNull("content") || delta.optString("content").isEmpty()) {
                continue;
            }
            text.append(delta.optString("content"));
            // Captured as a String because the lambda runs later on the main thread while the
            // builder keeps growing.
            String partial = text.toString();
            post(call, () -> callback.onNext(partial));
        }
        String full = text.toString();
        post(call, () -> callback.onComplete(full));
    }

    /**
     * Message order is the system prompt (only if non-empty), then the history in list order, then
     * the new user text. Each history Message contributes only its role and content.
     */
    private JSONObject buildBody(List<Message> history, String userText, String systemPrompt,
                                 boolean stream) throws JSONException {
        JSONArray messages = new JSONArray();
        if (systemPrompt != null && !systemPrompt.isEmpty()) {
            messages.put(new JSONObject().put("role", "system").put("content", systemPrompt));
        }
        for (Message m : history) {
            messages.put(new JSONObject().put("role", m.getRole()).put("content", m.getContent()));
        }
        messages.put(new JSONObject().put("role", "user").put("content", userText));
        return new JSONObject()
                .put("model", model)
                .put("messages", messages)
                .put("temperature", Double.parseDouble(Float.toString(temperature)))
                .put("max_tokens", maxTokens)
                .put("stream", stream);
    }

    /**
     * Cancellation is checked when the runnable reaches the main thread, not when it is posted. So
     * a cancel made on the main thread before that point suppresses the callback.
     */
    private void post(Call call, Runnable runnable) {
        mainHandler.post(() -> {
            if (!call.isCanceled()) runnable.run();
        });
    }
}
