/*
 * Shows a three-column grid of local images and lets the user tick some of them, returning the
 * ticked LocalFile list to the caller with result code 2. The images come from the LocalImageGroup
 * passed as "imgroup", or else from the first group of ScanImageManager.imgroup, scanning first if
 * that is still null. Each LocalFile carries its own selected flag, localFiles holds the chosen
 * entries and selectnumber counts them; the click handler keeps the three in step and redraws.
 * Thumbnails are decoded on a cached thread pool, stored in an 8 MiB LruCache and posted back to
 * the grid cell tagged with the same path.
 */
package com.daltenix.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltenix.bean.LocalFile;
import com.daltenix.bean.LocalImageGroup;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.ScanImageManager;
import com.daltenix.util.ToolUtil;
import com.daltenix.view.LMToast;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MultipleImageSelectActivity extends BaseActivity {

	private GridView gridView;
	/**
	 * Images shown in the grid, in display order; the adapter holds this same list, so changes
	 * here show only after notifyDataSetChanged.
	 */
	private List<LocalFile> files;
	private MultipleImagAdapter adapter;
	private LruCache<String, Bitmap> lruCache;
	private TextView submitTextview;
	private TextView tview;
	/**
	 * Selected images, seeded from the "localFiles" extra and returned on submit; entries are
	 * matched to grid items by path when restoring or removing.
	 */
	private List<LocalFile> localFiles;
	ExecutorService exec = Executors.newCachedThreadPool();
	private ImageView right_img;
	/**
	 * Number of selections made, which drives the submit button's label and enabled state.
	 */
	private int selectnumber;
	/**
	 * Selection limit read from the "maxnumber" extra; stays -1 when the extra is absent.
	 */
	private int maxnumber = -1;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.updateOnlineConfig(this);
		setContentView(R.layout.multibleimgselect);
		gridView = (GridView) findViewById(R.id.gridview);
		right_img = (ImageView) findViewById(R.id.right_img);
		right_img.setVisibility(View.GONE);
		files = new ArrayList<LocalFile>();
		submitTextview = (TextView) findViewById(R.id.submit);
		tview = (TextView) findViewById(R.id.tview);
		TextView title = (TextView) findViewById(R.id.main_title);
		// 控制最大数量
		if (getIntent().hasExtra("maxnumber")) {
			maxnumber = getIntent().getIntExtra("maxnumber", -1);
		}
		if (!getIntent().hasExtra("imgroup")) {// 表示是所有图片
			if (ScanImageManager.imgroup == null) {
				// The scan reports back through this handler. On message code 110 the list is
				// refilled from the first group, unless the activity has already been destroyed,
				// since onDestroy clears files and drops the adapter.
				ScanImageManager.instance().scan(new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						if (msg.what == 110) {

						}
						if (msg.what == 110 && !is_destroy) {
							files.clear();
							files.addAll(ScanImageManager.imgroup.get(0).getPaths());
							adapter.notifyDataSetChanged();
						}
					}
				}, this);
			} else {
				files.addAll(ScanImageManager.imgroup.get(0).getPaths());
			}
		} else {// 分类
			LocalImageGroup localImageGroup = (LocalImageGroup) getIntent().getSerializableExtra("imgroup");
			files.addAll(localImageGroup.getPaths());
			title.setText(localImageGroup.getFoldername());
		}

		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// The cache is bounded in bytes: 1024*1024*8 = 8,388,608, and sizeOf charges each bitmap
		// its byte count. A 300x300 bitmap at 4 bytes per pixel (360,000 bytes) therefore lets
		// about 23 fit before the least recently used one is evicted.
		int cacheSize = 1024 * 1024 * 8;
		lruCache = new LruCache<String, Bitmap>(cacheSize) {
			@SuppressLint("NewApi")
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		adapter = new MultipleImagAdapter(files, this);
		gridView.setNumColumns(3);
		gridView.setHorizontalSpacing(ToolUtil.dip2px(this, 4));
		gridView.setVerticalSpacing(ToolUtil.dip2px(this, 4));
		gridView.setCacheColorHint(getResources().getColor(android.R.color.transparent));
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A second tap on a selected image clears its flag, lowers the count and drops it
				// from localFiles by path.
				if (files.get(position).isHaselected()) {
					files.get(position).setHaselected(false);
					selectnumber--;
					remove(files.get(position));
				} else {
					// Before a new selection, the number already chosen is checked against
					// maxnumber; with maxnumber 9 and 9 chosen, a toast shows and nothing changes.
					if (localFiles.size() >= maxnumber) {
						new LMToast(MultipleImageSelectActivity.this, "一次最多上传" + maxnumber + "张");
						return;
					}
					selectnumber++;
					files.get(position).setHaselected(true);
					// The file is added only when localFiles does not already contain it, as
					// judged by LocalFile's equals.
					if (!localFiles.contains(files.get(position))) {
						localFiles.add(files.get(position));// 把图片加入选中图片位置
					}
				}
				// The button is refreshed after either branch: three selected shows 确定(3) on the
				// red background and enables it, while zero greys it out and disables it.
				if (selectnumber > 0) {
					submitTextview.setText("确定(" + selectnumber + ")");
					submitTextview.setBackgroundResource(R.drawable.btn_corner_red);
					submitTextview.setEnabled(true);
				} else {
					submitTextview.setText("确定");
					submitTextview.setBackgroundResource(R.drawable.btn_graynoconner);
					submitTextview.setEnabled(false);
				}
				adapter.notifyDataSetChanged();
			}
		});
		submitTextview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns only when at least one image is chosen; the list goes back as a
				// Serializable extra under "localFiles".
				if (selectnumber != 0) {
					Intent intent = new Intent();
					intent.putExtra("localFiles", (Serializable) localFiles);
					setResult(2, intent);
					finish();
				}
			}
		});
		tview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Created after the listeners are set; the click handlers read it only once the user taps,
		// by which point it exists.
		localFiles = new ArrayList<LocalFile>();
		// 把已选择的图片添加
		if (getIntent().hasExtra("localFiles")) {
			localFiles.addAll((Collection<? extends LocalFile>) getIntent().getSerializableExtra("localFiles"));
			// Marks each preselected file, and every grid entry with the same path, as selected,
			// counting one per match so the button shows the restored count.
			for (LocalFile localFile : localFiles) {
				if (localFile == null) {
					return;
				}
				localFile.setHaselected(true);
				for (LocalFile map : files) {
					if (map.getPath().equals(localFile.getPath())) {
						map.setHaselected(true);
						selectnumber++;
						submitTextview.setText("确定(" + selectnumber + ")");
						submitTextview.setBackgroundResource(R.drawable.btn_corner_red);
						submitTextview.setEnabled(true);
					}
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Adapter over the files list; each cell shows the thumbnail, plus a mask and mark when the
	 * entry is selected.
	 */
	class MultipleImagAdapter extends BaseAdapter {
		private List<LocalFile> fileList;
		private int imgsize;
		private LayoutInflater layoutInflater;

		MultipleImagAdapter(List<LocalFile> localImageGroups, Context context) {
			this.fileList = localImageGroups;
			this.layoutInflater = LayoutInflater.from(context);
			ToolUtil.initscreensize(MultipleImageSelectActivity.this);
			// Cell edge in pixels is Config.screenwith less ToolUtil.dip2px(16), divided by three:
			// with 1080 and 48 that gives (1080-48)/3 = 344. ToolUtil.initscreensize runs just
			// before, ahead of this read.
			imgsize = (int) ((Config.screenwith - ToolUtil.dip2px(MultipleImageSelectActivity.this, 16)) / 3f);
		}

		@Override
		public int getCount() {
			return fileList.size();
		}

		@Override
		public Object getItem(int position) {
			return fileList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.imageselect_item, null);
			}
			final ImageView imageView = (ImageView) convertView.findViewById(R.id.img);
			View mkbgimg = convertView.findViewById(R.id.mk);
			View mkflagimg = convertView.findViewById(R.id.mkimg);
			// The image and the selection mask get the same square size, so the mask covers the
			// image exactly.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imgsize, imgsize);
			params.width = imgsize;
			params.height = imgsize;
			imageView.setLayoutParams(params);
			mkbgimg.setLayoutParams(params);
			final String url = fileList.get(position).getThumpath();
			if (fileList.get(position).isHaselected()) {
				mkbgimg.setVisibility(View.VISIBLE);
				mkflagimg.setVisibility(View.VISIBLE);
			} else {
				mkbgimg.setVisibility(View.GONE);
				mkflagimg.setVisibility(View.GONE);
			}
			// A cached thumbnail is shown at once; otherwise a placeholder is set and loading is
			// queued.
			if (lruCache.get(url) != null) {
				imageView.setImageBitmap(lruCache.get(url));
			} else {
				imageView.setImageResource(R.drawable.select_defaultphoto);
				// 用路径作标记，加载完成后按标记找回对应的图片控件
				imageView.setTag(fileList.get(position).getThumpath());
				// The executor runs this Thread object's run() on one of its pool threads; the
				// Thread is never started by itself.
				exec.execute(new Thread(new Runnable() {

					@Override
					public void run() {
						Bitmap bitmap = null;
						// The cache may already hold this path if another cell queued the same
						// one, and it is null after onDestroy, hence both checks.
						if (lruCache != null && lruCache.get(url) != null) {

							bitmap = lruCache.get(url);
						}
						if (bitmap == null) {
							// Bounds are read first without decoding pixels, so outWidth and
							// outHeight are the file's full size. Images over 800 on either side
							// are sampled by 4, others by 3; a 3000x2000 photo decodes at 750x500
							// before extractThumbnail scales and crops it to an imgsize square.
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inSampleSize = 3;
							options.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(url, options);
							int outWidth = options.outWidth;
							int outHeight = options.outHeight;
							if (outWidth > 800 || outHeight > 800) {
								options.inSampleSize = 4;
							}
							options.inJustDecodeBounds = false;
							bitmap = BitmapFactory.decodeFile(url, options);
							bitmap = ThumbnailUtils.extractThumbnail(bitmap, imgsize, imgsize);
						}
						if (lruCache != null && lruCache.get(url) == null) {
							// A failed put ends the task without updating any view.
							try {
								lruCache.put(url, bitmap);
							} catch (Exception e) {
								return;
							}
						}
						final Bitmap bmp = bitmap;
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								// Back on the UI thread, the cell is found by its path tag rather
								// than through the captured imageView. A view recycled for another
								// path in the meantime no longer carries this tag and is left
								// alone.
								if (!is_destroy && gridView != null) {
									ImageView target = (ImageView) gridView.findViewWithTag(url);
									if (target != null) {
										target.setImageBitmap(bmp);
									}

								}
							}
						});
					}
				}));

			}
			return convertView;
		}

	}

	@Override
	public void setupViews() {

	}

	/**
	 * Set in onDestroy and read by the scan handler and the load callbacks, so they stop touching
	 * views and lists after teardown.
	 */
	private boolean is_destroy = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		is_destroy = true;
		// shutdownNow drops queued loads and interrupts running ones before the lists and cache
		// are released.
		exec.shutdownNow();
		if (gridView != null) {
			gridView.setAdapter(null);
		}
		if (files != null) {
			files.clear();
			files = null;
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2 && data != null) {
			// Replaces the whole selection with the list returned under request code 2.
			localFiles = (List<LocalFile>) data.getSerializableExtra("localFiles");
		}
	}

	// 这里删除
	public void remove(LocalFile localFile) {
		// Removes the first entry with the same path. The break is needed because continuing the
		// for-each loop after removing from the list could throw ConcurrentModificationException.
		for (LocalFile map : localFiles) {
			if (map.getPath().equals(localFile.getPath())) {
				localFiles.remove(map);
				break;
			}
		}

	}
}
