/*
 * Collects an event form and submits it to a server as a multipart POST. The user picks a category
 * from a popup list loaded over HTTP, fills text fields, and sets start and end dates in date
 * pickers. A place is picked in LocationActivity, and images are attached through camera or
 * gallery followed by a crop. Image results flow from onActivityResult through startPhotoZoom back
 * to request 3, where handler stores the cropped path in upload_path at slot upload_count. The
 * confirm click validates fields in a fixed order; createAction then runs uploadImageAndContent on
 * a worker thread, which reports back through sendHandler.
 */
package com.daltenix.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.daltenix.adapter.StartActionPopAdapter;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.bean.LocalFile;
import com.daltenix.bean.StartActionPopCategoryBean;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.ImageUtil;
import com.daltenix.util.ToolUtil;
import com.daltenix.view.LMToast;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 发起活动
 */

public class StartActionActivity extends BaseActivity {

	private ImageButton back_btn;
	private ImageView right_img;
	private TextView main_title;

	private ImageView category_img;
	private LinearLayout category_layout;
	private TextView category_text;
	private EditText action_theme_edit;//活动主题
    private EditText action_phone_edit;//联系电话
	private LinearLayout location_layout;
	EditText action_person_count_edit;//活动人数
	private LinearLayout action_start_time_layout;//活动时间
	private TextView action_start_time_edit;//活动时间

	private LinearLayout action_end_time_layout;//活动时间
	private TextView action_end_time_edit;//活动时间

    EditText action_address_edit;
	private EditText action_content_edit;//活动内容

	private TextView action_main_upload_text;//主域上传头像
	private TextView action_confirm_text;
	private RelativeLayout main_title_layout;

    private TextView remain_input_txt;
	private ImageView get_location_img;
	/**
	 * Image slots: action_main_img is slot 0 and the nine others are slots 1 to 9, matching the
	 * indexes of upload_path.
	 */
	private ImageView action_main_img,action_first_img,action_second_img,action_third_img,action_fourth_img,action_fifth_img,action_sixth_img,action_seventh_img,action_eighth_img,action_nineth_img;

    /**
     * Delete buttons exist only for the main slot and slots 1 to 3; handler shows them once a slot
     * is filled and onClick hides them again.
     */
    private ImageView del_action_main_img,del_action_first_img,del_action_second_img,del_action_third_img;

	/**
	 * Crop output width passed to startPhotoZoom; crops are this wide and half as tall.
	 */
	private int img_width = 600;

	private SharedPreferences info;
	private View vPopWindow ;
	/**
	 * Request code for LocationActivity; its result fills lat, lng and address.
	 */
	private static final int GET_LOCATION_CODE = 512;

	private PopupWindow popWindow;
	private ListView listView;
	/**
	 * Categories parsed from the server's list field; a popup row position indexes it directly in
	 * the item click listener.
	 */
	private List<StartActionPopCategoryBean> startActionPopCategoryBeanList;
	private StartActionPopAdapter startActionPopAdapter;

	/**
	 * Selected start date with a zero-based month as in Calendar; all three zero means no start
	 * date chosen yet, which isStartDateSelected tests.
	 */
	private volatile int startYear ;
	private volatile int startMonth ;
	private volatile int startDay;

    /**
     * End date in the same form, tested by isEndDateSelected and reset to the start date by
     * showEndDialog when it is not a valid end.
     */
    private volatile int endYear ;
    private volatile int endMonth ;
    private volatile int endDay;

	/**
	 * Calendar reused by showEndDialog to compute the end picker's minimum date; created on first
	 * use.
	 */
	private Calendar c = null;

    /**
     * Target slot for the next picked image. onClick sets it before the chooser opens, and handler
     * advances it by one after filling a slot, so values run from 0 to 10, where 10 fills nothing.
     */
    private int upload_count = 0;
    /**
     * Counts crops started from onActivityResult.
     */
    private int image_count = 0;

	private int screen_w;

	private RelativeLayout action_main_img_layout;
    /**
     * Local file path per image slot, index 0 being the main image; null means never filled and an
     * empty string means deleted. Only indexes 0 to 3 are passed on by the confirm click.
     */
    private String[] upload_path = new String[10];

	/**
	 * Per-slot flags that handler sets to false when it fills the slot.
	 */
	private boolean main_is_null = true;
	private boolean first_is_null = true;
	private boolean second_is_null = true;
	private boolean third_is_null = true;
	private boolean fourth_is_null = true;
	private boolean fifth_is_null = true;
	private boolean sixth_is_null = true;
	private boolean seventh_is_null = true;
	private boolean eighth_is_null = true;
	private boolean nineth_is_null = true;
	
	/**
	 * Gate on the confirm click: createAction sets it false so further taps do nothing while a
	 * submission runs, and sendHandler sets it true again for codes 2 and 3.
	 */
	private boolean is_uploading = true;
	
	/**
	 * Paths handed to the upload thread; the confirm click copies them from upload_path slots 1 to
	 * 3 and, when non-empty, slot 0.
	 */
	String first_path = "";
	String second_path = "";
	String third_path = "";
	String main_path = "";
	
	/**
	 * Category id sent as activityTypeId; stays "0" until a popup row is chosen.
	 */
	private String activityTypeId = "0";
	/**
	 * Cost shown in showCoinAlert; replaced by the category response's score when present, and "0"
	 * skips the confirmation dialog.
	 */
	private String score = "100";

	/**
	 * Cached pickers; each date listener sets its dialog to null so the next show builds a new one
	 * at the current date.
	 */
	DatePickerDialog startDialog,endDialog;

	/**
	 * Filled from the LocationActivity result; lat and lng go into the upload, and address goes
	 * into the address field.
	 */
	private String lat = "", lng = "", address = "";

	/**
	 * Upper bound for the participant count enforced by MyTextWatcher.
	 */
	private int MAX = 100;

	/**
	 * 显示日期选择对话框
	 */
	private static final int SHOW_START_ACTION_DIALOG_MSG = 2045;
	private static final int SHOW_END_ACTION_DIALOG_MSG = 2048;



	/**
	 * Client returned by ToolUtil.getLocation; stopped after the first fix in the listener.
	 */
	LocationClient mLocationClient;

