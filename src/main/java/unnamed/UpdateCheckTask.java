/*
 * Checks for a newer app version off the UI thread and tells the user through a dialog, snackbar
 * or notification chosen by the listener's display mode. onPreExecute runs first, validating
 * network, settings, check type and URL, cancelling the task and usually reporting an error code
 * when a check fails. doInBackground then gets a VersionInfo through VersionFetcher or UpdateUtils
 * depending on the check type. onPostExecute compares it with the installed version by version
 * code, or else by dotted version name, and shows an update message, or a no-update message when
 * shouldNotify is set; a successful-check counter in preferences throttles how often updates
 * appear.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.material.snackbar.Snackbar;
import com.syrerix.BuenoPro.R;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Background task used to fetch information about application version and show
 * the user whether an update of the app is available
 */
public class UpdateCheckTask extends AsyncTask
{
    /**
     * Read in onPreExecute and doInBackground; both cancel the task once the referent is gone.
     */
    public WeakReference<Context> contextRef;
    /**
     * Built from the constructor's context; onPreExecute reads prefAppUpdaterShow from it.
     */
    public PreferenceStore preferences;
    /**
     * A manual check runs even when prefAppUpdaterShow is false.
     */
    public Boolean isManual;
    /**
     * 5 and 6 use VersionFetcher modes 0 and 1 and need url, 2 is rejected in onPreExecute with
     * code 2, and other values go to UpdateUtils.fetchInfo.
     */
    public int checkType;
    /**
     * Must be non-null for types 5 and 6; type 5 also needs it to parse as a java.net.URL.
     */
    public String url;
    /**
     * Every use casts this to UpdateListener, whose state supplies the context, texts and display
     * settings for the messages.
     */
    public ResultCallback callback;

    public UpdateCheckTask(Context context, Boolean isManual, int checkType, String source, ResultCallback callback)
    {
        // Use a WeakReference to ensure the Context can be garbage collected
        contextRef = new WeakReference<>(context);
        // Preferences containing update check tries
        preferences = new PreferenceStore(context);
        this.isManual = isManual;
        this.checkType = checkType;
        url = source;
        this.callback = callback;
    }

    /**
     * Each failure path here cancels the task, and a cancelled AsyncTask hands its result to
     * onCancelled instead of onPostExecute.
     */
    @Override
    public Object doInBackground(Object[] params)
    {
        try
        {
            // Check types 5 and 6 fetch the version information from the given URL
            if(checkType == 5 || checkType == 6)
            {
                VersionFetcher fetcher = new VersionFetcher(url, checkType == 5 ? 0 : 1);
                VersionInfo latest = fetcher.fetch();

                if(latest == null)
                {
                    // A null fetch reports code 5 for type 5 and 7 for type 6, e.g. type 6 with no
                    // result gives onCheckFailed(7).
                    int errorType = checkType == 5 ? 5 : 7;

                    // This listener call runs on the background thread, not the UI thread.
                    if(callback != null) ((UpdateListener)callback).onCheckFailed(errorType);

                    cancel(true);
                    return null;
                }

                return latest;
            }
            else
            {
                // Other check types need a live Context; if it has been collected the task is
                // cancelled and null returned.
                Context context = contextRef.get();

                if(context != null)
                {
                    return UpdateUtils.fetchInfo(context, checkType);
                }
                else
                {
                    cancel(true);
                }
            }
        }
        catch(Exception e)
        {
            // Any exception is swallowed without an onCheckFailed call; cancelling keeps
            // onPostExecute from running.
            cancel(true);
        }

        return null;
    }

