package com.syrerix.BuenoPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.syrerix.BuenoPro.model.Category;
import com.syrerix.BuenoPro.model.Episode;
import com.syrerix.BuenoPro.model.Season;
import com.syrerix.BuenoPro.model.Serie;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.ArrayList;
import java.util.List;

import iptv.IptvServer;
import unnamed.VlcPlayerFragment;

/**
 * Global.serieList and the session are static, so each test starts its own server and session and
 * rebuilds the category list.
 */
@RunWith(RobolectricTestRunner.class)
public class SerieScreensTest {
    private IptvServer server;

    @Before
    public void startServer() throws Exception {
        server = IptvServer.start();
        Testing.session("20262027");
        // Touch mode is off so that views take focus as they do under key navigation.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        // Entries left by an earlier test would otherwise stay in the static list.
        Global.serieList.clear();
        // the category as MenuActivity caches it
        Category comedy = new Category();
        comedy.id = 30;
        comedy.type = 3;
        comedy.title = "Comedy";
        Global.serieList.add(comedy);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Waits for both the adapter and the laid-out grid, since getChildAt gives null until a cell
     * is attached.
     */
    private static SerieActivity grid(int categoryId) throws InterruptedException {
        SerieActivity activity = Robolectric.buildActivity(SerieActivity.class, new Intent().putExtra("TYPE", 3)
                .putExtra("CATEGORY_ID", categoryId)).setup().get();
        // The grid is filled in the background, so both counts are polled on the looper.
        Testing.waitFor(() -> activity.adapter.getItemCount() > 0 && activity.grid.getChildCount() > 0);
        return activity;
    }

    private static Intent serie(int categoryId, int serieId) {
        return new Intent().putExtra("TYPE", 3).putExtra("CATEGORY_ID", categoryId)
                .putExtra("SUBCATEGORY_ID", -1).putExtra("SERIE_ID", serieId);
    }

    @Test
    public void theGridShowsTheSeriesFiltersThemAndOpensTheDetails() throws Exception {
        SerieActivity activity = grid(30);
        assertEquals(2, activity.adapter.getItemCount());
        View cell = activity.grid.getChildAt(1);
        assertEquals("Office Hours", ((TextView) cell.findViewById(R.id.text)).getText().toString());

        // The year filter ends asynchronously and is awaited, while the search text and the sort
        // below are asserted at once.
        activity.yearSpinner.setSelection(5);
        Testing.waitFor(() -> activity.adapter.getItemCount() == 1);
        assertEquals("Flat Share", activity.adapter.series.get(0).title);
        activity.yearSpinner.setSelection(0);
        activity.searchInput.setText("office");
        assertEquals("Office Hours", activity.adapter.series.get(0).title);
        activity.searchInput.setText("");
        activity.sortSpinner.setSelection(2);
        assertEquals("Flat Share", activity.adapter.series.get(0).title);

        // After the sort the cells are laid out again, so both are awaited before the second is
        // long-clicked.
        Testing.waitFor(() -> activity.grid.getChildCount() == 2);
        // The long click stores the series in Global.db; the grid of category 0 then lists it
        // first.
        assertTrue(activity.grid.getChildAt(1).performLongClick());
        assertEquals("Office Hours", Global.db.findSerie(2002).title);
        assertEquals("Office Hours", grid(0).adapter.series.get(0).title);

        // After the sort, the first cell is the series with id 2001, opened with the grid's
        // category.
        activity.grid.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SerieDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2001, intent.getIntExtra("SERIE_ID", -1));
        assertEquals(30, intent.getIntExtra("CATEGORY_ID", -1));
    }

