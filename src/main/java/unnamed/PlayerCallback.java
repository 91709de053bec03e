/*
 * Maps PlaybackCallback state codes to EpisodePlayer's play button icon: play while opening or
 * paused, pause while playing, stop when stopped or ended.
 */
package unnamed;

import com.syrerix.BuenoPro.EpisodePlayer;
import com.syrerix.BuenoPro.R;

/**
 * Shows the player's state on EpisodePlayer's play button, with the icons that MoviePlayer uses.
 */
public class PlayerCallback implements PlaybackCallback {
    public final EpisodePlayer activity;

    public PlayerCallback(EpisodePlayer activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(int state) {
        // Error (6) and any unknown code leave the icon as it was.
        switch (state) {
            case 1:
            case 3:
                activity.playButton.setImageResource(R.drawable.player_play);
                break;
            case 2:
                activity.playButton.setImageResource(R.drawable.player_pause);
                break;
            case 4:
            case 5:
                activity.playButton.setImageResource(R.drawable.player_stop);
                break;
        }
    }
}
