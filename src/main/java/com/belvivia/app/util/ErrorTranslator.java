/*
 * Turns a raw error string into a friendly Chinese message by testing it for keyword substrings in
 * a fixed order, where the first matching branch wins. Network errors are checked first, then HTTP
 * status codes, conversation length, model, parsing and streaming. If nothing matches, a long
 * message is reduced to a short extract and a short one is quoted as is. Both helpers are
 * stateless static methods that only `translate` calls.
 */
package com.belvivia.app.util;

/**
 * API 错误信息智能翻译工具
 *
 * 将原始的技术错误信息转换为可爱的中文错误提示，
 * 让用户更容易理解问题所在，并给出友好的建议。
 */
public class ErrorTranslator {

    /**
     * 将原始错误信息翻译为可爱的中文错误提示
     *
     * @param rawError 原始错误信息
     * @return 可爱的中文错误提示
     */
    public static String translate(String rawError) {
        // Null and empty input stop here, so every later step can assume a non-null string.
        if (rawError == null || rawError.isEmpty()) {
            return "发生了未知错误，请稍后重试~";
        }

        // Trimming changes the length used by the 60-character fallback test and the text that
        // gets quoted back.
        String msg = rawError.trim();

        // === 网络层错误 ===
        if (containsAny(msg, "timeout", "Timeout", "超时", "timed out")) {
            return "网络连接超时了，请检查一下网络状态再试试喵~ (｡ŏ﹏ŏ)";
        }
        if (containsAny(msg, "Unable to resolve host", "UnknownHost", 
                "network is unreachable", "NoRouteToHost", "no route to host", "Failed to connect to")) {
            return "网络连接失败了，请检查网络或服务器地址是否正确喵~ ╮(╯﹏╰)╭";
        }
        if (containsAny(msg, "Connection refused", "connect refused", "拒绝连接")) {
            return "服务器拒绝了连接，可能是服务未启动或地址有误喵~ (⋟﹏⋞)";
        }
        if (containsAny(msg, "Socket closed", "socket closed", "连接已关闭")) {
            return "连接意外断开了，可以重新发一条消息试试喵~ (｡•́︿•̀｡)";
        }
        if (containsAny(msg, "SSL", "ssl", "certificate", "证书")) {
            return "安全连接验证失败，请检查服务器 SSL 配置喵~ (╯°□°)╯";
        }

        // === HTTP 状态码 ===
        if (containsAny(msg, "400", "bad_request")) {
            return "请求参数有误，请检查 API 配置是否正确喵~ (｡･ω･｡)";
        }
        if (containsAny(msg, "401", "unauthorized", "authentication_error", 
                "invalid_api_key", "Authentication Fails", "invalid_request_error")) {
            // Key-related wording picks a more specific message. For example, "401
            // invalid_api_key" contains "key".
            if (containsAny(msg, "key", "api_key", "apiKey", "token")) {
                return "API Key 无效或已过期，请在设置中检查并更新 API Key 喵~ (๑•́ ₃ •̀๑)";
            }
            return "身份验证失败，请检查 API Key 是否正确喵~ (｡ŏ﹏ŏ)";
        }
        if (containsAny(msg, "402", "payment_required", "insufficient_quota", "余额不足")) {
            return "API 余额不足啦！请联系管理员充值或更换 API Key 喵~ (；´д｀)ゞ";
        }
        if (containsAny(msg, "403", "forbidden", "blocked", "被封禁")) {
            // Token 额度用完 / 设备封禁 / 其他 403
            if (containsAny(msg, "Token 额度", "额度已用完")) {
                return "Token 额度用完了，请使用兑换码充值喵~ (´；ω；｀)";
            }
            if (containsAny(msg, "封禁", "blocked")) {
                return "设备已被封禁，请联系管理员申诉解封喵~ (´；д；｀)";
            }
            return "访问被拒绝，可能权限不足喵~ (╥﹏╥)";
        }
        if (containsAny(msg, "404", "not_found")) {
            return "请求的接口地址不存在，请检查 API Base URL 是否正确喵~ (｡•́︿•̀｡)";
        }
        if (containsAny(msg, "429", "rate_limit", "too many requests", "请求过于频繁")) {
            return "请求太频繁了，休息一下再试试喵~ (´-ω-`)";
        }
        if (containsAny(msg, "500", "internal_server", "服务器错误")) {
            return "服务器内部出错了，请稍后再试喵~ (´⊙ω⊙`)";
        }
        if (containsAny(msg, "502", "bad_gateway")) {
            return "网关错误，服务器暂时不可用，稍后再试试喵~ (｡•́︿•̀｡)";
        }
        if (containsAny(msg, "503", "service_unavailable")) {
            return "服务暂时不可用，请稍后再试喵~ (｡ŏ﹏ŏ)";
        }
        if (containsAny(msg, "504", "gateway_timeout")) {
            return "网关超时了，服务器响应太慢，稍后再试试喵~ (´-ω-`)";
        }

        // === 对话相关 ===
        // This precedes the model check, because an overflow message usually names the model too.
        if (containsAny(msg, "context_length", "maximum context",
                "token limit", "context overflow", "maximum length")) {
            return "对话太长了，请开启新对话再试试喵~ (｡･ω･｡)";
        }

        // === 模型相关 ===
        if (containsAny(msg, "model", "model_name", "model name")) {
            return "指定的模型名称不正确，请检查模型配置喵~ (๑•̀ω•́๑)";
        }

        // === JSON/解析错误 ===
        if (containsAny(msg, "JSON", "json", "parse", "解析")) {
            return "数据解析出错，可能是 API 返回了异常数据喵~ (｡•́︿•̀｡)";
        }

        // === 其他常见错误 ===
        if (containsAny(msg, "请先设置")) {
            return "请先在设置页面填写 API Key 配置信息喵~ (๑•̀ㅂ•́)و✧";
        }
        if (containsAny(msg, "stream", "Stream")) {
            return "数据流读取异常，可以试试关闭流式输出喵~ (｡ŏ﹏ŏ)";
        }

        // === 兜底：尝试提取有意义的错误信息 ===
        if (msg.length() > 60) {
            // 长消息截取关键部分
            return "请求出错了：" + tryExtractReadablePart(msg) + "，请稍后重试喵~ (╥﹏╥)";
        }

        // Messages of 60 characters or fewer after trimming are quoted in full.
        return "哎呀出错了：" + msg + "，请稍后重试喵~ (｡ŏ﹏ŏ)";
    }

