package unnamed;

import android.view.View;

import com.syrerix.BuenoPro.R;

import org.videolan.libvlc.MediaPlayer;

/**
 * Maps libVLC player events to the activity's progress spinner, status image and the optional
 * callback's numeric states.
 */
public class VideoEventListener implements MediaPlayer.EventListener {
    public final VlcPlayerFragment activity;

    public VideoEventListener(VlcPlayerFragment playerActivity) {
        this.activity = playerActivity;
    }

    @Override // org.videolan.libvlc.MediaPlayer.EventListener
    public void onEvent(MediaPlayer.Event event) {
        int i = event.type;
        // Events not handled by one of the branches below are ignored; only the event types tested
        // here change the UI.
        if (i != 258) {
            if (i != 260) {
                if (i != 269) {
                    if (i != 261) {
                        if (i == 262) {
                            this.activity.loadingBar.setVisibility(View.GONE);
                            this.activity.statusImage.setVisibility(View.VISIBLE);
                            PlaybackCallback playbackCallback = this.activity.callback;
                            if (playbackCallback != null) {
                                playbackCallback.onStateChanged(4);
                                return;
                            }
                            return;
                        } else if (i != 265) {
                            if (i != 266) {
                                return;
                            }
                            this.activity.loadingBar.setVisibility(View.GONE);
                            VlcPlayerFragment playerActivity = this.activity;
                            // retry playback up to five times before showing the error image
                            if (playerActivity.state < 5) {
                                playerActivity.state++;
                                playerActivity.reconnectTimer.start();
                                return;
                            }
                            playerActivity.statusImage.setImageResource(R.drawable.player_error);
                            playerActivity.statusImage.setVisibility(View.VISIBLE);
                            PlaybackCallback playbackCallback2 = this.activity.callback;
                            if (playbackCallback2 != null) {
                                playbackCallback2.onStateChanged(6);
                                return;
                            }
                            return;
                        } else {
                            this.activity.loadingBar.setVisibility(View.GONE);
                            VlcPlayerFragment playerActivity3 = this.activity;
                            // Only play mode 1 treats reaching this event as a failure to retry;
                            // every other mode shows the completed image.
                            if (playerActivity3.mediaIndex == 1) {
                                if (playerActivity3.state < 5) {
                                    playerActivity3.state++;
                                    playerActivity3.reconnectTimer.start();
                                    return;
                                }
                                playerActivity3.statusImage.setImageResource(R.drawable.player_error);
                                playerActivity3.statusImage.setVisibility(View.VISIBLE);
                                PlaybackCallback playbackCallback3 = this.activity.callback;
                                if (playbackCallback3 != null) {
                                    playbackCallback3.onStateChanged(6);
                                    return;
                                }
                                return;
                            } else {
                                playerActivity3.statusImage.setImageResource(R.drawable.player_completed);
                                this.activity.statusImage.setVisibility(View.VISIBLE);
                                this.activity.loadingBar.setVisibility(View.GONE);
                                PlaybackCallback playbackCallback4 = this.activity.callback;
                                if (playbackCallback4 != null) {
                                    playbackCallback4.onStateChanged(5);
                                }
                                // Setting the count to 3 rather than 0 leaves only two retries if
                                // a later failure comes in this mode.
                                this.activity.state = 3;
                                return;
                            }
                        }
                    } else {
                        this.activity.statusImage.setVisibility(View.GONE);
                        this.activity.loadingBar.setVisibility(View.GONE);
                        PlaybackCallback playbackCallback5 = this.activity.callback;
                        if (playbackCallback5 != null) {
                            playbackCallback5.onStateChanged(3);
                            return;
                        }
                        return;
                    }
                }
                // Forces the video to the screen's pixel ratio, for example "1920:1080"; scale 0
                // lets the view fit the surface itself.
                this.activity.mediaPlayer.setAspectRatio(this.activity.getResources().getDisplayMetrics().widthPixels + ":" + this.activity.getResources().getDisplayMetrics().heightPixels);
                this.activity.mediaPlayer.setScale(0.0f);
                return;
            }
            this.activity.statusImage.setVisibility(View.GONE);
            this.activity.loadingBar.setVisibility(View.GONE);
            PlaybackCallback playbackCallback6 = this.activity.callback;
            if (playbackCallback6 != null) {
                playbackCallback6.onStateChanged(2);
            }
            this.activity.mediaPlayer.setAspectRatio(this.activity.getResources().getDisplayMetrics().widthPixels + ":" + this.activity.getResources().getDisplayMetrics().heightPixels);
            this.activity.mediaPlayer.setScale(0.0f);
            return;
        }
        // Event 258 falls through to here: show the spinner, hide the status image and report
        // state 1.
        this.activity.statusImage.setVisibility(View.GONE);
        this.activity.loadingBar.setVisibility(View.VISIBLE);
        PlaybackCallback playbackCallback7 = this.activity.callback;
        if (playbackCallback7 != null) {
            playbackCallback7.onStateChanged(1);
        }
    }
}
