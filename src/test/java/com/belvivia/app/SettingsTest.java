/*
 * Drives the settings page. It covers the model controls as they are saved and reset, history
 * cleared through a confirm dialog, the server URL and device id, and the proxy switch with its
 * token balance and redeem codes. redeem submits a code in the redeem dialog and returns the toast
 * that follows.
 */
package com.belvivia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.belvivia.app.data.server.ServerApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestBase {

    private static void drag(View page, int seekBar, int progress) {
        SeekBar bar = page.findViewById(seekBar);
        bar.setProgress(progress);
        // setProgress reports fromUser as false, so the listener is called again with true, as a
        // drag by the user would.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    private static void confirm(View page, int button) {
        click(page.findViewById(button));
        click(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private String redeem(View page, String code) {
        return redeem(page, code, () -> { });
    }

    /** The server answers only after beforeAnswer has run. */
    private String redeem(View page, String code, Runnable beforeAnswer) {
        // The toasts are cleared first, so the wait below sees only the toast for this code.
        ShadowToast.reset();
        AlertDialog dialog;
        // While this monitor is held, the request sent by the click waits at the server's
        // synchronized handler, so beforeAnswer runs before any answer.
        synchronized (server) {
            click(page.findViewById(R.id.btnRedeemCode));
            dialog = (AlertDialog) dialog();
            views(dialog.getWindow().getDecorView(), EditText.class).get(0).setText(code);
            click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
            beforeAnswer.run();
        }
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        dialog.dismiss();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void modelSettingsAreKeptClearedAndReset() throws Exception {
        configure();
        View page = page(launch(), 2).requireView();
        drag(page, R.id.sbTemperature, 120);
        enter(page.findViewById(R.id.etMaxTokens), "512");
        drag(page, R.id.sbContextRounds, 2);
        // Streaming starts on (a reset checks it again), so this click turns it off.
        click(page.findViewById(R.id.swStream));
        // Progress 120 shows as 1.2, so the temperature is progress / 100; context-rounds progress
        // 2 shows and saves 3.
        assertEquals("1.2", text(page.findViewById(R.id.tvTemperature)));
        assertEquals("上下文轮数: 3", text(page.findViewById(R.id.tvContextRounds)));
        assertEquals(1.2f, settings().getTemperature(), 1e-6);
        assertEquals(512, settings().getMaxTokens());
        assertEquals(3, settings().getContextRounds());
        assertFalse(settings().isStreamEnabled());

        confirm(page, R.id.btnClearHistory);
        waitFor(() -> "已清除所有历史".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(bg(() -> db().chatSessionDao().getAllSessions()).isEmpty());

        confirm(page, R.id.btnResetSettings);
        assertEquals("2048", text(page.findViewById(R.id.etMaxTokens)));
        assertEquals(70, ((SeekBar) page.findViewById(R.id.sbTemperature)).getProgress());
        assertTrue(((SwitchCompat) page.findViewById(R.id.swStream)).isChecked());
        // A reset clears the server URL but keeps the privacy agreement.
        assertEquals("", settings().getServerUrl());
        assertTrue(prefs("belvivia_settings").getBoolean("privacy_agreed", false));
        assertEquals(12, settings().getDefaultAgentsVersion());
    }

    @Test
    public void serverDeviceProxyBalanceAndRedeemCodes() {
        configure();
        settings().setServerUrl("");
        View page = page(launch(), 2).requireView();
        enter(page.findViewById(R.id.etServerUrl), server.url() + "/");
        // Settings keep the URL as typed, while ServerApi drops the trailing slash.
        assertEquals(server.url() + "/", settings().getServerUrl());
        assertEquals(server.url(), ServerApi.getInstance().getServerUrl());
        assertEquals("设备 ID: " + deviceId(), text(page.findViewById(R.id.tvDeviceId)));

        click(page.findViewById(R.id.swProxyApi));
        assertTrue(settings().isUseProxyApi());
        // A device the server hasn't credited starts with zero quota and zero use.
        waitFor(() -> text(page.findViewById(R.id.tvTokenBalance)).equals("Token 余额：0 / 0（已用 0）"));

        server.registerRedeemCode("VIP-1000", 1000);
        assertEquals("请输入兑换码", redeem(page, ""));
        assertEquals("兑换失败: 兑换码无效或已被使用", redeem(page, "GUESS"));
        assertEquals("兑换成功，增加 1000 Token", redeem(page, "VIP-1000"));
        // The server removes a code on its first redemption, so the same code is then refused.
        assertEquals("兑换失败: 兑换码无效或已被使用", redeem(page, "VIP-1000"));
        waitFor(() -> text(page.findViewById(R.id.tvTokenBalance)).equals("Token 余额：1000 / 1000（已用 0）"));
        assertEquals(1000, settings().getTokenTotal());

        // The user cancels and leaves before the answer arrives.
        server.registerRedeemCode("VIP-50", 50);
        // The success toast still appears after the dialog was cancelled and the screen destroyed
        // before the answer came.
        assertEquals("兑换成功，增加 50 Token", redeem(page, "VIP-50", () -> {
            dialog().cancel();
            controller.pause().stop().destroy();
        }));
    }
}
