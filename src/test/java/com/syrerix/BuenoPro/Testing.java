package com.syrerix.BuenoPro;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import iptv.IptvServer;
import unnamed.FavoritesDatabase;
import unnamed.NetworkUtils;

/** Test helpers: a session at the IPTV stand-in, and waiting on the main looper. */
public final class Testing {
    public static final String DEVICE_MAC = "AA:BB:CC:DD:EE:01";

    /**
     * Logs this device in at the stand-in with the code, as LoginTask does, and keeps the hash;
     * the favourites store is opened and the player is the default one, as after LoginActivity.
     */
    public static void session(String code) throws Exception {
        Global.db = new FavoritesDatabase(RuntimeEnvironment.getApplication());
        Global.player = 0;
        Global.code = code;
        Global.mac = DEVICE_MAC;
        Global.sn = "test-serial";
        // fetch returns the answer on the calling thread, so the hash is set before the test goes
        // on.
        Global.hash = new JSONObject(NetworkUtils.fetch(Global.getLogin())).getString("hash");
    }

    /** A server at the base URL that answers path with this JSON, for answers the stand-in never gives. */
    public static HttpServer answering(String path, String json) throws IOException {
        // Binds the host and port of the base URL; creating it fails while another server holds
        // that port.
        URI base = URI.create(System.getProperty("iptv.base.url", IptvServer.DEFAULT_BASE_URL));
        HttpServer server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        server.createContext(path, exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent, so the answer has a fixed length.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Waits until the AsyncTasks started before have ended: they run one after another. */
    public static void afterTasks() throws InterruptedException {
        AtomicBoolean ended = new AtomicBoolean();
        // AsyncTask.execute runs tasks one after another. This empty task's onPostExecute
        // therefore runs only after every earlier task has ended.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nothing) {
                return null;
            }

            @Override
            protected void onPostExecute(Void nothing) {
                ended.set(true);
            }
        }.execute();
        waitFor(ended::get);
    }

    /** Holds the AsyncTasks started after it, which run one after another, until the gate opens (10 s at most). */
    public static CountDownLatch holdTasks() {
        CountDownLatch gate = new CountDownLatch(1);
        // Tasks queued after this one wait behind it. The 10 s bound keeps an unopened gate from
        // stalling the queue for good.
        AsyncTask.execute(() -> {
            try {
                gate.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that await cleared.
                Thread.currentThread().interrupt();
            }
        });
        return gate;
    }

    /** Runs the main looper, its clock moving 100 ms a turn, until done holds (20 s at most). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The 20 s deadline is wall time, while idleFor moves only the looper's paused clock. The
        // 5 ms sleep lets background threads progress between turns.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
    }
}