    /**
     * 尝试从长错误消息中提取可读部分
     */
    private static String tryExtractReadablePart(String msg) {
        // 尝试提取 JSON 中的 message 字段
        java.util.regex.Pattern p = java.util.regex.Pattern.compile(
                "\"message\"\\s*:\\s*\"([^\"]+)\"");
        // Only the first "message" string value is taken, and it cannot contain escaped quotes.
        // For example, a body with "message":"quota gone" yields quota gone.
        java.util.regex.Matcher m = p.matcher(msg);
        if (m.find()) {
            String extracted = m.group(1);
            // A value of 80 characters or more is rejected, and the status-line pattern is tried
            // next.
            if (extracted.length() < 80) return extracted;
        }

        // 尝试提取 HTTP 状态码描述
        m = java.util.regex.Pattern.compile("\\d{3}\\s*-\\s*(.+)").matcher(msg);
        if (m.find()) {
            String extracted = m.group(1).trim();
            if (extracted.length() < 60) return extracted;
        }

        // Reached when neither pattern gives a short enough extract.
        return "未知错误类型";
    }

    /**
     * Returns on the first keyword found and returns false when no keywords are given.
     */
    private static boolean containsAny(String text, String... keywords) {
        for (String kw : keywords) {
            if (text.contains(kw)) return true;
        }
        return false;
    }
}
