package com.syrerix.BuenoPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import iptv.IptvServer;
import unnamed.AlternatePlayer;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private IptvServer server;

    /**
     * Logs in through LoginActivity, so the settings show the account that the login screen
     * stored.
     */
    @Before
    public void logIn() throws Exception {
        server = IptvServer.start();
        // The shown MAC is later compared with Global.mac as the login leaves it, not with a
        // constant.
        Global.mac = "";
        Global.sn = "";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.codeInput.setText("20262027");
        login.okButton.performClick();
        Testing.waitFor(() -> shadowOf(login).getNextStartedActivity() != null);
        // One row per favourites table, so cancel must leave three rows and disconnect must leave
        // none. The channel table gets no year or rating.
        for (String table : new String[] {"fav_channel", "fav_movies", "fav_series"}) {
            ContentValues values = new ContentValues();
            values.put("id", 101);
            values.put("title", "Kept");
            if (!table.equals("fav_channel")) {
                values.put("year", "2021");
                values.put("rating", 7.0);
            }
            Global.db.database.insert(table, null, values);
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static String text(SettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Row count summed over the three favourites tables.
     */
    private static long favourites() {
        long rows = 0;
        for (String table : new String[] {"fav_channel", "fav_movies", "fav_series"}) {
            rows += android.database.DatabaseUtils.queryNumEntries(Global.db.database, table);
        }
        return rows;
    }

    @Test
    public void theAccountIsShownAndTheChoicesAreSavedAndUsed() throws Exception {
        SettingsActivity activity = settings();
        assertEquals("20262027", text(activity, R.id.cfg_code));
        assertEquals("2099-12-31", text(activity, R.id.cfg_expire));
        assertEquals(Global.mac, text(activity, R.id.cfg_mac));
        assertEquals(Build.MODEL, text(activity, R.id.cfg_model));

        ((Spinner) activity.findViewById(R.id.spinner_player)).setSelection(1);
        ((Spinner) activity.findViewById(R.id.spinner_movies)).setSelection(3);
        // The spinner listeners run on the looper, so the new values are awaited. They are then
        // read back from spGlobal, where 0 and 5 are the defaults when a value is absent.
        Testing.waitFor(() -> Global.player == 1 && Global.spanCount == 7);
        assertEquals(1, Global.spGlobal.getInt("player", 0));
        assertEquals(7, Global.spGlobal.getInt("spanCount", 5));

        // Player choice 1 makes the live screen use AlternatePlayer, and the movie grid takes the
        // saved span count.
        LivePlayer live = Robolectric.buildActivity(LivePlayer.class,
                new Intent().putExtra("TYPE", 1).putExtra("CATEGORY_ID", 0)).setup().get();
        assertTrue(live.videoPlayer instanceof AlternatePlayer);
        MovieActivity grid = Robolectric.buildActivity(MovieActivity.class,
                new Intent().putExtra("TYPE", 2).putExtra("CATEGORY_ID", 0)).setup().get();
        assertEquals(7, ((GridLayoutManager) grid.grid.getLayoutManager()).getSpanCount());
    }

    @Test
    public void disconnectClearsEverythingAndReturnsToAnEmptyLogin() throws Exception {
        SettingsActivity activity = settings();
        activity.findViewById(R.id.cfg_disconnect).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog button before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(Global.spGlobal.getString("active_code", null));
        assertEquals(0, favourites());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // A login opened with the disconnect intent shows the empty form and starts nothing by
        // itself.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, login.formLayout.getVisibility());
        assertEquals("", login.codeInput.getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void cancelKeepsEverything() throws Exception {
        SettingsActivity activity = settings();
        activity.findViewById(R.id.cfg_disconnect).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button dismisses the dialog and changes nothing.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        assertEquals("20262027", Global.spGlobal.getString("active_code", null));
        assertEquals(3, favourites());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
