/*
 * Shows the user's orders as a pull-to-refresh list with five filter tabs, and keeps that list in
 * step with order-change broadcasts. A tab click sets three filter fields (status, issingle,
 * nowtime), scrolls to the top and asks the base list fragment's getListData for a page. The
 * response rows are parsed into consumeBeanList, which ConsumeAdapter displays. The receiver
 * registered in onCreate either reloads the whole list or patches one row in place, and it is
 * unregistered in onDestroy. The root view is inflated once and reused when the fragment's view is
 * rebuilt.
 */
package com.daltenix.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.daltenix.adapter.ConsumeAdapter;
import com.daltenix.api.CallBack;
import com.daltenix.bean.ConsumeBean;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.ToolUtil;
import com.daltenix.util.ViewSizeStrench;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderFragment extends BaseListFragment  implements View.OnClickListener {

    private View mView;
    private View layout;
    private LinearLayout no_data_layout;
    private TextView skip_others_text;
    private  RelativeLayout all_order ;       //全部订单
    private  RelativeLayout no_use_order;     //未消费
    private  RelativeLayout used_order;       //已消费
    private  RelativeLayout no_comment_order; //待评价
    private  RelativeLayout out_of_date_order;//已过期

    private ImageButton back_btn;             //返回按钮
    private TextView main_title;              //标题
    private ImageView right_img;              //右侧图片按钮

    /**
     * Backing list for the adapter, holding every row loaded so far. A fresh load clears it, a
     * load-more appends to it, and change broadcasts index into it by position.
     */
    List<ConsumeBean> consumeBeanList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here pairs with the single unregister in onDestroy, so the receiver is added
        // and removed once per fragment instance.
        registerMonitor();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the fragment reloads from the first page using whichever filter fields
        // are currently set, so an earlier tab choice stays in effect.
        getConsumeList(false,"","","");
        if(re_load){
        }
    }
    /**
     * These three fields are what getConsumeList sends as the status, issingle and nowtime
     * parameters, so every tab case sets all three before requesting. All empty means the
     * all-orders tab; for example, the pending-review tab sends status "1", issingle "0", nowtime
     * "0".
     */
    private String all_status = "";
    private String all_issingle = "";
    private String all_nowtime = "";
    /**
     * Set to true after each successful load.
     */
    public boolean re_load =true;
    /**
     * 监听广播
     */
    private void registerMonitor(){
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.daltenix.blueberry1.ORDER_CHANGE");
        getActivity().registerReceiver(mReceiver, iFilter);
    }

    /**
     * Listens for ORDER_CHANGE: type "1" asks for a full reload, and any other type carries
     * position, status, isSingle and an optional date for a single row.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals("com.daltenix.blueberry1.ORDER_CHANGE")){

                    if("1".equals(intent.getStringExtra("type"))){
                        getConsumeList(false,"","","");
                    }else{

                        int position = intent.getIntExtra("position", -1);
                        String status = intent.getStringExtra("status");
                        String isSingle = intent.getStringExtra("isSingle");
                        String date = intent.getStringExtra("date");

                        // Drops broadcasts with a stale index or no status. For example, position
                        // 5 after a reload left only 3 rows fails the size check and changes
                        // nothing.
                        if(position < 0 || position >= consumeBeanList.size() || TextUtils.isEmpty(status)){
                            return;
                        }
                        // A null or empty date keeps the row's existing change time, whereas
                        // status and isSingle are always overwritten.
                        if(date!=null && !date.equals(""))
                            consumeBeanList.get(position).setChangeTime(date);

                        consumeBeanList.get(position).setStatus(status);
                        consumeBeanList.get(position).setIssingle(isSingle);
                        updateListView();
                    }
                }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing mView keeps its state across view rebuilds. It must first be detached from its
        // old parent, because Android throws IllegalStateException when a view that already has a
        // parent is added to another.
        if (mView != null) { //避免多次加载 保证只有一个实例
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) { //如果已经加载到布局中，则移除掉，避免发现 mView 已经有父控件
                parent.removeView(mView);
            }
        } else {
            mView = inflater.inflate(R.layout.consume_layout, null);
        }
        return mView;
    }

    @Override
    public void setupViews(View view) {
        // The order matters: widgets are found first because the later calls dereference them.
        // Hiding every indicator and then showing all_order makes the all-orders tab look
        // selected, which matches the empty filter fields.
        super.setupViews(view);
        initFindViewById();                                     //找到界面空间
        init();                                                 //初始化界面
        initCategory();                                         //初始化按钮文字大小和颜色
        invisibleIndicator();                                   //隐藏按键下方的分割线
        visibleSelectedItem(all_order);                         //显示当前选中按键的分割线
        boundClick();
        // A transparent divider with an 8 dp height, converted to pixels by dip2px, leaves plain
        // gaps between the items.
        mListView.setDivider(new ColorDrawable(mContext.getResources().getColor(R.color.transparent)));
        mListView.setDividerHeight(ToolUtil.dip2px(mContext,8));
    }

    @Override
    protected void onRefreshStateChanged(int what, PullToRefreshBase refreshView) {
         // A code of 1 starts from the first page and clears the list, and 2 appends the next
         // page. Both use the current filter fields.
         if(what == 1){
            getConsumeList(false,"","","");
         }else if(what == 2){
            getConsumeList(true,"","","");
         }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn://返回
                getActivity().finish();
                break;
            case R.id.skip_others_text://逛一逛
                // Returns result code 1000 to the activity that started this one before closing,
                // so it can react in onActivityResult.
                getActivity().setResult(1000);
                getActivity().finish();
                break;
            case R.id.all_order://全部订单
                invisibleIndicator();
                visibleSelectedItem(all_order);
                all_status = "";
                all_issingle = "";
                all_nowtime = "";
                // Scrolls to the top first so the freshly loaded first page is shown from its
                // start.
                mListView.setSelection(0);
                getConsumeList(false,"","","");
                break;
            case R.id.no_use_order://未消费
                invisibleIndicator();
                visibleSelectedItem(no_use_order);
                all_status = "0";
                all_issingle = "";
                all_nowtime = "0";
                mListView.setSelection(0);
                getConsumeList(false,"0","","");
                break;
            case R.id.used_order://已消费
                invisibleIndicator();
                visibleSelectedItem(used_order);
                all_status = "1";
                all_issingle = "";
                all_nowtime = "0";
                mListView.setSelection(0);
                getConsumeList(false,"1","","");
                break;
            case R.id.no_comment_order://待评论
                invisibleIndicator();
                visibleSelectedItem(no_comment_order);
                all_status = "1";
                all_issingle = "0";
                all_nowtime = "0";
                mListView.setSelection(0);
                getConsumeList(false,"","0","");
                break;
            case R.id.out_of_date_order://已过期
                invisibleIndicator();
                visibleSelectedItem(out_of_date_order);
                all_status = "";
                all_issingle = "0";
                all_nowtime = "1";
                mListView.setSelection(0);
                getConsumeList(false,"","","1");
                break;
        }
    }

    /**
     * 找到界面空间
     */
    private void initFindViewById() {
        back_btn = (ImageButton)mView.findViewById(R.id.back_btn);
        main_title = (TextView) mView.findViewById(R.id.main_title);
        right_img = (ImageView)mView.findViewById(R.id.right_img);
        no_data_layout = (LinearLayout)mView.findViewById(R.id.no_data_layout);
        skip_others_text = (TextView)mView.findViewById(R.id.skip_others_text);
        all_order = (RelativeLayout)mView.findViewById(R.id.all_order);                    //全部订单
        no_use_order = (RelativeLayout)mView.findViewById(R.id.no_use_order);              //未消费
        used_order = (RelativeLayout)mView.findViewById(R.id.used_order);                  //已消费
        no_comment_order = (RelativeLayout)mView.findViewById(R.id.no_comment_order);      //待评价
        out_of_date_order = (RelativeLayout)mView.findViewById(R.id.out_of_date_order);    //以过期
        // Each tab is set to a quarter of the screen width, for example 270 px on a 1080 px wide
        // screen.
        int screenWidth = ViewSizeStrench.getWidth(getActivity());
        ViewSizeStrench.setWidth(all_order,screenWidth/4);
        ViewSizeStrench.setWidth(no_use_order,screenWidth/4);
        ViewSizeStrench.setWidth(used_order,screenWidth/4);
        ViewSizeStrench.setWidth(no_comment_order,screenWidth/4);
        ViewSizeStrench.setWidth(out_of_date_order,screenWidth/4);
    }

    /**
     * 初始化界面
     */
    private void init(){
        main_title.setText("我的订单");
        right_img.setVisibility(View.GONE);
    }

    /**
     * 添加点击事件
     */
     private void boundClick(){
         back_btn.setOnClickListener(this);                     //返回
         all_order.setOnClickListener(this);                    //全部订单
         no_use_order.setOnClickListener(this);                 //未消费
         used_order.setOnClickListener(this);                   //已消费
         no_comment_order.setOnClickListener(this);             //待评价
         out_of_date_order.setOnClickListener(this);            //已过期
         skip_others_text.setOnClickListener(this);            //跳过

     }

    /*
    *筛选按钮点击事件
    */
    private void showOrderPopWindow(){
    }


    /**
     * 初始化按钮文字大小和颜色
     */
    private void initCategory(){
        // Every tab holds the same included layout, so the same ids are looked up inside each
        // container. A unit of 2 is TypedValue.COMPLEX_UNIT_SP, which makes the labels 16sp.
        TextView all_order_text = (TextView)all_order.findViewById(R.id.special_title_order_collection);
        all_order_text.setTextColor(getResources().getColor(R.color.black));
        all_order_text.setText(R.string.str_all_order);
        all_order_text.setTextSize(2, 16.0f);

        TextView no_use_order_text = (TextView)no_use_order.findViewById(R.id.special_title_order_collection);
        no_use_order_text.setTextColor(getResources().getColor(R.color.black));
        no_use_order_text.setText(R.string.str_order_no_use);
        no_use_order_text.setTextSize(2, 16.0f);

        TextView used_order_text = (TextView)used_order.findViewById(R.id.special_title_order_collection);
        used_order_text.setTextColor(getResources().getColor(R.color.black));
        used_order_text.setText(R.string.str_order_used);
        used_order_text.setTextSize(2, 16.0f);

        TextView no_comment_order_text = (TextView)no_comment_order.findViewById(R.id.special_title_order_collection);
        no_comment_order_text.setTextColor(getResources().getColor(R.color.black));
        no_comment_order_text.setText(R.string.str_order_none_comments);
        no_comment_order_text.setTextSize(2, 16.0f);

        TextView out_of_date_order_text = (TextView)out_of_date_order.findViewById(R.id.special_title_order_collection);
        out_of_date_order_text.setTextColor(getResources().getColor(R.color.black));
        out_of_date_order_text.setText(R.string.str_order_out_of_date);
        out_of_date_order_text.setTextSize(2, 16.0f);

        // Colours the indicator strip of every tab once; after this only its visibility changes on
        // tab switches.
        all_order.findViewById(R.id.special_title_order_collection_btn).setBackgroundResource(R.color.order_selected_text_color);
        no_use_order.findViewById(R.id.special_title_order_collection_btn).setBackgroundResource(R.color.order_selected_text_color);
        used_order.findViewById(R.id.special_title_order_collection_btn).setBackgroundResource(R.color.order_selected_text_color);
        no_comment_order.findViewById(R.id.special_title_order_collection_btn).setBackgroundResource(R.color.order_selected_text_color);
        out_of_date_order.findViewById(R.id.special_title_order_collection_btn).setBackgroundResource(R.color.order_selected_text_color);
    }

    /**
     * 隐藏按键下方的分割线
     */
    private void invisibleIndicator(){
        // Hides every indicator; callers then show exactly one with visibleSelectedItem.
        all_order.findViewById(R.id.special_title_order_collection_btn).setVisibility(View.INVISIBLE);
        no_use_order.findViewById(R.id.special_title_order_collection_btn).setVisibility(View.INVISIBLE);
        used_order.findViewById(R.id.special_title_order_collection_btn).setVisibility(View.INVISIBLE);
        no_comment_order.findViewById(R.id.special_title_order_collection_btn).setVisibility(View.INVISIBLE);
        out_of_date_order.findViewById(R.id.special_title_order_collection_btn).setVisibility(View.INVISIBLE);
    }

    /**
      *显示当前选中按键的分割线
      */
    private void visibleSelectedItem(View view){
        // The view passed in must be one of the tab containers, since findViewById otherwise
        // returns null and this line throws.
        view.findViewById(R.id.special_title_order_collection_btn).setVisibility(View.VISIBLE);
    }

    /**
     * 获取订单列表
     */
    private void getConsumeList( boolean isLoadMore,String status,String issingle,String nowtime) {
        // The dialog is shown for every request and hidden in both callbacks, so a failed request
        // does not leave it on screen.
        showProgressDialog("加载中...");

        // The user id comes from the private "info" preferences and is sent as an empty string if
        // it is absent.
        SharedPreferences info = getActivity().getSharedPreferences("info",Context.MODE_PRIVATE);
        info.getString("cityCode", "");
        Map<String, String> params = new HashMap<>();
        params.put("status", all_status);
        params.put("issingle",all_issingle);
        params.put("nowtime",all_nowtime);
        params.put("uid", info.getString("id",""));
        // A fixed eventType goes with every request to CONSUME_URL.
        params.put("eventType", "26");

        getListData(isLoadMore, new CallBack<JSONObject>() {
            @Override
            public void onComplete(boolean isSuccess, JSONObject object) {
                hideProgressDialog();
                if(isSuccess) {
                    // The "rows" field is parsed by fastjson into beans. A null or empty page
                    // leaves the list as it is, which keeps existing rows when a load-more returns
                    // nothing.
                    String rows = object.getString("rows");
                    List<ConsumeBean> tempList = JSONArray.parseArray(rows,ConsumeBean.class);
                    // isLoadMore is captured by the anonymous callback, which Java allows because
                    // the parameter is never reassigned.
                    if(!isLoadMore){
                        consumeBeanList.clear();
                    }
                    if(tempList == null || tempList.size() == 0){
                    }else{
                        consumeBeanList.addAll(tempList);
                    }

                    // Hides the list container when no rows exist at all after merging, and shows
                    // it again once any row is present.
                    if(consumeBeanList.size() == 0){
                        mContainerView.setVisibility(View.GONE);
                    }else{
                        mContainerView.setVisibility(View.VISIBLE);
                    }
                    updateListView();
                    re_load = true;
                }
            }
            @Override
            public void onError(VolleyError error) {
                hideProgressDialog();
            }

        }, Config.CONSUME_URL, params);
    }

    /**
     * The adapter is created lazily on the first update so setAdapter runs once; later updates
     * pass the whole list to addData and then notify the view.
     */
    ConsumeAdapter mAdapter ;
    private void updateListView(){
        if(mAdapter == null){
            mAdapter = new ConsumeAdapter(getActivity(),consumeBeanList);
            setAdapter(mAdapter);
        }else{
            mAdapter.addData(consumeBeanList);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; leaving the receiver registered would keep
        // calling into a destroyed fragment and hold its activity.
        mContext.unregisterReceiver(mReceiver);
    }
}
