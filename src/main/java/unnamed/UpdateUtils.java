package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UpdateUtils {
    /**
     * Opens the update's URL.
     */
    public static Intent getUpdateIntent(Context context, int updateSource, String url) {
        // The intent is the same whatever updateSource is. NEW_TASK lets a context that is not an
        // activity start it.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * The app reads its update from a JSON URL (check type 6); no other source is served.
     */
    public static VersionInfo fetchInfo(Context context, int checkType) throws Exception {
        // Every call throws, so callers must treat it as a failed check.
        throw new Exception("No update source for check type " + checkType);
    }
}
