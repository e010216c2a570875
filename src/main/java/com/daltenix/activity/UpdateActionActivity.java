/*
 * Lets the user edit an existing activity: it fills a form from the ActionDetailBean passed in the
 * intent, lets the user change category, dates, place, text, phone and images, and posts
 * everything as one multipart request. Server images are downloaded on background threads, shown,
 * and saved as local files whose paths land in upload_path, the same array that camera, album and
 * crop results fill through handler at the index held in upload_count. Picking an image is a chain
 * of activity results: camera or album first, then the system crop, whose output file is handed to
 * handler. On confirm the fields are checked in a fixed order, the path slots are copied into
 * main_path and first_path to third_path, and a worker thread runs uploadImageAndContent, which
 * reports back through sendHandler.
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
import android.view.ViewGroup;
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
import com.daltenix.adapter.StartActionPopAdapter;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.bean.ActionDetailBean;
import com.daltenix.bean.ActionDetailImgBean;
import com.daltenix.bean.LocalFile;
import com.daltenix.bean.StartActionPopCategoryBean;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.ImageUtil;
import com.daltenix.util.LMImageLoader;
import com.daltenix.util.ToolUtil;
import com.daltenix.view.LMToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 修改活动界面
 *
 */
public class UpdateActionActivity extends BaseActivity {

    /**
     * Request code for LocationActivity; its result carries the lat, lng and address extras read
     * in onActivityResult.
     */
    private static final int GET_LOCATION_CODE = 512;
    /**
     * Request code for the system crop started in startPhotoZoom; its result is read from the
     * output file named in load_img_path.
     */
    private static final int PHOTO_REQUEST_CUT = 3;
    /**
     * Directory for crop outputs and for local copies of server images; startPhotoZoom creates it
     * when absent. Files in it are the ones that get uploaded on confirm.
     */
    private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/blueberry/uploadImage/";

    /**
     * Images waiting to be placed. handler uses only the first entry per message, and the camera
     * and album branches clear the list once a crop has started, so it normally holds at most one
     * file.
     */
    private List<LocalFile> pics;// 中转图片集合
    private LMImageLoader lmImageLoader;

    private PopupWindow popWindow;
    private View vPopWindow;
    private ListView listView;
    private StartActionPopAdapter startActionPopAdapter;
    private List<StartActionPopCategoryBean> startActionPopCategoryBeanList;

    private Calendar c = null;

    /**
     * Chosen start date with a zero-based month, as DatePicker and Calendar use. All three at zero
     * means no start date yet, see isStartDateSelected.
     */
    private volatile int startYear;
    private volatile int startMonth;
    private volatile int startDay;

    /**
     * Chosen end date with a zero-based month; all three at zero means unset for
     * isEndDateSelected. initEndTime fills them from the server value, and showEndDialog resets
     * them to the start date when ToolUtil.isValidEndTime rejects them.
     */
    private volatile int endYear;
    private volatile int endMonth;
    private volatile int endDay;

    /**
     * Slot the next image goes to: 0 is the main image, 1 to 9 the extra views. A click on a slot
     * sets it before the source chooser opens, and handler advances it by one after filling that
     * slot.
     */
    private int upload_count = 0;
    private int image_count = 0;

    /**
     * Local file path for each slot, indexed like upload_count. An empty string marks a slot the
     * user cleared; null means nothing was ever stored. Only indexes 0 to 3 are read by the
     * confirm action; getNetImage writes here from its worker threads.
     */
    private String[] upload_path = new String[10];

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
     * Submit gate: true lets a confirm tap start an upload. It is set false before the upload
     * thread starts so repeat taps are ignored, set back to true on a failed upload, and left
     * false on success because the screen then finishes.
     */
    private boolean is_uploading = true;

    /**
     * Snapshot of upload_path[1..3] and [0], taken when confirm is tapped. The main slot is only
     * overwritten when its upload_path entry is non-empty; an empty extra slot resets its snapshot
     * to an empty string.
     */
    volatile String first_path = "";
    volatile String second_path = "";
    volatile String third_path = "";
    volatile String main_path = "";

    /**
     * Activity being edited, taken from the intent; its id and the ids of its existing extra
     * images go into the upload request.
     */
    private ActionDetailBean actionDetailBean;
    /**
     * Category id sent as activityTypeId; it starts from the bean and changes when a row is picked
     * in the category popup.
     */
    private String activityTypeId = "0";
    /**
     * first_is_have to third_is_have record which extra slots held a server image at load; the
     * is_del flags record a tap on that slot's delete button. Together they decide which fileNid
     * parts uploadImageAndContent adds.
     */
    private boolean first_is_have = false;
    private boolean second_is_have = false;
    private boolean third_is_have = false;
    private boolean is_del_first_img = false;
    private boolean is_del_second_img = false;
    private boolean is_del_third_img = false;
    /**
     * Person-count text from before the latest edit, put back by MyTextWatcher when the new value
     * is above MAX.
     */
    private String tempText;

    /**
     * Coordinates sent with the upload; they start from the bean and are replaced when
     * LocationActivity returns data.
     */
    private String lat = "";
    private String lng = "";
    private String address = "";
    private SharedPreferences info;

    private ImageButton back_btn;
    private TextView main_title;
    private ImageView right_img;
    private ViewGroup location_layout;
    private RelativeLayout action_main_img_layout;
    private ImageView del_action_main_img;

    private RelativeLayout main_title_layout;
    private LinearLayout category_layout;
    private ImageView category_img;
    private TextView category_text;
    private EditText action_theme_edit;
    private EditText action_person_count_edit;
    private LinearLayout action_start_time_layout;
    private TextView action_start_time_edit;
    private LinearLayout action_end_time_layout;
    private TextView action_end_time_edit;
    private EditText action_address_edit;
    private EditText action_content_edit;
    private EditText action_person_phone_edit;
    private TextView action_main_upload_text;
    private ImageView action_main_img;
    private ImageView action_first_img;
    private ImageView action_second_img;
    private ImageView action_third_img;
    private ImageView action_fourth_img;
    private ImageView action_fifth_img;
    private ImageView action_sixth_img;
    private ImageView action_seventh_img;
    private ImageView action_eighth_img;
    private ImageView action_nineth_img;
    private ImageView del_action_first_img;
    private ImageView del_action_second_img;
    private ImageView del_action_third_img;
    private TextView action_confirm_text;

    private int screen_w;

