/*
 * Checks ErrorTranslator.translate on raw error strings on the plain JVM. null gets a generic
 * message. Network and TLS failures, HTTP statuses with their body-text subcases, and model,
 * context, parsing, key and stream errors each map to a fixed opening, while anything else is
 * wrapped whole or by a readable part.
 */
package com.belvivia.app;

import static com.belvivia.app.util.ErrorTranslator.translate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Plain JVM test: the first matching branch wins, in the order the translator checks them. */
public class ErrorTranslatorTest {

    @Test
    public void emptyAndNetworkErrors() {
        assertEquals("发生了未知错误，请稍后重试~", translate(null));
        // The text holds both a timeout and a 504 yet yields the timeout message, so the timeout
        // check comes before the status check.
        assertTrue(translate("connect timed out (504)").startsWith("网络连接超时了"));
        assertTrue(translate("Failed to connect to /127.0.0.1:9").startsWith("网络连接失败了"));
        assertTrue(translate("Connection refused").startsWith("服务器拒绝了连接"));
        assertTrue(translate("Socket closed").startsWith("连接意外断开了"));
        assertTrue(translate("SSL handshake aborted").startsWith("安全连接验证失败"));
    }

    @Test
    public void httpStatusesAndTheirSubcases() {
        assertTrue(translate("HTTP 400: Model Not Exist").startsWith("请求参数有误"));
        // Statuses 401 and 403 split on the body: an invalid key or a generic failure for 401, and
        // used-up quota, a ban or a plain refusal for 403.
        assertTrue(translate("HTTP 401: Authentication Fails, your api key is invalid").startsWith("API Key 无效或已过期"));
        assertTrue(translate("HTTP 401: unauthorized").startsWith("身份验证失败"));
        assertTrue(translate("HTTP 402: insufficient_quota").startsWith("API 余额不足啦"));
        assertTrue(translate("HTTP 403: Token 额度已用完").startsWith("Token 额度用完了"));
        assertTrue(translate("HTTP 403: 设备已被封禁").startsWith("设备已被封禁"));
        assertTrue(translate("HTTP 403: forbidden").startsWith("访问被拒绝"));
        assertTrue(translate("HTTP 404").startsWith("请求的接口地址不存在"));
        assertTrue(translate("HTTP 429: rate_limit").startsWith("请求太频繁了"));
        assertTrue(translate("HTTP 500").startsWith("服务器内部出错了"));
        assertTrue(translate("HTTP 502").startsWith("网关错误"));
        assertTrue(translate("HTTP 503").startsWith("服务暂时不可用"));
        assertTrue(translate("HTTP 504").startsWith("网关超时了"));
    }

    @Test
    public void modelContextParsingSetupAndStreamErrors() {
        assertTrue(translate("unknown model name: deepseek-x").startsWith("指定的模型名称不正确"));
        assertTrue(translate("This model's maximum context length is 65536 tokens").startsWith("对话太长了"));
        assertTrue(translate("maximum context reached").startsWith("对话太长了"));
        assertTrue(translate("JSON parse error: end of input").startsWith("数据解析出错"));
        assertTrue(translate("请先设置 API Key").startsWith("请先在设置页面填写 API Key"));
        assertTrue(translate("unexpected end of stream").startsWith("数据流读取异常"));
    }

    @Test
    public void otherErrorsAreShownWholeOrByTheirReadablePart() {
        // A short text is trimmed and wrapped whole. With 50 characters of padding in front, only
        // the JSON message value or the words after the status number and dash are shown, and a
        // fixed placeholder when neither is found.
        assertEquals("哎呀出错了：boom，请稍后重试喵~ (｡ŏ﹏ŏ)", translate("  boom  "));
        String padding = "x".repeat(50);
        assertEquals("请求出错了：kaputt，请稍后重试喵~ (╥﹏╥)", translate(padding + " {\"message\": \"kaputt\"}"));
        assertEquals("请求出错了：Teapot Refused，请稍后重试喵~ (╥﹏╥)", translate(padding + " 418 - Teapot Refused"));
        assertEquals("请求出错了：未知错误类型，请稍后重试喵~ (╥﹏╥)", translate(padding + "y".repeat(20)));
    }
}
