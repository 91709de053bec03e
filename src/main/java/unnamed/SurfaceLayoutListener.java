package unnamed;

import android.view.View;

/**
 * Keeps LibVLC's video window the size of the surface whenever the surface is laid out again.
 */
public class SurfaceLayoutListener implements View.OnLayoutChangeListener {
    public final VlcPlayerFragment fragment;

    public SurfaceLayoutListener(VlcPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a change of width or height resizes; a move alone does not. Example: left 0 and
        // right 1280 give width 1280.
        if (fragment.mediaPlayer != null && (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop)) {
            fragment.mediaPlayer.getVLCVout().setWindowSize(right - left, bottom - top);
        }
    }
}
