/*
 * Plays live TV channels full screen, with a slide-out channel list and an info bar that hides
 * itself after a delay. onCreate picks the channel list from intent extras: a category or
 * subcategory from Global, whose channels ChannelLoadTask fetches when none are loaded yet, or the
 * favorites table when the category id is 0. Every channel change goes through playChannel, which
 * swaps in the player fragment, fills the info bar with the channel and its current and next
 * programme, and records currentIndex, which the click, key and fling handlers read. EpgLoadTask
 * later writes programme data into the same Channel objects. Vertical swipes near the screen edges
 * change the volume and the window brightness.
 */
package com.syrerix.BuenoPro;

import android.content.ContentValues;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.syrerix.BuenoPro.model.Category;
import com.syrerix.BuenoPro.model.Channel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ChannelAdapter;
import unnamed.NetworkUtils;
import unnamed.VideoPlayer;

public class LivePlayer extends AppCompatActivity {

    /** ********************************************************************
     *  Members
     * ******************************************************************* */
    public FrameLayout videoContainer;
    public LinearLayout leftMenu;
    public ListView channelList;
    public LinearLayout infoBar;
    public TextView categoryName;
    public TextView channelName;
    public TextView channelIndex;
    public ImageView channelLogo;

    /**
     * channelAdapter.items is the list every index in this class refers to: list positions,
     * currentIndex and the pos given to playChannel all index into it.
     */
    public ChannelAdapter channelAdapter;

    /**
     * Stays null until the first playChannel call; several handlers test it to decide whether the
     * menu may be hidden, so the menu cannot be closed that way before something plays.
     */
    public VideoPlayer videoPlayer = null;
    /**
     * Read from the TYPE extra; onCreate finishes unless it is 1, and the value is passed
     * unchanged to the player with every source.
     */
    public int playType;

    /**
     * Hides the info bar 3.5 seconds after it starts; showInfoBar cancels and restarts it, so the
     * bar stays up 3.5 seconds after the last call.
     */
    public CountDownTimer infoBarTimer;
    /**
     * Position in channelAdapter.items of the channel now playing, or -1 before the first play; a
     * click on this position closes the menu instead of replaying, and flings step from it.
     */
    public int currentIndex = -1;

    /**
     * Formats programme start and end times as 24-hour hours and minutes in the default time zone.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    /**
     * Callers pass a position inside channelAdapter.items; only an empty list or a null entry
     * makes it return early.
     */
    public void playChannel(int pos)
    {
        if (channelAdapter.items.isEmpty())
            return;

        Channel ch = channelAdapter.items.get(pos);
        if (ch == null)
            return;

        // Play video
        videoPlayer = Global.getPlayer();
        // Global.getPlayer must return a Fragment, since it is cast here and placed in
        // videoContainer, replacing the fragment of the previous channel.
        getSupportFragmentManager().beginTransaction()
                .setReorderingAllowed(true)
                .replace(R.id.videoContainer, (Fragment) videoPlayer)
                .commit();

        // The stream link is built from the channel id alone, and playType goes to the player
        // unchanged.
        videoPlayer.setSource(Global.getLiveLink(ch.id), playType);

        videoPlayer.onResume();

        // Set info
        channelIndex.setText(String.valueOf(pos+1));
        channelName.setText(ch.title);
        Glide.with(this)
                .load(ch.image)
                .error(R.drawable.logo)
                .into(channelLogo);

        // Update menu info
        currentIndex = pos;

        // Set epg
        if (ch.start_current <= 0 || ch.end_current <= ch.start_current)
        {
            ((ProgressBar)findViewById(R.id.epg_progress)).setProgress(0);
            ((TextView)findViewById(R.id.epg_current_title)).setText("No epg available");
            ((TextView)findViewById(R.id.epg_current_time)).setText("");
            ((TextView)findViewById(R.id.epg_current_delay)).setText("");
        }
        else
        {
            ((ProgressBar)findViewById(R.id.epg_progress)).setProgress(0);
            ((TextView)findViewById(R.id.epg_current_title)).setText(ch.current);
            ((TextView)findViewById(R.id.epg_current_time)).setText(timeFormat.format(new Date(ch.start_current*1000)));
            ((TextView)findViewById(R.id.epg_current_delay)).setText(timeFormat.format(new Date(ch.end_current*1000)));

            // EPG times are Unix seconds and are compared with now in seconds; the times formatted
            // above are multiplied by 1000 because Date takes milliseconds.
            int progress = 0;
            long now = System.currentTimeMillis() / 1000;
            // Before the programme starts the bar stays at 0, and after it ends it shows 100.
            if (now >= ch.start_current)
            {
                if (now >= ch.end_current)
                    progress = 100;
                else
                {
                    long timeDelay = ch.end_current - ch.start_current;
                    // timeDelay is positive here because this branch is only reached when
                    // end_current is greater than start_current.
                    if (timeDelay > 0)
                    {
                        long timeCurrent = now - ch.start_current;
                        // Percentage of the programme elapsed, multiplied before dividing so
                        // integer math keeps precision: start 1000, end 4600 and now 2800 give
                        // 1800*100/3600 = 50.
                        progress = (int)((timeCurrent * 100) / timeDelay);
                    }
                }
            }

            ((ProgressBar)findViewById(R.id.epg_progress)).setProgress(progress);
        }

        // The next programme is shown only when it has a positive start and ends after it starts;
        // otherwise its fields are blanked so text from the previous channel does not stay on
        // screen.
        if (ch.start_next <= 0 || ch.end_next <= ch.start_next)
        {
            ((TextView)findViewById(R.id.epg_next_title)).setText("");
            ((TextView)findViewById(R.id.epg_next_time)).setText("");
            ((TextView)findViewById(R.id.epg_next_delay)).setText("");
        }
        else
        {
            ((TextView)findViewById(R.id.epg_next_title)).setText(ch.next);
            ((TextView)findViewById(R.id.epg_next_time)).setText(timeFormat.format(new Date(ch.start_next*1000)));
            ((TextView)findViewById(R.id.epg_next_delay)).setText(timeFormat.format(new Date(ch.end_next*1000)));
        }

    }

