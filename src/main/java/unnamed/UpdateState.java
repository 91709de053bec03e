/*
 * Holds the settings and texts of one update check and builds the strings it displays. The
 * constructor loads the default titles and button labels from resources and opens the updater's
 * preferences; callers change the public fields before use. The static helpers format the update
 * offer for the dialog, snackbar or notification, and the no-update message with the app name.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;

import com.google.android.material.snackbar.Snackbar;
import com.syrerix.BuenoPro.R;

/**
 * One update check's settings (source, display, texts) and what it shows.
 */
public class UpdateState {
    public final Context context;
    public final PreferenceStore preferences;
    public int checkType;
    public String url;
    /** DisplayModes: 0 dialog, 1 snackbar, 2 notification. */
    public int displayMode = 0;
    /**
     * Snackbar duration code; 1 means indefinite.
     */
    public int snackbarDuration = 0;
    public int updateSource;
    /**
     * These flags are boxed Booleans; setting one to null makes any later unboxing throw.
     */
    public Boolean isManual = false;
    public Boolean isForced = false;
    public Boolean shouldNotify = false;
    public Boolean cancelable = true;
    /** An update is shown on every checkInterval-th check that finds one. */
    public Integer checkInterval = 1;
    /**
     * The default small icon for the update notification.
     */
    public int notificationIcon = R.drawable.ic_system_update_white_24dp;
    public String titleUpdate, titleNoUpdate, btnUpdate, btnDismiss, btnNeutral;
    public AlertDialog dialog;
    public Snackbar snackbar;

    public UpdateState(Context context) {
        this.context = context;
        preferences = new PreferenceStore(context);
        titleUpdate = context.getString(R.string.appupdater_update_available);
        titleNoUpdate = context.getString(R.string.appupdater_update_not_available);
        btnUpdate = context.getString(R.string.appupdater_btn_update);
        btnDismiss = context.getString(R.string.appupdater_btn_dismiss);
        btnNeutral = context.getString(R.string.appupdater_btn_disable);
    }

    /**
     * The offer's text: format 1 for the dialog (with the release notes), 2 the snackbar, 3 the
     * notification.
     */
    public static String getDescriptionUpdate(UpdateState state, Context context, VersionInfo latest, int format) {
        // Any format other than 1 or 2 gets the notification text, e.g. 0 or 3.
        switch (format) {
            case 1:
                // Only the dialog text carries the release notes; the snackbar and notification
                // texts give only the version name.
                return context.getString(R.string.appupdater_update_available_description_dialog,
                        latest.versionName, latest.releaseNotes);
            case 2:
                return context.getString(R.string.appupdater_update_available_description_snackbar, latest.versionName);
            default:
                return context.getString(R.string.appupdater_update_available_description_notification,
                        latest.versionName);
        }
    }

    public static String getDescriptionNoUpdate(UpdateState state, Context context) {
        // The no-update message is filled in with the app's name from app_name.
        return context.getString(R.string.appupdater_update_not_available_description,
                context.getString(R.string.app_name));
    }
}
