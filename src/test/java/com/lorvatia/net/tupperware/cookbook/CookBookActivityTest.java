/*
 * The tests cover the cookbook category grid, a category's paged recipe grid, the health drinks
 * reached from the water world screen, search, and a recipe's detail. Each waits for an adapter or
 * text, then checks cell captions built fresh from the adapter, the extras of the next activity,
 * and request parameters logged by the stub server. Paging is checked in the same way each time.
 * The first page holds 20 cells, and scrolling to the end fetches page "1", which brings the count
 * to 25. A further scroll sends no request, since the short page was the last one.
 */
package com.lorvatia.net.tupperware.cookbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.lorvatia.net.tupperware.AppCase;
import com.lorvatia.net.tupperware.R;
import com.lorvatia.net.tupperware.util.SharedPreferencesUtil;
import com.lorvatia.net.tupperware.waterworld.WaterWorldActivity;

import java.util.List;
import java.util.Map;

/** Cookbook categories, recipes of a category, recipe search, recipe. */
public class CookBookActivityTest extends AppCase {

    private static String cellText(GridView grid, int position) {
        // Passing a null convertView makes the adapter build a new cell, so the caption read is
        // for that position and not from a recycled view.
        View cell = grid.getAdapter().getView(position, null, grid);
        return ((TextView) cell.findViewById(R.id.tv_cookbook)).getText().toString();
    }

