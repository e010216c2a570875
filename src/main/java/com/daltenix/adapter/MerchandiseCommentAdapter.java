/*
 * Binds comment entities into list rows, showing the author's name, the text after
 * FaceConversionUtil processing, the time, an avatar and up to three thumbnails whose source
 * depends on the type given to the constructor. A "more replies" control loads one page of replies
 * per tap into a nested list, and indexPages tracks the next page for each row position. Tapping a
 * reply opens a confirm dialog and then, for a logged-in user, a bottom sheet whose send button
 * posts a multipart request on a background thread. The result comes back through sendHandler as
 * message 1 or 2, and isReply stops a second send while one is running.
 */
package com.daltenix.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.daltenix.activity.CircleProfileActivity;
import com.daltenix.activity.LoginActivityVFourTwo;
import com.daltenix.activity.MultiImageActivity;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.bean.PageBean;
import com.daltenix.blueberry.R;
import com.daltenix.entity.CircleReCommentBean;
import com.daltenix.entity.CommentEntity;
import com.daltenix.entity.Picture;
import com.daltenix.facemoji.FaceConversionUtil;
import com.daltenix.util.Config;
import com.daltenix.util.LMImageLoader;
import com.daltenix.util.ToolUtil;
import com.daltenix.util.ViewSizeStrench;
import com.daltenix.view.LMToast;
import com.daltenix.view.MyListView;
import com.tandong.bottomview.view.BottomView;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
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

public class MerchandiseCommentAdapter extends LMBaseAdapter {

    /**
     * Selects how rows are filled: 1 reads the bill date, billheaderImg and up to three fixed
     * image paths; 2 reads the operation date, header image, a JSON image list and makes the
     * avatar open a profile; any other value skips both branches.
     */
    int mType = 0;
    List<CommentEntity> mData;

    public MerchandiseCommentAdapter(Context context, List<CommentEntity> data, int type) {
        super(context);
        this.context = context;
        mData = data;
        // mImageLoader is inherited from LMBaseAdapter and is used here for avatars only;
        // thumbnails go through the base loadImage.
        mImageLoader = new LMImageLoader(mContext);
        mType = type;
        // Page counters are kept per row position in an array of at least 300 that grows in
        // getView when rows are added later. Each row starts at page 1.
        indexPages = new int[Math.max(300, mData.size())];
        for (int i = 0; i < mData.size(); i++) {
            indexPages[i] = 1;
        }
        // Read by showReplyAlert, where an empty "id" entry means no user is logged in.
        infos = mContext.getSharedPreferences("info", Context.MODE_MULTI_PROCESS);
    }


    /**
     * Points at the edit field of the most recently opened bottom sheet; replyComment uses its
     * window token to hide the keyboard.
     */
    private EditText reply_edit;
    /**
     * Put back into the edit field each time a bottom sheet opens; reset to "" when a reply
     * succeeds.
     */
    private String response_content = "";
    /**
     * Set when a send is accepted and cleared in replyComment's finally block, so taps while a
     * request is running are ignored.
     */
    private boolean isReply = false;
    /**
     * Same context as the inherited mContext; replyComment and getMoreReCommnet read from this
     * field.
     */
    private Context context;
    private SharedPreferences infos;
    private int[] indexPages;

