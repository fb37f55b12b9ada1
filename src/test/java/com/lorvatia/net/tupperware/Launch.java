/*
 * One long run: thirty steps of about 100 ms each, where every step may create one requested
 * service and then drains the main looper. The decor view's texts are printed depth-first, and the
 * same view is drawn into a bitmap. The finally block stops the server whether or not the launch
 * fails.
 */
package com.lorvatia.net.tupperware;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The app's start in its host: starts the stand-in server, launches the launcher activity with
 * Robolectric, creates the services the app asks for, runs the main looper for a few seconds, then
 * prints the screen's visible texts and writes a screenshot to target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        StubServer server = StubServer.start();
        try {
            // setup() takes the activity through create, start and resume before the loop runs.
            Activity activity = Robolectric.buildActivity(LogoActivity1.class).setup().get();
            for (int i = 0; i < 30; i++) {
                // Robolectric only records startService calls. Each pass takes at most one
                // recorded intent and creates that service by its class name, so up to thirty
                // services can be created.
                Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                if (intent != null) {
                    Robolectric.buildService(Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Service.class), intent).create();
                }
                // The sleep gives background threads time to work. idle() then runs whatever they
                // posted to the main thread.
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("Screen " + activity.getClass().getSimpleName() + ":");
            printTexts(root);
            // createBitmap needs a nonzero size, so the decor view must have been laid out by this
            // point.
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/launch.png");
        } finally {
            server.stop();
        }
    }

    /**
     * A view that is not VISIBLE (INVISIBLE or GONE) skips its whole subtree. Empty texts are
     * skipped, and children are visited in index order.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