    /**
     * The timer is cancelled first so a bar already on screen gets a full new 3.5 seconds; with no
     * player the cancel still runs but the bar is not shown.
     */
    public void showInfoBar() {
        infoBarTimer.cancel();
        if (videoPlayer != null) {
            // Sizes the player to the full display size each time the bar is shown.
            videoPlayer.setAspectRatio(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
            infoBar.setVisibility(View.VISIBLE);
            infoBarTimer.start();
        }
    }

    // Load channels of category
    public class ChannelLoadTask extends AsyncTask<String, Integer, Boolean> {
        // Members

        public Category category;

        // Constructor

        public ChannelLoadTask(Category c) {
            category = c;
        }

        /**
         * Runs off the main thread and writes only into category.channels, the Category object
         * onCreate got from Global; when Global returns that same object again, a later visit sees
         * a filled list and does not start this task.
         */
        public Boolean doInBackground(String... strings) {
            if (category == null) return false;

            // Get data
            String res = Global.getLiveStreams(category.id);
            // The value from Global.getLiveStreams is passed to NetworkUtils.fetch, and the result
            // is parsed as a JSON array of categories.
            res = NetworkUtils.fetch(res);

            try {
                JSONArray list = new JSONArray(res);
                // Every entry whose id equals the category id adds its list; entries without id or
                // list are skipped, and if none matches the task still returns true with no
                // channels.
                for (int i = 0; i < list.length(); i++) {
                    JSONObject obj = list.getJSONObject(i);
                    // Find our category
                    if (obj.has("id") && obj.getInt("id") == category.id)
                    {
                        // Get streams in this category
                        if (obj.has("list"))
                        {
                            JSONArray streams = obj.getJSONArray("list");

                            for (int s = 0; s < streams.length(); s++)
                            {
                                // Add to category list
                                JSONObject cObj = streams.getJSONObject(s);
                                Channel ch = new Channel();
                                // Each stream must have id, name and icon. If one is missing, the
                                // whole load fails and returns false, and the channels parsed so
                                // far are dropped, so the next visit loads them again.
                                ch.id = cObj.getInt("id");
                                ch.title = cObj.getString("name");
                                ch.image = cObj.getString("icon");
                                category.channels.add(ch);
                            }
                        }
                    }
                }

                return true;
            } catch (Exception e) {
                category.channels.clear();
                return false;
            }
        }

        /**
         * Runs on the main thread after doInBackground. A success with no channels adds nothing,
         * and playChannel(0) then returns at once because the list is empty.
         */
        public void onPostExecute(Boolean success) {
            if (!success || category == null) return;

            // Show channels
            channelAdapter.items.addAll(category.channels);
            channelAdapter.notifyDataSetChanged();
            // Focus, selection and check state go to the first row so the highlighted row matches
            // the channel playChannel(0) starts.
            channelList.requestFocus();

            channelList.setSelection(0);
            channelList.setItemChecked(0, true);
            channelList.smoothScrollToPositionFromTop(0, 0, 100);
            // Channels play before programme data exists; the EPG task started next fills the
            // Channel objects, and the info bar keeps what playChannel showed until a channel is
            // played again.
            playChannel(0);

            // Load epg for category and notify adapter if complete
            new EpgLoadTask(category, null).execute();
        }

        public void onPreExecute() {
        }
    }

    // Load epg for channels
    public class EpgLoadTask extends AsyncTask<String, Integer, Boolean> {
        // Members

        public Category category;
        public Channel channel;

        // Constructor

        public EpgLoadTask(Category c, Channel ch) {
            category = c;
            channel = null;
        }

        /**
         * Requests EPG data either for all channels of a category or for one channel; the category
         * wins when both are set, and with neither the task returns false.
         */
        public Boolean doInBackground(String... strings) {
            // Get data
            String res;
            if (category != null)
                res = Global.getLiveCatEpg(category.id);
            else if (channel != null)
                res = Global.getLiveStreamEpg(channel.id);
            else
                return false;
            res = NetworkUtils.fetch(res);
            
            try {
                JSONArray list = new JSONArray(res);

                // Each entry is matched by id against every channel of the category, so channels
                // sharing an id all get the same data.
                for (int i=0; i<list.length(); i++)
                {
                    JSONObject obj = list.getJSONObject(i);

                    // Channel id
                    int id = obj.getInt("id");
                    if (category != null)
                    {
                        for (int c=0; c < category.channels.size(); c++)
                        {
                            Channel ch = category.channels.get(c);
                            if (ch.id == id)
                            {
                                // Load ch epg
                                JSONArray epgList = obj.getJSONArray("epg");
                                // The first epg item becomes the current programme and the second
                                // the next one; a one-item list leaves the next fields untouched,
                                // and later items are ignored.
                                if (epgList.length() > 0)
                                {
                                    JSONObject ep = epgList.getJSONObject(0);
                                    // Keys t, s, e and d fill title, start, end and description; a
                                    // missing key throws and ends the whole task with false, while
                                    // channels already updated keep their new values.
                                    ch.current = ep.getString("t");
                                    ch.start_current = ep.getLong("s");
                                    ch.end_current = ep.getLong("e");
                                    ch.desc_current = ep.getString("d");
                                }

                                if (epgList.length() > 1)
                                {
                                    JSONObject ep = epgList.getJSONObject(1);
                                    ch.next = ep.getString("t");
                                    ch.start_next = ep.getLong("s");
                                    ch.end_next = ep.getLong("e");
                                    ch.desc_next = ep.getString("d");
                                }


                            }
                        }
                    }
                    else if (channel != null  && channel.id == id)
                    {
                        // Single-channel path, reached only when category is null; it writes into
                        // that same Channel object.
                        JSONArray epgList = obj.getJSONArray("epg");
                        if (epgList.length() > 0)
                        {
                            JSONObject ep = epgList.getJSONObject(0);
                            channel.current = ep.getString("t");
                            channel.start_current = ep.getLong("s");
                            channel.end_current = ep.getLong("e");
                            channel.desc_current = ep.getString("d");
                        }

                        if (epgList.length() > 1)
                        {
                            JSONObject ep = epgList.getJSONObject(1);
                            channel.next = ep.getString("t");
                            channel.start_next = ep.getLong("s");
                            channel.end_next = ep.getLong("e");
                            channel.desc_next = ep.getString("d");
                        }
                    }
                }

                return true;
            } catch (Exception e) {
                return false;
            }
        }

        /**
         * Only the category path refreshes the list; a single-channel result redraws nothing here.
         */
        public void onPostExecute(Boolean success) {
            if (success && category != null)
                channelAdapter.notifyDataSetChanged();
        }
    }

    /** ***********************************************************************
     *  Activity callbacks
     * *********************************************************************** */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.live_player);

