/*
 * Shows a user's profile header (avatar, name, coin balance, cover image, follower count, follow
 * button) above a pull-to-refresh list that switches between two sources: activities the user
 * created (BUSINESS_ACTION_URL) and activities the user joined (SKIP_USER_ACTION_URL). At startup
 * setupViews builds the header, requests the profile and the joined list, and that list's callback
 * then requests the created list, whose first success installs its adapter and sets is_load. Tab
 * clicks are ignored until is_load is true. The is_my_action flag decides which list refresh,
 * resume and item clicks work on. Follow and unfollow requests flip isatten and the button image,
 * and a broadcast removes a deleted activity from the created list.
 */
package com.daltenix.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.daltenix.adapter.SkanCodeActionAdapter;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.bean.ActionMainBean;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.LMImageLoader;
import com.daltenix.util.UmengShare;
import com.daltenix.util.ViewSizeStrench;
import com.daltenix.view.CircleImageView;
import com.daltenix.view.LMToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * onCreate does no view lookup of its own; all view binding, list creation and the first requests
 * happen in the overridden setupViews.
 */
public class ActionBusinessInfoActivity extends BaseListActivity {
    // 封面背景
    private RelativeLayout header_all_layout;
    // 导航
    private ImageButton back_btn;// 返回
    private RelativeLayout main_title_layout;// 标题栏
    private TextView main_title;// 标题
    //顶部控件
    private ImageView right_img;// 更多
    private PopupWindow popWindow;

    private View vPopWindow;
    //我的关注布局
    private LinearLayout care_layout;
    private TextView is_care;//是否关注
    private TextView remind_text;//提示文字
    private TextView above_text;//关注人数
    private View headerView;
    private CircleImageView action_header_img;
    private TextView name_text;
    private ImageView is_buiness_img;
    //右侧编辑信息按钮
    private ImageButton edit_info_img_btn;
    private TextView blueberry_coin_text;

    private LMImageLoader imageLoader;

    private SharedPreferences info;

    private String uid;

    private ImageView main_bg;

    //分享按钮
    private LinearLayout share_layout;
    //主页按钮
    private LinearLayout home_layout;

    //我的活动、我参与的活动布局
    private LinearLayout my_action_layout;
    private TextView my_action;
    private TextView my_action_line_text;
    private LinearLayout join_action_layout;
    private TextView take_action;
    private TextView join_action_line_text;

    /**
     * Joined activities; actionMainAdapter wraps this same list object, so it is cleared and
     * refilled in place and never replaced.
     */
    private List<ActionMainBean> actionMainBeanList;
    /**
     * Created only after the first successful joined-list response, so it can be null until then.
     */
    private SkanCodeActionAdapter actionMainAdapter;

    /**
     * Created activities; myActionMainAdapter wraps this same list object, and the delete
     * broadcast removes entries from it.
     */
    private List<ActionMainBean> myActionMainBeanList;
    /**
     * Created and installed on the list view by the first successful created-list response.
     */
    private SkanCodeActionAdapter myActionMainAdapter;

    //判断是否是我的活动，是为true，不是为false
    private boolean is_my_action = true;

    //判断是否加载完成
    private boolean is_load = false;

    //判断是否关注，已关注为true
    private boolean isatten = false;