    /** The size of a cell's caption in dp, as the screen shows it. */
    private static float captionDp(GridView grid) {
        TextView caption = grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_cookbook);
        // Pixels divided by density give dp. Under the xhdpi qualifier, density is 2, so a 24 px
        // caption gives 12 dp.
        return caption.getTextSize() / grid.getResources().getDisplayMetrics().density;
    }

    @Test
    public void categoriesShowInGridTapOpensRecipesSearchOpensSearch() {
        CookBookActivity activity = Robolectric.buildActivity(CookBookActivity.class, new Intent()).setup().get();
        GridView grid = activity.findViewById(R.id.grid_cookbook);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("快手小炒", cellText(grid, 0));
        assertEquals("健康饮", cellText(grid, 3));
        // The categories are also saved in preferences under "CookbookShelfData" as records with
        // the three keys listed; record 1 is checked here.
        assertEquals("滋补汤", SharedPreferencesUtil.getArray(activity,
                new String[] { "type_id", "type_name", "type_pic" }, "CookbookShelfData").get(1).get("type_name"));

        // A null view with position 1 and id 1 selects the second category, whose id extra is "2".
        grid.performItemClick(null, 1, 1);
        Intent recipes = nextActivity();
        assertEquals(CookBookSubActivity.class.getName(), recipes.getComponent().getClassName());
        assertEquals("2", recipes.getStringExtra("cookbook_id"));
        assertEquals("滋补汤", recipes.getStringExtra("cookbook_list_title"));

        activity.findViewById(R.id.search_cookbook_btn).performClick();
        assertEquals(CookBookSearchActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void recipesPageAsGridScrollsToEndAndStopAfterLastPage() {
        CookBookSubActivity activity = Robolectric.buildActivity(CookBookSubActivity.class,
                new Intent().putExtra("cookbook_id", "1").putExtra("cookbook_list_title", "快手小炒")).setup().get();
        GridView grid = activity.findViewById(R.id.grid_cookbook);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(20, grid.getAdapter().getCount());
        assertEquals("番茄炒蛋", cellText(grid, 0));
        assertEquals(12f, captionDp(grid), 0.5f);
        // Position 2 opens recipe "103". Opening a recipe does not change the category, so the
        // next page request still asks for type 1.
        grid.performItemClick(null, 2, 2); // a recipe opened; the next page is still of this category
        assertEquals("103", nextActivity().getStringExtra("cookbook_id"));

        scrollToEnd(grid);
        // 25 cells means the next page added 5, fewer than a full page of 20.
        waitFor(() -> grid.getAdapter().getCount() == 25);
        List<Map<String, String>> asked = server.content().requests("cookbook_list");
        assertEquals("1", asked.get(asked.size() - 1).get("page"));
        assertEquals("1", asked.get(asked.size() - 1).get("type_id"));

        // the last page is loaded: scrolling to the end again asks for nothing more
        int before = server.content().requests("cookbook_list").size();
        scrollToEnd(grid);
        idle(500);
        assertEquals(before, server.content().requests("cookbook_list").size());
        assertEquals(25, grid.getAdapter().getCount());
    }

    @Test
    public void healthDrinksFromWaterWorldShowCategoryFiveAndTapOpensRecipe() {
        WaterWorldActivity water = Robolectric.buildActivity(WaterWorldActivity.class).setup().get();
        // water_item4 opens the recipe list directly, and the list is then built from that intent.
        water.findViewById(R.id.water_item4).performClick();
        Intent intent = nextActivity();
        assertEquals(CookBookSubActivity.class.getName(), intent.getComponent().getClassName());

        CookBookSubActivity activity = Robolectric.buildActivity(CookBookSubActivity.class, intent).setup().get();
        GridView grid = activity.findViewById(R.id.grid_cookbook);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals("健康饮", ((TextView) activity.findViewById(R.id.top_title_tv)).getText().toString());
        // When reached from the water world screen, the list hides the search button and uses the
        // water bar background.
        assertEquals(View.GONE, activity.findViewById(R.id.search_cookbook_btn).getVisibility());
        assertEquals(R.drawable.water_top_bar_bg,
                shadowOf(activity.findViewById(R.id.top_layout).getBackground()).getCreatedFromResId());
        assertEquals("柠檬蜂蜜水", cellText(grid, 0));

        grid.performItemClick(null, 0, 0);
        Intent detail = nextActivity();
        assertEquals(CookBookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("501", detail.getStringExtra("cookbook_id"));
        assertEquals("柠檬蜂蜜水", detail.getStringExtra("cookbook_list_title"));
        assertTrue(detail.getBooleanExtra("isHealthWater", false));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void searchFindsPagedRecipesAndSaysWhenEmptyOrNothingFound() {
        CookBookSearchActivity activity = Robolectric.buildActivity(CookBookSearchActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.search_edittext);
        View search = activity.findViewById(R.id.search_bn);
        GridView grid = activity.findViewById(R.id.grid_cookbook);

        search.performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // An empty query shows only a toast. No progress dialog is created.
        assertEquals(null, ShadowDialog.getLatestDialog()); // no spinner for a search that doesn't run

        name.setText("披萨");
        search.performClick();
        waitFor(() -> "未查询到数据".equals(ShadowToast.getTextOfLatestToast()));
        // When nothing is found the grid keeps no adapter.
        assertEquals(null, grid.getAdapter());

        name.setText("炒");
        search.performClick();
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(20, grid.getAdapter().getCount());
        assertEquals(12f, captionDp(grid), 0.5f);
        scrollToEnd(grid);
        waitFor(() -> grid.getAdapter().getCount() == 25);
        // Every one of the 25 cells over both pages must contain the search text.
        for (int i = 0; i < 25; i++) {
            assertTrue(cellText(grid, i).contains("炒"));
        }
        List<Map<String, String>> asked = server.content().requests("cookbook_search");
        assertEquals("炒", asked.get(asked.size() - 1).get("search"));
        assertEquals("1", asked.get(asked.size() - 1).get("page"));
        scrollToEnd(grid);
        // The last page is already loaded, so scrolling again sends no new search request.
        assertEquals(asked.size(), server.content().requests("cookbook_search").size());

        name.setText("汤"); // a new search starts at the first page
        search.performClick();
        waitFor(() -> grid.getAdapter().getCount() > 0);
        assertTrue(cellText(grid, 0).contains("汤"));
        // The new search's first request carries page "0", so paging starts over for a new text.
        assertEquals("0", server.content().requests("cookbook_search").get(asked.size()).get("page"));
    }

    @Test
    public void recipeShowsPictureLikeAndCollectCountsAndPictureTapShowsRecipePage() {
        Intent intent = new Intent().putExtra("cookbook_id", "101").putExtra("cookbook_list_title", "番茄炒蛋")
                .putExtra("isHealthWater", false);
        CookBookDetailActivity activity = Robolectric.buildActivity(CookBookDetailActivity.class, intent).setup().get();
        ImageView picture = activity.findViewById(R.id.detail_image);
        TextView like = activity.findViewById(R.id.cookbook_like_text);
        // The wait needs both the like count and the picture, which may arrive at different times.
        waitFor(() -> like.getText().length() > 0 && picture.getDrawable() != null);
        assertEquals("312", like.getText().toString());
        assertEquals("86", ((TextView) activity.findViewById(R.id.cookbook_collection_text)).getText().toString());
        assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
        assertEquals("番茄炒蛋", ((TextView) activity.findViewById(R.id.top_title_tv)).getText().toString());

        WebView page = activity.findViewById(R.id.cookbook_menu_web);
        assertEquals(View.GONE, page.getVisibility());
        // Tapping the picture shows the hidden web view and loads the recipe page named by its id.
        picture.performClick();
        assertEquals(View.VISIBLE, page.getVisibility());
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/html/recipes/101.html"));
    }
}
