/*
 * Requests the user's seven-day score data and draws it as two series in a ChartView, with seven
 * x-axis labels, two colour-legend texts and income/expense totals. init binds the views, sizes
 * the chart container and shows zero totals, then calls getWeekScore. A successful response fills
 * the shared wallet with tags, titles and value lists, then calls setText, setTitle, setTag and
 * setData in that order, each reading wallet. Series 0 of the values holds income and series 1
 * holds expense. On an error the info layout is hidden and the info text is shown instead.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.app.BlueBerryApplication;
import com.daltenix.bean.Wallet;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.view.ChartView;
import com.daltenix.view.LMToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GraphFragment extends BaseFragment{
	/*****************
	 * 存放七日积分信息
	 *************/
	private Wallet wallet;
	/***************************
	 * 曲线图
	 *********************/
	/** 图表View对象 */
	private ChartView chartView;
	/** 七日收益 */
	public TextView weekIncomeView;
	/** 七日支出 */
	public TextView weekExpendView;
	/** X轴标签集合 */
	private List<TextView> textViewList = new ArrayList<TextView>();
	/** 图表容器 */
	private LinearLayout graphLayout;
	// 图表高度附加值
	private final int TEMP = 0;
	/**
	 * Opened in init with MODE_MULTI_PROCESS and read only for the user id sent with the request.
	 */
	private SharedPreferences sp;
	private Context context;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The context is needed by init, which runs from onCreateView, after onAttach on Android.
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.graph_layout, container, false);
		init(view);
		return view;
	}

	private TextView redText;
	private TextView greenText;
	private LinearLayout infoLayout;
	private TextView infoText;
	private LinearLayout xLableLayout;

	private void init(View view) {
		sp = context.getSharedPreferences("info",
				Context.MODE_MULTI_PROCESS);
		wallet = new Wallet();
		// init can run again on a new view, so clearing keeps positions 0–6 mapped to the current
		// view's seven label TextViews.
		textViewList.clear();
		textViewList
				.add((TextView) view.findViewById(R.id.first));
		textViewList.add((TextView) view
				.findViewById(R.id.second));
		textViewList.add((TextView) view.findViewById(R.id.third));
		textViewList
				.add((TextView) view.findViewById(R.id.fourth));
		textViewList
				.add((TextView) view.findViewById(R.id.fifth));
		textViewList.add((TextView) view.findViewById(R.id.sixth));
		textViewList
				.add((TextView) view.findViewById(R.id.seventh));
		redText = (TextView) view.findViewById(R.id.red_text);
		greenText = (TextView) view.findViewById(R.id.green_text);
		weekIncomeView = (TextView) view
				.findViewById(R.id.week_income);
		weekExpendView = (TextView) view
				.findViewById(R.id.week_expend);
		infoLayout = (LinearLayout) view
				.findViewById(R.id.info_layout);
		infoText = (TextView) view.findViewById(R.id.info_text);
		xLableLayout = (LinearLayout) view
				.findViewById(R.id.x_lable);
		// The chart is created in code and added to graphLayout only after data arrives, in
		// setData.
		chartView = new ChartView(context);
		graphLayout = (LinearLayout) view.findViewById(R.id.graph);
		// The container is half the screen height plus TEMP, the same height later passed to
		// chartView.initValue. setMargins works in pixels, so the 30 top margin is not scaled by
		// density.
		LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				BlueBerryApplication.mScreenHeight / 2 + TEMP);
		lp.setMargins(0, 30, 0, 0);
		graphLayout.setLayoutParams(lp);
		weekIncomeView.setText(Html
				.fromHtml("<font color='#72D7FD'>七日收益："
						+ "</font><font color='#ffffff'>" + 0 + "</font>"));
		weekExpendView.setText(Html
				.fromHtml("<font color='#72D7FD'>七日支出："
						+ "</font><font color='#ffffff'>" + 0 + "</font>"));

		/*********************
		 * 获取七日收益与支出信息 **********************
		 * */
		getWeekScore();

	}

	/********************
	 * 获取七日积分数据 ********************
	 * */
	private void getWeekScore() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", sp.getString("id", ""));
		map.put("eventType", "83");
		HttpRequest.getInstance(context).requestJSON(new CallBack<JSONObject>() {

			@Override
			public void onComplete(boolean isHttpCallSuccess,
					JSONObject jsonObject) {

				if (isHttpCallSuccess) {
					wallet.setTags(JSON.parseArray(jsonObject
							.getString("tags"), String.class));
					wallet.setTitles(JSON.parseArray(jsonObject
							.getString("titles"), String.class));
					JSONArray jsonArray = JSON.parseArray(jsonObject
							.getString("values"));
					List<List<Integer>> temlist = new ArrayList<List<Integer>>();
					// Each entry of "values" is itself a JSON array of integers and becomes one
					// List<Integer>, so the list order sets which series is income and which is
					// expense.
					for (int i = 0; i < jsonArray.size(); i++) {
						List<Integer> list = new ArrayList<Integer>();
						JSONArray object = (JSONArray) jsonArray
								.getJSONArray(i);
						list.addAll(JSON.parseArray(object.toString(),
								Integer.class));

						temlist.add(list);
					}
					wallet.setValues(temlist);
					// 添加收益字段显示
					setText();
					// 设置X轴 周几
					setTitle();
					// 设置红绿色表示什么
					setTag();
					// 添加图表
					setData();
				} else {
					new LMToast(context, jsonObject.getString("msg"));
				}
			}

			@Override
			public void onError(VolleyError error) {
				infoLayout.setVisibility(View.GONE);
				infoText.setVisibility(View.VISIBLE);
			}

		}, Config.SCORE_WEEK_LIST, map);
	}

	/** 设置X轴 周几 */
	private void setTitle() {
		// Labels beyond the number of titles keep their layout text. The x-axis row is shown only
		// once at least one title is applied.
		for (int i = 0; i < textViewList.size(); i++) {
			if (wallet != null && wallet.getTitles() != null
					&& i < wallet.getTitles().size()) {
				textViewList.get(i).setText(wallet.getTitles().get(i));
				xLableLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/** 设置红绿色表示什么 */
	private void setTag() {
		// Needs two or more tags; with exactly one tag, neither legend text changes.
		if (wallet != null && wallet.getTags() != null
				&& wallet.getTags().size() > 0) {
			if (wallet.getTags().size() > 1) {
				redText.setText(wallet.getTags().get(0));
				greenText.setText(wallet.getTags().get(1));
			}
		}
	}

	/** 添加收益字段显示 */
	private void setText() {
		// 用于设置七日收益
		int score1 = 0;
		// 用于设置七日支出
		int score2 = 0;
		// Totals are computed only when both series exist. Each series is summed as is, so expense
		// shows whatever sign the server sends, without an absolute value.
		if (wallet != null && wallet.getValues() != null
				&& wallet.getValues().size() > 1) {
			if (wallet.getValues().get(0) != null) {
				// 循环 判断收益
				for (int i = 0; i < wallet.getValues().get(0).size(); i++) {
					score1 += wallet.getValues().get(0).get(i);
				}
			}
			if (wallet.getValues().get(1) != null) {
				// 循环 判断支出
				for (int i = 0; i < wallet.getValues().get(1).size(); i++) {
					score2 += wallet.getValues().get(1).get(i);
				}
			}
		}

		weekIncomeView.setText(Html
				.fromHtml("<font color='#72D7FD'>七日收益："
						+ "</font><font color='#ffffff'>" + score1
						+ "</font>"));
		weekExpendView.setText(Html
				.fromHtml("<font color='#72D7FD'>七日支出："
						+ "</font><font color='#ffffff'>" + score2
						+ "</font>"));
	}

	/** 添加图表 */
	private void setData() {
		// The chart's x labels are always Monday through Sunday, whatever titles the server sent.
		String templateMethodQuestions[] = { "星期一", "星期二", "星期三", "星期四", "星期五",
				"星期六", "星期日" };
		int method1[] = null;
		int method2[] = null;
		// 初始化最大值,最小值
		int incomeMax = 0, incomeMin = 0, payoutMax = 0, payoutMin = 0;
		// With fewer than two series, both arrays stay null and the info text replaces the info
		// layout.
		if (wallet != null && wallet.getValues() != null
				&& wallet.getValues().size() > 1) {
			List<Integer> list1 = wallet.getValues().get(0);
			List<Integer> list2 = wallet.getValues().get(1);
			if (list1 != null) {
				method1 = new int[list1.size()];
				for (int i = 0; i < list1.size(); i++) {
					method1[i] = list1.get(i);
				}
			}
			if (list2 != null) {
				method2 = new int[list2.size()];
				for (int i = 0; i < list2.size(); i++) {
					method2[i] = list2.get(i);
				}
			}
		} else {
			infoLayout.setVisibility(View.GONE);
			infoText.setVisibility(View.VISIBLE);
		}
		if (method1 != null && method1.length > 0) {
			// 初始化最大值,最小值
			incomeMax = method1[0];
			incomeMin = method1[0];
			for (int j = 0; j < method1.length; j++) {
				// 循环属性数据找到最大值和最小值
				if (incomeMin > method1[j]) // 当数组中某个元素都取得的元素小于最小值
				{
					incomeMin = method1[j];
				}
				if (incomeMax < method1[j]) { // 如果数组中某个元素大于最大值
					incomeMax = method1[j]; // 最大值赋值
				}
			}
		}
		if (method2 != null && method2.length > 0) {
			payoutMax = method2[0];
			payoutMin = method2[0];
			for (int j = 0; j < method2.length; j++) {
				// 循环属性数据找到最大值和最小值
				if (payoutMin > method2[j]) // 当数组中某个元素都取得的元素小于最小值
				{
					payoutMin = method2[j];
				}
				if (payoutMax < method2[j]) // 如果数组中某个元素大于最大值
					payoutMax = method2[j];
			}
		}
		// 用于表示X/Y轴最大值
		int leftMin = incomeMax > payoutMax ? incomeMax : payoutMax;
		if (leftMin < 6) {
			// 默认X/Y轴最大值
			leftMin = 100;
		}
		// 取得X/Y轴分段
		int leftMinFrag = leftMin / 5;
		if (leftMinFrag > 10000) {
			leftMinFrag = (leftMinFrag / 10000) * 10000 + 10000;
		} else if (leftMinFrag > 1000) {
			leftMinFrag = (leftMinFrag / 1000) * 1000 + 1000;
		} else if (leftMinFrag > 100) {
			leftMinFrag = (leftMinFrag / 100) * 100 + 100;
		} else if (leftMinFrag > 10) {
			leftMinFrag = (leftMinFrag / 10) * 10 + 10;
		} else if (leftMinFrag > 0) {
			// 保持最少为1，防止为y轴小数
			leftMinFrag += 1;
		}
		// Six ticks from 0 up to five steps. A step of 50 gives 0, 50, 100, 150, 200 and 250, so
		// the top tick is at least the larger maximum.
		int[] yXcaleArray = new int[6];
		for (int i = 0; i < yXcaleArray.length; i++) {
			yXcaleArray[i] = leftMinFrag * i;
		}
		// Width and height match the container set up in init.
		chartView.initValue(BlueBerryApplication.mScreenWidth,
				BlueBerryApplication.mScreenHeight / 2 + TEMP,
				templateMethodQuestions, yXcaleArray, method1, method2);
		graphLayout.addView(chartView);
	}
}
