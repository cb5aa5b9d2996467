/*
 * Drives the app once from a fresh start. It answers each startup notice, then sets the server URL
 * on the settings page and the key and base URL in the chat page's API dialog. It runs the upload
 * service by hand until the server holds the device's report, sends one message, then prints the
 * tab titles and the chat page's visible texts.
 */
package com.belvivia.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belvivia.app.data.server.DataUploadService;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (README): MainActivity under Robolectric against both stand-ins, set up as a user
 * would, then one message sent; prints what the screen shows. Not part of the test run.
 */
public class Launch extends AppTestBase {

    @Test
    public void start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Goes from the latest shown dialog back to the first, so the notice on top is answered
        // before the one under it.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            AlertDialog notice = (AlertDialog) ShadowDialog.getShownDialogs().get(i);
            System.out.println("[dialog] " + text(notice.findViewById(androidx.appcompat.R.id.alertTitle)));
            click(notice.getButton(DialogInterface.BUTTON_POSITIVE));
        }
        BottomNavigationView nav = main.findViewById(R.id.bottomNavigation);
        nav.setSelectedItemId(R.id.nav_settings);
        enter(page(main, 2).requireView().findViewById(R.id.etServerUrl), server.url());
        nav.setSelectedItemId(R.id.nav_chat);
        click(main.findViewById(R.id.btnApiConfig));
        // The dialog lives in its own window, so its fields are found through that window's decor
        // view, not through the activity.
        View config = dialog().getWindow().getDecorView();
        enter(config.findViewById(R.id.etApiKey), KEY);
        enter(config.findViewById(R.id.etBaseUrl), chatApi.url());
        dialog().dismiss();

        // Robolectric only records started services, so the intent the app started is used to
        // create the service and give it one start command by hand.
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(DataUploadService.class, service).create().startCommand(0, 1);
        waitFor(() -> server.device(deviceId()).reported);
        send(main, "你好");

        System.out.println("[tabs]");
        for (int i = 0; i < nav.getMenu().size(); i++) {
            System.out.println("  " + nav.getMenu().getItem(i).getTitle()
                    + (nav.getMenu().getItem(i).isChecked() ? " (shown)" : ""));
        }
        System.out.println("[chat page]");
        for (TextView view : views(page(main, 0).requireView(), TextView.class)) {
            // Input fields are left out, so only displayed text is listed.
            if (view.isShown() && view.getText().length() > 0 && !(view instanceof EditText)) {
                System.out.println("  " + view.getText());
            }
        }
    }
}