    /**
     * Crop output width in pixels, capped at the screen width in setupViews; startPhotoZoom uses
     * it for outputX and half of it for outputY.
     */
    private int img_width = 600;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

        }
    };

    /**
     * Upper bound on the person count kept by MyTextWatcher.
     */
    private int MAX = 100;

    /**
     * Caps the person count: the text is remembered before each edit and put back when the result
     * parses above MAX. Example with MAX 100: typing a digit after 100 gives 1000, which is above
     * 100, so the field returns to 100. Text that does not parse counts as 0 and is kept as typed.
     */
    class MyTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            tempText = s.toString();

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The setText below fires this watcher again; that nested pass sees the restored
            // value, which is within MAX, so it does not repeat.
            if(!TextUtils.isEmpty(s.toString())){
                int markVal = 0;
                try{
                    markVal = Integer.parseInt(s.toString());
                }catch (NumberFormatException e) {
                }
                if(markVal > MAX){
                    action_person_count_edit.setText(tempText);
                }
                // Keeps the cursor at the end of the text after an edit or a restore.
                action_person_count_edit.setSelection(action_person_count_edit.getText().length());
            }
        }

    };

    /**
     * Places the first queued image from pics into the slot chosen by upload_count, records its
     * path in upload_path, advances upload_count and removes that entry, so each message handles
     * one image. It runs on the main thread after the activity-result callback that sent the
     * message has returned.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 100) {
                Bitmap bitmap = (Bitmap) msg.obj;
                if (bitmap != null) {
                    return;
                }
            }
            // Only the first path is used; any further entries stay queued for later messages.
            List<String> pathList = new ArrayList<String>();
            for (LocalFile pic : pics) {
                pathList.add(pic.getPath());
            }
            // An empty queue does nothing, which is the case when the sender cleared pics before
            // this message was handled.
            if (pathList.size() != 0) {
                // Slots 0 to 3 decode with the target view's current width and height, and filling
                // slot 0 also shows the main layout and its delete button. Slots 4 to 9 use the
                // single-argument ToolUtil.getLoacalBitmap.
                if (upload_count == 0) {
                    action_main_img.setImageBitmap(ToolUtil.getLoacalBitmap(pathList.get(0).toString(), action_main_img.getWidth(), action_main_img.getHeight()));
                    main_is_null = false;
                    upload_count = 1;
                    upload_path[0] = pathList.get(0).toString();
                    action_main_img_layout.setVisibility(View.VISIBLE);
                    del_action_main_img.setVisibility(View.VISIBLE);

                } else if(upload_count == 1) {
                    action_first_img.setImageBitmap(ToolUtil.getLoacalBitmap(pathList.get(0).toString(), action_first_img.getWidth(), action_first_img.getHeight()));
                    first_is_null = false;
                    upload_count = 2;
                    upload_path[1] = pathList.get(0).toString();
                    del_action_first_img.setVisibility(View.VISIBLE);
                } else if(upload_count == 2) {
                    action_second_img.setImageBitmap(ToolUtil.getLoacalBitmap(pathList.get(0).toString(), action_second_img.getWidth(), action_second_img.getHeight()));
                    second_is_null = false;
                    upload_count = 3;
                    upload_path[2] = pathList.get(0).toString();
                    del_action_second_img.setVisibility(View.VISIBLE);
                } else if(upload_count == 3) {
                    action_third_img.setImageBitmap(ToolUtil.getLoacalBitmap(pathList.get(0).toString(), action_third_img.getWidth(), action_third_img.getHeight()));
                    third_is_null = false;
                    upload_count = 4;
                    upload_path[3] = pathList.get(0).toString();
                    del_action_third_img.setVisibility(View.VISIBLE);
                } else if(upload_count == 4) {
                    action_fourth_img.setImageBitmap(ToolUtil.getLoacalBitmap(pathList.get(0).toString()));
                    fourth_is_null = false;
                    upload_count = 5;
                    upload_path[4] = pathList.get(0).toString();
                } else if(upload_count == 5) {
                    action_fifth_img.setImageBitmap(ToolUtil.getLoacalBitmap(pathList.get(0).toString()));
                    fifth_is_null = false;
                    upload_count = 6;
                    upload_path[5] = pathList.get(0).toString();
                } else if(upload_count == 6) {
                    action_sixth_img.setImageBitmap(ToolUtil.getLoacalBitmap(pathList.get(0).toString()));
                    sixth_is_null = false;
                    upload_count = 7;
                    upload_path[6] = pathList.get(0).toString();
                } else if(upload_count == 7) {
                    action_seventh_img.setImageBitmap(ToolUtil.getLoacalBitmap(pathList.get(0).toString()));
                    seventh_is_null = false;
                    upload_count = 8;
                    upload_path[7] = pathList.get(0).toString();
                } else if(upload_count == 8) {
                    action_eighth_img.setImageBitmap(ToolUtil.getLoacalBitmap(pathList.get(0).toString()));
                    eighth_is_null = false;
                    upload_count = 9;
                    upload_path[8] = pathList.get(0).toString();
                } else if(upload_count == 9) {
                    action_nineth_img.setImageBitmap(ToolUtil.getLoacalBitmap(pathList.get(0).toString()));
                    nineth_is_null = false;
                    upload_count = 10;
                    upload_path[9] = pathList.get(0).toString();
                }
                // This runs for any non-empty queue, so with upload_count at 10 no slot changes
                // yet the first image is still dropped.
                pics.remove(0);
            }
        }
    };

    /**
     * Receives the upload outcome from the worker thread on the main thread: 1 shows success,
     * hides the progress dialog, returns result code 1000 to the caller and closes; 2 shows
     * failure and reopens the submit gate so the user can retry.
     */
    private Handler sendHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    new LMToast(UpdateActionActivity.this, "活动修改成功");
                    is_uploading = false;
                    hideProgressDialog();
                    setResult(1000);
                    finish();
                    break;
                case 2:
                    new LMToast(UpdateActionActivity.this, "活动修改失败");
                    is_uploading = true;
                    hideProgressDialog();
                    break;
            }
        }
    };

    /**
     * 获取开始日期
     */
    private final DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {

        // Stores the chosen start date and writes it as year-month-day with a one-based, unpadded
        // month, for example month index 2 shows as 3. When an end date exists, it checks order
        // and ToolUtil.isValidEndTime and only shows a notice; neither date is changed. Clearing
        // startDialog makes the next open build a dialog seeded with the new values.
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            startYear = year;
            startMonth = month;
            startDay = dayOfMonth;
            action_start_time_edit.setText(startYear + "-" + (startMonth + 1) + "-" + startDay);

            if (isEndDateSelected()) {
                if (ToolUtil.DateCompare(action_start_time_edit.getText().toString(), action_end_time_edit.getText().toString())) {
                    new LMToast(UpdateActionActivity.this, getString(R.string.notice_start_time_bigger_than_end_time));

                } else if (!ToolUtil.isValidEndTime(endYear, endMonth, endDay, startYear, startMonth, startDay)) {
                    new LMToast(UpdateActionActivity.this, getApplicationContext().getString(R.string.notify_str_set_end_time_error));
                }
            }
            //下次时间重新设定
            startDialog = null;
        }
    };
    /**
     * 选择结束时间
     */
    private final DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        // Stores the chosen end date, writes it in the same unpadded year-month-day text, and
        // shows a notice when ToolUtil.isValidEndTime rejects it against the start date; the value
        // is kept either way. Clearing endDialog makes the next open build a fresh dialog.
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            endYear = year;
            endMonth = month;
            endDay = dayOfMonth;

            action_end_time_edit.setText(endYear + "-" + (endMonth + 1) + "-" + endDay);
            if (!ToolUtil.isValidEndTime(endYear, endMonth, endDay, startYear, startMonth, startDay)) {
                new LMToast(UpdateActionActivity.this, getApplicationContext().getString(R.string.notify_str_set_end_time_error));
            }
            //下次时间重新设定
            endDialog = null;
        }
    };

    /**
     * Only sets the layout; the findViewById calls in setupViews need this layout in place first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_action_layout);
    }

    /**
     * Reads the activity to edit, binds every view, caps img_width and then runs init. The intent
     * must carry an ActionDetailBean under the key id, since it is read at once.
     */
    @Override
    public void setupViews() {
        pics = new ArrayList<LocalFile>();
        lmImageLoader = new LMImageLoader(this);
        info = getSharedPreferences("info", MODE_MULTI_PROCESS);
        actionDetailBean = (ActionDetailBean) getIntent().getSerializableExtra("id");
        activityTypeId = actionDetailBean.getActivityTypeId();
        lat = actionDetailBean.getLat();
        lng = actionDetailBean.getLng();

        back_btn = (ImageButton)findViewById(R.id.back_btn);
        main_title = (TextView)findViewById(R.id.main_title);
        right_img = (ImageView)findViewById(R.id.right_img);
        location_layout = (ViewGroup)findViewById(R.id.location_layout);
        action_main_img_layout = (RelativeLayout)findViewById(R.id.action_main_img_layout);
        del_action_main_img = (ImageView)findViewById(R.id.del_action_main_img);
        main_title_layout = (RelativeLayout)findViewById(R.id.main_title_layout);
        category_layout = (LinearLayout)findViewById(R.id.category_layout);
        category_img = (ImageView)findViewById(R.id.category_img);
        category_text = (TextView)findViewById(R.id.category_text);
        action_theme_edit = (EditText)findViewById(R.id.action_theme_edit);
        action_person_count_edit = (EditText)findViewById(R.id.action_person_count_edit);
        action_start_time_layout = (LinearLayout)findViewById(R.id.action_start_time_layout);
        action_start_time_edit = (TextView)findViewById(R.id.action_start_time_edit);
        action_end_time_layout = (LinearLayout)findViewById(R.id.action_end_time_layout);
        action_end_time_edit = (TextView)findViewById(R.id.action_end_time_edit);
        action_address_edit = (EditText)findViewById(R.id.action_address_edit);
        action_content_edit = (EditText)findViewById(R.id.action_content_edit);
        action_person_phone_edit = (EditText) findViewById(R.id.action_phone_edit);
        action_person_count_edit.addTextChangedListener(new MyTextWatcher());
        // Returning false leaves the touch to the EditText itself, so cursor placement and
        // selection still work while the parent is kept from scrolling.
        action_content_edit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Disallow the touch request for parent scroll on touch of child view
                arg0.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        action_main_upload_text = (TextView)findViewById(R.id.action_main_upload_text);
        action_main_img = (ImageView)findViewById(R.id.action_main_img);
        action_first_img = (ImageView)findViewById(R.id.action_first_img);
        action_second_img = (ImageView)findViewById(R.id.action_second_img);
        action_third_img = (ImageView)findViewById(R.id.action_third_img);
        action_fourth_img = (ImageView)findViewById(R.id.action_fourth_img);
        action_fifth_img = (ImageView)findViewById(R.id.action_fifth_img);
        action_sixth_img = (ImageView)findViewById(R.id.action_sixth_img);
        action_seventh_img = (ImageView)findViewById(R.id.action_seventh_img);
        action_eighth_img = (ImageView)findViewById(R.id.action_eighth_img);
        action_nineth_img = (ImageView)findViewById(R.id.action_nineth_img);
        action_confirm_text = (TextView)findViewById(R.id.action_confirm_text);
        action_confirm_text.setText(R.string.str_confirm_update_action);
        del_action_first_img = (ImageView)findViewById(R.id.del_action_first_img);
        del_action_second_img = (ImageView)findViewById(R.id.del_action_second_img);
        del_action_third_img = (ImageView)findViewById(R.id.del_action_third_img);

        // Example: on a 480-pixel-wide screen img_width becomes 480, giving crops of 480 by 240;
        // on a 1080-pixel screen it stays 600, giving 600 by 300.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screen_w = dm.widthPixels;
        img_width = img_width>screen_w?screen_w:img_width;

        init();
    }

    /**
     * Wires the click handlers, builds the category popup and starts its data request, then copies
     * the bean into the form and starts background downloads for the main image and up to three
     * extra images.
     */
    private void init() {
        main_title.setText("编辑活动");
        main_title_layout.setBackgroundResource(R.drawable.title_bg);
        back_btn.setOnClickListener(this);
        right_img.setVisibility(View.GONE);
        back_btn.setOnClickListener(this);
        category_layout.setOnClickListener(this);
        action_start_time_edit.setOnClickListener(this);
        // The popup and its listView must exist before getCategoryListData, since the response
        // callback sets the adapter on listView.
        showPopWindow();
        getCategoryListData();
        action_start_time_layout.setOnClickListener(this);
        action_end_time_layout.setOnClickListener(this);
        action_main_upload_text.setOnClickListener(this);
        location_layout.setOnClickListener(this);
        action_address_edit.setOnClickListener(this);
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

        category_text.setText(actionDetailBean.getName());
        action_theme_edit.setText(actionDetailBean.getTitle());
        action_person_count_edit.setText(actionDetailBean.getPeoplecount());
        // The opening date goes through initOpenedDate, which accepts only the zero-padded
        // yyyy-MM-dd form, while the end date goes through initEndTime and SimpleDateFormat. An
        // opening date in another form leaves the start fields at zero, so showStartDialog later
        // treats it as unset and seeds today.
        action_start_time_edit.setText(actionDetailBean.getActivityopenDate());
        initOpenedDate(actionDetailBean.getActivityopenDate());
        initEndTime(actionDetailBean.getActivityendDate());
        action_end_time_edit.setText(actionDetailBean.getActivityendDate());
        action_address_edit.setText(actionDetailBean.getAddress());
        action_content_edit.setText(actionDetailBean.getContent());
        action_person_phone_edit.setText(actionDetailBean.getTelephone());
        action_main_img_layout.setVisibility(View.VISIBLE);
        del_action_main_img.setVisibility(View.VISIBLE);
        // The main image layout is shown at once; the picture and upload_path[0] arrive later from
        // the download thread. If no path gets stored there, confirm stops at the main-image check
        // until the user picks one.
        getNetImage(0, Config.image_host+actionDetailBean.getActivityimage(), action_main_img);
        // Extra images are loaded by list size: one, two or three entries fill slots 1 to 3 in
        // order, skipping entries with an empty path, and mark those slots as present. A list of
        // any other size loads no extra images.
        if(actionDetailBean.getActicityimg().size() == 1 && actionDetailBean.getActicityimg() != null
                && actionDetailBean.getActicityimg().get(0) != null && !actionDetailBean.getActicityimg().get(0).getImgPath().equals("")) {
            getNetImage(1, Config.image_host+actionDetailBean.getActicityimg().get(0).getImgPath(), action_first_img);
            del_action_first_img.setVisibility(View.VISIBLE);
            first_is_have = true;
        }
        if(actionDetailBean.getActicityimg().size() == 2) {
            if(actionDetailBean.getActicityimg() != null && actionDetailBean.getActicityimg().get(0) != null
                    && !actionDetailBean.getActicityimg().get(0).getImgPath().equals("")) {
                getNetImage(1, Config.image_host+actionDetailBean.getActicityimg().get(0).getImgPath(), action_first_img);
                del_action_first_img.setVisibility(View.VISIBLE);
                first_is_have = true;
            }
            if(actionDetailBean.getActicityimg().get(1) != null && !actionDetailBean.getActicityimg().get(1).getImgPath().equals("")) {
                getNetImage(2, Config.image_host+actionDetailBean.getActicityimg().get(1).getImgPath(), action_second_img);
                del_action_second_img.setVisibility(View.VISIBLE);
                second_is_have = true;
            }
        }
        if(actionDetailBean.getActicityimg().size() == 3) {
            if(actionDetailBean.getActicityimg() != null && actionDetailBean.getActicityimg().get(0) != null
                    && !actionDetailBean.getActicityimg().get(0).getImgPath().equals("")) {
                getNetImage(1, Config.image_host+actionDetailBean.getActicityimg().get(0).getImgPath(), action_first_img);
                del_action_first_img.setVisibility(View.VISIBLE);
                first_is_have = true;
            }
            if(actionDetailBean.getActicityimg().get(1) != null && !actionDetailBean.getActicityimg().get(1).getImgPath().equals("")) {
                getNetImage(2, Config.image_host+actionDetailBean.getActicityimg().get(1).getImgPath(), action_second_img);
                del_action_second_img.setVisibility(View.VISIBLE);
                second_is_have = true;
            }
            if(actionDetailBean.getActicityimg().get(2) != null && !actionDetailBean.getActicityimg().get(2).getImgPath().equals("")) {
                getNetImage(3, Config.image_host+actionDetailBean.getActicityimg().get(2).getImgPath(), action_third_img);
                del_action_third_img.setVisibility(View.VISIBLE);
                third_is_have = true;
            }
        }
        action_content_edit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 初始化开始时间
     */
    private void initStartTime(String date) {
        // Parses a yyyy-MM-dd text into the start fields with a zero-based month; text that fails
        // to parse leaves them unchanged.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(df.parse(date));

            startYear = c.get(Calendar.YEAR);
            startMonth = c.get(Calendar.MONTH);
            startDay = c.get(Calendar.DAY_OF_MONTH);

        } catch (ParseException e1) {

        }
    }

    /**
     *  初始化结束时间
     */
    private void initEndTime(String date) {
        // Parses the server end date into the end fields with a zero-based month. SimpleDateFormat
        // is lenient by default, so unpadded month and day also parse; text that fails leaves the
        // fields unchanged, which on first load means zero and reads as unset in
        // isEndDateSelected.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(df.parse(date));

            endYear = c.get(Calendar.YEAR);
            endMonth = c.get(Calendar.MONTH);
            endDay = c.get(Calendar.DAY_OF_MONTH);

        } catch (ParseException e1) {

        }
    }

    /**
     * 获取网络图片，保存再本地
     *
     * @param index
     * @param url
     * @param imageView
     */
    private void getNetImage(final int index, final String url, final ImageView imageView) {
        // Downloads the image on a new thread, posts it to imageView on the main thread when a
        // bitmap came back, then, if external storage is mounted, saves it under ALBUM_PATH and
        // stores the path in upload_path[index]. A kept server image is therefore sent again as a
        // file on confirm. Save errors are only printed.
        new Thread(new Runnable() {

            @Override
            public void run() {
                final Bitmap bitmap = ImageUtil.getHttpImage(url);
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });

                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    try {
                        // Each download thread keeps its own path, and the slot index in the
                        // name keeps files saved in the same millisecond apart.
                        String savedPath = ImageUtil.saveBitmapToFile(bitmap, ALBUM_PATH,
                                System.currentTimeMillis() + "_" + index + ".jpg");
                        upload_path[index] = savedPath;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Slot clicks set upload_count before opening the source chooser so handler fills the
        // tapped slot; delete clicks empty a slot and, for slots 1 to 3, set the is_del flag read
        // by the upload.
        switch (v.getId()) {
            case R.id.category_layout:
                // Toggles the category list; the arrow icon is also reset by the popup's dismiss
                // listener when it closes by an outside touch.
                if(popWindow.isShowing()) {
                    popWindow.dismiss();
                    category_img.setImageResource(R.drawable.start_action_right);
                } else {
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
                // The end picker opens only after a start date is set and accepted by
                // ToolUtil.isValidStartTime, since showEndDialog uses the start date as its
                // minimum.
                if (action_start_time_edit.getText().toString().trim().length() == 0
                        || !ToolUtil.isValidStartTime(startYear, startMonth, startDay)) {
                    new LMToast(this, getApplicationContext().getString(R.string.notify_str_prefer_set_start_time));
                } else {
                    showEndDialog();
                }
                break;
            case R.id.location_layout:
                startActivityForResult(new Intent(this, LocationActivity.class), GET_LOCATION_CODE);
                break;
            case R.id.action_address_edit:
                startActivityForResult(new Intent(this, LocationActivity.class), GET_LOCATION_CODE);
                break;
            case R.id.action_main_upload_text:
                // Choosing a new main image fills slot 0.
                upload_count = 0;
                createPopupWindow();
                break;
            case R.id.del_action_main_img:
                // Clearing upload_path[0] makes confirm stop at the main-image check until a new
                // main image is chosen; main_path keeps its old value, but that check runs before
                // it is used.
                del_action_main_img.setVisibility(View.GONE);
                upload_path[0] = "";
                action_main_img.setImageDrawable(null);
                action_main_img_layout.setVisibility(View.GONE);
                break;
            case R.id.action_first_img:
                upload_count = 1;
                createPopupWindow();
                break;
            case R.id.del_action_first_img:
                // The slot shows the add-image icon again. upload_path[1] becomes empty, so
                // confirm sends no file1 part, and is_del_first_img lets the upload send the old
                // image id when one existed.
                action_first_img.setImageResource(R.drawable.start_action_add_img);
                del_action_first_img.setVisibility(View.GONE);
                upload_path[1] = "";
                is_del_first_img = true;
                break;
            case R.id.action_second_img:
                upload_count = 2;
                createPopupWindow();
                break;
            case R.id.del_action_second_img:
                action_second_img.setImageResource(R.drawable.start_action_add_img);
                del_action_second_img.setVisibility(View.GONE);
                upload_path[2] = "";
                is_del_second_img = true;
                break;
            case R.id.action_third_img:
                upload_count = 3;
                createPopupWindow();
                break;
            case R.id.del_action_third_img:
                action_third_img.setImageResource(R.drawable.start_action_add_img);
                del_action_third_img.setVisibility(View.GONE);
                upload_path[3] = "";
                is_del_third_img = true;
                break;
            case R.id.action_fourth_img:
                upload_count = 4;
                createPopupWindow();
                break;
            case R.id.action_fifth_img:
                upload_count = 5;
                createPopupWindow();
                break;
            case R.id.action_sixth_img:
                upload_count = 6;
                createPopupWindow();
                break;
            case R.id.action_seventh_img:
                upload_count = 7;
                createPopupWindow();
                break;
            case R.id.action_eighth_img:
                upload_count = 8;
                createPopupWindow();
                break;
            case R.id.action_nineth_img:
                upload_count = 9;
                createPopupWindow();
                break;
            case R.id.action_confirm_text:
                // Copies slots 0 to 3 into the path fields read by the upload thread. Slot 0 is
                // copied only when set; because the main-image check below rejects an empty slot
                // 0, main_path equals upload_path[0] whenever an upload starts. Empty extra slots
                // become empty strings, which uploadImageAndContent treats as no new file.
                if(upload_path[0] != null && !upload_path[0].equals("")) {
                    main_path = upload_path[0];
                }
                if(upload_path[1] != null && !upload_path[1].equals("")) {
                    first_path = upload_path[1];
                } else {
                    first_path = "";
                }
                if(upload_path[2] != null && !upload_path[2].equals("")) {
                    second_path = upload_path[2];
                } else {
                    second_path = "";
                }
                if(upload_path[3] != null && !upload_path[3].equals("")) {
                    third_path = upload_path[3];
                } else {
                    third_path = "";
                }

                // Checks run in this order and only the first failing one shows a notice:
                // category, title, phone presence, phone format, person count, start, end, date
                // order, end validity, address, content, then main image.
                if(category_text.getText().toString() == null || category_text.getText().toString().equals("")) {
                    new LMToast(this, "请选择活动类型");
                } else if(action_theme_edit.getText().toString() == null || action_theme_edit.getText().toString().equals("")) {
                    new LMToast(this, "请填写活动主题");
                } else if (TextUtils.isEmpty(action_person_phone_edit.getText().toString())){
                    new LMToast(this, "请填写联系电话");
                } else if (!ToolUtil.isPhoneNumberValid(action_person_phone_edit.getText().toString())){
                    new LMToast(this, "请填写有效的联系电话");
                } else if(action_person_count_edit.getText().toString() == null || action_person_count_edit.getText().toString().equals("")) {
                    new LMToast(this, "请填写活动人数");
                } else if(action_start_time_edit.getText().toString() == null || action_start_time_edit.getText().toString().equals("")) {
                    new LMToast(this, "请选择活动开始时间");
                } else if(action_end_time_edit.getText().toString() == null || action_end_time_edit.getText().toString().equals("")) {
                    new LMToast(this, "请选择活动结束时间");
                } else if (ToolUtil.DateCompare(action_start_time_edit.getText().toString(), action_end_time_edit.getText().toString())) {
                    new LMToast(this, getString(R.string.notice_start_time_bigger_than_end_time));
                } else if (!ToolUtil.isValidEndTime(endYear, endMonth, endDay, startYear, startMonth, startDay)) {
                    new LMToast(this, getApplicationContext().getString(R.string.notify_str_set_end_time_error));
                } else if(action_address_edit.getText().toString() == null || action_address_edit.getText().toString().equals("")) {
                    new LMToast(this, "请填写活动地址");
                } else if(action_content_edit.getText().toString() == null || action_content_edit.getText().toString().equals("")) {
                    new LMToast(this, "请填写活动内容");
                } else if(upload_path[0] == null || upload_path[0].equals("")) {
                    new LMToast(this, "请上传主图");
                } else {
                    // When is_uploading is false a tap does nothing, which blocks a second upload
                    // while one runs.
                    if(is_uploading) {
                        // Content that ToolUtil.isMessyCode flags gets a notice instead of an
                        // upload, and the gate stays open.
                        if(!ToolUtil.isMessyCode(action_content_edit.getText().toString())) {
                            showProgressDialog("活动修改中。。。。。");
                            // Closed before the thread starts so a second tap in the meantime is
                            // ignored.
                            is_uploading = false;
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    // Runs the blocking HTTP request off the main thread. The form
                                    // texts are read on this worker thread as the call's arguments
                                    // are evaluated; the user id comes from the info preferences,
                                    // and the fixed area id and source value are passed as they
                                    // stand.
                                    uploadImageAndContent(action_theme_edit.getText().toString(),
                                            action_start_time_edit.getText().toString(),
                                            action_end_time_edit.getText().toString(),
                                            info.getString("id",""),
                                            "510100",
                                            action_address_edit.getText().toString(),
                                            activityTypeId,
                                            "1",
                                            action_person_count_edit.getText().toString(),
                                            action_content_edit.getText().toString(),
                                            Config.UPLOAD_ACTION_CONTENT,
                                            main_path,
                                            first_path,
                                            second_path,
                                            third_path
                                    );
                                }
                            }.start();
                        } else {
                            is_uploading = true;
                            new LMToast(this, "只能输入文字，字母，数字！");
                        }
                    }
                }
                break;
            case R.id.back_btn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 创建弹出窗口
     */
    private void showPopWindow() {
        vPopWindow = getLayoutInflater().inflate(R.layout.start_action_pop_layout, null,false);
        // Builds the category popup once, full width and 300 pixels high. It is focusable and
        // outside-touchable with a background drawable, so a touch outside closes it. Picking a
        // row sets the category text and activityTypeId from the loaded list and closes the popup.
        popWindow = new PopupWindow(vPopWindow,ViewGroup.LayoutParams.MATCH_PARENT, 300,
                true);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        listView = (ListView)vPopWindow.findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes startActionPopCategoryBeanList, the same list given to the
                // adapter, so the row and the bean line up.
                category_text.setText(startActionPopCategoryBeanList.get(position).getName());
                activityTypeId = startActionPopCategoryBeanList.get(position).getId();
                Log.i("activityTypeId", "========"+activityTypeId);
                popWindow.dismiss();
            }
        });
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                category_img.setImageResource(R.drawable.start_action_right);
            }
        });
    }

    /**
     * 获取活动分类列表数据
     */
    private void getCategoryListData() {
        // Requests the category list with fixed areaId and eventType values. On success the list
        // field is parsed into beans and shown through a new adapter; on a false result the
        // server's msg is shown. Network errors are ignored and leave the popup list empty.
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("areaId", "510100");
        parameters.put("eventType", "40");

        HttpRequest.getInstance(this).requestJSON(new CallBack<JSONObject>() {

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onComplete(boolean result, JSONObject data) {
                if(result) {
                    startActionPopCategoryBeanList = JSONArray.parseArray(data.getString("list"), StartActionPopCategoryBean.class);
                    startActionPopAdapter = new StartActionPopAdapter(UpdateActionActivity.this, startActionPopCategoryBeanList);
                    listView.setAdapter(startActionPopAdapter);

                } else {
                    new LMToast(UpdateActionActivity.this, data.getString("msg"));
                }
            }
        }, Config.ACTION_CATEGORY_POP_URL, parameters);
    }

    /**
     * 弹出选择图片窗口
     */
    private void createPopupWindow() {

        // Offers camera or album; either choice is refused with a notice unless
        // ToolUtil.verifyNetwork reports a connection.
        new AlertDialog.Builder(this).setItems(new String[]{"拍照", "相册选择"},
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            if (ToolUtil.verifyNetwork(UpdateActionActivity.this)) {
                                select(1);
                            }  else {
                                new LMToast(UpdateActionActivity.this, "请在网络连接下使用上传图片功能");
                            }

                        } else {
                            if (ToolUtil.verifyNetwork(UpdateActionActivity.this)) {
                                select(2);
                            } else {
                                new LMToast(UpdateActionActivity.this, "请在网络连接下使用上传图片功能");
                            }
                        }

                    }
                }).create().show();
    }

    /**
     * @param code 1:相机， 2：相册
     */
    private void select(int code) {
        // Code 1 starts the camera; code 2 opens MultipleImgListActivity with a limit of one
        // image, under request code 3024.
        switch (code) {
            case 1:
                //启动相机
                if (pics.size() > 0) {
                    LocalFile file = pics.get(pics.size() - 1);
                }
                TakePhoto();
                break;
            case 2:

                Intent intent = new Intent(this, MultipleImgListActivity.class);
                // The current queue goes along as localFiles, and the chosen files come back under
                // the same key.
                intent.putExtra("localFiles", (Serializable) pics);
                intent.putExtra("maxnumber", 1);
                startActivityForResult(intent, 3024);
                break;
            default:
                break;
        }

    }

    /*
     * 拍照
     */
    private void TakePhoto() {
        // Creates the photo folder when missing, stores the target file in ToolUtil.file for the
        // 3023 result to read, and asks the camera app to write the full picture there through
        // EXTRA_OUTPUT. Without mounted external storage it only shows a notice.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            String filepath = Environment.getExternalStorageDirectory() + "/blueberry/" + Config.image_file;
            File file = new File(filepath);
            if (!file.exists()) {
                file.mkdirs();
            }
            String path = file + ToolUtil.dateImgName();
            // ToolUtil.file is static, so the 3023 branch reads this same File after this method
            // has returned.
            ToolUtil.file = new File(path);
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
            startActivityForResult(intent, 3023);

        } else {
            new LMToast(mContext, "请检查你的内存卡是否插入");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Images reach a slot in two steps: camera (3023) or album (3024) starts a crop into
        // load_img_path, and the crop result (PHOTO_REQUEST_CUT) queues that file in pics and
        // signals handler.
        switch (requestCode) {
            case 0:
                //网图操作逻辑判断
                if (resultCode == 1) {
                    handler.sendEmptyMessage(0);
                }
                break;
            case PHOTO_REQUEST_CUT: {

                // Needs crop data and a stored path; the file at load_img_path replaces the queue
                // so handler places exactly this image.
                if (data != null && !TextUtils.isEmpty(load_img_path)) {

                    LocalFile localFile = new LocalFile(load_img_path);
                    if (localFile != null) {
                        pics.clear();
                        pics.add(localFile);
                        //控制下单张
                        handler.sendEmptyMessage(0);
                    }
                }
                break;
            }
            case GET_LOCATION_CODE:
                //活动获取地址后更新活动坐标
                if(data != null) {
                    // lat and lng replace the bean's coordinates for the upload; the address is
                    // written into the address field, whose text is what gets sent.
                    Bundle bundle = data.getExtras();
                    lat = bundle.getString("lat");
                    lng = bundle.getString("lng");
                    address = bundle.getString("address");
                    action_address_edit.setText(address);
                }
                // When the picker returns no data, the field keeps its current text.
                break;
            case 3023:
                //拍照
                File file = ToolUtil.file;
                // File.length() is 0 when nothing was written to the target, so an empty or
                // missing capture leaves everything unchanged.
                if (file.length() != 0) {
                    String filePath = file.getPath();
                    if ((filePath == null || "".equals(filePath)) && pics.size() == 0) {
                        finish();
                        return;
                    }
                    // On devices whose manufacturer string contains samsung,
                    // ImageUtil.saveBitmapAtSam runs on the file first, and any error from it is
                    // ignored.
                    if (Build.MANUFACTURER.contains("samsung")) {
                        try {
                            ImageUtil.saveBitmapAtSam(mContext, filePath);
                        } catch (Exception e) {
                        }
                    }

                    //处理拍照
                    LocalFile pic = new LocalFile(filePath);
                    // The capture is queued, then cropped at once and the queue cleared; the slot
                    // is filled only when the crop result comes back.
                    pics.add(pic);
                    ToolUtil.file.deleteOnExit();

                    if(pics.size() != 0) {
                        startPhotoZoom(Uri.fromFile(pics.get(0)), img_width, 2, 1);
                        if(pics.size()>0)  pics.clear();
                        image_count++;
                    }
                }
                break;
            case 3024:
                if (data != null) {
                    // A non-empty selection replaces the queue; an empty or missing one leaves
                    // pics as it was.
                    List<LocalFile> localFiles = (List<LocalFile>) data.getSerializableExtra("localFiles");
                    if (localFiles != null && localFiles.size() > 0) {
                        pics.clear();
                        pics.addAll(localFiles);
                    }
                }
                // This message is handled after this method returns. When a crop starts below,
                // pics is cleared first, so the message finds an empty queue and the slot waits
                // for the crop result.
                handler.sendEmptyMessage(0);
                // A crop starts only when the queue holds an image, and each started crop
                // increments image_count.
                if(pics.size() != 0 && pics.get(0) != null && !pics.get(0).equals("")) {
                    startPhotoZoom(Uri.fromFile(pics.get(0)), img_width, 2, 1);
                    if(pics.size()>0)  pics.clear();
                    image_count++;
                }
                break;
            default:
                break;
        }
    }

    //图片裁剪  requestCode  3
    private String load_img_path;

    /**
     * Starts the system crop on uri with an x:y aspect and an output width of size, writing a JPEG
     * into a new file under ALBUM_PATH. Example: size 600, x 2, y 1 gives outputY 600 * 1 / 2 =
     * 300.
     */
    private void startPhotoZoom(Uri uri, int size, int x, int y) {
        File destDir = new File(ALBUM_PATH);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 宽高的比例
        intent.putExtra("aspectX", x);
        intent.putExtra("aspectY", y);
        // 裁剪图片的尺寸
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size * y / x);
        intent.putExtra("return-data", false);
        // return-data is false, so the crop comes back only as this file, whose path the
        // PHOTO_REQUEST_CUT branch reads; the time-based name gives each crop a new file.
        load_img_path = ALBUM_PATH + System.currentTimeMillis() + ".jpg";
        intent.putExtra("output", Uri.fromFile(new File(load_img_path)));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 保存图片到固定目录
     *
     * @param path 路径
     */
    public LocalFile savePhoto(Bitmap bitmap, String path) {
        // Writes bitmap as a JPEG at quality 100 into a file whose name joins path with the
        // current year, Calendar's zero-based month, day, hour, minute and second, all unpadded,
        // and returns a LocalFile for that name. A write error is only printed and the LocalFile
        // is still returned.
        File file = new File(path);
        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR);
        int month = ca.get(Calendar.MONTH);
        int day = ca.get(Calendar.DATE);
        int minute = ca.get(Calendar.MINUTE);
        int hour = ca.get(Calendar.HOUR);
        int second = ca.get(Calendar.SECOND);

        String filepath = path + year + month + day + hour + minute + second + ".jpg";
        file = new File(filepath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            if (fos != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LocalFile localFile = new LocalFile(filepath);
        return localFile;
    }

    /**
     * 开启线程上传多图
     */
    private void uploadImageAndContent(String title, String activityopenDate, String activityendDate, String adminId, String areaId, String address,
                                       String activityTypeId, String operationSource, String joinTotal, String content, String actionUrl,
                                       String uploadfile, String uploadfile1, String uploadfile2, String uploadfile3) {
        // Sends the edit as one multipart POST and reports through sendHandler: 1 for HTTP 200, 2
        // for any other status or an exception. Runs on a worker thread; an empty path argument
        // means no new file for that slot.
        getSharedPreferences("location_info", MODE_PRIVATE);

        HttpClient client = null;
        try {
            client = new DefaultHttpClient();
            HttpPost post = new HttpPost(actionUrl);

            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

            // The activity id ties the request to the record being edited.
            entity.addPart("action", new StringBody("upload"));
            entity.addPart("id", new StringBody(actionDetailBean.getId()));
            if(!uploadfile.equals("")) {
                File file1 = new File(uploadfile);
                FileBody fileBody1 = new FileBody(file1, "image/jpeg");
                entity.addPart("file", fileBody1);
            }
            // Each extra slot N follows one rule: a new file sends fileN plus fileNid, which is
            // the old image's id when the slot had a server image and empty when it did not; with
            // no new file, only the old id is sent, and only when the slot had a server image that
            // was deleted; otherwise the slot adds nothing.
            if(!uploadfile1.equals("")) {
                File file2 = new File(uploadfile1);
                FileBody fileBody2 = new FileBody(file2, "image/jpeg");
                entity.addPart("file1", fileBody2);
                if(first_is_have) {
                    entity.addPart("file1id", new StringBody(actionDetailBean.getActicityimg().get(0).getId()));
                } else {
                    entity.addPart("file1id", new StringBody(""));
                }
            } else {
                if(first_is_have && is_del_first_img) {
                    entity.addPart("file1id", new StringBody(actionDetailBean.getActicityimg().get(0).getId()));
                }
            }
            if(!uploadfile2.equals("")) {
                File file3 = new File(uploadfile2);
                FileBody fileBody3 = new FileBody(file3, "image/jpeg");
                entity.addPart("file2", fileBody3);
                if(second_is_have) {
                    entity.addPart("file2id", new StringBody(actionDetailBean.getActicityimg().get(1).getId()));
                } else {
                    entity.addPart("file2id", new StringBody(""));
                }
            } else {
                if(second_is_have && is_del_second_img) {
                    entity.addPart("file2id", new StringBody(actionDetailBean.getActicityimg().get(1).getId()));
                }
            }
            if(!uploadfile3.equals("")) {
                File file4 = new File(uploadfile3);
                FileBody fileBody4 = new FileBody(file4, "image/jpeg");
                entity.addPart("file3", fileBody4);
                if(third_is_have) {
                    entity.addPart("file3id", new StringBody(actionDetailBean.getActicityimg().get(2).getId()));
                } else {
                    entity.addPart("file3id", new StringBody(""));
                }
            } else {
                if(third_is_have && is_del_third_img) {
                    entity.addPart("file3id", new StringBody(actionDetailBean.getActicityimg().get(2).getId()));
                }
            }
            // Free-text parts pass UTF-8 explicitly; the other parts are built without a charset
            // argument, so they take StringBody's default.
            entity.addPart("content", new StringBody(content, Charset.forName(org.apache.http.protocol.HTTP.UTF_8)));
            entity.addPart("title", new StringBody(title, Charset.forName(org.apache.http.protocol.HTTP.UTF_8)));
            entity.addPart("activityopenDates", new StringBody(activityopenDate));
            entity.addPart("activityendDates", new StringBody(activityendDate));
            entity.addPart("adminId", new StringBody(adminId));
            entity.addPart("areaId", new StringBody(areaId));
            entity.addPart("address", new StringBody(address, Charset.forName(org.apache.http.protocol.HTTP.UTF_8)));
            entity.addPart("activityTypeId", new StringBody(activityTypeId, Charset.forName(org.apache.http.protocol.HTTP.UTF_8)));
            entity.addPart("lng", new StringBody(lng));
            entity.addPart("lat", new StringBody(lat));
            entity.addPart("operationSource", new StringBody(operationSource));
            entity.addPart("peoplecount", new StringBody(joinTotal));
            entity.addPart("eventType", new StringBody("38"));
            entity.addPart("telephone", new StringBody(action_person_phone_edit.getText().toString()));

            post.setEntity(entity);
            HttpResponse response = client.execute(post);
            // Only the status code decides the outcome; the response body is not read.
            int res = response.getStatusLine().getStatusCode();
            if (res == HttpStatus.SC_OK) {
                sendHandler.sendEmptyMessage(1);
            } else {
                sendHandler.sendEmptyMessage(2);
            }
        } catch (Exception e) {
            Log.i("UpdateActionActivity", "=======" + e);
            // On an exception the submit flag is reset and the failure is reported.
            is_uploading = true;
            sendHandler.sendEmptyMessage(2);
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * 初始化开始日期
     */
    private void initOpenedDate(String date) {
        // Fills the start fields only for text of four, two and two digits split by hyphens,
        // subtracting 1 from the month for Calendar's zero-based months. The unpadded form written
        // by the date pickers does not match, so such text leaves the fields unchanged.
        if (date.matches("[\\d]{4}-[\\d]{2}-[\\d]{2}")) {
            String[] result = date.split("-");
            startYear = Integer.valueOf(result[0]);
            startMonth = Integer.valueOf(result[1]) - 1;
            startDay = Integer.valueOf(result[2]);
        }
    }

    /**
     * All three end fields at zero mean no end date; any parsed or picked date has a non-zero
     * year, so it reads as selected.
     */
    private boolean isEndDateSelected() {
        return endDay != 0 || endMonth != 0 || endYear != 0;
    }

    /**
     * Same rule as isEndDateSelected, for the start fields.
     */
    private boolean isStartDateSelected() {
        return startDay != 0 || startMonth != 0 || startYear != 0;
    }

    DatePickerDialog startDialog;

    /**
     * 选择开始日期
     */
    private void showStartDialog() {
        // Seeds the start fields with today when none is set, builds the dialog only when none is
        // cached, and limits it to dates from today on. The text field is filled from these values
        // before the dialog shows, so it holds a date even if the dialog is cancelled.
        Calendar c = Calendar.getInstance();
        if (!isStartDateSelected()) {
            startYear = c.get(Calendar.YEAR);
            startMonth = c.get(Calendar.MONTH);
            startDay = c.get(Calendar.DAY_OF_MONTH);
        }
        int y, m, d;

        if (startDialog == null) {
            startDialog = new DatePickerDialog(this, R.style.date_select_style, startDateListener, startYear, startMonth, startDay);

            y = c.get(Calendar.YEAR);
            m = c.get(Calendar.MONTH);
            d = c.get(Calendar.DAY_OF_MONTH);
            // clear() drops the time of day, so the minimum is midnight at the start of today and
            // today itself stays selectable.
            c.clear();
            c.set(y, m, d);
            startDialog.getDatePicker().setMinDate(c.getTimeInMillis());

        }
        action_start_time_edit.setText(startYear + "-" + (startMonth + 1) + "-" + startDay);
        startDialog.show();
    }

    DatePickerDialog endDialog;

    /**
     * 选择结束日期
     */
    private void showEndDialog() {
        // Resets the end to the start date when ToolUtil.isValidEndTime rejects the current end,
        // so a newly built dialog opens on the start date; a cached dialog keeps the values it was
        // built with.
        if (!ToolUtil.isValidEndTime(endYear, endMonth, endDay, startYear, startMonth, startDay)) {
            endYear = startYear;
            endDay = startDay;
            endMonth = startMonth;
        }
        if (endDialog == null) {
            endDialog = new DatePickerDialog(this, R.style.date_select_style, endDateListener, endYear, endMonth, endDay);
        }
        // The Calendar field is created once and reused; clear() removes the time so the minimum
        // is midnight of the start day, which lets the end equal the start.
        if (c == null)
            c = Calendar.getInstance();
        c.clear();
        c.set(startYear, startMonth, startDay);

        // The end text is written before the dialog shows, so it holds a date even if the dialog
        // is cancelled.
        action_end_time_edit.setText(endYear + "-" + (endMonth + 1) + "-" + endDay);
        endDialog.getDatePicker().setMinDate(c.getTimeInMillis());
        endDialog.show();
    }

}
