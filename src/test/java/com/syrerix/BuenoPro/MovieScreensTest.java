/*
 * Tests the movie grid, the details screen and the movie player against the local IPTV server.
 * Each test logs in, sets six grid columns and caches two movie categories: Action (10), and Drama
 * (11) with a child Recent (112). The grid helper opens MovieActivity and waits until cells are
 * laid out, and details builds the intent that both the details and player screens take. Later
 * tests open grid(10, -1) first, so the Action movies are loaded before a details or player screen
 * is opened on one of them. The tests cover favourites, search, sort and year filters, details
 * refreshed from the server or arriving after close or for another id, and the player's controls.
 */
package com.syrerix.BuenoPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.sun.net.httpserver.HttpServer;
import com.syrerix.BuenoPro.model.Category;
import com.syrerix.BuenoPro.model.Movie;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import iptv.IptvServer;
import unnamed.AlternatePlayer;
import unnamed.MovieAdapter;
import unnamed.VlcPlayerFragment;

@RunWith(RobolectricTestRunner.class)
public class MovieScreensTest {
    private IptvServer server;

    @Before
    public void startServer() throws Exception {
        server = IptvServer.start();
        Testing.session("20262027");
        Global.spanCount = 6;
        Global.movieList.clear();
        Global.movieList.add(category(10, "Action"));
        Category drama = category(11, "Drama");
        drama.categories.add(category(112, "Recent"));
        Global.movieList.add(drama);
    }

    /**
     * server can be null here, because detailsOfAnotherIdAreIgnored stops it early and uses its
     * own HTTP server.
     */
    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    /** A category as MenuActivity caches it. */
    private static Category category(int id, String title) {
        Category category = new Category();
        category.id = id;
        category.type = 2;
        category.title = title;
        return category;
    }

    /**
     * Waits for both adapter items and laid-out grid children, since tests read cells through
     * grid.getChildAt.
     */
    private static MovieActivity grid(int categoryId, int subcategoryId) throws InterruptedException {
        MovieActivity activity = Robolectric.buildActivity(MovieActivity.class, new Intent().putExtra("TYPE", 2)
                .putExtra("CATEGORY_ID", categoryId).putExtra("SUBCATEGORY_ID", subcategoryId)).setup().get();
        Testing.waitFor(() -> activity.adapter.getItemCount() > 0 && activity.grid.getChildCount() > 0);
        return activity;
    }

    private static List<String> titles(MovieAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (Movie movie : adapter.movies) titles.add(movie.title);
        return titles;
    }

    /**
     * SUBCATEGORY_ID is -1, the value the grid tests pass for a plain category.
     */
    private static Intent details(int categoryId, int movieId) {
        return new Intent().putExtra("TYPE", 2).putExtra("CATEGORY_ID", categoryId)
                .putExtra("SUBCATEGORY_ID", -1).putExtra("MOVIE_ID", movieId);
    }

