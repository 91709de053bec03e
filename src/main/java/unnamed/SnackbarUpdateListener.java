/*
 * Starts the update intent for the stored URL when the snackbar's action is tapped.
 */
package unnamed;

import android.content.Context;
import android.view.View;

/**
 * The snackbar's update action: opens the update.
 */
public class SnackbarUpdateListener implements View.OnClickListener {
    public final Context context;
    public final int updateSource;
    public final String url;

    public SnackbarUpdateListener(Context context, int updateSource, String url) {
        this.context = context;
        this.updateSource = updateSource;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        // getUpdateIntent adds FLAG_ACTIVITY_NEW_TASK, so a context that is not an activity can
        // launch it.
        context.startActivity(UpdateUtils.getUpdateIntent(context, updateSource, url));
    }
}
