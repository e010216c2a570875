/*
 * Shows a city's list of actions under a header with an advert carousel, a category drop-down and
 * a button that starts a new action, and falls back to a locally cached list when there is no
 * network. setupViews wires the views and starts the first load. getActionData fetches the list
 * and writes it to the DAO cache. On its first success it calls getCategoryListData, which fills
 * the drop-down entries, fetches the list once more and builds the popup. getAd and setAd fill the
 * carousel, and the current page, kept in mPageIndex, decides what onSingleTouch opens;
 * pull-to-refresh, a category choice and a change of city all go back through getActionData with
 * the selected typeid.
 */
package com.daltenix.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.daltenix.activity.ActionBusinessInfoActivity;
import com.daltenix.activity.ActionDetailActivity;
import com.daltenix.activity.BrowserActivity;
import com.daltenix.activity.LoginActivityVFourTwo;
import com.daltenix.activity.MerchandiseDetailActivity;
import com.daltenix.activity.ProviderApplicationActivity;
import com.daltenix.activity.StartActionActivity;
import com.daltenix.adapter.ActionCacheMainAdapter;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.app.BlueBerryApplication;
import com.daltenix.bean.StartActionPopCategoryBean;
import com.daltenix.blueberry.R;
import com.daltenix.dao.ActionInfo;
import com.daltenix.dao.ActionInfoDao;
import com.daltenix.dao.AdvertInfo;
import com.daltenix.dao.DaoSession;
import com.daltenix.util.Config;
import com.daltenix.util.ToolUtil;
import com.daltenix.util.ViewSizeStrench;
import com.daltenix.view.ChildViewPager;
import com.daltenix.view.LMToast;
import com.daltenix.view.MarqueeTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动界面
 */
@SuppressLint("InflateParams")
public class ActionFragment extends BaseListFragment implements ChildViewPager.OnSingleTouchListener {
    private LayoutInflater layoutInflater;
    /**
     * Header holding the carousel, the empty-result reminder and the dismissible marquee notice;
     * it is inflated once and kept across setupViews calls.
     */
    private View headerView;
    /**
     * Root view, created once in onCreateView and reused on later calls.
     */
    private View mView;

    private TextView main_title;
    private LinearLayout main_select_layout;
    /**
     * Stays null until the category list has loaded and showPopWindow has run, so the title click
     * has nothing to show before that.
     */
    private PopupWindow popWindow;
    private ImageView right_img;
    private View vPopWindow;
    private ListView typeListView;
    private ImageView click_top_btn;
    private ImageButton start_action_btn;
    private LinearLayout remind_layout;
    private TextView remind_text;
    private MarqueeTextView toast_txt;
    private ImageView hide_img;
    private LinearLayout toast_layout;
    private RelativeLayout contentlayout;
    private RelativeLayout proLayout;
    private ImageView proImageView = null;

    private ChildViewPager mTopViewPager;
    private ImageView default_img;
    private LinearLayout mLayoutCircle;
    /**
     * Adverts behind the carousel pages, in page order; onSingleTouch indexes it with mPageIndex.
     */
    private List<AdvertInfo> mAdvertList = new ArrayList<AdvertInfo>();
    private List<ImageView> imageViews = null;
    private AdsAdapter mViewPagerAdapter = null;
    /**
     * Index of the carousel page last selected by the user; it is set only by the page change
     * listener and read by onSingleTouch and showCircle.
     */
    public int mPageIndex = 0;
    private int mScrollCellCount = 0;

    /**
     * The list adapter is built around this same list object, so refreshes change it in place with
     * clear and addAll and then notify the adapter.
     */
    List<ActionInfo> actionMainBeanList = new ArrayList<ActionInfo>();
    /**
     * Login store: an empty "id" value means no user is logged in, and "id" and "token" are sent
     * with requests.
     */
    private SharedPreferences info;
    private ActionCacheMainAdapter actionMainAdapter;