	/**
	 * Starts the location lookup right after the layout is set; the fix arrives later in the
	 * listener built by getLocation.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_action_layout);
        getLocation();
	}
	
	/**
	 * Binds the views, creates the pics list that onActivityResult and handler share, and opens
	 * the info preferences used for the user id. It then computes the crop width before init wires
	 * the listeners.
	 */
	@Override
	public void setupViews() {
        pics = new ArrayList<LocalFile>();
		// The info preferences hold the user id sent as adminId and the isupdate flag read in
		// getLocation.
		info = getSharedPreferences("info", MODE_MULTI_PROCESS);
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		main_title = (TextView) findViewById(R.id.main_title);
		right_img = (ImageView) findViewById(R.id.right_img);
        action_main_img_layout = (RelativeLayout) findViewById(R.id.action_main_img_layout);
        del_action_main_img = (ImageView) findViewById(R.id.del_action_main_img);
        remain_input_txt = (TextView) findViewById(R.id.remain_input_txt);
		get_location_img = (ImageView) findViewById(R.id.get_location_img);
		location_layout = (LinearLayout) findViewById(R.id.location_layout);

		main_title_layout = (RelativeLayout) findViewById(R.id.main_title_layout);

		category_layout = (LinearLayout) findViewById(R.id.category_layout);
		category_img = (ImageView) findViewById(R.id.category_img);
		category_text = (TextView) findViewById(R.id.category_text);
		action_theme_edit = (EditText) findViewById(R.id.action_theme_edit);
		action_person_count_edit = (EditText) findViewById(R.id.action_person_count_edit);

		action_start_time_layout = (LinearLayout) findViewById(R.id.action_start_time_layout);
        action_start_time_edit = (TextView) findViewById(R.id.action_start_time_edit);

		action_end_time_layout = (LinearLayout) findViewById(R.id.action_end_time_layout);
		action_end_time_edit = (TextView) findViewById(R.id.action_end_time_edit);

        action_address_edit = (EditText) findViewById(R.id.action_address_edit);
		action_content_edit = (EditText) findViewById(R.id.action_content_edit);
        action_phone_edit = (EditText) findViewById(R.id.action_phone_edit);


        // Asks the parent not to intercept touches so the multiline content field can scroll
        // inside a scrolling parent; returning false leaves normal editing to the EditText.
        action_content_edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                arg0.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

		action_person_count_edit.addTextChangedListener(new MyTextWatcher());

		action_main_upload_text = (TextView) findViewById(R.id.action_main_upload_text);
		action_main_img = (ImageView) findViewById(R.id.action_main_img);
		action_first_img = (ImageView) findViewById(R.id.action_first_img);
		action_second_img = (ImageView) findViewById(R.id.action_second_img);
		action_third_img = (ImageView) findViewById(R.id.action_third_img);
		action_fourth_img = (ImageView) findViewById(R.id.action_fourth_img);
		action_fifth_img = (ImageView) findViewById(R.id.action_fifth_img);
		action_sixth_img = (ImageView) findViewById(R.id.action_sixth_img);
		action_seventh_img = (ImageView) findViewById(R.id.action_seventh_img);
		action_eighth_img = (ImageView) findViewById(R.id.action_eighth_img);
		action_nineth_img = (ImageView) findViewById(R.id.action_nineth_img);
        action_confirm_text = (TextView) findViewById(R.id.action_confirm_text);

        del_action_first_img = (ImageView) findViewById(R.id.del_action_first_img);
        del_action_second_img = (ImageView) findViewById(R.id.del_action_second_img);
        del_action_third_img = (ImageView) findViewById(R.id.del_action_third_img);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screen_w = dm.widthPixels;
        // Caps the width at the screen: 600 stays 600 on a 1080 px screen and becomes 480 on a 480
        // px one, giving 480 by 240 crops.
        img_width = img_width > screen_w ? screen_w : img_width;
		init();
	}


	/**
	 * Sets the title, routes clicks of the form views to onClick, builds the category popup and
	 * starts loading its rows.
	 */
	private void init() {
		main_title.setText("发起活动");
        main_title_layout.setBackgroundResource(R.drawable.title_bg);
		back_btn.setOnClickListener(this);

		right_img.setVisibility(View.GONE);

		back_btn.setOnClickListener(this);
		category_layout.setOnClickListener(this);
		action_start_time_edit.setOnClickListener(this);
		location_layout.setOnClickListener(this);
        action_address_edit.setOnClickListener(this);

		// The popup and its listView must exist before the category response arrives, because the
		// success callback sets the adapter on listView.
		showPopWindow();
		getCategoryListData();

		action_start_time_layout.setOnClickListener(this);
		action_end_time_layout.setOnClickListener(this);
		action_main_upload_text.setOnClickListener(this);
        action_first_img.setOnClickListener(this);
        action_second_img.setOnClickListener(this);
        action_third_img.setOnClickListener(this);
        action_fourth_img.setOnClickListener(this);
        action_fifth_img.setOnClickListener(this);
        action_sixth_img.setOnClickListener(this);
        action_seventh_img.setOnClickListener(this);
        action_eighth_img.setOnClickListener(this);
        action_nineth_img.setOnClickListener(this);
		action_confirm_text.setOnClickListener(this);

        del_action_main_img.setOnClickListener(this);
        del_action_first_img.setOnClickListener(this);
        del_action_second_img.setOnClickListener(this);
        del_action_third_img.setOnClickListener(this);

        ToolUtil.isStringFilters(action_theme_edit, mContext);
        ToolUtil.isStringFilters(action_address_edit, mContext);

    }

