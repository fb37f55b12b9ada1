/*
 * The welcome test launches twice. The first launch shows the server's pictures and saves their
 * URLs in preferences. The second gets an empty list but still shows the saved pictures and keeps
 * the saved value. The ad test covers an empty ad list that goes straight home, then a full list
 * shown in a pager. It then checks that dragging past the last page opens home. Both tests swap
 * lists in the shared server data and put them back in finally blocks, so later tests see the
 * original data.
 */
package com.lorvatia.net.tupperware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.briveto.net.fastdevelop.custom.FDViewPager;
import com.briveto.net.fastdevelop.utils.FDSharedPreferencesUtil;
import com.lorvatia.net.tupperware.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.ContentServer;

/** The welcome pictures and the ad pages. */
public class LogoActivityTest extends AppCase {

    /**
     * For example, name "a" gives BASE + "pic/a.jpg", the form the app stores and requests.
     */
    private static String picUrl(Object name) {
        return ContentServer.BASE + "pic/" + name + ".jpg";
    }

    /** The width of the server's picture, decoded as the app decodes it. */
    private static int picWidth(Object name) {
        // The path is relative to the working directory, the same stub data the server serves.
        return BitmapFactory.decodeFile("stubs/server/data/pic/" + name + ".jpg").getWidth();
    }

    private static Bitmap shown(ImageView view) {
        // Returns null when the view has no drawable or a drawable other than a BitmapDrawable.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    @Test
    public void welcomePicturesShowInTurnAreKeptForNextStartAndTapLeaves() {
        Context app = RuntimeEnvironment.getApplication();
        List<?> welcome = (List<?>) server.content().data().get("welcome");
        ActivityController<LogoActivity> first = Robolectric.buildActivity(LogoActivity.class, new Intent()).setup();
        ImageView image = first.get().findViewById(R.id.imageView);
        // the server's pictures (not the default picture) are shown in turn
        int width = picWidth(welcome.get(0));
        Set<Bitmap> seen = new HashSet<>();
        // Distinct bitmaps of the first picture's width are collected. The wait finishes only if
        // every welcome picture has that width and each turn shows a new Bitmap instance.
        waitFor(() -> {
            Bitmap b = shown(image);
            if (b != null && b.getWidth() == width) seen.add(b);
            return seen.size() == welcome.size();
        });
        StringBuilder urls = new StringBuilder();
        // URLs are joined with "@" and no leading separator; names a and b give url(a) + "@" +
        // url(b).
        for (Object name : welcome) urls.append(urls.length() == 0 ? "" : "@").append(picUrl(name));
        assertEquals(urls.toString(), FDSharedPreferencesUtil.get(app, "welcome_pic", "keyForPics"));
        first.get().findViewById(R.id.rl).performClick();
        assertEquals(AdActivity.class.getName(), nextActivity().getComponent().getClassName());
        first.destroy();

        // next start: the server has no pictures now, the kept ones are shown; a tap opens the wheel
        server.content().data().put("welcome", new ArrayList<>());
        try {
            ActivityController<LogoActivity> second = Robolectric.buildActivity(LogoActivity.class, new Intent()).setup();
            ImageView image2 = second.get().findViewById(R.id.imageView);
            waitFor(() -> shown(image2) != null && shown(image2).getWidth() == width);
            // Two "welcome_pic" requests in all, one per launch. The check is absolute, so it
            // assumes the server had none before this test.
            waitFor(() -> server.content().requests("welcome_pic").size() == 2);
            idle(300);
            // The empty reply did not overwrite the saved list, and the second launch's tap goes
            // home instead of to the ads.
            assertEquals(urls.toString(), FDSharedPreferencesUtil.get(app, "welcome_pic", "keyForPics"));
            second.get().findViewById(R.id.rl).performClick();
            assertEquals(HomeActivity.class.getName(), nextActivity().getComponent().getClassName());
            second.destroy();
        } finally {
            server.content().data().put("welcome", welcome);
        }
    }

    @Test
    public void adPagesShowInPagerAndDraggingPastTheLastOpensHome() {
        Context app = RuntimeEnvironment.getApplication();
        List<?> ads = (List<?>) server.content().data().get("ads");
        // no ads: straight on to the home wheel
        server.content().data().put("ads", new ArrayList<>());
        try {
            ActivityController<AdActivity> none = Robolectric.buildActivity(AdActivity.class,
                    new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).setup();
            Intent[] next = new Intent[1];
            // A one-element array lets the lambda store the intent it found, so it can be checked
            // after the wait.
            waitFor(() -> (next[0] = nextActivity()) != null);
            assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
            none.destroy();
        } finally {
            server.content().data().put("ads", ads);
        }

        ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class,
                new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).setup();
        ViewPager pager = ((FDViewPager) ad.get().findViewById(R.id.viewPager)).viewPager;
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == ads.size());
        Set<String> urls = new HashSet<>();
        for (Object name : ads) urls.add(picUrl(name));
        // The lists are compared as sets, so the order of the saved URLs does not matter.
        assertEquals(urls, new HashSet<>(SharedPreferencesUtil.getArray(app, "adPicUrls")));
        // the first page shows an ad picture of the server, not the default picture
        int width = picWidth(ads.get(0));
        waitFor(() -> shown((ImageView) pager.getChildAt(0)) != null && shown((ImageView) pager.getChildAt(0)).getWidth() == width);

        // Jumping to the last page without animation must not yet start any activity.
        pager.setCurrentItem(ads.size() - 1, false);
        idle(50);
        assertEquals(null, nextActivity());
        pager.beginFakeDrag();
        // The pager is dragged left 20 px a step for at most 3 × ads.size() steps, stopping as
        // soon as it is no longer fake dragging. With four ads that is at most 12 steps, or 240
        // px.
        for (int i = 0; i < 3 * ads.size() && pager.isFakeDragging(); i++) {
            pager.fakeDragBy(-20);
        }
        Intent home = nextActivity();
        assertTrue(home != null && home.getComponent().getClassName().equals(HomeActivity.class.getName()));
        ad.destroy();
    }
}
