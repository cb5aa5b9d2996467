/*
 * Robolectric test of MainActivity's page at index 3. It checks the version label and that four
 * buttons each open a dialog with the expected title. It also checks that the last of these
 * dialogs loads the expected address in its WebView, that feedback starts a mail intent with a
 * subject, and that two link buttons start view intents.
 */
package com.belvivia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;

public class AboutTest extends AppTestBase {

    @Test
    public void eachButtonOpensItsDialogOrLink() {
        configure();
        MainActivity main = launch();
        View page = page(main, 3).requireView();
        assertEquals("版本: BelviVia v2.3.5", text(page.findViewById(R.id.tvVersion)));

        assertEquals("开源许可证", dialogTitle(page, R.id.btnOpenSource));
        assertEquals("DeepSeek API 版权声明", dialogTitle(page, R.id.btnApiNotice));
        assertEquals("感谢支持", dialogTitle(page, R.id.btnDonate));
        assertEquals("BelviVia 官网", dialogTitle(page, R.id.btnWebsite));
        // The website dialog was the last one opened, and its WebView is inspected after
        // dialogTitle has dismissed it.
        WebView web = views(dialog().getWindow().getDecorView(), WebView.class).get(0);
        assertEquals("https://blog.example", shadowOf(web).getLastLoadedUrl());

        click(page.findViewById(R.id.btnFeedback));
        // getNextStartedActivity takes the next recorded start in order, so each click is checked
        // against the intent it produced.
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:developer@mail.example", mail.getDataString());
        assertEquals("BelviVia 反馈", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The update button and the developer link must both open the same address.
        for (int link : new int[]{R.id.btnCheckUpdate, R.id.tvDevGithub}) {
            click(page.findViewById(link));
            Intent view = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https://blog.example", view.getDataString());
        }
    }

    /**
     * Clicks the button, asserts a dialog is showing, and reads its alert title. It then dismisses
     * the dialog so the next button starts with none open.
     */
    private static String dialogTitle(View page, int button) {
        click(page.findViewById(button));
        assertTrue(dialog().isShowing());
        String title = text(dialog().findViewById(androidx.appcompat.R.id.alertTitle));
        dialog().dismiss();
        return title;
    }
}
