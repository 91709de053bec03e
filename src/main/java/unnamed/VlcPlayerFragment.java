/*
 * Plays a stream URL with LibVLC on a SurfaceView behind the VideoPlayer interface. setSource
 * stores the URL, and onResume later builds a LibVLC instance and player, attaches the surface,
 * installs VideoEventListener and starts playback. onPause swaps in IdleEventListener, then stops
 * and releases the player and LibVLC. The forwarding playback methods do nothing, or return 0 or
 * false, while no player exists. Once started, reconnectTimer steps the reconnect image by
 * retryCount and at the end rebuilds the media if the player is idle.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.syrerix.BuenoPro.R;

import java.util.ArrayList;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IVLCVout;

/**
 * Player fragment that plays a stream through LibVLC on a SurfaceView.
 */
public class VlcPlayerFragment extends Fragment implements VideoPlayer, IVLCVout.Callback {
    /**
     * How many times playback has been retried; VideoEventListener counts it up to 5. Only 0 is
     * set here. The tick handler shows a reconnect image for values 1 to 5, and any other value
     * leaves the image unchanged.
     */
    public int retryCount;

    /**
     * Null before the first resume and after each pause, which is why every forwarding method
     * checks it.
     */
    public MediaPlayer mediaPlayer = null;
    /**
     * onPause reads a non-null value as the sign that there is a player to tear down.
     */
    public LibVLC libVlc;

    /**
     * Set only by setSource. onResume skips all setup while it is null, and the timer's rebuild
     * parses it again.
     */
    public String mediaUrl = null;
    public int playType = -1;
    public ProgressBar loadingBar;
    public SurfaceView surfaceView;
    public ImageView statusImage;
    public SurfaceHolder surfaceHolder;

    public PlaybackCallback callback;
    /** One listener for every resume: the surface keeps a listener only once. */
    public SurfaceLayoutListener layoutListener = new SurfaceLayoutListener(this);
    /**
     * Runs for 3000 ms with a tick about every 500 ms before onFinish.
     */
    public CountDownTimer reconnectTimer = new CountDownTimer(3000, 500) {

        @Override
        public void onTick(long millisUntilFinished) {
            // show the reconnect step for the current state
            switch (retryCount) {
                case 1:
                    statusImage.setImageResource(R.drawable.player_reconnect1);
                    break;
                case 2:
                    statusImage.setImageResource(R.drawable.player_reconnect2);
                    break;
                case 3:
                    statusImage.setImageResource(R.drawable.player_reconnect3);
                    break;
                case 4:
                    statusImage.setImageResource(R.drawable.player_reconnect4);
                    break;
                case 5:
                    statusImage.setImageResource(R.drawable.player_reconnect5);
                    break;
            }
        }

        @Override
        public void onFinish() {

            // Nothing to rebuild once onPause has released the player, or once playback is running
            // again.
            if (mediaPlayer == null || mediaPlayer.isPlaying()) return;
            // Only a player that already had media is rebuilt. The new Media gets the same options
            // as in onResume, so the retry decodes and caches the same way.
            if(mediaPlayer.hasMedia()){
                statusImage.setVisibility(View.GONE);
                loadingBar.setVisibility(View.VISIBLE);

                Media m = new Media(libVlc, Uri.parse(mediaUrl));
                m.setHWDecoderEnabled(true, false);
                m.addOption(":file-caching=" + 1500);
                m.addOption(":network-caching=" + 1500);
                m.addOption(":live-caching=" + 300);
                m.addOption(":sout-mux-caching=" + 1500);
                m.addOption(":clock-jitter=0");
                m.addOption(":clock-synchro=0");
                m.addOption( ":codec=mediacodec,iomx,all");
                mediaPlayer.setMedia(m);
                mediaPlayer.play();
                // The image is set while the view is GONE, so it is what shows if statusImage is
                // made visible later.
                statusImage.setImageResource(R.drawable.player_error);
            }

        }

    };

    @Override
    public void seekTo(long time) {
        // setTime takes milliseconds. The call is ignored when there is no player.
        if (mediaPlayer != null)
            mediaPlayer.setTime(time);
    }

    @Override
    public void setSource(String url, int type) {
        // Only stores the values, which take effect at the next onResume. Calling it while playing
        // does not switch the current stream.
        mediaUrl = url;
        playType = type;
    }

    @Override
    public void play() {
        // Resumes the current media. With no player, the call does nothing.
        if (mediaPlayer != null)
            mediaPlayer.play();
    }

    /**
     * Formats the ratio as "width:height", for example 16 and 9 give "16:9".
     */
    @Override
    public void setAspectRatio(int width, int height) {
        // Any width and height are passed through unchecked as text.
        if (mediaPlayer != null) {
            mediaPlayer.setAspectRatio(width+":"+height);
        }
    }

    @Override
    public void setCallback(PlaybackCallback callback) {
        this.callback = callback;
    }

    @Override
    public long getTime() {
        // Milliseconds from the player, or 0 when there is none.
        if (mediaPlayer != null) {
            return mediaPlayer.getTime();
        } else {

            return 0;
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) mediaPlayer.pause();

    }

    @Override
    public void stop() {
        if (mediaPlayer != null)
            mediaPlayer.stop();
    }


