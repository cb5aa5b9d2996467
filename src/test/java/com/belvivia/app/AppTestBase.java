/*
 * Shared Robolectric base for the app tests. Before each test it clears the static instance field
 * of five singletons by reflection, then starts an AppServerStub and a ChatApiStub, which are
 * stopped after the test. configure points the settings at their URLs, and every test here that
 * launches calls it first. The helpers drive views and wait: waitFor runs the main looper until a
 * condition holds, rows forces a layout and reads each row's visible text, and bg runs Room
 * queries on a new thread.
 */
package com.belvivia.app;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.app.data.api.DeepSeekApi;
import com.belvivia.app.data.db.AppDatabase;
import com.belvivia.app.data.prefs.SettingsManager;
import com.belvivia.app.data.server.DeviceManager;
import com.belvivia.app.data.server.ServerApi;
import com.belvivia.stubs.AppServerStub;
import com.belvivia.stubs.ChatApiStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

/**
 * Each test gets fresh singletons, a fresh database and both stand-ins (stubs/) on localhost; the
 * app's worker threads post to the main looper, which waitFor runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String KEY = "sk-test-key";

    protected Application app;
    protected AppServerStub server;
    protected ChatApiStub chatApi;
    protected ActivityController<MainActivity> controller;

    @Before
    public void startStandIns() throws Exception {
        // If any of the five classes lacks a field named instance, getDeclaredField throws and the
        // test fails before it starts.
        for (Class<?> c : new Class<?>[]{AppDatabase.class, SettingsManager.class,
                DeviceManager.class, ServerApi.class, DeepSeekApi.class}) {
            Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        server = new AppServerStub();
        chatApi = new ChatApiStub(KEY, "deepseek-chat");
    }

    @After
    public void stopStandIns() {
        server.stop();
        chatApi.stop();
    }

    protected SettingsManager settings() {
        return SettingsManager.getInstance(app);
    }

    protected AppDatabase db() {
        return AppDatabase.getInstance(app);
    }

    protected String deviceId() {
        return DeviceManager.getInstance(app).getDeviceId();
    }

    /** Notices seen, and the app pointed at the stand-ins. */
    protected void configure() {
        // commit rather than apply writes synchronously, so the values are in place before
        // MainActivity starts and reads them.
        app.getSharedPreferences("belvivia_settings", Context.MODE_PRIVATE).edit()
                .putBoolean("privacy_agreed", true).commit();
        app.getSharedPreferences("belvivia_version", Context.MODE_PRIVATE).edit()
                .putString("last_seen_version", "2.3.5").commit();
        settings().setServerUrl(server.url());
        // The chat base URL goes in as the production one; ChatToolsTest later finds it in the API
        // config dialog.
        settings().setProdBaseUrl(chatApi.url());
        settings().setApiKey(KEY);
    }

    /** Starts MainActivity and waits until the chat page has its session. */
    protected MainActivity launch() {
        // setup() takes the activity through create, start and resume to visible; the wait then
        // covers the session loaded on worker threads.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        waitFor(() -> text(activity.findViewById(R.id.tvAgentName)).equals("可爱猫娘"));
        return activity;
    }

    /** Sends from the chat page and waits for the whole reply; returns the message rows. */
    protected static List<String> send(MainActivity activity, String text) {
        RecyclerView list = activity.findViewById(R.id.rvMessages);
        ((EditText) activity.findViewById(R.id.etInput)).setText(text);
        // A send adds two rows, the user message and the reply. With 0 rows before, the wait ends
        // once row 1 no longer ends in the cursor ▌ or shows the thinking placeholder.
        int before = list.getAdapter().getItemCount();
        click(activity.findViewById(R.id.btnSend));
        waitFor(() -> list.getAdapter().getItemCount() == before + 2
                && !rows(list).get(before + 1).endsWith("▌") && !rows(list).get(before + 1).equals("思考中…"));
        return rows(list);
    }

    protected static <T extends Fragment> T page(MainActivity activity, int position) {
        @SuppressWarnings("unchecked")
        T fragment = (T) activity.getSupportFragmentManager().findFragmentByTag("f" + position);
        return fragment;
    }

    protected static void waitFor(BooleanSupplier condition) {
        // Polls for up to 15 seconds. Each pass runs the queued main-looper tasks, checks the
        // condition and sleeps 10 ms so worker threads can post more; on timeout the test fails.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    /** Runs off the main thread, where Room allows queries. */
    protected static <T> T bg(Callable<T> work) throws Exception {
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        // get() blocks until the work ends and rethrows its failure wrapped in ExecutionException,
        // so assertions inside bg still fail the test.
        return task.get();
    }

    /** Clicks and runs what the click posted, as dialog buttons do. */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Types into the field as a user would: focus, text, then focus moves away. */
    protected static void enter(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
        field.clearFocus();
    }

    /** Long-presses a row after a layout pass has placed it. */
    protected static boolean longPress(RecyclerView list, int position) {
        rows(list);
        // The result is whether a long-click listener handled the press, which ChatToolsTest
        // asserts.
        return list.findViewHolderForAdapterPosition(position).itemView.performLongClick();
    }

    /** Every view of the type under root, in layout order. */
    protected static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Depth-first, with a parent before its children, so a dialog's decor view yields its
        // EditTexts in child order.
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    protected static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The visible text of each row, after a layout pass that places every row. */
    protected static List<String> rows(RecyclerView list) {
        // Width is fixed at 720 px and the height may reach 100000 px, so the layout manager binds
        // every row, not just one screen's worth.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // trim drops the space visibleText leaves after the last TextView, giving rows such as
            // "班 班班 ...".
            rows.add(visibleText(list.findViewHolderForAdapterPosition(i).itemView).trim());
        }
        return rows;
    }

    private static String visibleText(View view) {
        // Views that are not VISIBLE add nothing, so a row holds only what is shown; each
        // TextView's text is followed by one space.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(visibleText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    protected SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
