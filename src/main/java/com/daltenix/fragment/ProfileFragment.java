/*
 * Drives the profile tab: it shows the stored user's name and avatar, refreshes them from the
 * server, runs the daily sign-in with a reward popup, replaces the avatar and routes taps to other
 * screens. The "info" SharedPreferences are shared state; an empty "id" there means nobody is
 * logged in, and most taps then open the login screen. onCreate registers a receiver that
 * onDestroy removes, onCreateView inflates the layout that setupViews searches, and onResume picks
 * the guest or logged-in state. Avatar changes flow from the bottom sheet through camera or
 * gallery, the crop activity and onActivityResult into pics, which the handler uploads before
 * loadData refreshes.
 */
package com.daltenix.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.daltenix.activity.AccountDetailActivity;
import com.daltenix.activity.AwardActivity;
import com.daltenix.activity.ComplaintsActivity;
import com.daltenix.activity.HelpActivity;
import com.daltenix.activity.LoginActivityVFourTwo;
import com.daltenix.activity.MainActivity;
import com.daltenix.activity.MultipleImgListActivity;
import com.daltenix.activity.MyWalletActivity;
import com.daltenix.activity.OrderCollectionActivity;
import com.daltenix.activity.ReplaceCoverActivtiy;
import com.daltenix.activity.SystemSettingActivity;
import com.daltenix.activity.WebActivity;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.bean.LocalFile;
import com.daltenix.bean.UserInfoBean;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.DisplayUtil;
import com.daltenix.util.ImageUtil;
import com.daltenix.util.LMImageLoader;
import com.daltenix.util.ToolUtil;
import com.daltenix.util.ViewSizeStrench;
import com.daltenix.view.CircleImageView;
import com.daltenix.view.HelpCategoryDialog;
import com.daltenix.view.LMToast;
import com.tandong.bottomview.view.BottomView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Acts as the click listener for every bound view itself, so onClick tells taps apart purely by
 * view id.
 */
public class ProfileFragment extends BaseFragment implements OnClickListener {

    private View mView;
    private TextView TsignCoinView;
    private TextView signCoinView;
    private LinearLayout main_profile_collect_layout;
    private LinearLayout main_profile_award_layout;
    private LinearLayout main_profile_complaint_layout;
    private ImageView main_profile_collect_img;
    private ImageView main_profile_award_img;
    private ImageView main_profile_complaint_img;
    private ImageView main_profile_setting_img;
    private LinearLayout main_profile_setting_layout;
    private RelativeLayout main_title_layout;
    private ImageButton back_btn;
    private TextView main_title;
    private ImageView right_img;
    private PopupWindow popupWindow;
    private RelativeLayout user_head_layout;
    private TextView user_name;
    private ImageView signTodayIv;
    private TextView signTodayTv;
    private ImageView electronicWalletIv;
    private TextView electornicWalletTv;
    private ImageView editInfoIv;
    private TextView editInfoTv;
    private CircleImageView user_head_img;
    private TextView signDayView;
    /**
     * True once today's sign-in is known to be done; onClick refuses a second sign-in while it is
     * set. getInitSign and loadData set it, while onResume and the logout broadcast clear it.
     */
    private boolean is_signin = false;
    /**
     * Handle to the "info" preferences; every login check reads its "id", and saveInfo writes the
     * server profile back into it. The refresh broadcast replaces this handle.
     */
    private SharedPreferences info;
    private UserInfoBean userInfoBean;
    private BottomView bottomView;
    /**
     * Counts crop launches from the camera and gallery paths.
     */
    private int image_count = 0;
    /**
     * Folder under external storage where savePhoto writes cropped avatar bitmaps; the crop result
     * branch creates it when missing.
     */
    private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/blueberry/userimage/";
    /**
     * Working list of avatar images. Camera and gallery results fill it only long enough to start
     * a crop, the crop result leaves one saved file in it, and the handler uploads and removes the
     * first entry.
     */
    private List<LocalFile> pics;
    /**
     * Request code of the crop activity, kept apart from 3023 for the camera and 3024 for the
     * gallery picker, since onActivityResult tells the three apart only by code.
     */
    private static final int PHOTO_REQUEST_CUT = 3;
    /**
     * Picker limit sent with the gallery intent: one image, for the avatar.
     */
    private final static int maxnumber = 1;
    private LMImageLoader mImageLoader;
    private PopupWindow helpPopupWindow;
    private TextView userRequestLogin;
    private ImageView scareBuyBtn;
    /**
     * Set by registerMonitor and cleared by onDestroy so the receiver is unregistered only once;
     * unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    private boolean mIsRegisterReceiver = false;

    /**
     * Inflates into mView, which setupViews searches for every child view, and opens the "info"
     * preferences before onResume reads them. iscenter is a base class field, set to true here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_profile_layout, container, false);

        info = getActivity().getSharedPreferences("info", ToolUtil.getSharePreferenceMode());
        iscenter = true;
        return mView;
    }

    /**
     * Registers the receiver once per fragment instance, pairing it with the unregister in
     * onDestroy rather than with view creation, so view rebuilds do not register it again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setGuideResId(R.layout.guide_my_vfour_two);
        registerMonitor();
    }

    /**
     * Builds a help popup with four category rows whose taps reach onClick and become help types 1
     * to 4. The transparent background drawable together with outside-touchable lets a touch
     * outside the popup dismiss it.
     */
    private void initHelpPopWindow(){
        View popView = LayoutInflater.from(mContext).inflate(R.layout.help_dialog_layout,null);
        helpPopupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        helpPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        helpPopupWindow.setOutsideTouchable(true);

        RelativeLayout help_one = (RelativeLayout)popView.findViewById(R.id.help_type_one_root);
        RelativeLayout help_two = (RelativeLayout)popView.findViewById(R.id.help_type_two_root);
        RelativeLayout help_three = (RelativeLayout)popView.findViewById(R.id.help_type_three_root);
        RelativeLayout help_four = (RelativeLayout)popView.findViewById(R.id.help_type_four_root);

        help_one.setOnClickListener(this);
        help_two.setOnClickListener(this);
        help_three.setOnClickListener(this);
        help_four.setOnClickListener(this);
    }

