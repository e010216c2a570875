/*
 * Renders activities reached by scanning a QR code as list rows, each showing title, address,
 * start date, sign-up, comment and praise counts, and an ended tag. Two values fixed at
 * construction pick each row's mode: category_status selects whether the code button shows the
 * activity's QR code or opens the scanner to sign in, and uid, checked against the stored login
 * id, chooses between the code layout and the address layout. getView binds the data and installs
 * three click listeners per row. clickPraise sends the praise request and, on success, updates
 * both the row and the bean so later redraws stay in step.
 */
package com.daltenix.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.daltenix.activity.LoginActivityVFourTwo;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.bean.ActionMainBean;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.ToolUtil;
import com.daltenix.util.ViewSizeStrench;
import com.daltenix.view.LMToast;
import com.daltenix.view.twodimcodeview.SkipCodeActionCaptureActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 二维码扫码进来的活动列表
 */
public class SkanCodeActionAdapter extends LMBaseAdapter{
    
    /**
     * Backing list; getCount, getItem and getView index it directly by position, so it must not be
     * null.
     */
    List<ActionMainBean> mData;//活动数据
    
    /**
     * Preferences file "info"; its "id" entry is read as the logged-in user's id, and an empty
     * value is treated by clickPraise as not logged in.
     */
    private SharedPreferences infos;
    /**
     * category_status "0" means show-the-code mode, and any other value means scan-to-sign-in
     * mode; uid is compared with the stored login id to pick which bottom layout a row shows.
     */
    private String category_status,uid;

    public SkanCodeActionAdapter(Context context, List<ActionMainBean> mData, String category_status,String uid) {
        super(context);
        this.mData = mData;
        this.category_status = category_status;
        this.uid = uid;
        infos = mContext.getSharedPreferences("info",Context.MODE_MULTI_PROCESS);
    }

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
        // The row id is simply the position, not an id from the bean.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are found only when a row is first inflated; recycled rows reuse the holder stored
        // in the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.skip_code_action_item, null);
            holder = new ViewHolder();
            holder.header_imageview = (ImageView) convertView.findViewById(R.id.header_imageview);
            holder.merchandisename = (TextView) convertView.findViewById(R.id.merchandisename);
            holder.district = (TextView) convertView.findViewById(R.id.district);
            holder.merchantsname = (TextView) convertView.findViewById(R.id.merchantsname);
            holder.browser = (TextView) convertView.findViewById(R.id.browser);
            holder.duihuan = (TextView) convertView.findViewById(R.id.duihuan);
            holder.dollarsview = (ImageView) convertView.findViewById(R.id.dollarsview);
            holder.worth = (TextView) convertView.findViewById(R.id.worth);
            holder.free_tag = (TextView) convertView.findViewById(R.id.free_tag);//免费标签
            holder.all_layout = (LinearLayout) convertView.findViewById(R.id.all_layout);
            holder.two_code_img = (ImageView) convertView.findViewById(R.id.two_code_img);//二维码图片
            holder.toast_status = (ImageView) convertView.findViewById(R.id.toast_status);//签到状态图片
            holder.skip_code_layout = (LinearLayout) convertView.findViewById(R.id.skip_code_layout);
            holder.bottom_layout = (LinearLayout) convertView.findViewById(R.id.bottom_layout);
            holder.praise_layout = (RelativeLayout) convertView.findViewById(R.id.praise_layout);
            holder.end_text = (TextView) convertView.findViewById(R.id.end_text);//活动已结束标签
            holder.skip_code_layout = (LinearLayout) convertView.findViewById(R.id.skip_code_layout);
            holder.skip_info_layout = (LinearLayout) convertView.findViewById(R.id.skip_info_layout);
            holder.address_info = (TextView) convertView.findViewById(R.id.address_info);//地址信息
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Heights scale with the width from ViewSizeStrench.getWidth; if it returns 1080,
        // all_layout becomes 270 and bottom_layout 98 (integer division).
        int sw = ViewSizeStrench.getWidth(mContext);
        ViewSizeStrench.setHeight(holder.all_layout, sw/4);
        ViewSizeStrench.setHeight(holder.bottom_layout,sw/11);
        
        final ActionMainBean info = mData.get(position);
        
        //活动已结束时显示已结束标签
        String current_time = ToolUtil.getCurrentDate();
        // A true result from ToolUtil.DateCompare(now, end date) is treated as the activity having
        // ended; the same test blocks both code-button listeners below.
        if(!ToolUtil.DateCompare(current_time, info.getActivityendDate())){
            holder.end_text.setVisibility(View.GONE);//隐藏活动已结束标签
        }else{
            holder.end_text.setVisibility(View.VISIBLE);//显示活动已结束标签
        }
        