    @Test
    public void detailsAreRefreshedFromTheServerAndPlayOpensTheEpisodes() throws Exception {
        // The screens find the series in the loaded category, so the grid of category 30 is opened
        // first.
        grid(30);
        SerieDetailsActivity activity = Robolectric.buildActivity(SerieDetailsActivity.class, serie(30, 2002)).setup().get();
        // The title comes from the cached series at once; genre, year and director arrive later
        // from the server, so they are awaited.
        assertEquals("Office Hours", activity.titleText.getText().toString());

        Testing.waitFor(() -> "Comedy".contentEquals(activity.genreText.getText()));
        assertEquals("2021", activity.yearText.getText().toString());
        assertEquals("Jon Arce", activity.directorText.getText().toString());
        assertEquals("92002", activity.serie.tmdb_id);

        activity.playButton.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EpisodePlayer.class.getName(), intent.getComponent().getClassName());
        assertEquals(2002, intent.getIntExtra("SERIE_ID", -1));
    }

    @Test
    public void detailsOfAnotherIdAreIgnored() throws Exception {
        grid(30);
        // The one-path server takes the same address, so the IPTV server must be stopped first.
        server.stop();
        HttpServer other = Testing.answering("/serie/details", "{\"id\":2001,\"date\":\"2001-01-01\",\"genre\":\"Other\","
                + "\"cast\":\"\",\"director\":\"\",\"plot\":\"\",\"tmdb_id\":\"1\",\"rating\":1}");
        try {
            SerieDetailsActivity activity = Robolectric.buildActivity(SerieDetailsActivity.class, serie(30, 2002)).setup().get();
            Testing.afterTasks();
            // The answer is for id 2001 while 2002 is shown, so it is dropped: genre stays null
            // and the year from the list remains.
            assertNull(activity.serie.genre);
            assertEquals("2021", activity.yearText.getText().toString());
        } finally {
            other.stop(0);
            // A new server is started so that the @After step has one to stop.
            server = IptvServer.start();
        }
    }

    private static List<String> seasonTitles(EpisodePlayer activity) {
        List<String> titles = new ArrayList<>();
        for (Season season : activity.seasons) titles.add(season.title);
        return titles;
    }

    private static String playing(EpisodePlayer activity) throws InterruptedException {
        // The URL is read only once the player fragment sits in the video container.
        Testing.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.videoContainer) == activity.mediaPlayer);
        return ((VlcPlayerFragment) activity.mediaPlayer).mediaUrl;
    }

    private static void press(EpisodePlayer activity, int key) {
        // Calls onKeyDown directly, without dispatch or focus.
        activity.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
    }

    @Test
    public void episodesLoadBySeasonAndPlayOneAfterAnother() throws Exception {
        grid(30);
        EpisodePlayer activity = Robolectric.buildActivity(EpisodePlayer.class, serie(30, 2001)).setup().get();
        Testing.waitFor(() -> activity.seasonAdapter != null);
        // "ALL" comes first, then one entry per season; "ALL" holds all nine episodes.
        assertEquals(List.of("ALL", "S 1", "S 2", "S 3"), seasonTitles(activity));
        assertEquals(9, activity.episodeAdapter.getCount());

        // Position 2 is "S 2" with three episodes; an index past the end gives null.
        activity.seasonList.performItemClick(null, 2, 2);
        assertEquals(3, activity.episodeAdapter.getCount());
        assertEquals(2, activity.episodeAdapter.getItem(0).season);
        assertNull(activity.episodeAdapter.getItem(3));

        activity.episodeList.performItemClick(null, 1, 1);
        Episode second = activity.episodeAdapter.getItem(1);
        assertEquals(Global.getEpisodeLink(second.id), playing(activity));
        assertEquals("Flat Share S02E02", activity.episodeName.getText().toString());
        assertEquals(View.GONE, activity.leftMenu.getVisibility());
        Testing.waitFor(() -> activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.player_pause, shadowOf(activity.playButton.getDrawable()).getCreatedFromResId());

        // After two up presses the index is 2; one down press brings playback back to the second
        // episode.
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(2, activity.currentIndex);
        assertEquals("Flat Share S02E03", activity.episodeName.getText().toString());
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(Global.getEpisodeLink(second.id), playing(activity));

        // The fling runs from the left edge to the right edge in 50 ms at four widths a second. It
        // moves from index 1 to 2. Repeated at index 2 of three it returns false, and the reverse
        // fling returns to 1.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        long now = SystemClock.uptimeMillis();
        MotionEvent left = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0);
        MotionEvent right = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, width - 10, 110, 0);
        assertTrue(activity.new GestureListener().onFling(left, right, 4 * width, 0));
        assertEquals(2, activity.currentIndex);
        assertFalse(activity.new GestureListener().onFling(left, right, 4 * width, 0));
        assertTrue(activity.new GestureListener().onFling(right, left, -4 * width, 0));
        assertEquals(1, activity.currentIndex);

        // another season's row at the playing episode's position plays that row
        activity.seasonList.performItemClick(null, 3, 3);
        activity.episodeList.performItemClick(null, 1, 1);
        assertEquals("Flat Share S03E02", activity.episodeName.getText().toString());

        // Back closes the menu, then the info bar, then the screen
        press(activity, KeyEvent.KEYCODE_MENU);
        activity.onBackPressed();
        assertEquals(View.GONE, activity.leftMenu.getVisibility());
        assertEquals(View.VISIBLE, activity.infoBar.getVisibility());
        activity.onBackPressed();
        assertEquals(View.GONE, activity.infoBar.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSeriesThatIsNotFoundClosesItsScreens() throws Exception {
        grid(30);
        // An unknown category (31) and an unknown series id (9999) both finish each screen during
        // create.
        for (Intent intent : List.of(serie(31, 2001), serie(30, 9999))) {
            assertTrue(Robolectric.buildActivity(EpisodePlayer.class, intent).create().get().isFinishing());
            assertTrue(Robolectric.buildActivity(SerieDetailsActivity.class, intent).create().get().isFinishing());
        }
    }

    @Test
    public void seasonsFollowTheEpisodesInAscendingOrder() throws Exception {
        Serie serie = new Serie();
        serie.id = 2099;
        serie.title = "Reruns";
        // Seasons 1, 1, 3, 2, 4 give "S 1", "S 3" and "S 4": the 2 that follows 3 gets no entry of
        // its own, and "S 3" holds one episode.
        for (int season : new int[] {1, 1, 3, 2, 4}) {
            Episode episode = new Episode();
            episode.season = season;
            serie.episodes.add(episode);
        }
        // The series is added straight to the cached category, so no grid or server answer is
        // needed.
        Global.serieList.get(0).series.add(serie);
        EpisodePlayer activity = Robolectric.buildActivity(EpisodePlayer.class, serie(30, 2099)).setup().get();

        assertEquals(List.of("ALL", "S 1", "S 3", "S 4"), seasonTitles(activity));
        activity.seasonList.performItemClick(null, 2, 2);
        assertEquals(1, activity.episodeAdapter.getCount());
    }
}
