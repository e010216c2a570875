/*
 * Shows the user's score details: the remaining total, the points used and gained in the last
 * seven days, and a list of score records. onCreate shows a progress dialog and starts two
 * requests through getListData from BaseListActivity. The list callback fills scoreDetailBeanList
 * and hides the dialog. The seven-day callback fills the two summary fields. updateListView
 * creates the adapter on the first load and only notifies it after that.
 */
package com.daltenix.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.daltenix.adapter.ScoreDetailAdapter;
import com.daltenix.api.CallBack;
import com.daltenix.bean.LastSevendayCosumeBean;
import com.daltenix.bean.ScoreDetailBean;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.ToolUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的积分详情
 */
public class ScoreDetailActivity extends BaseListActivity implements View.OnClickListener {

    //返回按钮
    private ImageButton back_btn;

    //标题
    private TextView main_title;

    //剩余总积分数
    private TextView coin_total_coins_tv;

    //七日内消耗积分
    private TextView consume_receive_coins_tv;

    //七日内收益积分
    private TextView gain_receive_coin_tv;

    //右area 控件
    private ImageView right_img;

    //列表为空时的提示布局
    private LinearLayout remind_layout;


    /**
     * Null until the first successful list response; updateListView relies on this to decide
     * between creating and notifying.
     */
    ScoreDetailAdapter mAdapter;

    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place and
     * never replaced.
     */
    List<ScoreDetailBean> scoreDetailBeanList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.score_detail_layout);
        // Only the list request's callbacks hide this dialog, not the seven-day request's.
        showProgressDialog();
        getScoreDetailList(false, "", "", "");
        getSevenDayDetailList(false, "", "", "");
    }

    @Override
    public void setupViews() {
        super.setupViews();
        // Pull-to-refresh gestures are turned off for this list.
        mContainerView.setMode(PullToRefreshBase.Mode.DISABLED);

        initFindViewById();

        mListView.setDivider(getResources().getDrawable(R.drawable.electronic_list_item_divide_line));
        // The divider height is 1dp converted to pixels for the screen density.
        mListView.setDividerHeight(ToolUtil.dip2px(mContext, 1));


        init();

        boundClick();
    }

    /**
     * Mode 1 reloads from the start and mode 2 appends the next page, through the isLoadMore flag.
     */
    @Override
    protected void onRefreshStateChanged(int mode, PullToRefreshBase refreshView) {
        if (mode == 1) {

            //下拉刷新数据
            getScoreDetailList(false, "", "", "");
        } else if (mode == 2) {

            //上拉加载更多
            getScoreDetailList(true, "", "", "");
        }
    }

    /**
     * click
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }


    private void initFindViewById() {
        back_btn = (ImageButton) findViewById(R.id.back_btn);
        main_title = (TextView) findViewById(R.id.main_title);
        coin_total_coins_tv = (TextView) findViewById(R.id.coin_total_coins_tv);
        consume_receive_coins_tv = (TextView) findViewById(R.id.consume_receive_coins_tv);
        gain_receive_coin_tv = (TextView) findViewById(R.id.gain_receive_coin_tv);
        right_img = (ImageView) findViewById(R.id.right_img);
        remind_layout = (LinearLayout) findViewById(R.id.remind_layout);
        findViewById(R.id.main_title_layout).setBackgroundResource(R.color.refresh_lock_screen_bg);
    }

    private void init() {
        main_title.setText(R.string.str_my_electronic_detail);
        right_img.setVisibility(View.GONE);
        // The total shows "0" until a non-empty list response arrives.
        updateTotalRemainCoin("0");
    }

    private void boundClick(){

        back_btn.setOnClickListener(this);

        coin_total_coins_tv.setOnClickListener(this);
    }


    /**
     * 获取七日内消耗与收益积分
     */
    private void getSevenDayDetailList(final boolean isLoadMore, String order, String score, String sort) {
        SharedPreferences info = getSharedPreferences("info", Context.MODE_PRIVATE);
        Map<String, String> parameters = new HashMap<>();
        parameters.put("userId", info.getString("id", ""));
        parameters.put("eventType", "83");

        getListData(isLoadMore,
                new CallBack<JSONObject>() {

                    @Override
                    public void onComplete(boolean isSuccess, JSONObject jsonObject) {
                        // The bean is built from the response whether or not isSuccess is true.
                        LastSevendayCosumeBean consumeBean = new LastSevendayCosumeBean(jsonObject);
                        updateSevenDayConsume(consumeBean.getConsumeCoins()+"");
                        updateSevenDayGain(consumeBean.getGainCoins()+"");
                    }

                    @Override
                    public void onError(VolleyError error) {
                        updateSevenDayConsume("");
                        updateSevenDayGain("");
                    }
                },
                Config.GET_SEVEN_SCORE_LIST_URL,
                parameters);

    }

    /**
     * 获取积分明细列表
     *
     * @param isLoadMore
     */
    private void getScoreDetailList(final boolean isLoadMore, String order, String score, String sort) {
        final SharedPreferences info = getSharedPreferences("info", Context.MODE_PRIVATE);
        Map<String, String> parameters = new HashMap<>();
        parameters.put("userId", info.getString("id", ""));
        parameters.put("eventType", "24");

        getListData(isLoadMore,
                new CallBack<JSONObject>() {

                    @Override
                    public void onComplete(boolean isSuccess, JSONObject obj) {
                        if (isSuccess) {
                            String arrayStr = obj.getString("rows");
                            List<ScoreDetailBean> tempList = JSON.parseArray(arrayStr, ScoreDetailBean.class);

                            /**
                             * 设置剩余总积分数
                             */
                            if (tempList != null && tempList.size() != 0) {
                                // The total comes from the "remain_total" preference, not from the
                                // response, and is refreshed only when this page has rows.
                                updateTotalRemainCoin(info.getString("remain_total", ""));
                            }

                            // A fresh load empties the list first, while a load-more keeps the
                            // existing rows and appends to them.
                            if (!isLoadMore) {
                                scoreDetailBeanList.clear();
                            }
                            if (tempList != null && tempList.size() != 0)
                                scoreDetailBeanList.addAll(tempList);
                            // The empty-list hint is shown only when, after merging, no rows
                            // remain at all.
                            if (scoreDetailBeanList != null && scoreDetailBeanList.size() != 0) {
                                remind_layout.setVisibility(View.GONE);
                            } else {
                                remind_layout.setVisibility(View.VISIBLE);
                            }
                            updateListView();
                        }
                        // The dialog is hidden once the request completes, whatever the result.
                        hideProgressDialog();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // On a network error only the dialog is hidden; the list and totals stay
                        // as they were.
                        hideProgressDialog();

                    }
                },
                Config.SCORE_URL,
                parameters);

    }


    private void updateTotalRemainCoin(String remainCoins) {
        // A null or blank value shows "0"; for example "  " trims to length 0 and displays "0".
        if (remainCoins == null || remainCoins.trim().length() == 0) {
            coin_total_coins_tv.setText("0");
            return;
        }
        coin_total_coins_tv.setText(remainCoins);
    }

    private void updateSevenDayConsume(String consume) {
        if (consume == null || consume.trim().length() == 0) {
            consume_receive_coins_tv.setText("0");
            return;
        }
        consume_receive_coins_tv.setText(consume);
    }

    private void updateSevenDayGain(String gain) {
        if (gain == null || gain.trim().length() == 0) {
            gain_receive_coin_tv.setText("0");
            return;
        }
        gain_receive_coin_tv.setText(gain);
    }

    /**
     * On the first call the adapter is created around scoreDetailBeanList; on later calls the
     * changes to that same list are signalled with notifyDataSetChanged.
     */
    private void updateListView() {
        if (mAdapter == null) {
            mAdapter = new ScoreDetailAdapter(this, scoreDetailBeanList);
            setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }
}
