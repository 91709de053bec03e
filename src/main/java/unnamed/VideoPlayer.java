package unnamed;

/**
 * A player that the screens host as a Fragment: VlcPlayerFragment or AlternatePlayer, as
 * Global.getPlayer picks.
 */
public interface VideoPlayer {
    void seekTo(long per);

    void setSource(String url, int index);

    void play();

    void setAspectRatio(int i, int j);

    void setCallback(PlaybackCallback callback);

    long getTime();

    void pause();

    void stop();

    long getLength();

    boolean isPlaying();

    void onResume();
}
