/*
 * Shows the user's collected items in a pull-to-refresh list, loaded from the server for the user
 * id saved in the "info" preferences. The first load starts in onCreate, and pull gestures reach
 * getConsumeList through onRefreshStateChanged. The request callback merges the returned rows into
 * collectBeanList, switches between the list container and the empty-data layout, and then creates
 * the adapter or notifies it. The root view is cached, so onCreateView hands back the same
 * inflated tree each time.
 */
package com.daltenix.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.daltenix.adapter.CollectAdapter;
import com.daltenix.api.CallBack;
import com.daltenix.bean.CollectBean;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionFragment extends BaseListFragment implements
		View.OnClickListener {
	private View mViewRoot;
	private ImageView right_img;
	CollectAdapter mAdapter;
	List<CollectBean> collectBeanList = new ArrayList<CollectBean>();
	private ImageButton back_btn;
	private TextView main_title;
	private TextView skip_others_text;
	private LinearLayout no_data_layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getConsumeList(false, "", "", "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view can have only one parent, so a cached root is detached from its old container
		// before it is returned again; re-adding it while still attached would throw.
		if (mViewRoot != null) {
			ViewGroup parent = (ViewGroup) mViewRoot.getParent();
			if (parent != null) {
				parent.removeView(mViewRoot);
			}
		} else {
			// attachToRoot is false: the pager is used only to resolve layout params, and the
			// fragment system adds the view itself.
			mViewRoot = inflater.inflate(R.layout.collect_layout,
					(ViewGroup) getActivity().findViewById(
							R.id.order_collect_view_pager), false);
		}
		return mViewRoot;
	}

	@Override
	public void setupViews(View view) {
		super.setupViews(view);
		back_btn = (ImageButton) mViewRoot.findViewById(R.id.back_btn);
		main_title = (TextView) mViewRoot.findViewById(R.id.main_title);
		right_img = (ImageView) mViewRoot.findViewById(R.id.right_img);
		no_data_layout = (LinearLayout) mViewRoot
				.findViewById(R.id.no_data_layout);
		skip_others_text = (TextView) mViewRoot
				.findViewById(R.id.skip_others_text);
		main_title.setText("我的收藏");
		back_btn.setOnClickListener(this);
		right_img.setVisibility(View.GONE);
		// Sets result code 1000 on the host activity and closes it, leaving the result's handling
		// to the caller.
		skip_others_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().setResult(1000);
				getActivity().finish();
			}
		});
		// A transparent divider with an 8dp height leaves empty gaps between rows instead of drawn
		// lines.
		mListView.setDivider(new ColorDrawable(mContext.getResources().getColor(
				R.color.transparent)));
		mListView.setDividerHeight(ToolUtil.dip2px(mContext, 8));
	}

	// 1: pull down to refresh, 2: pull up to load more
	@Override
	@SuppressWarnings("unchecked")
	protected void onRefreshStateChanged(int refreshType, PullToRefreshBase view) {
		// Any refreshType other than 1 or 2 triggers no request.
		if (refreshType == 1) {
			getConsumeList(false, "", "", "");
		} else if (refreshType == 2) {
			getConsumeList(true, "", "", "");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	/**
	 * isLoadMore goes both to the base class's getListData and into the callback, where it decides
	 * whether old rows are kept. If no id is saved, the uid sent is an empty string.
	 */
	private void getConsumeList(final boolean isLoadMore, String status,
			String issingle, String nowtime) {
		SharedPreferences sp = getActivity().getSharedPreferences("info",
				Context.MODE_PRIVATE);
		String cityCode = sp.getString("cityCode", "");
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", sp.getString("id", ""));
		map.put("eventType", "25");
		getListData(isLoadMore, new CallBack<JSONObject>() {
			public void onComplete(boolean success, JSONObject o) {
				hideProgressDialog();
				if (success) {
					String str = o.getString("rows");
					List<CollectBean> temp = JSONArray
							.parseArray(str, CollectBean.class);
					// A refresh replaces the rows and a load-more appends them: with 10 rows held,
					// a load-more page of 10 gives 20, while a refresh returning 5 gives 5.
					if (!isLoadMore) {
						collectBeanList.clear();
					}
					if (temp != null && temp.size() != 0) {
						collectBeanList.addAll(temp);
					}
					// Checked after merging, so a load-more page with no rows still leaves earlier
					// rows visible.
					if (collectBeanList.size() == 0) {
						mContainerView.setVisibility(View.GONE);
						no_data_layout.setVisibility(View.VISIBLE);
					} else {
						mContainerView.setVisibility(View.VISIBLE);
						no_data_layout.setVisibility(View.GONE);
					}
					updateListView();
				}
			}

			// A network error only dismisses the progress dialog; the rows and visibility stay as
			// they were.
			public void onError(VolleyError error) {
				hideProgressDialog();
			}
		}, Config.COLLECT_URL, map);
	}

	/**
	 * collectBeanList is only cleared and appended, never reassigned, so the adapter is built on
	 * that same list once and later responses only notify it. If the fragment is detached, no
	 * adapter is made and the next response tries again.
	 */
	private void updateListView() {
		if (mAdapter == null) {
			Context activity = getActivity();
			if (activity != null) {
				mAdapter = new CollectAdapter(activity, collectBeanList);
				setAdapter(mAdapter);
			}
		} else {
			mAdapter.notifyDataSetChanged();
		}

	}

}
