/*
 * Base for fragments that show a paged list in a pull-to-refresh ListView. Subclasses respond to
 * onRefreshStateChanged, where pulling down and pulling up arrive as two distinct states, by
 * calling getListData with isPullup false to restart at page 1 or true to request the next page.
 * getListData keeps the current page and the total that each response reports in page.pageTotal.
 * Once the next page would pass that total, it sends no request and shows a no-more-data toast
 * instead. Every shown path ends by resetting the refresh indicator.
 */
package com.daltenix.fragment;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.blueberry.R;
import com.daltenix.util.LMImageLoader;
import com.daltenix.view.LMToast;

import java.util.Map;

public abstract class BaseListFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	protected PullToRefreshListView mContainerView;
	protected ListView mListView;
	protected LMImageLoader lmImageLoader;

	protected final int PULL_DOWN = 1;
	protected final int PULL_UP = 2;

	protected int PAGE_SIZE = 10;

	/**
	 * 1-based; a failed pull-up rolls it back so the same page is requested next time.
	 */
	private int mCurrentPage = 1;

	/**
	 * Starts at 1 so the first request is always allowed; updated from every response that carries
	 * a page object.
	 */
	private int mTotalPage = 1;

	@Override
	public void setupViews(View contentView) {
		super.setupViews(contentView);
		lmImageLoader = new LMImageLoader(mContext);
		mContainerView = (PullToRefreshListView) contentView
				.findViewById(R.id.listview);
		// Layouts without R.id.listview leave mContainerView and mListView null, so the list
		// helpers below need that view to exist.
		if (mContainerView != null) {
			// BOTH enables pull-down and pull-up, which arrive at the two callbacks below.
			mContainerView.setMode(PullToRefreshBase.Mode.BOTH);
			mContainerView.setOnRefreshListener(this);
			mListView = mContainerView.getRefreshableView();
			mListView.setCacheColorHint(0);
		}
	}

	protected void addHeaderView(View headerView) {
		// Removing first keeps repeat calls from adding the same header twice; it is added as not
		// selectable.
		mListView.removeHeaderView(headerView);
		mListView.addHeaderView(headerView, null, false);
	}

	protected void setAdapter(ListAdapter adapter) {
		if (null != adapter) {
			mListView.setAdapter(adapter);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		onRefreshStateChanged(PULL_DOWN, refreshView);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		onRefreshStateChanged(PULL_UP, refreshView);
	}

	protected abstract void onRefreshStateChanged(int state,
			PullToRefreshBase<ListView> refreshView);

	protected void getListData(final boolean isPullup,
			final CallBack<JSONObject> callBack, String url,
			Map<String, String> map) {
		// Writes into the caller's map, adding pageSize and later pageIndex as strings.
		map.put("pageSize", PAGE_SIZE + "");
		if (!isPullup) {
			mCurrentPage = 1;
			mTotalPage = 1;
		} else {
			mCurrentPage++;
		}

		// Example: with pageTotal 3 and page 3 loaded, a pull-up raises mCurrentPage to 4, which
		// exceeds 3, so no request is sent; mCurrentPage is not rolled back here, and only a
		// pull-down resets it.
		if (mCurrentPage > mTotalPage) {
			// The reset is posted to the UI thread from a new thread, so it runs after this method
			// has returned rather than inside the refresh callback.
			new Thread(new Runnable() {
				public void run() {
					mContext.runOnUiThread(new Runnable() {
						public void run() {
							hideProgressDialog();
							mContainerView.onRefreshComplete();
						}
					});
				}
			}).start();
			new LMToast(mContext, mContext.getString(R.string.no_more_data));
			return;
		}
		map.put("pageIndex", mCurrentPage + "");
		HttpRequest.getInstance(mContext).requestJSON(
				new CallBack<JSONObject>() {
					@Override
					public void onComplete(boolean isSuccess, JSONObject obj) {
						// mTotalPage is updated before the caller's onComplete, which receives
						// isSuccess unchanged, and the indicator is reset afterwards.
						if (obj != null && obj.getJSONObject("page") != null) {
							mTotalPage = obj.getJSONObject("page")
									.getIntValue("pageTotal");
							callBack.onComplete(isSuccess, obj);
							mContainerView.onRefreshComplete();
						} else {
							// A response without a "page" object is reported as a failure with a
							// null body, and the refresh indicator is reset on this path.
							if (isPullup) {
								mCurrentPage--;
							}
							callBack.onComplete(false, null);
							mContainerView.onRefreshComplete();
							hideProgressDialog();
							new LMToast(mContext, "系统异常");
						}
					}
					@Override
					public void onError(VolleyError error) {
						// Undoing the increment makes the next pull-up ask for the same page
						// again; for example, a failed page 2 leaves mCurrentPage at 1.
						if (isPullup) {
							mCurrentPage--;
						}
						callBack.onError(error);
						mContainerView.onRefreshComplete();
						hideProgressDialog();
						new LMToast(mContext, mContext
								.getString(R.string.promptNetError));
					}
				}, url, map);
	}
}