    /**
     * Posts the installed version name with event type 59 to Config.CODE_URL; setupViews calls it
     * when the views are set up.
     */
    public  void isShowCheckUpdate(final Context context) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("editionnumber", ToolUtil.getAppVersionName(context));
        parameters.put("eventType", "59");
        HttpRequest.getInstance(context)
                .requestJSON(
                        new CallBack<JSONObject>() {
                            @Override
                            public void onComplete(boolean isSuccess,
                                                   final JSONObject obj) {

                            }

                            @Override
                            public void onError(VolleyError e) {

                            }
                        }, Config.CODE_URL, parameters);
    }

    /**
     * When the tab becomes visible again with no stored user id, the guide overlay is added, but
     * only while MainActivity reports index 4 as the selected tab. The cast requires the host
     * activity to be MainActivity.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden && getActivity().getSharedPreferences("info", ToolUtil.getSharePreferenceMode()).getString("id", "").equals("")){
            if(((MainActivity)getActivity()).mSelectedIndex == 4){
                addGuideImage();
            }
        }
    }

    /**
     * Re-evaluates login on each resume, since logins and logouts happen in other activities. With
     * an id it shows the stored name at once and then asks the server for fresh data; without one
     * it resets the avatar, hides the buy button and shows the sign-in prompt.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!info.getString("id", "").equals("")) {
            toggleShowLoginBtn(false);
            if (!info.getString("nickname", "").equals("")) {
                user_name.setText(info.getString("nickname", ""));
            } else {
                // Masks the middle of the stored mobile number: the first three characters, four
                // asterisks, then everything from index 7, so "12345678901" becomes "123****8901".
                // The stored number must be at least seven characters long.
                user_name.setText(info.getString("mobile", "").substring(0, 3) + "****" + info.getString("mobile", "").substring(7, info.getString("mobile", "").length()));

            }

            // Cleared before loadData so the server's last sign-in date decides the state; if the
            // response carries no sign-in field the flag stays false.
            is_signin = false;
            scareBuyBtn.setVisibility(View.VISIBLE);
            loadData();
        } else {
            toggleShowLoginBtn(true);
            user_head_img.setImageResource(R.drawable.main_profile_img);
            scareBuyBtn.setVisibility(View.GONE);
            signTodayIv.setImageResource(R.drawable.blueberry_reques_sign_img);
            signTodayTv.setText(R.string.str_notice_sign_today);
        }
    }

    /**
     * Looks up views on mView, so onCreateView must already have run. Every view is found before
     * initViewSize, initPopWindow and boundClick, which all use the fields filled here.
     * initSharePreferences is a base class helper, given the "location_info" name.
     */
    @Override
    public void setupViews(View contentView) {
        super.setupViews(contentView);

        initSharePreferences("location_info");
        pics = new ArrayList<LocalFile>();
        user_head_layout = (RelativeLayout) mView.findViewById(R.id.user_head_layout);

        mImageLoader = new LMImageLoader(getActivity());
        user_name = (TextView) mView.findViewById(R.id.user_name);
        user_head_img = (CircleImageView) mView.findViewById(R.id.user_head_img);
        main_profile_collect_layout = (LinearLayout) mView.findViewById(R.id.main_profile_collect_layout);
        main_profile_award_layout = (LinearLayout) mView.findViewById(R.id.main_profile_award_layout);
        main_profile_complaint_layout = (LinearLayout) mView.findViewById(R.id.main_profile_complaint_layout);
        main_profile_setting_layout = (LinearLayout) mView.findViewById(R.id.main_profile_setting_layout);

        main_profile_collect_img = (ImageView) mView.findViewById(R.id.main_profile_collect_img);
        main_profile_award_img = (ImageView) mView.findViewById(R.id.main_profile_award_img);
        main_profile_complaint_img = (ImageView) mView.findViewById(R.id.main_profile_complaint_img);
        main_profile_setting_img = (ImageView) mView.findViewById(R.id.main_profile_setting_img);

        main_title_layout = (RelativeLayout) mView.findViewById(R.id.main_title_layout);
        main_title = (TextView) mView.findViewById(R.id.main_title);
        right_img = (ImageView) mView.findViewById(R.id.right_img);
        back_btn = (ImageButton) mView.findViewById(R.id.back_btn);

        back_btn.setVisibility(View.GONE);
        right_img.setBackgroundResource(R.drawable.profile_help_img);

        signTodayIv = (ImageView) mView.findViewById(R.id.profile_sign_iv);
        signTodayTv = (TextView) mView.findViewById(R.id.profile_sign_tv);
        electronicWalletIv = (ImageView) mView.findViewById(R.id.profile_my_bucket_iv);
        electornicWalletTv = (TextView) mView.findViewById(R.id.profile_my_bucket_tv);
        editInfoIv = (ImageView) mView.findViewById(R.id.profile_edit_selfinfo_iv);
        editInfoTv = (TextView) mView.findViewById(R.id.profile_edit_selfinfo_tv);
        userRequestLogin = (TextView) mView.findViewById(R.id.profile_user_request_login);
        scareBuyBtn = (ImageView)mView.findViewById(R.id.scare_buying_btn);

        initViewSize();
        main_title.setText("我的蓝莓");
        isShowCheckUpdate(getActivity());
        initPopWindow();
        boundClick();
    }

    /**
     * true gives the guest look: the login prompt shows while the edit-profile icon, its label and
     * the user name hide; false swaps all four back.
     */
    private void toggleShowLoginBtn(boolean show){
        if(show){
            userRequestLogin.setVisibility(View.VISIBLE);
            editInfoIv.setVisibility(View.GONE);
            editInfoTv.setVisibility(View.GONE);
            user_name.setVisibility(View.GONE);
        }else{
            userRequestLogin.setVisibility(View.GONE);
            editInfoIv.setVisibility(View.VISIBLE);
            editInfoTv.setVisibility(View.VISIBLE);
            user_name.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every tappable view, icon and label alike, reports to this fragment's onClick, where the
     * icon and label of one entry share a case.
     */
    private void boundClick() {
        user_head_img.setOnClickListener(this);
        signTodayIv.setOnClickListener(this);
        signTodayTv.setOnClickListener(this);
        electronicWalletIv.setOnClickListener(this);
        electornicWalletTv.setOnClickListener(this);
        scareBuyBtn.setOnClickListener(this);
        editInfoIv.setOnClickListener(this);
        editInfoTv.setOnClickListener(this);
        userRequestLogin.setOnClickListener(this);
        right_img.setOnClickListener(this);
        main_profile_collect_layout.setOnClickListener(this);
        main_profile_award_layout.setOnClickListener(this);
        main_profile_complaint_layout.setOnClickListener(this);
        main_profile_setting_layout.setOnClickListener(this);

        main_profile_collect_img.setOnClickListener(this);
        main_profile_award_img.setOnClickListener(this);
        main_profile_complaint_img.setOnClickListener(this);
        main_profile_setting_img.setOnClickListener(this);
    }

    /**
     * Sizes the avatar as a square of width/36*7 pixels, with the integer division done first: a
     * 1080-pixel-wide screen gives 30*7 = 210, a 720-pixel one 20*7 = 140.
     */
    private void initViewSize() {
        int width = ViewSizeStrench.getWidth(getActivity());
        int height = ViewSizeStrench.getHeight(getActivity());
        ViewSizeStrench.setHeightAndWidth(user_head_img, (width / 36) * 7, (width / 36) * 7);
    }

    /**
     * Builds the full-screen sign-in result popup once and keeps its three text views so the
     * setters below can fill them before getInitSign shows it. Focusable lets it take key events,
     * and a tap anywhere on its root view dismisses it.
     */
    private void initPopWindow() {
        View popView = LayoutInflater.from(mContext).inflate(R.layout.sign_dialog_layout, null);
        popupWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        signDayView = (TextView) popView.findViewById(R.id.sign_day);
        signCoinView = (TextView) popView.findViewById(R.id.sign_coin);
        TsignCoinView = (TextView) popView.findViewById(R.id.t_sign_coin);

        popView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Renders "+amount 蓝莓币" with the plus and the amount enlarged. The text is written as HTML
     * with two anchors only to learn, through Html.fromHtml, where each anchor starts and ends;
     * the tags are then stripped by regex to get the same plain text, and size spans go onto that
     * copy at the recorded offsets. Offsets line up only while coinText holds no tags or HTML
     * entities.
     */
    private void setSignCoinText(String coinText) {
        String regexstr = "<[^>]*>";
        StringBuffer sb = new StringBuffer();
        sb.append("<a href=\"1\">");
        sb.append("+");
        sb.append("</a>");
        sb.append("<a href=\"2\">");
        sb.append(coinText);
        sb.append("</a>");
        sb.append(" 蓝莓币");

        SpannableString ss = new SpannableString(Html.fromHtml(sb.toString()));
        // The end bound is the length of the markup string, which is never shorter than the
        // rendered text, so every anchor is found.
        URLSpan[] urls = ss.getSpans(0, sb.length(), URLSpan.class);
        String resultStr = sb.toString();
        Pattern p_html = Pattern.compile(regexstr, Pattern.CASE_INSENSITIVE);
        resultStr = p_html.matcher(resultStr).replaceAll("");
        SpannableString span = new SpannableString(resultStr);
        // For amount "5" the text is "+5 蓝莓币": anchor 0 covers "+" at [0,1) at 40sp, and anchor 1
        // covers "5" at [1,2), where a 50sp span and bold are added after the 40sp span, layering
        // over it.
        for (int i = 0; i < urls.length; i++) {
            int startIndex = ss.getSpanStart(urls[i]);
            int endIndex = ss.getSpanEnd(urls[i]);
            span.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(mContext, 40f)), startIndex, endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (i > 0) {
                span.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(mContext, 50f)), startIndex, endIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        signCoinView.setText(span);
    }

    /**
     * Fills the sign_day string resource's format pattern with the signDays value from the server.
     */
    private void setSignDay(String signDay) {
        String day = getString(R.string.sign_day);
        signDayView.setText(String.format(day, signDay));
    }

    /**
     * Same anchor technique as setSignCoinText, with the prefix "明日签到可" before the anchors and an
     * opaque ARGB colour span on both. For "10" the text is "明日签到可+10蓝莓币": "+" sits at [5,6) at
     * 18sp and "10" at [6,8), raised to 22sp and bold.
     */
    private void setTomorrowSignCoin(String tSignCoin) {
        String regexstr = "<[^>]*>";
        StringBuffer sb = new StringBuffer();
        sb.append("明日签到可");
        sb.append("<a href=\"1\">");
        sb.append("+");
        sb.append("</a>");
        sb.append("<a href=\"2\">");
        sb.append(tSignCoin);
        sb.append("</a>");
        sb.append("蓝莓币");

        SpannableString ss = new SpannableString(Html.fromHtml(sb.toString()));
        URLSpan[] urls = ss.getSpans(0, sb.length(), URLSpan.class);
        String resultStr = sb.toString();
        Pattern p_html = Pattern.compile(regexstr, Pattern.CASE_INSENSITIVE);
        resultStr = p_html.matcher(resultStr).replaceAll("");
        SpannableString span = new SpannableString(resultStr);
        for (int i = 0; i < urls.length; i++) {
            int startIndex = ss.getSpanStart(urls[i]);
            int endIndex = ss.getSpanEnd(urls[i]);
            span.setSpan(new ForegroundColorSpan(0xFFF6E30D), startIndex, endIndex,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(mContext, 18f)), startIndex, endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (i > 0) {
                span.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(mContext, 22f)), startIndex, endIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        TsignCoinView.setText(span);
    }

    /**
     * Listens for the profile refresh and logout actions on the host activity; the flag records
     * the registration for onDestroy. It calls getActivity(), so the fragment must be attached, as
     * it is in onCreate.
     */
    private void registerMonitor(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.daltenix.blueberry1.REFRESH_PROFILE_ACTION");
        filter.addAction("com.daltenix.blueberry1.ACTION_LOGOUT");
        getActivity().registerReceiver(mReceiver,filter);
        mIsRegisterReceiver = true;
    }

    /**
     * Refresh reopens the "info" preferences handle so later reads see the current store; logout
     * clears is_signin so the next user is not refused a sign-in. Neither branch touches the
     * views.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("com.daltenix.blueberry1.REFRESH_PROFILE_ACTION")){
                info = getActivity().getSharedPreferences("info", ToolUtil.getSharePreferenceMode());
            }else if(action.equals("com.daltenix.blueberry1.ACTION_LOGOUT")){
                is_signin = false;
            }
        }
    };

    /**
     * Entries tied to an account check for a stored "id" and otherwise open the login screen with
     * loginType "0"; settings and the help entries work without login.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_img:
                // The help dialog reports a category number, handled the same way as the help
                // rows.
                HelpCategoryDialog d = new HelpCategoryDialog(getActivity());
                d.setCategoryLisener(new HelpCategoryDialog.OnHelpCategoryClickedListener() {
                    @Override
                    public void onCategoryClicked(int type) {
                        handleClickedHelpType(type);
                    }
                });
                d.show();
                break;

            case R.id.user_head_img:

                // A logged-in tap builds a fresh bottom sheet each time and shows it; a guest is
                // sent to log in.
                if (!info.getString("id", "").equals("")) {
                    initBottomView();
                    bottomView.showBottomView(true);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivityVFourTwo.class).putExtra("loginType", "0"));
                }
                break;
            case R.id.profile_edit_selfinfo_tv:
            case R.id.profile_edit_selfinfo_iv:
                if (!info.getString("id", "").equals("")) {
                    startActivity(new Intent(getActivity(), AccountDetailActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivityVFourTwo.class).putExtra("loginType", "0"));
                }
                break;
            case R.id.profile_user_request_login:
                startActivity(new Intent(getActivity(), LoginActivityVFourTwo.class).putExtra("loginType", "0"));
                break;
            case R.id.scare_buying_btn:
                Intent intent_url = new Intent(mContext, WebActivity.class);
                // Joins token, user id and city code with underscores: token "t1", id "42" and no
                // stored city code give "t1_42_". mSharedPreferences is a base class field.
                String ticket = info.getString("token", "") + "_" + info.getString("id", "") + "_" + mSharedPreferences.getString("citycode","");
                intent_url.putExtra("ticket", ticket);
                intent_url.putExtra("url", "https://www.shop.example/secondcommodity/secondrecord");
                intent_url.putExtra("title", "夺宝记录");
                intent_url.putExtra("share_source_type", 1026);
                startActivity(intent_url);
                break;
            case R.id.profile_sign_iv:
            case R.id.profile_sign_tv:
                // The network check comes first, then the local flag, so a request goes out only
                // when online and not yet signed today as far as this fragment knows.
                if (!ToolUtil.verifyNetwork(mContext)) {
                    new LMToast(mContext, "网络不可用");
                } else {
                    if (!is_signin) {
                        getInitSign();
                    } else {
                        new LMToast(mContext, "今天已经签过了");
                    }
                }
                break;
            case R.id.profile_my_bucket_iv:
            case R.id.profile_my_bucket_tv:
                if (!info.getString("id", "").equals("")) {
                    startActivity(new Intent(getActivity(), MyWalletActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivityVFourTwo.class).putExtra("loginType", "0"));

                }
                break;
            case R.id.main_profile_collect_layout:
            case R.id.main_profile_collect_img:
                if (!info.getString("id", "").equals("")) {
                    // Started for result with code 1000, which onActivityResult has no case for,
                    // so the result lands in its default branch.
                    startActivityForResult(new Intent(getActivity(), OrderCollectionActivity.class),
                            1000);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivityVFourTwo.class).putExtra("loginType", "0"));
                }
                break;
            case R.id.main_profile_award_layout:
            case R.id.main_profile_award_img:
                if (!info.getString("id", "").equals("")) {
                    Intent complaintsIntent = new Intent(getActivity(), AwardActivity.class);
                    startActivity(complaintsIntent);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivityVFourTwo.class).putExtra("loginType", "0"));
                }
                break;
            case R.id.main_profile_complaint_layout:
                if (!info.getString("id", "").equals("")) {
                    Intent complaintIntent = new Intent(getActivity(), ComplaintsActivity.class);
                    startActivity(complaintIntent);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivityVFourTwo.class).putExtra("loginType", "0"));
                }

                break;
            case R.id.main_profile_complaint_img:
                if (!info.getString("id", "").equals("")) {
                    Intent complaintsIntent = new Intent(getActivity(), ComplaintsActivity.class);
                    startActivity(complaintsIntent);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivityVFourTwo.class).putExtra("loginType", "0"));
                }

                break;
            // Settings open without a login check.
            case R.id.main_profile_setting_layout:
                Intent settingIntent = new Intent(getActivity(), SystemSettingActivity.class);
                startActivity(settingIntent);
                break;
            case R.id.main_profile_setting_img:
                Intent mainsettingIntent = new Intent(getActivity(), SystemSettingActivity.class);
                startActivity(mainsettingIntent);
                break;
            // The help rows map one to one onto help types.
            case R.id.help_type_one_root:
                handleClickedHelpType(1);
                break;
            case R.id.help_type_two_root:
                handleClickedHelpType(2);
                break;
            case R.id.help_type_three_root:
                handleClickedHelpType(3);
                break;
            case R.id.help_type_four_root:
                handleClickedHelpType(4);
                break;
            case R.id.help_type_five_root:
                handleClickedHelpType(5);
                break;
            default:
                break;

        }

    }

    /**
     * Passes the type to HelpActivity along with a title: a string resource for types 1 to 5, and
     * "用户指南" for any other value, such as 0 or 6.
     */
    private void handleClickedHelpType(final int type){
        Intent i = new Intent(getActivity(),HelpActivity.class);
        i.putExtra(HelpActivity.KEY_HELP_TYPE,type);
        String category = "用户指南";
        switch (type){
            case 1:
                category = getString(R.string.str_help_cateone_notice_str);
                break;
            case 2:
                category = getString(R.string.str_help_catetwo_notice_str);
                break;
            case 3:
                category = getString(R.string.str_help_catethree_notice_str);
                break;
            case 4:
                category = getString(R.string.str_help_catefour_notice_str);
                break;
            case 5:
                category = getString(R.string.str_help_catefive_notice_str);
                break;
        }
        i.putExtra(HelpActivity.KEY_HELP_TITLE_KEY,category);
        startActivity(i);
    }

    /**
     * The dialog is shown before its window content is set, because AlertDialog installs its own
     * layout when first shown; setting the custom layout afterwards keeps it from being replaced.
     * The button only dismisses the dialog.
     */
    private void showExitGameAlert() {

        final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
        dlg.show();
        Window window = dlg.getWindow();
        // 设置窗口的内容页面,shrew_exit_dialog.xml文件中定义view内容
        window.setContentView(R.layout.shrew_exit_dialog);
        ImageButton ok = (ImageButton) window.findViewById(R.id.sign_btn);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

    }

    /**
     * Sends the user id with event type 20 to Config.SIGN_CONTINUE. On success the three popup
     * texts are filled from signScore, signDays and signNext before the popup is shown centred
     * over the sign label, then the flag and the button switch to the signed state; on failure the
     * server's "msg" is toasted.
     */
    public void getInitSign() {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("userId", info.getString("id", ""));
        parameters.put("eventType", "20");
        HttpRequest.getInstance(getActivity())
                .requestJSON(new CallBack<JSONObject>() {
                    @Override
                    public void onComplete(boolean isSuccess, JSONObject obj) {
                        if (isSuccess) {
                            setSignCoinText(obj.getString("signScore"));
                            setSignDay(obj.getString("signDays"));
                            setTomorrowSignCoin(obj.getString("signNext"));
                            popupWindow.showAtLocation(signTodayTv, Gravity.CENTER, 0, 0);
                            is_signin = true;
                            signTodayIv.setImageResource(R.drawable.blueberry_sign_in_done_img);
                            signTodayTv.setText("今日已签");
                        }else{
                            Toast.makeText(mContext,obj.getString("msg"),Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(VolleyError e) {

                    }
                }, Config.SIGN_CONTINUE, parameters);
    }

    /**
     * Sends the user id with event type 17 to Config.USERINFO_URL and parses the "user" object
     * into userInfoBean. It redraws avatar, name and sign-in button from that bean, then caches
     * the profile through saveInfo. onResume calls it on every resume, and the upload thread calls
     * it after a successful avatar upload.
     */
    private void loadData() {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("userId", info.getString("id", ""));
        parameters.put("eventType", "17");
        HttpRequest.getInstance(getActivity())
                .requestJSON(
                        new CallBack<JSONObject>() {
                            @Override
                            public void onComplete(boolean isSuccess,
                                                   final JSONObject obj) {
                                if (isSuccess) {

                                    userInfoBean = JSON
                                            .parseObject(
                                                    obj.getString("user"),
                                                    UserInfoBean.class);
                                    // The avatar loads from Config.image_host followed by the
                                    // stored relative path, and only when a path is present, so an
                                    // empty path keeps the current image.
                                    if (userInfoBean.getHeaderImg() != null
                                            && !userInfoBean.getHeaderImg()
                                            .equals("")) {
                                        mImageLoader.loadImage(getActivity(),
                                                user_head_img, Config.image_host
                                                        + userInfoBean.getHeaderImg());
                                    }
                                    // Same naming rule as onResume: nickname first, else the
                                    // mobile number with indexes 3 to 6 masked.
                                    if (userInfoBean.getNickname() != null
                                            && !userInfoBean.getNickname().equals("")) {
                                        user_name.setText(userInfoBean.getNickname());
                                    } else {
                                        user_name.setText(userInfoBean.getMobile()
                                                .substring(0, 3)
                                                + "****"
                                                + userInfoBean.getMobile()
                                                .substring(
                                                        7,
                                                        userInfoBean
                                                                .getMobile()
                                                                .length()));
                                    }
                                    // A null signin field leaves the flag as onResume set it, an
                                    // empty one means not signed, and otherwise the flag is false
                                    // exactly when ToolUtil.DateCompare of today's date against
                                    // the stored date returns true.
                                    if(userInfoBean.getSignin() != null){
                                        if (userInfoBean.getSignin().equals("")) {
                                            is_signin = false;
                                        }else{
                                            if (ToolUtil.DateCompare(ToolUtil.getCurrentDate(), userInfoBean.getSignin())) {
                                                is_signin = false;
                                            } else {
                                                is_signin = true;
                                            }
                                        }
                                    }
                                    if (is_signin) {
                                        signTodayIv.setImageResource(R.drawable.blueberry_sign_in_done_img);
                                        signTodayTv.setText("今日已签");
                                    } else {
                                        signTodayIv.setImageResource(R.drawable.blueberry_reques_sign_img);
                                        signTodayTv
                                                .setText("今日签到");
                                    }
                                    saveInfo();

                                } else {
                                    new LMToast(getActivity(), obj.getString("msg"));
                                }
                            }

                            @Override
                            public void onError(VolleyError e) {

                            }
                        }, Config.USERINFO_URL, parameters);
    }

    /**
     * Copies each profile field into "info" only when it is non-null and non-empty, so a field the
     * server sends empty keeps its old stored value rather than being erased. Each commit writes
     * synchronously. The token stored here is what the buy-record button sends, and cityName goes
     * under the lower-case key "cityname".
     */
    private void saveInfo() {

        if (userInfoBean.getNickname() != null
                && !userInfoBean.getNickname().equals("")) {
            info.edit().putString("nickname", userInfoBean.getNickname())
                    .commit();
        }
        if (userInfoBean.getCity() != null
                && !userInfoBean.getCity().equals("")) {
            info.edit().putString("city", userInfoBean.getCity()).commit();
        }
        if (userInfoBean.getMobile() != null
                && !userInfoBean.getMobile().equals("")) {
            info.edit().putString("mobile", userInfoBean.getMobile()).commit();
        }
        if (userInfoBean.getBirth() != null
                && !userInfoBean.getBirth().equals("")) {
            info.edit().putString("birth", userInfoBean.getBirth()).commit();
        }
        if (userInfoBean.getSex() != null
                && !userInfoBean.getSex().equals("")) {
            info.edit().putString("sex", userInfoBean.getSex()).commit();
        }
        if (userInfoBean.getEdu() != null
                && !userInfoBean.getEdu().equals("")) {
            info.edit().putString("edu", userInfoBean.getEdu()).commit();
        }
        if (userInfoBean.getIncome() != null
                && !userInfoBean.getIncome().equals("")) {
            info.edit().putString("income", userInfoBean.getIncome()).commit();
        }
        if (userInfoBean.getEmail() != null
                && !userInfoBean.getEmail().equals("")) {
            info.edit().putString("email", userInfoBean.getEmail()).commit();
        }
        if (userInfoBean.getAddress() != null
                && !userInfoBean.getAddress().equals("")) {
            info.edit().putString("address", userInfoBean.getAddress())
                    .commit();
        }
        if (userInfoBean.getRemain_total() != null
                && !userInfoBean.getRemain_total().equals("")) {
            info.edit().putString("remain_total", userInfoBean.getRemain_total())
                    .commit();
        }
        if (userInfoBean.getHeaderImg() != null
                && !userInfoBean.getHeaderImg().equals("")) {
            info.edit().putString("headerImg", userInfoBean.getHeaderImg()).commit();
        }
        if (userInfoBean.getRecommendCode() != null
                && !userInfoBean.getRecommendCode().equals("")) {
            info.edit().putString("recommendCode", userInfoBean.getRecommendCode()).commit();
        }
        if (userInfoBean.getUsercode() != null
                && !userInfoBean.getUsercode().equals("")) {
            info.edit().putString("usercode", userInfoBean.getUsercode()).commit();
        }
        if (userInfoBean.getMobile() != null
                && !userInfoBean.getMobile().equals("")) {
            info.edit().putString("mobile", userInfoBean.getMobile()).commit();
        }
        if (userInfoBean.getSkinPath() != null
                && !userInfoBean.getSkinPath().equals("")) {
            info.edit().putString("skinPath", userInfoBean.getSkinPath()).commit();
        }
        if (userInfoBean.getUsertype() != null
                && !userInfoBean.getUsertype().equals("")) {
            info.edit().putString("usertype", userInfoBean.getUsertype()).commit();
        }
        if (userInfoBean.getIsinsider() != null
                && !userInfoBean.getIsinsider().equals("")) {
            info.edit().putString("isinsider", userInfoBean.getIsinsider()).commit();
        }
        if (userInfoBean.getToken() != null
                && !userInfoBean.getToken().equals("")) {
            info.edit().putString("token", userInfoBean.getToken()).commit();
        }
        if (userInfoBean.express != null
                && !userInfoBean.express.equals("")){
            info.edit().putString("express", userInfoBean.express).commit();
        }
        if (userInfoBean.cityName != null
                && !userInfoBean.cityName.equals("")){
            info.edit().putString("cityname", userInfoBean.cityName).commit();
        }
    }

    /**
     * Code 1 empties pics and starts the camera; code 2 empties pics and opens the multi-image
     * picker with that empty list and a limit of one under request 3024. Any other code does
     * nothing.
     */
    private void select(int code) {
        switch (code) {
            case 1:
                // 相机
                pics.clear();
                LocalFile file;
                if (pics.size() > 0) {
                    file = pics.get(pics.size() - 1);
                }
                TakePhoto();
                break;
            case 2:
                // 图库
                Intent intent = new Intent(getActivity(),
                        MultipleImgListActivity.class);
                pics.clear();
                intent.putExtra("localFiles", (Serializable) pics);
                intent.putExtra("maxnumber", maxnumber);
                startActivityForResult(intent, 3024);
                break;
            default:
                break;
        }
    }

    /**
     * Needs mounted external storage, otherwise it only shows a toast. The target File is kept in
     * the static ToolUtil.file because the camera writes the full picture to the EXTRA_OUTPUT path
     * and onActivityResult looks for it there under request 3023.
     */
    private void TakePhoto() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            String filepath = Environment.getExternalStorageDirectory()
                    + "/blueberry/";
            File file = new File(filepath);
            if (!file.exists())
                file.mkdirs();
            String path = file + ToolUtil.dateImgName();
            ToolUtil.file = new File(path);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(path)));
            startActivityForResult(intent, 3023);

        } else {
            new LMToast(mContext, "请检查你的内存卡是否插入");
        }
    }

    /**
     * Request 0 with resultCode 1 uploads what pics holds; PHOTO_REQUEST_CUT saves the cropped
     * bitmap and uploads it; 3023 and 3024 bring a camera or gallery image into pics only to start
     * the crop. Uploads go through handler, whose message runs after this method returns.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 0:
                if (resultCode == 1) {
                    handler.sendEmptyMessage(0);
                }
                break;
            case PHOTO_REQUEST_CUT:
                if (data != null) {
                    // With return-data set in startPhotoZoom, the crop activity returns the bitmap
                    // under the "data" extra, which savePhoto writes as a PNG under ALBUM_PATH.
                    Bundle bundle = data.getExtras();
                    LocalFile localFile = null;
                    File destDir = new File(ALBUM_PATH);
                    if (!destDir.exists()) {
                        destDir.mkdirs();
                    }
                    if (bundle != null) {
                        Bitmap photo = bundle.getParcelable("data");
                        new BitmapDrawable(photo);
                        localFile = savePhoto(photo, ALBUM_PATH);

                    }
                    // The saved file becomes the only entry, so the handler uploads exactly this
                    // crop.
                    if (localFile != null) {
                        pics.clear();
                        pics.add(localFile);
                        handler.sendEmptyMessage(0);
                    }
                }
                break;
            // An empty capture file means the camera wrote nothing, and then only an image already
            // in pics could be cropped.
            case 3023:
                // 相机
                if (ToolUtil.file.length() != 0) {
                    String s = ToolUtil.getFilePath(ToolUtil.file.getPath(), null);

                    // With no resolved path and nothing picked, there is nothing to crop.
                    if ((s == null || "".equals(s)) && pics.size() == 0) {
                        break;
                    }
                    // 三星手机单独处理拍照图片
                    if (android.os.Build.MANUFACTURER.contains("samsung")) {
                        try {
                            ImageUtil.saveBitmapAtSam(mContext, s);
                        } catch (Exception e) {
                        }
                    }

                    LocalFile pic = new LocalFile(s);
                    pics.add(pic);
                    // deleteOnExit marks the capture file for deletion when the VM exits, not now,
                    // so the crop activity can still read it.
                    ToolUtil.file.deleteOnExit();
                } else {
                    if (pics.size() == 0) {
                    }
                }
                // Only the first image is cropped, at 150 by 150; the list is emptied right after
                // and the crop result refills it. LocalFile goes to Uri.fromFile through a File
                // cast.
                if (pics.size() != 0) {
                    startPhotoZoom(Uri.fromFile((File) pics.get(0)), 150);
                    pics.clear();
                    image_count++;
                }
                break;
            case 3024:
                // 图库
                if (data != null) {
                    @SuppressWarnings("unchecked")
                    List<LocalFile> localFiles = (List<LocalFile>) data
                            .getSerializableExtra("localFiles");
                    if (localFiles != null && localFiles.size() > 0) {

                        pics.clear();
                        pics.addAll(localFiles);

                    }
                }
                // The message is handled only after this method returns, by which point pics has
                // been emptied whenever a crop was started, so the upload waits for the crop
                // result.
                handler.sendEmptyMessage(0);
                if (pics.size() != 0) {
                    if (pics != null) {
                        startPhotoZoom(Uri.fromFile((File) pics.get(0)), 150);
                        pics.clear();
                        image_count++;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Built without a Looper argument, so it runs on the thread that created the fragment. A what
     * of 100 with a non-null Bitmap ends at once; every other message, 100 with null included,
     * uploads the first path in pics, if any. The upload runs on a new thread and, on success,
     * calls loadData to show the new avatar.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    if (bitmap != null) {
                        return;
                    }
                default:
                    break;
            }
            // Paths are copied into a local list, so removing the entry from pics right after
            // starting the thread does not change the path the thread reads.
            List<String> pathList = new ArrayList<String>();
            for (LocalFile pic : pics) {
                pathList.add(pic.getPath());
            }
            if (pathList.size() != 0) {
                if (ToolUtil.getNetWorkState()) {
                    Thread apply_auth = new Thread() {
                        @Override
                        public void run() {

                            boolean isupSuccess = ToolUtil.upLoadImage("userId", getActivity(),
                                    Config.user_photo_url,
                                    pathList.get(0).toString());
                            if (isupSuccess) {
                                loadData();
                            }

                        }
                    };
                    apply_auth.start();
                } else {
                    // Offline, the toast shows and the entry is still removed below, so the image
                    // is dropped rather than kept for a later try.
                    new LMToast(getActivity(), "请在网络连接下使用上传头像功能");
                }
                pics.remove(0);
            }

        }
    };

    /**
     * Asks the system crop activity for a 1:1 crop of 150 by 150 pixels, returned as a bitmap
     * inside the result intent rather than as a file, under PHOTO_REQUEST_CUT.
     */
    private void startPhotoZoom(Uri uri, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * Writes the bitmap as PNG into localPath, creating the folder first, and returns a LocalFile
     * for the new path. The name joins year, month, day, hour, minute and second with no
     * separators; Calendar.MONTH counts from 0 and HOUR uses a 12-hour clock, so two saves in the
     * same second share a name and the later overwrites the earlier. PNG is lossless, so the
     * quality 90 has no effect. A failed write is printed and the path is still returned.
     */
    public LocalFile savePhoto(Bitmap bitmap, String localPath) {
        File file = new File(localPath);
        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);// 获取年份
        int month = ca.get(Calendar.MONTH);// 获取月份
        int day = ca.get(Calendar.DATE);// 获取日
        int minute = ca.get(Calendar.MINUTE);// 分
        int hour = ca.get(Calendar.HOUR);// 小时
        int second = ca.get(Calendar.SECOND);// 秒
        File filedir = new File(localPath);
        if (!filedir.exists() && !filedir.isDirectory()) {
            filedir.mkdirs();
        }
        String filepath = "";
        filepath = localPath + "" + year + month + day + hour + minute + second + ".png";
        file = new File(filepath);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            if (fos != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.close();
                fos = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LocalFile localFile = new LocalFile(filepath);
        return localFile;
    }

    /**
     * Builds a new bottom sheet on each avatar tap. The row with id logout_layout leads to the
     * gallery through select(2) and takephoto_layout to the camera through select(1); both need a
     * network connection, and every row dismisses the sheet.
     */
    @SuppressWarnings("deprecation")
    private void initBottomView() {
        bottomView = new BottomView(getActivity(), R.style.BottomViewTheme_Defalut, R.layout.profile_bottom_pop_layout);
        bottomView.setAnimation(R.style.BottomToTopAnim);
        bottomView.getView().findViewById(R.id.logout_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ToolUtil.getNetWorkState()) {
                    select(2);
                } else {
                    new LMToast(getActivity(), "请在网络连接下使用上传头像功能");
                }
                bottomView.dismissBottomView();
            }
        });
        bottomView.getView().findViewById(R.id.takephoto_layout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ToolUtil.getNetWorkState()) {
                    select(1);
                } else {
                    new LMToast(getActivity(), "请在网络连接下使用上传头像功能");
                }
                bottomView.dismissBottomView();
            }
        });
        bottomView.getView().findViewById(R.id.cancel_layout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                bottomView.dismissBottomView();
            }
        });
    }

    /**
     * The dialog's single text view opens ReplaceCoverActivtiy and closes the dialog; a touch
     * outside also closes it.
     */
    private void showInfoBgAlert() {
        final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
        dlg.show();
        Window window = dlg.getWindow();
        dlg.setCanceledOnTouchOutside(true);
        window.setContentView(R.layout.info_bg_layout);
        TextView ok = (TextView) window.findViewById(R.id.info_bg);
        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ReplaceCoverActivtiy.class));
                dlg.dismiss();
            }
        });
    }

    /**
     * Unregisters only when registerMonitor ran, using the flag so a repeated call does not throw.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mIsRegisterReceiver){
            getActivity().unregisterReceiver(mReceiver);
            mIsRegisterReceiver = false;
        }
    }
}
