/*
 * Drives LoginActivity against the local IPTV server and checks three things: the "user_info"
 * preferences, the next started activity, and the form's views. enter types a code, presses OK and
 * waits for the progress bar to hide. startedActivity returns the class name of the next started
 * screen, or null. The tests cover a good code, a saved code at launch, each refusal reason with
 * retry, a missing network, and restoring the code bound to this device.
 */
package com.syrerix.BuenoPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import iptv.IptvServer;
import unnamed.NetworkUtils;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private IptvServer server;

    @Before
    public void startServer() throws Exception {
        server = IptvServer.start();
        // as in a new process: the device identifiers are read at the first login
        Global.mac = "";
        Global.sn = "";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static SharedPreferences saved() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("user_info", 0);
    }

    private static LoginActivity launch() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void enter(LoginActivity activity, String code) throws InterruptedException {
        activity.codeInput.setText(code);
        activity.okButton.performClick();
        waitUntilDone(activity);
    }

    /** Waits for the request to end: the progress bar hides when it does. */
    private static void waitUntilDone(LoginActivity activity) throws InterruptedException {
        Testing.waitFor(() -> activity.progressBar.getVisibility() != View.VISIBLE);
    }

    /**
     * Each call takes one intent off Robolectric's queue, so a second call after a single start
     * returns null.
     */
    private static String startedActivity(LoginActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * A good code opens MainActivity and stores the code, the MAC read during login and the
     * expiry. The server's welcome message goes to Global.msg.
     */
    @Test
    public void aGoodCodeIsSavedAndOpensTheMainMenu() throws Exception {
        LoginActivity activity = launch();
        enter(activity, "20262027");

        assertEquals(MainActivity.class.getName(), startedActivity(activity));
        assertEquals("20262027", saved().getString("active_code", null));
        assertEquals(Global.mac, saved().getString("mac", null));
        assertEquals("2099-12-31", saved().getString("expired_time", null));
        assertEquals("Welcome", Global.msg);
    }

    @Test
    public void aSavedCodeLogsInAtLaunch() throws Exception {
        // A code already stored under active_code is submitted at launch without pressing OK, and
        // it is shown in the input.
        saved().edit().putString("active_code", "55443322").commit();
        LoginActivity activity = launch();
        waitUntilDone(activity);

        assertEquals(MainActivity.class.getName(), startedActivity(activity));
        assertEquals("55443322", activity.codeInput.getText().toString());
    }

    @Test
    public void refusedCodesShowTheReasonAndRetryBringsTheFormBack() throws Exception {
        // Before the screen opens, code 77889900 logs in with a different MAC and serial. Clearing
        // mac and sn afterwards makes the activity read this device's own identifiers, so the
        // server reports the code as in use elsewhere.
        Global.code = "77889900";
        Global.mac = "AA:00:00:00:00:09";
        Global.sn = "another-box";
        NetworkUtils.fetch(Global.getLogin());
        Global.mac = "";
        Global.sn = "";
        LoginActivity activity = launch();
        // The two-digit code is refused with the app's own invalid_code string. The other three
        // messages are the server's texts.
        String[][] cases = {
                {"12", activity.getString(R.string.invalid_code)},
                {"99999999", "Unknown activation code"},
                {"11112222", "Subscription expired on 2020-01-31"},
                {"77889900", "This code is in use on another device"}};
        for (String[] refused : cases) {
            enter(activity, refused[0]);
            assertEquals(refused[1], activity.messageText.getText().toString());
            assertEquals(View.GONE, activity.formLayout.getVisibility());
            assertEquals(View.VISIBLE, activity.retryButton.getVisibility());

            // Each case ends by pressing retry, so the next code is typed into a visible form.
            activity.retryButton.performClick();
            assertEquals(View.VISIBLE, activity.formLayout.getVisibility());
        }
        // No refusal starts a screen or stores a code.
        assertNull(startedActivity(activity));
        assertNull(saved().getString("active_code", null));
    }

    @Test
    public void withoutANetworkTheLoginAsksToCheckTheConnection() throws Exception {
        LoginActivity activity = launch();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the login shows the connection message and retry, and opens
        // nothing.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        enter(activity, "20262027");

        assertEquals(activity.getString(R.string.check_internet_connection), activity.messageText.getText().toString());
        assertEquals(View.VISIBLE, activity.retryButton.getVisibility());
        assertNull(startedActivity(activity));
    }

    @Test
    public void restoreFillsInTheCodeBoundToThisDeviceThenShowsTheForm() throws Exception {
        // The first login binds 20262027 to this device. Clearing the preferences then leaves the
        // new launch with no saved code, so only restore can fill it in.
        enter(launch(), "20262027");
        saved().edit().clear().commit();
        LoginActivity activity = launch();

        activity.restoreButton.performClick();
        waitUntilDone(activity);
        assertEquals("Your code was restored", activity.messageText.getText().toString());
        assertEquals("20262027", activity.codeInput.getText().toString());
        // The form comes back some time after the message, so its visibility is awaited rather
        // than asserted at once.
        Testing.waitFor(() -> activity.formLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.statusLayout.getVisibility());
    }

    @Test
    public void restoreWithoutABoundCodeShowsTheServerMessage() throws Exception {
        // With no login earlier in this test, restore shows the server's refusal text together
        // with retry.
        LoginActivity activity = launch();

        activity.restoreButton.performClick();
        waitUntilDone(activity);
        assertEquals("No code is bound to this device", activity.messageText.getText().toString());
        assertEquals(View.VISIBLE, activity.retryButton.getVisibility());
    }
}
