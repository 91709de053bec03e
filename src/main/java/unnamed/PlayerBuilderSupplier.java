/*
 * Guava Supplier that keeps a Context and, on each get, passes it to one of six static
 * ExoPlayer.Builder methods chosen by eventId. Values 0 through 4 each select their own method,
 * and any other value selects the last. Nothing is created until get is called.
 */
package unnamed;

import android.content.Context;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.common.base.Supplier;

public final class PlayerBuilderSupplier implements Supplier {

    public final int eventId;

    public final Context context;

    public PlayerBuilderSupplier(Context context, int i) {
        this.eventId = i;
        this.context = context;
    }

    @Override
    public final Object get() {
        switch (this.eventId) {
            case 0:
                return ExoPlayer.Builder.e(this.context);
            case 1:
                return ExoPlayer.Builder.i(this.context);
            case 2:
                return ExoPlayer.Builder.F(this.context);
            case 3:
                return ExoPlayer.Builder.c(this.context);
            case 4:
                return ExoPlayer.Builder.h(this.context);
            default:
                return ExoPlayer.Builder.b(this.context);
        }
    }
}
