/*
 * Returns an always-empty immutable list of ad overlays, ignoring the given provider.
 */
package unnamed;

import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.common.collect.ImmutableList;

import java.util.List;

public final class AdOverlays {
    public static List getAdOverlays(AdViewProvider adViewProvider) {
        return ImmutableList.of();
    }
}
