package com.lorvatia.net.tupperware.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.lorvatia.net.tupperware.AppCase;
import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.custom.MagazineHomeView;
import com.lorvatia.net.tupperware.db.DBUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/** Job 11: the magazine shelf. */
public class MagazineShelfTest extends AppCase {

    /** DBUtil keeps its database in a static field; each test starts with the app's fresh one. */
    @Before
    public void freshDatabase() throws Exception {
        java.lang.reflect.Field instance = DBUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void guideThenShelfOnlineAndOfflineDownloadOnce() {
        MagazineShelf shelf = Robolectric.buildActivity(MagazineShelf.class, new Intent()).setup().get();
        View guide = shelf.findViewById(R.id.firstPic_iv);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertTrue(server.content().requests("magazine_list").isEmpty());
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());
        View buttons = shelf.findViewById(R.id.bottom_ll);
        waitFor(() -> buttons.getVisibility() == View.VISIBLE);
        assertTrue(((FrameLayout) shelf.findViewById(R.id.fl)).getChildAt(0) instanceof MagazineHomeView);

        shelf.ScrollItem(1); // the shelf view reports the magazine turned to the front: the second one
        shelf.findViewById(R.id.online_btn).performClick();
        Intent online = nextActivity();
        assertEquals(MagazineDetailActivity.class.getName(), online.getComponent().getClassName());
        assertEquals("online", online.getStringExtra("flag"));
        assertEquals("13", online.getStringExtra("magazineID"));

        shelf.findViewById(R.id.offline_btn).performClick();
        ProgressBar progress = ShadowDialog.getLatestDialog().findViewById(R.id.progressBar);
        Intent[] offline = new Intent[1];
        waitFor(() -> (offline[0] = nextActivity()) != null);
        assertEquals(100, progress.getProgress());
        assertEquals("13", server.content().requests("offline_upload").get(0).get("magazine_id"));
        assertEquals(1, server.content().requests("magazine13.zip").size());
        assertEquals("offline", offline[0].getStringExtra("flag"));
        ArrayList<HashMap<String, Object>> portrait =
                (ArrayList<HashMap<String, Object>>) offline[0].getSerializableExtra("verticalOffList");
        ArrayList<HashMap<String, Object>> landscape =
                (ArrayList<HashMap<String, Object>>) offline[0].getSerializableExtra("horizontalOffList");
        assertEquals(5, portrait.size()); // cover, 3 pages, back cover
        assertEquals(4, landscape.size()); // cover, 2 spreads, back cover
        assertTrue(((String) portrait.get(0).get("big_pic")).endsWith("magazine13/cover.jpg"));
        assertTrue(((String) portrait.get(4).get("small_pic")).endsWith("magazine13/bottom_thumb.jpg"));
        int videos = 0;
        for (HashMap<String, Object> page : portrait) {
            assertTrue(new File((String) page.get("big_pic")).isFile());
            assertTrue(new File((String) page.get("small_pic")).isFile());
            if ("http://203.0.113.10/video/summer.mp4".equals(page.get("video_url"))) videos++;
        }
        assertEquals(1, videos);

        // the next visit: shelf from the cache, offline opens the stored pages with no download
        MagazineShelf again = Robolectric.buildActivity(MagazineShelf.class, new Intent()).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.firstPic_iv).getVisibility());
        waitFor(() -> again.findViewById(R.id.bottom_ll).getVisibility() == View.VISIBLE);
        again.ScrollItem(1);
        again.findViewById(R.id.offline_btn).performClick();
        Intent stored = nextActivity();
        assertNotNull(stored);
        assertEquals(portrait.get(2).get("big_pic"),
                ((ArrayList<HashMap<String, Object>>) stored.getSerializableExtra("verticalOffList")).get(2).get("big_pic"));
        assertEquals(1, server.content().requests("magazine13.zip").size());
        assertEquals(1, server.content().requests("offline_upload").size());
    }
}
