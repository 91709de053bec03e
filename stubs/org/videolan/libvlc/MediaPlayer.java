/*
 * Stand-in for LibVLC's MediaPlayer (see LibVLC.java). It decodes nothing: play() reports Opening,
 * asks the media's URL on a worker thread, then reports Playing when it answers 200 or
 * EncounteredError when it does not; pause() and stop() report Paused and Stopped, and after
 * release() nothing more is reported. The time runs on the system clock while playing, setTime
 * moves it, and the length is unknown (0). Events reach the listener on the main thread.
 */
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import org.videolan.libvlc.interfaces.IVLCVout;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MediaPlayer {
    public static class Event {
        public static final int Opening = 0x102;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;
        public static final int SeekableChanged = 0x10d;

        public final int type;

        public Event(int type) {
            this.type = type;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private EventListener listener;
    private Media media;
    private boolean playing;
    private long time;
    private long playingSince;
    /** Raised by every play, stop and release, so that the answer of an older play is dropped. */
    private int generation;
    public String aspectRatio;
    public boolean released;
    public float scale;
    public int windowWidth, windowHeight;

    private final IVLCVout vout = new IVLCVout() {
        private final List<Callback> callbacks = new ArrayList<>();

        // The view is ignored in this stub, unlike LibVLC, which renders the video onto it.
        @Override public void setVideoView(SurfaceView videoView) {}

        @Override public void setWindowSize(int width, int height) {
            windowWidth = width;
            windowHeight = height;
        }

        @Override public void addCallback(Callback callback) { callbacks.add(callback); }

        @Override public void removeCallback(Callback callback) { callbacks.remove(callback); }

        @Override public void attachViews() {
            for (Callback callback : new ArrayList<>(callbacks)) callback.onSurfacesCreated(this);
        }

        @Override public void detachViews() {
            for (Callback callback : new ArrayList<>(callbacks)) callback.onSurfacesDestroyed(this);
        }
    };

    /**
     * The LibVLC instance is ignored here, whereas LibVLC builds its player from it.
     */
    public MediaPlayer(LibVLC libVLC) {
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public boolean hasMedia() {
        return media != null;
    }

    public void play() {
        if (media == null || playing) return;
        final int attempt = ++generation;
        final String url = String.valueOf(media.uri);
        report(Event.Opening);
        new Thread(() -> {
            final boolean answered = answers(url);
            mainHandler.post(() -> {
                if (attempt != generation) return;
                if (answered) {
                    playing = true;
                    playingSince = SystemClock.uptimeMillis();
                }
                deliver(answered ? Event.Playing : Event.EncounteredError);
            });
        }).start();
    }

    private static boolean answers(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try {
                return connection.getResponseCode() == 200;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return false;
        }
    }

    public void pause() {
        if (!playing) return;
        time = getTime();
        playing = false;
        report(Event.Paused);
    }

    public void stop() {
        generation++;
        playing = false;
        time = 0;
        report(Event.Stopped);
    }

    public void release() {
        generation++;
        listener = null;
        released = true;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setTime(long time) {
        this.time = Math.max(0, time);
        playingSince = SystemClock.uptimeMillis();
    }

    public long getTime() {
        return playing ? time + SystemClock.uptimeMillis() - playingSince : time;
    }

    public long getLength() {
        // This stub always returns 0, while LibVLC gives the media's length in milliseconds once
        // it is known.
        return 0;
    }

    public void setAspectRatio(String aspect) {
        aspectRatio = aspect;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    private void report(final int type) {
        mainHandler.post(() -> deliver(type));
    }

    private void deliver(int type) {
        if (listener != null) listener.onEvent(new Event(type));
    }
}
