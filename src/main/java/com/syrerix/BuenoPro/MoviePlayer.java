/*
 * Plays one movie, chosen by intent extras, in a full-screen activity with transport controls laid
 * over the video. onCreate resolves the Movie from the category tree or the database, builds the
 * views, places the player fragment in the video container and wires up the buttons, seek bar,
 * keys and touch gestures. Taps, skips and several keys call showControls, which restarts a
 * five-second countdown; every half second that countdown refreshes the time texts and progress,
 * and it hides the info bar when it ends. Vertical drags on the right or left quarter of the
 * screen change music volume or window brightness and show a bar overlay, which overlayTimer hides
 * again.
 */
package com.syrerix.BuenoPro;

import android.content.Context;
import android.media.AudioManager;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.syrerix.BuenoPro.model.Category;
import com.syrerix.BuenoPro.model.Movie;

import unnamed.VideoPlayer;
import unnamed.PlaybackCallback;

public class MoviePlayer extends AppCompatActivity
{
    /**
     * Assigned from Global.getPlayer() in onCreate and also added as a fragment there, so the
     * object must also be a Fragment for the cast in the transaction to succeed.
     */
    public VideoPlayer mediaPlayer;
    public LinearLayout infoBar;
    public TextView currentTimeText;
    public TextView durationText;
    public TextView movieNameText;
    public SeekBar progressBar;
    public ImageView playButton;
    public ImageView movieLogo;
    public FrameLayout videoContainer;
    public ImageView operationPercent;
    public ImageView operationBackground;
    public View operationOverlay;
    public AudioManager audioManager;
    /**
     * Hides the volume/brightness overlay 1.5 s after the last change, because SetLight and
     * SetVolume cancel and restart it on every step.
     */
    public CountDownTimer overlayTimer;

    public GestureDetector gestureDetector;
    /**
     * Window brightness as a fraction. After the first left-side drag, SetLight keeps it within
     * 0.01..1.
     */
    public float brightness;
    /**
     * Music stream index. It is read once in onCreate and then changed only by SetVolume, which
     * clamps it to 0..maxVolume.
     */
    public int currentVolume=-1;
    /**
     * Divisor for the pixels-per-step size in onScroll and for the overlay bar width in SetVolume.
     */
    public int maxVolume;

    /**
     * Created in onCreate. showControls must not run before then.
     */
    public CountDownTimer controlsTimer;

    /**
     * Only 2 is accepted. It is also passed on to setSource.
     */
    public int type=-1;
    public int movieId=-1;
    public Movie movie=null;

    /**
     * brightness starts at -1 here, and onCreate sets it from the system setting before any gesture
     * can change it.
     */
    public MoviePlayer()
    {
        super();
        brightness=-1;
    }

    /**
     * Cancelling before starting resets the countdown, so repeated calls keep the info bar up
     * until five seconds after the last call.
     */
    public void showControls()
    {
        controlsTimer.cancel();
        infoBar.setVisibility(View.VISIBLE);
        controlsTimer.start();
    }

    /**
     * Receives every touch event on videoContainer through gestureDetector.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener
    {
        /**
         * The touch listener returns this value for ACTION_DOWN. Returning true consumes the down,
         * so the view goes on receiving the rest of the gesture for onScroll and
         * onSingleTapConfirmed.
         */
        @Override
        public boolean onDown(MotionEvent e)
        {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e)
        {
            showControls();
            return true;
        }

