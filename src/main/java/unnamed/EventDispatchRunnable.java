/*
 * Runnable that, when run, hands a name, timestamp and duration to a static method of either the
 * audio or the video renderer event dispatcher type, chosen by kind.
 */
package unnamed;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

public final class EventDispatchRunnable implements Runnable {
    public final Object dispatcher;
    public final int kind;
    public final String decoderName;
    public final long timestampMs;
    public final long durationMs;

    public EventDispatchRunnable(Object dispatcher, String decoderName, long timestampMs, long durationMs, int kind) {
        this.kind = kind;
        this.dispatcher = dispatcher;
        this.decoderName = decoderName;
        this.timestampMs = timestampMs;
        this.durationMs = durationMs;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kind 0 casts the dispatcher to the audio type; any other value casts it to the video
        // type, so a dispatcher of the wrong type throws ClassCastException at run time.
        switch (kind) {
            case 0:
                AudioRendererEventListener.EventDispatcher.C((AudioRendererEventListener.EventDispatcher) dispatcher, decoderName, timestampMs, durationMs);
                return;
            default:
                VideoRendererEventListener.EventDispatcher.d((VideoRendererEventListener.EventDispatcher) dispatcher, decoderName, timestampMs, durationMs);
                return;
        }
    }
}
