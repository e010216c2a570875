/*
 * Shows a product-rating screen, fills the product details from the launching intent, and posts a
 * comment of up to 40 characters with up to three photos as a multipart request. Tapping a photo
 * slot stores its index in upload_count and opens a chooser for the camera (request 3023) or the
 * album picker (3024). Either result goes to the system crop screen (PHOTO_REQUEST_CUT); the
 * cropped bitmap is saved under ALBUM_PATH, and handler places it in the chosen slot and records
 * its path in upload_path. On submit, upload_path is copied into the *_path fields, the text is
 * checked, and uploadImageAndContent runs on a worker thread. sendHandler then reports back on the
 * UI thread, and is_uploading keeps a second upload from starting while one is in flight.
 */
package com.daltenix.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltenix.bean.LocalFile;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.ImageUtil;
import com.daltenix.util.LMImageLoader;
import com.daltenix.util.ToolUtil;
import com.daltenix.view.CircleImageView;
import com.daltenix.view.LMToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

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
import org.apache.http.util.EntityUtils;

/**
 * 
 * 描            述	：	商品评价界面
 */
public class CommentActivity extends BaseActivity implements OnClickListener {

	/**
	 * Request code for the crop screen. The camera (3023) and album (3024) request codes are
	 * literals in TakePhoto and select.
	 */
	private static final int PHOTO_REQUEST_CUT = 3;

	/**
	 * Ends with a slash because savePhoto appends the file name directly to this path.
	 */
	private static final String ALBUM_PATH = Environment
			.getExternalStorageDirectory()
			+ "/blueberry/uploadImage/";

	private ImageButton back_btn;

	private TextView main_title;

	private ImageView right_img;

	// 商品信息相关view
	private ImageView pro_img;

	private TextView pro_name_txt;

	private TextView pro_price_txt;

	private TextView pro_use_date;

	private TextView pro_market_price_txt;

	private CircleImageView user_img;

	private EditText comment_content_edit;

	private TextView remain_input_txt;

	private LinearLayout upload_photo_layout;

	private LinearLayout all_photo_layout;

	private ImageView first_photo_img;

	private ImageView second_photo_img;

	private ImageView third_photo_img;

	private TextView confirm_btn;

	/**
	 * Server-relative product image path; it is prefixed with Config.image_host before loading.
	 */
	private String imagepath;

	private String name;

	private String coin;

	private String date;

	private String id;

	/**
	 * Sent unchanged as the "consumeid" multipart field.
	 */
	private String consumeid;

	private String marketPrice;

	/**
	 * Caller's list position, returned in the ORDER_CHANGE broadcast after a successful upload; -1
	 * when the extra is absent.
	 */
	private int position = -1;

	private LMImageLoader imageLoader;

	private SharedPreferences info;

	/**
	 * Working list passed between the onActivityResult steps; handler only ever uses its first
	 * entry.
	 */
	private List<LocalFile> pics;

	/**
	 * Index (0 to 2) of the slot the next finished image fills. Slot taps set it, and handler
	 * advances it, reaching 3 after the third slot.
	 */
	private int upload_count = 0;

	/**
	 * Local file path per slot: "" after that slot's cancel button, null if the slot was never
	 * filled.
	 */
	private String[] upload_path = new String[3];

	/**
	 * Set to false by handler when its slot receives an image; the same holds for the next two
	 * flags.
	 */
	private boolean first_is_null = true;

	private boolean second_is_null = true;

	private boolean third_is_null = true;

	/**
	 * Incremented each time a picked or captured image is sent to the crop screen.
	 */
	private int image_count = 0;

	// 全路经
	String first_path = "";
	/**
	 * These three fields are the values the upload thread reads; onClick refreshes them from
	 * upload_path just before it starts the thread.
	 */
	String second_path = "";
	String third_path = "";

	// 下面第三行有3个照片icon
	private ImageView cancel_first_photo_img;

	private ImageView cancel_second_photo_img;

	private ImageView cancel_third_photo_img;

	// 为true时允许提交评价
	private boolean is_uploading = true;