    /**
     * Created on the thread that builds the adapter, so the toasts run there even though
     * replyComment posts from a worker thread: 1 means success, 2 means failure.
     */
    private Handler sendHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    new LMToast(mContext, "回复成功");
                    response_content = "";
                    break;
                case 2:
                    new LMToast(mContext, "回复失败");
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses the holder stored in the view tag for a recycled row, so findViewById runs once
        // per inflated row.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.merchandise_comment_item, null);
            holder = new ViewHolder();
            holder.mHeaderView = (ImageView) convertView.findViewById(R.id.header);
            holder.mNameView = (TextView) convertView.findViewById(R.id.name);
            holder.mContentView = (TextView) convertView.findViewById(R.id.content);
            holder.mTimeView = (TextView) convertView.findViewById(R.id.time);
            holder.mMoreRepleyBtn = (TextView) convertView.findViewById(R.id.more_repley_btn);
            holder.mRepleyCommentList = (MyListView) convertView.findViewById(R.id.repley_comment_list);
            holder.mImageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.small_par);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CommentEntity comment = mData.get(position);
        // With no nickname, an 11-character phone is masked to its first 3 and last 4 characters,
        // e.g. "13812345678" becomes "138****5678"; other lengths are shown as is, and an empty
        // phone leaves the name view as it was.
        if (TextUtils.isEmpty(comment.getNickname())) {
            String phone = comment.getMobile();
            if (!TextUtils.isEmpty(phone)) {
                if (phone.length() == 11) {
                    holder.mNameView.setText(phone.substring(0, 3) + "****" + phone.substring(7, phone.length()));
                } else {
                    holder.mNameView.setText(phone);
                }

            }
        } else {
            holder.mNameView.setText(comment.getNickname());
        }
        String content = comment.getContent();
        if (content != null) {
            SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(mContext, content);
            holder.mContentView.setText(spannableString);
        } else {
            holder.mContentView.setText("");
        }
        // Two parallel lists with the same indexes are handed to MultiImageActivity: in type 1
        // they hold identical URLs, in type 2 the first holds oldimgpath and the second imgpath of
        // each Picture.
        final ArrayList<String> pictureList = new ArrayList<String>();
        final ArrayList<String> xpictureList = new ArrayList<String>();
        // The default avatar is set before the asynchronous load, so a recycled row does not keep
        // the previous author's face while loading.
        holder.mHeaderView.setImageResource(R.drawable.main_profile_img);
        if (mType == 1) {
            holder.mTimeView.setText(comment.getContentbillDate());
            mImageLoader.loadImage(mContext, holder.mHeaderView, Config.image_host + comment.billheaderImg);

            if (!TextUtils.isEmpty(comment.getImagePath1())) {
                pictureList.add(Config.image_host + comment.getImagePath1());
                xpictureList.add(Config.image_host + comment.getImagePath1());
            }
            if (!TextUtils.isEmpty(comment.getImagePath2())) {
                pictureList.add(Config.image_host + comment.getImagePath2());
                xpictureList.add(Config.image_host + comment.getImagePath2());
            }
            if (!TextUtils.isEmpty(comment.getImagePath3())) {
                pictureList.add(Config.image_host + comment.getImagePath3());
                xpictureList.add(Config.image_host + comment.getImagePath3());
            }

        } else if (mType == 2) {
            mImageLoader.loadImage(mContext, holder.mHeaderView, Config.image_host + comment.getHeaderImg());
            holder.mTimeView.setText(comment.getOperationDate());
            holder.mHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent profileIntent = new Intent(mContext, CircleProfileActivity.class);
                    profileIntent.putExtra("uid", comment.getUserid());
                    mContext.startActivity(profileIntent);
                }
            });
            if (!TextUtils.isEmpty(comment.getImglist())) {
                // Imglist is a JSON array parsed into Picture objects; an empty string skips
                // parsing and leaves both lists empty.
                List<Picture> tempList = JSONArray.parseArray(comment.getImglist(), Picture.class);
                for (int i = 0; i < tempList.size(); i++) {
                    pictureList.add(Config.image_host + tempList.get(i).oldimgpath);
                    xpictureList.add(Config.image_host + tempList.get(i).imgpath);
                }
            }

        }
        // Recycled rows still hold the thumbnails of their previous comment, so they are cleared
        // before new ones are added.
        holder.mImageLayout.removeAllViews();
        // Each thumbnail is a square a quarter of (screen width minus 100dp); e.g. a 1080px screen
        // where 100dp is 300px gives (1080 - 300) / 4 = 195px.
        int size = (ViewSizeStrench.getWidth(mContext) - ToolUtil.dip2px(mContext, 100)) / 4;
        int listSize;
        // At most three thumbnails are drawn, but the viewer gets the full lists; with five
        // pictures, tapping the third opens the viewer at index 2 of all five.
        if (pictureList.size() > 3) {
            listSize = 3;
        } else {
            listSize = pictureList.size();
        }
        // The layout stays hidden unless the loop runs at least once, so rows without pictures
        // take no space.
        holder.mImageLayout.setVisibility(View.GONE);

        for (int i = 0; i < listSize; i++) {
            holder.mImageLayout.setVisibility(View.VISIBLE);
            ImageView image = new ImageView(mContext);
            image.setImageResource(R.drawable.default_rect_img);
            loadImage(image, pictureList.get(i));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
            if (i != 0) {
                layoutParams.leftMargin = ToolUtil.dip2px(mContext, 10);
            }
            image.setLayoutParams(layoutParams);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Captures the loop index as a final copy, because the click listener needs the value
            // of this iteration.
            final int index = i;
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MultiImageActivity.class);
                    intent.putStringArrayListExtra("picList", pictureList);
                    intent.putStringArrayListExtra("xpicList", xpictureList);
                    intent.putExtra("pos", index);
                    mContext.startActivity(intent);
                }
            });
            holder.mImageLayout.addView(image);
        }

        holder.mMoreRepleyBtn.setVisibility(View.GONE);
        // The reply count must be numeric; a non-numeric value throws NumberFormatException out of
        // getView, and a count of 0 keeps the button hidden.
        if (!TextUtils.isEmpty(comment.getReplaycommentresult())
                && Integer.parseInt(comment.getReplaycommentresult()) > 0) {
            holder.mMoreRepleyBtn.setVisibility(View.VISIBLE);
        }
        // Grows the page array for positions past its end; e.g. position 300 with length 300 gives
        // max(301, 600) = 600 slots.
        if (position >= indexPages.length) {
            indexPages = Arrays.copyOf(indexPages, Math.max(position + 1, indexPages.length * 2));
        }
        // Each bind sets the row's page counter back to 1, and the nested list is hidden again
        // below.
        indexPages[position] = 1;
        holder.mRepleyCommentList.setVisibility(View.GONE);
        final ViewHolder holderRef = holder;
        // Created per bind and shared by both listeners below: more-replies appends each fetched
        // page to it, and a reply tap looks up the tapped reply's user in it.
        final List<CircleReCommentBean> circleReCommentBeans = new ArrayList<>();
        holder.mMoreRepleyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter is advanced right after the request starts, before any answer;
                // failure callbacks write back the requested page, e.g. page 1 is requested, the
                // counter becomes 2, an error sets it to 1 again.
                getMoreReCommnet(position, mData.get(position).topicid, indexPages[position], holderRef.mRepleyCommentList, circleReCommentBeans, holderRef.mMoreRepleyBtn, holderRef.progressBar);
                indexPages[position] += 1;
                holderRef.progressBar.setVisibility(View.VISIBLE);

            }
        });
        // The item listener's own position parameter shadows the row position, so pos keeps the
        // comment row while position is the tapped reply's index.
        final int pos = position;
        holder.mRepleyCommentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row index is checked against the current data size because the list may have
                // shrunk since this listener was bound.
                if (pos < mData.size()) {
                    showReplyAlert(position, pos, mData.get(pos), circleReCommentBeans);
                }

            }
        });

        return convertView;
    }

    /**
     * Function:回复评论
     */
    private void showReplyAlert(final int position, final int topPos, final CommentEntity info, final List<CircleReCommentBean> mCircleReCommentBeans) {
        // show() comes before setContentView so the dialog's window already exists when its
        // content is replaced with the custom layout.
        final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.action_reply_dialog_layout);
        TextView ok = (TextView) window.findViewById(R.id.reply_btn);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user goes on to the reply sheet and the dialog closes; otherwise the
                // login screen opens and the dialog stays open.
                if (!infos.getString("id", "").equals("")) {
                    initBottomView(position, topPos, info, mCircleReCommentBeans);
                    dlg.dismiss();
                } else {
                    mContext.startActivity(new Intent(mContext, LoginActivityVFourTwo.class).putExtra("loginType", "0"));
                }

            }
        });
        window.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();

            }
        });
    }

    /**
     * Function:显示底部弹出View
     */
    private void initBottomView(final int position, final int topPos, final CommentEntity info, final List<CircleReCommentBean> mCircleReCommentBeans) {
        // A new bottom sheet is built per call, and reply_edit is re-pointed at its edit field.
        final BottomView bottomView = new BottomView(mContext, R.style.BottomViewTheme_Defalut, R.layout.action_detail_reply_edit_layout);
        bottomView.setAnimation(R.style.BottomToTopAnim);
        bottomView.showBottomView(true);
        reply_edit = (EditText) bottomView.getView().findViewById(R.id.reply_edit);
        reply_edit.setText(response_content);
        ToolUtil.isStringFilters(reply_edit, mContext);
        bottomView.getView().findViewById(R.id.reply_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each early return resets isReply so the next tap can try again.
                if (!isReply) {
                    isReply = true;
                    if (!ToolUtil.verifyNetwork(mContext)) {
                        new LMToast(mContext, "网络尚未连接");
                        isReply = false;
                        return;
                    }
                    if (reply_edit.getText().toString().equals("")) {
                        new LMToast(mContext, "回复内容不能为空");
                        isReply = false;
                        return;
                    }
                    // The request runs on a worker thread because the HTTP call blocks; position
                    // picks the replied-to user from the fetched replies and topPos the comment
                    // row whose topicid is the parent.
                    new Thread() {
                        public void run() {
                            super.run();
                            replyComment(bottomView, reply_edit.getText().toString(),
                                    mCircleReCommentBeans.get(position).userId, mData.get(topPos).getTopicid());
                        }
                    }.start();

                }
            }
        });
    }

    /**
     * Function:回复人的帖子
     */
    private void replyComment(final BottomView bottomView, String content, String userided, String parentId) {
        HttpClient client = null;
        try {
            client = new DefaultHttpClient();
            // Sends a multipart form: parentid and topid both carry the comment's topicid,
            // topuserid and userided both carry the replied-to user, and userId and area fields
            // come from shared preferences, empty when missing.
            HttpPost post = new HttpPost(Config.BLUEBERRY_HOME_PUBLISH);
            MultipartEntity entity = new MultipartEntity(
                    HttpMultipartMode.BROWSER_COMPATIBLE);
            SharedPreferences info = context.getSharedPreferences(
                    "info", Context.MODE_PRIVATE);
            SharedPreferences location_info = context.getSharedPreferences(
                    "location_info", Context.MODE_PRIVATE);
            entity.addPart("content",
                    new StringBody(content, Charset.forName("UTF-8")));
            entity.addPart("userId", new StringBody(info.getString("id", ""),
                    Charset.forName("UTF-8")));
            entity.addPart("areaId",
                    new StringBody(location_info.getString("cur_citycode", ""),
                            Charset.forName("UTF-8")));
            entity.addPart("areaName",
                    new StringBody(location_info.getString("cur_city", ""),
                            Charset.forName("UTF-8")));
            entity.addPart("parentid", new StringBody(parentId));
            entity.addPart("topid", new StringBody(parentId));
            entity.addPart("topuserid", new StringBody(userided,
                    Charset.forName("UTF-8")));
            entity.addPart("isreply", new StringBody("2"));
            entity.addPart("userided",
                    new StringBody(userided, Charset.forName("UTF-8")));
            post.setEntity(entity);
            HttpResponse response = client
                    .execute(post);
            // Only HTTP 200 counts as success: the sheet closes and the keyboard is hidden; any
            // other status or any exception posts message 2 and leaves the sheet open with its
            // text.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                sendHandler.sendEmptyMessage(1);
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(reply_edit.getWindowToken(), 0);
                bottomView.dismissBottomView();
            } else {
                sendHandler.sendEmptyMessage(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendHandler.sendEmptyMessage(2);
        } finally {
            // Runs for every outcome, so the send button accepts taps again after success or
            // failure.
            isReply = false;
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Function:获取更多评论内容
     */
    private void getMoreReCommnet(final int position, String id, int pageIndex, ListView listView, final List<CircleReCommentBean> mCircleReCommentBeans, TextView skip_more_reply_text, final ProgressBar progressBar) {
        // Requests one page of four replies for the comment id; pageIndex is the 1-based page
        // taken from indexPages.
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("id", id);
        parameters.put("pageSize", "4");
        parameters.put("pageIndex", pageIndex + "");
        parameters.put("eventType", "55");
        HttpRequest.getInstance(context).requestJSON(new CallBack<JSONObject>() {
            @Override
            public void onComplete(boolean isSuccess, JSONObject jsonObject) {
                if (isSuccess) {

                    List<CircleReCommentBean> tempCircleReCommentBeans = JSONArray.parseArray(jsonObject.getString("rows"), CircleReCommentBean.class);
                    // Each page is appended to the shared list and a new CircleReplyAdapter is set
                    // over the whole list, so the nested list shows all pages fetched so far.
                    mCircleReCommentBeans.addAll(tempCircleReCommentBeans);
                    listView.setAdapter(new CircleReplyAdapter(context, mCircleReCommentBeans));
                    listView.setVisibility(View.VISIBLE);

                    PageBean pageBean = JSON.parseObject(jsonObject.getString("page"), PageBean.class);
                    // Hides the more-replies control once the last page has loaded; e.g. pageTotal
                    // "3" and pageIndex 3 hides it, pageIndex 2 keeps it.
                    if (Integer.parseInt(pageBean.getPageTotal()) <= pageIndex) {
                        skip_more_reply_text.setVisibility(View.GONE);

                    }
                    progressBar.setVisibility(View.GONE);


                } else {
                    progressBar.setVisibility(View.GONE);
                    // Writes the failed page back into the row's counter so the next tap asks for
                    // the same page again.
                    indexPages[position] = pageIndex;
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                progressBar.setVisibility(View.GONE);
                indexPages[position] = pageIndex;
            }
        }, Config.BLUEBERRY_REPLEY_COMMENT_URL, parameters);

    }

    /**
     * Caches the views of one inflated row; the instance is stored in the row's tag.
     */
    static final class ViewHolder {
        private ImageView mHeaderView;
        private TextView mNameView;
        private TextView mContentView;
        private TextView mTimeView;
        private TextView mMoreRepleyBtn;
        private LinearLayout mImageLayout;
        private MyListView mRepleyCommentList;
        private ProgressBar progressBar;
    }


}
