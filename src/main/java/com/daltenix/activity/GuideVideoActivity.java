/*
 * Steps through the texts in the guide_pages string array, then marks the guide as seen and moves
 * on. Each click on next shows one more page. On the last page, or on skip, it writes infoisfirst
 * = "1" to info. It then opens the login screen when no user id is stored, otherwise the main
 * screen with type 2.
 */
package com.daltenix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daltenix.blueberry.R;

/**
 * 首次启动的引导页：逐页介绍，最后一页进入登录或主界面，并记下已看过引导（info 的 infoisfirst）.
 */
public class GuideVideoActivity extends Activity implements View.OnClickListener {

	private TextView guide_text;
	private Button guide_next_btn;
	private String[] pages;
	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_layout);
		pages = getResources().getStringArray(R.array.guide_pages);
		guide_text = (TextView) findViewById(R.id.guide_text);
		guide_next_btn = (Button) findViewById(R.id.guide_next_btn);
		guide_next_btn.setOnClickListener(this);
		findViewById(R.id.guide_skip).setOnClickListener(this);
		showPage();
	}

	private void showPage() {
		guide_text.setText(pages[index]);
		// Only the last page gets the "立即体验" label, since the next click there leaves the guide.
		guide_next_btn.setText(index == pages.length - 1 ? "立即体验" : "下一步");
	}

	@Override
	public void onClick(View v) {
		// Skip, or next on the last page, falls through to leaving the guide.
		if (v.getId() == R.id.guide_next_btn && index < pages.length - 1) {
			index++;
			showPage();
			return;
		}
		SharedPreferences info = getSharedPreferences("info", Context.MODE_MULTI_PROCESS);
		// Written before choosing the target, so the guide counts as seen whichever screen
		// follows.
		info.edit().putString("infoisfirst", "1").commit();
		Intent intent;
		if ("".equals(info.getString("id", ""))) {
			intent = new Intent(this, LoginActivityVFourTwo.class);
		} else {
			intent = new Intent(this, MainActivity.class);
			intent.putExtra("type", 2);
		}
		startActivity(intent);
		finish();
	}
}
