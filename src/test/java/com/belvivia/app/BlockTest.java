/*
 * Checks that a blocked device shows the ban banner only after DataUploadService runs, that the
 * banner carries the reason set on the server, and that its appeal link turns the pager to page 2.
 */
package com.belvivia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.belvivia.app.data.server.DataUploadService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BlockTest extends AppTestBase {

    @Test
    public void aBlockedDeviceSeesTheBannerWhoseLinkOpensSettings() {
        configure();
        server.block(deviceId(), "发布违规内容");
        MainActivity main = launch();
        assertEquals(View.GONE, main.findViewById(R.id.layoutBlockBanner).getVisibility());

        // Launch only records the service start; the test builds the service from that same intent
        // and starts it by hand, and the banner stays gone until then.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DataUploadService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(DataUploadService.class, started).create().startCommand(0, 1);
        waitFor(() -> main.findViewById(R.id.layoutBlockBanner).getVisibility() == View.VISIBLE);
        assertEquals("🚫 设备已被封禁\n发布违规内容", text(main.findViewById(R.id.tvBlockReason)));
        assertTrue(server.device(deviceId()).reported);

        click(main.findViewById(R.id.tvAppealLink));
        assertEquals(2, ((ViewPager2) main.findViewById(R.id.viewPager)).getCurrentItem());
    }
}
