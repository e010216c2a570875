/*
 * Shows a success screen after signing up for an activity, with a share button and an underlined
 * text that closes the screen. The activity bean arrives as a serializable intent extra and is
 * used only to build the share text, link and image.
 */
package com.daltenix.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daltenix.bean.ActionDetailBean;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.UmengShare;

public class ActionSignSuccessActivity extends BaseActivity {


	private ImageButton share_btn;
	private TextView back_mall_text;
	private String activityName ;
	private ActionDetailBean actionDetailBean = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.action_sign_success_layout);
		
	}

	@Override
	public void setupViews() {
		  share_btn = (ImageButton) findViewById(R.id.share_btn);
		  back_mall_text = (TextView) findViewById(R.id.back_mall_text);
		  // Sets the text paint's flags to the underline flag so the text draws underlined, like a
		  // link.
		  back_mall_text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		  share_btn.setOnClickListener(this);
		  back_mall_text.setOnClickListener(this);
		  activityName = getIntent().getStringExtra("activityName");
		  // The "bean" extra may be absent. In that case the share action below does nothing.
		  actionDetailBean = (ActionDetailBean) getIntent().getSerializableExtra("bean");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.share_btn :
		    if (actionDetailBean == null) break;
		    // imagePath is static state in UmengShare, so it is cleared before this activity's
		    // image is added; otherwise images from earlier shares would stay in it.
		    UmengShare.imagePath.clear();//把原有的图片地址去掉
		    UmengShare.imagePath.add(Config.image_host+actionDetailBean.getActivityimage());//添加分享图片地址
			// One detail link, built from the activity id and Config.cityCode, is passed as the
			// share URL and also appended to both message texts; the activity image URL is passed
			// twice as well.
			UmengShare.showShareUI(this, "参与此活动，就有机会获得精彩奖品哦！"+"http://www.activity-site.example//activities/detail/"+actionDetailBean.getId()+"/"+Config.cityCode, Config.image_host+actionDetailBean.getActivityimage(), "下蓝莓，赢礼品，精彩活动不断", "http://www.activity-site.example//activities/detail/"+actionDetailBean.getId()+"/"+Config.cityCode, "参与此活动，就有机会获得精彩奖品哦！"+"http://www.activity-site.example//activities/detail/"+actionDetailBean.getId()+"/"+Config.cityCode, Config.image_host+actionDetailBean.getActivityimage(), true, false);
			break;
		case R.id.back_mall_text :
			    finish();
				break;
		default:
			break;
		}
}
	
	
}
