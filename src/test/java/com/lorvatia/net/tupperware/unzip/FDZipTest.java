/*
 * Checks FDZip.unzip on archives built in a temporary folder from seeded random bytes, so every
 * run sees the same contents. An archive with deflated, stored, empty and directory entries must
 * come out byte for byte under the given folder. unzip must return false for an archive holding an
 * entry whose name leads out of the target folder, and for one cut to half its length.
 */
package com.lorvatia.net.tupperware.unzip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The unzip rule MagazineShelf rests on: a magazine zip opens into the folder it is given. */
public class FDZipTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void unzipsEveryEntryIntoTheGivenFolder() throws Exception {
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("data/magazine_pic/magazine12/cover.jpg", bytes(70000, 1));
        files.put("data/magazine_pic/magazine12/vertical/1.jpg", bytes(3000, 2));
        files.put("data/magazine_pic/magazine12/vertical/1_thumb.jpg", bytes(900, 3)); // stored, not deflated
        // An empty entry must still become a file, since reading a missing file throws.
        files.put("data/magazine_pic/magazine12/horizontal/1.jpg", new byte[0]);
        // Only two directories get entries of their own. The other folders exist only inside file
        // paths, so unzip must create parent folders itself.
        File zip = zip("magazine12.zip", files, "data/", "data/magazine_pic/magazine12/vertical/");

        File folder = new File(tmp.getRoot(), "out");
        assertTrue(new FDZip().unzip(zip.getAbsolutePath(), folder.getAbsolutePath()));
        for (Map.Entry<String, byte[]> e : files.entrySet()) {
            // The entry name is the failure message, so a mismatch names its file.
            assertArrayEquals(e.getKey(), e.getValue(), Files.readAllBytes(new File(folder, e.getKey()).toPath()));
        }
        assertTrue(new File(folder, "data/magazine_pic/magazine12/vertical").isDirectory());
    }

    @Test
    public void refusesEntriesOutsideItsFolderAndBrokenArchives() throws Exception {
        // The escapes cover a plain parent step, a parent step hidden after a folder, and a
        // sibling folder whose name begins with the target's name. Resolved, all three land beside
        // the zip, which is where the checks below look.
        for (String escape : new String[] { "../evil.jpg", "data/../../evil.jpg", "../magazine13x/evil.jpg" }) {
            Map<String, byte[]> files = new LinkedHashMap<>();
            // A valid entry comes first, so the refusal must come even after some output was
            // already written.
            files.put("data/ok.jpg", bytes(10, 4));
            files.put(escape, bytes(10, 5));
            File zip = zip("magazine13.zip", files);
            assertFalse(escape, new FDZip().unzip(zip.getAbsolutePath(), new File(zip.getParentFile(), "magazine13").getPath()));
            assertFalse(escape, new File(zip.getParentFile(), "evil.jpg").exists());
            assertFalse(escape, new File(zip.getParentFile(), "magazine13x/evil.jpg").exists());
        }

        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("data/magazine_pic/magazine14/cover.jpg", bytes(70000, 6));
        File zip = zip("magazine14.zip", files);
        byte[] whole = Files.readAllBytes(zip.toPath());
        // Half of the file drops the central directory at the end and part of the entry data.
        Files.write(zip.toPath(), Arrays.copyOf(whole, whole.length / 2)); // a download cut short
        assertFalse(new FDZip().unzip(zip.getAbsolutePath(), new File(zip.getParentFile(), "magazine14").getPath()));
    }

    /**
     * A fixed seed gives the same bytes on every run.
     */
    private static byte[] bytes(int n, long seed) {
        byte[] b = new byte[n];
        new Random(seed).nextBytes(b);
        return b;
    }

    private File zip(String name, Map<String, byte[]> files, String... dirs) throws Exception {
        File dir = new File(tmp.getRoot(), "Tupperware/zip");
        dir.mkdirs();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            for (String d : dirs) {
                // A name ending in a slash makes an empty directory entry.
                z.putNextEntry(new ZipEntry(d));
                z.closeEntry();
            }
            for (Map.Entry<String, byte[]> e : files.entrySet()) {
                ZipEntry entry = new ZipEntry(e.getKey());
                // A STORED entry needs its size and CRC set before putNextEntry, because
                // ZipOutputStream rejects a stored entry without them. Entries whose name contains
                // "thumb" take this path.
                if (e.getKey().contains("thumb")) {
                    CRC32 crc = new CRC32();
                    crc.update(e.getValue());
                    entry.setMethod(ZipEntry.STORED);
                    entry.setSize(e.getValue().length);
                    entry.setCrc(crc.getValue());
                }
                z.putNextEntry(entry);
                z.write(e.getValue());
                z.closeEntry();
            }
        }
        // The bytes are written only after the try block has closed the stream, so the central
        // directory is complete.
        File zip = new File(dir, name);
        Files.write(zip.toPath(), out.toByteArray());
        return zip;
    }
}
