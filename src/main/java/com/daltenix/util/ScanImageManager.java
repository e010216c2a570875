/*
 * Builds a list of local image folders from the MediaStore and reports it to the caller through
 * Handler message 110. scan() reuses the static imgroup when it already holds groups. Otherwise a
 * ScanThread queries images and thumbnails, joins them by image id and groups the files by parent
 * folder name. It then fills imgroup before sending the message.
 */
package com.daltenix.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import com.daltenix.bean.LocalFile;
import com.daltenix.bean.LocalImageGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 从SD卡中读取图库
 * 
 */
public class ScanImageManager {

	private static ScanImageManager scanImageManager;

	public static List<LocalImageGroup> imgroup;

	/**
	 * The instance is created on the first call and shared after that.
	 */
	public static ScanImageManager instance() {
		if (scanImageManager == null) {
			scanImageManager = new ScanImageManager();
		}
		return scanImageManager;
	}

	public void scan(final Handler handler, Context context) {

		// A cached non-empty list answers at once; an empty or null list starts a new scan.
		if (ScanImageManager.imgroup != null && ScanImageManager.imgroup.size() != 0) {
			handler.sendEmptyMessage(110);
		} else {
			new ScanThread(handler, context).start();
		}

	}

	class ScanThread extends Thread {

		Handler handler;
		Context context;

		public ScanThread(Handler handler, Context context) {
			this.handler = handler;
			this.context = context;
		}

		@Override
		public void run() {
			super.run();

			boolean sdCardExist = Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED);

			// With no mounted external storage, the thread ends without filling imgroup or sending
			// a message.
			if (sdCardExist) {

				// The list is replaced before querying, so it stays empty until addAll runs at the
				// end.
				imgroup = new ArrayList<LocalImageGroup>();

				Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

				String[] projection = { MediaStore.Images.Media.DATA,
						MediaStore.Images.Media._ID };
				Cursor cursor = context.getContentResolver().query(uri,
						projection, null, null, null);

				String[] tprojection = {
						MediaStore.Images.Thumbnails._ID,//
						MediaStore.Images.Thumbnails.IMAGE_ID,//
						MediaStore.Images.Thumbnails.DATA, };

				Cursor tcursor = context
						.getContentResolver()
						.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
								tprojection, null, null, null);

				long startime = System.currentTimeMillis();
				
				
				Map<String, String> thums = new HashMap<String, String>();

				int id_index = tcursor
						.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.IMAGE_ID);
				int data_index = tcursor
						.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA);
				int size = 0;
				
				// Maps each IMAGE_ID to its thumbnail path; a later row with the same image id
				// overwrites an earlier one.
				for (tcursor.moveToFirst(); !tcursor.isAfterLast(); tcursor.moveToNext()) {
					String filepath = tcursor.getString(data_index);
					String id = tcursor.getString(id_index);
					thums.put(id, filepath);
					size++;
					
				}
				
				long end = System.currentTimeMillis();
				Log.i("ScanImageManager", "好事：" + (end - startime) + "  " + size);

				Map<String, LocalImageGroup> fileMap = new HashMap<String, LocalImageGroup>();
				
				LocalFile file = null;
				size = 0;
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
						.moveToNext()) {
					size++;
					
					String filepath = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					String id = cursor
							.getString(cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
					 file = new LocalFile(filepath);

					// Images without a thumbnail row get no thumbnail path.
					if (thums.containsKey(id)) {
						file.setThumpath(thums.get(id));
					}
					
					String foldername = file.getParentFile().getName(); 
					 
					// Groups are keyed by folder name alone, so two directories with the same name
					// share one group.
					if (fileMap.containsKey(foldername)) {
						fileMap.get(foldername).addPath(file);
					} else {
						LocalImageGroup localImageGroup = new LocalImageGroup();
						localImageGroup.setFoldername(foldername);
						localImageGroup.addPath(file);
						
						fileMap.put(foldername, localImageGroup);
						
					}

				
				}
		 

				Log.i("ScanImageManager", "好事：" + (end - startime) + "  " + size);

				// Group order follows the HashMap and is not fixed.
				imgroup.addAll(fileMap.values());

				if (handler != null) {
					handler.sendEmptyMessage(110);
				}

			}
		}

	}

}
