/*
 * Lets the user write a reply of up to 140 characters and post it to the server. Validation
 * happens first, the upload runs on a worker thread, and the result is shown back on the UI
 * thread. The reply target ids come from the starting intent and are held in fields until the
 * upload reads them. A successful post sets result 200 and closes the screen; a failed one keeps
 * the screen open so the text can be sent again.
 */
package com.daltenix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.ToolUtil;
import com.daltenix.view.LMToast;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 增加评论
 * 
 */
public class AddCommentActivity extends BaseActivity {

	EditText mContentEdit;
	/**
	 * Read from the "pid" extra, and sent twice in the upload: as "parentid" and as "topid".
	 */
	String mPid;// 评论的父id
	TextView mTextCountView;
	/**
	 * Read from the "userided" extra, and sent twice in the upload: as "userided" and as
	 * "topuserid".
	 */
	private String userided;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPid = getIntent().getStringExtra("pid");
		userided = getIntent().getStringExtra("userided");
		// BaseActivity.setContentView calls setupViews straight away, so the views are bound when
		// this returns.
		setContentView(R.layout.addcomment_activity_layout);
	}

	@Override
	public void setupViews() {
		setTitleContent(R.drawable.selector_back_btn, 0, "评论");
		findViewById(R.id.send).setOnClickListener(this);
		mContentEdit = (EditText) findViewById(R.id.content);
		mContentEdit.requestFocus();

		// Tapping the blank area puts focus back on the editor and toggles the soft keyboard, so
		// the user can reopen the keyboard after closing it.
		findViewById(R.id.blank).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mContentEdit.requestFocus();
						((InputMethodManager) mContentEdit.getContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE))
								.toggleSoftInput(0,
										InputMethodManager.HIDE_NOT_ALWAYS);
					}
				});

		mContentEdit = (EditText) findViewById(R.id.content);
		mContentEdit.requestFocus();
		mContentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 显示字数
				int num = s.toString().trim().length();
				if (num > 0) {
					mTextCountView.setVisibility(View.VISIBLE);
					mTextCountView.setText(num + "/140");
				} else {
					mTextCountView.setVisibility(View.GONE);
				}
			}
		});
		// This is assigned after the listener is registered, which works because afterTextChanged
		// only fires on edits made after setup has returned.
		mTextCountView = (TextView) findViewById(R.id.right_text_btn);// 文字个数

	}

	@Override
	public void onClick(View v) {
		// super.onClick hides the soft keyboard before the click is dispatched; leftlayout gets
		// its click listener in setTitleContent.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.send:
			comment();
			break;
		case R.id.leftlayout:
			finish();
			break;
		}
	}

	private void comment() {
		if (!ToolUtil.getNetWorkState()) {
			new LMToast(mContext, "请检查您的网络连接");
			return;
		}
		Map<String, String> parameters = new HashMap<String, String>();
		SharedPreferences locSP = getSharedPreferences("info", Activity.MODE_PRIVATE);
		String user_id = locSP.getString("id", "");
		// When no user id is stored, the login screen opens with loginType "0" and nothing is
		// sent.
		if (TextUtils.isEmpty(user_id)) {
			Intent intent = new Intent(mContext, LoginActivityVFourTwo.class);
			intent.putExtra("loginType", "0");
			startActivity(intent);
			return;
		}
		final String content = mContentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			new LMToast(mContext, "亲，先写点什么吧");
			return;
		}
		// The limit applies to the trimmed text, so 141 visible characters are rejected while
		// trailing spaces are not counted.
		if (content.length() > 140) {
			new LMToast(mContext, "亲，超过140个字了哦");
			return;
		}

		SharedPreferences sp = getSharedPreferences("location_info",
				Activity.MODE_PRIVATE);
		parameters.put("content", content);
		parameters.put("userId", user_id);
		parameters.put("areaId", sp.getString("cur_citycode", ""));
		parameters.put("areaName", sp.getString("cur_city", ""));
		parameters.put("parentid", mPid);
		showProgressDialog();
		// The HTTP call runs off the main thread, and every UI change it makes goes back through
		// runOnUiThread.
		new Thread() {
			@Override
			public void run() {
				uploadImageAndContent(content);
			}
		}.start();
	}

	private void uploadImageAndContent(String content) {
		SharedPreferences sp = getSharedPreferences("location_info",
				Activity.MODE_PRIVATE);
		// 新建HttpClient对象
		HttpClient httpclient = null;
		try {
			httpclient = new DefaultHttpClient();
			// 上传内容
			String url = Config.BLUEBERRY_HOME_PUBLISH;
			HttpPost httppost = new HttpPost(url);
			MultipartEntity multipartEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			SharedPreferences info = getSharedPreferences("info",
					Activity.MODE_PRIVATE);
			// Text fields are encoded as UTF-8. userId and the area fields are read again from
			// preferences here rather than taken from the map built in comment().
			multipartEntity.addPart("content", new StringBody(content, Charset.forName("UTF-8")));
			multipartEntity.addPart("userId", new StringBody(
					info.getString("id", ""), Charset.forName("UTF-8")));
			multipartEntity.addPart("areaId", new StringBody(
					sp.getString("cur_citycode", ""), Charset.forName("UTF-8")));
			multipartEntity.addPart("areaName", new StringBody(
					sp.getString("cur_city", ""), Charset.forName("UTF-8")));
			multipartEntity.addPart("parentid", new StringBody(mPid));
			// isreply is always sent as "2".
			multipartEntity.addPart("isreply", new StringBody("2"));
			multipartEntity.addPart("userided", new StringBody(userided, Charset.forName("UTF-8")));
			multipartEntity.addPart("topid", new StringBody(mPid));
			multipartEntity.addPart("topuserid", new StringBody(userided, Charset.forName("UTF-8")));
			httppost.setEntity(multipartEntity);
			HttpResponse httpResponse = httpclient.execute(httppost);

			// Only status 200 counts as success; any other status shows a failure toast and leaves
			// the screen open.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				httpResponse.getEntity();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new LMToast(mContext, "发布成功");
						hideProgressDialog();
						// The caller receives result code 200 after a successful post.
						setResult(200);
						finish();
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new LMToast(mContext, "发布失败");
						hideProgressDialog();
					}
				});
			}
		} catch (Exception e) {
			// On an exception the dialog is hidden but no toast is shown.
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					hideProgressDialog();
				}
			});

		} finally {
			// 释放连接
			httpclient.getConnectionManager().shutdown();
		}
	}
}
