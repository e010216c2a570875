/*
 * Shows a prompt offering to complete account details now or later: the first button opens
 * AccountDetailActivity, and both buttons close this screen.
 */
package com.daltenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.daltenix.blueberry.R;

public class CompleteInfoActivity extends BaseActivity {
	private ImageButton instance_btn,later_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.completeinfo_layout);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.instance_btn:
			startActivity(new Intent(this, AccountDetailActivity.class));
			// Finishing after the launch removes this prompt from the back stack, so returning
			// from the account screen skips it.
			finish();
			break;
		case R.id.later_btn:
			finish();
			break;
		}
	}

	@Override
	public void setupViews() {
		instance_btn = (ImageButton) findViewById(R.id.instance_btn);
		later_btn = (ImageButton) findViewById(R.id.later_btn);
		instance_btn.setOnClickListener(this);
		later_btn.setOnClickListener(this);
	}

	
}