	/**
	 * Dispatches clicks by view id. It toggles the category popup, opens date pickers or
	 * LocationActivity, selects or clears image slots, validates and submits the form, or
	 * finishes.
	 */
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.category_layout:
			// Toggles the popup and flips the arrow icon; the popup's dismiss listener resets the
			// icon when it closes any other way.
			if(popWindow.isShowing()){
				popWindow.dismiss();
				category_img.setImageResource(R.drawable.start_action_right);
			}else{
				popWindow.showAsDropDown(category_layout, 0, 0);
				category_img.setImageResource(R.drawable.start_action_down);
			}
			break;
        case R.id.action_start_time_layout:
		case R.id.action_start_time_edit:
			showStartDialog();
			break;
        case R.id.action_end_time_layout:
        case R.id.action_end_time_edit:
            // The end picker opens only after a start date has been shown and
            // ToolUtil.isValidStartTime accepts it, since showEndDialog uses the start date as its
            // minimum.
            if (action_start_time_edit.getText().toString().trim().length() == 0
                    || !ToolUtil.isValidStartTime(startYear, startMonth, startDay)) {
                new LMToast(StartActionActivity.this, this.getApplicationContext().getString(R.string.notify_str_prefer_set_start_time));
                return ;
            }
            showEndDialog();
            break;
		// Both the layout and the address field open LocationActivity; the result comes back under
		// GET_LOCATION_CODE.
		case R.id.location_layout:
            Intent intent = new Intent(StartActionActivity.this, LocationActivity.class);
            startActivityForResult(intent, GET_LOCATION_CODE);
			break;
        case R.id.action_address_edit:
            Intent intent1 = new Intent(StartActionActivity.this, LocationActivity.class);
            startActivityForResult(intent1, GET_LOCATION_CODE);
            break;
       // Selecting the main slot sets upload_count to 0 before the chooser, so the cropped image
       // lands in slot 0.
       case R.id.action_main_upload_text :
           upload_count = 0;
           createPopupWindow();
            break;
		case R.id.del_action_main_img :
            // Clears the main slot; with upload_path[0] empty, the confirm click will fail the
            // main image check.
            del_action_main_img.setVisibility(View.GONE);
            upload_path[0] = "";
            action_main_img.setImageDrawable(null);
            action_main_img_layout.setVisibility(View.GONE);
			break;
		case R.id.action_first_img :
            // Slots 1 to 9 work the same way, each setting upload_count to its own index.
            upload_count = 1;
            createPopupWindow();
			break;
        case R.id.del_action_first_img :
            // Resets slot 1 to the add placeholder and empties its path, so the confirm click
            // sends no first extra image.
            action_first_img.setImageResource(R.drawable.start_action_add_img);
            del_action_first_img.setVisibility(View.GONE);
            upload_path[1] = "";
            break;
		case R.id.action_second_img :
            upload_count = 2;
            createPopupWindow();
			break;
        case R.id.del_action_second_img :
            action_second_img.setImageResource(R.drawable.start_action_add_img);
            del_action_second_img.setVisibility(View.GONE);
            upload_path[2] = "";
            break;
		case R.id.action_third_img :
            upload_count = 3;
            createPopupWindow();
			break;
        case R.id.del_action_third_img :
            action_third_img.setImageResource(R.drawable.start_action_add_img);
            del_action_third_img.setVisibility(View.GONE);
            upload_path[3] = "";
            break;
		case R.id.action_fourth_img :
            upload_count = 4;
            createPopupWindow();
			break;
		case R.id.action_fifth_img :
            upload_count = 5;
            createPopupWindow();
			break;
		case R.id.action_sixth_img :
            upload_count = 6;
            createPopupWindow();
			break;
		case R.id.action_seventh_img :
            upload_count = 7;
            createPopupWindow();
			break;
		case R.id.action_eighth_img :
            upload_count = 8;
            createPopupWindow();
			break;
		case R.id.action_nineth_img :
            upload_count = 9;
            createPopupWindow();
			break;

