package com.lorvatia.net.tupperware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.lorvatia.net.tupperware.cookbook.CookBookActivity;
import com.lorvatia.net.tupperware.custom.TurnTableView;
import com.lorvatia.net.tupperware.magazine.MagazineShelf;
import com.briveto.net.fastdevelop.custom.FDActivity;

import java.lang.reflect.Field;
import java.util.List;

/** The home wheel. */
public class HomeActivityTest extends AppCase {

    /**
     * Down time and event time are the same and no meta keys are pressed; the event is recycled
     * once it has been dispatched.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Draws a frame, as the screen does before the user sees it. */
    private static void draw(View view) {
        // The bitmap takes the view's size, so the view must already be laid out; a width or
        // height of zero makes createBitmap throw.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Taps the middle of the section button on the wheel's bar, where the view draws it. */
    private static void tapButton(TurnTableView wheel) throws Exception {
        // The field is read by name, so renaming it in TurnTableView breaks this test at run time,
        // not at compile time.
        Field f = TurnTableView.class.getDeclaredField("drawBtnF");
        f.setAccessible(true);
        RectF button = (RectF) f.get(wheel);
        touch(wheel, MotionEvent.ACTION_DOWN, button.centerX(), button.centerY());
    }

    private static Object field(Class<?> type, Object object, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(object);
    }

    @Test
    public void tappingTheChosenSectionOpensItsScreenAlsoAfterTurningTheWheel() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).setup();
        TurnTableView wheel = (TurnTableView) ((ViewGroup) home.get().findViewById(android.R.id.content)).getChildAt(0);
        // A frame is drawn before each tapButton, so the button rectangle read there belongs to
        // the wheel's current position.
        draw(wheel);

        // the section in the bar at the start is the magazines
        tapButton(wheel);
        assertEquals(MagazineShelf.class.getName(), nextActivity().getComponent().getClassName());

        // drag the wheel up by one section (a fifth of a half turn: 20 degrees per 82 px) and let go
        float x = wheel.getWidth() * 0.9f, y = wheel.getHeight() * 0.8f, drag = 82f / 20f * 36f;
        touch(wheel, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 4; i++) {
            touch(wheel, MotionEvent.ACTION_MOVE, x, y - drag * i / 4);
            draw(wheel);
        }
        touch(wheel, MotionEvent.ACTION_UP, x, y - drag);
        // This gives the wheel time to settle after it is let go, before the next frame and tap.
        idle(1000);
        draw(wheel);

        // the next section, the cookbook, is in the bar now
        tapButton(wheel);
        assertEquals(CookBookActivity.class.getName(), nextActivity().getComponent().getClassName());

        // leave and come straight back: the freed pictures are loaded again, after the freeing
        // thread, and handed to the wheel on the main thread only
        Object shown = field(TurnTableView.class, wheel, "semicircle");
        home.pause().stop().restart().start().resume();
        // Every loader thread is joined first, so the check below shows that the threads did not
        // replace the picture themselves.
        for (Object loader : (List<?>) field(FDActivity.class, home.get(), "fdThreads")) {
            ((Thread) loader).join();
        }
        assertSame(shown, field(TurnTableView.class, wheel, "semicircle"));
        // Only now does the main looper run, which is when the reloaded picture is handed to the
        // wheel.
        idle(100);
        draw(wheel);
        assertFalse(((Bitmap) field(TurnTableView.class, wheel, "semicircle")).isRecycled());
        home.destroy();
    }
}
