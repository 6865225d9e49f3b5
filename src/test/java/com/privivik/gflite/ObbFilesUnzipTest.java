/*
 * Checks ObbFilesUnzip.unZipObb against small zip files written at the exact path it reads them
 * from. Output is looked for in the directory that GetDataFilesPath names. writeObb stores each
 * entry's own name as its bytes, so a test can tell which entry an extracted file came from.
 */
package com.privivik.gflite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.privivik.plugins.ObbFilesUnzip;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ObbFilesUnzipTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Writes the game's OBB file with these entries, each holding its own name. */
    private File writeObb(String... names) throws Exception {
        File obb = new File(ObbFilesUnzip.GetObbFilesPath(context));
        obb.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                // Names ending in '/' are directory entries and get no data.
                if (!name.endsWith("/")) {
                    zip.write(name.getBytes());
                }
                zip.closeEntry();
            }
        }
        return obb;
    }

    @Test
    public void unpacksOnlyTheVideosFlatAndOnlyOnce() throws Exception {
        // Only files under assets/Video/ are expected out. sub/end.mp4 lands beside intro.mp4 with
        // its folder dropped, and neither the directory entry nor data.bin yields a file.
        writeObb("assets/Video/", "assets/Video/intro.mp4", "assets/Video/sub/end.mp4", "assets/data.bin");
        ObbFilesUnzip.unZipObb(context, "", null);
        File out = new File(ObbFilesUnzip.GetDataFilesPath(context));
        String[] names = out.list();
        java.util.Arrays.sort(names);
        assertArrayEquals(new String[]{"end.mp4", "intro.mp4"}, names);
        assertEquals("assets/Video/intro.mp4", new String(Files.readAllBytes(new File(out, "intro.mp4").toPath())));

        // After end.mp4 is deleted, the second run is expected to leave it gone rather than
        // extract the archive again.
        new File(out, "end.mp4").delete();
        ObbFilesUnzip.unZipObb(context, "", null);
        assertArrayEquals(new String[]{"intro.mp4"}, out.list());
    }

    @Test
    public void aDamagedEntryLeavesNothingSoTheNextRunRetries() throws Exception {
        File obb = writeObb("Video/intro.mp4", "Video/broken.mp4", "Video/end.mp4");
        byte[] bytes = Files.readAllBytes(obb.toPath());
        // The first byte after the entry's name in its header is taken as the start of that
        // entry's compressed data.
        int data = new String(bytes, "ISO-8859-1").indexOf("Video/broken.mp4") + "Video/broken.mp4".length();
        bytes[data] = (byte) 0xFF; // a deflate block of the reserved type
        Files.write(obb.toPath(), bytes);

        // The bad middle entry must leave the output empty, including intro.mp4 before it, so no
        // partial set is left behind.
        ObbFilesUnzip.unZipObb(context, "", null);
        assertArrayEquals(new String[0], new File(ObbFilesUnzip.GetDataFilesPath(context)).list());
    }
}
