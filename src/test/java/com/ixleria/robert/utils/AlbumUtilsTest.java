/*
 * Checks that AlbumUtils.installImagetoAlbum copies an image into a com.ixleria.robert folder on
 * external storage, adds one gallery row for the copy and asks the media scanner to scan that
 * copy. Each test clears the shared AlbumUtils with relaseShare and installs LegacyMediaStore to
 * capture inserted rows. It then waits until the scanner has a saved path before checking the
 * folder and the rows.
 */
package com.ixleria.robert.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import stubs.engine.Device;
import testsupport.App;
import testsupport.LegacyMediaStore;

@RunWith(RobolectricTestRunner.class)
public class AlbumUtilsTest {

    @Test
    public void imageIsCopiedIntoItsFolderAndAddedToTheGallery() throws Exception {
        Activity game = App.start("device-album").get();
        // Six arbitrary bytes. The content is only checked to be copied byte for byte.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 4, 5};
        File shot = new File(game.getCacheDir(), "robot.png");
        Files.write(shot.toPath(), png);
        AlbumUtils.relaseShare();
        LegacyMediaStore gallery = LegacyMediaStore.install();

        AlbumUtils.shareAlbumUtils(game).installImagetoAlbum(shot.getPath());

        // Wait until the scanner has been asked for a path before checking files and rows.
        assertTrue(Device.await(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty(), 5));
        List<ContentValues> rows = gallery.rows();
        assertEquals(1, rows.size());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "com.ixleria.robert").listFiles();
        assertEquals(1, saved.length);
        // The saved name is 13 digits followed by the source file's name.
        assertTrue(saved[0].getName(), saved[0].getName().matches("\\d{13}robot\\.png"));
        assertArrayEquals(png, Files.readAllBytes(saved[0].toPath()));
        ContentValues row = rows.get(0);
        // The gallery row's DATA is the copy's absolute path, and its TITLE is the copy's file
        // name.
        assertEquals(saved[0].getAbsolutePath(), row.getAsString(MediaStore.Images.Media.DATA));
        assertEquals(saved[0].getName(), row.getAsString(MediaStore.Images.Media.TITLE));
        // the saved image itself is scanned: apps may not send the media-mounted broadcast
        assertEquals(Collections.singleton(saved[0].getAbsolutePath()), ShadowMediaScannerConnection.getSavedPaths());
        assertFalse(shadowOf(game.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> Intent.ACTION_MEDIA_MOUNTED.equals(i.getAction())));
    }

    @Test
    public void anImageThatCannotBeCopiedIsNotAddedToTheGallery() throws Exception {
        Activity game = App.start("device-album").get();
        File shot = new File(game.getCacheDir(), "robot.png");
        Files.write(shot.toPath(), new byte[] {1, 2});
        AlbumUtils.relaseShare();
        LegacyMediaStore gallery = LegacyMediaStore.install();

        // The first call names a file that does not exist. Only the second, real file must end up
        // saved and in the gallery.
        AlbumUtils.shareAlbumUtils(game).installImagetoAlbum(new File(game.getCacheDir(), "gone.png").getPath());
        AlbumUtils.shareAlbumUtils(game).installImagetoAlbum(shot.getPath());

        assertTrue(Device.await(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty(), 5));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "com.ixleria.robert").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().endsWith("robot.png"));
        // A single gallery row pointing at the copy shows that the missing file added nothing.
        assertEquals(1, gallery.rows().size());
        assertEquals(saved[0].getAbsolutePath(), gallery.rows().get(0).getAsString(MediaStore.Images.Media.DATA));
    }
}
