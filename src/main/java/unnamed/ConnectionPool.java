/*
 * Holds pooled connections in a deque and evicts idle ones from a cleanup loop. Each pass, under
 * the pool's lock, counts the connections in use and idle and finds the longest-idle one. It then
 * either removes that connection or works out how long to sleep before the next check. A removed
 * connection's socket is closed after the lock is released, and the loop rescans at once.
 */
package unnamed;

import java.lang.ref.Reference;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ConnectionPool {
    /**
     * Shared by all pools. With no core threads, no thread cap and a synchronous handoff, each
     * task runs on an idle thread or a new one, and threads exit after 60 idle seconds.
     */
    public static final Executor executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new NamedThreadFactory("OkHttp ConnectionPool", true));
    public boolean cleanupRunning;
    public final Runnable runnable;
    public final Deque<PooledConnection> connections;
    public final RouteDatabase routeDatabase;
    public final int maxIdleConnections;
    public final long keepAliveDurationNs;

    public ConnectionPool() {
        TimeUnit timeUnit = TimeUnit.MINUTES;
        this.runnable = new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                while (true) {
                    ConnectionPool pool = ConnectionPool.this;
                    long now = System.nanoTime();
                    long waitNanos;
                    cleanup: {
                        PooledConnection longestIdleConnection;
                        synchronized (pool) {
                            longestIdleConnection = null;
                            long longestIdleDurationNs = Long.MIN_VALUE;
                            int idleConnectionCount = 0;
                            int inUseConnectionCount = 0;
                            for (PooledConnection connection : pool.connections) {
                                if (pool.pruneAndGetAllocationCount(connection, now) > 0) {
                                    inUseConnectionCount++;
                                    continue;
                                }
                                idleConnectionCount++;
                                long idleDurationNs = now - connection.idleAtNanos;
                                if (idleDurationNs > longestIdleDurationNs) {
                                    longestIdleConnection = connection;
                                    longestIdleDurationNs = idleDurationNs;
                                }
                            }
                            waitNanos = pool.keepAliveDurationNs;
                            // Evict when the longest idle time reaches the five-minute keep-alive
                            // or when more than five connections are idle. Otherwise, if any
                            // connection is idle, sleep for the rest of the longest one's
                            // keep-alive: a connection idle for 2 minutes leaves 3 minutes of
                            // waiting.
                            if (longestIdleDurationNs < waitNanos && idleConnectionCount <= pool.maxIdleConnections) {
                                if (idleConnectionCount > 0) {
                                    waitNanos -= longestIdleDurationNs;
                                    break cleanup;
                                }
                                // When only busy connections remain, sleep a full keep-alive
                                // period before looking again.
                                if (inUseConnectionCount > 0) {
                                    break cleanup;
                                }
                                // nothing left to watch
                                pool.cleanupRunning = false;
                                // The -1 value makes run return once the block is left.
                                waitNanos = -1L;
                                break cleanup;
                            }
                            pool.connections.remove(longestIdleConnection);
                        }
                        // The socket is closed outside the synchronized block so a slow close does
                        // not hold the pool's lock.
                        HttpUtil.closeQuietly(longestIdleConnection.socket);
                        // A zero wait skips sleeping and rescans straight away, since more
                        // connections may be ready for eviction.
                        waitNanos = 0L;
                    }
                    if (waitNanos == -1L) {
                        return;
                    }
                    if (waitNanos > 0L) {
                        // Object.wait takes milliseconds plus leftover nanoseconds, so
                        // 180,000,000,500 ns becomes 180,000 ms and 500 ns. Waiting releases the
                        // pool's lock until the timeout or a notify.
                        long waitMillis = waitNanos / 1000000L;
                        long remainderNanos = waitNanos - 1000000L * waitMillis;
                        synchronized (ConnectionPool.this) {
                            try {
                                ConnectionPool.this.wait(waitMillis, (int) remainderNanos);
                            } catch (InterruptedException unused) {
                            }
                        }
                    }
                }
            }
        };
        this.connections = new ArrayDeque<>();
        this.routeDatabase = new RouteDatabase();
        this.maxIdleConnections = 5;
        this.keepAliveDurationNs = timeUnit.toNanos(5L);
    }

    /**
     * Counts the live allocations on a connection and drops any reference whose StreamAllocation
     * was garbage collected. Each drop logs a leak with its stored call stack trace and bars the
     * connection from new streams.
     */
    public final int pruneAndGetAllocationCount(PooledConnection connection, long j) {
        List<Reference<StreamAllocation>> list = connection.allocations;
        int i = 0;
        while (i < list.size()) {
            Reference<StreamAllocation> reference = list.get(i);
            if (reference.get() != null) {
                i++;
            } else {
                StreamAllocation.StreamAllocationReference allocationReference = (StreamAllocation.StreamAllocationReference) reference;
                String message = "A connection to " + connection.route.address.url + " was leaked. Did you forget to close a response body?";
                PlatformLogger.current.logLeak(message, allocationReference.callStackTrace);
                // i is not advanced here because the removal shifts the next reference into index
                // i.
                list.remove(i);
                connection.noNewStreams = true;
                if (list.isEmpty()) {
                    // Once the last allocation is gone, the idle time is backdated by a full
                    // keep-alive, so the connection already counts as expired and the cleanup loop
                    // evicts it.
                    connection.idleAtNanos = j - this.keepAliveDurationNs;
                    return 0;
                }
            }
        }
        return list.size();
    }
}
