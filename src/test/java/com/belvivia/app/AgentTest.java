/*
 * Drives the agent page of MainActivity: it lists the thirteen presets, opens a chat from one,
 * then adds, edits and deletes a custom agent through the dialog, checking rows and the Room
 * session table. showAgents selects the agent tab and waits for an expected row count.
 * dialogFields opens the add or row dialog and returns its EditTexts, and press taps one of that
 * dialog's buttons. Each step fetches the list again through showAgents, so a check runs only
 * after the count has changed.
 */
package com.belvivia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.belvivia.app.data.model.ChatSession;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class AgentTest extends AppTestBase {

    private MainActivity activity;

    private RecyclerView showAgents(int count) {
        ((BottomNavigationView) activity.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.nav_agent);
        // Page 1 is the fragment ViewPager2 tagged "f1"; the wait returns only once the adapter
        // holds exactly count rows, e.g. 14 right after an add.
        RecyclerView list = page(activity, 1).requireView().findViewById(R.id.rvAgents);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    private List<EditText> dialogFields(RecyclerView list, int longPressPosition) {
        // A negative position opens the add dialog from the floating button; any other position
        // long-presses that row to open the dialog for it.
        if (longPressPosition < 0) {
            click(page(activity, 1).requireView().findViewById(R.id.fabAddAgent));
        } else {
            longPress(list, longPressPosition);
        }
        // Fields come back in layout order: index 0 is the name and index 1 the prompt, as the row
        // texts checked below show.
        return views(dialog().getWindow().getDecorView(), EditText.class);
    }

    private void press(int button) {
        click(((AlertDialog) dialog()).getButton(button));
    }

    @Test
    public void presetsPickCreateEditAndDelete() throws Exception {
        configure();
        activity = launch();
        RecyclerView list = showAgents(13);
        List<String> rows = rows(list);
        assertEquals("喵 可爱猫娘 说话语气温柔可爱，句尾加上'喵~'。 预设", rows.get(0));
        assertEquals("汐 林汐 像春日暖阳，元气治愈，总是笑眼弯弯，喜欢… 预设", rows.get(2));
        assertEquals("班 班班", rows.get(12).substring(0, 4));

        // Tapping preset row 1 starts a chat with it; the pager returns to page 0 and the newest
        // session takes the agent's name as its title.
        click(list.findViewHolderForAdapterPosition(1).itemView);
        waitFor(() -> text(activity.findViewById(R.id.tvAgentName)).equals("温柔学妹"));
        assertEquals(0, ((ViewPager2) activity.findViewById(R.id.viewPager)).getCurrentItem());
        ChatSession newest = bg(() -> db().chatSessionDao().getAllSessions().get(0));
        assertEquals("温柔学妹", newest.getTitle());

        list = showAgents(13);
        List<EditText> fields = dialogFields(list, -1);
        fields.get(0).setText("测试");
        // Saving with only a name filled shows a toast and adds nothing, so the second try fills
        // both fields.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("名称和提示词不能为空", ShadowToast.getTextOfLatestToast());
        fields = dialogFields(list, -1);
        fields.get(0).setText("测试");
        fields.get(1).setText("你是测试员，说话简短。其余从略");
        press(DialogInterface.BUTTON_POSITIVE);
        list = showAgents(14);
        assertEquals("测 测试 说话简短。 自定", rows(list).get(13));

        fields = dialogFields(list, 13);
        fields.get(0).setText("测试员");
        press(DialogInterface.BUTTON_POSITIVE);
        RecyclerView edited = showAgents(14);
        waitFor(() -> rows(edited).get(13).startsWith("测 测试员 "));

        // The neutral button deletes: on preset row 0 it is refused with a toast, and on custom
        // row 13 it removes the agent so the count falls back to 13.
        dialogFields(edited, 0);
        press(DialogInterface.BUTTON_NEUTRAL);
        assertEquals("预设角色不可删除", ShadowToast.getTextOfLatestToast());
        dialogFields(edited, 13);
        press(DialogInterface.BUTTON_NEUTRAL);
        list = showAgents(13);
        assertTrue(rows(list).get(12).startsWith("班 班班"));
    }
}
