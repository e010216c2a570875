/*
 * Composes and posts a short text share with up to three pictures. Text and picture URLs arrive as
 * intent extras, and a background thread downloads those pictures into local files added to
 * `pics`. The user can add or replace pictures from the camera or a multi-image picker, and can
 * dictate text through a speech dialog. `pics` is the working list: each time `handler` runs, it
 * copies the non-empty paths into `upload_path` and redraws the thumbnail row. `upload` validates
 * the text and then, on a worker thread, compresses every `upload_path` entry and posts the text
 * and images as one multipart request.
 */
package com.daltenix.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.daltenix.bean.LocalFile;
import com.daltenix.blueberry.R;
import com.daltenix.facemoji.FaceConversionUtil;
import com.daltenix.util.Config;
import com.daltenix.util.ImageUtil;
import com.daltenix.util.JsonParser;
import com.daltenix.util.ToolUtil;
import com.daltenix.util.UmengShare;
import com.daltenix.util.ViewSizeStrench;
import com.daltenix.view.FaceRelativeLayout;
import com.daltenix.view.LMToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareCircleActivity extends BaseActivity {
	LinearLayout mImageLayout;
	EditText mContentEdit;
	TextView mTextCountView;
	ImageView mUploadBtn;
	Button mSendBtn;
	/**
	 * Picture slot being edited: -1 means a new picture is appended, and 0 or more is the position
	 * in `pics` to replace. It is set before each picker or camera launch and read in `select` and
	 * `onActivityResult`.
	 */
	int mSelectIndex;
	/**
	 * ----------------------表情监听器---------------------
	 */
	private boolean resetText;
	/**
	 * Selection end captured in `beforeTextChanged`, used by `onTextChanged` as the start of the
	 * inserted run.
	 */
	private int cursorPos;
	private String tmp;
	/**
	 * Prefill text from the "content" extra, put into the editor in `setupViews`.
	 */
	private String content;
	/**
	 * ----------------------说话的实现---------------------
	 */
	// 用HashMap存储听写结果
	private HashMap<String, String> mIatResults =  new LinkedHashMap<String, String>();
	// 听写开始前输入框中的文字
	private String mIatBaseText = "";

	private SpeechRecognizer mIat;// 语音听写对象
	private RecognizerDialog mIatDialog;// 语音听写UI

	// 引擎类型
	private String mEngineType = "cloud";

	/**
	 * ----------------------类声明---------------------
	 */
	/**
	 * 正则表达式，查询链接
	 */
	private final String reg = "^([a-z]|[A-Z]|[0-9]|["+ '\u2E80' +"-"+ '\u9fff' +"]){3,}|@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?|[wap.]{4}|[www.]{4}|[blog.]{5}|[bbs.]{4}|[.com]{4}|[.cn]{3}|[.net]{4}|[.org]{4}|[http://]{7}|[ftp://]{6}$";
	/**
	 * Compiled once; the text watcher matches each inserted run of three or more characters
	 * against it.
	 */
	private Pattern pattern = Pattern.compile(reg);
	/**
	 * ----------------------拍照参数---------------------
	 */
	// 裁剪请求码
	private static final int PHOTO_REQUEST_CUT = 3;

	/**
	 * 裁剪过后的图片的文件夹
	 */
	private static final String ALBUM_PATH = Environment
			.getExternalStorageDirectory() + "/blueberry/uploadImage/";
	/**
	 * -------------------- 表情控件------------------
	 */
	private FaceRelativeLayout faceLayout = null;

	/**
	 * 要传递的手机路径
	 */
	private List<LocalFile> pics = new ArrayList<LocalFile>();

	/**
	 * -------------------- 图片控件---------------------
	 */

	private List<String> upload_path = new ArrayList<String>();

	/**
	 * 显示已输入字数
	 */
	private TextView numberTextView = null;
	
	/**
	 * URLs from the "imgpath" extra, downloaded one by one by `imgHttpToLocation`.
	 */
	private ArrayList<String> imagePath = new ArrayList<String>();// 分享进来的图片链接
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read before `setContentView` so `content` is already filled when the editor
		// is set up.
		imagePath = getIntent().getStringArrayListExtra("imgpath");
		content = getIntent().getStringExtra("content");
		setContentView(R.layout.publishcircle_activity_layout);
		
		// 初始化识别无UI识别对象
		// 使用SpeechRecognizer对象，可根据回调消息自定义界面；
		mIat = SpeechRecognizer.createRecognizer(ShareCircleActivity.this,
				mInitListener);
		// 初始化听写Dialog
		mIatDialog = new RecognizerDialog(ShareCircleActivity.this,
				mInitListener);
				
		// Each downloaded picture triggers a `handler` message, so thumbnails appear as they
		// arrive.
		imgHttpToLocation();
	}

	@Override
	public void setupViews() {
		setTitleContent(R.drawable.selector_back_btn, R.drawable.record_whight_icon, "分享"); // 设置标题栏
		mImageLayout = (LinearLayout) findViewById(R.id.image_layout);
		UmengShare.imagePath.clear();
		mContentEdit = (EditText) findViewById(R.id.content);
		mContentEdit.setText(content);
		// The watcher is attached after `setText`, so the prefilled text does not show the
		// character counter until the next edit.
		mContentEdit.addTextChangedListener(watcher);
		mContentEdit.requestFocus();
		
		mTextCountView = (TextView) findViewById(R.id.right_text_btn);
		
		mSendBtn = (Button) findViewById(R.id.sendbtn);
		mSendBtn.setOnClickListener(this);
		
		mUploadBtn = (ImageView) findViewById(R.id.image);
		mUploadBtn.setOnClickListener(this);
		
		faceLayout = (FaceRelativeLayout) findViewById(R.id.faceRelativeLayout);
		// Emoji chosen in the face panel are inserted into this editor.
		faceLayout.setEtsendmessage(mContentEdit);

		numberTextView = (TextView) findViewById(R.id.number);
		// Hides the emoji panel on long press; returning false lets the default long-press
		// handling, such as the text selection menu, still run.
		mContentEdit.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				faceLayout.hide();
				return false;
			}
		});
	}

	/**
	 * 更新图片区布局
	 */
	private void updateImageLayout() {
		mImageLayout.removeAllViews();
		// Tile edge is screen width minus 40dp, split in three. For example, 1080px wide at
		// density 3: (1080 − 120) / 3 = 320px per tile.
		int size = (ViewSizeStrench.getWidth(mContext) - ToolUtil.dip2px(
				mContext, 40)) / 3;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One extra iteration draws the trailing "add" tile after the existing pictures.
		for (int i = 0; i < upload_path.size() + 1; i++) {
			View view = inflater.inflate(R.layout.image_item, null);
			ImageView image = (ImageView) view.findViewById(R.id.image);
			if (i < upload_path.size()) {
				image.setImageBitmap(ToolUtil.getLoacalBitmap(
						upload_path.get(i), size, size));
				ImageView delete = (ImageView) view.findViewById(R.id.delete);
				delete.setVisibility(View.VISIBLE);
				final int index = i;
				delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes the same position from both lists, which relies on `upload_path`
						// lining up with `pics`; the layout is then redrawn directly, without a
						// `handler` message.
						upload_path.remove(index);
						pics.remove(index);
						updateImageLayout();
					}
				});
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mSelectIndex = index;
						// Mode 1 is replace: `mSelectIndex` already names the slot.
						createPopupWindow(1);
					}
				});
			} else {
				image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mSelectIndex = -1;
						createPopupWindow(3);
					}
				});
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size,
					size);
			// Only tiles after the first get the 10dp gap.
			if (i != 0) {
				layoutParams.leftMargin = ToolUtil.dip2px(mContext, 10);
			}
			view.setLayoutParams(layoutParams);
			mImageLayout.addView(view);
		}
	}

	/**
	 * 创建图片提交窗体
	 * 
	 * @param num
	 *            1：点击已有图片;3:图片添加
	 */
	private void createPopupWindow(final int num) {
		new AlertDialog.Builder(mContext)
				.setItems(new String[] { "拍照", "相册选择" },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Item 0 is the camera and item 1 is the album; both require a
								// network connection before going on.
								if (which == 0) {
									if (ToolUtil.verifyNetwork(mContext)) {
										select(1, num);
									} else {
										new LMToast(mContext, "请在网络连接下使用上传图片功能");
									}
								} else {
									if (ToolUtil.verifyNetwork(mContext)) {
										select(2, num);
									} else {
										new LMToast(mContext, "请在网络连接下使用上传图片功能");
									}
								}
							}
						}).create().show();
	}

	/**
	 * 选择图片来源（1：拍照 2：相册选择）
	 */
	private void select(int code, int num) {
		// Code 1 launches the camera (result 3023). Code 2 launches the picker (result 3024).
		switch (code) {
		case 1:
			if (pics.size() > 0) {
				LocalFile file = pics.get(pics.size() - 1);

			}
			TakePhoto();
			break;

		case 2:
			Intent intent = new Intent(mContext,
					MultipleImgListActivity.class);
			// In replace mode the picker may return one picture and starts with nothing
			// preselected. In add mode it allows three and starts from the current `pics`, because
			// its result replaces the whole list.
			if (mSelectIndex >= 0) {
				intent.putExtra("maxnumber", 1);
				intent.putExtra("localFiles", new ArrayList<LocalFile>());
			} else {
				intent.putExtra("maxnumber", 3);
				intent.putExtra("localFiles", (Serializable) pics);
			}
			startActivityForResult(intent, 3024);
			break;
		default:
			break;
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Posted with a 50 ms delay rather than run directly in `onResume`; the keyboard is hidden
		// only if the emoji panel is showing then.
		showHandler.sendEmptyMessageDelayed(0, 50);
	}

	@SuppressLint("HandlerLeak")
	private Handler showHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The null check covers a message arriving before the views are bound.
			if (faceLayout != null && faceLayout.view.isShown()) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mContentEdit.getWindowToken(), 0);
			}
		};
	};
	
	private void imgHttpToLocation() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Runs off the main thread. A URL that fails to download or save is printed and
				// skipped, but a redraw message is still sent for it.
				for (int i = 0; i < imagePath.size(); i++) {

					Bitmap bitmap;
					try {
						bitmap = ImageUtil.getHttpImage(imagePath.get(i));
						// Saved as share0.jpg, share1.jpg… by index, so a later batch overwrites
						// earlier files of the same index.
						String path = ImageUtil.saveBitmapToFile(bitmap,
								Environment.getExternalStorageDirectory()
										+ "/bluebrry/.share/",
								"share" + i + ".jpg");
						LocalFile file = new LocalFile(path);
						pics.add(file);
					} catch (Exception e) {
						e.printStackTrace();
					}

					handler.sendEmptyMessage(0);
				}

			}
		}).start();
	}

	/**
	 * 拍照
	 */
	private void TakePhoto() {
		final String status = Environment.getExternalStorageState();
		// The camera writes to external storage, so capture is refused when it is not mounted.
		if (status.equals(Environment.MEDIA_MOUNTED)) { // 判断是否有SD卡
			String path = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
					+ "/Camera/";
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			path = dir + ToolUtil.dateImgName();
			// The target file is kept in a static field so `onActivityResult` can read it back
			// after the camera returns.
			ToolUtil.file = new File(path);

			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					path)));
			startActivityForResult(intent, 3023);
		} else {
			new LMToast(mContext, "请检查你的内存卡是否插入");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// Result code 1 only triggers a redraw.
			if (resultCode == 1) {
				handler.sendEmptyMessage(0);
			}
			break;
		case PHOTO_REQUEST_CUT:
			// Crop results carry the bitmap itself in the "data" extra, because `startPhotoZoom`
			// asks for return-data; it is saved as a PNG under `ALBUM_PATH`.
			if (data != null) {
				Bundle extras = data.getExtras();
				LocalFile localFile = null;
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					@SuppressWarnings("unused")
					Drawable drawable = new BitmapDrawable(photo);
					localFile = savePhoto(photo, ALBUM_PATH);

				}

				// If the extras are null, a null entry is stored; `handler` skips null entries
				// when rebuilding paths.
				pics.clear(); // 只取1张，以最终的为准
				pics.add(localFile);
				handler.sendEmptyMessage(0);
			}
			break;
		case 3023:
			if (ToolUtil.file != null) {
				// Zero length means the camera wrote nothing, so no picture is added, though the
				// list is still redrawn.
				if (ToolUtil.file.length() != 0) {
					String path = ToolUtil.getFilePath(
							ToolUtil.file.getPath(), null);
					// With no usable path and no existing pictures, the screen closes.
					if (path == null || "".equals(path)) {
						// 照片有错误
						if (pics.size() == 0) {
							finish();
							return;
						}
					}
					// The extra save step runs only when the manufacturer string contains
					// "samsung"; its errors are ignored.
					if (Build.MANUFACTURER.contains("samsung")) {
						try {
							ImageUtil.saveBitmapAtSam(mContext, path);
						} catch (Exception e) {
						}
					}
					LocalFile pic = new LocalFile(path);
					// Appends in add mode, or overwrites the chosen slot in replace mode.
					if (mSelectIndex < 0) {
						pics.add(pic);
					} else {
						pics.set(mSelectIndex, pic);
					}
					// 对拍摄的图片添加到系统媒体库
					Intent intentBc = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					// Broadcasting a media scan makes the new photo visible to the gallery.
					Uri uri = Uri.fromFile(ToolUtil.file);
					intentBc.setData(uri);
					sendBroadcast(intentBc);
				} else {
					if (pics.size() == 0) {
					}
				}

				handler.sendEmptyMessage(0);
			} else {
				new LMToast(mContext, "请再试一次");
			}
			break;
		case 3024:
			if (data != null) {
				// A null or empty result leaves `pics` unchanged, but the list is still redrawn.
				List<LocalFile> localFiles = (List<LocalFile>) data
						.getSerializableExtra("localFiles");
				if (localFiles != null && localFiles.size() > 0) {
					if (mSelectIndex < 0) {
						// The add-mode picker was seeded with the current `pics`, so its result
						// replaces the list wholesale.
						pics.clear();
						pics.addAll(localFiles);
					} else {
						// Replace mode swaps just the selected slot for the first returned
						// picture.
						pics.remove(mSelectIndex);
						pics.add(mSelectIndex, localFiles.get(0));
					}
					
				}
			}
			handler.sendEmptyMessage(0);
			break;
		default:
			break;
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// A what-100 message carrying a non-null bitmap ends here without redrawing.
			if (msg.what == 100) {
				Bitmap b = (Bitmap) msg.obj;
				if (b != null) {
					return;
				}
			}

			List<String> pathList = new ArrayList<String>();
			for (LocalFile pic : pics) {
				// Null entries and entries with empty paths are dropped, so `upload_path` holds
				// only usable files.
				if (pic != null && !TextUtils.isEmpty(pic.getPath())) {
					pathList.add(pic.getPath());
				}
			}
			// When no usable path remains, `upload_path` and the thumbnails are left as they were.
			if (pathList.size() == 0) {
			} else {
				upload_path.clear();
				upload_path.addAll(pathList);
				updateImageLayout();

			}
		}
	};

	public LocalFile savePhoto(Bitmap bitmap, String localPath) {

		File path = new File(localPath);
		Calendar ca = Calendar.getInstance();
		int year = ca.get(Calendar.YEAR);// 获取年份
		int month = ca.get(Calendar.MONTH);// 获取月份
		int day = ca.get(Calendar.DATE);// 获取日
		int minute = ca.get(Calendar.MINUTE);// 分
		int hour = ca.get(Calendar.HOUR);// 小时
		int second = ca.get(Calendar.SECOND);// 秒
		// Calendar fields are joined without padding. MONTH is zero-based and HOUR uses the
		// 12-hour clock.
		localPath += year + "" + month + "" + day + hour + minute + second
				+ ".png";
		File imageUrl = new File(localPath);
		try {
			FileOutputStream fos = new FileOutputStream(imageUrl);
			if (fos != null) {
				// PNG is lossless, so the quality argument of 90 is ignored.
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// A `LocalFile` is returned even if writing failed; the exception is only printed.
		LocalFile localFile = new LocalFile(localPath);

		return localFile;
	}

	private void startPhotoZoom(Uri uri, int with, int aspectX, int aspectY) {

		// Sends the crop request; the cropped bitmap comes back in `onActivityResult` under
		// `PHOTO_REQUEST_CUT`.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);

		intent.putExtra("return-data", true);

		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}
	
	
	
	/**
	 * -----------------------图片提交功能---------------------
	 */

	private int upload_count = 0;
	/**
	 * Holds the server's error text so the UI-thread runnable can show it.
	 */
	private String msg;

	/**
	 * 发送图片消息
	 */
	private void upload() {
		// Limits apply to the trimmed text: empty, more than 140 characters, or no network each
		// stop with a toast.
		final String content = mContentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			new LMToast(mContext, "亲，先写点什么吧");
			return;
		} else if (content.length() > 140) {
			new LMToast(mContext, "亲，超过140个字了哦");
			return;
		} else if (!ToolUtil.getNetWorkState()) {
			new LMToast(mContext, "请检查你的网络连接");
			return;
		}
		showProgressDialog();
		// The request runs on a new thread because Android does not allow network I/O on the main
		// thread.
		new Thread() {
			public void run() {
				uploadImageAndContent(content);
			};
		}.start();
	}
	
	private void uploadImageAndContent(String content) {
		SharedPreferences sp_location_info = this.getSharedPreferences(
				"location_info", Context.MODE_PRIVATE);
		// 发送消息

		HttpClient httpclient = null;
		try {
			// 设置请求对象
			httpclient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(
					Config.BLUEBERRY_HOME_PUBLISH);

			MultipartEntity multipartEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			// 复制出全部图片

			try {
				// Clears the staging directory so files from an earlier attempt are not sent.
				ImageUtil.RecursionDeleteFile(new File(ToolUtil.uploaddir));
			} catch (Exception e2) {
			}
			List<String> uplist = new ArrayList<String>();
			for (int i = 0; i < upload_path.size(); i++) {
				if (TextUtils.isEmpty(upload_path.get(i))) {
					// An empty path keeps its position, so file and part numbers stay aligned with
					// `upload_path` indices.
					uplist.add("");
				} else {
					Bitmap bitmap = null;

					String dir = ToolUtil.uploaddir;
					// Each picture is recompressed and saved as img<i>.jpg in the staging
					// directory before attaching.
					bitmap = ImageUtil.compressImage(upload_path.get(i),
							ToolUtil.ZIP_SIZE_NORMAL);

					ImageUtil.saveBitmapToFile(bitmap, dir, "img" + i
							+ ".jpg");
					uplist.add(dir + "img" + i + ".jpg");
				}
			}

			for (int i = 0; i < uplist.size(); i++) {
				if (!TextUtils.isEmpty(uplist.get(i))) {
					File file = new File(uplist.get(i));
					// Part names are "imageFile" for the first file, then "imageFile1",
					// "imageFile2". For three pictures: imageFile, imageFile1, imageFile2.
					if (i == 0) {
						multipartEntity.addPart("imageFile", new FileBody(file,
								"image/pjpeg"));
					} else {
						multipartEntity.addPart("imageFile" + i, new FileBody(
								file, "image/pjpeg"));
					}
				}

			}

			SharedPreferences sp_location = this.getSharedPreferences(
					"location_info", this.MODE_PRIVATE);
			SharedPreferences sp_info = this.getSharedPreferences("info",
					MODE_PRIVATE);
			multipartEntity.addPart("content", new StringBody(content, Charset
					.forName("UTF-8")));
			// User id comes from the "info" preferences; area code and name come from
			// "location_info". Each missing value is sent as an empty string.
			multipartEntity.addPart("userId", new StringBody(sp_info.getString(
					"id", ""), Charset.forName("UTF-8")));// 用户id
			multipartEntity.addPart("areaId",
					new StringBody(sp_location.getString("cur_citycode", ""),
							Charset.forName("UTF-8")));
			multipartEntity.addPart("areaName",
					new StringBody(sp_location.getString("cur_city", ""),
							Charset.forName("UTF-8")));
			// 设置请求对象
			httpPost.setEntity(multipartEntity);
			// 进行接口请求和响应
			final HttpResponse response = httpclient.execute(httpPost);
			final int res = response.getStatusLine().getStatusCode();
			// 获取响应消息实体
			if (res == HttpStatus.SC_OK) {
				String str = read(response);
				JSONObject obj = new JSONObject(str);
				// A missing "success" key throws here, which falls to the outer catch and its
				// generic failure toast.
				if(obj.getString("success").equals("false")){
					msg = obj.getString("msg");
					this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							new LMToast(ShareCircleActivity.this, msg);
							hideProgressDialog();
						}
					});
					return;
				}
				try {
					ImageUtil
							.RecursionDeleteFile(new File(ToolUtil.uploaddir));
				} catch (Exception e) {
				}
				// 发布成功

				this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						new LMToast(mContext, "发布成功");
						// 发布分享加金币
						UmengShare.addCoin(mContext);
						// When the static flag is set, the order page is opened as well; the
						// refresh broadcasts below still run.
						if (UmengShare.isIntent) {// 需要跳转时进入订单页
							Intent intent = new Intent(mContext,
									OrderCollectionActivity.class);
							startActivity(intent);
							finish();
						}
						Intent intent = new Intent(
								"com.daltenix.blueberry1.REFRESH_CIRCLE");
						// Type 5 is sent with the circle refresh broadcast.
						intent.putExtra("type", 5);
						sendBroadcast(intent);
						hideProgressDialog();
						Intent i = new Intent(
								"com.daltenix.blueberry1.REFRESH_CIRCLE_DETAIL_ACTION");
						sendBroadcast(i);
						finish();
					}
				});
			} else {
				try {
					ImageUtil
							.RecursionDeleteFile(new File(ToolUtil.uploaddir));
				} catch (Exception e) {
				}
				// 响应体在后台线程读取，连接关闭后无法再读
				final String str = read(response);
				this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Status 413 gets its own message. Any other status shows the server's
						// "msg" only if the body parses as JSON and has one.
						if (res == HttpStatus.SC_REQUEST_TOO_LONG) {
							new LMToast(mContext, "附件太大，发布失败");
						} else {
							com.alibaba.fastjson.JSONObject result = null;
							try {
								result = JSON.parseObject(str);
							} catch (Exception e) {
							}
							if (result != null) {
								String msg = result.getString("msg");
								if (!TextUtils.isEmpty(msg)) {
									new LMToast(mContext, msg);
								}
							}
						}
						hideProgressDialog();
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new LMToast(mContext, "发布失败，请再试一次");
					hideProgressDialog();
				}
			});
		} finally {
			// Runs on every path, including the early return after `success` is "false".
			httpclient.getConnectionManager().shutdown();
		}

	}
	
	public static String read(HttpResponse response) {
		HttpEntity entityS = response.getEntity();
		String sstr = null;
		try {

			// Reads the body in 512-byte chunks into memory, gunzipping first when
			// `Content-Encoding` mentions gzip in any case.
			InputStream inputStream = entityS.getContent();
			ByteArrayOutputStream content = new ByteArrayOutputStream();

			// Read response into a buffered stream

			int readBytes = 0;

			byte[] sBuffer = new byte[512];

			// 在支持gzip的情况下对response的content进行解压。

			Header header = response
					.getFirstHeader("Content-Encoding");
			if (header != null && header.getValue().toLowerCase().indexOf("gzip") > -1) {

				inputStream = new GZIPInputStream(inputStream);

			}
			while ((readBytes = inputStream.read(sBuffer)) != -1) {

				content.write(sBuffer, 0, readBytes);

			}

			// Decoded as UTF-8. On an I/O or state error the method returns null instead of
			// throwing.
			sstr = new String(content.toByteArray(), "UTF-8");
		} catch (IllegalStateException e) {

			e.printStackTrace();

		} catch (IOException e) {

			e.printStackTrace();

		}

		return sstr;

	}
	
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
		}
	};
	private int image_count = 0;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.image:
			// The add button does nothing once three pictures are present, which enforces the
			// limit.
			if(upload_path.size()<3){
				mSelectIndex = -1;
				createPopupWindow(3);
			}
			break;
		case R.id.sendbtn:
			upload();
			break;
		case R.id.leftlayout:
			finish();
			break;
		case R.id.rightlayout:
			// Dictation starts clean: earlier fragments are discarded and the current editor text
			// becomes the prefix for the results.
			mIatResults.clear();
			mIatBaseText = mContentEdit.getText().toString();
			// 显示听写对话框
			mIatDialog.setListener(recognizerDialogListener);
			mIatDialog.show();
			break;
		}
	}

	/**
	 * 拦截内容EditText的监听器
	 */
	private TextWatcher watcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// While `resetText` is set, one change passes unchecked and the flag is cleared.
			if (!resetText) {

				// Only runs of three or more inserted characters, such as pastes or emoji codes,
				// are examined.
				if (count >= 3) {
					// The run must end before the end of the text. For example, inserting "xyz"
					// into "abcd" at position 2 gives length 7 > 5 and is checked, but appending
					// "xyz" to "ab" gives 5, which is not greater than 5, and is skipped.
					if (s.length() > cursorPos + count) {
						CharSequence str = s.subSequence(cursorPos, cursorPos
								+ count);
						// 直接按照一串字符串判断
						Matcher m = pattern.matcher(str.toString());
						if (!m.matches()) {
							// A non-matching run leaves the text as is; it only sets the flag and
							// redraws the editor.
							resetText = true;
							mContentEdit.invalidate();
						}
					}
				}
			} else {
				resetText = false;
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			// Skipped while `resetText` is set, so `cursorPos` keeps its earlier value.
			if (!resetText) {
				cursorPos = mContentEdit.getSelectionEnd();
				// 这里用s.toString()而不直接用s是因为如果用s，
				// 那么，tmp和s在内存中指向的是同一个地方，
				// 改变s时tmp也会跟着改变
				tmp = s.toString();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Counts the trimmed length, the same measure `upload` checks against 140.
			int len = s.toString().trim().length();
			if (len > 0) {
				numberTextView.setVisibility(View.VISIBLE);
				numberTextView.setText(len + "/140");
			} else {
				numberTextView.setVisibility(View.GONE);
			}

		}
	};

	// 听写监听器
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		// 听写结果回调接口(返回Json格式结果)；
		// 一般情况下会通过onResults接口多次返回结果，完整的识别内容是多次结果的累加；
		// isLast等于true时会话结束。
		public void onResult(RecognizerResult results, boolean isLast) {
			// The call with `isLast` true is not passed to `printResult`.
			if(!isLast){
				printResult(results);
			}
		}

		// 识别回调错误
		public void onError(SpeechError error) {
		}

	};

	private void printResult(RecognizerResult results) {
		String text = JsonParser.parseIatResult(results.getResultString());

		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			// Each fragment is keyed by its "sn" value, so a repeated sn overwrites its earlier
			// text. The linked map keeps arrival order, so joining the values gives the fragments
			// in sequence.
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mIatResults.put(sn, text);

		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}
		
		// The joined recognition text is added after the editor text from before the dialog
		// opened, then the whole string is run through the emoji conversion so face codes show
		// as images.
		String content = mIatBaseText + resultBuffer.toString();
		if(content != null){
			SpannableString spannableString = FaceConversionUtil.getInstace()
					.getExpressionString(mContext, content);
			mContentEdit.setText(spannableString);
		}else{
			mContentEdit.setText("");
		}
		
		// Puts the cursor at the end of the rebuilt text.
		mContentEdit.setSelection(mContentEdit.length());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			// Back first closes an open emoji panel and resets its icon; only a second Back closes
			// the screen. False is returned for every key.
			if(faceLayout.view.isShown()) {
				faceLayout.view.setVisibility(View.GONE);
				faceLayout.lookImageView.setBackgroundResource(R.drawable.circle_exp);
			}else{
				finish();
			}
		}
		return false;
		}
	
}
