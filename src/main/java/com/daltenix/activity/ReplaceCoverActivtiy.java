/*
 * Lets the user pick a cover image, either one of the server's skins shown in a grid or a photo
 * from the camera or gallery that is cropped, saved and uploaded. getServerSkin fills the grid,
 * and tapping an item toggles skinPath. The confirm click sends skinPath when one is selected. For
 * photos, select opens the camera (request 3023) or the multi-image picker (request 3024).
 * onActivityResult sends the image to startPhotoZoom, then saves the cropped bitmap through
 * savePhoto, and the handler uploads it on a background thread. The shared pics list carries the
 * current image between these steps.
 */
package com.daltenix.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.daltenix.adapter.ReplaceAdapter;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.bean.LocalFile;
import com.daltenix.bean.ReplaceInfoBean;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.ImageUtil;
import com.daltenix.util.ToolUtil;
import com.daltenix.view.LMToast;
import com.daltenix.view.MyGridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更换皮肤
 */
public class ReplaceCoverActivtiy extends BaseActivity implements View.OnClickListener {

    /**
     * Grid of server skins; it gets its adapter and item click listener only after the skin list
     * request succeeds.
     */
    private MyGridView gridview;

    private ReplaceAdapter replaceAdapter;

    /**
     * Skins parsed from the response, indexed by grid position; the item click listener edits
     * their is_select flags and then notifies the adapter.
     */
    private List<ReplaceInfoBean> replaceInfoBeanList;

    private LinearLayout takephoto_layout, camera_layout;

    /**
     * Working list of picked or captured images, cleared before each pick; the handler uploads
     * only its first non-null entry.
     */
    private List<LocalFile> pics;


    //返回按钮
    private ImageButton back_btn;

    //标题
    private TextView main_title;

    //右边按钮
    private ImageView right_img;

    //确定按钮
    private TextView confirm_text;

    /**
     * Passed to the gallery picker as "maxnumber", so at most one image comes back.
     */
    private static final int maxnumber = 1;

    //选中的服务器皮肤路径
    private String skinPath = "";

    /**
     * Preferences named "info"; the user id sent with the skin upload is read from here.
     */
    private SharedPreferences info;

    //是否使用系统提供的皮肤还是使用自己上传的
    private boolean is_system_img = true;

