package unnamed;

/**
 * A player that the screens host as a Fragment: VlcPlayerFragment or AlternatePlayer, as
 * Global.getPlayer picks.
 */
public interface VideoPlayer {
    /**
     * Takes a position in the same unit that getTime and getLength return.
     */
    void seekTo(long time);

    void setSource(String url, int type);

    void play();

    void setAspectRatio(int width, int height);

    void setCallback(PlaybackCallback callback);

    long getTime();

    void pause();

    void stop();

    long getLength();

    boolean isPlaying();

    void onResume();
}
