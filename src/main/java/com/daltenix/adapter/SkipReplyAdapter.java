/*
 * Fills rows showing replies to other users' comments, each with an avatar, the replier's name, an
 * @-mention of the person replied to, a date and the reply text. When a nickname is missing, the
 * mobile number is shown with its middle digits masked. A holder cached in each row's tag avoids
 * repeated view lookups.
 */
package com.daltenix.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltenix.bean.ActionReplyBean;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.LMImageLoader;
import com.daltenix.view.CircleImageView;

import java.util.List;

/**
 * 跳转到评论界面的时候回复他人评论的适配器
 */
public class SkipReplyAdapter extends LMBaseAdapter {

    /**
     * Backing list indexed directly by position in each adapter method.
     */
    List<ActionReplyBean> mData;// 数据
    private SharedPreferences infos;

    public SkipReplyAdapter(Context context, List<ActionReplyBean> mData) {
        super(context);
        // Assigns mImageLoader a new LMImageLoader for this context before any row is drawn.
        mImageLoader=new LMImageLoader(mContext);
        this.mData = mData;
        infos = mContext.getSharedPreferences("info",
                Context.MODE_MULTI_PROCESS);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.skip_more_reply_item, null);
            holder = new ViewHolder();
            holder.comment_header_img = (CircleImageView) convertView
                    .findViewById(R.id.comment_header_img);
            holder.comment_name_text = (TextView) convertView
                    .findViewById(R.id.comment_name_text);
            holder.comment_date_text = (TextView) convertView
                    .findViewById(R.id.comment_date_text);
            holder.content_text = (TextView) convertView
                    .findViewById(R.id.content_text);
            holder.runickname = (TextView) convertView
                    .findViewById(R.id.runickname);

            convertView.setTag(holder);// 绑定ViewHolder对象
        } else {
            holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
        }

        ActionReplyBean info = mData.get(position);

        // Resets the avatar to the default profile image first, so a recycled row does not keep
        // the previous avatar unless the load replaces it.
        holder.comment_header_img.setImageResource(R.drawable.main_profile_img);
        loadImage(holder.comment_header_img, Config.image_host + info.getHeaderImg());// 头像

        if (info.getNickname() != null && !info.getNickname().equals("")) {
            holder.comment_name_text.setText(info.getNickname());// 用户名字
        } else {
            // Keeps the first three characters and everything from index 7 onward: 12345678901
            // becomes 123****8901. The mobile must therefore have at least 7 characters.
            holder.comment_name_text.setText(info.getMobile().substring(0, 3)
                    + "****"
                    + info.getMobile().substring(7, info.getMobile().length()));// 手机号码
        }

        if (info.getRunickname() != null && !info.getRunickname().equals("")) {
            holder.runickname.setText("@" + info.getRunickname());// 被回复者名字
        } else {
            // The same masking is applied to the replied-to user's mobile, prefixed with "@", when
            // that user has no nickname.
            holder.runickname.setText("@"
                    + info.getRumobile().substring(0, 3)
                    + "****"
                    + info.getRumobile().substring(7,
                            info.getRumobile().length()));// 手机号码
        }
        
        holder.comment_date_text.setText(info.getOperationDate());// 评论时间
        holder.content_text.setText(info.getContent());// 评论内容

        return convertView;
    }

    static final class ViewHolder {
        private TextView comment_name_text, comment_date_text, content_text,
                runickname;// 用户名字 评论时间 评论内容 被回复者名字
        private CircleImageView comment_header_img;// 头像

    }

}
