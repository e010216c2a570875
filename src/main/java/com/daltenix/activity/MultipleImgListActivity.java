/*
 * Lists local image folders, each with its name, image count and a thumbnail of its first image,
 * and hands the chosen folder to MultipleImageSelectActivity. The folders come from
 * ScanImageManager.imgroup, scanning first when it is still null. The current selection and
 * maxnumber from the incoming intent are forwarded with the folder under request code SELECTPIC.
 * When that screen returns data, the selection is passed on to this activity's caller with result
 * code 2 and this screen closes too. Row thumbnails are decoded by one AsyncTask per bind and kept
 * in an 8 MiB LruCache.
 */
package com.daltenix.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.daltenix.bean.LocalFile;
import com.daltenix.bean.LocalImageGroup;
import com.daltenix.blueberry.R;
import com.daltenix.util.ScanImageManager;
import com.daltenix.util.ToolUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MultipleImgListActivity extends FragmentActivity {

	private TextView title_tv;
	private ListView listView;
	private List<LocalImageGroup> localImageGroups;
	private MultipleImagAdapter adapter;
	private LruCache<String, Bitmap> lruCache;
	private List<LocalFile> localFiles;
	private ImageView right_img;
	/**
	 * Request code for the image grid; onActivityResult acts only on results carrying this code.
	 */
	private final int SELECTPIC = 11;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.updateOnlineConfig(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.multibleimglist);
		listView = (ListView) findViewById(R.id.list);

		title_tv = (TextView) findViewById(R.id.main_title);
		right_img = (ImageView) findViewById(R.id.right_img);
		right_img.setVisibility(View.GONE);
		title_tv.setText("本地相册");
		localImageGroups = new ArrayList<LocalImageGroup>();
		if (ScanImageManager.imgroup == null) {
			// On message code 110 the group list is refilled from the scan, skipping the copy
			// while imgroup is still null and the whole update once the activity is destroyed.
			ScanImageManager.instance().scan(new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (msg.what == 110) {

					}
					if (msg.what == 110 && !is_destroy) {
						localImageGroups.clear();
						if (ScanImageManager.imgroup != null) {
							localImageGroups.addAll(ScanImageManager.imgroup);
						}
						adapter.notifyDataSetChanged();
					}
				}
			}, this);
		} else {
			localImageGroups.addAll(ScanImageManager.imgroup);
		}
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		int cacheSize = 1024 * 1024 * 8;
		lruCache = new LruCache<String, Bitmap>(cacheSize) {
			@SuppressLint("NewApi")
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		if (getIntent().hasExtra("maxnumber")) {
			maxnumber = getIntent().getIntExtra("maxnumber", -1);
		}
		adapter = new MultipleImagAdapter(localImageGroups, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The selection so far travels with the group, so images already picked in other
				// folders show as selected there; maxnumber is passed on as read, -1 if absent.
				LocalImageGroup localImageGroup = localImageGroups.get(position);
				Intent intent = new Intent(MultipleImgListActivity.this, MultipleImageSelectActivity.class);
				intent.putExtra("imgroup", localImageGroup);
				intent.putExtra("localFiles", (Serializable) localFiles);
				intent.putExtra("maxnumber", maxnumber);
				startActivityForResult(intent, SELECTPIC);
			}
		});
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Filled after the click listener is set; it is read only on a tap.
		localFiles = new ArrayList<LocalFile>();
		// 把已选择的图片添加
		if (getIntent().hasExtra("localFiles")) {
			localFiles.addAll((Collection<? extends LocalFile>) getIntent().getSerializableExtra("localFiles"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPause(this);
	}

	class MultipleImagAdapter extends BaseAdapter {

		private List<LocalImageGroup> localImageGroups;
		private LayoutInflater layoutInflater;
		private int imgsize;

		MultipleImagAdapter(List<LocalImageGroup> localImageGroups, Context context) {
			this.localImageGroups = localImageGroups;
			this.layoutInflater = LayoutInflater.from(context);
			// Thumbnail edge, taken from ToolUtil.dip2px of 48.
			imgsize = ToolUtil.dip2px(context, 48);
		}

		@Override
		public int getCount() {
			return localImageGroups.size();
		}

		@Override
		public Object getItem(int position) {
			return localImageGroups.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.mulimglist_item, null);
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.img);
			TextView nam = (TextView) convertView.findViewById(R.id.fname);
			LocalImageGroup localImageGroup = localImageGroups.get(position);
			// Row label is the folder name followed by getNumber() in brackets, for example
			// DCIM(25).
			nam.setText(localImageGroup.getFoldername() + "(" + localImageGroup.getNumber() + ")");
			// Each group is expected to have at least one path, since get(0) on an empty list
			// throws IndexOutOfBoundsException. When the first image is not cached, the old
			// picture is cleared so a recycled row does not show another folder's thumbnail while
			// loading.
			if (null == lruCache.get(localImageGroup.getPaths().get(0).getPath())) {

				imageView.setImageBitmap(null);
				imageView.setImageDrawable(null);
			}
			// A task runs on every bind, cached or not; on a cache hit doInBackground just returns
			// the cached bitmap. Params go in the order view, path, size, matching the casts in
			// doInBackground.
			new LocalImageLoad().execute(imageView, localImageGroup.paths.get(0).getPath(), imgsize);
			return convertView;
		}
	}

	private boolean is_destroy = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Checked by the scan handler and onPostExecute, so neither touches the cleared list or
		// the nulled cache.
		is_destroy = true;
		if (listView != null) {
			listView.setAdapter(null);
		}
		if (localImageGroups != null) {
			localImageGroups.clear();
			localImageGroups = null;
		}
		if (adapter != null) {
			adapter = null;
		}
		if (lruCache != null) {
			lruCache = null;
		}
		if (localFiles != null) {
			localFiles.clear();
			localFiles = null;
		}
		System.gc();
	}

	/**
	 * Raw AsyncTask that decodes one folder thumbnail off the UI thread and applies it to the
	 * row's view in onPostExecute.
	 */
	class LocalImageLoad extends AsyncTask {
		private ImageView imageView;
		private String url;
		private Integer imgsize;

		@Override
		protected Object doInBackground(Object[] params) {
			imageView = (ImageView) params[0];
			imgsize = (Integer) params[2];
			url = (String) params[1];
			if (lruCache != null && lruCache.get(url) != null) {
				return lruCache.get(url);
			} else {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Bounds are read first, giving the file's full size. Images over 400 on either
				// side are sampled by 4, others by 3; a 1200x900 image decodes at 300x225 before
				// extractThumbnail scales and crops it to an imgsize square.
				options.inJustDecodeBounds = true;
				options.inSampleSize = 3;
				BitmapFactory.decodeFile(url, options);
				int outWidth = options.outWidth;
				int outHeight = options.outHeight;
				if (outWidth > 400 || outHeight > 400) {
					options.inSampleSize = 4;
				}
				options.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeFile(url, options);
				return ThumbnailUtils.extractThumbnail(bitmap, imgsize, imgsize);
			}
		}

		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			// After onDestroy lruCache is null, so the result is dropped instead of cached.
			if (is_destroy) {
				return;
			}
			if (o != null && o instanceof Bitmap) {
				Bitmap bitmap = (Bitmap) o;
				// Caches only when no entry exists for the path, so a bitmap already stored by an
				// earlier task for the same folder is kept.
				synchronized (lruCache) {
					if (lruCache.get(url) == null) {
						lruCache.put(url, bitmap);
					}
				}
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * Limit read from the "maxnumber" extra, -1 if absent; it is only passed on to the grid
	 * screen.
	 */
	private int maxnumber = -1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A grid screen closed by its back button sets no result data, so data is null and this
		// screen stays open. A submit returns "localFiles", which is passed back unchanged with
		// result code 2.
		if (data != null && requestCode == SELECTPIC) {
			List<LocalFile> localFiles = (List<LocalFile>) data.getSerializableExtra("localFiles");
			Intent intent = new Intent();
			intent.putExtra("localFiles", (Serializable) localFiles);
			Log.i("MultipleImgListActivity", "选好回传" + localFiles.size());
	        setResult(2, intent);
			finish();
		}
	}
}