        /**
         * distanceX and distanceY are the movement since the previous onScroll call, while e1 and
         * e2 give the total drag from the first touch.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            // Only steps that are more vertical than horizontal are handled. Horizontal steps, and
            // drags that start in the middle half of the screen, go to the superclass.
            if (Math.abs(distanceX) < Math.abs(distanceY))
            {
                float startX = e1.getX();
                // Full display size in pixels. The left and right zones are its outer quarters by
                // start X.
                DisplayMetrics dm = getBaseContext().getResources().getDisplayMetrics();
                int width = dm.widthPixels;
                int height = dm.heightPixels;

                if (startX > width * 3.0 / 4.0)//right
                {
                    // Half the screen height is split into maxVolume steps. For example, a height
                    // of 1080 with maxVolume 15 gives 540 / 15 = 36 px per step.
                    int volumeStep = (height / 2) / maxVolume;
                    // Buckets the total offset before and after shifting it by (distanceY -
                    // distanceX). With 36 px steps, a total of 110 and a shift of 10, oldIndex is
                    // 110/36 = 3 and newIndex is 100/36 = 2.
                    int newIndex = (int)((e2.getY()-e1.getY()-(distanceY-distanceX)) / volumeStep);
                    int oldIndex = (int) ((e2.getY()-e1.getY()) / volumeStep);
                    if (newIndex != oldIndex)
                    {
                        // The bucket difference, here 3 - 2 = 1, raises currentVolume by one step.
                        // When no boundary is crossed, nothing happens.
                        SetVolume(oldIndex - newIndex);
                    }
                    return true;
                } else if (startX < width /4.0)//left
                {
                    // Scales the offset so that half the screen height spans 100. With a height of
                    // 1080, a 54 px offset gives 200 * 54 / 1080 = 10.
                    float percent = 200.0f * (e2.getY()-e1.getY()-(distanceY-distanceX)) / height;
                    float percent2 = 200.0f * (e2.getY()-e1.getY()) / height;
                    int value = (int) percent;
                    int value2 = (int) percent2;
                    if (value != value2)
                    {
                        // Passes the whole-percent change, usually ±1, on to SetLight.
                        SetLight(value2 - value);
                    }
                    return true;
                }
            }
            // SimpleOnGestureListener returns false here, so unhandled scrolls are not consumed.
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Any TYPE other than 2 closes the activity. finish() does not stop onCreate, so a check
        // that finishes returns, unless movie then stays null, which returns below.
        type=getIntent().getIntExtra("TYPE", -1);
        if (type != 2)
        {
            finish();
            return;
        }

        // Read for every launch that reaches this point, and used both for the lookup below and
        // for the stream link.
        movieId=getIntent().getIntExtra("MOVIE_ID", -1);
        if (movieId == -1)
            finish();
        
        // A positive id looks the movie up in Global's category, optionally narrowed to a
        // subcategory. Zero searches Global.db. Any negative id finishes.
        int categoryId = getIntent().getIntExtra("CATEGORY_ID", -1);
        if (categoryId > 0)
        {
            Category parent = Global.getMovieCatById(categoryId);
            if (parent != null)
            {
                int subCategoryId = getIntent().getIntExtra("SUBCATEGORY_ID", -1);
                if (subCategoryId != -1)
                {
                    // An unknown subcategory ends the activity right away, instead of falling back
                    // to the parent category.
                    Category subCategory = parent.getCategoryById(subCategoryId);
                    if (subCategory != null)
                        parent = subCategory;
                    else
                    {
                        finish();
                        return;
                    }
                }
                // Can be null when the category has no such movie. The null check below handles
                // that.
                movie = parent.getMovieById(movieId);
            }
            else
                finish();
        }
        else if (categoryId == 0)
            movie = Global.db.findMovie(movieId);
        else
            finish();

        if (movie == null)
        {
            finish();
            return;
        }

        // The layout is set only after a movie is found, so early exits never inflate it.
        setContentView(R.layout.movie_player);

        videoContainer = findViewById(R.id.videoContainer);
        infoBar = findViewById(R.id.info_bar);
        currentTimeText = findViewById(R.id.tvVideoCurrent);
        // The time texts and progress start blank or at zero until the first controlsTimer tick
        // fills them in.
        currentTimeText.setText("");
        durationText = findViewById(R.id.tvVideoDuration);
        durationText.setText("");
        progressBar = findViewById(R.id.sbPlayerProgress);
        progressBar.setProgress(0);
        movieNameText = findViewById(R.id.movie_name);
        movieLogo = findViewById(R.id.movie_logo);

        // Ticks every 500 ms for 5000 ms, about ten refreshes per showing. start() posts its first
        // tick to the main looper, so the tick runs after onCreate has assigned mediaPlayer.
        controlsTimer = new CountDownTimer(5000, 500)
        {
            @Override public void onTick(long l)
            {
                // Dividing by 1000 turns getTime and getLength into whole seconds for the h:mm:ss
                // display.
                long currentPos = mediaPlayer.getTime()/1000;
                long duration = mediaPlayer.getLength()/1000;

                // Hours are shown only from 3600 s upward. For example, 3725 gives "1:02:05" and
                // 754 gives "12:34".
                if (duration >= 3600)
                    durationText.setText(String.format("%d:%02d:%02d", duration/3600, (duration/60)%60, duration%60));
                else
                    durationText.setText(String.format("%02d:%02d", (duration/60)%60, duration%60));

                if (currentPos >= 3600)
                    currentTimeText.setText(String.format("%d:%02d:%02d", currentPos/3600, (currentPos/60)%60, currentPos%60));
                else
                    currentTimeText.setText(String.format("%02d:%02d", (currentPos/60)%60, currentPos%60));

                // Stays at the old progress while the length is still zero. Otherwise it is a
                // percent, so 754 of 3016 s gives 25.
                if (duration > 0)
                    progressBar.setProgress((int) ((currentPos*100)/duration));
            }
            // Hides the info bar when the countdown ends. The next showControls shows it again.
            @Override public void onFinish()
            {
                controlsTimer.cancel();
                infoBar.setVisibility(View.GONE);
            }
        };

        movieNameText.setText(movie.title);
        Glide.with(this).load(movie.image).into(movieLogo);

        videoContainer.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view)
            {
                showControls();
            }
        });

        playButton = findViewById(R.id.btnPlay);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying())
                        mediaPlayer.pause();
                    else
                        mediaPlayer.play();
                }
            }
        });

        // The same object is used below as a fragment, as a media source and as the target for
        // callbacks.
        mediaPlayer = Global.getPlayer();

        getSupportFragmentManager()
                .beginTransaction()
                .setReorderingAllowed(true)
                .replace(R.id.videoContainer, (Fragment) mediaPlayer)
                .commit();
        // The link comes from Global, keyed by the movie id.
        mediaPlayer.setSource(Global.getMovieLink(movie.id), type);
        mediaPlayer.onResume();
        // Maps player state codes to button icons. 1 and 3 show the play icon, 2 shows pause, and
        // 4 and 5 show stop. Any other code leaves the icon as it is.
        mediaPlayer.setCallback(new PlaybackCallback() {
            @Override
            public void onStateChanged(int state)
            {
                switch (state)
                {
                    case 1:
                        playButton.setImageResource(R.drawable.player_play);
                        break;
                    case 2:
                        playButton.setImageResource(R.drawable.player_pause);
                        break;
                    case 3:
                        playButton.setImageResource(R.drawable.player_play);
                        break;
                    case 4:
                        playButton.setImageResource(R.drawable.player_stop);
                        break;
                    case 5:
                        playButton.setImageResource(R.drawable.player_stop);
                        break;
                }
            }
        });

        operationOverlay = findViewById(R.id.operation_volume_brightness);
        operationPercent = findViewById(R.id.operation_percent);
        operationBackground = findViewById(R.id.operation_bg);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The starting level for drag-based volume changes. Changes made outside this screen are
        // not read again.
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Brightness tracking starts at the system setting (0..255), or half when it is unset. The
        // first left-side drag moves it from there.
        brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128) / 255f;

        gestureDetector = new GestureDetector(this, new GestureListener());

        // The tick callback is empty; only onFinish matters, and it hides the overlay.
        overlayTimer = new CountDownTimer(1500, 500)
        {
            @Override public void onTick(long l)
            {
            }
            @Override public void onFinish()
            {
                operationOverlay.setVisibility(View.GONE);
            }
        };

        // Sends every touch to the gesture detector and returns its result as the consumed flag.
        videoContainer.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        // Seeks 15000 below the current getTime value, then shows the controls.
        findViewById(R.id.btnPrev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long position = mediaPlayer.getTime();
                mediaPlayer.seekTo(position-15000);
                showControls();
            }
        });

        findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long position = mediaPlayer.getTime();
                mediaPlayer.seekTo(position+15000);
                showControls();
            }
        });

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override public void onProgressChanged(SeekBar seekBar, int i, boolean b) {}
            @Override public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                int progress = seekBar.getProgress();
                // Treats the bar position as a percent of getLength. For example, a length of
                // 6,000,000 at progress 25 gives 1,500,000.
                long newPosition = (int) ((mediaPlayer.getLength() * progress) / 100L);

                seekBar.setProgress(progress);
                mediaPlayer.seekTo(newPosition);
            }
        });

        // Shows the controls once at start, which also starts the first countdown.
        showControls();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Handled keys return true so that they are consumed. Any other key, BACK among them, goes
        // to the superclass.
        switch (event.getKeyCode())
        {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (mediaPlayer.isPlaying())
                    mediaPlayer.pause();
                else
                    mediaPlayer.play();
                showControls();
                return true;

            // The media play and pause keys act only when the state differs, so pressing one twice
            // does not toggle.
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if (!mediaPlayer.isPlaying())
                    mediaPlayer.play();
                return true;

            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if (mediaPlayer.isPlaying())
                    mediaPlayer.pause();
                return true;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                long position = mediaPlayer.getTime();
                mediaPlayer.seekTo(position+15000);
                showControls();
                return true;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                // position was declared in the DPAD_RIGHT case. All cases share one switch scope,
                // so here it is only assigned.
                position = mediaPlayer.getTime();
                mediaPlayer.seekTo(position-15000);
                showControls();
                return true;
            // Stops only while playing, and leaves the controls hidden.
            case KeyEvent.KEYCODE_MEDIA_STOP:
                if (mediaPlayer.isPlaying())
                    mediaPlayer.stop();
                return true;

            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_INFO:
                showControls();
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * percent is a whole-percent change added to brightness. For example, 0.5 with +10 becomes
     * 0.6, and the result is clamped to 0.01..1.
     */
    private void SetLight(int percent)
    {
        if (percent != 0)
        {
            brightness += percent*0.01f;
            if (brightness > 1.0f)
                brightness=1.0f;
            else if (brightness < 0.01f)
                brightness=0.01f;

            operationBackground.setImageResource(R.drawable.video_brightness_bg);
            operationOverlay.setVisibility(View.VISIBLE);

            // The change is written to this window's attributes only, and does not change the
            // system brightness setting.
            WindowManager.LayoutParams lp=getWindow().getAttributes();
            lp.screenBrightness = brightness;
            getWindow().setAttributes(lp);
            ViewGroup.LayoutParams layoutParams = operationPercent.getLayoutParams();
            // The overlay bar width is the brightness fraction of operation_full's width, so 0.6
            // of 200 gives 120.
            layoutParams.width = (int) (brightness * findViewById(R.id.operation_full).getLayoutParams().width);
            operationPercent.setLayoutParams(layoutParams);
            overlayTimer.cancel();
            overlayTimer.start();
        }
    }

    /**
     * index is a signed number of volume steps from onScroll.
     */
    private void SetVolume(int index)
    {
        if (index != 0)
        {
            currentVolume += index;
            if (currentVolume > maxVolume)
                currentVolume = maxVolume;
            else if (currentVolume < 0)
                currentVolume = 0;

            operationBackground.setImageResource(R.drawable.video_volumn_bg);
            operationOverlay.setVisibility(View.VISIBLE);

            // Passing 0 as flags sets the volume without showing the system volume UI. This
            // screen's overlay shows the change instead.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
            ViewGroup.LayoutParams layoutParams = operationPercent.getLayoutParams();
            // Multiplying before dividing keeps the integer result from collapsing to zero. For
            // example, 200 * 7 / 15 = 93.
            layoutParams.width = findViewById(R.id.operation_full).getLayoutParams().width
                    * currentVolume / maxVolume;
            operationPercent.setLayoutParams(layoutParams);

            overlayTimer.cancel();
            overlayTimer.start();
        }
    }

}
