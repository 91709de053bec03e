/*
 * Plays the episodes of one series full-screen, with a left menu that lists seasons and episodes
 * and an info bar that shows time and progress. onCreate checks the intent extras and resolves the
 * series from Global's categories or database. It then builds the views and either shows cached
 * episodes or starts EpisodeLoadTask, whose result fills both lists. Choosing an episode by click,
 * key or fling goes through playEpisode, which attaches the shared player from Global as a
 * fragment and records currentIndex. mediaPlayer stays null until then, so the seek and play
 * handlers test it first. Vertical drags on the screen edges change volume or brightness, and a
 * shared timer hides their overlay.
 */
package com.syrerix.BuenoPro;

import android.content.Context;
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
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.syrerix.BuenoPro.model.Category;
import com.syrerix.BuenoPro.model.Episode;
import com.syrerix.BuenoPro.model.Season;
import com.syrerix.BuenoPro.model.Serie;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.NetworkUtils;
import unnamed.VideoPlayer;
import unnamed.EpisodeListAdapter;
import unnamed.PlayerCallback;
import unnamed.SeasonListAdapter;

/**
 * Views, lists, player and gesture state are public fields, set in onCreate, read by the
 * listeners, the inner task and the gesture listener.
 */
public class EpisodePlayer extends AppCompatActivity {
    public FrameLayout videoContainer;
    public LinearLayout leftMenu;
    public LinearLayout infoBar;

    /**
     * Filled only by populateSeasons: the ALL entry at position 0, then one entry per new highest
     * season number. The season click handler reads it by list position.
     */
    public List<Season> seasons = new ArrayList<Season>();
    public List<Episode> episodes = new ArrayList<Episode>();
    public SeasonListAdapter seasonAdapter;
    public EpisodeListAdapter episodeAdapter;
    public ListView seasonList;
    public ListView episodeList;

    public TextView currentTimeText;
    public TextView durationText;
    public SeekBar progressBar;
    public TextView titleText;
    public TextView episodeName;
    public Serie serie;
    public ImageView logoImage;
    public ImageView playButton;

    /**
     * Position in the episode adapter of the episode now playing. The value -1 means nothing in
     * the list shown has played yet; the fling and DPAD_UP handlers test for it before they move to
     * another episode.
     */
    public int currentIndex = -1;

    /**
     * Null until playEpisode first runs; after that it is the object from Global.getPlayer(),
     * which is also the Fragment shown in videoContainer.
     */
    public VideoPlayer mediaPlayer;

    /**
     * Runs 3 s with 500 ms ticks; each tick refreshes the time texts and the progress bar, and
     * onFinish hides the bar. showInfoBar starts it only while playing, so a paused player's bar
     * stays up.
     */
    public CountDownTimer infoBarTimer;
    /**
     * Passed as the offset argument by both scroll branches of the gesture listener.
     */
    public static final int NO_OFFSET = 0;
    public View operationOverlay;// 音量调节或亮度调节时显示内容控件
    public ImageView operationPercent;// 覆盖物
    public ImageView operationBackground;
    /**
     * Both values are in STREAM_MUSIC volume steps, read from AudioManager in onCreate;
     * changeVolume keeps currentVolume within 0..maxVolume.
     */
    public int maxVolume, currentVolume = -1;// 音量
    /**
     * Window brightness as a fraction of full; changeBrightness keeps it within 0.01..1.0.
     */
    public float brightness = -1f;// 亮度
    public AudioManager audioManager;

    public GestureDetector mGestureDetector;

    // Play type received from the intent; only 3 (series) is accepted
    public int type = -1;
    /**
     * Read from SERIE_ID and used only to look the series up in onCreate.
     */
    public int serieId = -1;