        //当前登录用户与传入的用户id一致
        if(uid.equals(infos.getString("id", ""))){
            holder.skip_code_layout.setVisibility(View.VISIBLE);
            holder.skip_info_layout.setVisibility(View.GONE);
        }else{
            holder.skip_code_layout.setVisibility(View.GONE);
            holder.skip_info_layout.setVisibility(View.VISIBLE);
            holder.address_info.setText(info.getAddress());
        }
        
        holder.merchandisename.setText(info.getTitle());//活动标题
        holder.district.setText(info.getAddress());//地址信息
        holder.merchantsname.setText("活动时间:"+info.getActivityopenDate());//活动时间
        
        mImageLoader.loadImage(mContext, holder.header_imageview, Config.image_host + info.getActivityimage());//缩略图

        // Null or empty counts fall back to showing zero rather than an empty label.
        if(info.getJoinTotal()!=null && !info.getJoinTotal().equals("")){
            holder.browser.setText("已报名 "+info.getJoinTotal());//已报名
        }else{
            holder.browser.setText("已报名  0");//已报名
        }
        if(info.getCommentTotal()!=null && !info.getCommentTotal().equals("")){
            holder.duihuan.setText("评论 "+info.getCommentTotal());//评论数
        }else{
            holder.duihuan.setText("评论  0");//评论数
        }
        
        // First pass on the praise icon: "1" gives the pressed icon, and anything else, including
        // null or empty, gives the normal one.
        if(info.getIsnotpra()!=null && !info.getIsnotpra().equals("")){
            if(info.getIsnotpra().equals("1")){
                holder.dollarsview.setImageResource(R.drawable.activity_main_item_press);//点过赞
            }else{
                holder.dollarsview.setImageResource(R.drawable.activity_main_item_normal);//没点过
            }
        }else{
            holder.dollarsview.setImageResource(R.drawable.activity_main_item_normal);//没点过
        }
        
        if(info.getPraiseTotal()!=null && !info.getPraiseTotal().equals("")){
            holder.worth.setText(info.getPraiseTotal());//赞数
        }else{
            holder.worth.setText("0");//赞数 
        }

        if(info.getName()!=null && !info.getName().equals("")){
            holder.free_tag.setText(info.getName());//免费标签
        }
        // This writes the praise total again and keeps the "0" fallback when it is null or
        // empty. clickPraise parses this text as an int after a successful praise.
        holder.worth.setText(TextUtils.isEmpty(info.getPraiseTotal()) ? "0" : info.getPraiseTotal());//赞数
        // This check runs after the first one, so its result wins: any non-empty value other than
        // "0" ends with the pressed icon, and null or empty keeps the normal icon set above.
        if(info.getIsnotpra()!=null && !info.getIsnotpra().equals("")){
        	if(info.getIsnotpra().equals("0")){
               holder.dollarsview.setImageResource(R.drawable.activity_main_item_normal);//没点过
            }else{
               holder.dollarsview.setImageResource(R.drawable.activity_main_item_press);//点过赞
            }
        }
        
        //category_status为0时显示二维码，否则扫描二维码签到
        if(category_status.equals("0")){
            holder.two_code_img.setImageResource(R.drawable.show_code_action_img);//显示二维码图片
            holder.toast_status.setImageResource(R.drawable.show_code_toast_img);//显示二维码提示图片
        }else{
            //signStatus : 0未签 1已签
            holder.two_code_img.setImageResource(R.drawable.action_skip_code_img);//显示扫描图片
            // signStatus must be non-null in scan mode, since equals is called on it directly.
            if(info.getSignStatus().equals("0")){
                holder.toast_status.setImageResource(R.drawable.action_skip_code_toast_img);//显示未签到
            }else{
                holder.toast_status.setImageResource(R.drawable.action_has_sign_img);//显示已签到
            }
        }
        
