/*
 * Opens MainActivity against the local IPTV server and waits for the update check it starts before
 * asserting. shows searches the view tree for visible text. successfulChecks reads the counter
 * that PreferenceStore keeps under prefSuccessfulChecks. The tests cover the tiles that open each
 * menu and the settings, and whether the server's version is offered against the installed one.
 */
package com.syrerix.BuenoPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import iptv.IptvServer;
import unnamed.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private IptvServer server;

    @Before
    public void startServer() throws Exception {
        server = IptvServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the main menu and waits until the update check that it starts has ended. */
    private static MainActivity start() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Testing.afterTasks();
        return activity;
    }

    /**
     * Depth-first search. The first TextView whose text contains the string answers with its own
     * isShown, so a hidden match returns false there and the parent goes on with later siblings.
     * Any other ViewGroup is searched through its children.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return view.isShown();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    private static int successfulChecks() {
        // Reads 0 when nothing has been stored under the key.
        return new PreferenceStore(RuntimeEnvironment.getApplication()).prefs.getInt("prefSuccessfulChecks", 0);
    }

    @Test
    public void theTilesOpenTheMenusAndTheSettings() throws Exception {
        Global.msg = "Welcome";
        MainActivity activity = start();
        assertEquals("Welcome", ((TextView) activity.findViewById(R.id.main_message)).getText().toString());
        assertTrue(activity.clockView.getText().length() > 0);

        // The array is ordered so index type-1 holds the tile for TYPE type: 1 for TV, 2 for
        // movies and 3 for series.
        RadioButton[] tiles = {activity.tvButton, activity.moviesButton, activity.seriesButton};
        for (int type = 1; type <= 3; type++) {
            tiles[type - 1].performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(MenuActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(type, intent.getIntExtra("TYPE", -1));
        }
        activity.configButton.performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewerVersionOnTheServerIsOffered() throws Exception {
        MainActivity activity = start();

        assertTrue(shows(activity.getWindow().getDecorView(), "Version 1.1 is available"));
        // The offer text is visible, and the successful-check counter has gone from 0 to 1.
        assertEquals(1, successfulChecks());
    }

    @Test
    public void theSameVersionOffersNothing() throws Exception {
        // Before start, the installed package info is changed to versionName 1.1 and versionCode
        // 2, so the installed app reports the version the server offers. No offer is then shown,
        // and the counter stays 0.
        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        installed.versionName = "1.1";
        installed.versionCode = 2;
        MainActivity activity = start();

        assertFalse(shows(activity.getWindow().getDecorView(), "is available"));
        assertEquals(0, successfulChecks());
    }
}