    /**
     * 广播，删除活动后从列表中移除对应的活动
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Handles only the delete action and always acts on the created list, whichever tab is
        // showing.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.daltenix.blueberry1.DEL_ACTION")) {
                String position = intent.getStringExtra("position");
                // A null or empty extra is ignored.
                if (position != null && !position.equals("")) {
                    // The position is a list-view position like the one put into the detail
                    // intent, so subtracting 2 gives the bean index: "5" removes index 3, and only
                    // when 3 is smaller than the list size.
                    if ((Integer.parseInt(position) - 2) < myActionMainBeanList.size()) {
                        myActionMainBeanList.remove((Integer.parseInt(position) - 2));
                        myUpdateListView();
                    }
                }
            }
        }
    };

    /**
     * Registers the delete receiver before setting the layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerMonitor();
        setContentView(R.layout.action_business_info_layout);
    }

    /**
     * Reloads the first page of whichever tab is active each time the screen returns to the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(is_my_action){
            getMyActionData(false, "", "", "");
        }else {
            getActionData(false, "", "", "",false);
        }
    }

    @Override
    protected void onRefreshStateChanged(int tag, PullToRefreshBase pullRefresh) {
        // Tag 1 reloads from the first page (isLoadMore false clears the list), tag 2 fetches more
        // and appends to the active list.
        switch (tag) {
            case 1:
                if (is_my_action) {
                    getMyActionData(false, "", "", "");
                } else {
                    getActionData(false, "", "", "",false);
                }
                break;
            case 2:
                if (is_my_action){
                    getMyActionData(true, "", "", "");
                }else {
                    getActionData(true, "", "", "",false);
                }
                break;
        }
    }

    /**
     * 注册监听
     */
    private void registerMonitor() {
        IntentFilter filter = new IntentFilter();
        // This action must match the one checked in onReceive, or deletions are never applied.
        filter.addAction("com.daltenix.blueberry1.DEL_ACTION");// 只有持有相同的action的接受者才能接收此广播
        registerReceiver(filter, mReceiver);
    }