        //二维码按钮被点击事件
        holder.two_code_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ended activities only show a toast; neither the QR dialog nor the scanner opens.
                if(ToolUtil.DateCompare(ToolUtil.getCurrentDate(), info.getActivityendDate())){
                    new LMToast(mContext,"对不起，活动已结束！");//用户不能继续扫描二维码了
                }else{
                    if(category_status.equals("0")){
                        //显示二维码
                        AlertDialog.Builder malertdialog=new AlertDialog.Builder(mContext);
                        malertdialog.setTitle("请扫描二维码");
                        ImageView img=new ImageView(mContext);
                        // The QR bitmap encodes the activity id returned by info.getId().
                        img.setImageBitmap(ToolUtil.createImage(info.getId()));//创建二维码图片
                        malertdialog.setView(img);
                        malertdialog.create();
                        malertdialog.show();
                    }else{//扫描二维码签到,signStatus 0未签 1已签
                        if(info.getSignStatus().equals("0")){                      
                            // Opens the capture screen with the stored user id, the activity id
                            // and the row position as extras.
                            Intent skip_intent = new Intent(mContext,SkipCodeActionCaptureActivity.class);
                            skip_intent.putExtra("userid", infos.getString("id", ""));
                            skip_intent.putExtra("pro_id", info.getId());
                            skip_intent.putExtra("position",position);
                            mContext.startActivity(skip_intent);
                        }else{
                            new LMToast(mContext,"已签到");
                        }
                    }
                }
            }
        });      

        //状态图标的事件处理
        holder.toast_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(ToolUtil.DateCompare(ToolUtil.getCurrentDate(), info.getActivityendDate())){
                    new LMToast(mContext,"对不起，活动已结束！");//用户不能继续扫描二维码了
                }else{
                    if(category_status.equals("0")){
                        //显示二维码
                        AlertDialog.Builder malertdialog=new AlertDialog.Builder(mContext);
                        malertdialog.setTitle("请扫描二维码");
                        ImageView img=new ImageView(mContext);
                        img.setImageBitmap(ToolUtil.createImage(info.getId()));//创建二维码图片
                        malertdialog.setView(img);
                        malertdialog.create();
                        malertdialog.show();
                    }else{//扫描二维码签到,signStatus 0未签 1已签
                        if(info.getSignStatus().equals("0")){                      
                            Intent skip_intent = new Intent(mContext,SkipCodeActionCaptureActivity.class);
                            skip_intent.putExtra("userid", infos.getString("id", ""));
                            skip_intent.putExtra("pro_id", info.getId());
                            skip_intent.putExtra("position",position);
                            mContext.startActivity(skip_intent);
                        }else{
                            new LMToast(mContext,"已签到");
                        }
                    }
                }
            }
        });
        // The holder is assigned in two branches, so it is copied into a final local that the
        // anonymous listener can capture.
        final ViewHolder holder1 = holder;
        //点赞被点击事件处理
        holder.praise_layout.setOnClickListener(new View.OnClickListener() {          
            @Override
            public void onClick(View v) {
                // A null or "0" status blocks praising with a toast; any other status value goes
                // on to clickPraise.
                if(info.getStatus()==null || info.getStatus().equals("0")){
                    new LMToast(mContext,"当前活动还未通过审核，暂不能点赞");
                }else{
                    clickPraise(info.getId(),holder1,info);
                }
            }
        });    
        
        return convertView;
    }

    //点赞
    private void clickPraise(String id,final ViewHolder holder,final ActionMainBean actionMainBean) {
        // With no stored user id the login screen opens and no request is sent.
        if(TextUtils.isEmpty(infos.getString("id",""))){
            mContext.startActivity(new Intent(mContext,LoginActivityVFourTwo.class));    
        }else{
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("userid", infos.getString("id", ""));//用户id
            parameters.put("activityid", id);//活动id
            // eventType "36" is sent as a fixed value alongside the user and activity ids.
            parameters.put("eventType", "36");//事件类型
            HttpRequest.getInstance(mContext).requestJSON(new CallBack<JSONObject>() {
                @Override
                public void onComplete(boolean b, JSONObject obj) {
                    // On success the bean is also marked as praised, so getView draws the pressed
                    // icon when this row is rebound.
                    if(b){
                        holder.dollarsview.setImageResource(R.drawable.activity_main_item_press);//赞
                        actionMainBean.setIsnotpra("1");
                        // The count is incremented locally instead of being reloaded. This throws
                        // if the text is not an integer.
                        holder.worth.setText(Integer.parseInt(holder.worth.getText().toString())+1+"");
                    }else{
                        // A failed result shows the server's "msg" field as a toast.
                        new LMToast(mContext,obj.getString("msg"));
                    }   
                }

                @Override
                public void onError(VolleyError volleyError) {
                    
                }
            }, Config.ACTION_CLICK_PRAISE_URL, parameters);
        }
    }

    /**
     * Caches the row's views so getView can rebind a recycled row without looking them up again.
     */
    static final class ViewHolder {
        private ImageView header_imageview,dollarsview,two_code_img,toast_status;//中间的图表
        private TextView merchantsname,browser,duihuan,merchandisename,district,worth,free_tag,end_text,address_info;//商家名字 浏览 兑换 商品名字 区域  价值
        private LinearLayout all_layout,skip_code_layout,bottom_layout,skip_info_layout;//线性布局
        private RelativeLayout praise_layout;
    }
}
