/*
 * Shows the user's score history as a list, with income and expense totals above it. onAttach
 * stores the context, and onCreateView inflates the layout and calls init. init sets both totals
 * to 0 and requests the history. A successful response builds a new adapter from the parsed rows
 * and then recomputes the totals through setData, which reads the same scoreDetailBeans field.
 */
package com.daltenix.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.daltenix.adapter.PayoutDetailAdapter;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.bean.ScoreDetailBean;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.view.LMToast;
import com.daltenix.view.MyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsumerDetailsFragment extends BaseFragment{

	/********************
	 * 收益与支出列表 ********************
	 */
	private MyListView listView;
	// 总收益
	public TextView weekIncomeView;
	// 总支出
	public TextView weekExpendView;
	// 积分明细
	private List<ScoreDetailBean> scoreDetailBeans;
	/**
	 * Replaced with a new instance on every successful response rather than being updated.
	 */
	private PayoutDetailAdapter adapter;
	private Context context;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for the preference lookup and the HTTP request; Android calls onAttach before
		// onCreateView, so it is set by the time init runs.
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.payout_detail_layout, container,
				false);
		init(view);
		return view;
	}

	private void init(View view) {
		listView = (MyListView)view.findViewById(R.id.list);
		weekIncomeView = (TextView) view.findViewById(R.id.week_income);
		weekExpendView = (TextView) view.findViewById(R.id.week_expend);
		// Both totals show 0 until a response arrives, and they stay at 0 if the request fails.
		weekIncomeView.setText(Html
				.fromHtml("<font color='#72D7FD'>总收益："
						+ "</font><font color='#ffffff'>" + 0
						+ "</font>"));
		weekExpendView.setText(Html
				.fromHtml("<font color='#72D7FD'>总支出："
						+ "</font><font color='#ffffff'>" + 0
						+ "</font>"));
		/*********************
		 * 获取收益与支出信息 **********************
		 * */
		getScroreDetai();
	}

	/********************
	 * 获取积分明细 ********************
	 * */
	private void getScroreDetai() {
		SharedPreferences sp = context.getSharedPreferences(
				"info", Context.MODE_PRIVATE);
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", sp.getString("id", ""));
		// 24 用户积分明细 ；
		map.put("eventType", "24");
		HttpRequest.getInstance(context).requestJSON(new CallBack<JSONObject>() {

			@Override
			public void onComplete(boolean isHttpCallSuccess,
					JSONObject jsonObject) {

				// On failure, the server's "msg" field is shown in a toast instead of the list.
				if (isHttpCallSuccess) {
					scoreDetailBeans=JSON.parseArray(
							jsonObject.getString("rows"),
							ScoreDetailBean.class);
					adapter = new PayoutDetailAdapter(
							context, scoreDetailBeans);
					listView.setAdapter(adapter);
					// 添加收益字段显示
					setData();
				} else {
					new LMToast(context, jsonObject.getString("msg"));
				}
			}

			// Network errors are ignored, so the list stays empty and the totals stay at 0.
			@Override
			public void onError(VolleyError error) {
			}

		}, Config.SCORE_URL, map);
	}
	/**
	 * Splits the scores by sign: zero and positive values add to income, and negative values add
	 * to expense, which is then shown as an absolute value. For scores 5, -3, -2 and 0, income
	 * shows 5 and expense sums to -5, displayed as 5. A null or empty list shows 0 for both.
	 */
	private void setData() {
		// 用于设置收益
		int score1 = 0;
		// 用于设置支出
		int score2 = 0;
		// 循环 判断总收益，总支出
		if (scoreDetailBeans != null && scoreDetailBeans.size() > 0) {
			for (int i = 0; i < scoreDetailBeans.size(); i++) {
				int payout = Integer.valueOf(scoreDetailBeans.get(i).getScore());
				if (payout < 0) {
					score2 += payout;
					continue;
				}
				score1 += payout;
			}
		}
		weekIncomeView.setText(Html
				.fromHtml("<font color='#72D7FD'>总收益："
						+ "</font><font color='#ffffff'>" + score1
						+ "</font>"));
		weekExpendView.setText(Html
				.fromHtml("<font color='#72D7FD'>总支出："
						+ "</font><font color='#ffffff'>" + Math.abs(score2)
						+ "</font>"));
	}
}
