/*
 * Covers the chat page's tools: the quick-phrase list and voice input, which fill the input box,
 * and the API config dialog, which saves the key when focus leaves the field and keeps a URL and
 * model for each environment. It also covers the message long-press menu. pick long-presses a row
 * and calls the latest PopupMenu's listener with the item of the given id.
 */
package com.belvivia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChatToolsTest extends AppTestBase {

    @Test
    public void quickPhrasesAndVoiceFillTheInput() {
        configure();
        MainActivity activity = launch();
        EditText input = activity.findViewById(R.id.etInput);
        RecyclerView phrases = activity.findViewById(R.id.rvQuickPhrases);
        click(activity.findViewById(R.id.btnQuickPhrases));
        assertEquals(View.VISIBLE, phrases.getVisibility());
        rows(phrases);
        // Row 2 of the phrase list puts its text into the input and hides the list again.
        click(phrases.findViewHolderForAdapterPosition(2).itemView);
        assertEquals("帮我写一首诗", input.getText().toString());
        assertEquals(View.GONE, phrases.getVisibility());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(activity.findViewById(R.id.btnVoice));
        // With RECORD_AUDIO granted, the button starts the speech recognizer for a result, and the
        // first of the returned candidates goes into the input.
        Intent speech = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("今天吃什么", "今天是什么")));
        shadowOf(activity).receiveResult(speech, Activity.RESULT_OK, result);
        assertEquals("今天吃什么", input.getText().toString());
    }

    @Test
    public void apiConfigKeepsTheKeyAndEachEnvironmentsUrlAndModel() {
        configure();
        MainActivity activity = launch();
        click(activity.findViewById(R.id.btnApiConfig));
        View dialog = dialog().getWindow().getDecorView();
        EditText key = dialog.findViewById(R.id.etApiKey);
        EditText url = dialog.findViewById(R.id.etBaseUrl);
        EditText model = dialog.findViewById(R.id.etModel);
        assertEquals(chatApi.url(), url.getText().toString());
        // Moving focus from the key field to the URL field is enough to store the key; no button
        // is pressed.
        key.requestFocus();
        key.setText("sk-new");
        url.requestFocus();
        assertEquals("sk-new", settings().getApiKey());

        // The typed prod URL and model are not saved until the switch to dev, which shows dev's
        // own values. Switching back restores the typed prod pair, so settings keep prod-model as
        // current and dev-model for dev.
        url.setText("http://prod.example");
        model.setText("prod-model");
        click(dialog.findViewById(R.id.btnDevEnv));
        assertEquals("https://api.deepseek.com", url.getText().toString());
        assertEquals("deepseek-chat", model.getText().toString());
        model.setText("dev-model");
        click(dialog.findViewById(R.id.btnProdEnv));
        assertEquals("http://prod.example", url.getText().toString());
        assertEquals("prod-model", settings().getCurrentModel());
        assertEquals("dev-model", settings().getDevModel());
        assertEquals("Base URL: http://prod.example\nModel: prod-model",
                ((TextView) dialog.findViewById(R.id.tvEnvInfo)).getText().toString());
        // The dev button is dimmed to half alpha while prod is active, compared exactly.
        assertEquals(0.5f, ((Button) dialog.findViewById(R.id.btnDevEnv)).getAlpha(), 0f);

        // Tapping outside closes the dialog while the field still has focus.
        key.requestFocus();
        key.setText("sk-later");
        // cancel() dismisses the dialog while the key field still has focus, and the idle run
        // shows its text saved all the same.
        dialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("sk-later", settings().getApiKey());
    }

    @Test
    public void longPressCopiesRetriesAndDeletes() {
        configure();
        settings().setStreamEnabled(false);
        MainActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.rvMessages);
        send(activity, "一");
        send(activity, "二");
        pick(list, 1, 1);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Item 1 on the first reply copies its whole text to the clipboard.
        assertEquals("收到：一（上下文 0 条，有系统提示）", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        pick(list, 0, 2);
        // Item 2 on row 0 leaves the list at four rows; after item 2 on row 2 and item 3 on row 0,
        // only the two replies remain.
        assertEquals(4, list.getAdapter().getItemCount());
        pick(list, 2, 2);
        pick(list, 0, 3);
        List<String> rows = rows(list);
        assertEquals(Arrays.asList("收到：一（上下文 0 条，有系统提示）", "收到：二（上下文 2 条，有系统提示）"), rows);
    }

    private static void pick(RecyclerView list, int position, int item) {
        assertTrue(longPress(list, position));
        // The listener is taken from the shadow and called directly, and findItem looks the menu
        // item up by its id.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }
}
