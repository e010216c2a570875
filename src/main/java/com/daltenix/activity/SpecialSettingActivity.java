/*
 * Shows the app version and two buttons: done closes the screen, and setting opens the system
 * app-details page for the package and then closes the screen.
 */
package com.daltenix.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daltenix.blueberry.R;
import com.daltenix.util.ToolUtil;

public class SpecialSettingActivity extends BaseActivity {

	TextView mDoneBtn;
	Button mSettingBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.special_lock_setting);
	}

	@Override
	public void setupViews() {
		mDoneBtn = (TextView) findViewById(R.id.done);
		mDoneBtn.setOnClickListener(this);
		mSettingBtn = (Button) findViewById(R.id.setting);
		mSettingBtn.setOnClickListener(this);

		TextView versionTextView = (TextView) findViewById(R.id.version);
		versionTextView.setText(ToolUtil.getAppVersionName(mContext));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.done:
			finish();
			break;
		case R.id.setting:
			Intent intent = new Intent();
			// The details-settings action and package URI are set only on API 9 and above.
			if (Build.VERSION.SDK_INT >= 9) {
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				// The package name is a literal string, not read from the context.
				Uri uri = Uri.fromParts("package", "com.daltenix.blueberry", null);
				intent.setData(uri);
			}
			mContext.startActivity(intent);
			// This screen finishes right after it hands off to the settings page.
			finish();
			break;
		default:
			break;
		}
	}

}