    /**
     * Runs on the UI thread with the VersionInfo from doInBackground and expects it to carry a
     * version name.
     */
    @Override
    public void onPostExecute(Object result)
    {
        VersionInfo latest = (VersionInfo)result;

        super.onPostExecute(latest);

        if(callback != null)
        {
            // A version name containing at least one digit is treated as usable, e.g. "v1" passes
            // while "latest" goes to onCheckFailed(1).
            if(latest.versionName.matches(".*\\d+.*"))
            {
                UpdateListener listener = (UpdateListener)callback;

                // Stops before any message or counter change when the listener's Activity is
                // finishing.
                if(listener.state.context instanceof Activity && ((Activity)listener.state.context).isFinishing())
                {
                    return;
                }

                // Version name and code of the current app
                String currentVersionName;
                // Stays 0 if the package lookup fails, so any positive remote code then counts as
                // newer.
                Integer currentVersionCode = 0;
                // Check if version is newer by comparing version codes or names
                Boolean isNewer;

                try
                {
                    currentVersionName = listener.state.context.getPackageManager().getPackageInfo(listener.state.context.getPackageName(), 0).versionName;
                }
                catch(PackageManager.NameNotFoundException e)
                {
                    e.printStackTrace();
                    currentVersionName = "0.0.0.0";
                }

                try
                {
                    currentVersionCode = listener.state.context.getPackageManager().getPackageInfo(listener.state.context.getPackageName(), 0).versionCode;
                }
                catch(PackageManager.NameNotFoundException e)
                {
                    e.printStackTrace();
                }

                // Use version codes for comparing versions if possible
                if(latest.versionCode != null && latest.versionCode > 0)
                {
                    // Numeric comparison, e.g. remote code 42 against installed 41 gives true,
                    // while an equal code gives false.
                    isNewer = latest.versionCode > currentVersionCode;
                }
                else
                {
                    // Fall back to version names if both of them are known
                    if(!TextUtils.equals(currentVersionName, "0.0.0.0") && !TextUtils.equals(latest.versionName, "0.0.0.0"))
                    {
                        // Compare the numeric parts of both versions one by one
                        try
                        {
                            // Clean the current and latest version to ensure they can be parsed correctly
                            String cleanCurrentVersionName = currentVersionName.replaceAll("[^0-9?!\\.]", "").replaceAll("\\.(\\.|$)", "\\.0$1");

                            if(!cleanCurrentVersionName.matches("[0-9]+(\\.[0-9]+)*"))
                            {
                                throw new Exception("Invalid version format. Original: `" + currentVersionName + "` trimmed: `" + cleanCurrentVersionName + "`");
                            }

                            // The remote name gets the same cleaning and check; either failure
                            // lands in the catch and yields not newer.
                            String cleanLatestVersionName = latest.versionName.replaceAll("[^0-9?!\\.]", "").replaceAll("\\.(\\.|$)", "\\.0$1");

                            if(!cleanLatestVersionName.matches("[0-9]+(\\.[0-9]+)*"))
                            {
                                throw new Exception("Invalid version format. Original: `" + latest.versionName + "` trimmed: `" + cleanLatestVersionName + "`");
                            }

                            String[] thisParts = cleanCurrentVersionName.split("\\.");
                            String[] thatParts = cleanLatestVersionName.split("\\.");

                            // Parts are compared left to right, a missing part counting as 0: 1.2
                            // and 1.2.0 are equal, while 1.2 against 1.10 gives -1 because 2 < 10.
                            int length = Math.max(thisParts.length, thatParts.length);

                            int rc = 0;

                            for(int i = 0; i < length; i++)
                            {
                                // A part too large for an int makes parseInt throw, which also
                                // ends in not newer.
                                int thisPart = i < thisParts.length ? Integer.parseInt(thisParts[i]) : 0;
                                int thatPart = i < thatParts.length ? Integer.parseInt(thatParts[i]) : 0;

                                if(thisPart < thatPart)
                                {
                                    rc = -1;
                                    break;
                                }

                                if(thisPart > thatPart)
                                {
                                    rc = 1;
                                    break;
                                }
                            }

                            // Only a strictly higher remote version counts as newer; equal
                            // versions leave rc at 0 and give false.
                            isNewer = rc < 0;
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                            isNewer = false;
                        }
                    }
                    else
                    {
                        isNewer = false;
                    }
                }

                if(isNewer)
                {
                    // Counts checks that found an update; it is read before display and
                    // incremented afterwards even when nothing was shown.
                    Integer successfulChecks = listener.state.preferences.prefs.getInt("prefSuccessfulChecks", 0);
                    // Only show the update on every checkInterval-th successful check
                    Boolean shouldShow = successfulChecks % listener.state.checkInterval == 0;

                    // With checkInterval 3 the message appears when the stored count is 0, 3, 6
                    // and so on.
                    if(shouldShow)
                    {
                        // Mode 0 builds a dialog, 1 a snackbar and 2 a notification; any other
                        // value shows nothing but still advances the counter.
                        switch(DisplayModes.getMode(listener.state.displayMode))
                        {
                            case 0:
                            {
                                UpdateState state = listener.state;
                                Context context = state.context;
                                // The positive button opens the update source with the fetched
                                // update URL; the neutral button gets its own listener on the same
                                // context.
                                UpdateClickListener updateClickListener = new UpdateClickListener(context, state.updateSource, latest.updateUrl);
                                NeutralButtonListener neutralButtonListener = new NeutralButtonListener(context);
                                String title = state.titleUpdate;
                                // The last argument differs per display: 1 for the dialog, 2 for
                                // the snackbar, 3 for the notification.
                                String description = UpdateState.getDescriptionUpdate(state, context, latest, 1);

                                state.dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(description)
                                        .setPositiveButton(state.btnUpdate, updateClickListener)
                                        .setNegativeButton(state.btnDismiss, null)
                                        .setNeutralButton(state.btnNeutral, neutralButtonListener).create();
                                // The dialog is stored on the shared state, replacing any earlier
                                // reference, and its cancelability comes from that state.
                                state.dialog.setCancelable(state.cancelable);
                                state.dialog.show();
                                break;
                            }

                            case 1:
                            {
                                UpdateState state = listener.state;
                                Context context = state.context;
                                String description = UpdateState.getDescriptionUpdate(state, context, latest, 2);
                                // Snackbar duration mode 1 means indefinite; any other value uses
                                // LENGTH_LONG.
                                Boolean indefinite = DisplayModes.getMode(state.snackbarDuration) == 1;
                                // Snackbar mode needs the listener context to be an Activity,
                                // since it attaches to the content view.
                                Activity activity = (Activity)context;
                                int duration = indefinite ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_LONG;

                                Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), description, duration);
                                snackbar.setAction(context.getResources().getString(R.string.appupdater_btn_update),
                                        new SnackbarUpdateListener(context, state.updateSource, latest.updateUrl));
                                state.snackbar = snackbar;
                                state.snackbar.show();
                                break;
                            }

                            case 2:
                            {
                                UpdateState state = listener.state;
                                Context context = state.context;
                                String title = state.titleUpdate;
                                String description = UpdateState.getDescriptionUpdate(state, context, latest, 3);

                                NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                                NotificationUtils.createChannel(context, notificationManager);

                                // Tapping the notification body starts the app's launch intent,
                                // while the added action opens the update intent.
                                PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                                        context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), PendingIntent.FLAG_CANCEL_CURRENT);
                                PendingIntent updateIntent = PendingIntent.getActivity(context, 0,
                                        UpdateUtils.getUpdateIntent(context, state.updateSource, latest.updateUrl), PendingIntent.FLAG_CANCEL_CURRENT);

                                // Notification id 0 is also used by the no-update branch, so a new
                                // notification replaces the previous one.
                                notificationManager.notify(0,
                                        NotificationUtils.build(context, contentIntent, title, description, state.notificationIcon)
                                                .addAction(R.drawable.ic_system_update_white_24dp,
                                                        context.getResources().getString(R.string.appupdater_btn_update), updateIntent)
                                                .build());
                                break;
                            }
                        }
                    }

