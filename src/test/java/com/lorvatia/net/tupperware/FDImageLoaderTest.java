/*
 * The tests check where the shared loader gets its bytes by counting stub-server requests for a
 * picture and by listing the files in the cache folder. loader() points the loader at a folder and
 * empties its memory cache, so the next display must come from disk or the network. show()
 * displays a source in a fresh view and waits for a bitmap of the source file's decoded width. The
 * first test's steps depend on each other: fetch, read again from the folder, damage the kept
 * file, fetch again. Each step checks the request counter left by the step before it.
 */
package com.lorvatia.net.tupperware;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import com.briveto.net.fastdevelop.imagecache.FDImageLoader;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;

import stubserver.ContentServer;

/** The image cache the screens share: network pictures kept in the caller's folder, local paths read in place. */
public class FDImageLoaderTest extends AppCase {

    /**
     * getInstance hands back one shared loader, so the folder set here stays set for later
     * callers. Clearing the memory cache forces the next display to read from the folder or the
     * network.
     */
    private static FDImageLoader loader(String subDir) {
        FDImageLoader loader = FDImageLoader.getInstance(RuntimeEnvironment.getApplication());
        loader.setImageSubDirInSDCard(subDir);
        loader.clearMemoryCache();
        return loader;
    }

    private static File serverPic(int i) {
        // The server's "ads" list holds bare picture names. Entry i is mapped to the stub server's
        // data folder with ".jpg" added.
        return new File("stubs/server/data/pic/" + ((List<?>) server.content().data().get("ads")).get(i) + ".jpg");
    }

    /** Shows the source in a new view, as a screen does, and waits for the decoded picture. */
    private static ImageView show(FDImageLoader loader, String src, File picture) {
        // The expected width comes from decoding the same file here. A bitmap of that width tells
        // the server's picture apart from an empty or placeholder drawable.
        int width = BitmapFactory.decodeFile(picture.getPath()).getWidth();
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        loader.displayImage(src, view);
        waitFor(() -> view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width);
        return view;
    }

    @Test
    public void networkPictureIsKeptInTheCallersFolderAndReadFromThereUntilItIsDamaged() throws Exception {
        File picture = serverPic(0);
        String url = ContentServer.BASE + "pic/" + picture.getName();
        // Counts are compared against this starting value because the server may already have
        // served this picture before the test.
        int before = server.content().requests(picture.getName()).size();
        FDImageLoader loader = loader("Tupperware/Cook");
        File folder = new File(Environment.getExternalStorageDirectory(), "Tupperware/Cook");

        show(loader, url, picture);
        // The first display must leave exactly one file in the folder, holding the served bytes
        // unchanged, after exactly one request.
        File[] kept = folder.listFiles(File::isFile);
        assertEquals(1, kept.length);
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(kept[0].toPath()));
        assertEquals(before + 1, server.content().requests(picture.getName()).size());

        // shown again after the memory cache is emptied (as screens do on leaving): from the folder
        loader.clearMemoryCache();
        show(loader, url, picture);
        // The count is unchanged, so the second display read the kept file and made no request.
        assertEquals(before + 1, server.content().requests(picture.getName()).size());

        // a damaged kept file (which, as on a device, does not decode) is dropped, and the next load fetches it again
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Files.write(kept[0].toPath(), "broken".getBytes());
        loader.clearMemoryCache();
        ImageView damaged = new ImageView(RuntimeEnvironment.getApplication());
        loader.displayImage(url, damaged);
        // The loader must delete the undecodable file. After a short idle the view is still empty,
        // because no default image is set in this test.
        waitFor(() -> !kept[0].exists());
        idle(100);
        assertNull(damaged.getDrawable());
        // This display fetches again (before + 2) and writes the served bytes back to the same
        // path, kept[0].
        show(loader, url, picture);
        assertEquals(before + 2, server.content().requests(picture.getName()).size());
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(kept[0].toPath()));
    }

    @Test
    public void localPathIsReadInPlaceWithNothingFetchedOrKeptAndAMissingOneKeepsTheDefault() throws Exception {
        // a page of an offline magazine, unzipped under external storage
        File picture = serverPic(1);
        // The picture is copied to an absolute path under external storage, so the loader gets a
        // readable local file rather than a URL.
        File stored = new File(Environment.getExternalStorageDirectory(),
                "Tupperware/zip/data/magazine_pic/magazine12/cover.jpg");
        stored.getParentFile().mkdirs();
        Files.copy(picture.toPath(), stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
        FDImageLoader loader = loader("Tupperware");
        loader.setDefaultImage(R.drawable.ad_default_pic);
        // listFiles(File::isFile) counts only plain files directly in this folder. The "zip" and
        // "Cook" subfolders are not counted.
        File folder = new File(Environment.getExternalStorageDirectory(), "Tupperware");

        show(loader, stored.getAbsolutePath(), picture);
        // Zero requests and zero kept files show that the local path was read in place.
        assertEquals(0, server.content().requests(picture.getName()).size());
        assertEquals(0, folder.listFiles(File::isFile).length);

        ImageView missing = new ImageView(RuntimeEnvironment.getApplication());
        // After 500 ms the view for the absent file holds the default drawable set earlier, built
        // from that resource id.
        loader.displayImage(new File(stored.getParentFile(), "missing.jpg").getAbsolutePath(), missing);
        idle(500);
        assertTrue(missing.getDrawable() != null);
        assertEquals(R.drawable.ad_default_pic, shadowOf(missing.getDrawable()).getCreatedFromResId());
    }
}
