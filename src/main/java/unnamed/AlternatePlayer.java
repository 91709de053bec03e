/*
 * Plays a URL with ExoPlayer inside a fragment and translates ExoPlayer's events into
 * PlaybackCallback codes. setSource must come before onResume, which builds a fresh player on each
 * resume, attaches the listener and the SurfaceView, and starts playback. onPause releases the
 * player and clears it. Every control method checks player for null, so calls made while paused or
 * before the first resume do nothing or return 0.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.syrerix.BuenoPro.R;

/**
 * The second player (Settings' player choice 1): plays the source through ExoPlayer on a
 * SurfaceView and reports its states with VideoEventListener's codes.
 */
public class AlternatePlayer extends Fragment implements VideoPlayer {
    public ExoPlayer player;
    public SurfaceView surfaceView;
    public String mediaUrl;
    public int playType = -1;
    public PlaybackCallback callback;

    /**
     * Idle is reported as stopped (4) only when there is no error, so a failure surfaces as 6 from
     * onPlayerError rather than as 4.
     */
    public final Player.Listener listener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            if (playbackState == Player.STATE_BUFFERING) report(1);
            else if (playbackState == Player.STATE_ENDED) report(5);
            else if (playbackState == Player.STATE_IDLE && player.getPlayerError() == null) report(4);
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            // Not playing while ready counts as paused; not playing while buffering or ended is
            // left to onPlaybackStateChanged.
            if (isPlaying) report(2);
            else if (player.getPlaybackState() == Player.STATE_READY) report(3);
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            report(6);
        }
    };

    public void report(int state) {
        // With no callback set, state changes are dropped.
        if (callback != null) callback.onStateChanged(state);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.player_alternate, container, false);
        surfaceView = view.findViewById(R.id.video_view);
        return view;
    }

    /**
     * Builds the player and plays mediaUrl; needs setSource and the view first.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Both are needed: mediaUrl comes from setSource and surfaceView from onCreateView;
        // without either, nothing plays.
        if (mediaUrl != null && surfaceView != null) {
            // Any earlier player is released before a new one is built, so two players never hold
            // the surface at once.
            if (player != null) player.release();
            player = new ExoPlayer.Builder(requireContext()).build();
            player.addListener(listener);
            player.setVideoSurfaceView(surfaceView);
            player.setMediaItem(MediaItem.fromUri(mediaUrl));
            player.prepare();
            player.play();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            // The listener is removed before release so no further states reach the callback;
            // nulling player turns every control call into a no-op.
            player.removeListener(listener);
            player.release();
            player = null;
        }
    }

    @Override
    public void setSource(String url, int type) {
        mediaUrl = url;
        playType = type;
    }

    @Override
    public void seekTo(long time) {
        // Negative times clamp to 0, e.g. seekTo(-5000) goes to the start.
        if (player != null) player.seekTo(Math.max(0, time));
    }

    @Override
    public void play() {
        if (player != null) player.play();
    }

    /**
     * The video is scaled to fit the surface, which fills the container.
     */
    @Override
    public void setAspectRatio(int width, int height) {
        if (player != null) player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
    }

    @Override
    public void setCallback(PlaybackCallback callback) {
        this.callback = callback;
    }

    @Override
    public long getTime() {
        // Returns 0 when there is no player.
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public void pause() {
        if (player != null) player.pause();
    }

    @Override
    public void stop() {
        if (player != null) player.stop();
    }

    @Override
    public long getLength() {
        // The duration is C.TIME_UNSET until it is known, and that case is reported as 0.
        return player != null && player.getDuration() != C.TIME_UNSET ? player.getDuration() : 0;
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }
}