    /**
     * Hides the volume/brightness overlay 1.5 s after the last change; every change cancels and
     * restarts it, so the overlay stays while a drag goes on.
     */
    public CountDownTimer overlayTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish() only schedules the close, so a check that finishes returns, unless serie then
        // stays null, which returns below.
        type = getIntent().getIntExtra("TYPE", -1);
        if (type != 3) {
            finish();
            return;
        }

        serieId = getIntent().getIntExtra("SERIE_ID", -1);
        if (serieId == -1) {
            finish();
        }

        // CATEGORY_ID above 0 finds the series inside that category, or inside its subcategory
        // when SUBCATEGORY_ID is given; 0 looks it up in the database; a negative id finishes.
        int categoryId = getIntent().getIntExtra("CATEGORY_ID", -1);
        int subCategoryId = getIntent().getIntExtra("SUBCATEGORY_ID", -1);
        if (categoryId > 0) {
            Category category = Global.getSerieCatById(categoryId);
            if (category == null) {
                finish();
                return;
            }
            if (subCategoryId != -1) {
                category = category.getCategoryById(subCategoryId);
                if (category == null) {
                    finish();
                    return;
                }
            }
            serie = category.getSerieById(serieId);
        } else if (categoryId == 0) {
            serie = Global.db.findSerie(serieId);
        } else {
            finish();
        }
        if(serie == null) {
            finish();
            return;
        }

        // Init UI
        setContentView(R.layout.episode_player);

        videoContainer = findViewById(R.id.videoContainer);
        leftMenu = findViewById(R.id.left_menu);
        episodeList = findViewById(R.id.list_episode);
        seasonList = findViewById(R.id.list_season);
        infoBar = findViewById(R.id.info_bar);

        currentTimeText = findViewById(R.id.tvVideoCurrent);
        currentTimeText.setText("");
        durationText = findViewById(R.id.tvVideoDuration);
        durationText.setText("");
        progressBar = findViewById(R.id.sbPlayerProgress);
        progressBar.setProgress(0);

        titleText = findViewById(R.id.title);
        episodeName = findViewById(R.id.episode_name);
        logoImage = findViewById(R.id.episode_logo);
        // Glide loads the series image into the logo view in the background.
        Glide.with(this).load(serie.image).into(logoImage);

        infoBarTimer = new CountDownTimer(3000L, 500L) {
            @Override
            public void onTick(long l) {
                long now = mediaPlayer.getTime() / 1000L;
                long duration = mediaPlayer.getLength() / 1000L;
                // At or above one hour the hours form is used: 3725 s shows 1:02:05, while 125 s
                // shows 02:05.
                if (duration >= 3600) {
                    durationText.setText(String.format("%d:%02d:%02d", duration / 3600, (duration / 60) % 60, duration % 60));
                } else {
                    durationText.setText(String.format("%02d:%02d", (duration / 60) % 60, duration % 60));
                }

                if (now >= 3600) {
                    currentTimeText.setText(String.format("%d:%02d:%02d", now / 3600, (now / 60) % 60, now % 60));
                } else {
                    currentTimeText.setText(String.format("%02d:%02d", (now / 60) % 60, now % 60));
                }

                // Progress is the played share in percent, e.g. 300 s of 1200 s gives 25; a zero
                // duration, as before the length is known, leaves the bar unchanged and avoids
                // dividing by zero.
                if (duration > 0) {
                    progressBar.setProgress((int) (now * 100L / duration));
                }
            }

            @Override
            public void onFinish() {
                infoBar.setVisibility(View.GONE);
            }
        };

        titleText.setText(serie.title);

        // Episodes cached on the series from an earlier load are shown at once; an empty list
        // starts the fetch, and populateSeasons then waits for onPostExecute.
        episodeAdapter = new EpisodeListAdapter(this);

        // Load episodes if not loaded yet.
        if (serie.episodes.isEmpty()) {
            new EpisodeLoadTask().execute();
        } else {
            episodeAdapter.setData(serie.episodes);
            populateSeasons();
        }

