/*
 * Lets a user write a comment on an activity, attach photos from the camera or a gallery picker
 * (the picker is capped at three), and post text and images in one multipart request. Each
 * accepted result from a child screen ends with a message to handler, which copies the non-empty
 * paths from pics into upload_path and redraws the thumbnail row through updateImageLayout.
 * Tapping send checks the network, requires non-blank text and checks the is_uploading flag. It
 * then runs uploadImageAndContent on a background thread, which reports back through sendHandler.
 * On success sendHandler broadcasts a refresh and closes the screen; on failure it lets the user
 * send again.
 */
package com.daltenix.activity;

import android.app.AlertDialog;
import android.content.Context;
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltenix.bean.LocalFile;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.ImageUtil;
import com.daltenix.util.ToolUtil;
import com.daltenix.util.ViewSizeStrench;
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

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class ActionCommentActivity extends BaseActivity {
	/**
	 * savePhoto writes cropped bitmaps here and appends the file name directly, so the path must
	 * end with a slash.
	 */
	private static final String ALBUM_PATH = Environment
			.getExternalStorageDirectory() + "/blueberry/uploadImage/";
	/**
	 * Request code for the crop screen started by startPhotoZoom; onActivityResult handles it in
	 * its PHOTO_REQUEST_CUT branch.
	 */
	private static final int PHOTO_REQUEST_CUT = 3;
	
	private ImageButton back_btn;
	private TextView main_title;
	private ImageView right_img;
	private LinearLayout add_img_layout;
	private RelativeLayout main_title_layout;
	private EditText comment_edit;
	private TextView send_text;

	private SharedPreferences info;
	private int upload_count=0;
	private int image_count=0;
	/**
	 * True means a send may start. It is cleared when a post begins, so further taps do nothing
	 * until sendHandler reports a failure and sets it back.
	 */
	private boolean is_uploading=true;
	
	private String activityId;
	
	/**
	 * Images the user has picked, in display order. The delete buttons remove the same index from
	 * this list and from upload_path.
	 */
	private List<LocalFile> pics;
	LinearLayout mImageLayout;
	
	String first_path="";
	String second_path="";
	String third_path="";
	/**
	 * Paths that are shown and posted. handler rebuilds this list from pics, but only when pics
	 * yields at least one non-empty path.
	 */
	private List<String> upload_path = new ArrayList<String>();
	/**
	 * -1 makes the next camera shot append to pics; a tap on a thumbnail sets it to that slot, so
	 * the shot replaces it.
	 */
	int mSelectIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.action_comment_layout);
	}

	@Override
	public void setupViews() {
		mImageLayout = (LinearLayout)findViewById(R.id.image_layout);
		// Tapping the image area puts focus in the text box and toggles the soft keyboard.
		mImageLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				comment_edit.requestFocus();
		          InputMethodManager m = (InputMethodManager) comment_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		          m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});
		pics = new ArrayList<LocalFile>();
		// The stored "id" value is posted as the userId field.
		info = getSharedPreferences("info",MODE_MULTI_PROCESS);
		
		// Posted unchanged as the activityId form field.
		activityId=getIntent().getStringExtra("activityId");
		
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		main_title=(TextView) findViewById(R.id.main_title);
		right_img=(ImageView) findViewById(R.id.right_img);
		add_img_layout=(LinearLayout) findViewById(R.id.add_img_layout);
		main_title_layout=(RelativeLayout) findViewById(R.id.main_title_layout);
		comment_edit=(EditText) findViewById(R.id.comment_edit);
		send_text=(TextView) findViewById(R.id.send_text);
		
		back_btn.setOnClickListener(this);
		main_title.setText("评论");
		right_img.setVisibility(View.GONE);
		main_title_layout.setBackgroundResource(R.drawable.title_bg);
		send_text.setOnClickListener(this);
		add_img_layout.setOnClickListener(this);
		
		ToolUtil.isStringFilters(comment_edit, mContext);

	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.add_img_layout:
			// New images can be added only while fewer than three are attached.
			if (upload_path.size() < 3) {
				mSelectIndex = -1;
				createPopupWindow(3);
			}
			break;
		case R.id.send_text:
			if(!ToolUtil.verifyNetwork(this)){
				new LMToast(this, "网络尚未连接");
				return;
			}
			// Text that is blank after trimming is refused before any network work starts.
			if(!comment_edit.getText().toString().trim().equals("")){
				if (is_uploading) {
					if (!ToolUtil.isMessyCode(comment_edit.getText().toString())) {
						is_uploading = false;
						showProgressDialog("评价中。。。。");
						// The HTTP call blocks, so it runs off the main thread. Its result comes
						// back as a message to sendHandler, which was created on the main thread.
						new Thread() {
							@Override
							public void run() {
								super.run();
								// Posted as a top-level comment, with parentId "0" and an empty
								// replayUserId.
								uploadImageAndContent(activityId,info.getString("id", ""),comment_edit.getText().toString(),"0","",Config.ACTION_COMMENT_URL);
							}
						}.start();
					} else {
						is_uploading=true;
						new LMToast(this, "只能输入文字，字母，数字！");
					}
				}
			}else{
				new LMToast(this, "尚未填写评论或内容太少");
			}
			break;
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void createPopupWindow(final int num) {
		// Item 0 opens the camera and item 1 the gallery picker; both require a network
		// connection.
		new AlertDialog.Builder(mContext).setItems(new String[] { "拍照", "相册选择" }, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					if (ToolUtil.verifyNetwork(mContext)) {
						select(1,num);
					} else {
						new LMToast(mContext, "请在网络连接下使用上传图片功能");
					}
				} else {
					if (ToolUtil.verifyNetwork(mContext)) {
						select(2,num);
					} else {
						new LMToast(mContext, "请在网络连接下使用上传图片功能");
					}
				}
			}
		}).create().show();
	}
	
	/**
	 * Code 1 starts the camera. Code 2 opens the picker with request code 3024, passing the
	 * current pics so it can show them, and limits it to three files.
	 */
	private void select(int code,int num) {
		switch (code) {
		case 1:
			if (pics.size() > 0) {
				LocalFile p = pics.get((pics.size() - 1) );
			}
			TakePhoto();
			break;
		case 2:
			Intent uploadintent = new Intent(mContext,
					MultipleImgListActivity.class);
			uploadintent.putExtra("localFiles", (Serializable) pics);
			uploadintent.putExtra("maxnumber", 3);
			startActivityForResult(uploadintent, 3024);

			break;
		default:
			break;
		}
	}
	private void select(int code) {
		switch (code) {
		case 1:
			pics.clear();
			if (pics.size() > 0) {
				LocalFile p = pics.get((pics.size() - 1) );
			}
			TakePhoto();
			break;
		case 2:
			pics.clear();
			Intent uploadintent = new Intent(this,
					MultipleImgListActivity.class);
			uploadintent.putExtra("localFiles", (Serializable) pics);
			uploadintent.putExtra("maxnumber", 1);
			startActivityForResult(uploadintent, 3024);

			break;
		default:
			break;
		}
	}
	/**
	 * Needs mounted external storage. The target file is named by the current time in milliseconds
	 * and kept in the static ToolUtil.file, so the 3023 branch can find it after the camera
	 * returns.
	 */
	private void TakePhoto() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String saveDir = Config.image_file;
			File dir = new File(saveDir);
			if (!dir.exists()) {
				// mkdir creates only the last directory level, so the parent path must already
				// exist.
				dir.mkdir();
			}
			SimpleDateFormat timestampFormat = new SimpleDateFormat(
					"yyyy-MM-dd_hh:mm:ss");
			String fileName = timestampFormat.format(new Date());
			ToolUtil.file = new File(saveDir,
					new Date().getTime() + ".jpg");
			
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(ToolUtil.file));
			startActivityForResult(intent,3023);
			
		} else {
			new LMToast(this, "请检查你的内存卡是否插入");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent backIntent) {
		super.onActivityResult(requestCode, resultCode, backIntent);
		// Every branch that accepts a result ends by sending message 0 to handler, which redraws
		// the thumbnails.
		switch (requestCode) {
			case 0:
				if (resultCode == 1) {
					handler.sendEmptyMessage(0);
				}
				break;
			case PHOTO_REQUEST_CUT:
				// The crop screen returns the bitmap inline in the "data" extra, and the saved
				// copy replaces the whole selection. If there are no extras, a null entry is
				// added, and handler skips null entries.
				if (backIntent != null) {
					Bundle extras = backIntent.getExtras();
					LocalFile localfile=null;
					if (extras != null) {
						Bitmap photo = extras.getParcelable("data");
						new BitmapDrawable(photo);
						localfile=savePhoto(photo, ALBUM_PATH);
					}
					pics.clear();
					pics.add(localfile);
					handler.sendEmptyMessage(0);
				}
				break;
			case 3023:
				if (ToolUtil.file!=null) {
					// A zero-length file means the camera wrote nothing, so no image is added, but
					// the thumbnails are still redrawn.
					if(ToolUtil.file.length()!=0){
						String path = ToolUtil.getFilePath(ToolUtil.file.getPath(), null);
						// If no path can be resolved and nothing was picked before, the screen
						// closes.
						if (path == null || "".equals(path)) {
							if (pics.size() == 0) {
								finish();
								return;
							}
						}
						// On Samsung devices the image at this path is passed through
						// ImageUtil.saveBitmapAtSam; any exception from it is ignored.
						if(Build.MANUFACTURER.contains("samsung")){
							try {
								ImageUtil.saveBitmapAtSam(mContext, path);
							} catch (Exception e) {
							}
						}
						LocalFile l = new LocalFile(path);
						// Appends a new shot, or replaces the slot chosen by a tap on a thumbnail.
						if (mSelectIndex < 0) {
							pics.add(l);
						} else {
							pics.set(mSelectIndex, l);
						}

						ToolUtil.file.deleteOnExit();
					}else{
						if(pics.size()==0){
							
						}
					}
					
					handler.sendEmptyMessage(0);
				}else{
					new LMToast(mContext, "请再试一次");
				}
				break;
			case 3024:
				// The selection is replaced only when the picker returns a non-empty list, so
				// cancelling keeps the previous images.
				if (backIntent != null) {
					List<LocalFile> list = (List<LocalFile>) backIntent
							.getSerializableExtra("localFiles");
					if (list != null && list.size() > 0) {
						pics.clear();
						pics.addAll(list);
					}
				}
				handler.sendEmptyMessage(0);
				break;
		}
	}
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A message with what 100 and a non-null bitmap ends here without a redraw.
			if (msg.what == 100) {
				Bitmap bitmap = (Bitmap) msg.obj;
				if (bitmap != null) {
					return;
				}

			}
			List<String> paths = new ArrayList<String>();
			for (LocalFile f : pics) {
				if (f!=null&&!TextUtils.isEmpty(f.getPath())) {
					paths.add(f.getPath());
				} 
			}
			// If no usable path is found, upload_path and the thumbnail row are left unchanged.
			if (paths.size() != 0) {
				upload_path.clear();
				upload_path.addAll(paths);
				updateImageLayout();
			}
		};
	};
	
	private void updateImageLayout() {
		mImageLayout.removeAllViews();
		// Cell side is the screen width minus 40dp, divided by three. For example, 1080px at
		// density 3 gives (1080 - 120) / 3 = 320px square cells.
		int size = (ViewSizeStrench.getWidth(mContext) - ToolUtil.dip2px(mContext, 40)) / 3;

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// While fewer than three images are shown, the loop draws one cell past them. That
		// trailing cell is the "add" button.
		for (int i = 0; i < Math.min(upload_path.size() + 1, 3); i++) {
			
			View view = inflater.inflate(R.layout.image_item, null);
			ImageView image = (ImageView) view.findViewById(R.id.image);
			if (i < upload_path.size()) {
				Bitmap b  = ToolUtil.getLoacalBitmap(upload_path.get(i), size, size);
				image.setImageBitmap(b);
				ImageView delete = (ImageView) view.findViewById(R.id.delete);
				delete.setVisibility(View.VISIBLE);
				
				// The index is fixed when the cell is drawn, so after each removal the layout is
				// rebuilt to give the remaining cells their new positions.
				final int index = i;
				delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Removes the same position from both lists, then redraws.
						upload_path.remove(index);
						pics.remove(index);
						updateImageLayout();
					}
				});
				image.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The camera result will replace this slot instead of appending.
						mSelectIndex = index;

						createPopupWindow(1);
					}
				});
			} else {
				image.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mSelectIndex = -1;
						createPopupWindow(3);
					}
				});
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			// Only cells after the first get the 10dp left gap.
			if (i != 0) {
				params.leftMargin = ToolUtil.dip2px(mContext, 10);
			}
			view.setLayoutParams(params);
			mImageLayout.addView(view);

		}
	}
		/**
		 * Asks the system crop screen for a square 300x300 JPEG returned inline ("return-data"),
		 * which onActivityResult reads under PHOTO_REQUEST_CUT.
		 */
		private void startPhotoZoom( Uri uri, int size ) {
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
			startActivityForResult(intent, PHOTO_REQUEST_CUT);
		}
		/**
		 * The file name joins year, zero-based month, day, 12-hour hour, minute and second without
		 * padding. Write errors are only printed, and the path is returned even when nothing was
		 * written.
		 */
		public LocalFile savePhoto(Bitmap photo, String spath) {
			String imagePath = "";
			new File(spath);
			java.util.Calendar calendar = java.util.Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int minute = calendar.get(Calendar.MINUTE);
			int hour = calendar.get(Calendar.HOUR);
			int second = calendar.get(Calendar.SECOND);
			imagePath = spath + year + month + day + hour + minute
					+ second + ".png";
			File file = new File(imagePath);
			try {
				FileOutputStream fos = new FileOutputStream(file);
				if (fos != null) {

					// PNG is lossless, so the quality argument of 90 has no effect.
					photo.compress(Bitmap.CompressFormat.PNG, 90, fos);
					fos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			LocalFile localfile = new LocalFile(imagePath);
			return localfile;
		}
		// Posts the comment together with the selected images as a multipart request.
		private void uploadImageAndContent(String activityId,String userId,String content,String parentId,String replayUserId,String IMAGE_URL){
			// Created here so the finally block can shut it down on every path.
			HttpClient httpClient = null;
			try {  
				httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(IMAGE_URL);
				MultipartEntity mulentity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				
				mulentity.addPart("action", new StringBody("upload"));
				
				try {
					// Empties the work directory first, so only copies made for this post are
					// written there.
					ImageUtil.RecursionDeleteFile(new File(ToolUtil.uploaddir));
				} catch (Exception e)
				{
				}
				
				List<String> uplist = new ArrayList<String>();  
				// Each path is compressed and saved as img<i>.jpg; an empty path adds "" so
				// positions stay the same. For example, two images become img0.jpg and img1.jpg,
				// sent as parts file1 and file2.
				for (int i = 0; i < upload_path.size(); i++) {
					if (TextUtils.isEmpty(upload_path.get(i))) {
						uplist.add("");
						continue;
					}
					String outputDir = ToolUtil.uploaddir;
					Bitmap bitmap = ImageUtil.compressImage(upload_path.get(i), ToolUtil.ZIP_SIZE_NORMAL);
					ImageUtil.saveBitmapToFile(bitmap, outputDir, "img" + i + ".jpg");
					uplist.add(outputDir + "img" + i + ".jpg");
				}
				 for (int j = 0; j < uplist.size(); j++) {
					 
					 // The parts are built from the compressed copies in uplist, in image order.
					 File file1 = new File(uplist.get(j));
					 mulentity.addPart("file"+(j+1), new FileBody(file1, "image/pjpeg"));
				 }
				
				// Only content is given UTF-8 explicitly, so non-ASCII comment text is encoded as
				// UTF-8; the other fields use StringBody's default charset. isreply is always "1".
				mulentity.addPart("activityId", new StringBody(activityId));
				mulentity.addPart("content", new StringBody( content , Charset.forName("UTF-8")));
				mulentity.addPart("userId", new StringBody(userId));	
				mulentity.addPart("parentId", new StringBody(parentId));	
				mulentity.addPart("replayUserId", new StringBody(replayUserId));	
				mulentity.addPart("isreply", new StringBody("1"));	
				httpPost.setEntity(mulentity);
				
				HttpResponse response = httpClient.execute(httpPost);
			
				int res = response.getStatusLine().getStatusCode();
				// Only HTTP 200 counts as success. Any other status, or any exception, sends
				// message 2. The work directory is emptied on every outcome.
				if (res == HttpStatus.SC_OK) {
					try {
						ImageUtil.RecursionDeleteFile(new File(ToolUtil.uploaddir));
					} catch (Exception e)
					{
					}
					sendHandler.sendEmptyMessage(1);
				} else {
					try {
						ImageUtil.RecursionDeleteFile(new File(ToolUtil.uploaddir));
					} catch (Exception e)
					{
					}
					sendHandler.sendEmptyMessage(2);
				}
			} catch (Exception e) {
				
				try {
					ImageUtil.RecursionDeleteFile(new File(ToolUtil.uploaddir));
				} catch (Exception e1)
				{
				}
				
				e.printStackTrace();
				sendHandler.sendEmptyMessage(2);
			} finally {
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
			}
		}
		
		/**
		 * Runs on the main thread. Message 1 (success) broadcasts ACTION_DETAIL_REFRESH with
		 * status "0" and closes the screen. Message 2 (failure) hides the progress dialog and sets
		 * is_uploading back to true, so send works again.
		 */
		private Handler sendHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					new LMToast(ActionCommentActivity.this, "评价成功");
					is_uploading = false;
					hideProgressDialog();
					Intent main_intent = new Intent("com.daltenix.blueberry1.ACTION_DETAIL_REFRESH");
					main_intent.putExtra("status", "0");
					sendBroadcast(main_intent);
					
					finish();
					break;
				case 2:
					new LMToast(ActionCommentActivity.this, "评价失败");
					hideProgressDialog();
					is_uploading = true;
					break;
				default:
					break;
				}		
			};
		};
}
