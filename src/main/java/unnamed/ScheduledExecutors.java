/*
 * Static helpers that pass scheduling requests straight to a ListeningScheduledExecutorService,
 * returning its ScheduledFuture unchanged.
 */
package unnamed;

import com.google.common.util.concurrent.ListeningScheduledExecutorService;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ScheduledExecutors {
    /**
     * Arguments are forwarded in the same order with no checks, so null or negative values reach
     * the executor exactly as given.
     */
    public static ScheduledFuture scheduleCallable(ListeningScheduledExecutorService listeningScheduledExecutorService, Callable callable, long j, TimeUnit timeUnit) {
        return listeningScheduledExecutorService.schedule_2(callable, j, timeUnit);
    }

    /**
     * Both j and j2 go to scheduleWithFixedDelay_2 in order, with the single timeUnit applying to
     * each.
     */
    public static ScheduledFuture scheduleWithFixedDelay(ListeningScheduledExecutorService listeningScheduledExecutorService, Runnable runnable, long j, long j2, TimeUnit timeUnit) {
        return listeningScheduledExecutorService.scheduleWithFixedDelay_2(runnable, j, j2, timeUnit);
    }

    public static ScheduledFuture scheduleRunnable(ListeningScheduledExecutorService listeningScheduledExecutorService, Runnable runnable, long j, TimeUnit timeUnit) {
        return listeningScheduledExecutorService.schedule_3(runnable, j, timeUnit);
    }

    /**
     * Like the fixed-delay helper, but forwards to scheduleAtFixedRate_2.
     */
    public static ScheduledFuture scheduleAtFixedRate(ListeningScheduledExecutorService listeningScheduledExecutorService, Runnable runnable, long j, long j2, TimeUnit timeUnit) {
        return listeningScheduledExecutorService.scheduleAtFixedRate_2(runnable, j, j2, timeUnit);
    }
}
