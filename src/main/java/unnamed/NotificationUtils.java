/*
 * Creates the notification channel for update notices and builds notifications on it. Because
 * build always targets CHANNEL_ID, createChannel must run before such a notification is posted on
 * Android 8 and later.
 */
package unnamed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.syrerix.BuenoPro.R;

public class NotificationUtils {
    public static final String CHANNEL_ID = "app_updater";

    public static void createChannel(Context context, NotificationManager manager) {
        // Channels exist only from API 26; older versions ignore the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.appupdater_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public static NotificationCompat.Builder build(Context context, PendingIntent contentIntent, String title,
                                                   String description, int icon) {
        // The builder is returned without being posted, so callers can add more before notifying;
        // BigTextStyle shows the whole description when the notification is expanded.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setContentIntent(contentIntent)
                .setContentTitle(title)
                .setContentText(description)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(description))
                .setSmallIcon(icon);
    }
}
