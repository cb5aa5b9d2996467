/*
 * Keeps every user setting in one private SharedPreferences file behind one process-wide instance.
 * Each setting is a getter with a default and a setter that writes with apply. Because apply
 * updates the in-memory copy at once and saves to disk later, a read right after a set already
 * sees the new value. Endpoint settings exist in a dev copy and a prod copy, and the environment
 * key decides which copy the current getters return. resetAll clears the file but carries over two
 * values that are not user settings.
 */
package com.belvivia.app.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 所有设置项，保存在 belvivia_settings 中
 */
public class SettingsManager {

    private static final String PREFS = "belvivia_settings";
    private static final String DEFAULT_BASE_URL = "https://api.deepseek.com";
    private static final String DEFAULT_MODEL = "deepseek-chat";

    private static SettingsManager instance;

    private final SharedPreferences prefs;

    /**
     * Uses the application context so the singleton holds no activity.
     */
    private SettingsManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized SettingsManager getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsManager(context);
        }
        return instance;
    }

    // ==================== API ====================

    public String getApiKey() { return prefs.getString("api_key", ""); }
    public void setApiKey(String key) { prefs.edit().putString("api_key", key).apply(); }

    /**
     * Any stored value other than exactly "dev", including no value at all, counts as prod.
     */
    public boolean isDevEnvironment() { return "dev".equals(prefs.getString("environment", "prod")); }
    public void setEnvironment(String env) { prefs.edit().putString("environment", env).apply(); }

    /**
     * Both environments fall back to the same base URL and model until one is edited.
     */
    public String getDevBaseUrl() { return prefs.getString("dev_base_url", DEFAULT_BASE_URL); }
    public void setDevBaseUrl(String url) { prefs.edit().putString("dev_base_url", url).apply(); }
    public String getDevModel() { return prefs.getString("dev_model", DEFAULT_MODEL); }
    public void setDevModel(String model) { prefs.edit().putString("dev_model", model).apply(); }

    public String getProdBaseUrl() { return prefs.getString("prod_base_url", DEFAULT_BASE_URL); }
    public void setProdBaseUrl(String url) { prefs.edit().putString("prod_base_url", url).apply(); }
    public String getProdModel() { return prefs.getString("prod_model", DEFAULT_MODEL); }
    public void setProdModel(String model) { prefs.edit().putString("prod_model", model).apply(); }

    /**
     * The environment is read on each call, so switching it takes effect on the next read.
     */
    public String getCurrentBaseUrl() { return isDevEnvironment() ? getDevBaseUrl() : getProdBaseUrl(); }
    public String getCurrentModel() { return isDevEnvironment() ? getDevModel() : getProdModel(); }

    // ==================== 模型参数 ====================

    public float getTemperature() { return prefs.getFloat("temperature", 0.7f); }
    /**
     * Default 0.7 when unset. No range is enforced here.
     */
    public void setTemperature(float t) { prefs.edit().putFloat("temperature", t).apply(); }

    public int getMaxTokens() { return prefs.getInt("max_tokens", 2048); }
    public void setMaxTokens(int tokens) { prefs.edit().putInt("max_tokens", tokens).apply(); }

    /**
     * Default 10 when unset. This class only stores the value.
     */
    public int getContextRounds() { return prefs.getInt("context_rounds", 10); }
    public void setContextRounds(int rounds) { prefs.edit().putInt("context_rounds", rounds).apply(); }

    /**
     * Streaming is on by default.
     */
    public boolean isStreamEnabled() { return prefs.getBoolean("stream", true); }
    public void setStreamEnabled(boolean on) { prefs.edit().putBoolean("stream", on).apply(); }

    // ==================== 服务器与 Token 代理 ====================

    /** Empty until the user enters the address of the app's server. */
    public String getServerUrl() { return prefs.getString("server_url", ""); }
    public void setServerUrl(String url) { prefs.edit().putString("server_url", url).apply(); }

    /**
     * Proxy use is off by default.
     */
    public boolean isUseProxyApi() { return prefs.getBoolean("use_proxy_api", false); }
    public void setUseProxyApi(boolean on) { prefs.edit().putBoolean("use_proxy_api", on).apply(); }

    /**
     * Both counts default to 0. They are only local values stored here, and this class never
     * fetches them.
     */
    public int getTokenRemaining() { return prefs.getInt("token_remaining", 0); }
    public void setTokenRemaining(int n) { prefs.edit().putInt("token_remaining", n).apply(); }
    public int getTokenTotal() { return prefs.getInt("token_total", 0); }
    public void setTokenTotal(int n) { prefs.edit().putInt("token_total", n).apply(); }

    // ==================== 预设角色版本 ====================

    public int getDefaultAgentsVersion() { return prefs.getInt("default_agents_version", 0); }
    public void setDefaultAgentsVersion(int v) { prefs.edit().putInt("default_agents_version", v).apply(); }

    /**
     * Back to the defaults. What is no setting stays: the privacy agreement that MainActivity keeps
     * in this file, and the presets' version, so that the presets keep their ids.
     */
    public void resetAll() {
        // In an Editor, clear() is applied before the puts whatever the call order. So the two
        // values saved here survive the same apply.
        boolean agreed = prefs.getBoolean("privacy_agreed", false);
        int agentsVersion = getDefaultAgentsVersion();
        prefs.edit().clear().putBoolean("privacy_agreed", agreed)
                .putInt("default_agents_version", agentsVersion).apply();
    }
}
