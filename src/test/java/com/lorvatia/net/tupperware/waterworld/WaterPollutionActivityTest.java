/*
 * Opens the pollution grid against the test server and checks paging and the two kinds of tile.
 * The first request asks for page 0 and fills 20 tiles. A tile with the play icon hands its video
 * link to a browser, and a tile without one opens the picture screen with its id. Scrolling to the
 * end asks for page 1, which adds 4 tiles.
 */
package com.lorvatia.net.tupperware.waterworld;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.lorvatia.net.tupperware.AppCase;
import com.lorvatia.net.tupperware.R;

/** Water pollution tiles. */
public class WaterPollutionActivityTest extends AppCase {

    @Test
    public void tilesPagedVideoTileOpensBrowserPictureTileOpensPictures() {
        WaterPollutionActivity activity = Robolectric.buildActivity(WaterPollutionActivity.class, new Intent()).setup().get();
        GridView grid = activity.findViewById(R.id.grid_view);
        // The adapter is filled after the server's reply, so the test waits until tiles are laid
        // out before reading children.
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        assertEquals(20, grid.getAdapter().getCount());
        assertEquals("0", server.content().requests("water_pollute_list").get(0).get("page"));

        View videoTile = grid.getChildAt(0);
        ImageView picture = videoTile.findViewById(R.id.iv_pic);
        waitFor(() -> picture.getDrawable() != null);
        assertEquals(View.VISIBLE, videoTile.findViewById(R.id.iv_play).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.iv_play).getVisibility());
        videoTile.findViewById(R.id.iv_play).performClick();
        Intent browser = nextActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://203.0.113.10/video/pollution1.mp4", browser.getDataString());

        // Tile 1 has no play icon, so an item click opens its pictures with the id "2" instead of
        // a browser.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent pictures = nextActivity();
        assertEquals(WaterPollutionDetailActivity.class.getName(), pictures.getComponent().getClassName());
        assertEquals("2", pictures.getStringExtra("water_pollute_id"));

        scrollToEnd(grid); // the user scrolls to the last tile
        waitFor(() -> grid.getAdapter().getCount() == 24);
        assertEquals("1", server.content().requests("water_pollute_list").get(1).get("page"));
    }
}
