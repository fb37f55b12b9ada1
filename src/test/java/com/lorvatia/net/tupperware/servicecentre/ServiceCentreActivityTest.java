/*
 * Drives the service-centre screens under Robolectric, with one controller per test that is
 * destroyed at its end. The first test clicks four rows and checks which screen each one starts,
 * then checks that the back view finishes the centre. The second checks the brand picture's
 * resource and its full-width, aspect-kept size. The third selects each page of the other-services
 * pager in turn and gathers the drawables of its children.
 */
package com.lorvatia.net.tupperware.servicecentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.briveto.net.fastdevelop.custom.FDViewPager;
import com.lorvatia.net.tupperware.AppCase;
import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.util.DisplayMetricsUtil;

import java.util.HashSet;
import java.util.Set;

/** The service centre and the screens of its rows. */
public class ServiceCentreActivityTest extends AppCase {

    /**
     * Images are compared by the drawable resource they were inflated from, read through the
     * Robolectric shadow, not by their pixels.
     */
    private static int resIdOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void fourRowsOpenStoreFinderBrandIntroductionOtherServicesAndSettings() {
        ActivityController<ServiceCentreActivity> centre = Robolectric.buildActivity(ServiceCentreActivity.class).setup();
        // rows and screens are parallel arrays. The row at index i must start the screen at index
        // i, so reordering one array without the other breaks the test.
        int[] rows = { R.id.ll1, R.id.ll2, R.id.ll3, R.id.ll4 };
        Class<?>[] screens = { StoreThequeryActivity.class, BrandIntroductionActivity.class, OtherServerActivity.class,
                SetActivity.class };
        for (int i = 0; i < rows.length; i++) {
            // The centre stays open across all four clicks, so each click is checked against the
            // intent that nextActivity() returns right after it.
            centre.get().findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), nextActivity().getComponent().getClassName());
        }
        // The top back view finishes the centre itself rather than starting anything.
        centre.get().findViewById(R.id.fwzx_top_back).performClick();
        assertTrue(centre.get().isFinishing());
        centre.destroy();
    }

    @Test
    public void brandIntroductionShowsItsPictureAcrossTheScreenAndBackCloses() {
        ActivityController<BrandIntroductionActivity> brand = Robolectric.buildActivity(BrandIntroductionActivity.class).setup();
        ImageView image = brand.get().findViewById(R.id.big_image);
        assertEquals(R.drawable.service_centre_ppjs, resIdOf(image));
        // The picture spans the whole display width that DisplayMetricsUtil reports.
        assertEquals(DisplayMetricsUtil.getWidth(brand.get()), image.getWidth());
        Drawable picture = image.getDrawable();
        assertTrue(image.isShown());
        // The height follows the picture's aspect ratio. For example, a 1080 px wide view showing
        // a 720 by 1440 picture must be 1080 * 1440 / 720 = 2160 px high; the delta of 1 absorbs
        // the integer division.
        assertEquals(image.getWidth() * picture.getIntrinsicHeight() / picture.getIntrinsicWidth(), image.getHeight(), 1);
        brand.get().findViewById(R.id.ppjs_btn).performClick();
        assertTrue(brand.get().isFinishing());
        brand.destroy();
    }

    @Test
    public void otherServicesShowThreePicturesInAPager() {
        ActivityController<OtherServerActivity> other = Robolectric.buildActivity(OtherServerActivity.class,
                new Intent().addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)).setup();
        // FDViewPager wraps the real ViewPager and exposes it as the field viewPager, which holds
        // the adapter and the page views.
        ViewPager pager = ((FDViewPager) other.get().findViewById(R.id.viewPager)).viewPager;
        assertEquals(3, pager.getAdapter().getCount());
        Set<Integer> shown = new HashSet<>();
        // A ViewPager keeps only pages near the current one as children. Each page is therefore
        // selected and the test idles before reading the children, and the set absorbs pages seen
        // more than once.
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page, false);
            idle(20);
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                shown.add(resIdOf((ImageView) child.findViewById(R.id.imageView)));
            }
        }
        Set<Integer> pics = new HashSet<>();
        for (int pic : new int[] { R.drawable.other_pic1, R.drawable.other_pic2, R.drawable.other_pic3 }) pics.add(pic);
        // Comparing sets ignores order and repeats, but a drawable that is missing or extra still
        // fails.
        assertEquals(pics, shown);
        other.destroy();
    }
}