    //已送去裁剪的图片数
    private int image_count = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.replace_cover_layout);
    }

    @Override
    public void setupViews() {
        // The "id" entry read from these preferences later becomes the id parameter of uploadSkip.
        info = getSharedPreferences("info", Context.MODE_MULTI_PROCESS);
        gridview = (MyGridView) findViewById(R.id.gridview);
        back_btn = (ImageButton) findViewById(R.id.back_btn);
        main_title = (TextView) findViewById(R.id.main_title);
        right_img = (ImageView) findViewById(R.id.right_img);
        takephoto_layout = (LinearLayout) findViewById(R.id.takephoto_layout);
        camera_layout = (LinearLayout) findViewById(R.id.camera_layout);
        confirm_text = (TextView) findViewById(R.id.confirm_text);

        // Created before the click listeners are attached, so select and onActivityResult always
        // find a list.
        pics = new ArrayList<>();

        back_btn.setOnClickListener(this);
        main_title.setText("更换封面");
        right_img.setVisibility(View.GONE);
        confirm_text.setOnClickListener(this);
        takephoto_layout.setOnClickListener(this);
        camera_layout.setOnClickListener(this);

        // Requests the skin list at once; the grid stays empty until the callback succeeds.
        getServerSkin();
    }

    /**
     * click事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_text:
                // An empty skinPath means no grid item is selected, so the custom-image branch is
                // taken; any non-empty path goes to uploadSkip.
                if (skinPath.equals("")) {
                    is_system_img = false;
                } else {
                    is_system_img = true;
                }
                if (is_system_img) {
                    uploadSkip();
                } else {
                    uploadCustomSkip();
                }
                break;
            case R.id.back_btn:
                finish();
                break;
            // Code 1 opens the camera and code 2 opens the gallery picker, handled in select.
            case R.id.takephoto_layout:
                select(1);
                break;
            case R.id.camera_layout:
                select(2);
                break;
        }
    }

    /**
     * 拍照或从相册选择
     *
     * @param code
     */
    private void select(int code) {
        // Without a network connection only a toast is shown and neither source is opened.
        if (!ToolUtil.verifyNetwork(this)) {
            new LMToast(this, "网络未连接");
        } else {
            Intent intent = null;
            switch (code) {
                case 1:
                    pics.clear();
                    LocalFile lastPic = null;
                    if (pics.size() > 0)
                        lastPic = pics.get(pics.size() - 1);
                    TakePhoto();
                    break;
                case 2:
                    pics.clear();
                    // The picker gets the just-cleared list and the limit of one; its result
                    // arrives in onActivityResult under request code 3024.
                    intent = new Intent(ReplaceCoverActivtiy.this, MultipleImgListActivity.class);
                    intent.putExtra("localFiles", (Serializable) pics);
                    intent.putExtra("maxnumber", maxnumber);
                    startActivityForResult(intent, 3024);
                    break;
            }
        }
    }

    /**
     * 获取服务器的背景皮肤
     */
    private void getServerSkin() {
        // Event type 67 marks this request as a skin list query to REPLACE_URL.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("eventType", "67");
        HttpRequest.getInstance(this).requestJSON(new CallBack<JSONObject>() {

            @Override
            public void onComplete(boolean isSuccess, JSONObject obj) {
                if (isSuccess) {
                    // The "rows" field holds the JSON array that is mapped onto ReplaceInfoBean.
                    String arrayStr = obj.getString("rows");
                    replaceInfoBeanList = JSONArray.parseArray(arrayStr, ReplaceInfoBean.class);
                    replaceAdapter = new ReplaceAdapter(ReplaceCoverActivtiy.this, replaceInfoBeanList);
                    gridview.setAdapter(replaceAdapter);
                    gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Every flag is cleared first, so at most one skin is marked selected
                            // after the tap.
                            for (int i = 0; i < replaceInfoBeanList.size(); i++)
                                replaceInfoBeanList.get(i).setIs_select(false);

                            // Tapping the skin that is already selected deselects it and empties
                            // skinPath; for example, tapping item A twice leaves skinPath "". The
                            // "" prefix turns a null path into the string "null", so the
                            // comparison cannot throw.
                            if ((""+replaceInfoBeanList.get(position).getSkinPath()).equals(skinPath)){
                                replaceInfoBeanList.get(position).setIs_select(false);
                                skinPath = "";
                            } else {
                                replaceInfoBeanList.get(position).setIs_select(true);
                                skinPath = "" + replaceInfoBeanList.get(position).getSkinPath();
                            }
                            replaceAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    // On failure the server's "msg" text is shown.
                    new LMToast(ReplaceCoverActivtiy.this, obj.getString("msg"));
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        }, Config.REPLACE_URL, parameters);
    }

    /**
     * 上传皮肤
     */
    private void uploadSkip() {
        // Sends the selected skin path, the stored user id and event type 68; on success it sets
        // result code 1000 and closes the screen.
        Map<String, String> parameters = new HashMap<>();
        parameters.put("skinPath", skinPath);
        parameters.put("id", info.getString("id", ""));
        parameters.put("eventType", "68");

        HttpRequest.getInstance(this).requestJSON(new CallBack<JSONObject>() {

            @Override
            public void onComplete(boolean isSuccess, JSONObject obj) {
                if (isSuccess) {
                    new LMToast(ReplaceCoverActivtiy.this, "更换皮肤成功！");
                    setResult(1000);
                    finish();
                } else {
                    new LMToast(ReplaceCoverActivtiy.this, obj.getString("msg"));
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        }, Config.UPLOAD_SKIP_URL, parameters);
    }

    private void uploadCustomSkip() {
    }


    /**
     * Folder for cropped images; savePhoto appends the file name directly, so the trailing slash
     * is required.
     */
    private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/blueberry/userimage/";
    /**
     * Request code for the crop activity, matched in onActivityResult.
     */
    private static final int PHOTO_REQUEST_CUT = 3;


    /**
     * Checks that external storage is mounted, creates the Config.image_file folder with mkdir
     * (one level only), and opens the camera. The camera writes the photo to a file in that folder
     * named by the current time in milliseconds plus ".jpg".
     */
    private void TakePhoto() {
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            String saveDir = Config.image_file;
            File dir = new File(saveDir);
            if (!dir.exists()) {
                dir.mkdir();
            }

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd_hh:mm:ss");

            String strDate = simpleDateFormat.format(new Date());

            // The target file is kept in the static ToolUtil.file so the 3023 branch of
            // onActivityResult can find the photo again.
            ToolUtil.file = new File(saveDir, new Date().getTime() + ".jpg");

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(ToolUtil.file));
            // EXTRA_OUTPUT makes the camera write the full image to that file instead of returning
            // it in the result.
            startActivityForResult(intent, 3023);
        } else {
            new LMToast(this, "请检查你的内存卡是否插入");
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap photo = null;
        LocalFile localFile = null;

        switch (requestCode) {
            // An editor result of 1 triggers an upload of whatever pics holds.
            case 0:// 图片编辑
                if (resultCode == 1) {
                    handler.sendEmptyMessage(0);
                }
                break;
            // Because the crop is started with return-data true, the cropped bitmap arrives in the
            // "data" extra. It is saved as a PNG under ALBUM_PATH and becomes the only entry in
            // pics before the handler uploads it. When the extras are null, pics holds a single
            // null, and the handler's loop stops at it without uploading.
            case PHOTO_REQUEST_CUT:// 裁剪结果
                // 读取裁剪后的图片
                if (data != null) {
                    Bundle extras = data.getExtras();

                    if (extras != null) {
                        photo = (Bitmap) extras.getParcelable("data");

                        Drawable drawable = new BitmapDrawable(photo);

                        localFile = savePhoto(photo, ALBUM_PATH);
                    }

                    pics.clear();
                    pics.add(localFile);
                    handler.sendEmptyMessage(0);
                }
                break;
            case 3023:// 拍照回调
                // A non-empty file shows the camera actually wrote a photo.
                if (ToolUtil.file != null && ToolUtil.file.length() != 0) {
                    String filePath = ToolUtil.getFilePath(ToolUtil.file.getPath(), null);

                    // With no resolvable path and nothing picked yet, the activity closes;
                    // execution stops after finish() in this call.
                    if ((filePath == null || "".equals(filePath)) && pics.size() == 0) {
                        finish();
                        return;
                    }

                    if (Build.MANUFACTURER.contains("samsung")) {
                        try {
                            ImageUtil.saveBitmapAtSam(mContext, filePath);
                        } catch (Exception e) {}
                    }

                    // LocalFile is passed to Uri.fromFile below, so it is a File built from the
                    // resolved path.
                    LocalFile pic = new LocalFile(filePath);
                    pics.add(pic);

                    // Deletion only happens when the VM exits, so the crop activity can still read
                    // the photo.
                    ToolUtil.file.deleteOnExit();
                } else if (pics.size() == 0) {

                }

                if (pics.size() != 0) {
                    // A null first entry stops here without starting a crop.
                    if (pics.get(0) == null) {
                        return;
                    }

                    // Aspect 2 asks for a 2:1 crop. pics is cleared because the crop result
                    // refills it with the saved file.
                    startPhotoZoom(Uri.fromFile(pics.get(0)), 150, 2);
                    pics.clear();
                    image_count++;
                }
                break;
            // The picker's list replaces pics only when it is non-empty; otherwise pics keeps
            // whatever it held.
            case 3024:// 图库回调
                if (data != null) {
                    List<LocalFile> localFiles = (List<LocalFile>) data
                            .getSerializableExtra("localFiles");
                    if (localFiles != null && localFiles.size() > 0) {
                        pics.clear();
                        pics.addAll(localFiles);
                    }
                }
                // The message is queued on the main thread, so it is handled after this method
                // returns, when pics has already been cleared below; the upload then comes from
                // the crop result.
                handler.sendEmptyMessage(0);

                if (pics.size() != 0) {
                    startPhotoZoom(Uri.fromFile(pics.get(0)), 150, 2);
                    pics.clear();
                    image_count++;
                }
                break;
        }
    }

    /**
     * Builds the crop intent: aspect i:1 and a fixed 300x150 output, so i = 2 gives a crop that
     * matches the output ratio.
     */
    private void startPhotoZoom(Uri uri, int size, int i) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX,aspectY 是宽高的比例
        intent.putExtra("aspectX", i);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 300);
        // With outputX 300 and outputY 150 the returned bitmap is 2:1.
        intent.putExtra("outputY", 150);
        // return-data makes the cropper return the bitmap in the "data" extra, which the
        // PHOTO_REQUEST_CUT branch reads.
        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection

        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /**
     * 保存裁剪的图片
     *
     * @param bm
     * @param filepath
     * @return
     */
    public LocalFile savePhoto(Bitmap bm, String filepath) {
        // The file name joins the calendar fields with no separators: MONTH is zero-based and HOUR
        // uses a 12-hour clock. Two saves within the same second get the same name, so the second
        // save overwrites the first file.
        File foder = new File(filepath);
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int minute = c.get(Calendar.MINUTE);
        int hour = c.get(Calendar.HOUR);
        int second = c.get(Calendar.SECOND);

        // 格式化要显示的字符串
        String photoName = year + "" + month + "" + day + "" + hour + ""
                + minute + "" + second + ".png";
        // mkdirs creates every missing folder in the path, not just the last one.
        File dirs = new File(filepath);
        boolean bFile = dirs.exists();
        if (!bFile) {
            dirs.mkdirs();
        }
        File myCaptureFile = new File(filepath + photoName);
        try {
            FileOutputStream bos = new FileOutputStream(myCaptureFile);
            if (bos != null) {
                // PNG is lossless, so the quality value 90 has no effect on the output.
                bm.compress(Bitmap.CompressFormat.PNG, 90, bos);
                bos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LocalFile pic = new LocalFile(filepath + photoName);
        return pic;
    }

    /**
     * 上传选中的封面图片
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

            final List<String> pathList = new ArrayList<String>();
            // Collecting stops at the first null entry, so a null at the front means nothing is
            // uploaded.
            for (LocalFile pic : pics) {
                if (pic != null) {
                    pathList.add(pic.getPath());
                } else {

                    break;
                }
            }

            if (pathList.size() != 0) {
                // With no connection a toast is shown and no thread starts, but the first entry is
                // still removed below.
                if (ToolUtil.getNetWorkState()) {
                    // The upload runs off the main thread. When upLoadImage returns, result code
                    // 1000 is set and the screen closes.
                    new Thread() {
                        @Override
                        public void run() {
                            ToolUtil.upLoadImage("uid", ReplaceCoverActivtiy.this,
                                    Config.CUSTOM_SKIP_URL, pathList.get(0).toString());
                            setResult(1000);
                            finish();
                        }
                    }.start();
                } else {
                    new LMToast(ReplaceCoverActivtiy.this, "请在网络连接下使用上传背景封面功能");
                }

                // pathList is a separate list captured by the thread, so removing the entry here
                // does not affect the running upload.
                pics.remove(0);
            }
        }
    };
}
