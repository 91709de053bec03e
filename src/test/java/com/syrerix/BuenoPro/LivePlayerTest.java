/*
 * Drives the live-TV player screen against the local IPTV server. Each test logs in with a session
 * code, caches a single "News" category the way the menu would, opens LivePlayer on it and waits
 * until a channel is chosen. The playing helper waits until the video container holds the
 * activity's current player and returns that player's media URL. The text helper reads a view's
 * label. The tests cover loading a category with its EPG, switching channels by list clicks, D-pad
 * keys and flings, toggling favourites, refusing unknown categories, and the EPG progress bar.
 */
package com.syrerix.BuenoPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrerix.BuenoPro.model.Category;
import com.syrerix.BuenoPro.model.Channel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

import iptv.IptvServer;
import unnamed.VlcPlayerFragment;

@RunWith(RobolectricTestRunner.class)
public class LivePlayerTest {
    private IptvServer server;

    @Before
    public void startServer() throws Exception {
        server = IptvServer.start();
        Testing.session("20262027");
        // a TV is driven by the D-pad, not by touch
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        // Clearing the cache first leaves only category id 1 in Global.liveList. Any other
        // CATEGORY_ID, such as 9 in the unknown-category test, is then not found there.
        Global.liveList.clear();
        // the categories as MenuActivity caches them
        Category news = new Category();
        news.id = 1;
        news.type = 1;
        news.title = "News";
        Global.liveList.add(news);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Waits until currentIndex is no longer -1, so the channel list has loaded and a channel has
     * been chosen before a test reads channelAdapter or calls playChannel.
     */
    private static LivePlayer open(int categoryId) throws InterruptedException {
        LivePlayer activity = Robolectric.buildActivity(LivePlayer.class,
                new Intent().putExtra("TYPE", 1).putExtra("CATEGORY_ID", categoryId)).setup().get();
        Testing.waitFor(() -> activity.currentIndex != -1);
        return activity;
    }

    /**
     * The wait covers a channel switch: the URL is read only once the fragment in
     * R.id.videoContainer is the activity's current videoPlayer. The cast holds only while that
     * player is a VlcPlayerFragment.
     */
    private static String playing(LivePlayer activity) throws InterruptedException {
        Testing.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.videoContainer) == activity.videoPlayer);
        return ((VlcPlayerFragment) activity.videoPlayer).mediaUrl;
    }

    private static String text(LivePlayer activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Category 1 holds three channels, and the first, link 101, starts playing. Once its EPG
     * arrives, the current programme spans the present second, and its end equals the next
     * programme's start.
     */
    @Test
    public void theCategorysChannelsLoadAndTheFirstPlaysWithItsEpg() throws Exception {
        LivePlayer activity = open(1);

        assertEquals(3, activity.channelAdapter.items.size());
        assertEquals("News", activity.categoryName.getText().toString());
        assertEquals(Global.getLiveLink(101), playing(activity));
        Testing.waitFor(() -> ((VlcPlayerFragment) activity.videoPlayer).isPlaying());
        Channel first = activity.channelAdapter.items.get(0);
        Testing.waitFor(() -> first.current != null);
        assertTrue(first.start_current <= System.currentTimeMillis() / 1000);
        assertTrue(first.end_current > System.currentTimeMillis() / 1000);
        assertEquals(first.end_current, first.start_next);
        View row = activity.channelAdapter.getView(0, null, activity.channelList);
        assertEquals(first.current, ((TextView) row.findViewById(R.id.row_current)).getText().toString());

        // Clicking row 1 and then row 0 plays the first channel again after its EPG has loaded, so
        // the info panel is filled from the channel's current and next fields.
        activity.channelList.performItemClick(null, 1, 1);
        activity.channelList.performItemClick(null, 0, 0);
        assertEquals(first.current, text(activity, R.id.epg_current_title));
        assertEquals(first.next, text(activity, R.id.epg_next_title));
    }

    @Test
    public void listClicksKeysAndFlingsSwitchTheChannel() throws Exception {
        LivePlayer activity = open(1);

        // the D-pad selects the second row, and centre clicks it
        activity.channelList.setSelection(1);
        activity.channelList.performItemClick(null, 1, 1);
        assertEquals(Global.getLiveLink(102), playing(activity));
        assertEquals("City News", activity.channelName.getText().toString());
        // channelIndex shows the 1-based position, so row index 1 reads "2".
        assertEquals("2", activity.channelIndex.getText().toString());

        // Centre hides the channel list. After that, up moves to the next index (1 to 2) and down
        // to the previous one.
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(View.GONE, activity.leftMenu.getVisibility());
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(2, activity.currentIndex);
        // the list ends: up on the last channel stays there
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(2, activity.currentIndex);
        assertEquals(View.VISIBLE, activity.infoBar.getVisibility());
        // Three downs from index 2 go to 1, then 0, and the third stays at 0 because the list
        // starts there. That is why 0 is expected and link 101 plays again.
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(0, activity.currentIndex);
        assertEquals(Global.getLiveLink(101), playing(activity));

        // A left-to-right fling from x=10 to width-10, at four screen widths per second, moves to
        // the next channel (0 to 1). The reversed events with negative velocity move back to 0. In
        // both cases onFling is expected to return true.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 100, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, width - 10, 110, 0);
        assertTrue(activity.new MyGestureListener().onFling(down, up, 4 * width, 0));
        assertEquals(1, activity.currentIndex);
        assertTrue(activity.new MyGestureListener().onFling(up, down, -4 * width, 0));
        assertEquals(0, activity.currentIndex);
    }

    @Test
    public void aLongPressTogglesTheFavouriteChannel() throws Exception {
        LivePlayer activity = open(1);
        Channel second = activity.channelAdapter.items.get(1);

        // A long press on row 1 stores channel 102 as a favourite in Global.db, and a freshly
        // built row for it shows the row_fav marker.
        activity.channelList.getOnItemLongClickListener().onItemLongClick(activity.channelList, null, 1, 1);
        assertTrue(Global.db.isFavorite(second));
        View row = activity.channelAdapter.getView(1, null, activity.channelList);
        assertEquals(View.VISIBLE, row.findViewById(R.id.row_fav).getVisibility());

        // Category id 0 opens the favourites: the only channel is the one just marked, and it is
        // the one that plays.
        LivePlayer favourites = open(0);
        assertEquals(1, favourites.channelAdapter.items.size());
        assertEquals("City News", favourites.channelAdapter.items.get(0).title);
        assertEquals(Global.getLiveLink(102), playing(favourites));

        // A second long press on the same row removes the favourite, and a rebuilt row hides the
        // marker again.
        activity.channelList.getOnItemLongClickListener().onItemLongClick(activity.channelList, null, 1, 1);
        assertFalse(Global.db.isFavorite(second));
        row = activity.channelAdapter.getView(1, null, activity.channelList);
        assertEquals(View.GONE, row.findViewById(R.id.row_fav).getVisibility());
    }

    /**
     * Only create() is driven, so isFinishing shows the extras were refused during creation.
     * Category 9 is not in the cache, and category 1 has no subcategory 99.
     */
    @Test
    public void anUnknownCategoryOrSubcategoryClosesThePlayer() {
        Intent intent = new Intent().putExtra("TYPE", 1).putExtra("CATEGORY_ID", 9);
        assertTrue(Robolectric.buildActivity(LivePlayer.class, intent).create().get().isFinishing());
        intent.putExtra("CATEGORY_ID", 1).putExtra("SUBCATEGORY_ID", 99);
        assertTrue(Robolectric.buildActivity(LivePlayer.class, intent).create().get().isFinishing());
    }

    @Test
    public void theEpgProgressIsZeroBeforeTheProgrammeAndFullAfterIt() throws Exception {
        // Progress is the elapsed share of the programme. With start now-300 and end now+900, 300
        // of 1200 seconds have passed, giving 25. A programme not yet begun gives 0, and one
        // already over gives 100, so in these cases the value stays within 0..100.
        LivePlayer activity = open(1);
        Channel channel = activity.channelAdapter.items.get(2);
        ProgressBar progress = activity.findViewById(R.id.epg_progress);
        // now is in seconds, the unit of start_current and end_current.
        long now = System.currentTimeMillis() / 1000;

        channel.start_current = now + 600;
        channel.end_current = now + 1200;
        activity.playChannel(2);
        assertEquals(0, progress.getProgress());

        channel.start_current = now - 300;
        channel.end_current = now + 900;
        activity.playChannel(2);
        assertEquals(25, progress.getProgress());

        channel.start_current = now - 1200;
        channel.end_current = now - 600;
        activity.playChannel(2);
        assertEquals(100, progress.getProgress());

        // A start_current of 0 is shown as no EPG, whatever end_current holds.
        channel.start_current = 0L;
        activity.playChannel(2);
        assertEquals("No epg available", text(activity, R.id.epg_current_title));
    }
}
