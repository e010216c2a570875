/*
 * Shows one event's detail screen: a header with cover image, organiser, theme, head count, dates,
 * contact, address, content and up to three pictures sits above a list that switches between
 * comments and sign-ups. setupViews reads the event id from the launching intent and requests the
 * details and the sign-up list; a successful sign-up load then requests comments, so the comment
 * adapter is the one left on screen. Fields filled from the detail response, such as adminId,
 * is_edit, is_join, is_out_date and is_complete_load, later decide what the praise, comment, join,
 * edit and delete clicks in onClick are allowed to do. Replies are posted on a background thread
 * and reported back through a Handler, while every other request goes through CallBack instances
 * on the base class or HttpRequest.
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.daltenix.adapter.ActionDeatilCommentAdapter;
import com.daltenix.adapter.ActionDetailSignAdapter;
import com.daltenix.adapter.ActionMainAdapter;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.app.BlueBerryApplication;
import com.daltenix.bean.ActionDetailBean;
import com.daltenix.bean.ActionDetailCommentBean;
import com.daltenix.bean.ActionDetailImgBean;
import com.daltenix.bean.ActionDetailSignBean;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.LMImageLoader;
import com.daltenix.util.ToolUtil;
import com.daltenix.util.UmengShare;
import com.daltenix.util.ViewSizeStrench;
import com.daltenix.view.CircleImageView;
import com.daltenix.view.LMToast;
import com.tandong.bottomview.view.BottomView;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Builds on BaseListActivity and uses its mListView, setAdapter, getListData and progress dialog
 * helpers; onClick hands each click to the base class before its own switch runs.
 */
public class ActionDetailActivity extends BaseListActivity {

    private ImageButton back_btn;
    private TextView main_title, others_action;
    private ImageView right_img;
    private ImageView click_top_img;
    private LinearLayout comment_layout, praise_layout, right_layout;
    private TextView praise_count;
    private ImageView praise_img;
    /**
     * id is the event id and position is a string from the launching intent that is only echoed
     * back in the delete broadcast. adminId starts empty, so every owner check fails until the
     * detail response fills it.
     */
    private String id, adminId = "", position, usercode = "";
    private List<ActionDetailCommentBean> actionDetailCommentBeanList = new ArrayList<ActionDetailCommentBean>();
    private List<ActionDetailSignBean> actionDetailSignBeanList = new ArrayList<ActionDetailSignBean>();
    private SharedPreferences info;
    private LMImageLoader imageLoader;

    private ActionDeatilCommentAdapter actionDeatilCommentAdapter;
    private ActionDetailSignAdapter actionDeatilSignAdapter;
    /**
     * Totals are kept as the strings the server sends. praise_total starts at "0" so the counter
     * shows a number that clickPraise can parse and increment before any load.
     */
    private String comment_total = "", sign_total = "", praise_total = "0";

    private View headerView;
    private LinearLayout header_comment_layout, header_sign_layout, info_layout, action_guide_layout,
            share_layout, home_layout, del_layout;
    private TextView header_comment_count_text, header_has_sign_count_text, header_sign_count_text, header_comment_text,
            header_sign_text;
    /**
     * is_comment picks which list refresh, load-more and row clicks act on; it starts true because
     * the comment adapter is the one set last after loading. is_join is set from the detail
     * response or after a successful join.
     */
    private boolean is_comment = true, is_join = false;
    private RelativeLayout shop_img_layout, is_end_layout;
    private TextView is_end_text;
    private ImageView shop_img;
    private CircleImageView business_header_img;
    private TextView business_name_text;
    private TextView action_theme_text;
    private TextView action_person_text;
    private TextView action_date_text;
    private TextView action_contact_way_text;
    private TextView action_address_text;
    private TextView action_content_text;
    /**
     * Screen width from ViewSizeStrench; half of it becomes the height of the cover and of each
     * content picture.
     */
    int width;
    private String activityName = "";
    /**
     * Set true whenever the detail status is anything other than "1". It blocks praise, comments
     * and joining, hides the share row, and turns the action button into an edit entry for the
     * owner.
     */
    private boolean is_edit = false;//是否是编辑状态
    private PopupWindow popWindow;
    private View vPopWindow;
    private ActionDetailBean actionDetailBean = new ActionDetailBean();
    private ImageView first_action_img, second_action_img, third_action_img;
    private TextView is_free_img;

    /**
     * Only ever set to true, when the end date compares as passed; a later reload does not clear
     * it.
     */
    private boolean is_out_date = false;
    /**
     * Coordinates stay empty strings until the response has non-empty values, and navigation
     * refuses to start while either one is empty.
     */
    private String lat = "", lng = "", address = "";
    private Button moretext_btn;
    private List<ActionDetailImgBean> actionDetailImgBeanList;
    /**
     * Holds the reply draft across bottom sheets. The text watcher copies every edit here, a new
     * sheet is pre-filled from it, and only a successful reply clears it.
     */
    private String response_content = "";

