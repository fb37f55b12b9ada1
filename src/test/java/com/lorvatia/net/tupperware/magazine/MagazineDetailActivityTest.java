/*
 * Opens the reader online for magazine 12 and checks what it builds and how it behaves. It asks
 * for the info of that id, gets a pager and a thumbnail gallery of equal size, and loads the first
 * page's picture. Tapping a thumbnail turns the pager and stores the position, and a page's video
 * asks in a dialog before opening the browser. Turning the screen rebuilds the pager as spreads
 * and back again. A standalone scale view is then checked for refitting and centring, and a reader
 * destroyed before its answer must handle the late reply.
 */
package com.lorvatia.net.tupperware.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Gallery;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.briveto.net.fastdevelop.utils.FDSharedPreferencesUtil;
import com.lorvatia.net.tupperware.AppCase;
import com.lorvatia.net.tupperware.R;

/** The magazine reader. */
public class MagazineDetailActivityTest extends AppCase {

    @Test
    public void pagesWithThumbnailsPageRememberedVideoAsksFirst() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MagazineDetailActivity.class);
        intent.putExtra("flag", "online");
        intent.putExtra("magazineID", "12");
        ActivityController<MagazineDetailActivity> controller =
                Robolectric.buildActivity(MagazineDetailActivity.class, intent).setup();
        MagazineDetailActivity reader = controller.get();
        Gallery gallery = reader.findViewById(R.id.gallery);
        waitFor(() -> gallery.getAdapter() != null); // set once the pager is built
        assertEquals("12", server.content().requests("magazine_info").get(0).get("magazine_id"));
        assertEquals(5, MagazineDetailActivity.viewPager.getAdapter().getCount()); // cover, 3 pages, back
        assertEquals(5, gallery.getAdapter().getCount());
        waitFor(() -> !server.content().requests("m12v1_s.jpg").isEmpty());
        // The first page's spinner hides once its picture has loaded, and only then does its scale
        // view hold a drawn object.
        waitFor(() -> reader.views.get(0).findViewById(R.id.pb).getVisibility() == View.GONE);
        assertNotNull(((DDScaleView) reader.views.get(0).findViewById(R.id.ddsv)).getDDObject());

        gallery.performItemClick(gallery.getChildAt(0), 2, 2); // the thumbnail of the second page
        // Positions count the cover as item 0, so the thumbnail at position 2 turns the pager to
        // item 2.
        assertEquals(2, MagazineDetailActivity.viewPager.getCurrentItem());
        assertEquals("2", FDSharedPreferencesUtil.get(reader, "magazine_detail", "position"));
        // Page 1 has no video, so its button stays gone, while page 2 shows one.
        assertEquals(View.GONE, reader.views.get(1).findViewById(R.id.video_iv).getVisibility());
        View video = reader.views.get(2).findViewById(R.id.video_iv);
        assertEquals(View.VISIBLE, video.getVisibility());
        video.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextActivity()); // asks first
        // Only confirming the dialog opens the browser on the page's video.
        button(ShadowDialog.getLatestDialog(), "确定").performClick();
        Intent browser = nextActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://203.0.113.10/video/spring.mp4", browser.getDataString());

        // turned to landscape: two portrait pages make one spread, so page 2 becomes spread 1
        RuntimeEnvironment.setQualifiers("+land");
        // A copy of the now-landscape configuration is handed to the controller so the running
        // activity receives it as a change.
        Configuration land = new Configuration(reader.getResources().getConfiguration());
        controller.configurationChange(land);
        assertEquals(4, MagazineDetailActivity.viewPager.getAdapter().getCount()); // cover, 2 spreads, back
        assertEquals(1, MagazineDetailActivity.viewPager.getCurrentItem());
        RuntimeEnvironment.setQualifiers("+port"); // and back: the covers once at each end again
        controller.configurationChange(new Configuration(reader.getResources().getConfiguration()));
        assertEquals(5, MagazineDetailActivity.viewPager.getAdapter().getCount());

        // a page given a wide picture after a first one is fitted anew, and stays centred let go after a little zoom
        DDScaleView page = new DDScaleView(reader);
        // The view gets a 100x300 size before drawing, since fitting is worked out against that
        // size.
        page.layout(0, 0, 100, 300);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888));
        page.setBitmap(Bitmap.createBitmap(50, 150, Bitmap.Config.ARGB_8888));
        page.draw(canvas);
        // The first picture (50x150) fits at scale 2; this wide one (200x100) must be fitted anew
        // by width, 100 / 200 = 0.5, which the next check shows.
        page.setBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        page.draw(canvas);
        assertEquals(0.5f, page.getDDObject().getScale(), 0.001f); // fitted to the width
        page.getDDObject().setScale(0.6f);
        page.restoreInitPosition();
        idle(50);
        // With the view 300 high, a vertically centred picture sits at 150, half the height, after
        // idling 50 ms.
        assertEquals(150f, page.getDDObject().getPosY(), 0.001f); // not pushed to the bottom

        // a reader left before its pages arrive: the late answer builds nothing
        int asked = server.content().requests("magazine_info").size();
        // Created and destroyed at once, this reader's request is still pending; the test waits
        // until the server counts it, then idles so the late answer is handled, and passes only if
        // that raises nothing.
        Robolectric.buildActivity(MagazineDetailActivity.class, intent).create().destroy();
        waitFor(() -> server.content().requests("magazine_info").size() > asked);
        idle(500);
    }

    private static Button button(Dialog dialog, String text) {
        return find(dialog.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search of the view tree that returns the first Button whose text equals the
     * given text, or null when none matches; a null makes the caller's click fail the test with an
     * exception.
     */
    private static Button find(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = find(((ViewGroup) view).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }
}
