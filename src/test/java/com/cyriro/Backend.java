package com.cyriro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyriro.server.BackendServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The backend stand-in (stubs/server) for tests: {@link #start()} in @Before starts it once per JVM
 * on the port of the cyriro.server setting and empties it; {@link #idleUntil} runs the main looper
 * until the app has handled its reply (loopj answers on its own threads and posts to the looper).
 */
public class Backend {

    private static final String STOP = "cyriro.server.stop";
    private static BackendServer server;

    public static BackendServer start() throws Exception {
        if (server == null) {
            // Each Robolectric sandbox loads its own copy of these classes: stop another copy's server.
            Runnable stop = (Runnable) System.getProperties().get(STOP);
            if (stop != null) {
                stop.run();
            }
            final BackendServer started = new BackendServer(BackendServer.settingPort());
            started.start();
            System.getProperties().put(STOP, new Runnable() {
                @Override
                public void run() {
                    try {
                        started.stop();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
            });
            server = started;
        }
        server.reset();
        return server;
    }

    /** Idles the main looper, its clock going on with short sleeps, until condition holds; fails after 10 s. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not handle the backend's reply in 10 s");
            }
            Thread.sleep(20);
        }
    }
}