		case R.id.action_confirm_text:
			// Non-empty slots overwrite the paths, and a cleared extra slot clears its path.
			if(!(upload_path[0] == null || upload_path[0].equals(""))){
				main_path = upload_path[0];
			}
			if(!(upload_path[1] == null || upload_path[1].equals(""))){
				first_path = upload_path[1];
			}else{
				first_path = "";
			}
			if(!(upload_path[2] == null || upload_path[2].equals(""))){
				second_path = upload_path[2];
			}else{
				second_path = "";
			}
			if(!(upload_path[3] == null || upload_path[3].equals(""))){
				third_path = upload_path[3];
			}else{
				third_path = "";
			}
			// Checks run in order, and only the first failing one shows its toast; nothing is sent
			// unless every check passes. For example, with a category and title but an empty
			// phone, only the phone toast appears.
			if(category_text.getText().toString() == null || category_text.getText().toString().equals("")){
				new LMToast(this, "请选择活动类型");
			}else if (action_theme_edit.getText().toString() == null || action_theme_edit.getText().toString().equals("")){
				new LMToast(this, "请填写活动主题");
			}else if (TextUtils.isEmpty(action_phone_edit.getText().toString())){
                new LMToast(this, "请填写联系电话");
            }else if (!ToolUtil.isPhoneNumberValid(action_phone_edit.getText().toString())){
                new LMToast(this, "请填写有效的联系电话");
            }else if(action_person_count_edit.getText().toString() == null || action_person_count_edit.getText().toString().equals("")){
				new LMToast(this, "请填写活动人数");
			}else if(action_start_time_edit.getText().toString() == null || action_start_time_edit.getText().toString().equals("")){
				new LMToast(this, "请选择活动开始时间");
			}else if(action_end_time_edit.getText().toString() == null || action_end_time_edit.getText().toString().equals("")){
				new LMToast(this, "请选择活动结束时间");
			}else if (ToolUtil.DateCompare(action_start_time_edit.getText().toString(), action_end_time_edit.getText().toString())) {
				new LMToast(this, getString(R.string.notice_start_time_bigger_than_end_time));
				return;
			}else if (!ToolUtil.isValidEndTime(endYear, endMonth, endDay, startYear, startMonth, startDay)) {
				new LMToast(this, this.getApplicationContext().getString(R.string.notify_str_set_end_time_error));
				return;
			}else if(action_address_edit.getText().toString() == null || action_address_edit.getText().toString().equals("")){
				new LMToast(this, "请填写活动地址");
			}else if(action_content_edit.getText().toString() == null || action_content_edit.getText().toString().equals("")){
				new LMToast(this, "请填写活动内容");
			}else if(upload_path[0] == null || upload_path[0].equals("")){
				new LMToast(this, "请上传主图");
			}else if(is_uploading){
				// Content that ToolUtil.isMessyCode flags is rejected with a toast about the
				// allowed characters.
				if(ToolUtil.isMessyCode(action_content_edit.getText().toString())){
					is_uploading = true;
					new LMToast(this, "只能输入文字，字母，数字！");
				}else{
                    // A non-zero score asks for confirmation in showCoinAlert first; a score of
                    // "0" submits at once.
                    if (!score.equals("0")) {
						showCoinAlert();
                    } else {
                        createAction();
                    }
				}
			}
			break;
		case R.id.back_btn:
			finish();
			break;
		}
	}

	/**
	 * Shows an AlertDialog, then replaces its window content with a custom layout that states the
	 * score. The confirm button calls createAction and then dismisses the dialog.
	 */
	private void showCoinAlert() {
		AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.join_action_dialog_layout);
		TextView coin = (TextView) window.findViewById(R.id.coin_text);
		coin.setText("发起活动将扣除" + score + "蓝莓币");
		ImageButton ok = (ImageButton) window.findViewById(R.id.confirm_btn);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createAction();
				dlg.dismiss();
			}
		});
	}

	/**
	 * Refuses to start without a network. Otherwise it shows a progress dialog, closes the
	 * is_uploading gate and runs uploadImageAndContent on a new thread, so the blocking HTTP call
	 * stays off the UI thread; sendHandler hides the dialog when the result arrives.
	 */
	private void createAction() {
		if (!ToolUtil.verifyNetwork(this)) {
			new LMToast(this, "网络尚未连接");
		} else {
			showProgressDialog("活动发起中。。。。。");
			is_uploading = false;
			new Thread() {
				public void run() {
					super.run();
					// The area id comes from mSharedPreferences, which getCategoryListData pointed
					// at the location_info preferences during init.
					uploadImageAndContent(action_theme_edit.getText().toString(), action_phone_edit.getText().toString(), action_start_time_edit.getText().toString(), action_end_time_edit.getText().toString(), info.getString("id", ""), mSharedPreferences.getString("cur_citycode", ""), action_address_edit.getText().toString(), activityTypeId, "1", action_person_count_edit.getText().toString(), action_content_edit.getText().toString(), Config.UPLOAD_ACTION_CONTENT, main_path, first_path, second_path, third_path);
				}
			}.start();
		}
	}
	
	/**
	 * Builds the category popup once. A background drawable together with outside-touchable lets a
	 * tap outside dismiss it.
	 */
	private void showPopWindow() {

		vPopWindow = this.getLayoutInflater().inflate(
				R.layout.start_action_pop_layout, null, false);
		popWindow = new PopupWindow(vPopWindow,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);

		listView = (ListView) vPopWindow.findViewById(R.id.listView);
		// Choosing a row copies its name into category_text and its id into activityTypeId, then
		// closes the popup.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				category_text.setText(startActionPopCategoryBeanList.get(position).getName());
				activityTypeId = startActionPopCategoryBeanList.get(position).getId();
				popWindow.dismiss();
			}
		});
		
		// Resets the arrow however the popup closed, including outside taps.
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				category_img.setImageResource(R.drawable.start_action_right);
			}
		});

	}
	
	/**
	 * Requests the category list with the stored city code and event type 40. On success the rows
	 * feed the popup adapter, and the score replaces the default cost when present. On an error or
	 * a failed result a toast appears and the popup stays empty.
	 */
	private void getCategoryListData(){
		showProgressDialog("正在获取活动类型");
		// Points mSharedPreferences at location_info; createAction later reads cur_citycode
		// through the same field.
		initSharePreferences("location_info");
		Map<String,String> parameters = new HashMap<String, String>();
		// The city code may still be empty here, since getLocation writes it only when the first
		// fix arrives.
		parameters.put("areaId", mSharedPreferences.getString("cur_citycode", ""));
		parameters.put("eventType", "40");
		HttpRequest.getInstance(this).requestJSON(new CallBack<JSONObject>() {
			
			@Override
			public void onError(VolleyError error) {
				hideProgressDialog();
				new LMToast(StartActionActivity.this, "活动类型获取失败，请检查网络");
			}
			
			@Override
			public void onComplete(boolean isSuccess, JSONObject obj) {
				 if (isSuccess) {
	                 hideProgressDialog();
	                 startActionPopCategoryBeanList = JSONArray.parseArray(obj.getString("list"), StartActionPopCategoryBean.class);
	                 // A null or empty list is treated like a network failure.
	                 if(startActionPopCategoryBeanList == null || startActionPopCategoryBeanList.size() == 0){
                     	new LMToast(StartActionActivity.this, "活动类型获取失败，请检查网络");
	                 }else{
		                 if(startActionPopCategoryBeanList != null && startActionPopCategoryBeanList.size() > 0) {
		                	 startActionPopAdapter = new StartActionPopAdapter(StartActionActivity.this, startActionPopCategoryBeanList);
							 listView.setAdapter(startActionPopAdapter);
		                 }
		                 // A missing or empty score keeps the previous value, "100" by default.
		                 if (obj.getString("score") == null || obj.getString("score").equals("")) {

		                 } else {
		                     score = obj.getString("score");
		                 }
	                 }
	             } else {
					 hideProgressDialog();
					 new LMToast(StartActionActivity.this, obj.getString("msg"));
				}
			}
		}, Config.ACTION_CATEGORY_POP_URL, parameters);
	}

    /**
     * True once any end date part is non-zero; a January pick has month 0 but a non-zero year, so
     * it still counts as chosen.
     */
    private boolean isEndDateSelected() {
        return endDay != 0 || endMonth != 0 || endYear != 0;
    }

    private boolean isStartDateSelected() {
        return startDay != 0 || startMonth != 0 || startYear != 0;
    }

	/**
	 * Offers camera or gallery; either choice needs a network connection, otherwise a toast is
	 * shown and nothing opens.
	 */
	private void createPopupWindow() {

        AlertDialog popwindow = new AlertDialog.Builder(this)
                .setItems(new String[]{"拍照", "相册选择"},
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if(which == 0){
                                    if(ToolUtil.verifyNetwork(StartActionActivity.this)) {
                                        select(1);
                                    }else{
                                        new LMToast(StartActionActivity.this, "请在网络连接下使用上传图片功能");
                                    }
                                }else{
                                    if(ToolUtil.verifyNetwork(StartActionActivity.this)) {
                                        select(2);
                                    }else{
                                        new LMToast(StartActionActivity.this, "请在网络连接下使用上传图片功能");
                                    }
                                }

                            }
                        }).create();

        popwindow.show();

    }

    /**
     * Code 1 takes a photo with request 3023; code 2 opens MultipleImgListActivity limited to one
     * image with request 3024. Both results reach onActivityResult, which starts the crop.
     */
    private void select(int code) {
        switch (code) {
            case 1:
                if (pics.size() > 0) {
                    LocalFile file = pics.get(pics.size() - 1);
                }
                TakePhoto();
                break;
            case 2:
                Intent intent = new Intent(this, MultipleImgListActivity.class);
                intent.putExtra("localFiles", (Serializable) pics);
                intent.putExtra("maxnumber", 1);
                startActivityForResult(intent, 3024);
                break;
        }
    }

    /**
     * 照相
     */
    private void TakePhoto() {
        // Needs mounted external storage. The target path is the directory string followed
        // directly by ToolUtil.dateImgName(), and it is kept in ToolUtil.file so the 3023 result
        // can find the captured file.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String filepath = Environment.getExternalStorageDirectory()
                    + "/blueberry/" + Config.image_file;
            File file = new File(filepath);
            if (!file.exists()) {
                file.mkdirs();
            }
            String path = file + ToolUtil.dateImgName();
            ToolUtil.file = new File(path);
            Intent intent = new Intent(
                    "android.media.action.IMAGE_CAPTURE");
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(path)));
            startActivityForResult(intent, 3023);
        } else {
            new LMToast(mContext, "请检查你的内存卡是否插入");
        }
    }

    /**
     * Routes results by request code. Camera (3023) and gallery (3024) results start a crop. The
     * crop result (3) puts the cropped file into pics and asks handler to place it in slot
     * upload_count, and the location result fills the address.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                // Request 0 with result code 1 only asks handler to place whatever is in pics.
                if (resultCode == 1) {
                    handler.sendEmptyMessage(0);
                }
                break;
            case 3:
                // The crop writes to load_img_path, set in startPhotoZoom just before the crop
                // started; pics is replaced so handler sees only this file.
                if (data != null
                        && !TextUtils.isEmpty(load_img_path)) {
                    LocalFile localFile = new LocalFile(load_img_path);
                    if (localFile != null) {
                        pics.clear();
                        pics.add(localFile);
                        handler.sendEmptyMessage(0);
                    }
                }
                break;
            case GET_LOCATION_CODE:
                if (data != null) {
                Bundle bundle = data.getExtras();
                  lat = bundle.getString("lat");
                  lng = bundle.getString("lng");
                  address = bundle.getString("address");
                }
                // Runs even when data is null, rewriting the field with the previous address.
                action_address_edit.setText(address);
                break;
            case 3023:
                // A zero-length file means the camera wrote nothing, so the result is ignored.
                if (ToolUtil.file.length() != 0) {
                    final String s = ToolUtil.file.getPath();
                    if ((s == null) || ("".equals(s))) {
                        if (pics.size() == 0) {
                            finish();
                            return;
                        }
                    }
                    // On devices whose manufacturer string contains "samsung",
                    // ImageUtil.saveBitmapAtSam is run on the file first, and any exception is
                    // ignored.
                    if (Build.MANUFACTURER.contains("samsung")){
                        try {
                            ImageUtil.saveBitmapAtSam(mContext,s);
                    } catch (Exception e) {
                    }
                }
                    LocalFile pic = new LocalFile(s);
                    pics.add(pic);
                    // The captured file is marked for deletion when the VM exits; the crop later
                    // writes its own copy under ALBUM_PATH.
                    ToolUtil.file.deleteOnExit();
                    if (pics.size() != 0) {
                        // Crops at aspect 2:1 and img_width wide; pics is then cleared so only the
                        // crop result fills the slot.
                        startPhotoZoom(Uri.fromFile(pics.get(0)), img_width, 2,1);
                        pics.clear();
                        image_count = image_count + 1;
                    }
                }
                break;

            case 3024:

                if(null != data){
                    List<LocalFile> localFiles = (List<LocalFile>) data.getSerializableExtra("localFiles");
                    if(null != localFiles && localFiles.size() > 0){
                        pics.clear();
                        pics.addAll(localFiles);
                    }
                }

                // The message is handled after this method returns. When the crop below starts, it
                // clears pics first, so the handler finds nothing and the slot is filled by the
                // crop result instead.
                handler.sendEmptyMessage(0);

                if (pics.size() != 0 && pics.get(0) != null && !pics.get(0).equals("")) {
                    startPhotoZoom(Uri.fromFile(pics.get(0)), img_width, 2,1);
                    pics.clear();
                    image_count = image_count + 1;
                }

                break;


        }
    }
    /**
     * 截图前保存到本地文件中
     */
    private String load_img_path;
