/*
 * Shows a pull-to-refresh list of RaiseProductBean items fetched from Config.CROWD_FUNDING_URL
 * with eventType 91, using BaseListActivity.getListData. Pulling down reloads and replaces the
 * rows, while pulling up appends the next batch. Each completion path routes to onLoadDataComplete
 * or onLoadDataError, which hide the progress dialog and decide when the empty view is set.
 * Tapping an item with status "2" opens PraiseDetilActivity, asking for login first. The right
 * title button opens RaiseRecordActivity the same way.
 */
package com.daltenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.daltenix.adapter.RaiseAdapter;
import com.daltenix.api.CallBack;
import com.daltenix.bean.RaiseProductBean;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.ToolUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RaiseProductListActivity extends BaseListActivity implements AdapterView.OnItemClickListener {

    private View emptyContent;
    private RaiseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.raise_product_list_layout);
        // The first load starts as soon as the layout is set. It is a refresh, so the adapter is
        // cleared before the first rows are added.
        refreshCrowdFundingData(false);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected void onRefreshStateChanged(int mode, PullToRefreshBase refreshView) {
        // 1: pulled down to refresh, 2: pulled up to load more
        if (mode == 1) {
            refreshCrowdFundingData(false);
        } else if (mode == 2) {
            refreshCrowdFundingData(true);
        }
    }

    @Override
    public void setupViews() {
        super.setupViews();
        setTitleContent(R.drawable.selector_back_btn, R.drawable.raise_list_right_img,
                getString(R.string.crowdfunding));
        emptyContent = findViewById(R.id.no_record_product_layout);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            case R.id.rightlayout:
                // 记录
                if (ToolUtil.isUserUnlogged(this)) {
                    ToolUtil.launchLoginActivity(this);
                } else {
                    Intent i = new Intent(this, RaiseRecordActivity.class);
                    startActivity(i);
                }
                break;
        }
    }

    private void refreshCrowdFundingData(final boolean isLoadMore) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("eventType", "91");
        // The dialog is shown on every request, including load-more, and both callbacks hide it.
        showProgressDialog();
        getListData(isLoadMore, new CallBack<JSONObject>() {
            @Override
            public void onComplete(boolean isSuccess, JSONObject jsonObject) {
                onLoadDataComplete(isLoadMore, isSuccess, jsonObject);
            }

            @Override
            public void onError(VolleyError error) {
                onLoadDataError(error);
            }
        }, Config.CROWD_FUNDING_URL, parameters);
    }

    private void onLoadDataComplete(boolean isLoadMore, boolean success, JSONObject data) {
        hideProgressDialog();
        if (!success) {
            // A failed request sets the empty view only when nothing has been loaded yet, so a
            // failed load-more keeps the rows already shown.
            if (adapter == null || adapter.getCount() <= 0) {
                mListView.setEmptyView(emptyContent);
            }
        } else {
            // "rows" holds a JSON array that is parsed into beans. An empty batch sets the empty
            // view, which the ListView shows only while its adapter has no items.
            String raiseBeanListStr = data.getString("rows");
            List<RaiseProductBean> crowdFundingList = JSONArray.parseArray(raiseBeanListStr, RaiseProductBean.class);
            if (crowdFundingList == null || crowdFundingList.size() == 0) {
                mListView.setEmptyView(emptyContent);
            }
            // The adapter is created on the first successful load and reused after that.
            if (adapter == null) {
                adapter = new RaiseAdapter(this);
                mListView.setAdapter(adapter);
            }
            // A refresh clears the old rows so they are not shown twice. A load-more keeps them
            // and appends the new batch.
            if (!isLoadMore) {
                adapter.clear();
            }
            adapter.add(crowdFundingList);
        }
    }

    private void onLoadDataError(VolleyError error) {
        hideProgressDialog();
        if (adapter == null || adapter.getCount() <= 0) {
            mListView.setEmptyView(emptyContent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // List positions run one ahead of the adapter's, so the first product arrives as i = 1 and
        // maps to adapter item 0.
        RaiseProductBean data = (RaiseProductBean) adapter.getItem(i-1);
        onRaiseItemClicked(data);
    }

    private void onRaiseItemClicked(RaiseProductBean data) {
        // Items whose status is anything other than "2" are ignored on tap.
        if (data != null && data.getStatus().equals("2")) {
            if (ToolUtil.isUserUnlogged(this)) {
                ToolUtil.launchLoginActivity(this);
            } else {
                Intent intent = new Intent(mContext, PraiseDetilActivity.class);
                intent.putExtra("data", data);
                startActivity(intent);
            }
        }
    }
}
