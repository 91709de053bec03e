package com.syrerix.BuenoPro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import iptv.IptvServer;

/**
 * Starts the app on the Robolectric host, as the README's start command: the IPTV stand-in runs,
 * the manifest's launcher activity opens, and with -Dapp.code=CODE that code is typed in and OK
 * pressed (-Dapp.saved.code=CODE: the code is saved as an earlier login saves it). The screens that the app opens are followed; the last one is written to
 * target/screen.png and its name and texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class AppLauncher {
    @Test
    public void start() throws Exception {
        IptvServer server = IptvServer.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // Written before the launcher activity is built, so the login screen already finds the
            // code when it starts.
            context.getSharedPreferences("user_info", 0).edit()
                    .putString("active_code", System.getProperty("app.saved.code", "")).commit();
            Activity activity = open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
            String code = System.getProperty("app.code", "");
            if (!code.isEmpty()) {
                ((EditText) activity.findViewById(R.id.login_code)).setText(code);
                activity.findViewById(R.id.login_ok).performClick();
                settle();
            }
            // Each opened screen may start another. Following the chain until one starts nothing
            // makes the captured screen the last one the app reached.
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                activity = open(next);
            }
            View screen = activity.getWindow().getDecorView();
            // The decor view was measured by setup(), and its size follows the @Config qualifiers.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File png = new File("target/screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Shown: " + activity.getClass().getName() + " (" + png.getAbsolutePath() + ")");
            printTexts(screen);
        } finally {
            server.stop();
        }
    }

    private static Activity open(Intent intent) throws Exception {
        // The class is loaded by the name in the intent's component, so only intents with an
        // explicit component can be followed.
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper and the app's tasks for two seconds, the clock in step. */
    private static void settle() throws InterruptedException {
        // Forty steps of 50 ms make two seconds. The sleep lets background threads run in real
        // time, and idleFor moves the paused main looper's clock by the same 50 ms so that delayed
        // posts fire in step.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static void printTexts(View view) {
        // Only views that are shown and hold text are printed, so hidden views and empty labels
        // stay out of the list.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
