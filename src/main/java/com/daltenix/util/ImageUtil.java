/*
 * Static helpers for image files: deleting folder trees, turning camera photos upright, writing
 * JPEGs, sampled decoding and a blocking download. saveBitmapAtSam reads the EXIF angle, rotates
 * the image and writes it back to the same path through saveBitmapToFile.
 */
package com.daltenix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片读写、压缩工具
 */
public class ImageUtil {

	/** 删除文件或整个目录 */
	public static void RecursionDeleteFile(File file) {
		// Children are deleted first, because a directory can only be deleted once it is empty.
		// listFiles returns null when the directory cannot be listed.
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File f : children) {
					RecursionDeleteFile(f);
				}
			}
		}
		file.delete();
	}

	/** 三星等机型拍照后图片带旋转角度：按 EXIF 方向转正后写回原文件 */
	public static void saveBitmapAtSam(Context context, String path) {
		int degree = 0;
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three plain rotations are handled. Mirrored or other orientations leave the
			// file untouched, and so does an unreadable EXIF block.
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				degree = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				degree = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				degree = 270;
			}
		} catch (IOException e) {
			return;
		}
		if (degree == 0) {
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// Rotating by 90 or 270 swaps width and height. The JPEG written back carries no
		// orientation tag, so it is not turned again when shown.
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		File file = new File(path);
		saveBitmapToFile(rotated, file.getParent(), file.getName());
	}

	/** 保存为 JPEG，返回文件路径，失败返回 null */
	public static String saveBitmapToFile(Bitmap bitmap, String dir, String name) {
		File folder = new File(dir);
		if (!folder.exists()) {
			// If the folder cannot be made, opening the stream fails and the method returns null.
			folder.mkdirs();
		}
		File file = new File(folder, name);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
			return file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 按最长边不超过 size 像素采样读取 */
	public static Bitmap compressImage(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The decoder works in power-of-two sample sizes, so the sample doubles until the longer
		// side fits. For 3000x2000 with size 800, the longer side goes 3000, 1500, 750, giving
		// sample 4.
		while (Math.max(options.outWidth, options.outHeight) / sample > size) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 下载网络图片(阻塞，在子线程调用) */
	public static Bitmap getHttpImage(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading each get their own ten-second limit. Null comes back on any
			// I/O failure, and decodeStream can also return null for data that is not an image.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			conn.disconnect();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
