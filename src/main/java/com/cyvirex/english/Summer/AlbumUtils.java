/*
 * Copies an image file into a DonutABC folder on external storage under a new timestamp-prefixed
 * name, then adds it to the MediaStore images table and has it scanned so the gallery can list it.
 * The copy, insert and scan all run on a new background thread. A success toast is shown on the
 * calling thread as soon as that thread starts. One shared instance is kept in a static field; it
 * is made by shareAlbumUtils and dropped by relaseShare, and its context must be an Activity.
 */
package com.cyvirex.english.Summer;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AlbumUtils {
    private static final String IMAGE_MIME_TYPE = "image/png";
    private static final Uri STORAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    Activity context;
    /**
     * Created lazily on the first shareAlbumUtils call; the context passed then stays in use until
     * relaseShare sets this back to null.
     */
    public static AlbumUtils _albumUtils;

    /**
     * Once an instance exists, the context argument is ignored and the existing instance is
     * returned.
     */
    public static AlbumUtils shareAlbumUtils(Context context) {
        if (_albumUtils == null) {
            _albumUtils = new AlbumUtils(context);
        }

        return _albumUtils;
    }

    public static void relaseShare() {
        if (_albumUtils != null) {
            _albumUtils = null;

        }
    }

    private AlbumUtils(Context _context) {
        // Throws ClassCastException if the Context passed is not an Activity.
        this.context = (Activity) _context;
    }


    public void installImagetoAlbum(String imagepath) {


        final File imagefile = new File(imagepath);
        final String filename = imagefile.getName();
        // One timestamp serves as both the name prefix and the DATE_TAKEN column; the size is read
        // from the source before copying, and is 0 if the source file does not exist.
        final long dateTaken = System.currentTimeMillis();
        final long size = imagefile.length();
        final String path = Environment.getExternalStorageDirectory()
                + "/DonutABC/";
        // For example, dateTaken 1000 and source "a.png" give the name "1000a.png".
        final String savename = dateTaken + filename;


        new Thread() {
            public void run() {
                // image naming and path  to include sd card  appending name you choose for file
                File file = new File(path, savename);
                String imagepath = file.getAbsolutePath();

                try {


                    File dirs = new File(path);
                    // mkdirs also creates missing parent folders; its result is not checked.
                    if (!dirs.exists())
                        dirs.mkdirs();

                    // 创建文件
                    if (file.createNewFile()) {
                        // Both streams are closed when the copy ends or fails.
                        try (OutputStream os = new FileOutputStream(file);
                             InputStream is = new FileInputStream(imagefile)) {
                            int data;
                            byte[] buffer = new byte[1024];
                            // read returns how many bytes it filled, or -1 at end of stream, so
                            // only that many bytes are written each pass.
                            while ((data = is.read(buffer)) != -1) {
                                os.write(buffer, 0, data);
                            }
                        }

                    }
                } catch (Exception ex) {
                    // A failed copy adds no missing or partial file to the gallery.
                    file.delete();
                    return;
                }

                ContentValues values = new ContentValues(7);
                values.put(MediaStore.Images.Media.TITLE, savename);
                values.put(MediaStore.Images.Media.DISPLAY_NAME, savename);
                values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
                values.put(MediaStore.Images.Media.MIME_TYPE, IMAGE_MIME_TYPE);
                values.put(MediaStore.Images.Media.DATA, imagepath);
                values.put(MediaStore.Images.Media.SIZE, size);

                // Also reached when createNewFile returned false because the name already existed;
                // then nothing was copied, but the row is still inserted.
                context.getContentResolver().insert(STORAGE_URI, values);
                // API 19 and above scan the copied file; older ones get the mount broadcast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                    String[] paths = new String[]{imagepath};
                    MediaScannerConnection.scanFile(context, paths, null, null);
                } else {
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                            + Environment.getExternalStorageDirectory()
                            + "/DonutABC/")));
                }
            }

            ;
        }.start();
        //点击游戏分享后提示
        Toast success = Toast.makeText(context, R.string.savaarbsucc,
                Toast.LENGTH_LONG);
        // Shown before the background copy finishes, and whether or not it succeeds.
        success.show();

    }
}