        episodeList.setAdapter(episodeAdapter);
        episodeList.requestFocus();

        // Episode item click
        episodeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking the row that is already playing only closes the menu, so the stream is
                // not restarted.
                if (currentIndex != position) {
                    playEpisode(position);
                }

                leftMenu.setVisibility(View.GONE);
                showInfoBar(true);
            }
        });

        // Season item click
        seasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Season number 0 is the synthetic "ALL" entry added by populateSeasons, and it
                // shows every episode. Any other number filters the adapter to that season. After
                // the data changes, currentIndex is the playing episode's position in the new list
                // (-1 when it is not there), the list goes back to the top and the checked item is
                // cleared.
                Season s = seasons.get(position);
                if (s == null) {
                    return;
                }
                Episode playing = episodeAdapter.getItem(currentIndex);
                int seasonNumber = s.number;
                if (seasonNumber == 0) {
                    episodeAdapter.setData(serie.episodes);
                } else {
                    episodeAdapter.setData(serie.episodes, seasonNumber);
                }
                currentIndex = episodeAdapter.episodes.indexOf(playing);
                episodeList.smoothScrollToPositionFromTop(0, 0, 100);
                episodeList.setSelection(0);
                episodeList.setItemChecked(-1, true);
                episodeList.requestFocus();
            }
        });

        // LEFT and RIGHT are consumed on the season list so focus cannot leave it sideways; other
        // keys pass on.
        seasonList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        return true;
                    default:
                        return false;
                }
            }
        });

        // LEFT returns false after moving focus, so the default handling still runs. RIGHT acts as
        // page down: with first visible row 10 and 8 rows shown it selects row 18, or the last row
        // when 18 is past the end.
        episodeList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        seasonList.requestFocus();
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        int count = episodeList.getCount();
                        int n = episodeList.getFirstVisiblePosition() + episodeList.getChildCount();
                        if (n < count) {
                            episodeList.setSelection(n);
                        } else {
                            episodeList.setSelection(count - 1);
                        }
                        return true;
                    default:
                        break;
                }

                return false;
            }
        });

        // The activity opens with the menu showing and the info bar hidden, since nothing plays
        // yet.
        leftMenu.setVisibility(View.VISIBLE);

        infoBar.setVisibility(View.GONE);

        // The same menu toggle as a single tap and the ENTER and MENU keys.
        videoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switch left menu
                if (leftMenu.getVisibility() == View.VISIBLE) {
                    leftMenu.setVisibility(View.GONE);
                    showInfoBar(true);
                } else {
                    hideInfoBar();
                    leftMenu.setVisibility(View.VISIBLE);
                    leftMenu.requestFocus();
                }
            }
        });


        // The overlay shows a background icon and a fill bar whose width changeVolume and
        // changeBrightness set.
        operationOverlay = findViewById(R.id.operation_volume_brightness);
        operationPercent = findViewById(R.id.operation_percent);
        operationBackground = findViewById(R.id.operation_bg);
        // 音量
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Brightness gestures start from the system setting (0..255), or half when it is unset.
        brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128) / 255f;

        // Gesture detection
        mGestureDetector = new GestureDetector(this, new GestureListener());

        overlayTimer = new CountDownTimer(1500L, 500L) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                operationOverlay.setVisibility(View.GONE);
            }
        };

        // The detector's result is returned; because onDown returns true, the rest of each gesture
        // keeps coming to this view.
        videoContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mGestureDetector.onTouchEvent(event);
            }
        });

        // Prev button
        View prevButton = findViewById(R.id.btnPrev);
        // Steps back 15 s from the current time; no bound is applied here, so the value goes to
        // seekTo as it is.
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(mediaPlayer.getTime() - 15000L);
                    showInfoBar(true);
                }
            }
        });

        // Next button
        View nextButton = findViewById(R.id.btnNext);
        // Steps forward 15 s, with no bound applied here either.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(mediaPlayer.getTime() + 15000L);
                    showInfoBar(true);
                }
            }
        });

        playButton = findViewById(R.id.btnPlay);
        // Pausing shows the bar without the timed hide; playing shows it and starts the 3 s hide.
        // DPAD_CENTER does the same.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        showInfoBar(false);
                    } else {
                        mediaPlayer.play();
                        showInfoBar(true);
                    }
                }
            }
        });

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Get progress percent
                int percent = seekBar.getProgress();
                // Maps the bar's percent back to a time: 40 percent of a 1,500,000 ms length seeks
                // to 600,000 ms.
                long position = (int) (mediaPlayer.getLength() * percent / 100L);
                seekBar.setProgress(percent);
                mediaPlayer.seekTo(position);
            }
        });

        leftMenu.requestFocus();
    }

    /**
     * index is a position in the adapter's current list, which may be filtered to one season. When
     * the adapter gives no item, nothing changes, including currentIndex.
     */
    public void playEpisode(int index) {
        Episode e = episodeAdapter.getItem(index);
        if (e == null) {
            return;
        }

        // The shared player is taken from Global and attached as a Fragment that replaces the
        // contents of videoContainer. It is cast to Fragment, so the object must be one. The
        // replace is committed asynchronously, and the source is set right after the commit.
        mediaPlayer = Global.getPlayer();
        mediaPlayer.setCallback(new PlayerCallback(this));
        //创建Fragment事物
        getSupportFragmentManager().beginTransaction()
                .setReorderingAllowed(true)
                .replace(R.id.videoContainer, (Fragment) mediaPlayer)
                .commit();
        // The link is built from the episode id, and type, which onCreate only lets through as 3,
        // goes with it.
        String fileLink = Global.getEpisodeLink(e.id);
        mediaPlayer.setSource(fileLink, type);
        mediaPlayer.onResume();

        episodeName.setText(e.title);
        // The episode title is shown and the index recorded only after the player has its source.
        currentIndex = index;
    }

    /**
     * Shows the bar only once a player exists. Cancelling first means every call restarts the 3 s
     * countdown from zero instead of keeping an earlier one.
     */
    public void showInfoBar(boolean autoHide) {
        infoBarTimer.cancel();
        if (mediaPlayer != null) {
            infoBar.setVisibility(View.VISIBLE);
            if (autoHide) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    infoBarTimer.start();
                }
            }
        }
    }

    /**
     * Cancelling the timer keeps a tick or finish from an earlier start from running after the bar
     * is hidden.
     */
    public void hideInfoBar() {
        infoBarTimer.cancel();
        infoBar.setVisibility(View.GONE);
    }

    /**
     * Fetches the episode list of the series. Only the "list" array of the first element of the
     * response array is read. Every entry needs id, name, oname, episode and season; a missing key
     * throws, and the task then drops the episodes parsed so far and returns false, so the next
     * opening loads them again.
     */
    public class EpisodeLoadTask extends AsyncTask<String, Void, Boolean> {
        @Override
        public void onPreExecute() {
        }

        /**
         * Runs off the main thread and adds parsed episodes straight to serie.episodes, which
         * onPostExecute then hands to the adapter.
         */
        @Override
        public Boolean doInBackground(String... args) {
            if (serie == null) {
                return false;
            }

            String url = Global.getSerieEpisodes(serie.id);
            String response = NetworkUtils.fetch(url);
            // A null response returns false; onPostExecute then does nothing, leaving both lists
            // empty.
            if (response == null) {
                return false;
            }

            try {
                JSONArray arr = new JSONArray(response);
                // An empty array, or a first element with no "list", still returns true, so only
                // the ALL season appears and no episodes.
                if (arr.length() > 0) {
                    JSONObject obj = arr.getJSONObject(0);
                    if (obj.has("list")) {
                        JSONArray list = obj.getJSONArray("list");
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject episodeObj = list.getJSONObject(i);
                            Episode e = new Episode();
                            e.id = episodeObj.getInt("id");
                            e.title = episodeObj.getString("name");
                            e.oTitle = episodeObj.getString("oname");
                            e.episode = episodeObj.getInt("episode");
                            e.season = episodeObj.getInt("season");
                            serie.episodes.add(e);
                        }
                    }
                }
                return true;
            } catch (Exception e) {
                serie.episodes.clear();
                return false;
            }
        }

        @Override
        public void onPostExecute(Boolean ok) {
            // Runs on the main thread, so it may touch the views; seasons are built from the same
            // list the adapter then receives.
            if (ok && serie != null) {
                populateSeasons();
                episodeAdapter.setData(serie.episodes);
                episodeAdapter.notifyDataSetChanged();
                episodeList.requestFocus();
            }
        }
    }

    /**
     * A season is added only when its number is higher than every one seen so far, so the result
     * follows episode order: seasons 1, 1, 2, 3 give ALL, S 1, S 2, S 3, while 2, 1 gives ALL and
     * S 2 only. Season numbers of 0 or below never get an entry.
     */
    public void populateSeasons() {
        // Add 'All' to season list
        Season s = new Season();
        s.number = 0;
        s.title = "ALL";
        seasons.add(s);

        // Populate seasons
        int maxSeason = 0;
        for (int i = 0; i < serie.episodes.size(); i++) {
            Episode ep = serie.episodes.get(i);
            int season = ep.season;
            if (season > maxSeason) {
                s = new Season();
                s.number = season;
                s.title = "S " + season;
                seasons.add(s);

                maxSeason = season;
            }
        }

        seasonAdapter = new SeasonListAdapter(this);
        seasonAdapter.setData(seasons);
        seasonList.setAdapter(seasonAdapter);
        // Select 'All' on default
        seasonList.setSelection(0);
        seasonList.setItemChecked(0, true);
    }

    /**
     * Back closes the menu first, then the info bar, and only then leaves; before any episode has
     * played it leaves at once.
     */
    @Override
    public void onBackPressed() {
        if (mediaPlayer != null) {
            if (leftMenu.getVisibility() == View.VISIBLE) {
                leftMenu.setVisibility(View.GONE);
                showInfoBar(true);
            } else if (infoBar.getVisibility() == View.VISIBLE) {
                hideInfoBar();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // event.getKeyCode() gives the same code as keyCode. While the menu shows, LEFT and RIGHT
        // are still consumed here without doing anything.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (leftMenu.getVisibility() != View.VISIBLE) {
                    if (mediaPlayer != null) {
                        mediaPlayer.seekTo(mediaPlayer.getTime() - 15000L);
                        showInfoBar(true);
                    }
                }
                return true;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (leftMenu.getVisibility() != View.VISIBLE) {
                    if (mediaPlayer != null) {
                        mediaPlayer.seekTo(mediaPlayer.getTime() + 15000L);
                        showInfoBar(true);
                    }
                }
                return true;

            case KeyEvent.KEYCODE_ENTER:
            // ENTER and MENU toggle the menu. When the menu opens, both lists are scrolled back to
            // their checked rows.
            case KeyEvent.KEYCODE_MENU:
                if (leftMenu.getVisibility() == View.VISIBLE) {
                    leftMenu.setVisibility(View.GONE);
                    showInfoBar(true);
                } else {
                    hideInfoBar();
                    leftMenu.setVisibility(View.VISIBLE);
                    seasonList.setSelection(seasonList.getCheckedItemPosition());
                    episodeList.setSelection(episodeList.getCheckedItemPosition());
                    episodeList.requestFocus();
                }
                return true;

            // UP plays the next row of the list shown and DOWN the previous one, both only while
            // the menu is hidden. UP on the last row plays nothing but still shows the bar; DOWN
            // needs currentIndex above 0.
            case KeyEvent.KEYCODE_DPAD_UP:
                if (leftMenu.getVisibility() != View.VISIBLE) {
                    if (currentIndex != -1) {
                        int count = episodeList.getCount();
                        int i = currentIndex + 1;
                        if (i < count) {
                            episodeList.setSelection(i);
                            episodeList.setItemChecked(i, true);
                            playEpisode(i);
                        }
                        showInfoBar(true);
                    }
                }
                return true;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (leftMenu.getVisibility() != View.VISIBLE) {
                    if (currentIndex > 0) {
                        int i = currentIndex - 1;
                        episodeList.setSelection(i);
                        episodeList.setItemChecked(i, true);
                        playEpisode(i);
                        showInfoBar(true);
                    }
                }
                return true;

            // The media keys change playback only when the state differs and leave the info bar as
            // it is.
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if (mediaPlayer != null) {
                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.play();
                    }
                }
                return true;

            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                }
                return true;

            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        showInfoBar(false);
                    } else {
                        mediaPlayer.play();
                        showInfoBar(true);
                    }
                }
                return true;

            // STOP acts only while playing; a paused player is left as it is.
            case KeyEvent.KEYCODE_MEDIA_STOP:
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                }
                return true;

            // INFO breaks instead of returning, so the key also goes to super.onKeyDown.
            case KeyEvent.KEYCODE_INFO:
                leftMenu.setVisibility(View.GONE);
                showInfoBar(true);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Gesture detection
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Returning true claims the gesture; otherwise the detector would not report the scroll
         * and fling that follow.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            // Only the horizontal start position, e1.getX(), chooses the control: volume on the
            // right quarter, brightness on the left quarter. Mostly vertical scrolls in the middle
            // half fall through to super.
            float startX = e1.getX();
            DisplayMetrics dm = getBaseContext().getResources().getDisplayMetrics();
            int windowWidth = dm.widthPixels;
            int windowHeight = dm.heightPixels;
            // The mostly-vertical test uses only this scroll step's distances, not the whole drag.
            if (Math.abs(distanceX) < Math.abs(distanceY)) {
                //调节音量
                if (startX > windowWidth * 3.0 / 4.0) {
                    // Half the screen height spans the whole volume range: 1920 px and maxVolume
                    // 15 give stepLen 64. With a drag offset of 130 and distanceY - distanceX of
                    // 10, delta is 120 / 64 = 1 and newDelta 130 / 64 = 2, so the volume rises one
                    // step. A downward drag gives a positive offset and so raises it.
                    int stepLen = windowHeight / 2 / maxVolume;
                    int delta = (int) ((e2.getY() - e1.getY() - (distanceY - distanceX)) / stepLen);
                    int newDelta = (int) ((e2.getY() - e1.getY()) / stepLen);
                    if (delta != newDelta) {
                        changeVolume(newDelta - delta, NO_OFFSET);
                    }
                    return true;
                }
                //调节亮度
                if (startX < windowWidth / 4.0) {
                    // Scales the drag to 200 units per screen height, one unit per percent in
                    // changeBrightness: on a 1000 px screen an offset of 52 gives 10, and 52 - 5
                    // gives 9, so brightness moves by 1 percent.
                    int delta = (int) ((e2.getY() - e1.getY() - (distanceY - distanceX)) * 200 / windowHeight);
                    int newDelta = (int) ((e2.getY() - e1.getY()) * 200 / windowHeight);
                    if (delta != newDelta) {
                        changeBrightness(newDelta - delta, NO_OFFSET);
                    }
                    return true;
                }

            }
            // Scrolls in the middle half, and mostly horizontal ones, go to the superclass.
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            float y = e2.getY() - e1.getY();
            float x = e2.getX() - e1.getX();
            DisplayMetrics dm = getBaseContext().getResources().getDisplayMetrics();
            int windowWidth = dm.widthPixels;
            if (currentIndex == -1) {
                return false;
            }

            if (Math.abs(x) <= Math.abs(y)) {
                return false;
            }
            if (Math.abs(velocityX) <= Math.abs(x)) {
                return false;
            }

            // On a 1920 px wide screen the threshold is 480 px: a 600 px fling to the right plays
            // the next row, one to the left the previous row. At either end of the list nothing
            // plays and false is returned.
            if (x > windowWidth / 4.0) {
                // left to right

                int count = episodeList.getCount();
                // 播放下一首
                int i = currentIndex + 1;
                if (i < count) {
                    episodeList.setSelection(i);
                    episodeList.setItemChecked(i, true);
                    playEpisode(i);
                    showInfoBar(true);
                    return true;
                }
            } else if (x < -windowWidth / 4.0) {
                // right to left
                // 播放上一首
                int i = currentIndex;
                if (i > 0) {
                    i--;
                    episodeList.setSelection(i);
                    episodeList.setItemChecked(i, true);
                    playEpisode(i);
                    showInfoBar(true);
                    return true;
                }
            }
            return false;
        }

        //单机
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Switch left menu
            if (leftMenu.getVisibility() == View.VISIBLE) {
                // Runs only once the detector has ruled out a double tap; unlike ENTER and MENU it
                // does not scroll the lists back to their checked rows.
                leftMenu.setVisibility(View.GONE);
                showInfoBar(true);
            } else {
                hideInfoBar();
                leftMenu.setVisibility(View.VISIBLE);
                leftMenu.requestFocus();
            }
            return true;
        }
    }


    /**
     * 滑动改变亮度
     */
    public void changeBrightness(int percent, int offset) {
        // percent is in hundredths of full brightness: 0.50 with percent 3 becomes 0.53, and the
        // floor stops it at 1 percent rather than 0.
        if (percent == 0) return;
        brightness = brightness + 0.01f * percent;
        if (brightness > 1.0f) {
            brightness = 1.0f;
        } else if (brightness < 0.01f) {
            brightness = 0.01f;
        }
        operationBackground.setImageResource(R.drawable.video_brightness_bg);
        this.operationOverlay.setVisibility(View.VISIBLE);

        // The level is set on this window's layout params only; the system setting read in
        // onCreate is not written.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = brightness;
        getWindow().setAttributes(params);

        ViewGroup.LayoutParams lp = this.operationPercent.getLayoutParams();
        // The fill width is the full bar's layout width times the fraction, e.g. 200 px at 0.53
        // gives 106 px.
        lp.width = (int) (this.findViewById(R.id.operation_full).getLayoutParams().width * brightness);
        this.operationPercent.setLayoutParams(lp);
        overlayTimer.cancel();
        overlayTimer.start();
    }


    /**
     * 滑动改变声音大小
     */
    public void changeVolume(int percent, int offset) {
        // percent is a count of volume steps, not a percentage; zero returns before the overlay or
        // timer is touched.
        if (percent == 0) return;
        currentVolume += percent;
        if (currentVolume > maxVolume) {
            // 防止超出音量范围,不能显示在百分比’
            currentVolume = maxVolume;
        } else if (currentVolume < 0) {
            currentVolume = 0;
        }
        this.operationBackground.setImageResource(R.drawable.video_volumn_bg);
        this.operationOverlay.setVisibility(View.VISIBLE);
        // Flag 0 sets the stream volume without asking the system to show its own volume panel.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
        ViewGroup.LayoutParams lp = this.operationPercent.getLayoutParams();
        // Integer math on steps: full width 200 with volume 7 of 15 gives 1400 / 15 = 93 px.
        lp.width = this.findViewById(R.id.operation_full).getLayoutParams().width * currentVolume / maxVolume;
        this.operationPercent.setLayoutParams(lp);

        overlayTimer.cancel();
        overlayTimer.start();
    }
}
