package cn.teldero.livesdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.teldero.livesdk.config.Constant;
import cn.teldero.liveserver.LiveServer;

import org.junit.rules.ExternalResource;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Starts the live server stand-in on a free port of 127.0.0.1, points the SDK at it, and
 * releases the SDK and stops the server after each test.
 */
public class LiveServerRule extends ExternalResource {

    public LiveServer server;

    @Override
    protected void before() throws Throwable {
        server = new LiveServer(0).start();
        Constant.HOST_MODE = server.host();
    }

    @Override
    protected void after() {
        WMLiveSdk.release();
        server.stop();
    }

    /**
     * Runs the main looper, its clock going on, until the condition holds (answers arrive on the
     * main thread).
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }
}
