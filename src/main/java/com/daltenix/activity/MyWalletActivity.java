/*
 * Shows the user's wallet: a balance fetched from the server plus two tabs, a graph and a
 * consumption-detail list, in one content container. init wires the views, opens the graph tab
 * through select and starts the balance request; select builds each tab's fragment on its first
 * use and afterwards only hides and shows. Clicks on the tab headers go through onClick, which
 * calls select and moves the underline, while the payout button sends a broadcast and closes the
 * screen. The balance arrives later through a callback that writes into scoreView.
 */
package com.daltenix.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.baidu.mobstat.StatService;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.bean.Wallet;
import com.daltenix.blueberry.R;
import com.daltenix.fragment.ConsumerDetailsFragment;
import com.daltenix.fragment.GraphFragment;
import com.daltenix.util.Config;
import com.daltenix.view.LMToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyWalletActivity extends FragmentActivity implements View.OnClickListener {

	private Context context;
	private SharedPreferences info;

	private ImageButton backBt;

	private LinearLayout graphLayout, detailLayout;

	private Button payoutBt;

	private TextView scoreView;

	private GraphFragment graphFragment;

	private ConsumerDetailsFragment consumerDetailsFragment;

	private FragmentTransaction mFt;

	private List<Fragment> fragmentList;

	/**
	 * Created empty in init and not filled anywhere here.
	 */
	public Wallet wallet;

	private ScrollView scrollview;
	private View line_1,line_2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_wallet_layout);
		init();
	}

	private void init() {
		this.context = this;
		info = context.getSharedPreferences("info", Context.MODE_MULTI_PROCESS);
		// Both fields are still null here, so the list starts as two null placeholders that keep
		// indices 0 and 1 valid for select.
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(graphFragment);
		fragmentList.add(consumerDetailsFragment);
		wallet = new Wallet();
		line_1=findViewById(R.id.line_1);
		line_2=findViewById(R.id.line_2);
		graphLayout = (LinearLayout) findViewById(R.id.graph_layout);
		detailLayout = (LinearLayout) findViewById(R.id.detail_layout);
		backBt = (ImageButton) findViewById(R.id.back_btn);
		payoutBt = (Button) findViewById(R.id.payout);
		scoreView = (TextView) findViewById(R.id.coin_total_coins_tv);
		scrollview = (ScrollView) findViewById(R.id.scrollview);

		graphLayout.setOnClickListener(this);
		detailLayout.setOnClickListener(this);
		backBt.setOnClickListener(this);
		payoutBt.setOnClickListener(this);
		
		// Must run after the views are found, because select scrolls scrollview and adds into the
		// content container.
		select(0);
		getRemainScore();
	}

	/**
	 * Only 0 and 1 show a fragment; any other value hides both tabs and shows nothing. For
	 * example, the first select(1) hides the graph fragment, creates the details fragment and
	 * leaves the list as [graph, details].
	 */
	private void select(int choice) {

		scrollview.smoothScrollTo(0, 0);

		mFt = getSupportFragmentManager().beginTransaction();

		for (int i = 0; i < fragmentList.size(); i++) {
			// Skips placeholders whose fragment has not been created yet.
			if (fragmentList.get(i) != null)
				mFt.hide(fragmentList.get(i));
		}

		switch (choice) { 
		case 0: 
			if (fragmentList.get(choice) == null) {
				graphFragment = new GraphFragment(); 
				// Removing before inserting keeps the list at two entries with each fragment at
				// its own tab index.
				fragmentList.remove(choice); 
				fragmentList.add(choice, graphFragment);
				mFt.add(R.id.content, fragmentList.get(choice));
			} else {
				mFt.show(fragmentList.get(choice));
			}
			break;
		case 1: 
			if (fragmentList.get(choice) == null) {
				consumerDetailsFragment = new ConsumerDetailsFragment(); 
				fragmentList.remove(choice); 
				fragmentList.add(choice, consumerDetailsFragment);
				mFt.add(R.id.content, fragmentList.get(choice));
			} else {
				mFt.show(fragmentList.get(choice));
			}
			break;
		default:
			break;
		}
		// Commits even if the activity's state has already been saved.
		mFt.commitAllowingStateLoss(); 
	}

	/***
	 * 查询蓝莓剩余
	 */
	private void getRemainScore() {
		Map<String, String> params = new HashMap<String, String>();
		// Falls back to an empty string when no "id" is stored.
		params.put("userId", info.getString("id", ""));
		params.put("eventType", "18");
		HttpRequest.getInstance(this).requestJSON(new CallBack<JSONObject>() {

			@Override
			public void onComplete(boolean positive, JSONObject t) {
				// On success the "score" field becomes the balance text; on failure the server's
				// "msg" is shown as a toast.
				if (positive) {
					scoreView.setText(t.getString("score"));
				} else {
					new LMToast(context, t.getString("msg"));
				}
			}

			@Override
			public void onError(VolleyError error) {
			}

		}, Config.REMAIN_SCORE, params);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.graph_layout:
			select(0);
			line_1.setVisibility(View.VISIBLE);
			line_2.setVisibility(View.GONE);
			break;
		case R.id.detail_layout:
			select(1);
			line_1.setVisibility(View.GONE);
			line_2.setVisibility(View.VISIBLE);
			break;
		case R.id.back_btn:
			finish();
			break;
		case R.id.payout:
			// Sends a broadcast with the action "com.daltenix.mainview" before closing this
			// screen.
			Intent wIntent = new Intent("com.daltenix.mainview");
			sendBroadcast(wIntent);
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the StatService.onPause call in onPause, so the statistics service sees each
		// visible period of this page.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
