package com.lorvatia.net.tupperware.waterworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.lorvatia.net.tupperware.AppCase;
import com.lorvatia.net.tupperware.R;

/** Water knowledge, seven a page, load-more until the last page, tapping shows the page. */
public class WaterKnowledgeTest extends AppCase {

    private static String title(ListView list, int position) {
        // Builds the row anew from the adapter, so rows off screen can be read too.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.tv_list_item_know_title)).getText().toString();
    }

    /** Taps the list's load-more footer (its last row). */
    private static void loadMore(ListView list) {
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
    }

    @Test
    public void articlesSevenAPageMoreUntilLastPageTapShowsItsPage() {
        WaterWorldActivity water = Robolectric.buildActivity(WaterWorldActivity.class).setup().get();
        water.findViewById(R.id.water_item3).performClick();
        WaterKnowledge activity = Robolectric.buildActivity(WaterKnowledge.class, nextActivity()).setup().get();
        ListView list = activity.findViewById(R.id.lv_knowledge);
        // rows: the pull header, the articles, the load-more footer
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 7 + 2);
        assertEquals("每天该喝多少水", title(list, 1));
        assertEquals("桶装水开封后多久喝完", title(list, 7));

        // with no network load-more fails; the next try asks for the same page
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // No active network is what the screen treats as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        loadMore(list);
        // Time for the failed load-more to end before the network returns.
        idle(500);
        shadowOf(cm).setActiveNetworkInfo(network);

        list.setSelection(5); // scrolled down to the footer
        idle(100);
        int top = list.getFirstVisiblePosition();
        // The list must really have scrolled, or keeping its position below would prove nothing.
        assertTrue(top > 0);
        loadMore(list);
        // Three more articles: 10, plus header and footer.
        waitFor(() -> list.getAdapter().getCount() == 10 + 2);
        idle(100);
        assertEquals(top, list.getFirstVisiblePosition()); // the list stays where it was
        assertEquals("净水器滤芯何时更换", title(list, 8));
        assertEquals("饭前饭后怎样喝水", title(list, 10));
        // Request 1 is page "1": the offline try sent nothing and did not move the page on.
        assertEquals("1", server.content().requests("water_knowledge_list").get(1).get("page"));

        // the last page is shown: load-more asks for nothing more
        loadMore(list);
        idle(1000);
        // Still only the first load and the page 1 request.
        assertEquals(2, server.content().requests("water_knowledge_list").size());
        assertEquals(12, list.getAdapter().getCount());

        // Position 8 is the eighth article, since the header is position 0.
        list.performItemClick(null, 8, 8);
        Intent intent = nextActivity();
        assertEquals(MoreKnowledge.class.getName(), intent.getComponent().getClassName());
        MoreKnowledge more = Robolectric.buildActivity(MoreKnowledge.class, intent).setup().get();
        String url = shadowOf((WebView) more.findViewById(R.id.wv_more_knowledge)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/html/knowledge/8.html"));
    }
}