	/**
	 * Only inflates the layout. The view lookups in setupViews need this content view to be set
	 * first, or findViewById would find nothing.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_layout);

	}

	/**
	 * Looks up the views, wires the click handlers, and fills the product, price, date and avatar
	 * from the intent extras and the "info" preferences.
	 */
	@Override
	public void setupViews() {

		pics = new ArrayList<LocalFile>();

		// The "id" key supplies the user id for the upload, and "headerImg" supplies the avatar
		// path.
		info = getSharedPreferences("info", Context.MODE_MULTI_PROCESS);

		imageLoader = new LMImageLoader(this);

		// 初始化基本View
		back_btn = (ImageButton) findViewById(R.id.back_btn);

		main_title = (TextView) findViewById(R.id.main_title);

		right_img = (ImageView) findViewById(R.id.right_img);

		// 商品信息相关view
		pro_img = (ImageView) findViewById(R.id.pro_img);

		pro_name_txt = (TextView) findViewById(R.id.pro_name_txt);

		pro_market_price_txt = (TextView) findViewById(R.id.pro_market_price_txt);

		pro_use_date = (TextView) findViewById(R.id.pro_use_date);

		user_img = (CircleImageView) findViewById(R.id.user_img);

		comment_content_edit = (EditText) findViewById(R.id.comment_content_edit);

		remain_input_txt = (TextView) findViewById(R.id.remain_input_txt);

		upload_photo_layout = (LinearLayout) findViewById(R.id.upload_photo_layout);

		all_photo_layout = (LinearLayout) findViewById(R.id.all_photo_layout);

		first_photo_img = (ImageView) findViewById(R.id.first_photo_img);

		second_photo_img = (ImageView) findViewById(R.id.second_photo_img);

		third_photo_img = (ImageView) findViewById(R.id.third_photo_img);

		confirm_btn = (TextView) findViewById(R.id.confirm_btn);

		pro_price_txt = (TextView) findViewById(R.id.pro_price_txt);

		cancel_first_photo_img = (ImageView) findViewById(R.id.cancel_first_photo_img);

		cancel_second_photo_img = (ImageView) findViewById(R.id.cancel_second_photo_img);

		cancel_third_photo_img = (ImageView) findViewById(R.id.cancel_third_photo_img);

		// Only the cancel buttons are wired here; boundClick wires the rest.
		cancel_first_photo_img.setOnClickListener(this);

		cancel_second_photo_img.setOnClickListener(this);

		cancel_third_photo_img.setOnClickListener(this);

		boundClick();

		main_title.setText("商品评价");

		right_img.setVisibility(View.GONE);

		// 初始化显示数据
		imagepath = getIntent().getStringExtra("imagepath");
		name = getIntent().getStringExtra("name");
		coin = getIntent().getStringExtra("coin");
		date = getIntent().getStringExtra("date");
		consumeid = getIntent().getStringExtra("consumeid");
		id = getIntent().getStringExtra("id");
		marketPrice = getIntent().getStringExtra("marketPrice");
		position = getIntent().getIntExtra("position", -1);
		// Without an image path no load is made, so pro_img keeps its layout default.
		if (imagepath != null && !imagepath.equals("")) {
			imageLoader.loadImage(this, pro_img, Config.image_host + imagepath);
		}

		pro_name_txt.setText(name);
		pro_price_txt.setText(coin);
		// Checks for the literal string "null" as well as a missing extra. For example, "99" is
		// shown as "(¥99)" with strike-through.
		if (marketPrice != null && !marketPrice.equals("null")) {
			pro_market_price_txt.setText("(¥" + marketPrice + ")");
			pro_market_price_txt.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
		}
		// When the caller sent no date, today's date from ToolUtil is shown instead.
		if (TextUtils.isEmpty(date)) {
			pro_use_date.setText(ToolUtil.getCurrentDate() + " 已使用");
		} else {
			pro_use_date.setText(date + " 已使用");
		}

		imageLoader
				.loadImage(this, user_img,
						Config.image_host + info.getString("headerImg", ""));

	}

