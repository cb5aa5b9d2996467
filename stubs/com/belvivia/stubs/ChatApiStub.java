/*
 * Stand-in for the LLM chat service, which no package can be: a plain OpenAI-compatible
 * POST /chat/completions on localhost. It takes only the key it was started with and the models it
 * knows, builds its reply from the request, streams it as server-sent events when asked and
 * reports usage from the text lengths.
 */
package com.belvivia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatApiStub {

    private final HttpServer server;
    private final String apiKey;
    private final List<String> models;
    /** Every accepted request body, in order. */
    public final List<JSONObject> requests = new CopyOnWriteArrayList<>();
    private volatile long chunkDelayMillis;

    public ChatApiStub(String apiKey, String... models) throws IOException {
        this.apiKey = apiKey;
        this.models = Arrays.asList(models);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/chat/completions", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** A pause before each streamed piece, so that a reply can be stopped half way. */
    public void setChunkDelayMillis(long millis) {
        chunkDelayMillis = millis;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!("Bearer " + apiKey).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                send(exchange, 401, error("Authentication Fails, your api key is invalid", "authentication_error"));
                return;
            }
            JSONObject request = new JSONObject(read(exchange));
            if (!models.contains(request.optString("model"))) {
                send(exchange, 400, error("Model Not Exist", "invalid_request_error"));
                return;
            }
            requests.add(request);
            respond(exchange, request, chunkDelayMillis);
        } catch (JSONException e) {
            send(exchange, 400, error("JSON body: " + e.getMessage(), "invalid_request_error"));
        }
    }

    /** The reply to a chat request: the last user text, how many history messages came, and whether a system prompt did. */
    static String replyText(JSONObject request) throws JSONException {
        JSONArray messages = request.getJSONArray("messages");
        boolean system = "system".equals(messages.getJSONObject(0).optString("role"));
        int history = messages.length() - 1 - (system ? 1 : 0);
        String last = messages.getJSONObject(messages.length() - 1).optString("content");
        return "收到：" + last + "（上下文 " + history + " 条" + (system ? "，有系统提示" : "") + "）";
    }

    /** Answers a chat request as JSON or, with "stream": true, as events; returns the tokens used. */
    static int respond(HttpExchange exchange, JSONObject request, long delayMillis)
            throws IOException, JSONException {
        String text = replyText(request);
        int prompt = 0;
        JSONArray messages = request.getJSONArray("messages");
        for (int i = 0; i < messages.length(); i++) {
            // Usage counts the characters of each message's content here, unlike an
            // OpenAI-compatible service, which counts its tokenizer's tokens. So a 10-character
            // prompt and a 20-character reply report 10 and 20 tokens.
            prompt += messages.getJSONObject(i).optString("content").length();
        }
        JSONObject usage = new JSONObject().put("prompt_tokens", prompt)
                .put("completion_tokens", text.length()).put("total_tokens", prompt + text.length());
        if (!request.optBoolean("stream")) {
            JSONObject message = new JSONObject().put("role", "assistant").put("content", text);
            send(exchange, 200, new JSONObject().put("object", "chat.completion")
                    .put("model", request.getString("model")).put("usage", usage)
                    .put("choices", new JSONArray().put(new JSONObject().put("index", 0)
                            .put("message", message).put("finish_reason", "stop"))));
            return prompt + text.length();
        }
        exchange.getResponseHeaders().set("Content-Type", "text/event-stream");
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = 0; i < text.length(); i += 4) {
                // Each streamed delta carries a fixed four-character slice of the reply, unlike a
                // real service, whose pieces follow its tokens.
                String piece = text.substring(i, Math.min(text.length(), i + 4));
                JSONObject delta = new JSONObject().put("content", piece);
                event(out, new JSONObject().put("choices", new JSONArray()
                        .put(new JSONObject().put("index", 0).put("delta", delta))).toString());
                sleep(delayMillis);
            }
            JSONObject end = new JSONObject().put("index", 0).put("delta", new JSONObject())
                    .put("finish_reason", "stop");
            event(out, new JSONObject().put("choices", new JSONArray().put(end)).put("usage", usage).toString());
            event(out, "[DONE]");
        }
        return prompt + text.length();
    }

    private static void event(OutputStream out, String data) throws IOException {
        out.write(("data: " + data + "\n\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static JSONObject error(String message, String type) {
        try {
            return new JSONObject().put("error", new JSONObject().put("message", message).put("type", type));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static String read(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    static void send(HttpExchange exchange, int status, JSONObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