    @Override
    public void setupViews() {
        // initHeaderView must run before the owner check below, because my_action, take_action and
        // edit_info_img_btn live in the header.
        super.setupViews();
        showProgressDialog("加载中.....");
        // The stored "id" is the logged-in viewer; comparing it with the intent's "uid" decides
        // whether this is the viewer's own profile.
        info = getSharedPreferences("info",MODE_MULTI_PROCESS);
        uid = getIntent().getStringExtra("uid");
        imageLoader = new LMImageLoader(this);
        actionMainBeanList = new ArrayList<>();
        myActionMainBeanList = new ArrayList<>();
        initHeaderView();

        back_btn = (ImageButton) findViewById(R.id.back_btn);
        main_title_layout = (RelativeLayout) findViewById(R.id.main_title_layout);
        main_title = (TextView) findViewById(R.id.main_title);
        right_img = (ImageView) findViewById(R.id.right_img);

        back_btn.setOnClickListener(this);

        right_img.setImageResource(R.drawable.action_info_menu_img);
        main_title_layout.setBackgroundResource(R.drawable.title_bg);
        right_img.setOnClickListener(this);
        // The menu button stays hidden, so the popup built below opens only if right_img is made
        // visible.
        right_img.setVisibility(View.GONE);

        //判断是否本人，本人则隐藏编辑信息按钮
        if (uid.equals(info.getString("id", ""))) {
            edit_info_img_btn.setVisibility(View.GONE);
            main_title.setText("个人资料");
            my_action.setText("我的活动");
            take_action.setText("我参与的活动");
        } else {
            main_title.setText("会员资料");
            my_action.setText("TA的活动");
            take_action.setText("TA参与的活动");
        }

        // Passing false makes the header non-selectable, so it does not count as a clickable list
        // item.
        mListView.addHeaderView(headerView, null, false);

        showPopWindow();

        getUserInfo();

        // Passing true chains the created-list request after this one, so the startup requests run
        // in sequence.
        getActionData(false,"","","",true);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                //判断是否为空
                boolean isShow ;
                // No detail screen opens while the active list is empty.
                if(is_my_action){
                    isShow = myActionMainBeanList.size() != 0;
                } else {
                    isShow = actionMainBeanList.size() != 0;
                }
                if (isShow) {
                    Intent detailIntent = new Intent(ActionBusinessInfoActivity.this, ActionDetailActivity.class);
                    // The raw list position is sent along; the delete broadcast carries a position
                    // back to this screen, where the same offset of 2 is applied.
                    detailIntent.putExtra("position", "" + position);
                    if(is_my_action){
                        // Subtracting 2 maps the list position to the bean index, e.g. position 2
                        // is the first activity.
                        detailIntent.putExtra("actionId", myActionMainBeanList.get(position - 2).getId());
                    }else {
                        detailIntent.putExtra("actionId", actionMainBeanList.get(position - 2).getId());
                    }

                    startActivity(detailIntent);
                }
            }
        });
    }

    /**
     * 获取个人信息
     */
    private void getUserInfo() {
        // "userided" is the viewer and "userid" the profile owner; the reply fills the header
        // views.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("userided", info.getString("id", ""));
        parameters.put("userid", uid);
        parameters.put("eventType", "48");
        HttpRequest.getInstance(this)
                .requestJSON(new CallBack<JSONObject>() {
                    @Override
                    public void onComplete(boolean isSuccess, JSONObject obj) {
                        if (isSuccess) {
                            // Each field is applied only when present and non-empty, so a missing
                            // field leaves the view's previous content.
                            if (obj.getString("headerImg") != null ){
                                if (!obj.getString("headerImg").equals("")) {
                                    imageLoader.loadImage(ActionBusinessInfoActivity.this, action_header_img, Config.image_host + obj.getString("headerImg"));
                                }
                            }
                            // The nickname is preferred; without one the mobile number is shown
                            // masked.
                            if (!(obj.getString("nickname") == null || obj.getString("nickname").equals(""))) {
                                name_text.setText(obj.getString("nickname"));
                            } else if (!(obj.getString("mobile") == null || obj.getString("mobile").equals(""))) {
                                // Keeps the first three characters and everything from index 7,
                                // e.g. "12345678901" becomes "123****8901".
                                name_text.setText(obj.getString("mobile").substring(0, 3) + "****" + obj.getString("mobile").substring(7, obj.getString("mobile").length()));
                            }
                            if (!(obj.getString("remain_total") == null || obj.getString("remain_total").equals(""))) {
                                blueberry_coin_text.setText("蓝莓币:  " + obj.getString("remain_total"));
                            }
                            if (obj.getString("skinPath") != null ){
                                if (!obj.getString("skinPath").equals("")) {
                                    imageLoader.loadImage(ActionBusinessInfoActivity.this, main_bg, Config.image_host + obj.getString("skinPath"));
                                }
                            }
                            // "1" means the viewer already follows this user; isatten then decides
                            // in onClick whether a tap follows or unfollows.
                            if (obj.getString("isattention") != null && !obj.getString("isattention").equals("")){
                                //判断是否关注
                                if (obj.getString("isattention").equals("1")){
                                    isatten = true;
                                    edit_info_img_btn.setBackgroundResource(R.drawable.action_has_attention_edit_img);
                                }else {
                                    isatten = false;
                                    edit_info_img_btn.setBackgroundResource(R.drawable.action_about_edit_img);
                                }
                            }
                            // A non-empty total shows the follow label and the count; a missing or
                            // empty total shows the no-follow text.
                            if (obj.getString("attentionTotal") != null && !obj.getString("attentionTotal").equals("")) {
                                if (obj.getString("attentionTotal").equals("")) {
                                    is_care.setText("没有关注");
                                } else {
                                    is_care.setText("关注");
                                    above_text.setText(obj.getString("attentionTotal"));
                                }
                            }else {
                                is_care.setText("没有关注");
                            }

                        } else {
                            // On failure the server message is shown and the dialog hidden; on
                            // success the dialog is left for the list callbacks to hide.
                            new LMToast(ActionBusinessInfoActivity.this, obj.getString("msg"));
                            hideProgressDialog();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        hideProgressDialog();
                    }
                }, Config.ACTION_USERINFO_URL, parameters);
    }

    /**
     * 初始化头部View
     */
    private void initHeaderView() {
        // Inflated without a parent; every header field is bound here, and later code that touches
        // these views depends on this having run.
        headerView = getLayoutInflater().inflate(R.layout.new_action_info_layout, null);

        remind_text = (TextView) headerView.findViewById(R.id.remind_text);

        is_care = (TextView) headerView.findViewById(R.id.is_care);

        action_header_img = (CircleImageView) headerView.findViewById(R.id.action_header_img);

        name_text = (TextView) headerView.findViewById(R.id.name_text);

        is_buiness_img = (ImageView) headerView.findViewById(R.id.is_buiness_img);

        blueberry_coin_text = (TextView) headerView.findViewById(R.id.blueberry_coin_text);

        my_action = (TextView) headerView.findViewById(R.id.my_action);

        take_action = (TextView) headerView.findViewById(R.id.take_action);

        above_text = (TextView) headerView.findViewById(R.id.above_text);

        edit_info_img_btn = (ImageButton) headerView.findViewById(R.id.edit_info_img_btn);

        header_all_layout = (RelativeLayout) headerView.findViewById(R.id.header_all_layout);

        main_bg = (ImageView) headerView.findViewById(R.id.main_bg);

        my_action_line_text = (TextView)headerView.findViewById(R.id.my_action_line_text);

        join_action_line_text = ( TextView)headerView.findViewById(R.id.join_action_line_text);

        my_action_layout = (LinearLayout) headerView.findViewById(R.id.my_action_layout);

        join_action_layout = (LinearLayout) headerView.findViewById(R.id.join_action_layout);

        care_layout = (LinearLayout) headerView.findViewById(R.id.care_layout);

        // These clicks go to this activity's onClick, which switches on the view id.
        my_action_layout.setOnClickListener(this);

        join_action_layout.setOnClickListener(this);

        care_layout.setOnClickListener(this);

        edit_info_img_btn.setOnClickListener(this);
        header_all_layout.setOnClickListener(this);
        //设置高度
        int width = ViewSizeStrench.getWidth(this);
        ViewSizeStrench.setWidth(header_all_layout, width);
        ViewSizeStrench.setHeight(header_all_layout, width / 2);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Intent intent;
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.right_img:
                if (popWindow.isShowing()) {
                    popWindow.dismiss();
                } else {
                    // Shows the popup below right_img, shifted down by 22 pixels.
                    popWindow.showAsDropDown(right_img, 0, 22);
                }
                break;
            case R.id.home_layout:
                //主页
                intent = new Intent(this, MainActivity.class);
                // Opens the main screen with type 1 and closes this one.
                intent.putExtra("type", 1);
                startActivity(intent);
                this.finish();
                break;
            case R.id.share_layout:
                UmengShare.shareSocial(this, "", "", "", "", "","", false);
                break;
            case R.id.join_action_layout:
                //获取我参与的活动
                if(is_load) {
                    // Starts a fresh request but immediately shows the existing adapter with its
                    // current contents; the empty hint below reflects the cached list and is
                    // rewritten when the reply arrives.
                    getActionData(false, "", "", "",false);
                    my_action_line_text.setVisibility(View.INVISIBLE);
                    join_action_line_text.setVisibility(View.VISIBLE);
                    // The joined adapter exists only after a successful joined-list response,
                    // hence the null check.
                    if(actionMainAdapter!=null){
                        setAdapter(actionMainAdapter);
                        actionMainAdapter.notifyDataSetChanged();
                    }

                    is_my_action = false;
                    if (actionMainBeanList.size() == 0) {
                        remind_text.setVisibility(View.VISIBLE);
                        if (uid.equals(info.getString("id", ""))) {
                            remind_text.setText("您尚未参与活动~~~");
                        } else {
                            remind_text.setText("TA尚未参与活动~~~");
                        }
                    }else {
                        remind_text.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.my_action_layout:
                //获取我的活动
                if(is_load){
                    getMyActionData(false,"","","");
                    my_action_line_text.setVisibility(View.VISIBLE);
                    join_action_line_text.setVisibility(View.INVISIBLE);
                    // No null check is needed: is_load being true means myUpdateListView already
                    // created this adapter.
                    setAdapter(myActionMainAdapter);
                    myActionMainAdapter.notifyDataSetChanged();
                    is_my_action = true;
                    if (myActionMainBeanList.size() == 0) {
                        remind_text.setVisibility(View.VISIBLE);
                        if (uid.equals(info.getString("id", ""))) {
                            remind_text.setText("您尚未发起活动~~~");
                        } else {
                            remind_text.setText("TA尚未发起活动~~~");
                        }
                    }else {
                        remind_text.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.care_layout:
                intent = new Intent(this, CareActivity.class);
                intent.putExtra("uid", uid);
                intent.putExtra("type","2");
                startActivity(intent);
                break;
            case R.id.edit_info_img_btn:
                // isatten picks follow or unfollow; following passes the viewer id so an empty id
                // can redirect to login.
                if (!isatten){
                    addAttention(info.getString("id", ""), uid);
                }else {
                    cancelAttention(uid);
                }
                break;
            case R.id.header_all_layout:
                //判断若是本人打开则更换背景
                if(info.getString("id", "").equals(uid)){
                    showInfoBgAlert();
                }
                break;
        }
    }

    /**
     * 更换背景提示框
     */
    private void showInfoBgAlert() {
        // The layout is set on the window after show(), because show() first builds the dialog's
        // own content, which would otherwise replace it.
        final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
        dlg.show();
        Window window = dlg.getWindow();
        dlg.setCanceledOnTouchOutside(true);
        window.setContentView(R.layout.info_bg_layout);

        TextView ok = (TextView) window.findViewById(R.id.info_bg);
        // 为确认按钮添加事件,打开更换封面页面
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Request code 1000; onActivityResult reloads the profile when the result code is
                // 1000.
                startActivityForResult(new Intent(mContext,ReplaceCoverActivtiy.class),1000);
                dlg.dismiss();
            }
        });
    }

    /**
     * 显示菜单的PopWindow
     */
    private void showPopWindow() {
        vPopWindow = getLayoutInflater().inflate(R.layout.action_info_menu_layout, null, false);
        share_layout = (LinearLayout) vPopWindow.findViewById(R.id.share_layout);
        home_layout = (LinearLayout) vPopWindow.findViewById(R.id.home_layout);
        share_layout.setOnClickListener(this);
        home_layout.setOnClickListener(this);

        // A 300 by 300 pixel focusable window; the background drawable together with
        // outside-touchable lets a touch outside dismiss it.
        popWindow = new PopupWindow(vPopWindow, 300, 300, true);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
    }

    /**
     * 获取用户参与的活动列表的数据
     */
    private void getActionData(boolean isLoadMore, String status, String issingle, String nowtime, boolean is_load_my_action) {
        Map<String, String> parameters = new HashMap<>();
        // "userid" is the profile owner and "userided" the viewer.
        parameters.put("userid", uid);
        parameters.put("userided",info.getString("id",""));
        getListData(isLoadMore, new CallBack<JSONObject>() {
            @Override
            public void onComplete(boolean isSuccess, JSONObject obj) {
                if (isSuccess) {
                    // The "rows" array is parsed into beans; a null or empty page leaves the list
                    // unchanged, except that a refresh has already cleared it.
                    String arrayStr = obj.getString("rows");
                    List<ActionMainBean> tempList = JSONArray.parseArray(arrayStr, ActionMainBean.class);
                    // A refresh replaces the list, while loading more appends the new page.
                    if (!isLoadMore) {
                        actionMainBeanList.clear();
                    }
                    if (tempList != null && tempList.size() != 0) {
                        actionMainBeanList.addAll(tempList);
                    }
                    if (actionMainBeanList.size() == 0) {
                        remind_text.setVisibility(View.VISIBLE);
                        if (uid.equals(info.getString("id", ""))) {
                            remind_text.setText("您尚未参与活动~~~");
                        } else {
                            remind_text.setText("TA尚未参与活动~~~");
                        }
                    }else {
                        remind_text.setVisibility(View.GONE);
                    }

                    // Only creates or notifies the joined adapter; it is put on the list view when
                    // the joined tab is chosen.
                    updateListView();
                }
                // The dialog is hidden whether the list request succeeds or fails.
                hideProgressDialog();
                // Chains the created-list request, and onError does the same, so that list still
                // loads when this request fails.
                if (is_load_my_action){
                    getMyActionData(false,"","","");
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (is_load_my_action){
                    getMyActionData(false,"","","");
                }
            }
        }, Config.SKIP_USER_ACTION_URL, parameters);
    }

    /**
     * 更新ListView
     */
    private void updateListView() {
        // The first call creates the adapter over the shared list without installing it, so the
        // created list stays on screen until the tab changes.
        if (actionMainAdapter == null) {
            actionMainAdapter = new SkanCodeActionAdapter(this,actionMainBeanList, "1",uid);
        } else {
            actionMainAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1000 triggers a profile reload so a newly chosen cover is shown.
        if (resultCode == 1000){
            getUserInfo();
        }

    }

    /**
     * 获取我创建的活动
     */
    private void getMyActionData(boolean isLoadMore, String status, String issingle, String nowtime) {

        Map<String, String> parameters = new HashMap<>();
        // "adminid" is the profile owner and "userid" the viewer.
        parameters.put("adminid", uid);
        parameters.put("userid", info.getString("id", ""));
        getListData(isLoadMore, new CallBack<JSONObject>() {
            @Override
            public void onComplete(boolean isSuccess, JSONObject obj) {
                if (isSuccess) {
                    hideProgressDialog();
                    String arrayStr = obj.getString("rows");
                    List<ActionMainBean> tempList = JSONArray.parseArray(arrayStr, ActionMainBean.class);
                    // A refresh replaces the list; loading more appends the new page.
                    if (!isLoadMore) {
                        myActionMainBeanList.clear();
                    }
                    if (tempList != null && tempList.size() != 0) {
                        myActionMainBeanList.addAll(tempList);
                    }
                    if (myActionMainBeanList.size() == 0) {
                        remind_text.setVisibility(View.VISIBLE);
                        if (uid.equals(info.getString("id", ""))) {
                            remind_text.setText("您尚未发起活动~~~");
                        } else {
                            remind_text.setText("TA尚未发起活动~~~");
                        }
                    }else {
                        remind_text.setVisibility(View.GONE);
                    }

                    // Installs the adapter on the first success, which makes the created list the
                    // one shown at startup.
                    myUpdateListView();
                    hideProgressDialog();
                    // Set after every success; the first one unlocks the tab switches in onClick.
                    is_load = true;
                }
            }

            // A failed request leaves the list, its hint text and is_load unchanged.
            @Override
            public void onError(VolleyError error) {

            }
        }, Config.BUSINESS_ACTION_URL, parameters);
    }

    /**
     * 更新ListView
     */
    private void myUpdateListView() {
        // The first call creates and installs the adapter; later calls, including the one after a
        // delete broadcast, only notify it.
        if (myActionMainAdapter == null) {
            myActionMainAdapter = new SkanCodeActionAdapter(this,myActionMainBeanList, "0",uid);
            setAdapter(myActionMainAdapter);
        } else {
            myActionMainAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 取消关注
     */
    private void cancelAttention(final String adminid) {
        // Sends the viewer as "userid" and the profile owner as "adminid".
        Map<String, String> parameters = new HashMap<>();
        parameters.put("userid", info.getString("id", ""));
        parameters.put("adminid", adminid);
        parameters.put("eventType", "46");
        HttpRequest.getInstance(mContext).requestJSON(new CallBack<JSONObject>() {
            @Override
            public void onComplete(boolean isSuccess, JSONObject obj) {
                if (isSuccess) {
                    // On success the flag, the button image and the follow state passed on ("0"
                    // here, "1" after following) are updated together.
                    isatten = false;
                    new LMToast(ActionBusinessInfoActivity.this,"取消关注成功");
                    notifFoucsChange(adminid,"0");
                    edit_info_img_btn.setBackgroundResource(R.drawable.action_about_edit_img);
                } else {
                    new LMToast(mContext, obj.getString("msg"));
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        }, Config.ACTION_CANCEL_ATTENTION_URL, parameters);
    }

    /**
     * 关注
     */
    private void addAttention(String userid, final String adminid) {
        // With no logged-in viewer id the login screen opens and no request is sent.
        if (TextUtils.isEmpty(userid)) {
            startActivity(new Intent(mContext, LoginActivityVFourTwo.class));// 登录页面
        } else {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("userid", userid);
            parameters.put("adminid", adminid);
            parameters.put("eventType", "45");
            // On success the button image, isatten and the reported state "1" are updated
            // together, so the next tap unfollows.
            HttpRequest.getInstance(this).requestJSON(new CallBack<JSONObject>() {
                @Override
                public void onComplete(boolean isSuccess, JSONObject obj) {
                    if (isSuccess) {
                        new LMToast(ActionBusinessInfoActivity.this, "关注成功");
                        edit_info_img_btn.setBackgroundResource(R.drawable.action_has_attention_edit_img);
                        isatten = true;
                        notifFoucsChange(adminid,"1");
                    } else {
                        new LMToast(ActionBusinessInfoActivity.this, obj.getString("msg"));
                        hideProgressDialog();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    hideProgressDialog();
                }
            }, Config.ADD_CARE_URL, parameters);
        }
    }
}
