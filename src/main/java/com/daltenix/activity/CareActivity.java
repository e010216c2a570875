/*
 * Shows a paged list of users fetched for the uid passed in the intent, and lets the signed-in
 * user follow or unfollow each one. onCreate reads the uid and type extras and the login id,
 * registers a broadcast receiver, and loads page 1. Pull gestures then call getCareList with
 * load-more on or off. Each response's rows are parsed into collectBeanList, and updateListView
 * switches between the list and a no-data tip. A follow-button tap goes through addAttention,
 * whose success callback flips the tapped bean's status and sets or deletes a push tag. The
 * receiver applies the same flip when the change comes from elsewhere.
 */
package com.daltenix.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.daltenix.adapter.CareAdapter;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.bean.CareBean;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.view.LMToast;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CareActivity extends BaseListActivity implements AdapterView.OnItemClickListener {

    private RelativeLayout main_title_layout;
    private TextView main_title;
    private ImageButton back_btn;
    private ImageView right_img;
    /**
     * Backs the adapter and is shared by the list callback, the receiver and both click listeners,
     * so indexes into it are adapter rows.
     */
    List<CareBean> collectBeanList = new ArrayList<CareBean>();
    /**
     * Set on the first updateListView and passed to setAdapter, so BaseListActivity holds the same
     * adapter.
     */
    private CareAdapter mAdapter;
    private String mType = "";
    private String mUid;
    private String mLoginUid = "";
    private TextView mNoDataTipTextView;
    private Set<String> setlist = new HashSet<String>();
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUid = getIntent().getStringExtra("uid");
        mType = getIntent().getStringExtra("type");

        // The login id comes from the "info" preferences. An empty id means no signed-in user,
        // which addAttention answers by opening the login screen.
        preferences = getSharedPreferences("info", Context.MODE_PRIVATE);
        mLoginUid = preferences.getString("id", "");
        setContentView(R.layout.care_layout);
        // Hidden again by the list callback or, on a network error, by getListData.
        showProgressDialog();
        registerMonitor();
        getCareList(false, "","","");

    }

    /**
     * Sends userid (the viewed uid, or empty), userided (the login uid) and eventType 47 to
     * CHECK_CARE_URL through the base-class paging.
     */
    private void getCareList(final boolean isLoadMore, String updatetime, String current, String filter) {
        SharedPreferences preferences = getSharedPreferences("info", Context.MODE_PRIVATE);
        String cityCode = preferences.getString("cityCode", "");

        Map<String, String> parameters = new HashMap<String, String>();
        if (TextUtils.isEmpty(mUid)) {
            parameters.put("userid", "");
        } else {
            parameters.put("userid", mUid);
        }
        parameters.put("userided", mLoginUid);
        parameters.put("eventType", "47");

        getListData(isLoadMore, new CallBack<JSONObject>() {

            @Override
            public void onComplete(boolean isSuccess, JSONObject obj) {

                if (isSuccess) {
                    // A refresh replaces the list and a load-more appends to it. An empty first
                    // page therefore leaves the list empty and shows the no-data tip.
                    String arrayStr = obj.getString("rows");
                    List<CareBean> tempList = JSONArray.parseArray(arrayStr, CareBean.class);
                    if (!isLoadMore) {
                        collectBeanList.clear();
                    }
                    if (tempList != null && tempList.size() != 0) {
                        collectBeanList.addAll(tempList);
                    }

                    updateListView();
                }
                hideProgressDialog();
            }

            // Left empty because getListData already ends the refresh, hides the dialog and shows
            // a network-error toast.
            @Override
            public void onError(VolleyError error) {

            }
        }, Config.CHECK_CARE_URL, parameters);
    }

    /**
     * Shows either the list or the tip. The adapter is created once and only notified afterwards,
     * so it keeps working on collectBeanList itself.
     */
    private void updateListView() {
        if (collectBeanList != null && collectBeanList.size() > 0) {
            mNoDataTipTextView.setVisibility(View.GONE);
            mContainerView.setVisibility(View.VISIBLE);
        } else {
            mNoDataTipTextView.setVisibility(View.VISIBLE);
            mContainerView.setVisibility(View.GONE);
        }

        if (mAdapter == null) {
            mAdapter = new CareAdapter(this, R.drawable.main_profile_img,
                    collectBeanList, mFocusClickListener);
            setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

    }

    private void registerMonitor() {
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.daltenix.blueberry1.FOUCS_CHANGE");
        registerReceiver(iFilter, mReceiver);
    }

    /**
     * The bean whose follow button was tapped last. addAttention's callback changes whichever bean
     * this holds when the response arrives.
     */
    CareBean mCurCareUser;
    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Mirrors a follow change made elsewhere. The bean with the broadcast uid gets the
            // same flip addAttention applies on success: 0 to 2, 1 to 3, 2 to 0, 3 to 1, and
            // anything else to 2. The status extra only needs to be non-empty.
            if (intent.getAction().equals("com.daltenix.blueberry1.FOUCS_CHANGE")) {
                String uid = intent.getStringExtra("uid");
                String status = intent.getStringExtra("status");
                if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(status)) {
                    for (int i = 0; i < collectBeanList.size(); i++) {
                        if (uid.equals(collectBeanList.get(i).getId())) {
                            CareBean curCareUser = collectBeanList.get(i);
                            if (curCareUser.getStatus().equals("0")) {
                                curCareUser.setStatus("2");
                            } else if (curCareUser.getStatus().equals("1")) {
                                curCareUser.setStatus("3");
                            } else if (curCareUser.getStatus().equals("2")) {
                                curCareUser.setStatus("0");
                            } else if (curCareUser.getStatus().equals("3")) {
                                curCareUser.setStatus("1");
                            } else {
                                curCareUser.setStatus("2");
                            }
                            // Only the first bean with a matching id is changed.
                            break;
                        }
                    }
                    // The list is redrawn even when no bean matched.
                    updateListView();
                }
            }
        }
    };

    private View.OnClickListener mFocusClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The button's tag must hold the row position as text, and it indexes collectBeanList
            // directly.
            int position = Integer.parseInt(v.getTag().toString());
            mCurCareUser = collectBeanList.get(position);
            String status = mCurCareUser.getStatus();

            SharedPreferences preferences = getSharedPreferences("info", Context.MODE_PRIVATE);
            // The login id is read again on each tap, so a login made after this screen opened is
            // used.
            mLoginUid = preferences.getString("id", "");
            // Statuses 0 and 1 follow at once. Any other status asks for confirmation before
            // unfollowing.
            if (status.equals("0") || status.equals("1")) {
                //加关注
                addAttention(mLoginUid, mCurCareUser.getId(), true, mCurCareUser.getUsercode());
            } else {
                //取消关注
                AlertDialog.Builder malertdialog = new AlertDialog.Builder(mContext);
                malertdialog.setTitle("确定取消关注此人?");
                malertdialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        addAttention(mLoginUid, mCurCareUser.getId(), false, mCurCareUser.getUsercode());
                    }
                });
                malertdialog.setNegativeButton("取消", null);
                malertdialog.create();
                malertdialog.show();
            }
        }
    };

    /**
     * Pull-down reloads from page 1 and pull-up fetches the next page. The three string arguments
     * are always empty here.
     */
    @Override
    protected void onRefreshStateChanged(int state, PullToRefreshBase refreshView) {
        if (state == PULL_DOWN) {
            getCareList(false, "","","");
        } else if (state == PULL_UP) {
            getCareList(true, "","","");
        }
    }

    @Override
    public void setupViews() {
        // Must run first, because it finds the list view that setDivider and
        // setOnItemClickListener use below.
        super.setupViews();
        back_btn = (ImageButton) findViewById(R.id.back_btn);
        main_title = (TextView) findViewById(R.id.main_title);
        right_img = (ImageView) findViewById(R.id.right_img);
        main_title_layout = (RelativeLayout) findViewById(R.id.main_title_layout);
        right_img.setVisibility(View.GONE);
        main_title.setText("关注");
        back_btn.setOnClickListener(this);
        main_title_layout.setBackgroundResource(R.drawable.title_bg);

        mListView.setDivider(new ColorDrawable(mContext.getResources().getColor(
                R.color.transparent)));
        mListView.setOnItemClickListener(this);

        mNoDataTipTextView = (TextView) findViewById(R.id.nodata_tip);
        // The no-data text is replaced only when the list shown belongs to the signed-in user.
        if (!TextUtils.isEmpty(mLoginUid) && mLoginUid.equals(mUid)) {
            mNoDataTipTextView.setText("您还没有关注的人~~");
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs for every view before the back button finishes the activity.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;

            default:
                break;
        }
    }

    private void addAttention(String userid, String adminid, boolean add, final String usercode) {
        // With no signed-in user, opens the login screen with loginType 0 and sends no request.
        if (TextUtils.isEmpty(userid)) {
            Intent intent = new Intent(mContext, LoginActivityVFourTwo.class);
            intent.putExtra("loginType", "0");
            startActivity(intent);
        } else {
            String url;
            // add selects ADD_CARE_URL with eventType 45; otherwise it selects
            // ACTION_CANCEL_ATTENTION_URL with eventType 46.
            if (add) {
                url = Config.ADD_CARE_URL;
            } else {
                url = Config.ACTION_CANCEL_ATTENTION_URL;
            }
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("userid", userid);
            parameters.put("adminid", adminid);
            if (add) {
                parameters.put("eventType", "45");
            } else {
                parameters.put("eventType", "46");
            }

            showProgressDialog();
            HttpRequest.getInstance(mContext).requestJSON(new CallBack<JSONObject>() {

                @Override
                public void onComplete(boolean isSuccess, JSONObject obj) {
                    hideProgressDialog();
                    if (isSuccess) {
                        // The new status comes from the local status, not from the response. For
                        // example, 1 becomes 3 with a follow toast and a push tag set to usercode,
                        // and 3 becomes 1 with that tag deleted.
                        if (mCurCareUser != null) {
                            if (mCurCareUser.getStatus().equals("0")) {
                                mCurCareUser.setStatus("2");
                                new LMToast(mContext, "关注成功");
                                XGPushManager.setTag(mContext, usercode);
                            } else if (mCurCareUser.getStatus().equals("1")) {
                                mCurCareUser.setStatus("3");
                                new LMToast(mContext, "关注成功");
                                XGPushManager.setTag(mContext, usercode);
                            } else if (mCurCareUser.getStatus().equals("2")) {
                                mCurCareUser.setStatus("0");
                                new LMToast(mContext, "取消关注成功");
                                XGPushManager.deleteTag(mContext, usercode);
                            } else if (mCurCareUser.getStatus().equals("3")) {
                                mCurCareUser.setStatus("1");
                                new LMToast(mContext, "取消关注成功");
                                XGPushManager.deleteTag(mContext, usercode);
                            } else {
                                mCurCareUser.setStatus("2");
                                new LMToast(mContext, "关注成功");
                                XGPushManager.setTag(mContext, usercode);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // On failure the response's msg field is shown as a toast.
                        new LMToast(mContext, obj.getString("msg"));
                        hideProgressDialog();
                    }
                }

                // A network error only hides the dialog; no toast is shown and the status is
                // unchanged.
                @Override
                public void onError(VolleyError error) {
                    hideProgressDialog();

                }
            }, url, parameters);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null or empty type, or any type other than 1 or 2, makes a row tap do nothing.
        if (mType != null && !TextUtils.isEmpty(mType)) {
            if (mType.equals("1")) {
                Intent intent = new Intent(mContext, CircleProfileActivity.class);
                // the list has a header row, so adapter positions are offset by one
                intent.putExtra("uid", collectBeanList.get(position - 1).getId());
                intent.putExtra("usercode", collectBeanList.get(position - 1).getUsercode());
                mContext.startActivity(intent);
            } else if (mType.equals("2")) {
                // Type 2 opens the business info screen with the uid only, while type 1 also
                // passes usercode.
                Intent intent = new Intent(mContext, ActionBusinessInfoActivity.class);
                intent.putExtra("uid", collectBeanList.get(position - 1).getId());
                mContext.startActivity(intent);
            }
        }
    }
}
