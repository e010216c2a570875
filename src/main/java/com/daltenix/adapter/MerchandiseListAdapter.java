/*
 * Binds MerchandiseInfo items into product rows, reusing inflated views through a ViewHolder kept
 * in each row's tag. Each row sizes its image area from the screen width and shows the name,
 * merchant nickname, a distance rounded to one decimal and capped at ">5", view count, redeemed
 * count, price, an out-of-stock overlay and a category badge.
 */
package com.daltenix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltenix.blueberry.R;
import com.daltenix.dao.MerchandiseInfo;
import com.daltenix.util.Config;
import com.daltenix.util.ToolUtil;
import com.daltenix.util.ViewSizeStrench;

import java.math.BigDecimal;
import java.util.List;

public class MerchandiseListAdapter extends LMBaseAdapter {

    public MerchandiseListAdapter(Context context, List<MerchandiseInfo> data) {
        super(context);
        mData = data;
    }

    List<MerchandiseInfo> mData;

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

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.merchandise_item, null);
            holder = new ViewHolder();
            holder.mHeaderView = (ImageView) convertView.findViewById(R.id.header_imageview);
            holder.mMerchandiseNameView = (TextView) convertView.findViewById(R.id.merchandisename);
            holder.mMerchantsNameView = (TextView) convertView.findViewById(R.id.merchantsname);
            holder.mDistanceView = (TextView) convertView.findViewById(R.id.distance);
            holder.mBrowserView = (TextView) convertView.findViewById(R.id.browser);
            holder.mDuihuanView = (TextView) convertView.findViewById(R.id.duihuan);
            holder.mWorthView = (TextView) convertView.findViewById(R.id.worth);
            holder.mHeaderLayout = (RelativeLayout) convertView.findViewById(R.id.header_layout);
            holder.mRightDescLayout = (RelativeLayout) convertView.findViewById(R.id.right_desc_layout);
            holder.mNoStorageLayout = (RelativeLayout) convertView.findViewById(R.id.no_storage_layout);
            holder.imgIcon = (ImageView) convertView.findViewById(R.id.img_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MerchandiseInfo info = mData.get(position);
        // 根据屏幕大小比例 来
        int size = ViewSizeStrench.getWidth(mContext) - ToolUtil.dip2px(mContext, 20);
        // The image area takes half of (screen width minus 20dp) and both layouts take that value
        // divided by 3.8 as height; e.g. 1080px with 20dp at 60px gives 1020, so width 510 and
        // height 268.
        ViewSizeStrench.setWidth(holder.mHeaderLayout, size / 2);
        ViewSizeStrench.setHeight(holder.mHeaderLayout, (int) (size / 3.8));
        ViewSizeStrench.setHeight(holder.mRightDescLayout, (int) (size / 3.8));
        loadImage(holder.mHeaderView, Config.image_host + info.getImagePath1());
        holder.mMerchandiseNameView.setText(info.getName());
        holder.mMerchantsNameView.setText(info.getNickname());

        // 控制位数四舍五入 保留小数1位

        try {
            // Rounds half-up to one decimal before comparing: 5.04 becomes 5.0 and shows "5.0公里",
            // 5.06 becomes 5.1 and shows ">5公里"; any exception during conversion falls back to
            // "0公里".
            BigDecimal bd = new BigDecimal(info.getDis()).setScale(1,
                    BigDecimal.ROUND_HALF_UP);
            if (Double.parseDouble(bd.toString()) > 5) {
                holder.mDistanceView.setText(">5公里");
            } else {
                holder.mDistanceView.setText(bd.toString() + "公里");
            }

        } catch (Exception e) {
            holder.mDistanceView.setText("0公里");
        }

        holder.mBrowserView.setText("浏览 " + info.getViewCount());
        // Redeemed count is total minus remaining inventory, e.g. 100 - 37 = 63; both must be
        // numeric strings, since a parse failure here is not caught.
        holder.mDuihuanView
                .setText("已兑换 "
                        + (Integer.parseInt(info.getInventory_total()) - Integer
                        .parseInt(info.getInventory_remain())));
        holder.mWorthView.setText(info.getPrice());

        // Fewer than one item left shows the sold-out overlay; the explicit GONE resets recycled
        // rows that showed it before.
        if (Integer.valueOf(info.getInventory_remain()) < 1) {
            holder.mNoStorageLayout.setVisibility(View.VISIBLE);
        } else {
            holder.mNoStorageLayout.setVisibility(View.GONE);
        }

        // The icon is only shown when a category id is present. With an empty id, the icon is
        // hidden.
        if (info != null && !TextUtils.isEmpty(info.getCategoryId())) {

            // Only these three exact category ids choose a badge drawable; every other id hides
            // the icon.
            if (info.getCategoryId().equals("666")) {
                holder.imgIcon.setVisibility(View.VISIBLE);
                holder.imgIcon.setBackgroundResource(R.drawable.ticket);
            } else if (info.getCategoryId().equals("6666")) {
                holder.imgIcon.setVisibility(View.VISIBLE);
                holder.imgIcon.setBackgroundResource(R.drawable.discount);

            } else if (info.getCategoryId().equals("66666")) {
                holder.imgIcon.setVisibility(View.VISIBLE);
                holder.imgIcon.setBackgroundResource(R.drawable.coupon);
            } else {
                holder.imgIcon.setVisibility(View.GONE);
            }
        } else {
            holder.imgIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches the views of one inflated product row; stored in the row's tag.
     */
    static final class ViewHolder {
        private ImageView mHeaderView;
        private TextView mMerchandiseNameView;
        private TextView mMerchantsNameView;
        private TextView mDistanceView;
        private TextView mBrowserView;
        private TextView mDuihuanView;
        private TextView mWorthView;
        private RelativeLayout mHeaderLayout;
        private RelativeLayout mRightDescLayout;
        private ImageView imgIcon;
        private RelativeLayout mNoStorageLayout;
    }

}
