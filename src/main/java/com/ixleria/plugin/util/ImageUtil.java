package com.ixleria.plugin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.ixleria.plugin.user.KLUserData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

//图片加载：在后台线程上从缓存（donut/images）或网络取得图片，在主线程上交给回调（失败时为null）
public class ImageUtil {
    private static final String TAG = "ImageUtil";

    private static final Executor executor = Executors.newFixedThreadPool(3);
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public interface ImageCallback {
        void loadImage(Bitmap bitmap, String imagePath);
    }

    public static void setView(final String url, ImageView view, Context context, final ImageCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadBitmap(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.loadImage(bitmap, url);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap loadBitmap(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        File file = new File(getTheImagesFolder(), KLUserData.md5(url));
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                return bitmap;
            }
            file.delete();
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.close();
            in.close();
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap == null) {
                file.delete();
            }
            return bitmap;
        } catch (Exception e) {
            Log.d(TAG, url + " : " + e);
            file.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static File getTheImagesFolder() {
        File folder = new File(KLUserData.getInstance().getThePathDonut() + "/images");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }
}
