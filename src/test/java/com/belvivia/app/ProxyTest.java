/*
 * Checks chat through the server's proxy with no API key. The reply comes from the server, which
 * charges the device's quota, and an exhausted quota or a block comes back as a reply.
 */
package com.belvivia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvivia.stubs.AppServerStub;

import org.junit.Test;

public class ProxyTest extends AppTestBase {

    @Test
    public void repliesThroughTheServerChargeTheQuotaAndBlockedOrEmptyAreRefused() {
        configure();
        settings().setApiKey("");
        settings().setUseProxyApi(true);
        AppServerStub.Device device = server.device(deviceId());
        device.totalQuota = 1000;
        MainActivity main = launch();

        assertEquals("收到：你好（上下文 0 条，有系统提示）", send(main, "你好").get(1));
        assertTrue(chatApi.requests.isEmpty());
        // The server charges every message's content, system prompt included, so the use exceeds
        // these two texts.
        assertTrue(device.usedTokens > "你好".length() + "收到：你好（上下文 0 条，有系统提示）".length());

        device.totalQuota = device.usedTokens;
        assertEquals("Token 额度用完了，请使用兑换码充值喵~ (´；ω；｀)", send(main, "还在吗").get(3));
        device.totalQuota += 1000;
        server.block(deviceId(), "刷屏");
        assertEquals("设备已被封禁，请联系管理员申诉解封喵~ (´；д；｀)", send(main, "在吗").get(5));
    }
}
