/*
 * Shows one game passed in the "gameinfo" extra and turns its action button into a launcher.
 * setupViews finds and sizes the views, then setInfo fills them and picks the button label. For
 * one fixed game id, the label depends on whether a companion package is installed and on its
 * version code. operateGame reads that label back to choose between starting the installed app,
 * offering a download, asking for login, or opening the game in WebActivity. User id and token
 * come from the "info" preferences, and city data from mSharedPreferences.
 */
package com.daltenix.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltenix.bean.TreasureMainBean;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.ToolUtil;
import com.daltenix.util.ViewSizeStrench;
import com.daltenix.view.LMToast;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GameDetailActivity extends BaseActivity {

	private ImageButton backButton;
	private ImageView imageView, gameImg;
	private TextView titleView, textView, gameName, numView, buttonView;
	private TreasureMainBean gameInfo;
	private SharedPreferences infos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_detail_layout);
	}

	@Override
	public void setupViews() {
		imageView = (ImageView) findViewById(R.id.image);
		textView = (TextView) findViewById(R.id.text);
		backButton = (ImageButton) findViewById(R.id.back_btn);
		titleView = (TextView) findViewById(R.id.main_title);
		gameImg = (ImageView) findViewById(R.id.game_img);
		gameName = (TextView) findViewById(R.id.game_name);
		numView = (TextView) findViewById(R.id.game_play_count);
		buttonView = (TextView) findViewById(R.id.start_action_btn);
		findViewById(R.id.main_title_layout).setBackgroundResource(R.drawable.mainpage_title_bg);
		findViewById(R.id.right_img).setVisibility(View.GONE);
		int width = ViewSizeStrench.getWidth(this);
		// Sizes come from the screen width. On a 1080-pixel screen, the cover gets width and
		// width*3/4 (1080 and 810), the icon gets width/4 twice (270), and the button gets width/6
		// and width/13 (180 and 83 after integer division).
		ViewSizeStrench.setHeightAndWidth(imageView, width, width * 3 / 4);
		ViewSizeStrench.setHeightAndWidth(gameImg, width / 4, width / 4);
		ViewSizeStrench.setHeightAndWidth(buttonView, width / 6, width / 13);
		// The caller must put a TreasureMainBean under "gameinfo", because setInfo and operateGame
		// read it directly.
		gameInfo = (TreasureMainBean) getIntent().getSerializableExtra("gameinfo");
		// Passing this works because a superclass implements View.OnClickListener; clicks arrive
		// in onClick below.
		backButton.setOnClickListener(this);
		buttonView.setOnClickListener(this);
		initSharePreferences("location_info");
		infos = mContext.getSharedPreferences("info", Context.MODE_MULTI_PROCESS);
		setInfo();
	}

	private void setInfo() {
		if (infos == null) {
			new LMToast(mContext, "获取数据失败");
		} else {
			ImageLoader.getInstance().displayImage(Config.image_host + gameInfo.getCoverimage(), gameImg);
			ImageLoader.getInstance().displayImage(Config.image_host + gameInfo.getImagePath4b3(), imageView);
			titleView.setText(gameInfo.getName());
			gameName.setText(gameInfo.getName());
			numView.setText(gameInfo.getPlayerTotal());
			textView.setText(gameInfo.getInfo());
			// For this game the label records state: 启动 if the installed version code is at least
			// gameInfo.getVersion(), 升级 if it is lower, and 未安装 if the package is absent. For
			// example, installed 12 against 10 gives 启动. getVersion must parse as an int, or
			// Integer.valueOf throws NumberFormatException. Every other game gets 启动.
			if (gameInfo.getId().equals("8e8eb459-05ea-11e5-95c5-549f350d5ee8")) {
				if (ToolUtil.CheckInstall(mContext, "com.daltenix.blueberrygame")) {
					int version = ToolUtil.getAppVersionCode(mContext, "com.daltenix.blueberrygame");
					if (version >= Integer.valueOf(gameInfo.getVersion())) {
						buttonView.setText("启动");
					} else {
						buttonView.setText("升级");
					}
				} else {
					buttonView.setText("未安装");
				}
			} else {
				buttonView.setText("启动");
			}
		}
	}

	private void operateGame() {
		// The label written by setInfo decides the branch below, so both methods must use the same
		// texts.
		String type = buttonView.getText().toString();
		if (gameInfo.getId().equals("8e8eb459-05ea-11e5-95c5-549f350d5ee8")) {
			if (ToolUtil.CheckInstall(mContext, "com.daltenix.blueberrygame")) {
				// An empty stored id means no logged-in user, so the login screen opens with
				// loginType "0" and the game is not launched.
				if (infos.getString("id", "").equals("")) {
					mContext.startActivity(
							new Intent(mContext, LoginActivityVFourTwo.class).putExtra("loginType", "0"));
				} else {
					// The explicit ComponentName targets an activity in the other package and
					// passes city, coordinates, cover image, user id, token, recommend code and
					// game id as string extras.
					if (type.contains("启动")) {
						Intent i = new Intent();
						i.putExtra("areaId", mSharedPreferences.getString("cur_citycode", ""));
						i.putExtra("cityName", mSharedPreferences.getString("cur_city", ""));
						i.putExtra("lat", Config.lat + "");// lat
						i.putExtra("lng", Config.lng + "");// lng
						i.putExtra("img", Config.image_host + gameInfo.getCoverimage());
						i.putExtra("userId", infos.getString("id", ""));// userId
						i.putExtra("token", infos.getString("token", ""));// token
						i.putExtra("recommendCode", infos.getString("recommendCode", ""));
						i.putExtra("gameId", gameInfo.getId());// 游戏ID
						ComponentName cn = new ComponentName("com.daltenix.blueberrygame",
								"com.daltenix.blueberrygame.ChallengeStartActivity");
						i.setComponent(cn);
						mContext.startActivity(i);
					} else {
						if (ToolUtil.verifyNetwork(mContext)) {
							ToolUtil.installApk(mContext, Config.image_host + gameInfo.getPath(), "下载游戏？",
									gameInfo.getName(), "2");
						} else {
							new LMToast(mContext, "请检查网络连接");
						}
					}
				}
			} else {
				if (ToolUtil.verifyNetwork(mContext)) {
					ToolUtil.installApk(mContext, Config.image_host + gameInfo.getPath(), "下载游戏？",
							gameInfo.getName(), "2");
				} else {
					new LMToast(mContext, "请检查网络连接");
				}
			}
		} else {
			if (infos.getString("id", "").equals("")) {
				mContext.startActivity(
						new Intent(mContext, LoginActivityVFourTwo.class));
			} else {
				Intent answerIntent = new Intent(mContext, WebActivity.class);
				answerIntent.putExtra("title", gameInfo.getName());
				answerIntent.putExtra("url", gameInfo.getPath());
				// The ticket joins token, user id, city code and game id with underscores, then
				// appends this app's version code; for example, "t_u_c_g&version=5".
				answerIntent
						.putExtra("ticket", infos.getString("token", "") + "_" + infos.getString("id", "") + "_"
								+ mSharedPreferences.getString("cur_citycode", "") + "_" + gameInfo.getId()
								+ "&version=" + ToolUtil.getAppVersionCode(this, this.getPackageName()));
				answerIntent.putExtra("share_source_type", 1024);
				answerIntent.putExtra("share_source_img_url_key", Config.image_host + gameInfo.getCoverimage());
				mContext.startActivity(answerIntent);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The base class onClick runs before the two cases handled here.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.start_action_btn:
			operateGame();
			break;
		case R.id.back_btn:
			finish();
			break;
		}
	}
}
