package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.syrerix.BuenoPro.Global;
import com.syrerix.BuenoPro.R;
import com.syrerix.BuenoPro.Testing;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.videolan.libvlc.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

import iptv.IptvServer;

@RunWith(RobolectricTestRunner.class)
public class PlayersTest {
    private IptvServer server;
    /**
     * Player states in the order the callback reported them, shared by every player hosted in a
     * test.
     */
    private final List<Integer> states = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = IptvServer.start();
        Testing.session("77889900");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Hosts the player, then gives it the source and resumes it, as the player screens do. */
    private <T extends Fragment & VideoPlayer> T host(T player, String url, int type) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, player).commitNow();
        player.setCallback(states::add);
        player.setSource(url, type);
        player.onResume();
        return player;
    }

    private static int shownImage(VlcPlayerFragment player) {
        return shadowOf(player.statusImage.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void vlcPlaysAServedLinkAndHidesTheLoadingBar() throws Exception {
        VlcPlayerFragment player = host(new VlcPlayerFragment(), Global.getLiveLink(101), 1);

        // The first state reported is 1; state 2 is then awaited.
        Testing.waitFor(() -> states.contains(2));
        assertEquals(1, (int) states.get(0));
        assertEquals(View.GONE, player.loadingBar.getVisibility());
        assertTrue(player.isPlaying());
    }

    @Test
    public void vlcRetriesAnUnreachableLinkFiveTimesThenShowsTheError() throws Exception {
        // For an unreachable link, the first try plus five retries give six reports of state 1
        // before state 6 and the error image.
        VlcPlayerFragment player = host(new VlcPlayerFragment(), Global.getLiveLink(9999), 1);

        Testing.waitFor(() -> states.contains(6));
        assertEquals(5, player.retryCount);
        assertEquals(6, states.stream().filter(s -> s == 1).count());
        assertEquals(R.drawable.player_error, shownImage(player));
        assertEquals(View.VISIBLE, player.statusImage.getVisibility());
    }

    @Test
    public void vlcReleasesItsPlayerOnPauseAndPlaysAgainOnResume() throws Exception {
        VlcPlayerFragment player = host(new VlcPlayerFragment(), Global.getLiveLink(101), 1);
        Testing.waitFor(player::isPlaying);
        // The first player is kept to check that pause releases it and that resume makes a new
        // one.
        MediaPlayer first = player.mediaPlayer;

        player.onPause();
        assertTrue(first.released);
        player.onResume();
        Testing.waitFor(player::isPlaying);
        assertNotSame(first, player.mediaPlayer);
    }

    @Test
    public void vlcEndOfStreamRetriesLiveAndCompletesOtherMedia() throws Exception {
        // With no source, EndReached is sent by hand. Type 1 retries and reports nothing, while
        // type 2 shows the completed image and reports only 5.
        VlcPlayerFragment live = host(new VlcPlayerFragment(), null, 1);
        new VideoEventListener(live).onEvent(new MediaPlayer.Event(MediaPlayer.Event.EndReached));
        assertEquals(1, live.retryCount);
        assertTrue(states.isEmpty());

        VlcPlayerFragment movie = host(new VlcPlayerFragment(), null, 2);
        new VideoEventListener(movie).onEvent(new MediaPlayer.Event(MediaPlayer.Event.EndReached));
        assertEquals(R.drawable.player_completed, shownImage(movie));
        assertEquals(View.VISIBLE, movie.statusImage.getVisibility());
        // The shared list is still empty after the first player, so the single 5 comes from the
        // second.
        assertEquals(List.of(5), states);
    }

    @Test
    public void alternatePlayerOpensAndPlaysAServedLink() throws Exception {
        host(new AlternatePlayer(), Global.getMovieLink(1001), 2);

        // the one-second clip may already have ended when the looper stops: its states tell
        Testing.waitFor(() -> states.contains(2));
        assertEquals(1, (int) states.get(0));
    }

    @Test
    public void alternatePlayerReportsAnErrorForAMissingLink() throws Exception {
        host(new AlternatePlayer(), Global.getMovieLink(9999), 2);

        // A missing link reports state 6.
        Testing.waitFor(() -> states.contains(6));
    }
}
