/*
 * Exercises the chat page against ChatApiStub, whose replies, as the assertions show, repeat the
 * sent text with a count of context messages. The tests cover streamed and whole replies within
 * the context window, stopping a stream midway, the error text for a wrong or empty key, and the
 * support dialog that follows a stored reply count.
 */
package com.belvivia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class ChatTest extends AppTestBase {

    private MainActivity activity;

    private RecyclerView messages() {
        return activity.findViewById(R.id.rvMessages);
    }

    private String lastReply() {
        List<String> rows = rows(messages());
        return rows.get(rows.size() - 1);
    }

    @Test
    public void repliesStreamedAndNotWithTheLastRoundsAsContext() throws Exception {
        configure();
        activity = launch();
        // send returns every row, so indexes 1, 3 and 5 hold the three replies. The context count
        // goes 0, then 2, and with setContextRounds(1) stays at 2 rather than 4.
        assertEquals("收到：你好（上下文 0 条，有系统提示）", send(activity, "你好").get(1));
        settings().setStreamEnabled(false);
        assertEquals("收到：再来（上下文 2 条，有系统提示）", send(activity, "再来").get(3));
        settings().setContextRounds(1);
        assertEquals("收到：第三（上下文 2 条，有系统提示）", send(activity, "第三").get(5));

        // requests keeps each request body in arrival order. Message 1 of the third request is the
        // second round's user text, so the first round was left out.
        JSONObject last = chatApi.requests.get(2);
        assertFalse(last.getBoolean("stream"));
        assertEquals("再来", last.getJSONArray("messages").getJSONObject(1).getString("content"));
        assertTrue(chatApi.requests.get(0).getBoolean("stream"));
        // Each round is also uploaded to AppServerStub off the main thread, hence the wait for
        // three upload batches.
        waitFor(() -> server.device(deviceId()).uploads.length() == 3);
        assertEquals("你好", server.device(deviceId()).uploads.getJSONArray(0).getJSONObject(0).getString("content"));
    }

    @Test
    public void stopEndsAStreamingReply() throws Exception {
        configure();
        activity = launch();
        // 300 ms between chunks keeps the reply streaming long enough for the second click on the
        // send button to stop it.
        chatApi.setChunkDelayMillis(300);
        ((EditText) activity.findViewById(R.id.etInput)).setText("讲个长故事");
        click(activity.findViewById(R.id.btnSend));
        waitFor(() -> messages().getAdapter().getItemCount() == 2 && lastReply().endsWith("▌"));
        click(activity.findViewById(R.id.btnSend));
        String stopped = lastReply();
        // The sleep spans several more chunk delays; if streaming had gone on, the row or the
        // stored message would differ from the text captured at the stop.
        Thread.sleep(1000);
        waitFor(() -> true);
        assertEquals(stopped, lastReply());
        assertTrue(stopped.startsWith("收到") && !stopped.endsWith("）"));
        assertEquals(stopped, bg(() -> db().messageDao().getMessagesBySession(1).get(1).getContent()));
    }

    @Test
    public void aBadKeyAndAMissingKeyShowTheTranslatedError() {
        configure();
        settings().setApiKey("sk-wrong");
        activity = launch();
        assertEquals("API Key 无效或已过期，请在设置中检查并更新 API Key 喵~ (๑•́ ₃ •̀๑)", send(activity, "你好").get(1));
        settings().setApiKey("");
        assertEquals("请先在设置页面填写 API Key 配置信息喵~ (๑•̀ㅂ•́)و✧", send(activity, "你好").get(3));
    }

    @Test
    public void theSupportDialogComesOnTheFifteenthReply() {
        configure();
        // The count starts at 13, so the dialog is absent after the first reply and showing after
        // the second; its positive button opens another dialog.
        prefs("belvivia_beg").edit().putInt("conversation_count", 13).commit();
        activity = launch();
        send(activity, "一");
        assertFalse(dialog() != null && dialog().isShowing());
        send(activity, "二");
        AlertDialog beg = (AlertDialog) dialog();
        assertTrue(beg.isShowing());
        click(beg.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(dialog() != beg && dialog().isShowing());
    }
}