    @Test
    public void theGridShowsTheCategorysMoviesAndTheFavourites() throws Exception {
        // Action lists four movies, and the grid's columns come from Global.spanCount. The first
        // cell is movie 1001, with its year and rating text.
        MovieActivity action = grid(10, -1);
        assertEquals(4, action.category.movies.size());
        assertEquals(6, ((GridLayoutManager) action.grid.getLayoutManager()).getSpanCount());
        View cell = action.grid.getChildAt(0);
        assertEquals("Iron Harbour", ((TextView) cell.findViewById(R.id.text)).getText().toString());
        assertEquals("2021", ((TextView) cell.findViewById(R.id.year)).getText().toString());
        assertEquals("\u26057.2", ((TextView) cell.findViewById(R.id.rating)).getText().toString());
        // Drama's child 112 shows only its own two movies.
        assertEquals(List.of("Glass Garden", "Winter Letters"), titles(grid(11, 112).adapter));

        // a long press adds the movie to the favourites, and the favourites grid shows it
        assertTrue(cell.performLongClick());
        // The marker is awaited rather than asserted at once. Category 0 then opens the favourites
        // grid.
        Testing.waitFor(() -> action.grid.getChildAt(0).findViewById(R.id.grid_fav).getVisibility() == View.VISIBLE);
        MovieActivity favourites = grid(0, -1);
        assertEquals(List.of("Iron Harbour"), titles(favourites.adapter));
        // A long press in the favourites grid removes the movie again, so Global.db no longer
        // finds 1001.
        assertTrue(favourites.grid.getChildAt(0).performLongClick());
        assertNull(Global.db.findMovie(1001));

        // A plain click opens the details of movie 1001, with its category.
        cell.performClick();
        Intent intent = shadowOf(action).getNextStartedActivity();
        assertEquals(MovieDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(10, intent.getIntExtra("CATEGORY_ID", -1));
        assertEquals(1001, intent.getIntExtra("MOVIE_ID", -1));
    }

    @Test
    public void searchSortAndYearNarrowAndOrderTheGrid() throws Exception {
        MovieActivity activity = grid(10, -1);

        // Year index 2 keeps the two 2021 movies, and sort index 4 puts Night Runner before Iron
        // Harbour. The awaited item count shows the filter has run.
        activity.yearSpinner.setSelection(2);
        activity.sortSpinner.setSelection(4);
        Testing.waitFor(() -> activity.adapter.getItemCount() == 2);
        assertEquals(List.of("Night Runner", "Iron Harbour"), titles(activity.adapter));
        // The search ignores case, so IRON finds Iron Harbour, and it applies on top of the year
        // and sort already chosen.
        activity.searchInput.setText("IRON");
        assertEquals(List.of("Iron Harbour"), titles(activity.adapter));
    }

    /**
     * The second argument chooses the order and the third the year, and year index 0 keeps all
     * four movies. For these movies, year index 1 keeps the 2022 one, 4 keeps the 2019 one, and 3
     * keeps none because no movie is from 2020.
     */
    @Test
    public void filterAndSortMapsYearsAndOrders() {
        List<Movie> movies = grid10Movies();
        MovieAdapter adapter = new MovieAdapter(RuntimeEnvironment.getApplication(), movies);
        // Order 1 gives ratings 5.9, 6.4, 7.2, 8.1, and orders 2 and 3 both give the reverse.
        adapter.filterAndSort(movies, 1, 0, "");
        assertEquals(List.of("Night Runner", "Last Convoy", "Iron Harbour", "Blue Signal"), titles(adapter));
        adapter.filterAndSort(movies, 2, 0, "");
        assertEquals(List.of("Blue Signal", "Iron Harbour", "Last Convoy", "Night Runner"), titles(adapter));
        adapter.filterAndSort(movies, 3, 0, "");
        assertEquals(List.of("Blue Signal", "Iron Harbour", "Last Convoy", "Night Runner"), titles(adapter));
        adapter.filterAndSort(movies, 0, 1, "");
        assertEquals(List.of("Blue Signal"), titles(adapter));
        adapter.filterAndSort(movies, 0, 4, "");
        assertEquals(List.of("Last Convoy"), titles(adapter));
        adapter.filterAndSort(movies, 0, 3, "");
        assertEquals(0, adapter.getItemCount());
    }

    /**
     * Four movies built locally, so filterAndSort is tested without the server or a screen.
     */
    private static List<Movie> grid10Movies() {
        String[][] rows = {{"Iron Harbour", "2021", "7.2"}, {"Last Convoy", "2019", "6.4"},
                {"Blue Signal", "2022", "8.1"}, {"Night Runner", "2021", "5.9"}};
        List<Movie> movies = new ArrayList<>();
        for (String[] row : rows) {
            Movie movie = new Movie();
            movie.title = row[0];
            movie.year = row[1];
            movie.rating = Double.valueOf(row[2]);
            movies.add(movie);
        }
        return movies;
    }

    @Test
    public void detailsAreRefreshedFromTheServerAndPlayOpensThePlayer() throws Exception {
        // The title is shown at once for the cached movie. The other fields are awaited because
        // they come from the server's details reply.
        grid(10, -1);
        MovieDetailsActivity activity = Robolectric.buildActivity(MovieDetailsActivity.class, details(10, 1003)).setup().get();
        assertEquals("Blue Signal", activity.titleView.getText().toString());

        Testing.waitFor(() -> "Action".contentEquals(activity.genreView.getText()));
        assertEquals("Lea Morel", activity.directorView.getText().toString());
        assertEquals("2022", activity.yearView.getText().toString());
        assertEquals("The story of Blue Signal.", activity.plotView.getText().toString());
        assertEquals(12, activity.movie.age);

        activity.playButton.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoviePlayer.class.getName(), intent.getComponent().getClassName());
        assertEquals(1003, intent.getIntExtra("MOVIE_ID", -1));
        // The default of 0 lets the check tell a passed -1 from a missing extra.
        assertEquals(-1, intent.getIntExtra("SUBCATEGORY_ID", 0));
    }

