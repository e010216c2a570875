/*
 * Lets the user pick a search keyword by typing it, by voice dictation, or by tapping a hot
 * keyword loaded from the server, then opens MerchandiseListActivity with that keyword and closes
 * itself. setupViews wires the buttons and starts the hot-keyword request, whose response fills
 * the grid through updateHotSearch. Voice pieces arrive in the dialog listener, are merged by
 * their sn field in arrival order, and the joined text is written into the edit field. Edits to
 * the field switch between the clear button and the speech button.
 */
package com.daltenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.VolleyError;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.daltenix.adapter.HotKeywordAdapter;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.blueberry.R;
import com.daltenix.entity.KeyWordsEntity;
import com.daltenix.util.Config;
import com.daltenix.util.JsonParser;
import com.daltenix.view.LMToast;
import com.daltenix.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	EditText mSearchEditText;
	TextView mSearchBtn;
	Button mClearBtn, speechBtn;
	MyGridView mGridView;
	RelativeLayout mBackBtn;
	HotKeywordAdapter mAdapter;
	/**
	 * Backing list for the grid adapter; each server response replaces it, and it gets a leading
	 * entry before the adapter is first built.
	 */
	List<KeyWordsEntity> mKeyWordsList = new ArrayList<KeyWordsEntity>();

	/**
	 * Keyed by each piece's sn value. Insertion order is kept, so joining the values rebuilds the
	 * dictated text in the order the pieces arrived.
	 */
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	// 用HashMap存储听写结果
	private String mEngineType = "cloud";// 引擎类型

	private SpeechRecognizer mIat;
	/**
	 * Shown by the speech button, which attaches the listener before each show so that results
	 * reach printResult.
	 */
	private RecognizerDialog mIatDialog;

	/**
	 * 初始化监听器。
	 */
	private InitListener mInitListener = new InitListener() {

		// The init status code is not acted on.
		@Override
		public void onInit(int code) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity_layout);
		
		// The recognizer and the dialog share the same init listener.
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);

		mIatDialog = new RecognizerDialog(this, mInitListener);
	}

	@Override
	public void setupViews() {
		// 返回按钮
		mBackBtn = (RelativeLayout) findViewById(R.id.leftlayout);
		mBackBtn.setOnClickListener(this);
		mSearchBtn = (TextView) findViewById(R.id.right_text_btn);
		mSearchBtn.setOnClickListener(this);
		mClearBtn = (Button) findViewById(R.id.clear_btn);
		mClearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires afterTextChanged, which hides this button and shows the
				// speech button again.
				mSearchEditText.setText("");
			}
		});
		findViewById(R.id.rightlayout).setOnClickListener(this);
		speechBtn = (Button) findViewById(R.id.speech_btn);
		speechBtn.setOnClickListener(this);
		mGridView = (MyGridView) findViewById(R.id.gridview);
		mGridView.setOnItemClickListener(this);
		mSearchEditText = (EditText) findViewById(R.id.search_edit);
		mSearchEditText.addTextChangedListener(new TextWatcher() {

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
				String searchStr = mSearchEditText.getText().toString();
				// Non-empty text swaps the speech button for the clear button, and empty text
				// swaps them back, so after any edit exactly one of the two is visible.
				if (searchStr.length() > 0) {
					mClearBtn.setVisibility(View.VISIBLE);
					speechBtn.setVisibility(View.GONE);
				} else {
					mClearBtn.setVisibility(View.GONE);
					speechBtn.setVisibility(View.VISIBLE);
				}
			}
		});

		// The grid stays empty until this request's response arrives.
		getHotSearch();
	}

	/**
	 * 听写监听器。
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		public void onResult(RecognizerResult results, boolean isLast) {
			// Every piece, including the last one, is merged into the field at once, so the text
			// grows while dictation goes on.
			printResult(results);
		}

		/**
		 * 识别回调错误.
		 */
		public void onError(SpeechError error) {

		}

	};

	@SuppressWarnings("unchecked")
	private void printResult(RecognizerResult results) {
		// JsonParser extracts the text; the raw string is parsed a second time below only to read
		// sn.
		String text = JsonParser.parseIatResult(results.getResultString());

		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			// If parsing throws, sn stays null and the piece is stored under a null key.
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A repeated sn replaces the earlier text for that piece but keeps its original position
		// in the map.
		mIatResults.put(sn, text);

		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}

		// The whole field is rebuilt from all pieces each time, and the cursor is then moved to
		// the end. For example, pieces "a"→"hello" and "b"→" world" give "hello world".
		mSearchEditText.setText(resultBuffer.toString());
		mSearchEditText.setSelection(mSearchEditText.length());
	}

	private void getHotSearch() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("eventType", "61");
		HttpRequest.getInstance(mContext).requestJSON(
				new CallBack<com.alibaba.fastjson.JSONObject>() {

					@Override
					public void onComplete(boolean isSuccess, com.alibaba.fastjson.JSONObject jsonObject) { 
						// The progress dialog is dismissed on both the success path and the error
						// path.
						hideProgressDialog();
						if (isSuccess) {
							String objStr = jsonObject.getString("rows");
							// The parsed rows replace the current list object instead of being
							// appended to it.
							mKeyWordsList = JSONArray.parseArray(objStr,
									KeyWordsEntity.class);
							updateHotSearch();
						}
					}

					@Override
					public void onError(VolleyError error) {
						hideProgressDialog();
					}

				}, Config.KEYWORDS_URL, parameters);
	}

	private void updateHotSearch() {
		// On the first call the 全部 entry is put at index 0 and the adapter is built over this
		// list. Later calls only notify the existing adapter.
		if (mAdapter == null) {
			mKeyWordsList.add(0, new KeyWordsEntity("全部"));
			mAdapter = new HotKeywordAdapter(mContext, mKeyWordsList);
			mGridView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// BaseActivity's click handling runs first for every click.
		super.onClick(v);

		switch (v.getId()) {
		case R.id.leftlayout:
			finish();
			break;
		case R.id.speech_btn:
			// Earlier dictation pieces are dropped, so each dialog session starts from empty text.
			mIatResults.clear();
			mIatDialog.setListener(recognizerDialogListener);
			// 显示听写对话框
			mIatDialog.show();
			break;
		// The right-hand layout and its text button both submit the typed keyword.
		case R.id.rightlayout:
		case R.id.right_text_btn:
			// The text is trimmed before validation, so input made only of whitespace counts as
			// empty.
			String keyword = mSearchEditText.getText().toString().trim();

			if (TextUtils.isEmpty(keyword)) {
				new LMToast(mContext, "输入商家或商品名称");
			} else {
				// The 15-character limit applies after trimming. A 16-character keyword shows the
				// warning and keeps the user on this screen.
				if (keyword.length() > 15) {
					new LMToast(mContext, "输入不能超过15个字");
				} else {
					Intent intent = new Intent(mContext,
							MerchandiseListActivity.class);
					intent.putExtra("keyword", keyword);
					startActivity(intent);
					finish();
				}
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String keyword = "";
		// Position 0 is the prepended 全部 entry and sends an empty keyword. Other positions index
		// straight into mKeyWordsList, because the adapter shares that list.
		if (position != 0) {
			keyword = mKeyWordsList.get(position).getKeyword();
		}
		Intent intent = new Intent(mContext, MerchandiseListActivity.class);
		intent.putExtra("keyword", keyword);
		startActivity(intent);
		finish();
	}
}
