/*
 * Runnable that, when run, passes its target view to a static method of DefaultTimeBar when kind
 * is 0, or of StyledPlayerControlView otherwise.
 */
package unnamed;

import android.view.View;

import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;

public final class ViewActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public ViewActionRunnable(View view, int i) {
        this.kind = i;
        this.target = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The cast follows kind, so a target of the other type throws ClassCastException.
        switch (this.kind) {
            case 0:
                DefaultTimeBar.a((DefaultTimeBar) this.target);
                return;
            default:
                StyledPlayerControlView.A((StyledPlayerControlView) this.target);
                return;
        }
    }
}
