/*
 * Drives the magazine shelf end to end against a stub server that stays up for the whole class.
 * Before each test, the request counts of four server methods are saved and the database helper's
 * static instance is cleared, so each test counts only its own requests and starts from a fresh
 * database. The first test goes from the guide picture through a drag, the online reader and an
 * offline download, then a second visit that reuses the stored files. The second test seeds stored
 * pages for one magazine, takes the network away, and checks that only that magazine still opens.
 */
package com.lorvatia.net.tupperware.magazine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.lorvatia.net.tupperware.AppCase;
import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.custom.MagazineHomeView;
import com.lorvatia.net.tupperware.custom.MagazineHomeViewAdapter;
import com.lorvatia.net.tupperware.db.DBUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The magazine shelf. */
public class MagazineShelfTest extends AppCase {

    /** The server runs for the whole class: count only the requests a test makes. */
    private final Map<String, Integer> before = new HashMap<>();

    /**
     * Only the four methods recorded before each test may be passed; any other name has no entry
     * in the map, and unboxing its null throws a NullPointerException.
     */
    private int requests(String method) {
        return server.content().requests(method).size() - before.get(method);
    }

    /** DBUtil keeps its database in a static field; each test starts with the app's fresh one. */
    @Before
    public void freshDatabase() throws Exception {
        // Counts are taken before the test does anything: if earlier tests left 4 magazine_list
        // requests and this test adds 1, requests gives 1.
        for (String method : new String[] { "magazine_list", "offline_upload", "magazine13.zip", "magazine_info" }) {
            before.put(method, server.content().requests(method).size());
        }
        // The field is found by name through reflection and, being static, set to null with no
        // instance; if it is renamed, getDeclaredField throws and every test fails here.
        java.lang.reflect.Field instance = DBUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void guideThenShelfOnlineAndOfflineDownloadOnce() throws Exception {
        MagazineShelf shelf = Robolectric.buildActivity(MagazineShelf.class, new Intent()).setup().get();
        View guide = shelf.findViewById(R.id.firstPic_iv);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // Until the guide is tapped, the shelf has asked the server for no list.
        assertEquals(0, requests("magazine_list"));
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());
        View buttons = shelf.findViewById(R.id.bottom_ll);
        // The bottom buttons appear asynchronously after the guide is gone, so the frame is
        // inspected only after waiting on them.
        waitFor(() -> buttons.getVisibility() == View.VISIBLE);
        assertTrue(((FrameLayout) shelf.findViewById(R.id.fl)).getChildAt(0) instanceof MagazineHomeView);
        // a short drag to the left, lifted a little back: the shelf settles on the next magazine
        MagazineHomeView home = (MagazineHomeView) ((FrameLayout) shelf.findViewById(R.id.fl)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // Five events 100 ms apart: ACTION_DOWN at 300, moves to 290, 280 and 270, then ACTION_UP
        // at 273, 3 pixels back from the furthest point.
        int[] xs = { 300, 290, 280, 270, 273 };
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            home.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, action, xs[i], 200, 0));
        }
        // Index 1 is the second magazine in the shelf's data.
        waitFor(() -> shelf.index == 1);
        // five slots over three magazines turned on by one (13, 14, 12, 13, 12): a late cover lands in its slot
        MagazineHomeViewAdapter turned = new MagazineHomeViewAdapter(shelf, shelf.data, 0, 5, new MagazineHomeView(shelf, shelf.data));
        turned.setNext();
        Bitmap cover = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // The cover for the third entry of the data is delivered by its URL after the turn, and
        // the check shows it is stored in slot 1, where that magazine sits after setNext.
        turned.bitmap(cover, (String) shelf.data.get(2).get("cover"));
        assertSame(cover, turned.getBitmaps().get(1).get("magazineHomeBitmap"));
        home.upView(new ArrayList<HashMap<String, Object>>()); // a short list: the shelf rebuilds itself

        shelf.ScrollItem(1); // the shelf view reports the magazine turned to the front: the second one
        shelf.findViewById(R.id.online_btn).performClick();
        Intent online = nextActivity();
        assertEquals(MagazineDetailActivity.class.getName(), online.getComponent().getClassName());
        assertEquals("online", online.getStringExtra("flag"));
        // After ScrollItem(1), the buttons act on magazine 13; as the second test shows, magazine
        // 12 is at the front.
        assertEquals("13", online.getStringExtra("magazineID"));

        shelf.findViewById(R.id.offline_btn).performClick();
        // The progress bar is taken from the dialog the offline tap shows, before the download
        // ends, so its final value can be read afterwards.
        ProgressBar progress = ShadowDialog.getLatestDialog().findViewById(R.id.progressBar);
        Intent[] offline = new Intent[1];
        // The result is kept in an array because the lambda can capture only effectively final
        // locals; polling ends when the reader starts.
        waitFor(() -> (offline[0] = nextActivity()) != null);
        // A finished download leaves the bar at 100.
        assertEquals(100, progress.getProgress());
        // Exactly one upload report and one zip fetch; the first new upload request, read at the
        // index saved before the test, names magazine 13.
        assertEquals(1, requests("offline_upload"));
        assertEquals("13", server.content().requests("offline_upload").get(before.get("offline_upload")).get("magazine_id"));
        assertEquals(1, requests("magazine13.zip"));
        assertEquals("offline", offline[0].getStringExtra("flag"));
        ArrayList<HashMap<String, Object>> portrait =
                (ArrayList<HashMap<String, Object>>) offline[0].getSerializableExtra("verticalOffList");
        ArrayList<HashMap<String, Object>> landscape =
                (ArrayList<HashMap<String, Object>>) offline[0].getSerializableExtra("horizontalOffList");
        assertEquals(7, portrait.size()); // cover, 5 pages, back cover
        assertEquals(4, landscape.size()); // cover, 2 spreads, back cover
        // The cover comes first and the back cover's thumbnail last, both from the unpacked
        // magazine13 folder.
        assertTrue(((String) portrait.get(0).get("big_pic")).endsWith("magazine13/cover.jpg"));
        assertTrue(((String) portrait.get(6).get("small_pic")).endsWith("magazine13/bottom_thumb.jpg"));
        // Every listed picture, big and small, exists on disk after unpacking.
        for (HashMap<String, Object> page : portrait) {
            assertTrue(new File((String) page.get("big_pic")).isFile());
            assertTrue(new File((String) page.get("small_pic")).isFile());
        }
        for (int i = 1; i <= 5; i++) { // the pages in the server's order, its video on page 3 alone
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/pic/m13v" + i + ".jpg")),
                    Files.readAllBytes(Paths.get((String) portrait.get(i).get("big_pic"))));
            // Only page 3 carries the video address; every other page's video_url differs from it.
            assertEquals(i == 3, "http://203.0.113.10/video/summer.mp4".equals(portrait.get(i).get("video_url")));
        }

        // the next visit: shelf from the cache, offline opens the stored pages with no download
        MagazineShelf again = Robolectric.buildActivity(MagazineShelf.class, new Intent()).setup().get();
        // The guide stays hidden on the second visit.
        assertEquals(View.GONE, again.findViewById(R.id.firstPic_iv).getVisibility());
        waitFor(() -> again.findViewById(R.id.bottom_ll).getVisibility() == View.VISIBLE);
        again.ScrollItem(1);
        again.findViewById(R.id.offline_btn).performClick();
        Intent stored = nextActivity();
        assertNotNull(stored);
        // Page 2 has the same stored path as in the first offline open, and the counts still at
        // one show that nothing was fetched again.
        assertEquals(portrait.get(2).get("big_pic"),
                ((ArrayList<HashMap<String, Object>>) stored.getSerializableExtra("verticalOffList")).get(2).get("big_pic"));
        assertEquals(1, requests("magazine13.zip"));
        assertEquals(1, requests("offline_upload"));
    }

    @Test
    public void offlineOpensStoredPagesWithNoNetworkOnlineAndDownloadNeedIt() throws Exception {
        // Magazine 12's pages are written as PNG files under external storage, and rows pointing
        // at them go into the database before the shelf opens.
        File dir = new File(Environment.getExternalStorageDirectory(), "Tupperware/zip/magazine12/data");
        dir.mkdirs();
        ArrayList<HashMap<String, Object>> rows = new ArrayList<>();
        // Rows go in as cover, bottom, page 1, page 2 with flags 3, 4, 1, 1, yet the reader's list
        // comes back with the cover first and the bottom at index 3, so it is not in insertion
        // order.
        for (String[] page : new String[][] { { "cover", "3" }, { "bottom", "4" }, { "1", "1" }, { "2", "1" } }) {
            HashMap<String, Object> row = new HashMap<>();
            row.put("magazine_id", "12");
            row.put("big_pic", picture(new File(dir, page[0] + ".png")));
            row.put("small_pic", picture(new File(dir, page[0] + "_thumb.png")));
            row.put("flag", page[1]);
            rows.add(row);
        }
        DBUtil.getInstance(RuntimeEnvironment.getApplication()).add(rows); // magazine 12 stored earlier
        MagazineShelf shelf = Robolectric.buildActivity(MagazineShelf.class, new Intent()).setup().get();
        shelf.findViewById(R.id.firstPic_iv).performClick();
        waitFor(() -> shelf.findViewById(R.id.bottom_ll).getVisibility() == View.VISIBLE);
        ConnectivityManager cm = (ConnectivityManager) shelf.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is removed only after the shelf's list has loaded, so the shelf itself still
        // shows.
        shadowOf(cm).setActiveNetworkInfo(null);

        shelf.findViewById(R.id.offline_btn).performClick(); // magazine 12 at the front
        Intent offline = nextActivity();
        ArrayList<HashMap<String, Object>> portrait =
                (ArrayList<HashMap<String, Object>>) offline.getSerializableExtra("verticalOffList");
        assertEquals(4, portrait.size());
        assertTrue(((String) portrait.get(0).get("big_pic")).endsWith("/cover.png"));
        assertTrue(((String) portrait.get(3).get("big_pic")).endsWith("/bottom.png"));
        MagazineDetailActivity reader = Robolectric.buildActivity(MagazineDetailActivity.class, offline).setup().get();
        assertEquals(4, reader.views.size());
        waitFor(() -> reader.views.get(0).findViewById(R.id.pb).getVisibility() == View.GONE);
        assertNotNull(((DDScaleView) reader.views.get(0).findViewById(R.id.ddsv)).getDDObject());
        // No upload report and no info request: the stored magazine opens entirely from disk.
        assertEquals(0, requests("offline_upload"));
        assertEquals(0, requests("magazine_info"));

        shelf.findViewById(R.id.online_btn).performClick();
        MagazineDetailActivity online = Robolectric.buildActivity(MagazineDetailActivity.class, nextActivity()).setup().get();
        // With no network, the online reader shows a toast and finishes itself; the test waits for
        // it to finish.
        waitFor(online::isFinishing);
        assertTrue(ShadowToast.showedToast("网络不可用！"));

        ShadowToast.reset();
        shelf.ScrollItem(1); // magazine 13, never stored: offline has to download, which needs the network
        shelf.findViewById(R.id.offline_btn).performClick();
        waitFor(() -> ShadowToast.showedToast("网络不可用！"));
        // Idling gives any late dialog or activity start time to happen before the checks that
        // none did and that the zip was never requested.
        idle(200);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextActivity());
        assertEquals(0, requests("magazine13.zip"));
    }

    /**
     * Writes a blank 30x40 bitmap as PNG, which is lossless so the quality argument has no effect,
     * and returns its absolute path for the database row; the stream closes even if compress
     * throws.
     */
    private static String picture(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }
}
