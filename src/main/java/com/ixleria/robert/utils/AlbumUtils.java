/*
 * Copies an image file into a folder on external storage and registers the copy with the media
 * store so the gallery shows it. The work runs on a new background thread. Callers get a shared
 * instance through shareAlbumUtils, and relaseShare clears it so a later call can bind a new
 * context.
 */
package com.ixleria.robert.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AlbumUtils {

	// 设置以何种文件类型保存
	private static final String IMAGE_MIME_TYPE = "image/png";

	// 获取Images的Uri
	private static final Uri STORAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

	/**
	 * Held as an Activity because the constructor casts to it. A context of any other kind fails
	 * there.
	 */
	Activity context;

	public static AlbumUtils _albumUtils;

	/**
	 * The first caller's context is kept, and later calls ignore their argument until relaseShare
	 * clears the instance. The null check is not synchronized.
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

	private AlbumUtils(Context context) {
		this.context = (Activity) context;
	}

	/*
	 * 把图片插入到系统图库
	 *
	 * 参数为图片路径
	 */
	public void installImagetoAlbum(String imagepath) {
		// 通过文件路径创建并转化为文件类型
		final File imagefile = new File(imagepath);
		// 通过File,获取文件名
		final String filename = imagefile.getName();
		// 获取当前时间
		final long dateTaken = System.currentTimeMillis();
		// 获取文件的大小
		final long size = imagefile.length();

		// 定义并初始化图片保存路径
		final String path = Environment.getExternalStorageDirectory()
				+ "/com.ixleria.robert/";

		// 图片存储名，为当前时间+图片名，确保唯一性
		final String savename = dateTaken + filename;
		// 开启新的线程 保存图片，如果不开子线程 可能会造成主线程阻塞使ANR出来
		new Thread() {
			// Copying, inserting and scanning all run here, so installImagetoAlbum returns before
			// the image is in the gallery.
			@Override
			public void run() {
				// 创建新的文件，根据文件路径和文件名
				File file = new File(path, savename);
				// 获取具体的路径
				String imagepath = file.getAbsolutePath();
				try {
					// 判断文件夹是否存在 如果不存在就新建一个

                    File dir = new File(path);

					if (!dir.exists()) {
						dir.mkdirs();
					}
					// 创建新的文件
					if (file.createNewFile()) {

						// 相当于copy文件功能, 插入流和输入流在结束或出错时都会关闭
						try (OutputStream outputStream = new FileOutputStream(file);
								InputStream inputStream = new FileInputStream(imagefile)) {
							// Copies in 1024-byte chunks until read returns -1.
							byte[] buffer = new byte[1024];
							int len;
							// 如果不断的写入 当读取的位置为-1（也就是数据读完时） 跳出循环
							while ((len = inputStream.read(buffer)) != -1) {
								outputStream.write(buffer, 0, len);
							}
						}
					}

				} catch (Exception e) {
					// 复制失败: 不把缺失或不完整的文件放进图库
					file.delete();
					// Returning here skips the media insert after a failed copy.
					return;
				}
				// 创建一个新的ContentValues
				ContentValues values = new ContentValues(7);
				// 设置ContentValues的参数
				values.put(MediaStore.Images.ImageColumns.TITLE, savename);
				values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME,
						savename);
				values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
				values.put(MediaStore.Images.ImageColumns.MIME_TYPE,
						IMAGE_MIME_TYPE);
				values.put(MediaStore.Images.ImageColumns.DATA, imagepath);
				// size is the source file's length, read before the copy began.
				values.put(MediaStore.Images.ImageColumns.SIZE, size);
				// 把数据插入到手机图库

				context.getContentResolver().insert(STORAGE_URI, values);
				// 通知系统图库刷新: 4.4及以上扫描保存的图片, 以下发广播
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					// From KitKat on, only the saved file is scanned. Older versions get a
					// media-mounted broadcast for the whole folder.
					MediaScannerConnection.scanFile(context, new String[] { imagepath }, null, null);
				} else {
					context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
							// 通过Uri的方式获取到上面保存图片的那个根目录
							Uri.parse("file://"
									+ Environment.getExternalStorageDirectory()
									+ "/com.ixleria.robert/")));
				}

			}

		}.start();

	}

}