// 保存到sdcard相册目录
    private static final String ALBUM_PATH = Environment
            .getExternalStorageDirectory() + "/blueberry/uploadImage/";
    private static final int PHOTO_REQUEST_CUT = 3;
    /**
     * Starts the system crop for uri at aspect x:y with an output of size by size/2. The crop
     * writes to a new timestamped file under ALBUM_PATH, whose path is kept in load_img_path for
     * the result with request code 3. With size 600 the output is 600 by 300.
     */
    private void startPhotoZoom(Uri uri, int size,int x,int y) {
        File destDir = new File(ALBUM_PATH);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
// crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
// 判定宽高比例
        intent.putExtra("aspectX", x);
        intent.putExtra("aspectY", y);

// outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size/2);
        load_img_path = ALBUM_PATH + System.currentTimeMillis() + ".jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(load_img_path)));
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 保存图片到本地
     */
    public LocalFile savePhoto(Bitmap bitmap, String localPath) {
        File path = new File(localPath);
        if (!path.exists()) {
            path.mkdir();
        }
        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);
        int month = ca.get(Calendar.MONTH);
        int day = ca.get(Calendar.DATE);
        int minute = ca.get(Calendar.MINUTE);
        int hour = ca.get(Calendar.HOUR);
        int second = ca.get(Calendar.SECOND);
        // The name joins year, zero-based month, day, 12-hour hour, minute and second without
        // padding or separators, so month index 1 and day 5 contribute "15".
        localPath += year + "" + month + "" + day + "" + hour + "" + minute + ""
                + second + ".jpg";
        FileOutputStream fos = null;
        File file = new File(localPath);
        try {
            fos = new FileOutputStream(file);
            if (null != fos) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LocalFile localFile = new LocalFile(localPath);
        return localFile;
    }

    /**
     * 多图加载
     */
    private List<LocalFile> pics;

    /**
     * Places the first non-null file from pics into the slot named by upload_count, shows it and
     * records its path in upload_path. It then advances upload_count and removes that entry from
     * pics. A message with what 100 and a non-null bitmap returns at once. With upload_count 2 and
     * one file, slot 2 is filled, its delete button is shown and upload_count becomes 3.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                Bitmap bitmap = (Bitmap) msg.obj;
                if (bitmap != null) {
                    return;
                }
            }
            List<String> pathList = new ArrayList<String>();
            for (LocalFile pic : pics) {
                if (pic != null) {
                    pathList.add(pic.getPath());
                }
            }
            if (pathList.size() != 0) {
                if(upload_count == 0){
                    // Slots 0 to 3 decode the bitmap scaled to the view's current size; slots 4 to
                    // 9 use the one-argument ToolUtil.getLoacalBitmap.
                    action_main_img.setImageBitmap(ToolUtil.getLoacalBitmap(pathList.get(0).toString(),action_main_img.getWidth(),action_main_img.getHeight()));
                    main_is_null = false;
                    upload_count = 1;
                    upload_path[0] = pathList.get(0).toString();
                    action_main_img_layout.setVisibility(View.VISIBLE);
                    del_action_main_img.setVisibility(View.VISIBLE);
                }else if(upload_count == 1){
                    action_first_img.setImageBitmap(ToolUtil.getLoacalBitmap(pathList.get(0).toString(),action_first_img.getWidth(),action_first_img.getHeight()));
                    first_is_null = false;
                    upload_count = 2;
                    upload_path[1] = pathList.get(0).toString();
                    del_action_first_img.setVisibility(View.VISIBLE);
                }else if(upload_count == 2){
                    action_second_img.setImageBitmap(ToolUtil.getLoacalBitmap(pathList.get(0).toString(),action_second_img.getWidth(),action_second_img.getHeight()));
                    second_is_null = false;
                    upload_count = 3;
                    upload_path[2] = pathList.get(0).toString();
                    del_action_second_img.setVisibility(View.VISIBLE);
                }else if(upload_count == 3){
                    action_third_img.setImageBitmap(ToolUtil.getLoacalBitmap(pathList.get(0).toString(),action_third_img.getWidth(),action_third_img.getHeight()));
                    third_is_null = false;
                    upload_count = 4;
                    upload_path[3] = pathList.get(0).toString();
                    del_action_third_img.setVisibility(View.VISIBLE);
                }else if(upload_count == 4){
                    action_fourth_img.setImageBitmap(ToolUtil.getLoacalBitmap(pathList.get(0).toString()));
                    fourth_is_null = false;
                    upload_count = 5;
                    upload_path[4] = pathList.get(0).toString();
                }else if(upload_count == 5){
                    action_fifth_img.setImageBitmap(ToolUtil.getLoacalBitmap(pathList.get(0).toString()));
                    fifth_is_null = false;
                    upload_count = 6;
                    upload_path[5] = pathList.get(0).toString();
                }else if(upload_count == 6){
                    action_sixth_img.setImageBitmap(ToolUtil.getLoacalBitmap(pathList.get(0).toString()));
                    sixth_is_null = false;
                    upload_count = 7;
                    upload_path[6] = pathList.get(0).toString();
                }else if(upload_count == 7){
                    action_seventh_img.setImageBitmap(ToolUtil.getLoacalBitmap(pathList.get(0).toString()));
                    seventh_is_null = false;
                    upload_count = 8;
                    upload_path[7] = pathList.get(0).toString();
                }else if(upload_count == 8){
                    action_eighth_img.setImageBitmap(ToolUtil.getLoacalBitmap(pathList.get(0).toString()));
                    eighth_is_null = false;
                    upload_count = 9;
                    upload_path[8] = pathList.get(0).toString();
                }else if(upload_count == 9){
                    action_nineth_img.setImageBitmap(ToolUtil.getLoacalBitmap(pathList.get(0).toString()));
                    nineth_is_null = false;
                    upload_count = 10;
                    upload_path[9] = pathList.get(0).toString();
                }

                // At upload_count 10 no slot matches, but the entry is still removed.
                pics.remove(0);
            }
        }
    };

    /**
     * Opens the start or end date picker for the matching message code.
     */
    private Handler refreshUiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_START_ACTION_DIALOG_MSG:
                    showStartDialog();
                    break;
                case SHOW_END_ACTION_DIALOG_MSG:
                    showEndDialog();
                    break;
            }
        }
    };


    /**
     * Keeps the participant count at or below MAX by reverting any edit that exceeds it to the
     * text before the edit.
     */
    class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            tempText = s.toString();
         }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Text that fails Integer.parseInt, such as a number too large for an int, leaves
            // markVal at 0 and is kept. Typing 1 after "10" gives 101, which is over 100, so the
            // field returns to "10". setText fires the watcher again, but "10" passes, so the
            // recursion stops.
            if (!TextUtils.isEmpty(s.toString())) {
                int markVal = 0;
                try {
                    markVal = Integer.parseInt(s.toString());
                } catch (NumberFormatException e) {

                }
                if (markVal > MAX) {
                    action_person_count_edit.setText(tempText);
                }
                // Moves the caret to the end after every non-empty change, including a revert.
                action_person_count_edit.setSelection(action_person_count_edit.getText().length());
            }
        }

    }

    private String tempText;

    /**
     * Receives upload results on the main thread. Code 1 is success and finishes; code 2 is a
     * failure that reopens the gate for a retry. Code 3 shows the server's message, reopens the
     * gate and finishes.
     */
    private Handler sendHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    new LMToast(StartActionActivity.this, "活动发起成功，请等待审核");
                    is_uploading = false;
                    hideProgressDialog();
                    finish();
                    break;
                case 2:
                    new LMToast(StartActionActivity.this, "活动发起失败");
                    is_uploading = true;
                    hideProgressDialog();
                    break;
                case 3:
                    new LMToast(StartActionActivity.this, (String) msg.obj);
                    is_uploading = true;
                    hideProgressDialog();
                    finish();
                    break;
            }
        }
    };

    /**
     * Builds and posts the multipart form synchronously on the calling worker thread. It sends
     * code 1 or 3 with the server's msg when the reply is HTTP 200, or code 2 on any other status
     * or exception. ImageUtil.RecursionDeleteFile is run on ToolUtil.uploaddir before building and
     * after each outcome, with its exceptions ignored.
     */
    private void uploadImageAndContent(String title,String phone,String activityopenDate,String activityendDate,String adminId,String areaId,String address,String activityTypeId,String operationSource,String joinTotal,String content,String actionUrl,String uploadfile,String uploadfile1,String uploadfile2,String uploadfile3) {
        SharedPreferences joinActionSharedPreferences = getSharedPreferences("location_info", MODE_PRIVATE);
        HttpClient httpclient = null;
        try {
            //构建请求参数
            //添加请求参数
            try {
                httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(actionUrl);
                MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                entity.addPart("action", new StringBody("upload"));
                try{
                    ImageUtil.RecursionDeleteFile(new File(ToolUtil.uploaddir));
                }catch(Exception e){}
                // This local list hides the field of the same name and holds the four paths in
                // slot order; null or empty entries become empty strings and are skipped below.
                List<String> upload_path = new ArrayList<String>();
                upload_path.add(uploadfile);
                upload_path.add(uploadfile1);
                upload_path.add(uploadfile2);
                upload_path.add(uploadfile3);



                List<String> uplist = new ArrayList<String>();
                for (int i = 0; i < upload_path.size(); i++) {
                    if(TextUtils.isEmpty(upload_path.get(i))){
                        uplist.add("");
                    }else{
                        uplist.add(upload_path.get(i));
                    }
                }
                for (int i = 0; i < uplist.size(); i++) {
                    if (TextUtils.isEmpty(uplist.get(i))) {

                    } else {
                        File file = new File(uplist.get(i));
                        // The main image goes under part "file"; extra image i goes under "file" +
                        // i with an empty "file" + i + "id" part. With only the main and third
                        // images, the parts are file, file3 and file3id.
                        if (i == 0) {
                            entity.addPart("file", new FileBody(file, "image/pjpeg"));
                        } else {
                            entity.addPart("file" + i, new FileBody(file, "image/pjpeg"));
                            entity.addPart("file" + i + "id", new StringBody(""));
                        }
                    }
                }

                // Content, title, address and activityTypeId are sent as UTF-8; the other text
                // parts use the StringBody default charset.
                entity.addPart("content", new StringBody(content, Charset.forName(HTTP.UTF_8)));
                entity.addPart("title", new StringBody(title, Charset.forName(HTTP.UTF_8)));
                entity.addPart("activityopenDates", new StringBody(activityopenDate));
                entity.addPart("activityendDates", new StringBody(activityendDate));
                entity.addPart("adminId", new StringBody(adminId));
                entity.addPart("areaId", new StringBody(areaId));
                entity.addPart("address", new StringBody(address, Charset.forName(HTTP.UTF_8)));
                entity.addPart("activityTypeId", new StringBody(activityTypeId, Charset.forName(HTTP.UTF_8)));
                // lat and lng come from the fields set by the LocationActivity result, not from
                // the preferences written by getLocation.
                entity.addPart("lng", new StringBody(lng));
                entity.addPart("lat", new StringBody(lat));
                entity.addPart("operationSource", new StringBody(operationSource));
                entity.addPart("peoplecount", new StringBody(joinTotal));
                entity.addPart("telephone", new StringBody(phone));

                httppost.setEntity(entity);
                // execute blocks until the reply arrives, which is why the method runs off the UI
                // thread.
                HttpResponse response = httpclient.execute(httppost);
                int res = response.getStatusLine().getStatusCode();
                if (res == HttpStatus.SC_OK) {
                    HttpEntity httpEntity = response.getEntity();
                    JSONObject jsonObject = JSONObject.parseObject(EntityUtils.toString(httpEntity, HTTP.UTF_8));
                    // A reply body that cannot be read as a JSON object makes this block throw,
                    // and the catch below reports code 2.
                    boolean isbool = jsonObject.getBoolean("success");

                    Message msg = sendHandler.obtainMessage();
                    if (isbool) {
                        msg.what = 1;
                    } else {
                        msg.what = 3;
                    }

                    try{
                        ImageUtil.RecursionDeleteFile(new File(ToolUtil.uploaddir));
                    }catch(Exception e){}

                    // msg carries the server's message for codes 1 and 3; only code 3 shows it.
                    msg.obj = jsonObject.getString("msg");
                    sendHandler.sendMessage(msg);

                } else {
                    sendHandler.sendEmptyMessage(2);
                    try{
                        ImageUtil.RecursionDeleteFile(new File(ToolUtil.uploaddir));
                    }catch(Exception e){}
                }
            } catch (Exception e) {
                Log.i("StartActionActivity", "=======" + e);
                sendHandler.sendEmptyMessage(2);
                e.printStackTrace();
                try{
                    ImageUtil.RecursionDeleteFile(new File(ToolUtil.uploaddir));
                }catch(Exception ee){}

            }

        } finally {
            // Shuts the client's connection manager down whatever the outcome.
            httpclient.getConnectionManager().shutdown();// 释放资源
        }
    }

	/**
	 * Requests a location fix through ToolUtil.getLocation. The listener stores the city name,
	 * province, district and a city code looked up by name, both in Config and in the
	 * location_info preferences. It then stops the client, so only the first fix is used.
	 */
	private void getLocation() {
		mLocationClient = ToolUtil.getLocation(mContext, new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				Config.cityName = bdLocation.getCity();
				Config.province = bdLocation.getProvince();
				Config.district = bdLocation.getDistrict();
				Config.cityCode = ToolUtil.getCityCodeFromDadatase(mContext, Config.cityName);
				initSharePreferences("location_info");
				SharedPreferences.Editor editor = mSharedPreferences.edit();
				editor.putString("lat", String.valueOf(bdLocation.getLatitude()));
				editor.putString("lng", String.valueOf(bdLocation.getLongitude()));
				editor.putString("address", bdLocation.getAddrStr());
				editor.putString("cur_city", Config.cityName);
				editor.putString("cur_citycode", Config.cityCode);
				editor.commit();
				mLocationClient.stop();
				// With a city code and a logged-in user id, and isupdate still "0", it sets the
				// push tag to the city code and reports the city to the server; this reads info,
				// which setupViews assigns.
				if (!TextUtils.isEmpty(mSharedPreferences.getString("cur_citycode", "")) && !TextUtils.isEmpty(info.getString("id", ""))) {
					if (info.getString("isupdate", "0").equals("0")) {
						XGPushManager.setTag(mContext, mSharedPreferences.getString("cur_citycode", ""));
						updateCity(mSharedPreferences.getString("cur_citycode", ""));
					}
				}
			}
		});
	}

	/**
	 * Posts the city with event type 82 and the user id. On success isupdate becomes "1", so later
	 * fixes skip the update; an error changes nothing, and a later fix tries again.
	 */
	private void updateCity(String cityCode) {
		Map<String, String> parameters = new HashMap<>();
		parameters.put("areaId", cityCode);
		parameters.put("eventType", "82");
		parameters.put("userId", info.getString("id", ""));
		HttpRequest.getInstance(mContext).requestJSON(new CallBack<JSONObject>() {
			@Override
			public void onComplete(boolean isSuccess, JSONObject jsonObject) {
				if (isSuccess) {
					info.edit().putString("isupdate", "1").commit();
				}
			}

			@Override
			public void onError(VolleyError error) {

			}
		}, Config.UPDATE_CITY, parameters);
	}

    /**
     * With no start date yet, defaults it to today. A new picker is built only when startDialog is
     * null, and its minimum is today at midnight, since clear then set drops the time of day. The
     * text shows the date before the user confirms, with the month shifted by one, so month index
     * 0 prints as 1.
     */
    private void showStartDialog() {
		Calendar c = Calendar.getInstance();
        if (!isStartDateSelected()) {
            startYear = c.get(Calendar.YEAR);
            startMonth = c.get(Calendar.MONTH);
            startDay = c.get(Calendar.DAY_OF_MONTH);
        }
		if (startDialog == null) {
			startDialog = new DatePickerDialog(this, R.style.date_select_style, startDateListener, startYear, startMonth, startDay);
			int y = c.get(Calendar.YEAR);
			int m = c.get(Calendar.MONTH);
			int d = c.get(Calendar.DAY_OF_MONTH);
			c.clear();
			c.set(y, m, d);
			startDialog.getDatePicker().setMinDate(c.getTimeInMillis());
		}
		action_start_time_edit.setText(startYear + "-" + (startMonth + 1) + "-" + startDay);
        startDialog.show();
    }

    /**
     * Stores the confirmed start date and updates the text. If an end date exists, it warns when
     * the start now falls after the end or ToolUtil.isValidEndTime rejects the pair, without
     * changing either date. Nulling startDialog makes the next open build a picker at the new
     * date.
     */
    private final DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            startYear = year;
            startMonth = month;
            startDay = dayOfMonth;
			action_start_time_edit.setText(startYear + "-" + (startMonth + 1) + "-" + startDay);
			if (isEndDateSelected()) {
				if (ToolUtil.DateCompare(action_start_time_edit.getText().toString(), action_end_time_edit.getText().toString())) {
					new LMToast(StartActionActivity.this, getString(R.string.notice_start_time_bigger_than_end_time));
				} else if (!ToolUtil.isValidEndTime(endYear, endMonth, endDay, startYear, startMonth, startDay)) {
					new LMToast(StartActionActivity.this, StartActionActivity.this.getApplicationContext().getString(R.string.notify_str_set_end_time_error));
				}
			}
			startDialog = null;
        }
    };

	/**
	 * Resets the end date to the start date when ToolUtil.isValidEndTime rejects it, which covers
	 * a first open with all end parts zero. A cached picker keeps its first date, but its minimum
	 * is set to the start date at midnight on every show. The text shows the end date before
	 * confirmation.
	 */
	private void showEndDialog() {
		if (!ToolUtil.isValidEndTime(endYear, endMonth, endDay, startYear, startMonth, startDay)) {
			endYear = startYear;
			endDay = startDay;
			endMonth = startMonth;
		}
        if (endDialog == null) {
			endDialog = new DatePickerDialog(this, R.style.date_select_style, endDateListener, endYear, endMonth, endDay);
        }
		if (c == null) {
			c = Calendar.getInstance();
		}
		c.clear();
		c.set(startYear, startMonth, startDay);
		action_end_time_edit.setText(endYear + "-" + (endMonth + 1) + "-" + endDay);
		endDialog.getDatePicker().setMinDate(c.getTimeInMillis());
		endDialog.show();
    }

    /**
     * Stores the confirmed end date, updates the text, warns when ToolUtil.isValidEndTime rejects
     * it, and nulls endDialog so the next open builds a new picker.
     */
    private final DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            endYear = year;
            endMonth = month;
            endDay = dayOfMonth;
			action_end_time_edit.setText(endYear + "-" + (endMonth + 1) + "-" + endDay);
			if (!ToolUtil.isValidEndTime(endYear, endMonth, endDay, startYear, startMonth, startDay)) {
				new LMToast(StartActionActivity.this, StartActionActivity.this.getApplicationContext().getString(R.string.notify_str_set_end_time_error));
			}
			endDialog = null;
        }
    };
}
