/*
 * Opens the update URL with a view intent when the dialog's update button is pressed, as the
 * snackbar's action does.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The dialog's update button: opens the update.
 */
public class UpdateClickListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final int updateSource;
    public final String url;

    public UpdateClickListener(Context context, int updateSource, String url) {
        this.context = context;
        this.updateSource = updateSource;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If no installed app can view the URL, startActivity throws ActivityNotFoundException.
        context.startActivity(UpdateUtils.getUpdateIntent(context, updateSource, url));
    }
}
