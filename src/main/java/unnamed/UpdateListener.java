package unnamed;

import android.util.Log;

/**
 * Receives an update check's result for the UpdateState that MainActivity set up.
 */
public class UpdateListener implements ResultCallback {
    public final UpdateState state;

    public UpdateListener(UpdateState state) {
        this.state = state;
    }

    /**
     * 1 version name without digits, 2 unsupported check type, 3 no network, 4 bad URL, 5 and 7
     * nothing fetched, 6 no URL.
     */
    public void onCheckFailed(int error) {
        // Only logs the code; the user sees nothing and the check is not retried.
        Log.w("UpdateCheck", "update check failed: " + error);
    }
}
