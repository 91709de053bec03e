/*
 * Schedules asynchronous calls and records synchronous ones. Ready async calls wait in one deque
 * until promoteCalls moves them to the running deque and hands them to an executor created on
 * first use. It allows at most 64 running async calls overall and 5 per host. promoteCalls and
 * runningCallsForHost take no lock of their own; finishCall runs them while holding the
 * dispatcher's monitor.
 */
package unnamed;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

public final class Dispatcher {
    @Nullable
    public ExecutorService executor;
    public final Deque<Call.AsyncCall> readyAsyncCalls = new ArrayDeque<>();
    public final Deque<Call.AsyncCall> runningAsyncCalls = new ArrayDeque<>();
    public final Deque<Call> runningSyncCalls = new ArrayDeque<>();


    public final <T> void finishCall(Deque<T> deque, T t, boolean promote) {
        synchronized (this) {
            if (deque.remove(t)) {
                if (promote) {
                    promoteCalls();
                }
                // running call count, result unused
                synchronized (this) {
                    this.runningAsyncCalls.size();
                    this.runningSyncCalls.size();
                }
            } else {
                // Finishing a call twice, or from the wrong deque, fails here.
                throw new AssertionError("Call wasn't in-flight!");
            }
        }
    }

    public final int runningCallsForHost(Call.AsyncCall asyncCall) {
        Iterator<Call.AsyncCall> it = this.runningAsyncCalls.iterator();
        int size = 0;
        while (it.hasNext()) {
            Call.AsyncCall next = it.next();
            // Web socket calls are left out of the per-host count.
            if (!next.call.forWebSocket && next.call.request.url.host.equals(asyncCall.call.request.url.host)) {
                size++;
            }
        }
        return size;
    }

    public synchronized ExecutorService executorService() {
        if (this.executor == null) {
            this.executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new NamedThreadFactory("OkHttp Dispatcher", false));
        }
        return this.executor;
    }

    public final void promoteCalls() {
        if (this.runningAsyncCalls.size() >= 64) {
            return;
        }
        if (readyAsyncCalls.isEmpty()) {
            return;
        }
        Iterator<Call.AsyncCall> it = readyAsyncCalls.iterator();
        while (it.hasNext()) {
            Call.AsyncCall next = it.next();
            // A call whose host already has 5 running calls stays queued while the loop moves on
            // to later calls, so one busy host does not block the others.
            if (runningCallsForHost(next) < 5) {
                it.remove();
                runningAsyncCalls.add(next);
                executorService().execute(next);
            }
            if (runningAsyncCalls.size() >= 64) {
                return;
            }
        }
    }
}
