package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.os.StrictMode;
import android.os.strictmode.SqliteObjectLeakedViolation;

import com.syrerix.BuenoPro.model.Channel;
import com.syrerix.BuenoPro.model.Movie;
import com.syrerix.BuenoPro.model.Serie;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoritesDatabaseTest {
    private FavoritesDatabase db;

    @Before
    public void openStore() {
        db = new FavoritesDatabase(RuntimeEnvironment.getApplication());
    }

    /** Inserts a row as the screens do, through the helper's own handle. */
    private void add(String table, int id, String title) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("title", title);
        values.put("image", "http://127.0.0.1/" + id + ".png");
        values.put("rating", 7.5);
        values.put("year", "2021");
        db.database.insert(table, null, values);
    }

    @Test
    public void addedFavouritesAreFoundAndListed() {
        add("fav_movies", 7, "Harbour Lights");
        add("fav_series", 9, "Night Shift");

        Movie movie = db.findMovie(7);
        assertEquals("Harbour Lights", movie.title);
        assertEquals(7.5, movie.rating, 0.0);
        assertEquals("2021", movie.year);
        Serie serie = db.findSerie(9);
        assertEquals("Night Shift", serie.title);
        assertEquals(1, db.listMovies().size());
        assertEquals(9, db.listSeries().get(0).id);
    }

    @Test
    public void everyLookUpClosesItsCursor() {
        List<String> leaks = new ArrayList<>();
        // Leak violations are reported when an unclosed cursor is finalized. The listener runs
        // them inline, and the policy is reset to LAX in finally so later tests are not affected.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
                .penaltyListener(Runnable::run, violation -> {
                    if (violation instanceof SqliteObjectLeakedViolation) leaks.add(violation.getMessage());
                }).build());
        try {
            add("fav_movies", 7, "Harbour Lights");
            add("fav_series", 9, "Night Shift");
            db.listMovies();
            db.listSeries();
            db.isFavorite(db.findMovie(7));
            db.isFavorite(db.findSerie(9));
            // A default Channel matches no row, which covers the look-up miss.
            db.isFavorite(new Channel());
            db.findMovie(8);
            db.findSerie(8);
            // Several gc and finalization rounds make unreachable cursors likely to be finalized
            // before the check.
            for (int i = 0; i < 5; i++) {
                System.gc();
                System.runFinalization();
            }
        } finally {
            StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        }
        assertEquals(List.of(), leaks);
    }

    @Test
    public void findGivesNullForAMissingOrDuplicatedId() {
        add("fav_movies", 3, "Twice");
        add("fav_movies", 3, "Twice");
        add("fav_series", 4, "Twice");
        add("fav_series", 4, "Twice");

        assertNull(db.findMovie(3));
        assertNull(db.findSerie(4));
        assertNull(db.findMovie(99));
        assertEquals(2, db.listMovies().size());
    }
}
