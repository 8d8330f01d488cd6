/*
 * A Robolectric test of saving an image to the gallery. It writes a small file to the cache, calls
 * relaseShare on AlbumUtils and installs a LegacyMediaStore to capture gallery rows, then calls
 * installImagetoAlbum through shareAlbumUtils. It expects the success toast and a media-scanner
 * path. It also expects exactly one row and exactly one file under DonutABC on external storage,
 * and requires the file's bytes, path, name, size and type to match the row.
 */
package com.cyvirex.english.Summer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import stubs.engine.Device;
import testsupport.App;
import testsupport.LegacyMediaStore;

@RunWith(RobolectricTestRunner.class)
public class AlbumUtilsTest {

    @Test
    public void imageIsCopiedIntoDonutAbcAndAddedToTheGallery() throws Exception {
        Activity game = App.start("device-album").get();
        // Seven bytes. The saved file must hold exactly these, and the row must report this
        // length.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        File shot = new File(game.getCacheDir(), "shot.png");
        Files.write(shot.toPath(), png);
        AlbumUtils.relaseShare();
        LegacyMediaStore gallery = LegacyMediaStore.install();

        AlbumUtils.shareAlbumUtils(game).installImagetoAlbum(shot.getPath());

        assertEquals(game.getString(R.string.savaarbsucc), ShadowToast.getTextOfLatestToast());
        // Device.await polls until the scanner has saved at least one path or the limit given as
        // its second argument runs out.
        assertTrue(Device.await(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty(), 5));
        List<ContentValues> rows = gallery.rows();
        assertEquals(1, rows.size());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DonutABC").listFiles();
        assertEquals(1, saved.length);
        // The saved name must be thirteen digits followed by the source name, such as
        // 0000000000000shot.png. The name is also the message shown if the check fails.
        assertTrue(saved[0].getName(), saved[0].getName().matches("\\d{13}shot\\.png"));
        assertArrayEquals(png, Files.readAllBytes(saved[0].toPath()));
        ContentValues row = rows.get(0);
        assertEquals(saved[0].getAbsolutePath(), row.getAsString(MediaStore.Images.Media.DATA));
        assertEquals(saved[0].getName(), row.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        // getAsLong gives a Long, cast so that assertEquals compares the two as long values; the
        // expected size here is 7.
        assertEquals(png.length, (long) row.getAsLong(MediaStore.Images.Media.SIZE));
        assertEquals("image/png", row.getAsString(MediaStore.Images.Media.MIME_TYPE));
    }
}
