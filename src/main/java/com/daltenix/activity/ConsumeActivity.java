/*
 * Shows the user's consumption records as a pull-to-refresh list, filtered by a drop-down popup of
 * order categories, and lets a long press delete a record on the server. Each popup choice
 * rewrites three filter fields (status, issingle, nowtime), and every list request reads those
 * fields, so refresh and load-more keep the chosen filter. getConsumeList fills consumeBeanList,
 * and updateListView pushes that shared list to the adapter. The ORDER_CHANGE receiver and the
 * delete callback also change that list and then refresh the adapter. Other screens send
 * ORDER_CHANGE to force a full reload or to patch one row.
 */
package com.daltenix.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.daltenix.adapter.ConsumeAdapter;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.bean.ConsumeBean;
import com.daltenix.blueberry.R;
import com.daltenix.util.ToolUtil;
import com.daltenix.view.LMToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsumeActivity extends BaseListActivity implements
		View.OnClickListener {
	private ImageButton back_btn;
	private ImageView right_img;
	private TextView main_title;
	private LinearLayout order_category_layout, no_data_layout;
	private TextView order_category_text, skip_others_text;
	private PopupWindow menu;
	private View layout;
	private TextView all_order, no_use_order, used_order, no_comment_order,
			no_comment_express, out_of_date_order;
	ConsumeAdapter mAdapter;
	/**
	 * Backing list for the adapter: cleared on a first-page load, appended on load-more, patched
	 * in place by the receiver and shrunk by a confirmed delete.
	 */
	List<ConsumeBean> consumeBeanList = new ArrayList<ConsumeBean>();
	/**
	 * Current filter sent with every list request; the all-orders choice sets all three to empty
	 * strings, and each other popup choice sets all three together.
	 */
	private String all_status = "", all_issingle = "", all_nowtime = "";
	public boolean re_load = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_duihuan_layout);
		// In this class the progress dialog is hidden only after a successful list response, so it
		// stays up if the first request fails.
		showProgressDialog();
		// The receiver is registered at creation rather than on resume, so broadcasts sent while
		// another screen is in front still update this list.
		registerMonitor();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the first page each time the screen comes to the foreground, which also
		// performs the initial load.
		getConsumeList(false, "", "", "");
		if (re_load) {
		}
	}

	private void registerMonitor() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.daltenix.blueberry1.ORDER_CHANGE");
		registerReceiver(filter, mReceiver);
	}

	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.daltenix.blueberry1.ORDER_CHANGE")) {
				// Type "1" means every order may have changed (the exchange screen sends this
				// after a successful exchange), so the whole list is reloaded; any other type
				// patches the single row described by the extras.
				if ("1".equals(intent.getStringExtra("type"))) { // 所有订单状态变化
					getConsumeList(false, "", "", "");
				} else {
					int position = intent.getIntExtra("position", -1);
					String status = intent.getStringExtra("status");
					String isSingle = intent.getStringExtra("isSingle");
					String date = intent.getStringExtra("date");
					// A row is patched only for an in-range index and a non-blank status. For
					// example, position 3 with a 2-row list, or a missing position (default -1),
					// changes nothing.
					if (position >= 0 && position < consumeBeanList.size()
							&& !TextUtils.isEmpty(status)) {
						// The change time is overwritten only when a non-empty date arrives, but
						// status and isSingle are always copied, so a missing isSingle extra sets
						// that field to null.
						if (date != null && !date.equals("")) {
							consumeBeanList.get(position).setChangeTime(date);
						}
						consumeBeanList.get(position).setStatus(status);
						consumeBeanList.get(position).setIssingle(isSingle);
						updateListView();
					}
				}

			}
		}
	};

	@Override
	public void setupViews() {
		super.setupViews();
		// initialize
		initFindViewById();
		// showOrderPopWindow must run before boundClick, because boundClick attaches listeners to
		// the popup text views that showOrderPopWindow looks up. initFindViewById must likewise
		// precede init and boundClick.
		showOrderPopWindow();
		init();
		boundClick();
		// A transparent divider 8 dp high leaves a gap between cards instead of drawing a line.
		mListView.setDivider(new ColorDrawable(mContext.getResources().getColor(R.color.transparent)));
		mListView.setDividerHeight(ToolUtil.dip2px(mContext, 8));
	}

	@Override
	protected void onRefreshStateChanged(int mode, PullToRefreshBase refreshView) {
		// 1: pull down to refresh, 2: pull up to load more
		if (mode == 1) {
			// Mode 1 reloads and clears the list; mode 2 appends the next page. Both use the
			// filter fields already set.
			getConsumeList(false, "", "", "");
		} else if (mode == 2) {
			getConsumeList(true, "", "", "");
		}
	}

	@Override
	public void onClick(View v) {
		// Each category choice first resets all six popup entries to black on white through
		// setBack, then highlights the chosen entry, sets the label, writes the three filter
		// fields and reloads from the first page before closing the popup.
		switch (v.getId()) {
		// 弹出框-所有订单
		case R.id.gesturepwd_create_lockview:
			setBack();
			all_order
					.setTextColor(getResources().getColor(
							R.color.order_selected_text_color));
			all_order.setBackgroundColor(getResources().getColor(
					R.color.order_selected_bg_color));
			order_category_text.setText("所有订单");
			all_status = "";
			all_issingle = "";
			all_nowtime = "";
			getConsumeList(false, "", "", "");
			menu.dismiss();
			break;
		// 未使用
		case R.id.del_account:
			setBack();
			no_use_order
					.setTextColor(getResources().getColor(
							R.color.order_selected_text_color));
			no_use_order.setBackgroundColor(getResources().getColor(
					R.color.order_selected_bg_color));
			order_category_text.setText("未使用");
			// Unused orders are requested as status "0" and nowtime "0", with issingle left empty.
			all_status = "0";
			all_issingle = "";
			all_nowtime = "0";
			getConsumeList(false, "0", "", "");
			menu.dismiss();
			break;
		// 已使用
		case R.id.pass_edit:
			setBack();
			used_order.setTextColor(getResources().getColor(
					R.color.order_selected_text_color));
			used_order.setBackgroundColor(getResources().getColor(
					R.color.order_selected_bg_color));
			order_category_text.setText("已使用");
			all_status = "1";
			all_issingle = "";
			all_nowtime = "0";
			getConsumeList(false, "1", "", "");
			menu.dismiss();
			break;

		// 待评价
		case R.id.show_pass:
			setBack();
			no_comment_order.setTextColor(getResources().getColor(
					R.color.order_selected_text_color));
			no_comment_order.setBackgroundColor(getResources().getColor(
					R.color.order_selected_bg_color));
			order_category_text.setText("待评价");
			// To-be-reviewed and in-delivery differ only in status ("1" versus "2"); both send
			// issingle "0" and nowtime "0".
			all_status = "1";
			all_issingle = "0";
			all_nowtime = "0";
			getConsumeList(false, "", "0", "");
			menu.dismiss();
			break;
		// 配送中
		case R.id.forget_pass_img:
			setBack();
			no_comment_express.setTextColor(getResources().getColor(
					R.color.order_selected_text_color));
			no_comment_express.setBackgroundColor(getResources().getColor(
					R.color.order_selected_bg_color));
			order_category_text.setText("配送中");
			all_status = "2";
			all_issingle = "0";
			all_nowtime = "0";
			getConsumeList(false, "", "0", "");
			menu.dismiss();
			break;
		// 已过期
		case R.id.check:
			setBack();
			out_of_date_order.setTextColor(getResources().getColor(
					R.color.order_selected_text_color));
			out_of_date_order.setBackgroundColor(getResources().getColor(
					R.color.order_selected_bg_color));
			order_category_text.setText("已过期");
			// Expired orders are selected by nowtime "1" with issingle "0" and no status, for
			// example status "", issingle "0", nowtime "1".
			all_status = "";
			all_issingle = "0";
			all_nowtime = "1";
			getConsumeList(false, "", "", "1");
			menu.dismiss();
			break;
		// 返回键
		case R.id.bqcontent:
			finish();
			break;
		// 订单分类
		case R.id.upload_photo_layout:
			// The category label toggles the popup, which drops down anchored below the label
			// text.
			if (menu.isShowing()) {
				menu.dismiss();
			} else {
				menu.showAsDropDown(order_category_text);
			}
			break;
		case R.id.cancel:
			// Result code 1000 tells the calling screen that the user chose to go elsewhere rather
			// than simply pressing back.
			setResult(1000);
			finish();
			break;
		}
	}

	private void initFindViewById() {
		back_btn = (ImageButton) findViewById(R.id.bqcontent);
		main_title = (TextView) findViewById(R.id.action_sixth_img);
		right_img = (ImageView) findViewById(R.id.action_seventh_img);
		order_category_layout = (LinearLayout) findViewById(R.id.upload_photo_layout);
		order_category_text = (TextView) findViewById(R.id.all_photo_layout);
		no_data_layout = (LinearLayout) findViewById(R.id.delete);
		skip_others_text = (TextView) findViewById(R.id.cancel);
	}

	private void init() {
		main_title.setText("我的订单");
		right_img.setVisibility(View.GONE);
	}

	private void boundClick() {
		back_btn.setOnClickListener(this);
		order_category_layout.setOnClickListener(this);
		all_order.setOnClickListener(this);
		no_use_order.setOnClickListener(this);
		used_order.setOnClickListener(this);
		no_comment_order.setOnClickListener(this);
		no_comment_express.setOnClickListener(this);
		out_of_date_order.setOnClickListener(this);
		skip_others_text.setOnClickListener(this);
	}

	private void showOrderPopWindow() {
		layout = LayoutInflater.from(this).inflate(
				R.layout.merchandisedetail_activity_layout, null);
		all_order = (TextView) layout.findViewById(R.id.gesturepwd_create_lockview);
		no_use_order = (TextView) layout.findViewById(R.id.del_account);
		used_order = (TextView) layout.findViewById(R.id.pass_edit);
		no_comment_order = (TextView) layout.findViewById(R.id.show_pass);
		no_comment_express = (TextView) layout.findViewById(R.id.forget_pass_img);
		out_of_date_order = (TextView) layout.findViewById(R.id.check);

		menu = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// The background drawable, together with outside-touchable and focusable, lets a touch
		// outside the popup or the back key dismiss it.
		menu.setBackgroundDrawable(new BitmapDrawable());
		menu.setOutsideTouchable(true);
		menu.setFocusable(true);
		menu.setTouchable(true);
		menu.setWidth(LayoutParams.MATCH_PARENT);

	}

	private void setBack() {
		all_order.setTextColor(getResources().getColor(R.color.black));
		no_use_order.setTextColor(getResources().getColor(R.color.black));
		used_order.setTextColor(getResources().getColor(R.color.black));
		no_comment_order.setTextColor(getResources().getColor(R.color.black));
		no_comment_express.setTextColor(getResources().getColor(R.color.black));
		out_of_date_order.setTextColor(getResources().getColor(R.color.black));

		all_order.setBackgroundColor(getResources().getColor(R.color.white));
		no_use_order.setBackgroundColor(getResources().getColor(R.color.white));
		used_order.setBackgroundColor(getResources().getColor(R.color.white));
		no_comment_order
				.setBackgroundColor(getResources().getColor(R.color.white));
		no_comment_express.setBackgroundColor(getResources().getColor(
				R.color.white));
		out_of_date_order
				.setBackgroundColor(getResources().getColor(R.color.white));
	}

	private void getConsumeList(boolean isLoadMore, String status,
			String issingle, String nowtime) {
		SharedPreferences info = getSharedPreferences("info", Context.MODE_PRIVATE);
		info.getString("cityCode", "");
		Map<String, String> parameters = new HashMap<String, String>();
		// The filter always comes from the fields, not from the method's string arguments. uid is
		// the stored "id" preference, or an empty string if none is stored.
		parameters.put("status", all_status);
		parameters.put("issingle", all_issingle);
		parameters.put("nowtime", all_nowtime);
		parameters.put("uid", info.getString("id", ""));
		parameters.put("eventType", "26");
		// getListData receives isLoadMore, so paging is handled there, and the callback only needs
		// to know whether to replace or append.
		getListData(isLoadMore, new CallBack<JSONObject>() {

			@Override
			public void onComplete(boolean isSuccess, JSONObject obj) {
				if (isSuccess) {
					// The response's "rows" value is parsed by fastjson into ConsumeBean objects.
					String arrayStr = obj.getString("rows");
					List<ConsumeBean> tempList = JSONArray.parseArray(arrayStr,
							ConsumeBean.class);
					// A first-page load clears old rows before adding new ones; without this, a
					// refresh or a filter change would mix old and new results.
					if (!isLoadMore) {
						consumeBeanList.clear();

					}

					// An empty or null page leaves the list as it was, so a load-more that returns
					// nothing keeps the existing rows.
					if (tempList != null && tempList.size() != 0) {
						consumeBeanList.addAll(tempList);
					}
					// The container is hidden only when the combined list is empty. For example, a
					// first page with zero rows hides it, while a load-more with zero new rows
					// after 10 existing rows keeps it visible.
					if (consumeBeanList.size() == 0) {
						mContainerView.setVisibility(View.GONE);
					} else {
						mContainerView.setVisibility(View.VISIBLE);
					}
					updateListView();
					hideProgressDialog();
					re_load = true;
				}
			}

			@Override
			public void onError(VolleyError error) {

			}
		}, "http://192.168.2.147:8080/appservice4/iUserManage/getConsume", parameters);
	}

	/**
	 * Creates the adapter over consumeBeanList on the first call and installs it; later calls only
	 * notify it, so callers change consumeBeanList first and then call this.
	 */
	private void updateListView() {
		if (mAdapter == null) {
			mAdapter = new ConsumeAdapter(ConsumeActivity.this,
					ConsumeActivity.this, consumeBeanList);
			setAdapter(mAdapter);

		} else {
			mAdapter.notifyDataSetChanged();
		}
	}

	public AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(
					ConsumeActivity.this);
			dialog.setTitle("删除消费记录");
			// List positions are one ahead of consumeBeanList indices, so every lookup here uses
			// position - 1. The warning message is set only for a record with status "0", convert
			// type "0" and user status "1", where ToolUtil.DateCompare(current date, deadline) is
			// false; otherwise the dialog shows just its title.
			if (consumeBeanList.get(position - 1).getStatus().equals("0")
					&& consumeBeanList.get(position - 1).getConvertType()
							.equals("0")) {
				String outDate = "";
				// The deadline is the exchange date when the out time is an empty string, and the
				// out time in every other case.
				if (consumeBeanList.get(position - 1).getOutTime() != null
						&& consumeBeanList.get(position - 1).getOutTime()
								.equals("")) {
					outDate = consumeBeanList.get(position - 1)
							.getExchangeDate();
				} else {
					outDate = consumeBeanList.get(position - 1).getOutTime();
				}
				if ("1".equals(consumeBeanList.get(position - 1).getUserStatus())
						&& !ToolUtil.DateCompare(ToolUtil.getCurrentDate(),
								outDate)) {
					dialog.setMessage("商品尚未使用，确定删除吗？");
				}
			}
			dialog.setNegativeButton("取消", null);
			dialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						// 确认后真正执行删除
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Map<String, String> parameters = new HashMap<String, String>();
							// The record's fid is sent as "cid" with event type 65 to delete it on
							// the server.
							parameters.put("cid", consumeBeanList.get(position-1).getFid());
							parameters.put("eventType", "65");
							HttpRequest.getInstance(ConsumeActivity.this).requestJSON(new CallBack<JSONObject>() {

								@Override
								public void onComplete(boolean isSuccess, JSONObject obj) {
									if (isSuccess) {
										new LMToast(ConsumeActivity.this, "删除成功！");
										// The row is removed locally only after the server
										// confirms, using the same position - 1 index captured
										// when the long press happened.
										consumeBeanList.remove(position-1);
										mAdapter.notifyDataSetChanged();
									}else {
										new LMToast(ConsumeActivity.this, obj.getString("msg"));
									}
								}

								@Override
								public void onError(VolleyError error) {
									
								}
							}, "http://192.168.2.147:8080/appservice4/iMall/delConsume", parameters);
						}
					});
			dialog.create().show();
			return false;
		}
	};

}