                    // Increase saved successful check count
                    PreferenceStore checkPreferences = listener.state.preferences;
                    // The increment follows the display, so the first update found (count 0) is
                    // shown and the count is stored as 1.
                    Integer newSuccessfulChecks = successfulChecks + 1;
                    checkPreferences.editor.putInt("prefSuccessfulChecks", newSuccessfulChecks);
                    checkPreferences.editor.commit();
                }
                else if(listener.state.shouldNotify)
                {
                    // Without a newer version, a message appears only when shouldNotify is set,
                    // using the same display modes but offering no update action.
                    switch(DisplayModes.getMode(listener.state.displayMode))
                    {
                        case 0:
                        {
                            UpdateState state = listener.state;
                            Context context = state.context;
                            String title = state.titleNoUpdate;
                            String description = UpdateState.getDescriptionNoUpdate(state, context);

                            state.dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(description)
                                    .setPositiveButton(context.getResources().getString(android.R.string.ok), new OkClickListener())
                                    .create();
                            state.dialog.setCancelable(state.cancelable);
                            state.dialog.show();
                            break;
                        }

                        case 1:
                        {
                            UpdateState state = listener.state;
                            Context context = state.context;
                            String description = UpdateState.getDescriptionNoUpdate(state, context);
                            Boolean indefinite = DisplayModes.getMode(state.snackbarDuration) == 1;
                            Activity activity = (Activity)context;
                            int duration = indefinite ? Snackbar.LENGTH_INDEFINITE : Snackbar.LENGTH_LONG;

                            state.snackbar = Snackbar.make(activity.findViewById(android.R.id.content), description, duration);
                            state.snackbar.show();
                            break;
                        }

                        case 2:
                        {
                            UpdateState state = listener.state;
                            Context context = state.context;
                            String title = state.titleNoUpdate;
                            String description = UpdateState.getDescriptionNoUpdate(state, context);
                            int icon = state.notificationIcon;

                            NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                            NotificationUtils.createChannel(context, notificationManager);

                            // setAutoCancel dismisses this notification on tap; the update
                            // notification is not given that setting.
                            notificationManager.notify(0,
                                    NotificationUtils.build(context,
                                            PendingIntent.getActivity(context, 0,
                                                    context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()),
                                                    PendingIntent.FLAG_CANCEL_CURRENT), title, description, icon)
                                            .setAutoCancel(true).build());
                            break;
                        }
                    }
                }
            }
            else
            {
                ((UpdateListener)callback).onCheckFailed(1);
            }
        }
    }

    /**
     * Runs on the UI thread before the fetch; each rejected case cancels the task, and most first
     * report a code through onCheckFailed.
     */
    @Override
    public void onPreExecute()
    {
        super.onPreExecute();

        Context context = contextRef.get();

        // Without a context or callback there is nothing to report to, so the task stops silently.
        if(context == null || callback == null)
        {
            cancel(true);
            return;
        }

        Boolean connected = false;

        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Connectivity comes from the active network; a missing manager or network leaves
        // connected false, which reports code 3.
        if(connectivityManager != null)
        {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if(networkInfo != null) connected = networkInfo.isConnected();
        }

        if(connected)
        {
            // Automatic checks respect prefAppUpdaterShow, default true; if it is off the task is
            // cancelled without a callback.
            if(isManual || Boolean.valueOf(preferences.prefs.getBoolean("prefAppUpdaterShow", true)))
            {
                // Type 2 is always rejected here with code 2.
                if(checkType == 2)
                {
                    ((UpdateListener)callback).onCheckFailed(2);
                    cancel(true);
                    return;
                }

                // Check type 5 needs a valid URL
                if(checkType == 5)
                {
                    // Type 5 fails with code 4 both for a null url and for one java.net.URL cannot
                    // parse, e.g. "example" without a scheme.
                    if(url == null)
                    {
                        ((UpdateListener)callback).onCheckFailed(4);
                        cancel(true);
                        return;
                    }

                    try
                    {
                        new URL(url);
                    }
                    catch(MalformedURLException e)
                    {
                        ((UpdateListener)callback).onCheckFailed(4);
                        cancel(true);
                        return;
                    }
                }

                // Type 6 only needs a non-null url and reports code 6 otherwise; no return follows
                // because this is the last check.
                if(checkType == 6 && url == null)
                {
                    ((UpdateListener)callback).onCheckFailed(6);
                    cancel(true);
                }
            }
            else
            {
                cancel(true);
            }
        }
        else
        {
            ((UpdateListener)callback).onCheckFailed(3);
            cancel(true);
        }
    }
}
