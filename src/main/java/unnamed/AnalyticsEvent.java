/*
 * Carries one event time and one playback error as a ListenerSet event. When the listener set
 * invokes it, the listener and both stored values are passed to one of two static
 * DefaultAnalyticsCollector methods, chosen by eventId.
 */
package unnamed;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.util.ListenerSet;

public final class AnalyticsEvent implements ListenerSet.Event {
    public final int eventId;
    public final AnalyticsListener.EventTime eventTime;
    public final PlaybackException error;

    public AnalyticsEvent(AnalyticsListener.EventTime eventTime, PlaybackException playbackException, int i) {
        this.eventId = i;
        this.eventTime = eventTime;
        this.error = playbackException;
    }

    @Override // com.google.android.exoplayer2.util.ListenerSet.Event
    public final void invoke(Object obj) {
        // eventId 0 selects the first method; any other value, including a negative one, selects
        // the second.
        switch (this.eventId) {
            case 0:
                DefaultAnalyticsCollector.p(this.eventTime, this.error, (AnalyticsListener) obj);
                return;
            default:
                DefaultAnalyticsCollector.r0(this.eventTime, this.error, (AnalyticsListener) obj);
                return;
        }
    }
}
