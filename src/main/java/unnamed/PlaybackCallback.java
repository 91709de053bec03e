package unnamed;

/**
 * Receives the player's state: 1 opening, 2 playing, 3 paused, 4 stopped, 5 ended, 6 error.
 */
public interface PlaybackCallback {
    /**
     * AlternatePlayer sends only codes 1 to 6.
     */
    void onStateChanged(int state);
}