    @Test
    public void detailsArrivingAfterTheScreenClosedAreDropped() throws Exception {
        grid(10, -1);
        // Tasks are held, so the details reply runs only after the screen has been paused, stopped
        // and destroyed. The movie object still receives the genre.
        CountDownLatch gate = Testing.holdTasks();
        ActivityController<MovieDetailsActivity> screen = Robolectric.buildActivity(MovieDetailsActivity.class, details(10, 1003)).setup();
        screen.pause().stop().destroy();
        gate.countDown();
        Testing.afterTasks();
        assertEquals("Action", screen.get().movie.genre);
    }

    @Test
    public void detailsOfAnotherIdAreIgnored() throws Exception {
        grid(10, -1);
        // The shared server is stopped and set to null so stopServer skips it. In its place, a
        // server answers /movie/details with a record for id 1004.
        server.stop();
        server = null;
        HttpServer other = Testing.answering("/movie/details", "[{\"id\":1004,\"date\":\"2001-01-01\","
                + "\"genre\":\"Other\",\"cast\":\"\",\"director\":\"\",\"plot\":\"\",\"age\":0,\"rating\":1}]");
        try {
            MovieDetailsActivity activity = Robolectric.buildActivity(MovieDetailsActivity.class, details(10, 1003)).setup().get();
            Testing.afterTasks();
            // A reply for another id leaves genre unset, and the year shown stays the cached 2022
            // instead of the reply's date.
            assertNull(activity.movie.genre);
            assertEquals("2022", activity.yearView.getText().toString());
        } finally {
            other.stop(0);
        }
    }

    @Test
    public void thePlayerPlaysTheMovieLinkPausesAndSeeks() throws Exception {
        grid(10, -1);
        // Movie 1002 plays in the VLC fragment, and the button shows the pause drawable while
        // playing.
        MoviePlayer activity = Robolectric.buildActivity(MoviePlayer.class, details(10, 1002)).setup().get();
        VlcPlayerFragment player = (VlcPlayerFragment) activity.mediaPlayer;
        assertEquals(Global.getMovieLink(1002), player.mediaUrl);
        Testing.waitFor(player::isPlaying);
        assertEquals(R.drawable.player_pause, shadowOf(activity.playButton.getDrawable()).getCreatedFromResId());
        assertEquals("Last Convoy", activity.movieNameText.getText().toString());

        // Next jumps at least 15 seconds forward, and previous brings the time back under 15
        // seconds.
        activity.findViewById(R.id.btnNext).performClick();
        assertTrue(player.getTime() >= 15000);
        activity.findViewById(R.id.btnPrev).performClick();
        assertTrue(player.getTime() < 15000);

        // The play button toggles between pause and resume. Both the player state and the drawable
        // change are awaited.
        activity.playButton.performClick();
        Testing.waitFor(() -> !player.isPlaying()
                && shadowOf(activity.playButton.getDrawable()).getCreatedFromResId() == R.drawable.player_play);
        activity.playButton.performClick();
        Testing.waitFor(player::isPlaying);
        Testing.waitFor(() -> activity.currentTimeText.getText().length() > 0);
        // The current-time label fills in, while the duration reads 00:00 for this media.
        assertEquals("00:00", activity.durationText.getText().toString());
    }

    @Test
    public void anUnknownMovieClosesThePlayer() throws Exception {
        grid(10, -1);
        // Only create() runs. Movie 9999 is not among the cached Action movies, so the screen
        // finishes.
        assertTrue(Robolectric.buildActivity(MoviePlayer.class, details(10, 9999)).create().get().isFinishing());
    }

    @Test
    public void theSeekBarMapsToAShareOfTheLength() throws Exception {
        // Global.player 1 makes the screen host AlternatePlayer instead of the VLC fragment.
        Global.player = 1;
        grid(10, -1);
        MoviePlayer activity = Robolectric.buildActivity(MoviePlayer.class, details(10, 1002)).setup().get();
        AlternatePlayer player = (AlternatePlayer) activity.mediaPlayer;
        Testing.waitFor(() -> player.getLength() > 0);

        // Releasing the bar at 40 seeks to 40% of the length, with 50 ms of slack. For example, a
        // 10000 ms length must reach at least 3950 ms.
        activity.progressBar.setProgress(40);
        shadowOf(activity.progressBar).getOnSeekBarChangeListener().onStopTrackingTouch(activity.progressBar);
        Testing.waitFor(() -> player.getTime() >= player.getLength() * 40 / 100 - 50);
    }
}
