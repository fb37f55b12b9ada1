/*
 * Walks from the magazine shelf to the grid of all magazines, and from the grid to the reader. The
 * shelf's guide picture must be tapped and its bottom buttons shown before the right button opens
 * the grid. That intent then builds the grid activity, whose cells and covers fill in
 * asynchronously, so each check waits for its data first. Tapping a cell while online starts the
 * reader with that magazine's id. With the network taken away, a tap starts nothing and shows a
 * toast instead.
 */
package com.lorvatia.net.tupperware.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.lorvatia.net.tupperware.AppCase;
import com.lorvatia.net.tupperware.R;

/** All magazines. */
public class MagazineAllActivityTest extends AppCase {

    @Test
    public void gridOfMagazinesOpensReaderOnlineOrSaysNoNetwork() {
        MagazineShelf shelf = Robolectric.buildActivity(MagazineShelf.class, new Intent()).setup().get();
        shelf.findViewById(R.id.firstPic_iv).performClick();
        waitFor(() -> shelf.findViewById(R.id.bottom_ll).getVisibility() == View.VISIBLE);
        shelf.findViewById(R.id.btn_right).performClick();
        Intent all = nextActivity();
        assertEquals(MagazineAllActivity.class.getName(), all.getComponent().getClassName());

        MagazineAllActivity activity = Robolectric.buildActivity(MagazineAllActivity.class, all).setup().get();
        GridView grid = activity.findViewById(R.id.gv);
        // The grid is read only once all three cells exist, since its list arrives asynchronously;
        // the titles of the first and last cells then show the order.
        waitFor(() -> grid.getChildCount() == 3);
        assertEquals("春日厨房", ((TextView) grid.getChildAt(0).findViewById(R.id.tv)).getText().toString());
        assertEquals("秋冬暖意", ((TextView) grid.getChildAt(2).findViewById(R.id.tv)).getText().toString());
        ImageView cover = grid.getChildAt(2).findViewById(R.id.iv);
        waitFor(() -> cover.getDrawable() != null);

        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent reader = nextActivity();
        assertEquals(MagazineDetailActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("online", reader.getStringExtra("flag"));
        assertEquals("14", reader.getStringExtra("magazineID"));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is what the activity's network check sees as no connection, so the
        // next tap must start no activity.
        shadowOf(cm).setActiveNetworkInfo(null);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertNull(nextActivity());
        assertEquals("网络不可用！", ShadowToast.getTextOfLatestToast());
    }
}
