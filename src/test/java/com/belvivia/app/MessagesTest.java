/*
 * Tests the two screens reached through the chat page's messages button: the admin chat thread,
 * which is loaded from the server and posted to it, and the appeal list with its form. openCard
 * walks from the chat page through the messages screen to a card's screen. The test seeds the
 * server by replying as the admin or deciding an appeal, then reads the device's stored thread and
 * appeals back.
 */
package com.belvivia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.app.ui.admin.AdminChatActivity;
import com.belvivia.app.ui.admin.AppealActivity;
import com.belvivia.app.ui.admin.MessagesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;


public class MessagesTest extends AppTestBase {

    /** From the chat page's messages button to the card's screen. */
    private <T extends Activity> T openCard(int card, Class<T> type) {
        MainActivity main = launch();
        click(main.findViewById(R.id.btnMessages));
        // Robolectric records a started activity instead of opening it, so each next screen is
        // built from the intent the previous one fired.
        MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        click(messages.findViewById(card));
        return Robolectric.buildActivity(type, shadowOf(messages).getNextStartedActivity()).setup().get();
    }

    @Test
    public void adminChatLoadsTheThreadAndSends() {
        configure();
        // The reply is seeded before the screen opens, so its first load gives exactly one row.
        server.replyAsAdmin(deviceId(), "你好，有什么可以帮你？");
        AdminChatActivity chat = openCard(R.id.cardAdminChat, AdminChatActivity.class);
        RecyclerView list = chat.findViewById(R.id.rvAdminMessages);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // The row ends with the entry's created_at stamp, which is checked only up to its leading
        // "20", so the current time doesn't matter.
        assertTrue(rows(list).get(0).startsWith("管理员 你好，有什么可以帮你？ 20"));

        ((EditText) chat.findViewById(R.id.etAdminInput)).setText("为什么被封了");
        click(chat.findViewById(R.id.btnAdminSend));
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("消息已发送", ShadowToast.getTextOfLatestToast());
        assertTrue(rows(list).get(1).startsWith("我 为什么被封了"));
        // The server's thread keeps the admin reply at index 0 and the sent text at index 1.
        assertEquals("user_to_admin", server.device(deviceId()).thread.optJSONObject(1).optString("direction"));
    }

    @Test
    public void appealsAreListedAndSubmitted() {
        configure();
        AppealActivity appeal = openCard(R.id.cardAppeal, AppealActivity.class);
        waitFor(() -> text(appeal.findViewById(R.id.tvNoAppeal)).equals("暂无申诉记录"));
        click(appeal.findViewById(R.id.btnSubmitAppeal));
        // This toast differs from the server's own empty-reason error, so the app refused the form
        // itself.
        assertEquals("请填写申诉原因", ShadowToast.getTextOfLatestToast());

        ((EditText) appeal.findViewById(R.id.etAppealReason)).setText("误封了");
        ((EditText) appeal.findViewById(R.id.etAppealContact)).setText("qq 10000");
        click(appeal.findViewById(R.id.btnSubmitAppeal));
        waitFor(() -> appeal.findViewById(R.id.tvAppealStatus).getVisibility() == View.VISIBLE);
        assertTrue(text(appeal.findViewById(R.id.tvAppealStatus)).contains("原因: 误封了\n  状态: 待处理\n"));
        assertEquals("qq 10000", server.device(deviceId()).appeals.optJSONObject(0).optString("contact"));

        server.decideAppeal(deviceId(), 0, "resolved", "已解封");
        // A new screen with no intent can show the decision only if it fetches the appeals again.
        AppealActivity again = Robolectric.buildActivity(AppealActivity.class).setup().get();
        waitFor(() -> text(again.findViewById(R.id.tvAppealStatus)).contains("状态: 已通过\n  回复: 已解封"));
        assertEquals(View.GONE, again.findViewById(R.id.tvNoAppeal).getVisibility());
    }
}
