/*
 * Walks the history screen: it makes two chats with different agents, lists and searches them,
 * exports one to a JSON file, reopens it in MainActivity and deletes a session with its messages.
 * open clicks the history button, builds HistoryActivity from the intent MainActivity started and
 * waits for the rows. The private longPress opens a row's option list and picks an entry by index.
 */
package com.belvivia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.app.data.model.Message;
import com.belvivia.app.ui.history.HistoryActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

public class HistoryTest extends AppTestBase {

    private HistoryActivity open(MainActivity main) {
        click(main.findViewById(R.id.btnHistory));
        // Robolectric records the started activity rather than running it, so the test creates
        // HistoryActivity from that intent and later hands its result intent back to main.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, intent).setup().get();
        RecyclerView list = history.findViewById(R.id.rvHistory);
        waitFor(() -> list.getAdapter().getItemCount() > 0 && rows(list).get(0).contains("条消息"));
        return history;
    }

    private static void longPress(HistoryActivity history, int position, int option) {
        RecyclerView list = history.findViewById(R.id.rvHistory);
        // Option 0 exports and option 1 deletes, as used below; performItemClick with a null view
        // still calls the list's item click listener.
        longPress(list, position);
        ((AlertDialog) dialog()).getListView().performItemClick(null, option, option);
    }

    @Test
    public void sessionsSearchOpenExportAndDelete() throws Exception {
        configure();
        settings().setStreamEnabled(false);
        MainActivity main = launch();
        send(main, "今天天气不错");
        // Writes a message flagged as streaming straight into session 1; when the session is
        // reopened it shows with the cursor ▌.
        bg(() -> {
            Message streaming = new Message(1, "未完成", "assistant");
            streaming.setStreaming(true);
            return db().messageDao().insert(streaming);
        });
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_agent);
        // switchAgent(2) leads to a chat with a second agent, so history lists two sessions, that
        // one first.
        main.switchAgent(2);
        waitFor(() -> text(main.findViewById(R.id.tvAgentName)).equals("温柔学妹"));
        send(main, "讲个笑话");

        HistoryActivity history = open(main);
        RecyclerView list = history.findViewById(R.id.rvHistory);
        waitFor(() -> rows(list).get(1).contains("2 条消息"));
        List<String> rows = rows(list);
        assertEquals(2, rows.size());
        // The first row ends in a two-digit date and time.
        assertTrue(rows.get(0), rows.get(0).matches("温柔学妹 温柔学妹 2 条消息 \\d\\d/\\d\\d \\d\\d:\\d\\d"));
        assertTrue(rows.get(1).startsWith("可爱猫娘 可爱猫娘 2 条消息"));

        click(history.findViewById(R.id.btnSearch));
        ((EditText) history.findViewById(R.id.etSearch)).setText("天气");
        waitFor(() -> list.getAdapter().getItemCount() == 1 && rows(list).get(0).startsWith("可爱猫娘"));

        longPress(history, 0, 0);
        // The export lands in BelviVia_Exports under the public Downloads folder; the wait holds
        // until exactly one file exists, which is then parsed.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "BelviVia_Exports");
        waitFor(() -> dir.listFiles() != null && dir.listFiles().length == 1);
        JSONObject export = new JSONObject(new String(Files.readAllBytes(dir.listFiles()[0].toPath()), StandardCharsets.UTF_8));
        assertEquals("可爱猫娘", export.getString("agentName"));
        assertEquals(2, export.getJSONArray("messages").length());
        assertEquals("今天天气不错", export.getJSONArray("messages").getJSONObject(0).getString("content"));

        rows(list);
        // Tapping a row finishes HistoryActivity with a result; once main receives it, it shows
        // that session's messages, the unfinished one at row 2.
        click(list.findViewHolderForAdapterPosition(0).itemView);
        assertTrue(history.isFinishing());
        shadowOf(main).receiveResult(new Intent(main, HistoryActivity.class), Activity.RESULT_OK,
                shadowOf(history).getResultIntent());
        waitFor(() -> text(main.findViewById(R.id.tvAgentName)).equals("可爱猫娘"));
        List<String> chat = rows(main.findViewById(R.id.rvMessages));
        assertEquals("今天天气不错", chat.get(0));
        assertEquals("未完成 ▌", chat.get(2));

        history = open(main);
        longPress(history, 1, 1);
        // Confirming removes the session from the list and session 1's messages from the database.
        click(((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        RecyclerView remaining = history.findViewById(R.id.rvHistory);
        waitFor(() -> remaining.getAdapter().getItemCount() == 1);
        assertTrue(rows(remaining).get(0).startsWith("温柔学妹"));
        assertTrue(bg(() -> db().messageDao().getMessagesBySession(1)).isEmpty());
    }
}
