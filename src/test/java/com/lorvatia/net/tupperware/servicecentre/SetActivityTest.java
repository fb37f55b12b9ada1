/*
 * Checks the settings screen. A slide switch writes the sound choice into the shared preferences,
 * and the update row asks the stub server about the apk. That row either toasts that the app is
 * current, or offers a download that shows a progress dialog, writes the file and starts an
 * install intent. The served version lives in server data shared across tests, so it is put back
 * in a finally block. A second test renders the switch with native graphics on an xxhdpi screen
 * and samples one pixel to tell which background is drawn.
 */
package com.lorvatia.net.tupperware.servicecentre;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.lorvatia.net.tupperware.AppCase;
import com.lorvatia.net.tupperware.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/** Settings, the sound switch and the update check. */
public class SetActivityTest extends AppCase {

    @Test
    @SuppressWarnings("unchecked")
    public void soundSwitchStoresChoiceAndUpdateCheckComparesVersionThenDownloadsAndInstalls() throws Exception {
        SetActivity a = Robolectric.buildActivity(SetActivity.class, new Intent()).setup().get();
        SharedPreferences prefs = a.getSharedPreferences("Tupperware", Context.MODE_PRIVATE);
        View slip = a.findViewById(R.id.slipButton);
        // The two releases land on opposite halves, so both stored values are seen. The value is
        // kept as a string: "1" after the left-half release, the empty string after the right-half
        // one.
        slide(slip, 10);
        assertEquals("1", prefs.getString("hasSound", null));
        slide(slip, 90);
        assertEquals("", prefs.getString("hasSound", null));

        // The apk entry is the live map the stub server answers from, so changing it changes what
        // the next update check receives.
        Map<String, Object> apk = (Map<String, Object>) server.content().data().get("apk");
        Object version = apk.get("version");
        // With the served version lowered to 1, the check must take the already-current branch: a
        // toast and no dialog.
        apk.put("version", 1);
        try {
            a.findViewById(R.id.ll2).performClick();
            waitFor(() -> "已经是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Restored even if the wait fails, so the offer branch below and later tests see the
            // real version.
            apk.put("version", version);
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The second check sees the original version and must offer the download in a dialog.
        a.findViewById(R.id.ll2).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The offer's positive button replaces it with a new dialog holding the progress bar, so
        // the test waits until the latest dialog is a different one.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != offer);
        AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        ProgressBar progress = download.findViewById(R.id.progress);
        // A one-slot array lets the lambda keep the intent it polled, since a lambda can only
        // capture effectively final locals.
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = nextActivity()) != null);
        // The install is started only after the progress reached 100 and the download dialog was
        // dismissed.
        assertEquals(100, progress.getProgress());
        assertFalse(download.isShowing());
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The file the install intent points at must match, byte for byte, the apk the stub server
        // serves from disk.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/apk/tupperware2.apk")),
                Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
        // One get_apk request for each of the two clicks on the update row.
        assertEquals(2, server.content().requests("get_apk").size());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void soundOnShowsTheOnBackgroundOnADenseScreen() {
        // The xxhdpi qualifier and native graphics mode together make draw() produce real pixels
        // at a dense scale.
        View slip = Robolectric.buildActivity(SetActivity.class, new Intent()).setup().get().findViewById(R.id.slipButton);
        Bitmap shot = Bitmap.createBitmap(slip.getWidth(), slip.getHeight(), Bitmap.Config.ARGB_8888);
        slip.draw(new Canvas(shot));
        int left = shot.getPixel(slip.getWidth() / 10, slip.getHeight() / 2); // beside the knob, which is at the right
        assertTrue(Color.green(left) > Color.red(left) + 50); // on_btn is green, off_btn grey
    }

    /** A touch on the switch released at x (the switch is 100 px wide): left half off, right half on. */
    private static void slide(View slip, float x) {
        // Both events share one down time, and the up event is stamped 50 ms later. There is no
        // move event, so the release happens where the press did and only x decides the result.
        long now = SystemClock.uptimeMillis();
        slip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        slip.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
    }
}