    /**
     * 显示下拉列表的list
     */
    private List<StartActionPopCategoryBean> startActionPopCategoryBeanList = new ArrayList<StartActionPopCategoryBean>();
    /**
     * Id of the selected category, sent with every list request; the empty string is the id given
     * to the "全部活动" (all actions) entry.
     */
    private String typeid = "";
    /**
     * Text shown in the reminder when a fresh load returns no rows: the chosen category's name, or
     * empty when all actions are selected.
     */
    private String toast = "";
    /**
     * City code at the last load; onHiddenChanged compares it with Config.cityCode to decide
     * whether to reload.
     */
    private String lastCityCode = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so a reused root view is detached from its old
        // container before it is returned again.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            }
        } else {
            mView = LayoutInflater.from(mContext).inflate(R.layout.fragment_action_layout, null);
        }
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void setupViews(View contentView) {
        // Reads the fragment's views through mView, so onCreateView must have run first.
        super.setupViews(contentView);

        initSharePreferences("location_info");

        contentlayout = (RelativeLayout) mView.findViewById(R.id.contentlayout);
        proLayout = (RelativeLayout) mView.findViewById(R.id.progresslayout);
        proImageView = (ImageView) mView.findViewById(R.id.img);
        lastCityCode = Config.cityCode;

        // MODE_MULTI_PROCESS makes the framework reread the file, so login values written by
        // another process are picked up.
        info = getActivity().getSharedPreferences("info", getActivity().MODE_MULTI_PROCESS);

        layoutInflater = LayoutInflater.from(getActivity());

        if (headerView == null) {
            headerView = layoutInflater.inflate(R.layout.activity_main_header_layout, null);
        }
        mTopViewPager = (ChildViewPager) headerView.findViewById(R.id.top_viewPager);
        default_img = (ImageView) headerView.findViewById(R.id.default_img);
        mTopViewPager.setOnSingleTouchListener(this);

        main_title = (TextView) mView.findViewById(R.id.main_title);

        main_select_layout = (LinearLayout) mView.findViewById(R.id.main_select_layout);
        click_top_btn = (ImageView) mView.findViewById(R.id.click_top_btn);
        right_img = (ImageView) mView.findViewById(R.id.right_img);
        start_action_btn = (ImageButton) mView.findViewById(R.id.start_action_btn);

        remind_layout = (LinearLayout) headerView.findViewById(R.id.remind_layout);
        remind_text = (TextView) headerView.findViewById(R.id.remind_text);

        toast_txt = (MarqueeTextView) headerView.findViewById(R.id.toast_txt);

        hide_img = (ImageView) headerView.findViewById(R.id.hide_img);

        toast_layout = (LinearLayout) headerView.findViewById(R.id.toast_layout);
        // Hides only the notice strip inside the header; nothing brings it back while this view
        // exists.
        hide_img.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                toast_layout.setVisibility(View.GONE);
            }
        });

        click_top_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Jumps the list to its top and hides the button; the scroll listener below shows
                // it again once the first visible row is no longer row 0.
                click_top_btn.setVisibility(View.GONE);
                mListView.setSelection(0);
            }
        });

        start_action_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button is disabled at once and re-enabled by the handler message one second
                // later, so a fast double tap cannot open two screens.
                start_action_btn.setClickable(false);
                if (info.getString("id", "").equals("")) {
                    // Without a logged-in user the login screen opens with loginType "0" instead
                    // of the start screen.
                    startActivity(new Intent(getActivity(), LoginActivityVFourTwo.class).putExtra("loginType", "0"));
                    new LMToast(getActivity(), "请登录");
                } else {
                    Intent intent = new Intent(getActivity(), StartActionActivity.class);
                    startActivity(intent);
                }
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        });

        main_select_layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the category popup under the title, 22 px lower. While the popup is
                // still null, the user gets a message only when the network is down.
                if (popWindow != null) {
                    if (popWindow.isShowing()) {
                        popWindow.dismiss();
                    } else {
                        popWindow.showAsDropDown(main_title, 0, 22);
                    }
                } else {
                    if (!ToolUtil.verifyNetwork(getActivity())) {
                        new LMToast(getActivity(), "网络未连接");
                    }
                }

            }
        });
        right_img.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logged-in users see their own business info page, keyed by their stored id.
                if (info.getString("id", "").equals("")) {
                    startActivity(new Intent(getActivity(), LoginActivityVFourTwo.class));
                } else {
                    Intent intent = new Intent(getActivity(), ActionBusinessInfoActivity.class);
                    intent.putExtra("uid", info.getString("id", ""));
                    startActivity(intent);
                }
            }
        });


        addHeaderView(headerView);
        mListView.setDivider(null);
        mListView.setSelector(R.color.transparent);
        // Position i counts the rows above the first action, so it is shifted by two. For example,
        // i = 2 opens actionMainBeanList.get(0). The offset must change if rows are added above
        // the list.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), ActionDetailActivity.class);
                intent.putExtra("actionId", actionMainBeanList.get(i - 2).getId());
                intent.putExtra("praise_total", actionMainBeanList.get(i - 2).getPraiseTotal());
                startActivity(intent);
            }
        });

        // The carousel and its placeholder use the screen width and a 2.2:1 ratio. For example, a
        // width of 1080 px gives a height of (int) (1080 / 2.2) = 490 px.
        int width = ViewSizeStrench.getWidth(getActivity());
        ViewSizeStrench.setWidth(mTopViewPager, width);
        ViewSizeStrench.setHeight(mTopViewPager, (int) (width / 2.2));
        ViewSizeStrench.setHeightAndWidth(default_img, width, (int) (width / 2.2));

        // Placeholder adapter with no rows, so the list has an adapter before any data arrives;
        // updateListView swaps in the real adapter.
        BaseAdapter actionAdapet = new BaseAdapter() {
            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return null;
            }
        };

        setAdapter(actionAdapet);

        if (ToolUtil.verifyNetwork(getActivity())) {
            // The progress image's drawable is cast to AnimationDrawable and started, and the
            // progress layout covers the content until either callback of getActionData hides it.
            AnimationDrawable animationDrawable = (AnimationDrawable) proImageView.getDrawable();
            animationDrawable.start();
            proLayout.setVisibility(View.VISIBLE);
            contentlayout.setVisibility(View.GONE);
            getActionData(false, "", "", "", typeid);
            getAd();
        } else {
            proLayout.setVisibility(View.GONE);
            contentlayout.setVisibility(View.VISIBLE);
            // Offline, the list is filled from whatever getActionData last cached. The field is
            // replaced here, before any real adapter exists, so the adapter later wraps this
            // loaded list.
            DaoSession daoSession = BlueBerryApplication.getDaoSession(getActivity());
            ActionInfoDao recommendInfoDao = daoSession.getActionInfoDao();
            actionMainBeanList = recommendInfoDao.loadAll();
            // An empty cache leaves the placeholder adapter in place and shows nothing.
            if (actionMainBeanList != null && actionMainBeanList.size() > 0) {
                updateListView();
            }
        }

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                switch (i) {
                    case SCROLL_STATE_IDLE:
                        // Only the idle state is handled, so the back-to-top button updates when
                        // scrolling stops rather than on every frame.
                        if (mListView.getFirstVisiblePosition() == 0) {
                            click_top_btn.setVisibility(View.GONE);
                        } else {
                            click_top_btn.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {

            }
        });


    }

    private void showPopWindow() {
        // Builds the popup over the shared category list; typeAdapter reads that list each time,
        // so entries added later show up once the adapter is notified or rebuilt.
        vPopWindow = LayoutInflater.from(getActivity()).inflate(R.layout.action_type_layout, null, false);
        typeListView = (ListView) vPopWindow.findViewById(R.id.type_listview);

        typeListView.setAdapter(new typeAdapter());
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking a category sets the title and typeid, then reloads the list from the
                // start. For example, picking the first entry sets typeid to "" and toast to "",
                // because its name is "全部活动".
                main_title.setText(startActionPopCategoryBeanList.get(i).getName());
                typeid = startActionPopCategoryBeanList.get(i).getId();
                getActionData(false, "", "", "", typeid);
                toast = "" + startActionPopCategoryBeanList.get(i).getName();
                if (toast.equals("全部活动")) {
                    toast = "";
                }
                popWindow.dismiss();
            }
        });


        // Popup is 250 px wide and focusable. The empty BitmapDrawable background lets outside
        // touches and the back key dismiss it.
        popWindow = new PopupWindow(vPopWindow, 250, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);

    }

    @Override
    public void onSingleTouch() {
        // Runs on a single tap on the carousel and acts only when the selected page still maps to
        // an advert.
        if (mAdvertList.size() > 0 && mPageIndex < mAdvertList.size()) {
            AdvertInfo homeChoose = mAdvertList.get(mPageIndex);
            // Adverts of type "3" open a merchandise page using the advert content as the item id,
            // and only when that content is non-empty. All other types open the browser at the
            // advert's website.
            if (homeChoose.getAdtype().equals("3")) {
                if (!"".equals(homeChoose.getContent())) {
                    Intent intent = new Intent(mContext, MerchandiseDetailActivity.class);
                    intent.putExtra("id", homeChoose.getContent());
                    startActivity(intent);
                }
            } else {
                Intent intent_url = new Intent(mContext, BrowserActivity.class);
                String url = homeChoose.getWebsite();
                // The browser gets a ticket built by joining the stored token, user id and city
                // code with underscores, followed by "&version=" and the app version code.
                String ticket = info.getString("token", "") + "_" + info.getString("id", "") + "_" + mSharedPreferences.getString("citycode", "") + "&version=" + ToolUtil.getAppVersionCode(mContext, mContext.getPackageName());
                intent_url.putExtra("ticket", ticket);
                intent_url.putExtra("url", url);
                intent_url.putExtra("title", homeChoose.getTitle());
                startActivity(intent_url);
            }
            // A logged-in user is credited through ToolUtil.addScore with the advert's id and the
            // fixed value "3".
            String uid = mContext.getSharedPreferences("info", Context.MODE_PRIVATE).getString("id", "");
            if (!TextUtils.isEmpty(uid)) {
                ToolUtil.addScore(mContext, uid, Config.GETSCORE_URL, homeChoose.getId(), "3");
            }
        }
    }

    @Override
    protected void onRefreshStateChanged(int state, PullToRefreshBase refreshView) {
        // State 1 reloads the list from the start and the adverts; state 2 loads the next page of
        // the list only, leaving the adverts as they are.
        if (state == 1) {
            getActionData(false, "", "", "", typeid);
            getAd();
        } else if (state == 2) {
            getActionData(true, "", "", "", typeid);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setGuideResId(R.layout.guide_shiba);
    }

    /**
     * 服务商申请弹框
     */
    private void showProviderInAlert() {
        // The dialog is shown first, and then its window content is replaced with the custom
        // layout; the button opens the provider application and closes the dialog.
        final AlertDialog dlg = new AlertDialog.Builder(getActivity()).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.action_shop_in_dialog);
        ImageButton ok = (ImageButton) window.findViewById(R.id.action_app_btn);
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ProviderApplicationActivity.class));
                dlg.dismiss();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible after a city change, the category list is cleared. The
        // next successful list load sees it empty and fetches the categories for the new city
        // again.
        if (!hidden) {
            if (!lastCityCode.equals(Config.cityCode)) {
                lastCityCode = Config.cityCode;
                startActionPopCategoryBeanList.clear();
                getActionData(false, "", "", "", typeid);
                getAd();
            }
        }
    }


    private void getAd() {
        Map<String, String> parameters = new HashMap<String, String>();
        // The city comes from the stored "citycode" here, while getCategoryListData uses
        // Config.cityCode.
        parameters.put("areaId", mSharedPreferences.getString("citycode", "")); // 城市code
        parameters.put("eventType", "85");

        HttpRequest.getInstance(mContext).requestJSON(new CallBack<JSONObject>() {
            @Override
            public void onError(VolleyError error) {
            }

            @Override
            public void onComplete(boolean isSuccess, JSONObject jsonObject) {
                if (isSuccess) {
                    // If "rows" is missing, parseArray may give null, which is treated as an
                    // empty advert list.
                    mAdvertList = JSON.parseArray(jsonObject.getString("rows"), AdvertInfo.class);
                    if (mAdvertList == null) {
                        mAdvertList = new ArrayList<AdvertInfo>();
                    }
                    // setAd runs on every successful response, even one with no adverts, so the
                    // placeholder image can replace old pages.
                    setAd();
                }
            }

        }, Config.ACTION_AD, parameters);
    }

    private void setAd() {
        // The placeholder is hidden by default and shown again only when there are no adverts.
        default_img.setVisibility(View.GONE);
        List<ImageView> tempList = new ArrayList<ImageView>();
        if (mAdvertList != null && mAdvertList.size() >= 1) {
            for (AdvertInfo homeChoose : mAdvertList) {
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setClickable(true);
                tempList.add(imageView);

                // Each page image is loaded from the image host plus the advert's preview path,
                // with a promotional background shown until it loads.
                lmImageLoader.loadImage(imageView, Config.image_host + homeChoose.getPreview(), R.drawable.activity_promotional_bg);
            }

        } else {
            default_img.setVisibility(View.VISIBLE);
        }

        // imageViews is the same list the pager adapter reads, so it is cleared and refilled in
        // place rather than replaced.
        if (imageViews != null) {
            imageViews.clear();
        } else {
            imageViews = new ArrayList<ImageView>();
        }

        if (mViewPagerAdapter == null) {
            imageViews.addAll(tempList);
            mViewPagerAdapter = new AdsAdapter(imageViews);

            mTopViewPager.setAdapter(mViewPagerAdapter);
        } else {
            // getItemPosition returns POSITION_NONE, so each notify makes the pager drop and
            // rebuild every page. This first call runs while the list is empty, and the second one
            // adds the new pages.
            mViewPagerAdapter.notifyDataSetChanged();

            imageViews.addAll(tempList);
            mViewPagerAdapter.notifyDataSetChanged();
        }

        mTopViewPager.setCurrentItem(0);

        mLayoutCircle = (LinearLayout) headerView.findViewById(R.id.circlelayout);

        // A new listener replaces the old one on each setAd. Selecting a page records its index
        // for onSingleTouch and redraws the dots.
        mTopViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                mPageIndex = arg0;
                showCircle(mAdvertList.size());
                mScrollCellCount = 0;
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        showCircle(mAdvertList.size());
    }

    /**
     * Rebuilds the page dots from scratch, 12 dp each, and only when there are at least two pages.
     * The dot at mPageIndex % size is highlighted; for example, with size 3 and mPageIndex 4, dot
     * 1 is highlighted.
     */
    private void showCircle(int size) {
        mLayoutCircle.removeAllViews();
        if (size > 1) {
            for (int i = 0; i < size; i++) {
                ImageView img = new ImageView(mContext);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ToolUtil.dip2px(
                        mContext, 12), ToolUtil.dip2px(mContext, 12));
                img.setLayoutParams(layoutParams);
                if (mPageIndex % size == i) {
                    img.setImageResource(R.drawable.main_circle_d);
                } else {
                    img.setImageResource(R.drawable.main_circle_n);
                }
                img.setPadding(0, 0, 10, 0);
                mLayoutCircle.addView(img);
            }
        }
    }

    /**
     * The status, issingle and nowtime arguments are accepted but not sent; the request carries
     * the city, position, user id, category and event type 31.
     */
    private void getActionData(final boolean isLoadMore, String status, String issingle,
                               String nowtime, String typeid) {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("areaId", mSharedPreferences.getString("citycode", "")); // 城市code
        parameters.put("lat", String.valueOf(Config.lat)); // 位置纬度
        parameters.put("lng", String.valueOf(Config.lng)); // 位置经度
        parameters.put("userid", info.getString("id", ""));
        parameters.put("typeid", typeid); // 分类id
        parameters.put("eventType", "31");

        // Request and paging go through the base fragment's getListData, which receives the
        // load-more flag with the callback.
        getListData(isLoadMore, new CallBack<com.alibaba.fastjson.JSONObject>() {
            @Override
            public void onError(VolleyError error) {
                // Both callbacks hide the progress layout and show the content, so a failed first
                // load does not leave the spinner up.
                proLayout.setVisibility(View.GONE);
                contentlayout.setVisibility(View.VISIBLE);
                proImageView.clearAnimation();
            }

            @Override
            public void onComplete(boolean isSuccess, com.alibaba.fastjson.JSONObject obj) {
                proLayout.setVisibility(View.GONE);
                contentlayout.setVisibility(View.VISIBLE);
                proImageView.clearAnimation();
                if (isSuccess) {
                    String arrayStr = obj.getString("rows");
                    List<ActionInfo> tempList = JSONArray.parseArray(arrayStr, ActionInfo.class);
                    // A fresh load replaces the list, and a load-more appends to it. An empty page
                    // leaves the list as it was.
                    if (!isLoadMore) {
                        actionMainBeanList.clear();
                    }

                    if (tempList != null && tempList.size() != 0) {
                        actionMainBeanList.addAll(tempList);
                    }


                    // The reminder appears only when a fresh load returns no rows. An empty
                    // load-more page keeps the rows already shown.
                    if (!isLoadMore && (tempList == null || tempList.size() == 0)) {
                        remind_layout.setVisibility(View.VISIBLE);
                        remind_text.setText(toast);
                    } else {
                        remind_layout.setVisibility(View.GONE);
                    }
                    // The categories are fetched only while the local list is empty.
                    // getCategoryListData always adds at least the "全部活动" entry, so its second
                    // list load does not fetch them again.
                    if (startActionPopCategoryBeanList.size() == 0) {
                        getCategoryListData();
                    }

                    DaoSession daoSession = BlueBerryApplication.getDaoSession(getActivity());
                    final ActionInfoDao recommendInfoDao = daoSession.getActionInfoDao();
                    if (actionMainBeanList != null) {
                        // In one transaction, the cache is emptied and refilled with the whole
                        // current list, pages loaded with load-more included; the offline branch
                        // of setupViews reads this back.
                        recommendInfoDao.getSession().runInTx(new Runnable() {
                            @Override
                            public void run() {
                                recommendInfoDao.deleteAll();
                                for (int i = 0; i < actionMainBeanList.size(); i++) {
                                    recommendInfoDao.insertOrReplace(actionMainBeanList.get(i));
                                }
                            }
                        });

                    }
                    updateListView();
                }
            }

        }, Config.ACTION_HOME_URL, parameters);
    }

    private void updateListView() {
        // The first call wraps actionMainBeanList in the real adapter and replaces the
        // placeholder; later calls only notify it, which relies on the list being changed in
        // place.
        if (actionMainAdapter == null) {
            actionMainAdapter = new ActionCacheMainAdapter(mContext, actionMainBeanList);
            setAdapter(actionMainAdapter);
        } else {
            actionMainAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取分类集合
     */
    private void getCategoryListData() {

        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("areaId", Config.cityCode); // 城市code
        parameters.put("eventType", "40");

        HttpRequest.getInstance(getActivity()).requestJSON(
                new CallBack<com.alibaba.fastjson.JSONObject>() {

                    @Override
                    public void onError(VolleyError error) {
                    }


                    @Override
                    public void onComplete(boolean isSuccess, com.alibaba.fastjson.JSONObject obj) {
                        if (isSuccess) {
                            // If "list" is absent, parseArray may give null, which is treated as
                            // an empty category list.
                            List<StartActionPopCategoryBean> tempStartActionPopCategoryBeanList = JSONArray.parseArray(obj.getString("list"), StartActionPopCategoryBean.class);
                            // The synthetic "全部活动" entry with id "" is always added first,
                            // followed by the server categories in order.
                            if (tempStartActionPopCategoryBeanList == null) {
                                tempStartActionPopCategoryBeanList = new ArrayList<StartActionPopCategoryBean>();
                            }
                            StartActionPopCategoryBean startActionPopCategoryBean = new StartActionPopCategoryBean();
                            startActionPopCategoryBean.setName("全部活动");
                            startActionPopCategoryBean.setId("");
                            startActionPopCategoryBeanList.add(startActionPopCategoryBean);
                            for (int i = 0; i < tempStartActionPopCategoryBeanList.size(); i++) {
                                startActionPopCategoryBeanList.add(tempStartActionPopCategoryBeanList.get(i));
                            }

                            // After the categories arrive, the list is fetched again with the
                            // current typeid, and a new popup is built over the filled list,
                            // replacing any earlier one.
                            getActionData(false, "", "", "", typeid);
                            showPopWindow();
                        }
                    }
                }, Config.ACTION_CATEGORY_POP_URL, parameters);
    }

    /**
     * Pager adapter over a caller-owned list of ImageViews; it reads the list live, so the caller
     * must notify it after changing the list.
     */
    class AdsAdapter extends PagerAdapter {

        private List<ImageView> image_list;

        public AdsAdapter(List<ImageView> image_list) {
            this.image_list = image_list;
        }

        @Override
        public int getCount() {
            return image_list.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is the page view itself, so identity comparison is enough.
            return arg1 == arg0;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // The page object is the view added by instantiateItem, so it is removed directly;
            // this also works after the list has been emptied.
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * Adds the list's view at this position to the pager and returns that same view as the
         * page key.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(image_list.get(position));
            return image_list.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Treats every page as gone on each data change, so the pager rebuilds all pages
            // instead of keeping stale ones.
            return POSITION_NONE;
        }

    }


    /**
     * Receives the delayed message from the start button's click and makes the button clickable
     * again; the message content is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            start_action_btn.setClickable(true);

        }
    };

    /**
     * Drop-down rows, one per category in the shared list; position 0 is the "全部活动" entry.
     */
    class typeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return startActionPopCategoryBeanList.size();
        }

        @Override
        public Object getItem(int i) {
            return startActionPopCategoryBeanList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Recycled rows keep their TextView in a ViewHolder tag, so only new rows are inflated and
         * searched.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.action_type_item, null);
                holder = new ViewHolder();
                holder.action_text = (TextView) view.findViewById(R.id.action_text);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.action_text.setText(startActionPopCategoryBeanList.get(i).getName());
            return view;
        }

        class ViewHolder {
            private TextView action_text;

        }
    }
}