    @Override
    public long getLength() {
        if (mediaPlayer != null) {
            // Length from the player, or 0 when there is none.
            return mediaPlayer.getLength();
        } else {

            return 0;
        }
    }

    @Override
    public boolean isPlaying() {
        // false whenever no player exists, even during setup.
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        } else {

            return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are inflated without attaching to the container, which the fragment manager
        // handles.
        View view = inflater.inflate(R.layout.player_vlc, container, false);
        loadingBar = view.findViewById(R.id.loading);
        statusImage = view.findViewById(R.id.video_status);
        // Both overlays start hidden; the reconnect timer's rebuild is what shows the loading bar.
        loadingBar.setVisibility(View.GONE);
        statusImage.setVisibility(View.GONE);

        surfaceView = view.findViewById(R.id.video_view);
        surfaceHolder = surfaceView.getHolder();
        // Keeps the display on for as long as this surface is shown.
        surfaceHolder.setKeepScreenOn(true);
        // The buffer is fixed to the full display size, matching the --width and --height options
        // given to LibVLC in onResume.
        surfaceHolder.setFixedSize(
                getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        // With no retry yet, a timer tick changes no image.
        retryCount = 0;


        return view;
    }

    @Override
    public void onPause() {
        super.onPause();


        // libVlc is non-null only after a setup in onResume got past the LibVLC constructor.
        if (libVlc!=null) {
            // The listener is replaced before stop, so the stop events go to IdleEventListener and
            // not VideoEventListener.
            mediaPlayer.setEventListener(new IdleEventListener(this));
            // Cancels a pending reconnect so its onFinish cannot rebuild media on a player that is
            // being released.
            reconnectTimer.cancel();
            statusImage.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);

            mediaPlayer.stop();
            IVLCVout vlcVout = mediaPlayer.getVLCVout();
            vlcVout.removeCallback(this);
            // Views are detached before the player and LibVLC are released.
            vlcVout.detachViews();
            surfaceHolder = null;

            mediaPlayer.release();
            // Nulling both lets the forwarding methods and the next onPause see that there is no
            // player.
            mediaPlayer = null;
            libVlc.release();
            libVlc = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();


        // Needs a URL from setSource and a view from onCreateView. Each resume builds a new
        // LibVLC and player, which onPause releases.
        if (mediaUrl != null && surfaceView != null) {
            // After an onPause this is null; the check stops any player left from an earlier
            // resume before a new one replaces it.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
            try {
                // These library-wide options apply to every media played by this LibVLC instance.
                ArrayList<String> options = new ArrayList<>();
            options.add("--network-caching="+300);
                options.add("--aout=opensles");
                options.add("--audio-time-stretch"); // time stretching
                options.add("--no-drop-late-frames");
                options.add("--no-skip-frames");
                options.add("--avcodec-hw=any");
                options.add("--swscale-mode=2");
                options.add("--http-reconnect");

                options.add("--fullscreen");
                options.add("--postproc-q=6");

                // Output size is set to the display pixels, the same as the surface's fixed size.
                options.add("--width="+getResources().getDisplayMetrics().widthPixels);
                options.add("--height="+getResources().getDisplayMetrics().heightPixels);
                options.add("-vvv"); // verbosity
                libVlc = new LibVLC(getContext(),options);
                libVlc.setUserAgent("user-agent","AcmeMedia/Player");
                // Every player is built on the LibVLC instance just created, and onPause releases
                // them together.
                mediaPlayer = new MediaPlayer(libVlc);
                VideoEventListener listener = new VideoEventListener(this);
                mediaPlayer.setEventListener(listener);
                surfaceView.addOnLayoutChangeListener(layoutListener);
                IVLCVout vlcVout = mediaPlayer.getVLCVout();
                // The video view must be set before attachViews so that the output has a surface
                // to attach.
                vlcVout.setVideoView(surfaceView);

                vlcVout.addCallback(this);
                vlcVout.attachViews();
                // Per-media options follow the colon prefix, distinct from the double-dash library
                // options above.
                Media m = new Media(libVlc, Uri.parse(mediaUrl));
                m.setHWDecoderEnabled(true, false);
                m.addOption(":file-caching=" + 1500);
                m.addOption(":network-caching=" + 1500);
                m.addOption(":live-caching=" + 300);
                m.addOption(":sout-mux-caching=" + 1500);
                m.addOption(":clock-jitter=0");
                m.addOption(":clock-synchro=0");
                m.addOption( ":codec=mediacodec,iomx,all");
                mediaPlayer.setMedia(m);
                mediaPlayer.play();
                // Same as in the timer rebuild: the error image is preloaded while statusImage is
                // still hidden.
                statusImage.setImageResource(R.drawable.player_error);
            } catch (Exception e) {
                // A failure anywhere in setup only shows this toast; no retry is made here.
                Toast.makeText(getActivity(), "Error creating player! " , Toast.LENGTH_LONG).show();

            }


        }
    }

    /**
     * Required by IVLCVout.Callback. The fragment registers itself in onResume but does no work
     * when surfaces are created.
     */
    @Override
    public void onSurfacesCreated(IVLCVout ivlcVout) {

    }

    /**
     * Needs no cleanup here, because onPause already removes the callback and detaches the views.
     */
    @Override
    public void onSurfacesDestroyed(IVLCVout ivlcVout) {

    }

}
