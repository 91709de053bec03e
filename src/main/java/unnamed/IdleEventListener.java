package unnamed;

import org.videolan.libvlc.MediaPlayer;

/**
 * Set on a player that is stopping, so that the events its stop raises reach no view.
 */
public class IdleEventListener implements MediaPlayer.EventListener {
    public final VlcPlayerFragment fragment;

    public IdleEventListener(VlcPlayerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Ignores every event, so nothing reacts while the player stops.
     */
    @Override
    public void onEvent(MediaPlayer.Event event) {
    }
}
