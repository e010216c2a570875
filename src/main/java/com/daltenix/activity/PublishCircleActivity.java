/*
 * Lets the user write a short post, or a comment when started with is_comment, attach up to three
 * images, and send it all to the server as one multipart POST. Images come from the camera
 * (request 3023) or a multi-select picker (3024). onActivityResult updates pics and posts to
 * handler, which copies the non-empty paths into upload_path and rebuilds the thumbnail row.
 * mSelectIndex is shared by these steps: -1 means add new images, any other value is the slot
 * being replaced. upload checks the text on the UI thread, then uploadImageAndContent sends the
 * request on a background thread and reports back through runOnUiThread; speech dictation appends
 * its text to whatever the box held when dictation started.
 */
package com.daltenix.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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

public class PublishCircleActivity extends BaseActivity {

	/**
	 * Read from the is_comment extra; when true the hint changes and the request gets the isreply
	 * and userided fields.
	 */
	boolean mIsComment = false;
	String mParentID = "";
	String userided = "";
	/**
	 * 拍照获得图片处理
	 */
	private static final int PHOTO_REQUEST_CUT = 3;
	/**
	 * Folder for cropped bitmaps written by savePhoto; the path is built once, when the class is
	 * loaded.
	 */
	private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/blueberry/uploadImage/";
	// 返回的message码
	private String msg;

	LinearLayout mImageLayout;
	EditText mContentEdit;
	TextView mTextCountView;
	Button mSendBtn;
	ImageView mUploadBtn;
	/** 记录光标的位置 */
	private int cursorPos;
	/** 是否重置了EditText的内容 */
	private boolean resetText;

	/**
	 * Snapshot of the text taken in beforeTextChanged.
	 */
	private String tmp;// 保存原始的字符串

	private final String reg = "^([a-z]|[A-Z]|[0-9]|[\u2E80-\u9FFF]){3,}|@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?|[wap.]{4}|[www.]{4}|[blog.]{5}|[bbs.]{4}|[.com]{4}|[.cn]{3}|[.net]{4}|[.org]{4}|[http://]{7}|[ftp://]{6}$";

	/**
	 * Compiled from the same expression as reg; onTextChanged uses matches(), so a pasted chunk
	 * must match one alternative as a whole, not just contain a match.
	 */
	private Pattern pattern = Pattern
			.compile("^([a-z]|[A-Z]|[0-9]|[\u2E80-\u9FFF]){3,}|@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?|[wap.]{4}|[www.]{4}|[blog.]{5}|[bbs.]{4}|[.com]{4}|[.cn]{3}|[.net]{4}|[.org]{4}|[http://]{7}|[ftp://]{6}$");

	private FaceRelativeLayout faceLayout = null;// 表情布局

	// 语音听写对象
	private SpeechRecognizer mIat;
	// 语音听写UI
	private RecognizerDialog mIatDialog;
	// 用HashMap存储听写结果
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	// 听写开始前输入框中的文字
	private String mIatBaseText = "";

	// 引擎类型
	private String mEngineType = "cloud";

	/**
	 * Character counter; afterTextChanged shows it as "n/140" or hides it.
	 */
	private TextView numberTextView = null;