	/**
	 * Routes clicks to onClick and keeps the remaining-characters label in step with the comment
	 * text.
	 */
	private void boundClick() {

		back_btn.setOnClickListener(this);

		upload_photo_layout.setOnClickListener(this);

		first_photo_img.setOnClickListener(this);

		second_photo_img.setOnClickListener(this);

		third_photo_img.setOnClickListener(this);

		confirm_btn.setOnClickListener(this);

		comment_content_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// For example, 12 characters typed shows 28. The field itself is not capped here,
				// so the count goes negative past 40, and submit rejects over-long text.
				int leftEnNumber = 40 - comment_content_edit.getText().length();
				remain_input_txt.setText("还可以输入" + leftEnNumber + "个字符");
				String editable = comment_content_edit.getText().toString();
				String str = editable.toString();
				if (!editable.equals(str)) {
					comment_content_edit.setText(str);
					comment_content_edit.setSelection(str.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each view id maps to one action. A cancel id restores the add icon for its slot and
		// blanks that slot's upload_path entry.
		switch (v.getId()) {
		case R.id.confirm_btn:
			// The network is checked first; when offline, only a toast is shown and nothing is
			// validated.
			if (ToolUtil.verifyNetwork(this)) {
				// Slots holding a non-empty path overwrite the *_path fields. A slot cleared
				// by its cancel button (set to "") or never filled resets its field to "".
				if (upload_path[0] != null && !upload_path[0].equals("")) {
					first_path = upload_path[0];
				} else {
					first_path = "";
				}
				if (upload_path[1] != null && !upload_path[1].equals("")) {
					second_path = upload_path[1];
				} else {
					second_path = "";
				}
				if (upload_path[2] != null && !upload_path[2].equals("")) {
					third_path = upload_path[2];
				} else {
					third_path = "";
				}

				// Empty or whitespace-only text is rejected before any length check.
				if (comment_content_edit == null
						|| comment_content_edit.getText().toString().trim()
								.equals("")) {

					new LMToast(this, "请填写评价内容");

				} else {

					// The length is measured after trimming. For example, 39 characters wrapped in
					// 3 spaces is 42 raw characters but passes as 39.
					if (comment_content_edit.getText().toString().trim()
							.length() <= 40) {
						// While a send is in flight, is_uploading is false and the tap is ignored
						// without a message.
						if (is_uploading) {

							// ToolUtil.isMessyCode decides which text is refused; a refusal leaves
							// submit enabled.
							if (!ToolUtil.isMessyCode(comment_content_edit
									.getText().toString().trim())) {

								// Cleared before the thread starts so a quick second tap cannot
								// start another upload. sendHandler sets it back only on failure.
								is_uploading = false;

								showProgressDialog("评价中。。。。");

								// Upload runs off the UI thread; it reports back only through
								// sendHandler (1 = HTTP 200, 2 = other status or a failed
								// request).
								new Thread() {
									@Override
									public void run() {
										uploadImageAndContent(
												info.getString("id", ""), // 用户id
												id, // 商品id
												comment_content_edit.getText()
														.toString(), // 评论内容
												Config.UPLOAD_COMMENT_URL, // 路径
												first_path, // 文件1
												second_path, third_path); // 文件2、文件3
									}
								}.start();
							} else {

								is_uploading = true;

								new LMToast(this, "只能输入文字，字母，数字！");

							}
						}
					} else {

						new LMToast(this, "上传字数大于40个！");

					}
				}
			} else {

				new LMToast(this, "网络未连接");

			}

			break;

		case R.id.upload_photo_layout:

			// Reveals the three photo slots.
			all_photo_layout.setVisibility(View.VISIBLE);

			break;

		case R.id.first_photo_img:

			// The target slot is recorded before the chooser opens, because handler later fills
			// whichever slot upload_count names.
			upload_count = 0;

			createPopupWindow();

			break;

		case R.id.cancel_first_photo_img:

			cancel_first_photo_img.setVisibility(View.GONE);

			first_photo_img.setImageResource(R.drawable.upload_evalute_add_img);

			upload_path[0] = "";

			break;

		case R.id.second_photo_img:
			upload_count = 1;
			createPopupWindow();

			break;
		case R.id.cancel_second_photo_img:
			cancel_second_photo_img.setVisibility(View.GONE);

			second_photo_img
					.setImageResource(R.drawable.upload_evalute_add_img);

			upload_path[1] = "";

			break;

		case R.id.third_photo_img:
			upload_count = 2;
			createPopupWindow();

			break;

		case R.id.cancel_third_photo_img:

			cancel_third_photo_img.setVisibility(View.GONE);

			third_photo_img.setImageResource(R.drawable.upload_evalute_add_img);

			upload_path[2] = "";

			break;

		case R.id.back_btn:
			this.finish();
			break;

		default:
			break;

		}

	}

	/**
	 * The dialog's layout is set on its window after show(). Both options require a network
	 * connection, and the dialog closes only when an option actually runs; touching outside also
	 * closes it.
	 */
	private void createPopupWindow() {

		final AlertDialog dlg = new AlertDialog.Builder(this).create();

		dlg.show();

		Window window = dlg.getWindow();

		dlg.setCanceledOnTouchOutside(true);

		window.setContentView(R.layout.photo_select_layout);

		TextView take_photo_text = (TextView) window
				.findViewById(R.id.take_photo_text);

		TextView album_select_text = (TextView) window
				.findViewById(R.id.album_select_text);

		take_photo_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (ToolUtil.verifyNetwork(CommentActivity.this)) {

					select(1);

					dlg.dismiss();

				} else {

					new LMToast(CommentActivity.this, "请在网络连接下使用上传图片功能");

				}
			}
		});

