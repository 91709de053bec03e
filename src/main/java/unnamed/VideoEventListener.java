/*
 * Turns libVLC player events into changes on the owning VlcPlayerFragment's spinner, status image
 * and player, and into numeric states for its optional callback: Opening is 1, Playing 2, Paused
 * 3, Stopped 4, end of a non-live stream 5 and final failure 6. Errors, and the end of a live
 * stream, restart the fragment's reconnect timer while the fragment's retry count is below five,
 * and each restart raises the count. Playing and SeekableChanged both resize the video to the
 * screen's aspect ratio. Event types that no branch names are ignored.
 */
package unnamed;

import android.view.View;

import com.syrerix.BuenoPro.R;

import org.videolan.libvlc.MediaPlayer;

/**
 * Maps libVLC player events to the fragment's progress spinner, status image and the optional
 * callback's numeric states.
 */
public class VideoEventListener implements MediaPlayer.EventListener {
    /**
     * All the state this listener changes (views, player, retry count, timer, callback) lives on
     * the fragment; the listener holds none of its own.
     */
    public final VlcPlayerFragment fragment;

    public VideoEventListener(VlcPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvent(MediaPlayer.Event event) {
        // Each type that does not match descends one level into the nested ifs, so the order of
        // the tests only decides which branch a type reaches.
        int type = event.type;
        if (type != MediaPlayer.Event.Opening) {
            if (type != MediaPlayer.Event.Playing) {
                if (type != MediaPlayer.Event.SeekableChanged) {
                    if (type != MediaPlayer.Event.Paused) {
                        if (type == MediaPlayer.Event.Stopped) {
                            // Stopped hides the spinner and shows the status image without setting
                            // a drawable, so it shows whichever image was set last.
                            this.fragment.loadingBar.setVisibility(View.GONE);
                            this.fragment.statusImage.setVisibility(View.VISIBLE);
                            if (this.fragment.callback != null) {
                                this.fragment.callback.onStateChanged(4);
                            }
                            return;
                        } else if (type != MediaPlayer.Event.EndReached) {
                            if (type != MediaPlayer.Event.EncounteredError) {
                                return;
                            }
                            this.fragment.loadingBar.setVisibility(View.GONE);
                            // retry playback up to five times before showing the error image
                            if (this.fragment.retryCount < 5) {
                                // The count goes up from 0 to 5, one per restart of the timer;
                                // once it reaches 5, the next error skips the timer and shows the
                                // error image.
                                this.fragment.retryCount++;
                                this.fragment.reconnectTimer.start();
                                return;
                            }
                            this.fragment.statusImage.setImageResource(R.drawable.player_error);
                            this.fragment.statusImage.setVisibility(View.VISIBLE);
                            if (this.fragment.callback != null) {
                                this.fragment.callback.onStateChanged(6);
                            }
                            return;
                        } else {
                            this.fragment.loadingBar.setVisibility(View.GONE);
                            // Only a live stream (play type 1) treats reaching the end as a failure
                            // to retry; every other type shows the completed image.
                            if (this.fragment.playType == 1) {
                                // This uses the same counter as the error branch, so live-stream
                                // errors and end-of-stream events together use up the five
                                // retries.
                                if (this.fragment.retryCount < 5) {
                                    this.fragment.retryCount++;
                                    this.fragment.reconnectTimer.start();
                                    return;
                                }
                                this.fragment.statusImage.setImageResource(R.drawable.player_error);
                                this.fragment.statusImage.setVisibility(View.VISIBLE);
                                if (this.fragment.callback != null) {
                                    this.fragment.callback.onStateChanged(6);
                                }
                                return;
                            } else {
                                this.fragment.statusImage.setImageResource(R.drawable.player_completed);
                                this.fragment.statusImage.setVisibility(View.VISIBLE);
                                this.fragment.loadingBar.setVisibility(View.GONE);
                                if (this.fragment.callback != null) {
                                    this.fragment.callback.onStateChanged(5);
                                }
                                // Setting the count to 3 rather than 0 leaves only two retries if
                                // a later failure comes for this type.
                                this.fragment.retryCount = 3;
                                return;
                            }
                        }
                    } else {
                        // Paused hides both the status image and the spinner, then reports state
                        // 3.
                        this.fragment.statusImage.setVisibility(View.GONE);
                        this.fragment.loadingBar.setVisibility(View.GONE);
                        if (this.fragment.callback != null) {
                            this.fragment.callback.onStateChanged(3);
                        }
                        return;
                    }
                }
                // SeekableChanged, and Playing after reporting state 2, set the aspect ratio to
                // the screen's width:height, for example "1080:1920". A scale of 0 asks libVLC to
                // fit the video to its surface.
                this.fragment.mediaPlayer.setAspectRatio(this.fragment.getResources().getDisplayMetrics().widthPixels + ":" + this.fragment.getResources().getDisplayMetrics().heightPixels);
                this.fragment.mediaPlayer.setScale(0.0f);
                return;
            }
            // Playing clears the spinner and status image before its state report and resize; it
            // leaves the retry count unchanged.
            this.fragment.statusImage.setVisibility(View.GONE);
            this.fragment.loadingBar.setVisibility(View.GONE);
            if (this.fragment.callback != null) {
                this.fragment.callback.onStateChanged(2);
            }
            this.fragment.mediaPlayer.setAspectRatio(this.fragment.getResources().getDisplayMetrics().widthPixels + ":" + this.fragment.getResources().getDisplayMetrics().heightPixels);
            this.fragment.mediaPlayer.setScale(0.0f);
            return;
        }
        // Opening falls through to here: show the spinner, hide the status image and report
        // state 1.
        this.fragment.statusImage.setVisibility(View.GONE);
        this.fragment.loadingBar.setVisibility(View.VISIBLE);
        if (this.fragment.callback != null) {
            this.fragment.callback.onStateChanged(1);
        }
    }
}