        // Get controls refs
        videoContainer = findViewById(R.id.videoContainer);
        leftMenu = findViewById(R.id.left_menu);
        channelList = findViewById(R.id.list_chn);
        infoBar = findViewById(R.id.info_bar);
        categoryName = findViewById(R.id.cat_name);
        channelName = findViewById(R.id.chn_name);
        channelIndex = findViewById(R.id.chn_index);
        channelLogo = findViewById(R.id.chn_logo);

        // Timers
        infoBarTimer = new CountDownTimer(3500, 500) {
            public void onTick(long millisUntilFinished) {}
            // Ticks do nothing; only the finish hides the bar.
            public void onFinish() { infoBar.setVisibility(View.GONE); }
        };

        // Menu adapters
        channelAdapter = new ChannelAdapter(this);

        // Get data from intent
        playType = getIntent().getIntExtra("TYPE", -1);
        // Only TYPE 1 is accepted. finish() does not stop onCreate, so a check that finishes
        // returns where a channel would still be looked up or played.
        if (playType != 1)
        {
            finish();
            return;
        }

        Category currentCategory = null;
        // CATEGORY_ID chooses the source: above 0 a live category, exactly 0 the favorites table,
        // anything else ends the activity.
        int id = getIntent().getIntExtra("CATEGORY_ID", -1);
        if (id > 0)
        {
            // Error if category not found
            currentCategory = Global.getLiveCatById(id);
            if (currentCategory == null)
            {
                finish();
                return;
            }

            // An optional SUBCATEGORY_ID narrows the choice to a child of that category; -1 means
            // none was given.
            id = getIntent().getIntExtra("SUBCATEGORY_ID", -1);
            if (id != -1)
            {
                currentCategory = currentCategory.getCategoryById(id);
                if (currentCategory == null)
                {
                    finish();
                    return;
                }
            }

            categoryName.setText(currentCategory.title);
            // Channels already held by the category are shown at once; otherwise they are loaded
            // in the background and the first one is played from ChannelLoadTask.onPostExecute.
            if (currentCategory.channels.isEmpty())
            {
                // Load channels
                new ChannelLoadTask(currentCategory).execute();
            }
            else
            {
                channelAdapter.items.addAll(currentCategory.channels);
            }
        }
        else if (id == 0)
        {
            categoryName.setText(R.string.favorites_live);
            // Load favorite channels from database
            Cursor cursor = Global.db.database.rawQuery("select * from fav_channel", null);
            // moveToFirst is followed by exactly getCount reads, each ending with moveToNext, so
            // an empty table adds nothing and the cursor is still closed.
            cursor.moveToFirst();
            ArrayList<Channel> favorites = new ArrayList<>();
            for (int i = 0; i < cursor.getCount(); i++)
            {
                // Favorites keep only id, title and image, so they carry no programme data and the
                // info bar shows that no EPG is available.
                Channel ch = new Channel();
                ch.id = cursor.getInt(cursor.getColumnIndex("id"));
                ch.title = cursor.getString(cursor.getColumnIndex("title"));
                ch.image = cursor.getString(cursor.getColumnIndex("image"));
                favorites.add(ch);
                cursor.moveToNext();
            }
            cursor.close();
            channelAdapter.items.addAll(favorites);
        }
        else
            finish();