		album_select_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (ToolUtil.verifyNetwork(CommentActivity.this)) {

					select(2);

					dlg.dismiss();

				} else {

					new LMToast(CommentActivity.this, "请在网络连接下使用上传图片功能");

				}
			}
		});

	}

	/**
	 * Code 1 opens the camera. Code 2 opens the picker with an empty list and a one-file limit,
	 * and its result returns as request 3024.
	 */
	private void select(int code) {

		switch (code) {
		case 1: // 打开摄像头
			pics.clear();
			LocalFile lastFile = null;
			if (pics.size() > 0) {
				lastFile = pics.get(pics.size() - 1);
			}
			TakePhoto();
			break;

		case 2:
			pics.clear();
			Intent intent = new Intent(CommentActivity.this,
					MultipleImgListActivity.class);
			intent.putExtra("localFiles", (Serializable) pics);
			intent.putExtra("maxnumber", 1);
			startActivityForResult(intent, 3024);
			break;

		default:

			break;
		}

	}

	/**
	 * The camera writes to ToolUtil.file, a static field, so onActivityResult can find the capture
	 * when the camera returns. The name is the current epoch milliseconds plus ".jpg".
	 */
	private void TakePhoto() {
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			String saveDir = Config.image_file;
			File dir = new File(saveDir);
			if (!dir.exists()) {
				// mkdir creates only the last directory level.
				dir.mkdir();
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_hh:mm:ss");

			sdf.format(new Date());

			ToolUtil.file = new File(saveDir,
					new Date().getTime() + ".jpg");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(ToolUtil.file));
			startActivityForResult(intent, 3023);

		} else {
			new LMToast(this, "请检查你的内存卡是否插入");
		}
	}

	/**
	 * Routes each result to the next step: camera or album leads to crop, crop leads to save and
	 * then handler, and request 0 with result 1 only triggers a handler refresh.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		case 0:
			if (resultCode == 1) {
				handler.sendEmptyMessage(0);
			}

			break;

		case 3023:

			String path = "";

			// A zero-length file means the camera wrote nothing, so nothing is added and no crop
			// starts.
			if (ToolUtil.file.length() != 0) {
				path = ToolUtil.getFilePath(ToolUtil.file.getPath(), null);
				// When the resolved path is empty and nothing is queued, the whole screen closes.
				if (path == null || "".equals(path)) {
					if (pics.size() == 0) {
						finish();
						return;
					}
				}
				// On Samsung devices the saved file also goes through ImageUtil.saveBitmapAtSam;
				// any failure there is ignored and the flow continues.
				if (Build.MANUFACTURER.contains("samsung")) {
					try {
						ImageUtil.saveBitmapAtSam(mContext, path);
					} catch (Exception e) {
					}
				}
				LocalFile pic = new LocalFile(path);
				pics.add(pic);
				ToolUtil.file.deleteOnExit();
			}

			if (pics.size() != 0) {
				// Only the first file is cropped. pics is then cleared so the crop result arrives
				// in an empty list.
				startPhotoZoom(Uri.fromFile(pics.get(0)), 150);
				pics.clear();
				image_count = image_count + 1;
			}

			break;

		case PHOTO_REQUEST_CUT:

			// The crop result carries the bitmap inline under "data" because return-data was
			// requested. When the extras are absent, item stays null, and handler's loop stops at
			// that null without filling a slot.
			if (data != null) {
				Bundle extras = data.getExtras();
				LocalFile item = null;
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					photo = ToolUtil.compressImage(photo);
					new BitmapDrawable(photo);
					item = savePhoto(photo, ALBUM_PATH);
				}

				pics.clear();
				pics.add(item);
				handler.sendEmptyMessage(0);
			}

			break;

		case 3024:
			if (data != null) {
				@SuppressWarnings("unchecked")
				List<LocalFile> localFiles = (List<LocalFile>) data
						.getSerializableExtra("localFiles");
				if (localFiles != null && localFiles.size() > 0) {
					pics.clear();
					pics.addAll(localFiles);
				}
			}

			// This message is handled only after this method returns. By then pics has already
			// been cleared below whenever a file was picked.
			handler.sendEmptyMessage(0);
			if (pics.size() != 0) {
				startPhotoZoom(Uri.fromFile(pics.get(0)), 150);
				pics.clear();
				image_count = image_count + 1;
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Runs on the main thread. A message with what 100 and a non-null bitmap returns at once.
	 * Otherwise the first usable path goes into slot upload_count, the counter moves on, and the
	 * consumed entry is removed. For example, with upload_count 1 the second slot is filled and
	 * the counter becomes 2.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				Bitmap b = (Bitmap) msg.obj;
				if (b != null) {
					return;
				}
			}

			List<String> showPicPaths = new ArrayList<String>();
			for (LocalFile file : pics) {
				if (file != null) {
					showPicPaths.add(file.getPath());
				} else {
					// Collection stops at the first null entry, so a crop that produced no file
					// adds no path.
					break;
				}
			}
			if (showPicPaths.size() != 0) {

				if (upload_count == 0) {

					first_photo_img.setImageBitmap(ToolUtil.getLoacalBitmap(
							showPicPaths.get(0).toString(),
							first_photo_img.getWidth(),
							first_photo_img.getHeight()));
					cancel_first_photo_img.setVisibility(View.VISIBLE);
					first_is_null = false;
					upload_count = 1;
					upload_path[0] = showPicPaths.get(0).toString();

				} else if (upload_count == 1) {

					second_photo_img.setImageBitmap(ToolUtil.getLoacalBitmap(
							showPicPaths.get(0).toString(),
							second_photo_img.getWidth(),
							second_photo_img.getHeight()));
					cancel_second_photo_img.setVisibility(View.VISIBLE);
					second_is_null = false;
					upload_count = 2;
					upload_path[1] = showPicPaths.get(0).toString();

				} else if (upload_count == 2) {

					cancel_third_photo_img.setVisibility(View.VISIBLE);

					third_photo_img.setImageBitmap(ToolUtil.getLoacalBitmap(
							showPicPaths.get(0).toString(),
							third_photo_img.getWidth(),
							third_photo_img.getHeight()));
					third_is_null = false;
					upload_count = 3;
					upload_path[2] = showPicPaths.get(0).toString();

				}
				// The entry is removed even when upload_count is already 3 and no slot was filled.
				pics.remove(0);
			}
		}
	};

	/**
	 * Opens the system crop screen with a 1:1 aspect ratio and a 300x300 output, returning the
	 * bitmap inline as JPEG. The result arrives under PHOTO_REQUEST_CUT.
	 */
	private void startPhotoZoom(Uri uri, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");

		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);

		intent.putExtra("return-data", true);

		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);

		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	/**
	 * Creates the whole directory tree when needed and names the file by joining Calendar fields
	 * with no separators or padding, so the name has one-second resolution. It returns a LocalFile
	 * for the path even when the write threw.
	 */
	public LocalFile savePhoto(Bitmap bitmap, String localPath) {
		File path = new File(localPath);
		if (!path.exists()) {
			path.mkdirs();
		}

		Calendar ca = Calendar.getInstance();
		int year = ca.get(Calendar.YEAR);// 获取年份
		int month = ca.get(Calendar.MONTH);// 获取月份
		int day = ca.get(Calendar.DATE);// 获取日
		int minute = ca.get(Calendar.MINUTE);// 分
		int hour = ca.get(Calendar.HOUR);// 小时
		int second = ca.get(Calendar.SECOND);// 秒

		String photoName = year + "" + month + day + hour + minute + second;

		String savePath = localPath + photoName + ".png";

		File file = new File(savePath);

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			if (null != fos) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		LocalFile lf = new LocalFile(savePath);
		return lf;
	}

	/**
	 * Runs on the worker thread and reports only through sendHandler. It sends the fixed action
	 * and eventType fields, up to three image parts, and the consumeid, content, userid and comid
	 * fields.
	 */
	private void uploadImageAndContent(String userId, String comId,
			String content, String actionUrl, String uploadfile1,
			String uploadfile2, String uploadfile3) {
		HttpClient client = null;

		try {
			client = new DefaultHttpClient();

			HttpPost post = new HttpPost(actionUrl);

			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			entity.addPart("action", new StringBody("upload"));

			// An empty path skips that part. For example, with only slot two filled, only "file1"
			// is sent.
			if (!uploadfile1.equals("")) {

				File file = new File(uploadfile1);

				FileBody fileBody = new FileBody(file, "image/pjpeg");

				entity.addPart("file", fileBody);
			}
			if (!uploadfile2.equals("")) {

				File file1 = new File(uploadfile2);

				FileBody fileBody1 = new FileBody(file1, "image/pjpeg");

				entity.addPart("file1", fileBody1);
			}
			if (!uploadfile3.equals("")) {

				File file2 = new File(uploadfile3);

				FileBody fileBody2 = new FileBody(file2, "image/pjpeg");

				entity.addPart("file2", fileBody2);
			}

			entity.addPart("consumeid", new StringBody(consumeid));

			// Only the comment text is given an explicit UTF-8 charset; the other text parts use
			// StringBody's default.
			entity.addPart("content", new StringBody(content, Charset.forName("UTF-8")));

			entity.addPart("userid", new StringBody(userId));

			entity.addPart("comid", new StringBody(comId));

			entity.addPart("eventType", new StringBody("69"));

			post.setEntity(entity);

			HttpResponse response = client.execute(post);

			int res = response.getStatusLine().getStatusCode();

			// The success message is queued before the body is read and the broadcast goes out.
			// The body is read and its content discarded.
			if (res == HttpStatus.SC_OK) {

				sendHandler.sendEmptyMessage(1);

				HttpEntity resEntity = response.getEntity();

				EntityUtils.toString(resEntity);

				// Carries the caller's position and fixed status and isSingle values, "1" each.
				Intent i = new Intent("com.daltenix.blueberry1.ORDER_CHANGE");
				i.putExtra("position", position);
				i.putExtra("status", "1");
				i.putExtra("isSingle", "1");
				sendBroadcast(i);

			} else {

				sendHandler.sendEmptyMessage(2);

			}

		} catch (Exception e) {

			e.printStackTrace();

			sendHandler.sendEmptyMessage(2);

		} finally {

			// Each call creates its own client and shuts its connection manager down at the end.
			client.getConnectionManager().shutdown();

		}
	}

	/**
	 * Created with the activity, so its messages run on the UI thread. Success sets result 100 and
	 * closes the screen with is_uploading still false; failure re-enables submit.
	 */
	private Handler sendHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 1:

				new LMToast(CommentActivity.this, "评价成功");

				is_uploading = false;

				hideProgressDialog();

				setResult(100);

				finish();

				break;

			case 2:

				new LMToast(CommentActivity.this, "评价失败");

				hideProgressDialog();

				is_uploading = true;

				break;

			default:

				break;

			}
		}
	};
}
