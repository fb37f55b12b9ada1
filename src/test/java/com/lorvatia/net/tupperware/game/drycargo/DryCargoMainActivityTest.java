/*
 * Checks that the game page's download button hands the server's game package to the browser. It
 * clicks the view showing the download label and takes the VIEW intent that click started. It then
 * fetches that intent's address over the network, compares the bytes with the stub server's copy
 * of the package, and checks that the server saw exactly one request for it.
 */
package com.lorvatia.net.tupperware.game.drycargo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.lorvatia.net.tupperware.AppCase;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/** The game page. */
public class DryCargoMainActivityTest extends AppCase {

    @Test
    public void downloadOpensTheGamesAddressOnTheServerInTheBrowser() throws Exception {
        ActivityController<DryCargoMainActivity> game = Robolectric.buildActivity(DryCargoMainActivity.class).setup();
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches on the shown text, so the click below relies on the download
        // label being the first match.
        game.get().getWindow().getDecorView().findViewsWithText(found, "下载游戏", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();

        Intent browser = nextActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // the address gives the server's game package
        byte[] got;
        try (InputStream in = new URL(browser.getDataString()).openStream()) {
            got = in.readAllBytes();
        }
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/TupperwareGame.apk")), got);
        assertEquals(1, server.content().requests("TupperwareGame.apk").size());
        game.destroy();
    }
}
