/*
 * Opens the category menus against the local IPTV server. The three cached category lists are
 * emptied before each test, so the first menu of a kind fetches from the server. menu builds
 * MenuActivity for a TYPE and waits until its pager adapter exists. clickPage and pressCentre
 * choose a pager page by title or by position, and started checks which screen the next intent
 * opens. The tests cover loading and caching, favourites placed first, a menu used while still
 * loading, and SubMenuActivity's children.
 */
package com.syrerix.BuenoPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;

import iptv.IptvServer;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    private IptvServer server;

    @Before
    public void startServer() throws Exception {
        server = IptvServer.start();
        Testing.session("20262027");
        Global.liveList.clear();
        Global.movieList.clear();
        Global.serieList.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static MenuActivity menu(int type) throws InterruptedException {
        MenuActivity activity = Robolectric.buildActivity(MenuActivity.class,
                new Intent().putExtra("TYPE", type)).setup().get();
        Testing.waitFor(() -> activity.adapter != null);
        return activity;
    }

    /** Clicks the image of the pager's page titled title. */
    static void clickPage(ViewPager pager, String title) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.title)).getText().toString().equals(title)) {
                page.findViewById(R.id.image).performClick();
                return;
            }
        }
        throw new AssertionError("no page " + title);
    }

    /**
     * Setting the current item first makes the centre key act on that page.
     */
    static void pressCentre(AppCompatActivity activity, ViewPager pager, int position) {
        pager.setCurrentItem(position);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
    }

    /**
     * Fails if the next intent targets another screen. With no intent queued, getComponent is
     * called on null and throws instead.
     */
    static Intent started(AppCompatActivity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Among the live categories, Sports at index 1 has two children, so centre on it opens
     * SubMenuActivity. News has none, and clicking it opens LivePlayer directly.
     */
    @Test
    public void categoriesComeFromTheServerAndOpenTheirScreen() throws Exception {
        MenuActivity live = menu(1);
        assertEquals(3, live.categories.size());
        assertEquals("Sports", live.categories.get(1).title);
        assertEquals(2, live.categories.get(1).categories.size());
        // The fetched categories are also kept in Global.liveList.
        assertEquals(3, Global.liveList.size());

        clickPage(live.viewPager, "News");
        Intent intent = started(live, LivePlayer.class);
        assertEquals(1, intent.getIntExtra("TYPE", -1));
        assertEquals(1, intent.getIntExtra("CATEGORY_ID", -1));

        pressCentre(live, live.viewPager, 1);
        assertEquals(2, started(live, SubMenuActivity.class).getIntExtra("CATEGORY_ID", -1));

        // the cached list serves the next menu
        assertEquals(3, menu(1).categories.size());
        // The count is still 3, so the second menu did not append another copy to the cache.
        assertEquals(3, Global.liveList.size());
    }

    @Test
    public void favouritesComeFirstWhenTheKindHasOne() throws Exception {
        // A row in fav_movies makes the movies menu put a FAVORITES entry first, and centre on it
        // opens MovieActivity with CATEGORY_ID 0.
        ContentValues movie = new ContentValues();
        movie.put("id", 1003);
        movie.put("title", "Blue Signal");
        Global.db.database.insert("fav_movies", null, movie);

        MenuActivity movies = menu(2);
        assertEquals("FAVORITES", movies.categories.get(0).title);
        assertEquals(3, movies.categories.size());
        pressCentre(movies, movies.viewPager, 0);
        Intent intent = started(movies, MovieActivity.class);
        assertEquals(0, intent.getIntExtra("CATEGORY_ID", -1));
        assertEquals(2, intent.getIntExtra("TYPE", -1));

        // Series has no favourite row, so its first entry is a server category, Comedy with id 30.
        MenuActivity series = menu(3);
        assertEquals("Comedy", series.categories.get(0).title);
        clickPage(series.viewPager, "Comedy");
        assertEquals(30, started(series, SerieActivity.class).getIntExtra("CATEGORY_ID", -1));
    }

    @Test
    public void aMenuStillLoadingOpensNothingAndGetsItsOwnList() throws Exception {
        // Opening the movies menu first fills Global.movieList. The later movies menu, opened
        // while tasks are held, then gets its adapter from that cache, and menu(2) can return.
        menu(2);
        CountDownLatch gate = Testing.holdTasks();
        MenuActivity live = Robolectric.buildActivity(MenuActivity.class, new Intent().putExtra("TYPE", 1)).setup().get();
        // Centre on a menu whose adapter is still null opens nothing.
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertNull(shadowOf(live).getNextStartedActivity());

        // a second menu opens before the first one's categories arrive
        MenuActivity movies = menu(2);
        gate.countDown();
        Testing.waitFor(() -> live.adapter != null);
        // Each pager keeps its own adapter: the live categories arriving late end up on the live
        // screen, not on the movies one.
        assertSame(live.adapter, ((ViewPager) live.findViewById(R.id.viewpager)).getAdapter());
        assertSame(movies.adapter, ((ViewPager) movies.findViewById(R.id.viewpager)).getAdapter());
    }

    @Test
    public void aSubMenuOpensTheChosenChild() throws Exception {
        // menu(1) first caches the live categories that SubMenuActivity is then opened on, with
        // category 2 as the parent.
        menu(1);
        SubMenuActivity sub = Robolectric.buildActivity(SubMenuActivity.class,
                new Intent().putExtra("TYPE", 1).putExtra("CATEGORY_ID", 2)).setup().get();
        assertEquals("Sports", sub.titleView.getText().toString());
        assertEquals(2, sub.categories.size());

        // Tennis is child 22 of category 2, and the intent carries both ids. Centre on page 0
        // opens child 21 instead.
        clickPage(sub.viewPager, "Tennis");
        Intent intent = started(sub, LivePlayer.class);
        assertEquals(2, intent.getIntExtra("CATEGORY_ID", -1));
        assertEquals(22, intent.getIntExtra("SUBCATEGORY_ID", -1));

        pressCentre(sub, sub.viewPager, 0);
        assertEquals(21, started(sub, LivePlayer.class).getIntExtra("SUBCATEGORY_ID", -1));

        // a category without children: centre opens nothing
        SubMenuActivity empty = Robolectric.buildActivity(SubMenuActivity.class,
                new Intent().putExtra("TYPE", 1).putExtra("CATEGORY_ID", 1)).setup().get();
        empty.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertNull(shadowOf(empty).getNextStartedActivity());
    }
}
