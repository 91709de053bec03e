/*
 * Runnable that holds one target object and a kind. run casts the target and passes it to
 * Carousel.a when kind is 0, and to DefaultAnalyticsCollector.C for any other kind.
 */
package unnamed;

import androidx.constraintlayout.helper.widget.Carousel;

import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                Carousel.a((Carousel) this.target);
                return;
            default:
                DefaultAnalyticsCollector.C((DefaultAnalyticsCollector) this.target);
                return;
        }
    }
}