	/**
	 * Shared by the recognizer and its dialog; the init result code is ignored.
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
		}
	};

	/**
	 * -1 while adding images; otherwise the index of the tile being replaced. It is set before the
	 * source dialog opens and read when the picker or camera returns.
	 */
	int mSelectIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIsComment = getIntent().getBooleanExtra("is_comment", false);
		// The parent_id extra may be missing and give null; uploadImageAndContent turns null into
		// an empty string before sending.
		mParentID = getIntent().getStringExtra("parent_id");
		userided = getIntent().getStringExtra("userided");
		setContentView(R.layout.publishcircle_activity_layout);
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		// The dialog is shown from the rightlayout click, which attaches recognizerDialogListener
		// first.
		mIatDialog = new RecognizerDialog(this, mInitListener);
	}

	@Override
	public void setupViews() {
		setTitleContent(R.drawable.selector_back_btn, R.drawable.record_whight_icon, "");
		mImageLayout = (LinearLayout) findViewById(R.id.image_layout);
		mContentEdit = (EditText) findViewById(R.id.content);
		if (mIsComment) {
			mContentEdit.setHint("写评论...");
		}
		mContentEdit.addTextChangedListener(watcher);
		mContentEdit.requestFocus();
		mTextCountView = (TextView) findViewById(R.id.right_text_btn);
		mSendBtn = (Button) findViewById(R.id.sendbtn);
		mSendBtn.setOnClickListener(this);
		mUploadBtn = (ImageView) findViewById(R.id.image);
		mUploadBtn.setOnClickListener(this);
		faceLayout = (FaceRelativeLayout) findViewById(R.id.faceRelativeLayout);
		// Lets the emoji panel insert its codes into the content box.
		faceLayout.setEtsendmessage(mContentEdit);
		numberTextView = (TextView) findViewById(R.id.number);

		// Long press hides the emoji panel, and returning false leaves the default long-press
		// handling, such as text selection, in place.
		mContentEdit.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				faceLayout.hide();
				return false;
			}
		});
	}

	/**
	 * 根据数据生成图片布局
	 */
	private void updateImageLayout() {
		mImageLayout.removeAllViews();
		// Tile edge is (screen width - 40dp) / 3. For example, on a 1080px screen at density 3,
		// 40dp is 120px, so each tile is (1080 - 120) / 3 = 320px; the two 10dp gaps use 20dp of
		// the 40dp.
		int size = (ViewSizeStrench.getWidth(mContext) - ToolUtil.dip2px(mContext, 40)) / 3;
		LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Runs one step past the image count, so the last tile is always the "add" tile.
		for (int i = 0; i < upload_path.size() + 1; i++) {
			View view = mInflater.inflate(R.layout.image_item, null);
			final ImageView image = (ImageView) view.findViewById(R.id.image);
			if (i < upload_path.size()) {
				image.setImageBitmap(ToolUtil.getLoacalBitmap(upload_path.get(i), size, size));
				ImageView delete = (ImageView) view.findViewById(R.id.delete);
				delete.setVisibility(View.VISIBLE);
				final int index = i;
				delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Removes the same index from upload_path and pics, then rebuilds the row
						// so the remaining tiles get fresh indices.
						upload_path.remove(index);
						pics.remove(index);
						updateImageLayout();
					}
				});
				image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping an existing thumbnail marks its slot for replacement before the
						// source dialog opens.
						mSelectIndex = index;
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
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
			if (i != 0)
				layoutParams.leftMargin = ToolUtil.dip2px(mContext, 10);
			view.setLayoutParams(layoutParams);
			mImageLayout.addView(view);
		}
	}

	/**
	 * 创建菜单
	 */
	private void createPopupWindow(final int num) {
		// Item 0 takes a photo and item 1 opens the album picker; both need a network connection
		// and otherwise show a toast.
		AlertDialog dialog = new AlertDialog.Builder(mContext).setItems(new String[] { "拍照", "相册选择" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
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
		}).create();
		dialog.show();
	}

	/**
	 * 选择图片
	 * 
	 * @param code
	 *            1为拍照2为相册选择
	 */
	private void select(final int code, int num) {
		// code 1 starts the camera. code 2 opens the picker, limited to one file with an empty
		// list when replacing a slot, or to three files seeded with the current pics when adding.
		switch (code) {
		case 1:
			if (pics.size() > 0) {
				LocalFile localFile = pics.get(pics.size() - 1);
			}
			TakePhoto();
			break;
		case 2:
			Intent intent = new Intent(mContext, MultipleImgListActivity.class);
			if (mSelectIndex >= 0) {
				intent.putExtra("maxnumber", 1);
				intent.putExtra("localFiles", new ArrayList<LocalFile>());
			} else {
				intent.putExtra("maxnumber", 3);
				intent.putExtra("localFiles", (Serializable) pics);
			}
			startActivityForResult(intent, 3024);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The 50 ms delay lets the window settle before handler checks whether the emoji panel is
		// showing.
		showHandler.sendEmptyMessageDelayed(0, 50);
	}

	@SuppressLint("HandlerLeak")
	private Handler showHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 表情面板显示时隐藏软键盘
			if (faceLayout != null && faceLayout.view.isShown()) {
				// Hides the soft keyboard so it does not cover the emoji panel.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mContentEdit.getWindowToken(), 0);
			}
		}
	};

	private void TakePhoto() {
		/* 拍照片 */
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			// Photos go into the public DCIM/Camera folder. The target file is kept in the static
			// ToolUtil.file so the 3023 branch can find it after the camera returns.
			String filepath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/";
			File file = new File(filepath);
			if (!file.exists())
				file.mkdirs();
			filepath = file + ToolUtil.dateImgName();
			ToolUtil.file = new File(filepath);
			Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(filepath)));
			startActivityForResult(it, 3023);

		} else {
			new LMToast(mContext, "请检查你的内存卡是否插入");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each branch that handles a result ends by posting to handler, which rebuilds the image
		// row from pics.
		switch (requestCode) {
		case 0:
			if (resultCode == 1) {
				handler.sendEmptyMessage(0);
			}
			break;
		case PHOTO_REQUEST_CUT:
			// 从剪切图片返回的数据
			if (data != null) {
				Bitmap bitmap = null;
				Bundle bundle = data.getExtras();
				LocalFile local2 = null;
				if (bundle != null) {
					bitmap = (Bitmap) bundle.getParcelable("data");
					new BitmapDrawable(bitmap);
					local2 = savePhoto(bitmap, ALBUM_PATH);
				}
				// A crop result replaces the whole list with one entry; local2 stays null when the
				// result has no extras, and handler skips null entries.
				pics.clear();
				pics.add(local2);
				handler.sendEmptyMessage(0);
			}
			break;
		case 3023:
			if (ToolUtil.file != null) {
				LocalFile localFile = null;
				// Only a non-empty file counts as a captured photo. If its path cannot be resolved
				// and nothing is attached yet, the screen closes.
				if (ToolUtil.file.length() != 0) {
					String path = ToolUtil.getFilePath(ToolUtil.file.getPath(), null);
					if (path == null || "".equals(path)) {
						if (pics.size() == 0) {
							finish();
							return;
						}
					}
					// On devices whose manufacturer string contains "samsung", the file is first
					// passed to ImageUtil.saveBitmapAtSam; any exception is swallowed so the photo
					// is still added.
					if (Build.MANUFACTURER.contains("samsung")) {
						try {
							ImageUtil.saveBitmapAtSam(mContext, path);
						} catch (Exception e) {
						}
					}
					localFile = new LocalFile(path);
					if (mSelectIndex < 0) {
						pics.add(localFile);
					} else {
						pics.set(mSelectIndex, localFile);
					}
					// Asks the media scanner to index the new photo so gallery apps can see it.
					Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
					Uri uri = Uri.fromFile(ToolUtil.file);
					intent.setData(uri);
					this.sendBroadcast(intent);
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
				@SuppressWarnings("unchecked")
				List<LocalFile> localFiles = (List<LocalFile>) data.getSerializableExtra("localFiles");
				if (localFiles != null && localFiles.size() > 0) {
					// When adding, the picker was given the current pics, so its result replaces
					// the list. When replacing, only the first returned file goes into the chosen
					// slot.
					if (mSelectIndex < 0) {
						pics.clear();
						pics.addAll(localFiles);
					} else {
						pics.remove(mSelectIndex);
						pics.add(mSelectIndex, localFiles.get(0));
					}
				}
			}
			// Runs even when the picker was cancelled (data null); handler then rebuilds from the
			// unchanged list.
			handler.sendEmptyMessage(0);
			break;
		}
	}

	/**
	 * The name is the year, month, day, hour, minute and second joined with no separators. MONTH
	 * is zero-based and HOUR uses the 12-hour clock, so fields 2, 9, 2, 5, 7 give the year
	 * followed by "29257.png". A LocalFile for that name is returned even if writing failed.
	 */
	public LocalFile savePhoto(Bitmap bitmap, String path) {
		File f = new File(path);

		Calendar ca = Calendar.getInstance();
		int year = ca.get(Calendar.YEAR);// 获取年份
		int month = ca.get(Calendar.MONTH);// 获取月份
		int day = ca.get(Calendar.DATE);// 获取日
		int minute = ca.get(Calendar.MINUTE);// 分
		int hour = ca.get(Calendar.HOUR);// 小时
		int second = ca.get(Calendar.SECOND);// 秒
		String filename = path + year + month + day + hour + minute + second + ".png";

		File apk = new File(filename);
		try {
			FileOutputStream fos;
			fos = new FileOutputStream(apk);

			if (null != fos) {
				// PNG is lossless, so the quality value 90 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		LocalFile localFile = new LocalFile(filename);
		return localFile;
	}

	/**
	 * 裁剪大小
	 * 
	 * @param uri
	 * @param size
	 */
	private void startPhotoZoom(Uri uri, int size, int x, int y) {
		// The system crop intent returns the bitmap in the "data" extra because return-data is
		// true; the PHOTO_REQUEST_CUT branch reads it there.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX , aspectY :宽高的比例
		intent.putExtra("aspectX", x);
		intent.putExtra("aspectY", y);

		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.image:
			// The add button only opens the dialog while fewer than three images are attached.
			if (upload_path.size() < 3) {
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
			// Clears old segments and records the current text, so dictated text is appended after
			// it rather than replacing it.
			mIatResults.clear();
			mIatBaseText = mContentEdit.getText().toString();
			mIatDialog.setListener(recognizerDialogListener);
			mIatDialog.show();
			break;
		}
	}

	private void upload() {
		// The length is checked after trimming and counts UTF-16 chars, so 140 is the limit in
		// String.length() units.
		final String content = mContentEdit.getText().toString().trim();

		if (TextUtils.isEmpty(content)) {
			new LMToast(mContext, "亲，先写点什么吧");
		} else if (content.length() > 140) {
			new LMToast(mContext, "亲，超过140个字了哦");
		} else {
			if (ToolUtil.getNetWorkState()) {
				showProgressDialog();
				// The request runs on a worker thread because Android does not allow network calls
				// on the main thread; the progress dialog stays up until a runOnUiThread block
				// hides it.
				new Thread() {
					public void run() {
						uploadImageAndContent(content);
					};
				}.start();
			} else {
				new LMToast(mContext, "请检查你的网络连接");
			}
		}
	}

	/**
	 * 上传回报内容
	 * 
	 * @param content
	 */
	private void uploadImageAndContent(final String content) {

		HttpClient httpClient = null;
		final HttpResponse response;
		final int res;
		getSharedPreferences("location_info", MODE_PRIVATE);
		try {

			httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(Config.BLUEBERRY_HOME_PUBLISH);

			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

			try {
				// Empties the temp upload folder so no stale imgN.jpg files from an earlier
				// attempt are left over.
				ImageUtil.RecursionDeleteFile(new File(ToolUtil.uploaddir));
			} catch (Exception e2) {
			}

			List<String> uplist = new ArrayList<String>();
			// Each path is compressed and saved as img<i>.jpg. An empty path adds "" so that list
			// positions still match the original indices.
			for (int i = 0; i < upload_path.size(); i++) {
				if (TextUtils.isEmpty(upload_path.get(i))) {
					uplist.add("");
				} else {
					String uploadDir = ToolUtil.uploaddir;
					Bitmap bitmap = ImageUtil.compressImage(upload_path.get(i), ToolUtil.ZIP_SIZE_NORMAL);
					ImageUtil.saveBitmapToFile(bitmap, uploadDir, "img" + i + ".jpg");
					uplist.add(uploadDir + "img" + i + ".jpg");
				}
			}

			// 添加图片
			for (int i = 0; i < uplist.size(); i++) {
				if (!TextUtils.isEmpty(uplist.get(i))) {
					File file = new File(uplist.get(i));
					// Part names depend on the position: three images give imageFile, imageFile1
					// and imageFile2. Empty entries add no part, but they keep their index number.
					if (i == 0)
						reqEntity.addPart("imageFile", new FileBody(file, "image/pjpeg"));
					else
						reqEntity.addPart("imageFile" + i, new FileBody(file, "image/pjpeg"));
				}
			}
			SharedPreferences locationPreferences = this.getSharedPreferences("location_info", MODE_PRIVATE);
			SharedPreferences info = getSharedPreferences("info", MODE_PRIVATE);
			// userId comes from the "info" preferences and the area fields from "location_info";
			// any missing value is sent as an empty string.
			reqEntity.addPart("content", new StringBody(content, Charset.forName("UTF-8")));
			reqEntity.addPart("userId", new StringBody(info.getString("id", ""), Charset.forName("UTF-8")));
			reqEntity.addPart("areaId", new StringBody(locationPreferences.getString("cur_citycode",""), Charset.forName("UTF-8")));
			reqEntity.addPart("areaName", new StringBody(locationPreferences.getString("cur_city",""), Charset.forName("UTF-8")));
			// Reply fields are only sent for comments; parentid is always sent.
			if (mIsComment) {
				reqEntity.addPart("isreply", new StringBody("1"));
				reqEntity.addPart("userided", new StringBody(userided, Charset.forName("UTF-8")));
			}
			if (mParentID == null) {
				mParentID = "";
			}
			reqEntity.addPart("parentid", new StringBody(mParentID));
			httpPost.setEntity(reqEntity);
			response = httpClient.execute(httpPost);
			res = response.getStatusLine().getStatusCode();
			// A 200 response is parsed as JSON. A missing "success" key throws JSONException,
			// which the outer catch reports as a generic failure.
			if (res == HttpStatus.SC_OK) {
				String s = read(response);
				JSONObject mess = new JSONObject(s);
				if (mess.getString("success").equals("false")) {
					// Stored in a field because the UI runnable reads it later, after this thread
					// has moved on.
					msg = mess.getString("msg");
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							new LMToast(PublishCircleActivity.this, msg);
							hideProgressDialog();
						}
					});
				} else {
					try {
						ImageUtil.RecursionDeleteFile(new File(ToolUtil.uploaddir));
					} catch (Exception e2) {
					}

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Only a new post shows the success toast and broadcasts the list
							// refresh with type 5; the detail refresh broadcast and finish happen
							// for both posts and comments.
							if (!mIsComment) {
								new LMToast(mContext, "发布成功");
								Intent intent = new Intent("com.daltenix.blueberry1.REFRESH_CIRCLE");
								intent.putExtra("type", 5);
								sendBroadcast(intent);
							}
							hideProgressDialog();
							sendBroadcast(new Intent("com.daltenix.blueberry1.REFRESH_CIRCLE_DETAIL_ACTION"));
							finish();
						}
					});
				}
			} else {

				try {
					ImageUtil.RecursionDeleteFile(new File(ToolUtil.uploaddir));
				} catch (Exception e2) {
				}
				// 在后台线程读取响应体，连接关闭前完成
				final String s = read(response);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 413 means the body was too large. Otherwise the body is parsed with
						// fastjson: if parsing fails or gives null, a generic toast is shown, and
						// if the JSON has an empty msg, no toast appears.
						if (res == HttpStatus.SC_REQUEST_TOO_LONG) {
							new LMToast(mContext, "附件太大，发布失败");
						} else {
							com.alibaba.fastjson.JSONObject result = null;
							try {
								result = JSON.parseObject(s);
							} catch (Exception e) {
							}
							if (result != null) {
								String msg = result.getString("msg");
								if (!TextUtils.isEmpty(msg)) {
									new LMToast(mContext, msg);
								}
							} else {
								new LMToast(mContext, "发送失败");
							}

						}
						hideProgressDialog();
					}
				});
			}
		} catch (Exception ex) {
			// Any exception while building, sending or parsing hides the progress dialog and shows
			// a generic failure toast.
			ex.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					hideProgressDialog();
					new LMToast(mContext, "发送失败");
				}
			});
		} finally {
			// Shutting down the connection manager releases the connection and its sockets once
			// the body has been read.
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Reads the whole entity into memory 512 bytes at a time, unzipping first when
	 * Content-Encoding contains "gzip" in any case, and decodes it as UTF-8. It returns null if
	 * reading fails with an IOException or IllegalStateException.
	 */
	public static String read(HttpResponse response) {
		String result = "";
		HttpEntity entity = response.getEntity();
		InputStream inputStream;
		try {
			inputStream = entity.getContent();
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			Header header = response.getFirstHeader("Content-Encoding");
			if (header != null && header.getValue().toLowerCase().indexOf("gzip") > -1) {
				inputStream = new GZIPInputStream(inputStream);
			}
			// Read response into a buffered stream
			int readBytes = 0;
			byte[] sBuffer = new byte[512];
			while ((readBytes = inputStream.read(sBuffer)) != -1) {
				content.write(sBuffer, 0, readBytes);
			}
			// Return result from buffered stream
			result = new String(content.toByteArray(), "UTF-8");

			return result;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * A what of 100 with a non-null bitmap returns at once; every other message rebuilds the row.
	 * If pics has no usable paths, upload_path and the layout are left as they were.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 100) {
				Bitmap bitmap = (Bitmap) msg.obj;
				if (bitmap != null) {
					return;
				}
			}
			List<String> paths = new ArrayList<String>();
			for (LocalFile file : pics) {
				if (file == null || TextUtils.isEmpty(file.getPath()))
					continue;
				paths.add(file.getPath());
			}
			if (paths.size() != 0) {
				upload_path.clear();
				upload_path.addAll(paths);
				updateImageLayout();
			}
		}
	};

	/**
	 * Files chosen so far; the crop branch can add a null entry. upload_path is rebuilt from it by
	 * handler.
	 */
	private List<LocalFile> pics = new ArrayList<LocalFile>();
	private int upload_count = 0;
	private List<String> upload_path = new ArrayList<String>();
	private int image_count = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back first closes an open emoji panel and restores its toggle icon; only a second press
		// finishes. Returning false for every key leaves the event to default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (faceLayout.view.isShown()) {
				faceLayout.view.setVisibility(View.GONE);
				faceLayout.lookImageView.setBackgroundResource(R.drawable.circle_exp);
			} else
				finish();
		}
		return false;
	}

	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// After a rejected paste, resetText is true, so the next change event only clears the
			// flag and skips the check. The inserted chunk [cursorPos, cursorPos + count) is
			// checked only when text follows it: with "ab", cursor 2 and pasting "xyz", the length
			// 5 is not greater than 2 + 3, so the check is skipped.
			if (!resetText) {
				if (count >= 3) {// 表情符号的字符长度最小为3
					if (s.length() > cursorPos + count) {
						CharSequence c = s.subSequence(cursorPos, cursorPos + count);
						Matcher m = pattern.matcher(c.toString());
						if (!m.matches()) {
							resetText = true;
							mContentEdit.invalidate();
						}
					}
				}
			} else {
				resetText = false;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// The cursor and snapshot are skipped while resetText is set, so they keep the state
			// from before the rejected insertion.
			if (!resetText) {
				cursorPos = mContentEdit.getSelectionEnd();
				// 这里用s.toString()而不直接用s是因为如果用s，
				// 那么，tmp和s在内存中指向的是同一个地址，s改变了，tmp也就改变了，那么表情过滤就失败了
				tmp = s.toString();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Counts trimmed characters, so text that is only whitespace hides the counter instead
			// of showing "0/140".
			int count = s.toString().trim().length();
			if (count > 0) {
				numberTextView.setVisibility(View.VISIBLE);
				numberTextView.setText(count + "/140");
			} else {
				numberTextView.setVisibility(View.GONE);
			}
		}
	};

	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {

		public void onResult(RecognizerResult results, boolean isLast) {
			// Only callbacks with isLast false change the box; the final callback leaves the text
			// as it is.
			if (!isLast) {
				printResult(results);
			}
		}

		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {
		}

	};

	private void printResult(RecognizerResult results) {
		// Segments are stored by their sn field in insertion order, so a repeated sn replaces its
		// text in place. For example, base "A", sn 1 "ni" and sn 2 "hao" join to "Anihao". If the
		// JSON cannot be parsed, sn stays null, which the map accepts as a key.
		String text = JsonParser.parseIatResult(results.getResultString());
		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mIatResults.put(sn, text);
		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}

		// The joined result so far is added after the text the box held when dictation began.
		String spannable = mIatBaseText + resultBuffer.toString();
		if (spannable != null) {
			// Turns emoji codes in the joined text into image spans; the cursor is then moved to
			// the end.
			SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(mContext, spannable);
			mContentEdit.setText(spannableString);
		} else {
			mContentEdit.setText("");
		}
		mContentEdit.setSelection(mContentEdit.length());
	}

}
