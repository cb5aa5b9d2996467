/*
 * Checks the first launch: the version notice and the privacy notice, what agreeing or refusing
 * saves, the tab bar and pager kept in step, and a second launch that shows no notice.
 */
package com.belvivia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTestBase {

    @Test
    public void noticesAreAgreedOnceAndTabsFollowThePager() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The version notice is the latest dialog shown; it sits over the privacy notice, which
        // was shown first.
        AlertDialog version = (AlertDialog) dialog();
        click(version.getButton(DialogInterface.BUTTON_POSITIVE));
        AlertDialog privacy = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        click(privacy.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(prefs("belvivia_settings").getBoolean("privacy_agreed", false));
        assertEquals("2.3.5", prefs("belvivia_version").getString("last_seen_version", ""));

        BottomNavigationView nav = activity.findViewById(R.id.bottomNavigation);
        ViewPager2 pager = activity.findViewById(R.id.viewPager);
        assertEquals(4, nav.getMenu().size());
        // The agent name appears only after loading, so the test waits for it.
        assertEquals("可爱猫娘", waitForAgentName(activity));
        nav.setSelectedItemId(R.id.nav_about);
        // Tabs map to pager pages by order: about is page 3 and settings is page 2.
        assertEquals(3, pager.getCurrentItem());
        activity.switchToSettings();
        assertEquals(R.id.nav_settings, nav.getSelectedItemId());
        assertEquals(2, pager.getCurrentItem());

        // The saved answers stay in the preferences, so the second launch shows no dialog at all.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(dialog());
    }

    @Test
    public void disagreeingClosesTheApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog privacy = (AlertDialog) ShadowDialog.getShownDialogs().get(0);
        click(privacy.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(activity.isFinishing());
        assertFalse(prefs("belvivia_settings").getBoolean("privacy_agreed", false));
    }

    private String waitForAgentName(MainActivity activity) {
        waitFor(() -> text(activity.findViewById(R.id.tvAgentName)).equals("可爱猫娘"));
        return text(activity.findViewById(R.id.tvAgentName));
    }
}
