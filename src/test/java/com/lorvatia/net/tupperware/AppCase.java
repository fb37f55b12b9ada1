package com.lorvatia.net.tupperware;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.lorvatia.net.tupperware.push.xmpp.FDServiceManager;

import stubserver.StubServer;

/**
 * What the tests share: the stand-in server running in the test JVM (the proxy setting points
 * the app at it), and a main looper run in real time while the app's worker threads answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        // Started once per test class and shared by its tests.
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshProcess() throws Exception {
        // FDServiceManager is a per-process singleton; each test is a new process start.
        Field instance = FDServiceManager.class.getDeclaredField("fdServiceManager");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds, failing after twenty seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // Real sleep lets worker threads progress, and the looper's clock advances by the same
            // time so delayed posts fire.
            idle(20);
        }
    }

    /** Runs the main looper for the given time, in real time and on its clock. */
    protected static void idle(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Drags the list up slowly with a finger, as a user does, until its last item shows, then lets go. */
    protected static void scrollToEnd(AbsListView list) {
        // Drags from 80% to 20% of the height, centred; for a height of 1000 that is y 800 to 200.
        float x = list.getWidth() / 2f, from = list.getHeight() * 0.8f, to = list.getHeight() * 0.2f;
        do {
            long t = SystemClock.uptimeMillis();
            touch(list, t, t, MotionEvent.ACTION_DOWN, x, from);
            for (int step = 1; step <= 10; step++) {
                // Ten moves 100 ms apart: 60 px each for a height of 1000.
                touch(list, t, t + step * 100, MotionEvent.ACTION_MOVE, x, from + (to - from) * step / 10);
            }
            touch(list, t, t + 1500, MotionEvent.ACTION_MOVE, x, to); // held still: no fling
            touch(list, t, t + 1600, MotionEvent.ACTION_UP, x, to);
            // Lets the list settle before its last visible position is checked.
            idle(100);
        } while (list.getLastVisiblePosition() < list.getCount() - 1);
    }

    private static void touch(View view, long down, long at, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, at, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The next activity the app started, or null. */
    protected static Intent nextActivity() {
        // Each call consumes one started intent, so repeated calls return later ones.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
