/*
 * Stores prefAppUpdaterShow as false in the updater's preferences when the dialog's neutral button
 * is pressed.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The dialog's "don't show again" button: turns automatic checks off.
 */
public class NeutralButtonListener implements DialogInterface.OnClickListener {
    public final Context context;

    public NeutralButtonListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PreferenceStore store = new PreferenceStore(context);
        store.editor.putBoolean("prefAppUpdaterShow", false);
        // commit writes synchronously on the calling thread.
        store.editor.commit();
    }
}