        channelList.setAdapter(channelAdapter);

        // Setup delegates

        // Menu channel click
        channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click on the channel already playing only closes the menu and shows the info
                // bar; any other row switches channel and leaves the menu open.
                if (currentIndex == position)
                {
                    leftMenu.setVisibility(View.GONE);
                    showInfoBar();
                }
                else
                    playChannel(position);
            }
        });

        // OnKey down in menu
        channelList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key presses are handled; releases and other keys reach the final return
                // false and are left to the list.
                if(event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        // Back closes the menu once something has played, and leaves the activity
                        // while nothing has.
                        case KeyEvent.KEYCODE_BACK:
                            if (videoPlayer != null)
                            {
                                leftMenu.setVisibility(View.GONE);
                                showInfoBar();
                            }
                            else
                                finish();
                            return true;

                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // Left pages up by the number of rows on screen: first visible 20 with
                            // 8 children gives scroll target 12, selected 22 becomes 14, and
                            // results at or below zero go to row 0.
                            int first = channelList.getFirstVisiblePosition();
                            first = first - channelList.getChildCount();
                            int selected = channelList.getSelectedItemPosition();
                            selected = selected - channelList.getChildCount();

                            if (selected > 0)
                                channelList.setSelection(selected);
                            else
                                channelList.setSelection(0);

                            if (first > 0)
                                channelList.smoothScrollToPositionFromTop(first, 0);
                            else
                                channelList.smoothScrollToPositionFromTop(0, 0);


                            return true;

                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            // Right pages down the same way, clamped to the last row: 30 rows, 8
                            // children and selection 25 give 33, which becomes 29.
                            int last = channelList.getCount();
                            first = channelList.getFirstVisiblePosition();
                            first = first + channelList.getChildCount();
                            selected = channelList.getSelectedItemPosition();
                            selected = selected + channelList.getChildCount();

                            if (selected >= last)
                                selected = last-1;
                            channelList.setSelection(selected);

                            if (first < last)
                                channelList.smoothScrollToPositionFromTop(first, 0);
                            else
                                channelList.smoothScrollToPositionFromTop(last-1, 0);

                            return true;
                    }
                }
                return false;
            }
        });

        // OnKey hold in menu
        channelList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press toggles the row's favorite state: the fav_channel row with that id
                // is deleted, or a new row holding id, title and image is inserted.
                Channel ch = channelAdapter.items.get(position);
                if (Global.db.isFavorite(ch))
                {
                    Global.db.database.delete("fav_channel", new StringBuilder("id=").append(ch.id).toString(), null);
                }
                else
                {
                    ContentValues values = new ContentValues();
                    values.put("id", ch.id);
                    values.put("title", ch.title);
                    values.put("image", ch.image);
                    Global.db.database.insert("fav_channel", null, values);
                }

                // The list is redrawn so rows can show the new favorite state; on the favorites
                // screen a removed channel stays in items until the activity is opened again.
                channelAdapter.notifyDataSetChanged();
                return false;
            }
        });

        videoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap toggles between menu and video: the menu hides only once a player exists,
                // and opening it cancels and hides the info bar first so the bar is not left over
                // the open menu.
                if (leftMenu.getVisibility() == View.VISIBLE)
                {
                    if (videoPlayer != null) {
                        leftMenu.setVisibility(View.GONE);
                        showInfoBar();
                    }
                }
                else
                {
                    infoBarTimer.cancel();
                    infoBar.setVisibility(View.GONE);

                    leftMenu.setVisibility(View.VISIBLE);
                    leftMenu.requestFocus();
                }
            }
        });


        // Init volume and brightness
        operationView = findViewById(R.id.operation_volume_brightness);
        operationPercent = findViewById(R.id.operation_percent);
        operationBg = findViewById(R.id.operation_bg);

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Volume is tracked on the music stream, starting from its current level.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128) / 255F;
        // The brightness start value is the system setting (0..255), or half when it is unset. It
        // is used only once the user swipes.
        mGestureDetector = new GestureDetector(this, new MyGestureListener());

        // Hides the volume or brightness overlay 1.5 seconds after the last change; both slide
        // methods restart it.
        operationTimer = new CountDownTimer(1500, 500) {
            public void onTick(long millisUntilFinished) {}
            public void onFinish() {operationView.setVisibility(View.GONE);}
        };

        videoContainer.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(final View v, final MotionEvent event) {
                // Every touch on the video goes to the gesture detector, whose listener handles
                // taps, swipes and flings.
                return mGestureDetector.onTouchEvent(event);
            }
        });


        // Show menu by default
        leftMenu.setVisibility(View.VISIBLE);
        infoBar.setVisibility(View.GONE);
        channelList.requestFocus();

        // If already have channels then select first channel and play it
        if (!channelAdapter.items.isEmpty()) {
            // Same first-row selection and playback as ChannelLoadTask.onPostExecute, for channels
            // that were already present.
            channelList.setSelection(0);
            channelList.setItemChecked(0, true);
            channelList.smoothScrollToPositionFromTop(0, 0, 100);
            playChannel(0);
        }

        // Set focus to list view on show
        new CountDownTimer(300, 300) {
            public void onTick(long millisUntilFinished) {}
            // Requests focus again 300 ms later so the list holds focus once the screen is shown.
            public void onFinish() {channelList.requestFocus();}
        }.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Up and down change channel only while the menu is hidden, and are consumed in both
        // cases.
        switch (event.getKeyCode())
        {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (leftMenu.getVisibility() != View.VISIBLE)
                {
                    int count = channelList.getCount();
                    // Up moves to the next position and stops at the last; it starts from the
                    // list's selected position, not from currentIndex.
                    int index = channelList.getSelectedItemPosition();
                    index++;
                    if (index < count) {
                        channelList.setSelection(index);
                        channelList.setItemChecked(index, true);
                        channelList.smoothScrollToPositionFromTop(index, 0, 100);
                        playChannel(index);
                    }

                    // The info bar is shown even when the end of the list stops the move.
                    showInfoBar();
                }
                return true;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (leftMenu.getVisibility() != View.VISIBLE)
                {
                    // Down moves to the previous position and stops at 0.
                    int index = channelList.getSelectedItemPosition();
                    if (index > 0) {
                        index--;
                        channelList.setSelection(index);
                        channelList.setItemChecked(index, true);
                        channelList.smoothScrollToPositionFromTop(index, 0, 100);
                        playChannel(index);
                    }

                    showInfoBar();
                }
                return true;

            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_MENU:
                // Enter, centre and menu keys toggle the menu like a tap on the video, but here
                // the menu hides even when no player exists yet.
                if (leftMenu.getVisibility() == View.VISIBLE)
                {
                    leftMenu.setVisibility(View.GONE);
                    showInfoBar();
                }
                else
                {
                    infoBarTimer.cancel();
                    infoBar.setVisibility(View.GONE);

                    leftMenu.setVisibility(View.VISIBLE);
                    leftMenu.requestFocus();
                }

                return true;

            // Info hides the menu and shows the bar, then falls through to the default handling
            // instead of returning true.
            case KeyEvent.KEYCODE_INFO:
                leftMenu.setVisibility(View.GONE);
                showInfoBar();
                break;

        }

        return super.onKeyDown(keyCode, event);
    }


    //声音控制类
    public AudioManager audioManager;
    //最大音量
    public int maxVolume;
    //当前亮度
    public float brightness = -1.0F;
    //当前音量
    public int currentVolume = -1;
    public View operationView;
    public ImageView operationBg;
    public ImageView operationPercent;
    public CountDownTimer operationTimer;
    public GestureDetector mGestureDetector;
    // 手势监听器
    public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            //设定返回为TRUE才会生效哦
            return true;
        }
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Same toggle as the container's click listener.
            if (leftMenu.getVisibility() == View.VISIBLE) {
                if (videoPlayer != null) {
                    leftMenu.setVisibility(View.GONE);
                    showInfoBar();
                }
            } else {
                infoBarTimer.cancel();
                infoBar.setVisibility(View.GONE);

                leftMenu.setVisibility(View.VISIBLE);
                leftMenu.requestFocus();
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // Only mostly vertical scrolls are used: starting in the right quarter they change the
            // volume, in the left quarter the brightness, and any other scroll goes to the default
            // handler.
            float startX = e1.getX();
            DisplayMetrics dm = getBaseContext().getResources().getDisplayMetrics();
            int windowWidth = dm.widthPixels;//获取宽度
            int windowHeight = dm.heightPixels;//获取高度
            if (Math.abs(distanceX)<Math.abs(distanceY)){//判断是否是竖直方向
            if(startX > windowWidth * 3.0 / 4.0){
                // 右边滑动屏幕来控制声音
                int step = windowHeight/2/maxVolume;//整个音量范围对应的屏幕滑动距离为窗高/2
                // 上一次滑动位置对应的级数
                int v1 =(int)((e2.getY()-e1.getY()-(distanceY-distanceX))/step);
                // Offsets become whole steps of windowHeight/2/maxVolume pixels, for example
                // 1080/2/15 = 36; v1 and v2 are the level counts with and without the last event's
                // distances, and only a change of whole level calls onVolumeSlide with the
                // difference.
                int v2 =(int)((e2.getY()-e1.getY())/step);
                if(v1!=v2) {
                    onVolumeSlide(v2-v1);
                }
                return true;

            }else if (startX < windowWidth / 4.0) {
                // 左边滑动屏幕来控制亮度
                int v1 =(int)(((e2.getY()-e1.getY()-(distanceY-distanceX))*200)/windowHeight);
                // Brightness uses 200 units per window height, so on a 1000-pixel window each 5
                // pixels is one unit, and each unit is 0.01 of brightness in onBrightnessSlide.
                int v2 =(int)(((e2.getY()-e1.getY())*200)/windowHeight);
                if(v1!=v2) {
                    onBrightnessSlide(v2 - v1);
                }
                return true;
            }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            DisplayMetrics dm = getBaseContext().getResources().getDisplayMetrics();
            float x = e2.getX() - e1.getX();
            float y = e2.getY() - e1.getY();

            // A fling counts when it travels more than a quarter of the screen width, farther
            // across than down, with horizontal speed above that distance: on a 1920-pixel width a
            // right fling must cover over 480 pixels.
            if (x > dm.widthPixels / 4.0 && Math.abs(x) > Math.abs(y) && Math.abs(velocityX)>Math.abs(x)) {
                // Fling right
                int count = channelList.getCount();
                // Right steps to the channel after currentIndex; it does nothing before the first
                // play or at the last row, and then returns false so the gesture is not consumed.
                int index = currentIndex;
                if (index != -1)
                {
                    index ++;
                    if (index < count) {
                        channelList.setSelection(index);
                        channelList.setItemChecked(index, true);
                        playChannel(index);

                        showInfoBar();
                        return true;
                    }
                }
            } else if (x < -(dm.widthPixels / 4.0)&& Math.abs(x) > Math.abs(y)&& Math.abs(velocityX)>Math.abs(x)) {
                // Fling left
                if (currentIndex > 0) {
                    // Left steps to the previous channel, only when not already on the first.
                    channelList.setSelection(currentIndex - 1);
                    channelList.setItemChecked(currentIndex - 1, true);
                    playChannel(currentIndex - 1);

                    showInfoBar();
                    return true;
                }
            }
            return false;
        }
    }
    /**
     * 滑动改变亮度
     */
    private void onBrightnessSlide(int percent) {
        // percent counts 0.01 steps, positive or negative; zero does nothing.
        if (percent==0){
            return;
        }
        brightness +=percent*0.01f;
        // Brightness is kept between 0.01 and 1.0, so the window value never reaches 0.
        if (brightness > 1.0f) {
            brightness = 1.0f;
        } else if (brightness < 0.01f) {
            brightness = 0.01f;
        }
        operationBg.setImageResource(R.drawable.video_brightness_bg);
        operationView.setVisibility(View.VISIBLE);
        // 调节屏幕亮度
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window's screenBrightness applies only to this window and leaves the system setting
        // as it is.
        lp.screenBrightness = brightness;
        getWindow().setAttributes(lp);

        ViewGroup.LayoutParams lp1 = operationPercent.getLayoutParams();
        // The filled bar width is the full bar's layout width times brightness, for example 300
        // times 0.5 gives 150; this yields a pixel width only when operation_full has a fixed
        // width.
        lp1.width = (int) (findViewById(R.id.operation_full).getLayoutParams().width * brightness);
        operationPercent.setLayoutParams(lp1);
        // Restarting the timer keeps the overlay up 1.5 seconds after the last change.
        operationTimer.cancel();
        operationTimer.start();
    }
    /**
     * 滑动改变声音大小
     */
    private void onVolumeSlide(int percent) {
        if (percent==0){
            return;
        }
        // Volume moves by whole levels and is clamped to 0..maxVolume before it is applied.
        currentVolume+=percent;
        if (currentVolume > maxVolume) {
            currentVolume = maxVolume;
        } else if (currentVolume < 0) {
            currentVolume = 0;
        }
        operationBg.setImageResource(R.drawable.video_volumn_bg);
        operationView.setVisibility(View.VISIBLE);
        // 变更声音
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                currentVolume, 0);
        ViewGroup.LayoutParams lp = operationPercent.getLayoutParams();
        // Multiplying before dividing keeps integer precision: width 300 and volume 5 of 15 give
        // 1500/15 = 100 pixels.
        lp.width = findViewById(R.id.operation_full).getLayoutParams().width
                * currentVolume / maxVolume;
        operationPercent.setLayoutParams(lp);
        operationTimer.cancel();
        operationTimer.start();
    }
}
