/*
 * Gives pull-to-refresh list screens shared paging. Pull-down and pull-up gestures reach the
 * subclass's onRefreshStateChanged as PULL_DOWN or PULL_UP, and the subclass then calls
 * getListData. getListData tracks the current and total page, adds pageSize and pageIndex to the
 * request, and reads page.pageTotal from each successful response. It ends the refresh animation
 * on every path. setupViews must run before setAdapter or setListBottom, because both use
 * mListView.
 */
package com.daltenix.activity;

import android.graphics.drawable.BitmapDrawable;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.daltenix.adapter.LMBaseAdapter;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.blueberry.R;
import com.daltenix.view.LMToast;

import java.util.Map;

public abstract class BaseListActivity extends BaseActivity implements
        PullToRefreshBase.OnRefreshListener2, AbsListView.OnScrollListener {

    /**
     * Starts on page 1 with one known page, so the first request always goes out. PAGE_SIZE is 10
     * unless a subclass changes it.
     */
    public BaseListActivity() {
        PAGE_SIZE = 10;
        mAdapter = null;
        mCurrentPage = 1;// 第一页
        mTotalPage = 1;// 默认总页数1页
    }

    protected final int PULL_DOWN = 1;
    protected final int PULL_UP = 2;
    protected PullToRefreshListView mContainerView;
    protected ListView mListView;
    protected int PAGE_SIZE;

    protected LMBaseAdapter mAdapter = null;

    private int mCurrentPage = 1;
    private int mTotalPage = 1;

    protected abstract void onRefreshStateChanged(int state, PullToRefreshBase refreshView);

    @Override
    public void setupViews() {
        // The layout must contain a PullToRefreshListView with id listview. Without it mListView
        // stays null, so setAdapter and setListBottom must not be called.
        mContainerView = (PullToRefreshListView) findViewById(R.id.listview);
        if (mContainerView != null) {
            // BOTH enables pulling from either end; the gestures arrive at onPullDownToRefresh and
            // onPullUpToRefresh.
            mContainerView.setMode(PullToRefreshBase.Mode.BOTH);
            mContainerView.setOnRefreshListener(this);

            mListView = mContainerView.getRefreshableView();
            mListView.setCacheColorHint(0x00000000);
            mListView.setSelector(new BitmapDrawable());
        }
    }

    /**
     * A null adapter is ignored. Storing the adapter here also lets onScrollStateChanged redraw it
     * when scrolling stops.
     */
    protected void setAdapter(LMBaseAdapter adapter) {
        if (adapter != null) {
            mAdapter = adapter;
            mListView.setAdapter(adapter);
        }
    }

    protected void setListBottom() {
        mListView.setSelection(mListView.getBottom());
    }

    protected void getListData(final boolean isLoadMore, final CallBack<JSONObject> callBack,
                               String url, Map<String, String> parameters) {
        getListData(isLoadMore, callBack, url, parameters, 0);
    }

    /**
     * value overrides PAGE_SIZE for this request only, and 0 means use PAGE_SIZE. The caller's
     * parameters map is modified in place.
     */
    protected void getListData(final boolean isLoadMore, final CallBack<JSONObject> callBack,
                               String url, Map<String, String> parameters, int value) {
        if (value == 0) {
            parameters.put("pageSize", "" + PAGE_SIZE);
        } else {
            parameters.put("pageSize", "" + value);
        }

        // A refresh resets paging, so page 1 is always requested. A load-more advances the page
        // before the range check.
        if (!isLoadMore) {
            mCurrentPage = 1;
            mTotalPage = 1;
        } else {
            mCurrentPage++;
        }
        // 如果当前页面超过总页数
        if (mCurrentPage > mTotalPage) {
            // onRefreshComplete is posted to the UI thread from a new thread, so it runs after the
            // current pull callback returns. Example: with pageTotal 3 and page 3 loaded, a
            // pull-up makes the page 4, which is greater than 3. No request is sent, and the
            // counter stays at 4.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            mContainerView.onRefreshComplete();
                        }
                    });
                }
            }).start();
            new LMToast(mContext, mContext.getString(R.string.no_more_data));
            hideProgressDialog();
        } else {
            parameters.put("pageIndex", String.valueOf(mCurrentPage));
            HttpRequest.getInstance(this).requestJSON(new CallBack<JSONObject>() {

                @Override
                public void onComplete(boolean isSuccess, JSONObject obj) {
                    // Rolling back a failed load-more lets the next pull-up ask for the same page
                    // again.
                    if (!isSuccess && isLoadMore) {
                        mCurrentPage--;
                    }
                    if (isSuccess && obj != null) {

                        // If the response has no page object, the previous total is kept.
                        JSONObject pageObject = obj.getJSONObject("page");
                        if (pageObject != null) {
                            mTotalPage = pageObject.getIntValue("pageTotal");
                        }

                    }
                    // mTotalPage is updated before the caller's callback runs, so the caller
                    // already sees the new page count.
                    callBack.onComplete(isSuccess, obj);
                    mContainerView.onRefreshComplete();
                }

                @Override
                public void onError(VolleyError error) {
                    // Same rollback as in onComplete. This path also hides the dialog and shows
                    // the network-error toast for the subclass.
                    if (isLoadMore) {
                        mCurrentPage--;
                    }
                    callBack.onError(error);
                    mContainerView.onRefreshComplete();
                    hideProgressDialog();
                    new LMToast(mContext, mContext.getString(R.string.promptNetError));
                }
            }, url, parameters);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

        onRefreshStateChanged(PULL_DOWN, refreshView);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {

        onRefreshStateChanged(PULL_UP, refreshView);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Only the move to idle does anything; fling states are skipped. An adapter that reports
        // it is not idle is redrawn once scrolling stops.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {

            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                    mAdapter != null && !mAdapter.getIdleState()) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