    /**
     * Becomes true only after a successful detail load; praise and comment clicks wait for it.
     */
    private boolean is_complete_load = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.provider_self_action_detail_layout);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setupViews() {
        super.setupViews();

        width = ViewSizeStrench.getWidth(this);
        id = getIntent().getStringExtra("actionId");
        position = getIntent().getStringExtra("position");
        // The logged-in user id is read from these preferences under "id" throughout; an empty id
        // is treated as not logged in. Multi-process mode makes later reads pick up values written
        // by another process.
        info = getSharedPreferences("info", Context.MODE_MULTI_PROCESS);
        imageLoader = new LMImageLoader(this);
        actionDetailImgBeanList = new ArrayList<ActionDetailImgBean>();

        back_btn = (ImageButton) findViewById(R.id.back_btn);
        main_title = (TextView) findViewById(R.id.main_title);
        right_img = (ImageView) findViewById(R.id.right_img);
        click_top_img = (ImageView) findViewById(R.id.click_top_img);
        comment_layout = (LinearLayout) findViewById(R.id.comment_layout);
        praise_layout = (LinearLayout) findViewById(R.id.praise_layout);
        praise_count = (TextView) findViewById(R.id.praise_count);
        praise_img = (ImageView) findViewById(R.id.praise_img);
        others_action = (TextView) findViewById(R.id.others_action);
        others_action.setOnClickListener(this);
        main_title.setText("详细信息");

        back_btn.setOnClickListener(this);
        comment_layout.setOnClickListener(this);
        praise_layout.setOnClickListener(this);
        click_top_img.setOnClickListener(this);
        // Shows the initial "0" until the details arrive.
        praise_count.setText(praise_total);
        // Builds the menu popup now, so its share, home and delete rows already have listeners
        // when the menu button is pressed.
        showPopWindow();
        right_img.setOnClickListener(this);

        // The header is inflated without a parent and added to the list below, which is why its
        // views are looked up on headerView rather than on the activity layout.
        headerView = getLayoutInflater().inflate(R.layout.action_detail_header_layout, null);
        shop_img_layout = (RelativeLayout) headerView.findViewById(R.id.shop_img_layout);
        shop_img = (ImageView) headerView.findViewById(R.id.shop_img);
        // right_layout is in the activity layout and serves as the anchor below which the menu
        // popup drops down.
        right_layout = (LinearLayout) findViewById(R.id.right_layout);
        // Cover height is half the screen width, e.g. a 1080 px wide screen gives a 540 px tall
        // cover.
        ViewSizeStrench.setHeight(shop_img_layout, width / 2);

        header_comment_layout = (LinearLayout) headerView.findViewById(R.id.header_comment_layout);
        is_end_layout = (RelativeLayout) headerView.findViewById(R.id.is_end_layout);
        is_end_text = (TextView) headerView.findViewById(R.id.is_end_text);
        header_comment_count_text = (TextView) headerView.findViewById(R.id.header_comment_count_text);
        header_comment_text = (TextView) headerView.findViewById(R.id.header_comment_text);
        header_sign_layout = (LinearLayout) headerView.findViewById(R.id.header_sign_layout);
        header_sign_count_text = (TextView) headerView.findViewById(R.id.header_sign_count_text);
        header_sign_text = (TextView) headerView.findViewById(R.id.header_sign_text);
        header_has_sign_count_text = (TextView) headerView.findViewById(R.id.header_has_sign_count_text);
        action_guide_layout = (LinearLayout) headerView.findViewById(R.id.action_guide_layout);

        header_comment_layout.setOnClickListener(this);
        action_guide_layout.setOnClickListener(this);
        header_sign_layout.setOnClickListener(this);

        business_header_img = (CircleImageView) headerView.findViewById(R.id.business_header_img);
        business_name_text = (TextView) headerView.findViewById(R.id.business_name_text);
        action_theme_text = (TextView) headerView.findViewById(R.id.action_theme_text);
        action_person_text = (TextView) headerView.findViewById(R.id.action_person_text);
        action_date_text = (TextView) headerView.findViewById(R.id.action_date_text);
        info_layout = (LinearLayout) headerView.findViewById(R.id.info_layout);
        action_contact_way_text = (TextView) headerView.findViewById(R.id.action_contact_way_text);
        action_contact_way_text.setOnClickListener(this);
        action_address_text = (TextView) headerView.findViewById(R.id.action_address_text);
        action_content_text = (TextView) headerView.findViewById(R.id.action_content_text);

        first_action_img = (ImageView) headerView.findViewById(R.id.first_action_img);
        second_action_img = (ImageView) headerView.findViewById(R.id.second_action_img);
        third_action_img = (ImageView) headerView.findViewById(R.id.third_action_img);
        ViewSizeStrench.setHeight(first_action_img, width / 2);
        ViewSizeStrench.setHeight(second_action_img, width / 2);
        ViewSizeStrench.setHeight(third_action_img, width / 2);

        moretext_btn = (Button) headerView.findViewById(R.id.moretext_btn);
        moretext_btn.setOnClickListener(this);
        is_free_img = (TextView) headerView.findViewById(R.id.is_free_img);
        info_layout.setOnClickListener(this);

        // Added as a non-selectable header before any real adapter exists; the placeholder adapter
        // over an empty list lets the header show while data is still loading.
        mListView.addHeaderView(headerView, null, false);
        setAdapter(new ActionMainAdapter(this, new ArrayList()));
        // Only details and sign-ups are requested here; comments are requested from the sign-up
        // callback, so both adapters get created and the comment one is set last.
        getActionData(false, "", "", "");// 初始化界面数据
        getActionSignData(false, "", "", "");// 初始化报名数据
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Row clicks use position minus 2 as the data index, matching setSelection(2),
                // which the tab switches use as the first data row. In comment mode a click offers
                // a reply; in sign-up mode it opens that user's profile.
                if (is_comment) {
                    showReplyAlert(position);
                } else {

                    Intent intent = new Intent(ActionDetailActivity.this, ActionBusinessInfoActivity.class);
                    intent.putExtra("uid", actionDetailSignBeanList.get(position - 2).getUserid());
                    startActivity(intent);
                }
            }

        });
        registerMonitor();

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The back-to-top button is only toggled when scrolling stops: hidden while the
                // first row is at the top, shown otherwise.
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        if (mListView.getFirstVisiblePosition() == 0) {
                            click_top_img.setVisibility(View.GONE);
                        } else {
                            click_top_img.setVisibility(View.VISIBLE);
                        }
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * Listens for the detail refresh broadcast; registration goes through the base class helper,
     * which takes the filter first and the receiver second.
     */
    private void registerMonitor() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.daltenix.blueberry1.ACTION_DETAIL_REFRESH");
        registerReceiver(filter, mReceiver);
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Only a status extra of "0" triggers a reload, and it fetches details and comments
            // again but not the sign-up list.
            if (action.equals("com.daltenix.blueberry1.ACTION_DETAIL_REFRESH")) {
                if (intent.getStringExtra("status").equals("0")) {
                    getActionData(false, "", "", "");
                    getActionCommentData(false, "", "", "");
                }
            }
        }
    };

    /**
     * Offers to reply to the comment at the clicked position. With no logged-in user the login
     * screen opens and the dialog stays up; otherwise the reply sheet opens, the clicked row is
     * scrolled to 2 pixels below the top and the dialog closes.
     */
    private void showReplyAlert(final int position) {

        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.action_reply_dialog_layout);
        TextView ok = (TextView) window.findViewById(R.id.reply_btn);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!info.getString("id", "").equals("")) {

                    initBottomView(position);
                    mListView.setSelectionFromTop(position, 2);
                    dlg.dismiss();
                } else {
                    startActivity(new Intent(ActionDetailActivity.this, LoginActivityVFourTwo.class));
                }
            }
        });
        window.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    /**
     * Opens a bottom sheet whose reply box is pre-filled from response_content and run through
     * ToolUtil.isStringFilters. Sending checks network and non-empty text, shows a progress dialog
     * and posts on a new thread; the parent comment is actionDetailCommentBeanList.get(position -
     * 2), whose id and author become parentId and replayUserId.
     */
    private void initBottomView(final int position) {
        final BottomView bottomView = new BottomView(this, R.style.BottomViewTheme_Defalut,
                R.layout.action_detail_reply_edit_layout);
        bottomView.setAnimation(R.style.BottomToTopAnim);
        bottomView.showBottomView(true);
        final EditText reply_edit = (EditText) bottomView.getView().findViewById(R.id.reply_edit);
        reply_edit.setText(response_content);
        reply_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Copies the whole text on every change, so closing the sheet without sending
                // keeps the draft for the next sheet.
                response_content = reply_edit.getText().toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ToolUtil.isStringFilters(reply_edit, mContext);

        bottomView.getView().findViewById(R.id.reply_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!ToolUtil.verifyNetwork(ActionDetailActivity.this)) {
                    new LMToast(ActionDetailActivity.this, "网络尚未连接");
                } else {

                    if (reply_edit.getText().toString().equals("")) {
                        new LMToast(ActionDetailActivity.this, "回复内容不能为空");
                    } else {
                        showProgressDialog("回复中......");
                        // The blocking HTTP call runs off the main thread; its outcome returns
                        // through sendHandler, which also hides the progress dialog shown above.
                        new Thread() {
                            public void run() {
                                super.run();
                                replyComment(bottomView,
                                        reply_edit.getText().toString(),
                                        id,
                                        info.getString("id", ""),
                                        actionDetailCommentBeanList.get(position - 2).getId(),
                                        actionDetailCommentBeanList.get(position - 2).getUserid());
                            }
                        }.start();

                    }
                }
            }
        });
    }

    /**
     * Posts a reply as a multipart form and runs on the calling thread, so it must not be called
     * from the UI thread. The result goes back through sendHandler: what 1 means HTTP 200 and what
     * 2 means any other status or a thrown exception.
     */
    private void replyComment(final BottomView bottomView, final String content, final String activityId,
                              final String userId, final String parentId, final String replayUserId) {
        HttpClient client = null;
        try {
            client = new DefaultHttpClient();
            // Sends fixed values "upload" for action and "0" for isreply along with the ids. Only
            // the content part is given UTF-8 explicitly; the other parts use StringBody's default
            // charset.
            HttpPost post = new HttpPost(Config.ACTION_COMMENT_URL);
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            entity.addPart("action", new StringBody("upload"));
            entity.addPart("activityId", new StringBody(activityId));
            entity.addPart("content", new StringBody(content, Charset.forName("UTF-8")));
            entity.addPart("userId", new StringBody(userId));
            entity.addPart("parentId", new StringBody(parentId));
            entity.addPart("replayUserId", new StringBody(replayUserId));
            entity.addPart("isreply", new StringBody("0"));
            post.setEntity(entity);
            HttpResponse response = client.execute(post);
            // Success is judged by the status code alone; the response body is not read.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // The success message is queued before the sheet is dismissed.
                sendHandler.sendEmptyMessage(1);
                bottomView.dismissBottomView();
            } else {
                sendHandler.sendEmptyMessage(2);
            }

        } catch (Exception e) {
            e.printStackTrace();
            sendHandler.sendEmptyMessage(2);
        } finally {
            // Shuts down the connection manager whatever the outcome, releasing the client made
            // for this single request.
            client.getConnectionManager().shutdown();
        }

    }

    /**
     * Created as a field while the activity is constructed on the main thread, so it is bound to
     * the main looper and its toasts and dialog calls run there even though messages come from the
     * reply thread.
     */
    private Handler sendHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    new LMToast(ActionDetailActivity.this, "回复成功");
                    // Only success clears the draft; after a failure the text stays in the next
                    // sheet for a retry.
                    response_content = "";
                    hideProgressDialog();
                    break;
                case 2:
                    new LMToast(ActionDetailActivity.this, "回复失败");
                    hideProgressDialog();
                    break;

            }

        }
    };

    /**
     * Builds the menu popup once with share, home and delete rows, each routed to onClick.
     */
    private void showPopWindow() {
        vPopWindow = getLayoutInflater().inflate(R.layout.action_info_menu_layout, null, false);
        share_layout = (LinearLayout) vPopWindow.findViewById(R.id.share_layout);
        home_layout = (LinearLayout) vPopWindow.findViewById(R.id.home_layout);
        del_layout = (LinearLayout) vPopWindow.findViewById(R.id.del_layout);
        share_layout.setOnClickListener(this);
        home_layout.setOnClickListener(this);
        del_layout.setOnClickListener(this);
        popWindow = new PopupWindow(vPopWindow, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // An empty BitmapDrawable background is set so that touches outside the focusable popup
        // can close it.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
    }

    @Override
    protected void onRefreshStateChanged(int mode, PullToRefreshBase refreshView) {

        // Mode 1 reloads the current list from the start and mode 2 appends the next page;
        // is_comment picks whether comments or sign-ups are fetched.
        if (mode == 1) {
            if (is_comment) {
                getActionCommentData(false, "", "", "");
            } else {
                getActionSignData(false, "", "", "");
            }
        } else if (mode == 2) {
            if (is_comment) {
                getActionCommentData(true, "", "", "");
            } else {
                getActionSignData(true, "", "", "");
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Praise needs a logged-in user, an approved event and a completed detail load,
            // checked in that order, each with its own message.
            case R.id.praise_layout:
                if (info.getString("id", "").equals("")) {
                    startActivity(new Intent(ActionDetailActivity.this, LoginActivityVFourTwo.class));
                } else {
                    if (is_edit) {
                        new LMToast(ActionDetailActivity.this, "当前活动尚未通过审核，暂不能点赞");
                    } else {
                        if (is_complete_load) {
                            clickPraise();
                        } else {
                            new LMToast(ActionDetailActivity.this, "请等待活动详情数据加载完成");
                        }
                    }
                }
                break;
            case R.id.info_layout:
                // Opens the organiser's profile; before details load, adminId is still empty.
                Intent intent1 = new Intent(ActionDetailActivity.this, ActionBusinessInfoActivity.class);
                intent1.putExtra("uid", adminId);
                intent1.putExtra("usercode", usercode);
                startActivity(intent1);
                break;
            case R.id.action_contact_way_text:
                // ACTION_CALL dials the shown number straight away and needs the call permission;
                // the number is whatever text the detail response put in the view.
                Intent intentPhone = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + action_contact_way_text.getText().toString()));
                startActivity(intentPhone);
                break;
            case R.id.action_guide_layout:
                // Navigation starts only when both coordinates are non-empty; null and empty
                // values get the same toast.
                if (lat != null && lng != null) {
                    if (!lat.equals("") && !lng.equals("")) {
                        ToolUtil.startNavi(this, lat, lng, address);
                    } else {
                        new LMToast(ActionDetailActivity.this, "坐标数据获取失败");
                    }
                } else {
                    new LMToast(ActionDetailActivity.this, "坐标数据获取失败");
                }
                break;
            case R.id.header_comment_layout:
                // Switching tabs needs network and an already created adapter, otherwise nothing
                // changes. The tab labels swap visibility, the adapter is swapped in, is_comment
                // follows, and the list jumps to position 2, the first data row.
                if (ToolUtil.verifyNetwork(ActionDetailActivity.this)) {
                    if (actionDeatilCommentAdapter != null) {
                        header_comment_text.setVisibility(View.VISIBLE);
                        header_sign_text.setVisibility(View.INVISIBLE);
                        setAdapter(actionDeatilCommentAdapter);
                        actionDeatilCommentAdapter.notifyDataSetChanged();
                        is_comment = true;
                        mListView.setSelection(2);
                    }
                } else {
                    new LMToast(ActionDetailActivity.this, "网络尚未连接");
                }
                break;
            case R.id.header_sign_layout:
                if (ToolUtil.verifyNetwork(this)) {
                    if (actionDeatilSignAdapter != null) {

                        header_comment_text.setVisibility(View.INVISIBLE);
                        header_sign_text.setVisibility(View.VISIBLE);
                        setAdapter(actionDeatilSignAdapter);
                        actionDeatilSignAdapter.notifyDataSetChanged();
                        is_comment = false;
                        mListView.setSelection(2);
                    }
                } else {
                    new LMToast(ActionDetailActivity.this, "网络尚未连接");
                }

                break;
            case R.id.share_layout:
                // The shared static image list is cleared first so an image from an earlier share
                // is not carried over. The cover path is added only when present and is also
                // passed as the share image; the link is built from the event id and
                // Config.cityCode.
                String imgpath = "";
                UmengShare.imagePath.clear();
                if (actionDetailBean != null) {
                    if (actionDetailBean.getActivityimage() != null) {
                        imgpath = Config.image_host + actionDetailBean.getActivityimage();
                        UmengShare.imagePath.add(imgpath);
                    }
                }
                UmengShare.showShareUI(
                        this,
                        "参与此活动，就有机会获得精彩奖品哦！http://www.share-host.example/activities/detail/" + actionDetailBean.getId() + "/"
                                + Config.cityCode, imgpath, "下蓝莓，赢礼品，精彩活动不断", "http://www.share-host.example/activities/detail/"
                                + actionDetailBean.getId() + "/" + Config.cityCode, "参与此活动，就有机会获得精彩奖品哦！", imgpath,
                        false, false);
                popWindow.dismiss();
                break;
            case R.id.home_layout:
                // Returns to MainActivity with FLAG_ACTIVITY_CLEAR_TOP, a fixed action string and
                // index 1, then closes this screen.
                popWindow.dismiss();
                Intent intent2 = new Intent();
                intent2.setClass(mContext, MainActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent2.setAction("action_detail_activity");
                intent2.putExtra("index", 1);
                startActivity(intent2);
                finish();
                break;
            case R.id.del_layout:

                // Deletion needs confirmation; only the positive button calls delAction.
                AlertDialog.Builder builder = new AlertDialog.Builder(ActionDetailActivity.this).setTitle("确定删除吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        delAction();
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.create().show();

                break;
            case R.id.right_img:
                // Share is hidden while the event is unapproved. The same button toggles the
                // popup, dropping it down below right_layout.
                if (is_edit) {
                    share_layout.setVisibility(View.GONE);
                } else {
                    share_layout.setVisibility(View.VISIBLE);
                }
                if (popWindow.isShowing()) {
                    popWindow.dismiss();
                } else {
                    popWindow.showAsDropDown(right_layout, 0, 0);
                }

                break;
            case R.id.comment_layout:
                // Commenting has the same three guards as praise and opens the comment screen with
                // the event id.
                if (info.getString("id", "").equals("")) {
                    startActivity(new Intent(ActionDetailActivity.this, LoginActivityVFourTwo.class));
                } else {
                    if (is_edit) {
                        new LMToast(ActionDetailActivity.this, "当前活动尚未通过审核，暂不能评论");
                    } else {
                        if (is_complete_load) {
                            Intent intentComment = new Intent(ActionDetailActivity.this, ActionCommentActivity.class);
                            intentComment.putExtra("activityId", id);
                            startActivity(intentComment);
                        } else {
                            new LMToast(ActionDetailActivity.this, "请等待活动详情数据加载完成");
                        }
                    }
                }

                break;
            case R.id.back_btn:
                finish();
                break;
            case R.id.click_top_img:
                // Hides the button right away and scrolls to the header.
                click_top_img.setVisibility(View.GONE);
                mListView.setSelection(0);
                break;
            case R.id.others_action:
                // This button's label carries state: an empty label is treated as a data error and
                // "已参加" as already joined. For ended events the owner edits an unapproved event
                // or, if approved and not joined, opens the organiser profile; anyone else opens
                // the organiser profile. For running events the owner can only edit an unapproved
                // event, while others get the join dialog unless the event is unapproved or
                // already joined.
                if (ToolUtil.verifyNetwork(ActionDetailActivity.this)) {
                    if (others_action.getText().toString().trim().equals("")) {
                        new LMToast(ActionDetailActivity.this, "数据错误,请重新加载");
                    } else {
                        if (info.getString("id", "").equals("")) {
                            startActivity(new Intent(ActionDetailActivity.this, LoginActivityVFourTwo.class));
                        } else {
                            if (others_action.getText().toString().trim().equals("已参加")) {
                                new LMToast(ActionDetailActivity.this, "你已参加本次活动");
                            } else {
                                if (is_out_date) {

                                    if (adminId.equals(info.getString("id", ""))) {
                                        if (is_edit) {
                                            Intent intent = new Intent(ActionDetailActivity.this,
                                                    UpdateActionActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("id", actionDetailBean);
                                            intent.putExtras(bundle);
                                            // The whole detail bean is passed under the key "id";
                                            // onActivityResult reloads the details when result
                                            // code 1000 comes back.
                                            startActivityForResult(intent, 1000);
                                        } else {
                                            if (!is_join) {

                                                Intent intent = new Intent(ActionDetailActivity.this,
                                                        ActionBusinessInfoActivity.class);
                                                intent.putExtra("uid", adminId);
                                                intent.putExtra("usercode", usercode);
                                                startActivity(intent);
                                            }
                                        }

                                    } else {
                                        Intent intent = new Intent(ActionDetailActivity.this,
                                                ActionBusinessInfoActivity.class);
                                        intent.putExtra("uid", adminId);
                                        intent.putExtra("usercode", usercode);
                                        startActivity(intent);
                                    }
                                } else {

                                    if (adminId.equals(info.getString("id", ""))) {
                                        if (is_edit) {
                                            Intent intent = new Intent(ActionDetailActivity.this,
                                                    UpdateActionActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("id", actionDetailBean);
                                            intent.putExtras(bundle);
                                            startActivityForResult(intent, 1000);
                                        }
                                    } else {
                                        if (is_edit) {
                                            new LMToast(ActionDetailActivity.this, "当前活动尚未通过审核，暂不能参加");
                                        } else {
                                            if (is_join) {
                                                new LMToast(this, "您已参加本次活动");
                                            } else {
                                                // Joining goes through a cost confirmation dialog
                                                // rather than straight to the request.
                                                showCoinAlert();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    new LMToast(ActionDetailActivity.this, "网络未连接");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the user id, event id and eventType "32" to Config.ACTION_DETAIL_URL through
     * getListData. On success the whole object becomes actionDetailBean and the "acticityimg"
     * array becomes image beans; each header field is then set only when its value is non-null and
     * non-empty, so a missing field keeps the previous text.
     */
    @SuppressWarnings("deprecation")
    private void getActionData(boolean isLoadMore, String status, String issingle, String nowtime) {

        // Shown here and hidden in both the success and error callbacks.
        showProgressDialog("详细信息获取中.....");
        Map<String, String> parameters = new HashMap<String, String>();// 请求参数
        parameters.put("userid", info.getString("id", ""));
        parameters.put("id", id);
        parameters.put("eventType", "32");// 类型

        getListData(isLoadMore, new CallBack<JSONObject>() {

            @Override
            public void onComplete(boolean isSuccess, JSONObject obj) {
                if (isSuccess) {
                    String arrayStr = obj.getString("acticityimg");
                    actionDetailBean = JSON.parseObject(obj.toString(), ActionDetailBean.class);
                    actionDetailImgBeanList = JSONArray.parseArray(arrayStr, ActionDetailImgBean.class);
                    // A null parse result is replaced by an empty list so the size checks further
                    // down have a list to work on.
                    if (actionDetailImgBeanList == null) {
                        actionDetailImgBeanList = new ArrayList<ActionDetailImgBean>();
                    }
                    if (obj.getString("activityimage") != null) {
                        if (!obj.getString("activityimage").equals("")) {
                            imageLoader.loadImage(ActionDetailActivity.this, shop_img,
                                    Config.image_host + obj.getString("activityimage"));
                        }
                    }

                    if (obj.getString("headerImg") != null) {
                        if (!obj.getString("headerImg").equals("")) {
                            imageLoader.loadImage(ActionDetailActivity.this, business_header_img,
                                    Config.image_host + obj.getString("headerImg"));
                        }
                    }

                    // Without a nickname the mobile number is masked: its first three characters,
                    // four asterisks, then everything from index 7, e.g. "12345678901" becomes
                    // "123****8901".
                    if (obj.getString("nickname") != null && !obj.getString("nickname").equals("")) {
                        business_name_text.setText(obj.getString("nickname"));
                    } else {
                        if (obj.getString("mobile") != null) {
                            if (!obj.getString("mobile").equals("")) {
                                business_name_text.setText(obj.getString("mobile").substring(0, 3) + "****"
                                        + obj.getString("mobile").substring(7, obj.getString("mobile").length()));

                            }
                        }
                    }
                    if (obj.getString("title") != null) {
                        if (!obj.getString("title").equals("")) {
                            action_theme_text.setText(obj.getString("title"));
                            activityName = obj.getString("title");
                        }
                    }
                    if (obj.getString("peoplecount") != null) {
                        if (!obj.getString("peoplecount").equals("")) {
                            action_person_text.setText(obj.getString("peoplecount") + "人");
                        }
                    }
                    if (obj.getString("activityopenDate") != null) {
                        if (!obj.getString("activityopenDate").equals("")) {
                            // Shows the range as start date, the word for "to", then end date; the
                            // end date is appended without its own check.
                            action_date_text.setText(obj.getString("activityopenDate") + " 到 "
                                    + obj.getString("activityendDate"));
                        }
                    }
                    if (obj.getString("telephone") != null) {
                        if (!obj.getString("telephone").equals("")) {
                            action_contact_way_text.setText(obj.getString("telephone"));
                        }
                    }
                    if (obj.getString("address") != null) {
                        if (!obj.getString("address").equals("")) {
                            action_address_text.setText(obj.getString("address"));
                            address = obj.getString("address");
                        }
                    }
                    if (obj.getString("lat") != null) {
                        if (!obj.getString("lat").equals("")) {
                            lat = obj.getString("lat");
                        }
                    }
                    if (obj.getString("lng") != null) {
                        if (!obj.getString("lng").equals("")) {
                            lng = obj.getString("lng");
                        }
                    }
                    // The counter falls back to "0" when praiseTotal is missing, but praise_total
                    // then keeps its earlier value.
                    if (obj.getString("praiseTotal") != null && !obj.getString("praiseTotal").equals("")) {
                        praise_total = obj.getString("praiseTotal");

                        praise_count.setText(praise_total);
                    } else {
                        praise_count.setText("0");
                    }
                    if (obj.getString("name") != null) {
                        if (!obj.getString("name").equals("")) {
                            is_free_img.setText(obj.getString("name"));
                        }
                    }
                    if (obj.getString("content") != null) {
                        if (!obj.getString("content").equals("")) {
                            action_content_text.setText(obj.getString("content"));
                        }
                    }
                    if (obj.getString("adminId") != null) {
                        if (!obj.getString("adminId").equals("")) {
                            adminId = obj.getString("adminId");

                            // Owner view: the sign-up tab and action button are shown. An approved
                            // status shows the approved label; any other non-empty status sets
                            // is_edit, labels the button for editing and reveals the delete row.
                            if (adminId.equals(info.getString("id", ""))) {
                                header_sign_layout.setVisibility(View.VISIBLE);
                                others_action.setVisibility(View.VISIBLE);

                                if (obj.getString("status") != null) {
                                    if (!obj.getString("status").equals("")) {
                                        if (obj.getString("status").equals("1")) {// 1已通过

                                            others_action.setText("已通过");
                                        } else {
                                            is_edit = true;
                                            others_action.setText("编辑活动");
                                            del_layout.setVisibility(View.VISIBLE);

                                        }
                                    }
                                }
                            } else {
                                // Other users: the sign-up tab is hidden, the button invites
                                // joining, and is_edit follows the status.
                                header_sign_layout.setVisibility(View.GONE);
                                others_action.setText("我要参加");
                                if (obj.getString("status") != null) {
                                    if (!obj.getString("status").equals("")) {
                                        if (obj.getString("status").equals("1")) {// 1已通过

                                            is_edit = false;
                                        } else {
                                            is_edit = true;

                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (obj.getBoolean("isjoin") != null) {
                        if (!obj.getBoolean("isjoin").equals("")) {
                            // A joined user gets the joined label and is_join. Otherwise, when
                            // ToolUtil.DateCompare returns true for today against the end date,
                            // the event counts as ended: the ended overlay shows, is_out_date is
                            // set, and the button reads "other events", or "edit" for an owner
                            // whose event is unapproved.
                            if (obj.getBoolean("isjoin")) {
                                others_action.setText("已参加");
                                is_join = true;
                            } else {
                                if (obj.getString("activityendDate") != null) {
                                    if (!obj.getString("activityendDate").equals("")) {
                                        if (ToolUtil
                                                .DateCompare(ToolUtil.getCurrentDate(),
                                                        obj.getString("activityendDate"))) {
                                            is_end_layout.setVisibility(View.VISIBLE);
                                            if (adminId.equals(info.getString("id", ""))) {
                                                if (obj.getString("status").equals("1")) {
                                                    others_action.setText("其他活动");
                                                } else {
                                                    others_action.setText("编辑活动");
                                                }
                                            } else {
                                                others_action.setText("其它活动");
                                            }
                                            is_out_date = true;
                                        } else {
                                            is_end_layout.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }

                            // Whether joined or not, the end date is checked again, so the ended
                            // overlay also shows for joined users; a missing end date hides it.
                            if (obj.getString("activityendDate") != null
                                    && !obj.getString("activityendDate").equals("")) {
                                if (ToolUtil
                                        .DateCompare(ToolUtil.getCurrentDate(), obj.getString("activityendDate"))) {
                                    is_end_layout.setVisibility(View.VISIBLE);
                                    is_out_date = true;
                                }
                            } else {
                                is_end_layout.setVisibility(View.GONE);
                            }
                        }
                    }

                    if (obj.getBoolean("isnotpra") != null) {
                        if (!obj.getBoolean("isnotpra").equals("")) {
                            // isnotpra true shows the pressed praise icon, false the normal one.
                            if (obj.getBoolean("isnotpra")) {
                                praise_img.setImageResource(R.drawable.activity_main_item_press);
                            } else {
                                praise_img.setImageResource(R.drawable.prise_action_img);
                            }
                        }
                    }

                    if (actionDetailImgBeanList != null) {

                        // The more-text button is hidden when there is at most one picture.
                        if (actionDetailImgBeanList.size() <= 1) {
                            moretext_btn.setVisibility(View.GONE);
                        }
                    }

                    // Slot 1 shows the first path or is hidden. Slot 2 loads the second path when
                    // there are two or more pictures, and slot 3 loads the third only when there
                    // are exactly three. A missing path hides its slot, and anything past the
                    // third picture is never shown.
                    if (actionDetailImgBeanList.size() > 0) {

                        if (actionDetailImgBeanList.get(0).getImgPath() != null
                                && !actionDetailImgBeanList.get(0).getImgPath().equals("")) {
                            imageLoader.loadImage(ActionDetailActivity.this, first_action_img,
                                    Config.image_host + actionDetailImgBeanList.get(0).getImgPath());
                            first_action_img.setVisibility(View.VISIBLE);
                        } else {
                            first_action_img.setVisibility(View.GONE);
                        }
                        if (actionDetailImgBeanList.size() >= 2) {
                            if (actionDetailImgBeanList.get(1).getImgPath() != null
                                    && !actionDetailImgBeanList.get(1).getImgPath().equals("")) {
                                imageLoader.loadImage(ActionDetailActivity.this, second_action_img, Config.image_host
                                        + actionDetailImgBeanList.get(1).getImgPath());
                            } else {
                                second_action_img.setVisibility(View.GONE);
                            }
                        } else {
                            second_action_img.setVisibility(View.GONE);
                        }
                        if (actionDetailImgBeanList.size() == 3) {
                            if (actionDetailImgBeanList.get(1).getImgPath() != null
                                    && !actionDetailImgBeanList.get(1).getImgPath().equals("")) {
                                imageLoader.loadImage(ActionDetailActivity.this, second_action_img, Config.image_host
                                        + actionDetailImgBeanList.get(1).getImgPath());
                            } else {
                                second_action_img.setVisibility(View.GONE);
                            }
                            if (actionDetailImgBeanList.get(2).getImgPath() != null
                                    && !actionDetailImgBeanList.get(2).getImgPath().equals("")) {
                                imageLoader.loadImage(ActionDetailActivity.this, third_action_img, Config.image_host
                                        + actionDetailImgBeanList.get(2).getImgPath());
                            } else {
                                third_action_img.setVisibility(View.GONE);
                            }
                        } else {

                            third_action_img.setVisibility(View.GONE);
                        }
                    } else {
                        first_action_img.setVisibility(View.GONE);
                    }

                    // Praise and comments open up from here on.
                    is_complete_load = true;
                }
                // These run after the success branch whatever the outcome, using the current list.
                // They are the only places that make slots 2 and 3 visible, and they do so only
                // for lists of exactly two or three.
                if (actionDetailImgBeanList.size() == 2) {
                    second_action_img.setVisibility(View.VISIBLE);
                }
                if (actionDetailImgBeanList.size() == 3) {
                    second_action_img.setVisibility(View.VISIBLE);
                    third_action_img.setVisibility(View.VISIBLE);
                }
                hideProgressDialog();
                updateListView();
            }

            @Override
            public void onError(VolleyError error) {
                hideProgressDialog();

            }

        }, Config.ACTION_DETAIL_URL, parameters);
    }

    private void updateListView() {
    }

    /**
     * Requests comments for the event with eventType "34", stores and shows the total, then
     * replaces or extends the list: a plain load clears it first, load-more appends. A null or
     * empty page adds nothing, and errors are ignored.
     */
    private void getActionCommentData(boolean isLoadMore, String status, String issingle, String nowtime) {
        Map<String, String> parameters = new HashMap<String, String>();// 请求参数
        parameters.put("activityid", id);
        parameters.put("eventType", "34");// 类型

        getListData(isLoadMore, new CallBack<JSONObject>() {

            @Override
            public void onComplete(boolean isSuccess, JSONObject obj) {
                if (isSuccess) {
                    String arrayStr = obj.getString("rows");
                    comment_total = obj.getString("total");

                    header_comment_count_text.setText(comment_total);

                    List<ActionDetailCommentBean> tempList = JSONArray.parseArray(arrayStr,
                            ActionDetailCommentBean.class);
                    if (!isLoadMore) {
                        actionDetailCommentBeanList.clear();
                    }
                    if (tempList == null || tempList.size() == 0) {
                    } else {

                        actionDetailCommentBeanList.addAll(tempList);
                    }

                    myUpdateListView();
                }

            }

            @Override
            public void onError(VolleyError error) {

            }

        }, Config.SKIP_ACTION_COMMENT_URL, parameters);
    }

    /**
     * The first call creates the comment adapter over actionDetailCommentBeanList and sets it,
     * which replaces whatever adapter was on the list; later calls only notify it, so the adapter
     * on screen does not change.
     */
    private void myUpdateListView() {

        if (actionDeatilCommentAdapter == null) {
            actionDeatilCommentAdapter = new ActionDeatilCommentAdapter(this, actionDetailCommentBeanList, id);
            setAdapter(actionDeatilCommentAdapter);
        } else {
            actionDeatilCommentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends eventType "36" with the user and event ids. On success the icon switches to pressed
     * and the counter text is parsed and incremented, e.g. "5" becomes "6"; on failure the
     * server's msg is shown.
     */
    private void clickPraise() {
        Map<String, String> parameters = new HashMap<String, String>();// 请求参数
        parameters.put("userid", info.getString("id", ""));
        parameters.put("activityid", id);
        parameters.put("eventType", "36");// 类型
        HttpRequest.getInstance(this).requestJSON(new CallBack<JSONObject>() {

            @Override
            public void onComplete(boolean isSuccess, JSONObject obj) {
                if (isSuccess) {
                    praise_img.setImageResource(R.drawable.activity_main_item_press);

                    praise_count.setText((Integer.parseInt(praise_count.getText().toString()) + 1) + "");
                } else {
                    new LMToast(ActionDetailActivity.this, obj.getString("msg"));
                }

            }

            @Override
            public void onError(VolleyError error) {

            }
        }, Config.ACTION_CLICK_PRAISE_URL, parameters);
    }

    /**
     * Requests sign-ups with eventType "33" and updates both counters, e.g. a total of "12" shows
     * as "已报名: 12" in one view and "12" in the other. The list is cleared or extended like the
     * comment list.
     */
    private void getActionSignData(boolean isLoadMore, String status, String issingle, String nowtime) {
        Map<String, String> parameters = new HashMap<String, String>();// 请求参数
        parameters.put("activityid", id);
        parameters.put("eventType", "33");// 类型

        getListData(isLoadMore, new CallBack<JSONObject>() {

            @Override
            public void onComplete(boolean isSuccess, JSONObject obj) {
                if (isSuccess) {
                    String arrayStr = obj.getString("rows");
                    sign_total = obj.getString("total");

                    header_has_sign_count_text.setText("已报名: " + sign_total);

                    header_sign_count_text.setText(sign_total + "");

                    List<ActionDetailSignBean> tempList = JSONArray.parseArray(arrayStr, ActionDetailSignBean.class);
                    if (!isLoadMore) {
                        actionDetailSignBeanList.clear();
                    }
                    if (tempList == null || tempList.size() == 0) {
                    } else {

                        actionDetailSignBeanList.addAll(tempList);
                    }

                    signUpdateListView();

                    // Runs after every successful sign-up load, including load-more, and always
                    // reloads comments from the start; on the first load this is why the comment
                    // adapter is set after the sign-up adapter.
                    getActionCommentData(false, "", "", "");// 初始化评论数据
                }

            }

            @Override
            public void onError(VolleyError error) {

            }

        }, Config.SKIP_ACTION_SIGN_URL, parameters);
    }

    /**
     * The first call creates and sets the sign-up adapter; later calls only notify it.
     */
    private void signUpdateListView() {

        if (actionDeatilSignAdapter == null) {
            actionDeatilSignAdapter = new ActionDetailSignAdapter(this, actionDetailSignBeanList);
            setAdapter(actionDeatilSignAdapter);
        } else {
            actionDeatilSignAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sends eventType "39" with the user and event ids. On success the joined count shows the
     * stored total plus one, e.g. "12" shows 13, while sign_total itself and the other counter
     * keep their values. It then marks the user joined and opens the success screen with the event
     * name and bean.
     */
    private void joinAction() {
        Map<String, String> parameters = new HashMap<String, String>();// 请求参数
        parameters.put("userid", info.getString("id", ""));
        parameters.put("activityid", id);
        parameters.put("eventType", "39");// 类型
        HttpRequest.getInstance(this).requestJSON(new CallBack<JSONObject>() {

            @Override
            public void onComplete(boolean isSuccess, JSONObject obj) {
                if (isSuccess) {
                    if (sign_total != null && !sign_total.equals("")) {
                        header_has_sign_count_text.setText("已报名: " + (Integer.parseInt(sign_total) + 1));
                    }

                    others_action.setText("已参加");
                    is_join = true;

                    Intent intent = new Intent(ActionDetailActivity.this, ActionSignSuccessActivity.class);
                    intent.putExtra("activityName", activityName);
                    intent.putExtra("bean", actionDetailBean);
                    startActivity(intent);
                } else {
                    new LMToast(ActionDetailActivity.this, obj.getString("msg"));
                }

            }

            @Override
            public void onError(VolleyError error) {

            }
        }, Config.ACTION_JOIN_URL, parameters);
    }

    private void showCoinAlert() {
        // A negative score is treated as details not yet loaded. A score of zero shows a
        // free-entry message, otherwise the coin cost; confirming calls joinAction and closes the
        // dialog.
        if (actionDetailBean.getScore() < 0) {
            new LMToast(ActionDetailActivity.this, "请等待活动加载完之后操作");
        } else {
            final AlertDialog dlg = new AlertDialog.Builder(this).create();
            dlg.show();
            Window window = dlg.getWindow();
            window.setContentView(R.layout.join_action_dialog_layout);
            TextView coin = (TextView) window.findViewById(R.id.coin_text);
            if (actionDetailBean.getScore() == 0) {
                coin.setText("免费参加活动哦，快快报名吧");
            } else {

                coin.setText("参加活动需要" + actionDetailBean.getScore() + "蓝莓币哦");
            }

            ImageButton ok = (ImageButton) window.findViewById(R.id.confirm_btn);
            ok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    joinAction();
                    dlg.dismiss();
                }
            });

        }
    }

    /**
     * Sends the event id with eventType "49". On success it broadcasts DEL_ACTION with the
     * position received at launch and status "0", then closes the screen; on failure it shows the
     * server's msg.
     */
    private void delAction() {
        Map<String, String> parameters = new HashMap<String, String>();// 请求参数
        parameters.put("id", id);
        parameters.put("eventType", "49");// 类型
        HttpRequest.getInstance(this).requestJSON(new CallBack<JSONObject>() {

            @Override
            public void onComplete(boolean isSuccess, JSONObject obj) {
                if (isSuccess) {

                    new LMToast(ActionDetailActivity.this, "删除活动成功");
                    Intent intent = new Intent("com.daltenix.blueberry1.DEL_ACTION");
                    intent.putExtra("position", position);
                    intent.putExtra("status", "0");
                    Log.i("ActionDetailActivity", "==删除活动成功=====" + position);
                    sendBroadcast(intent);
                    finish();

                } else {
                    new LMToast(ActionDetailActivity.this, obj.getString("msg"));
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        }, Config.DEL_ACTION_URL, parameters);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs back() and then still passes the key on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
        }

        return super.onKeyDown(keyCode, event);
    }

    public void back() {
        // When BlueBerryApplication.isflag is set this screen just closes; otherwise MainActivity
        // is started with type 1 before closing, so the user lands there.
        if (BlueBerryApplication.isflag) {
            finish();
        } else {
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.putExtra("type", 1);
            startActivity(mainIntent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check is on the result code, not the request code. All three picture slots are
        // hidden first so only the slots filled by the reloaded list come back.
        if (resultCode == 1000) {
            first_action_img.setVisibility(View.GONE);
            second_action_img.setVisibility(View.GONE);
            third_action_img.setVisibility(View.GONE);
            getActionData(false, "", "", "");
        }
    }

}
