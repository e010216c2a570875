/*
 * Confirmation screen after a comment is posted. The share image calls UmengShare.shareSocial with
 * all text arguments blank and the last flag false. The back text opens MainActivity with an
 * "index" extra of 1 and closes this screen.
 */
package com.daltenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltenix.blueberry.R;
import com.daltenix.util.UmengShare;

public class ActionCommentSuccessActivity extends BaseActivity{
	private ImageView share_img;
	private TextView back_main_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.action_comment_success_layout);
	}
	@Override
	public void setupViews() {
		share_img=(ImageView) findViewById(R.id.share_img);
		back_main_text=(TextView) findViewById(R.id.back_main_text);
		
		back_main_text.setOnClickListener(this);
		share_img.setOnClickListener(this);
	}
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.share_img:
			UmengShare.shareSocial(this, "", "", "", "","", "", false);
			break;
		case R.id.back_main_text:
			Intent mainIntent = new Intent(this,MainActivity.class);
			mainIntent.putExtra("index", 1);
			startActivity(mainIntent);
			// Finishing after the start means this screen is not left below MainActivity when the
			// user presses back.
			finish();
			break;
		default:
			break;
		}
	}
}
