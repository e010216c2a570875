/*
 * Shows recommended products by reusing the order/collection row layout: the name goes in the
 * product field, the view count goes where the shop name goes, and the price goes in the coin
 * field. getView inflates or recycles a row and then, in order, hides the bottom actions and
 * exchange code, loads the image with a hot badge, and sets the text. addData replaces all items
 * and does not notify on its own.
 */
package com.daltenix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltenix.blueberry.R;
import com.daltenix.dao.RecommendInfo;
import com.daltenix.util.Config;
import com.daltenix.util.LMImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RecommendListAdapter extends BaseAdapter {
    Context mContext;
    List<RecommendInfo> mData;

    /**
     * Created only when a non-null context is given, as is the inflater, so getView needs an
     * adapter built with a context.
     */
    LMImageLoader mImageLoader;
    private LayoutInflater mInflater;

    public RecommendListAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<RecommendInfo>();
        if (mContext != null) {
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mImageLoader = new LMImageLoader(mContext, 0, R.drawable.mall_no_message);
        }
    }

    /**
     * Clears and then copies, so the previous items are discarded; the caller must call
     * notifyDataSetChanged for the list to redraw.
     */
    public void addData(List<RecommendInfo> data) {
        mData.clear();
        mData.addAll(data);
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
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder;

        if (v == null) {
            holder = new ViewHolder();
            // The shared row layout contains widgets this list does not use; they are hidden once
            // here or again on each bind.
            v = mInflater.inflate(R.layout.order_collections_item_layout, null);
            holder.item_root = (LinearLayout) v.findViewById(R.id.oc_item_root_layout);

            holder.collection_product_name = (TextView) v
                    .findViewById(R.id.collection_product_name_tv);

            holder.coupon_unuse_img = (ImageView) v.findViewById(R.id.ocitem_status_img);
            holder.product_name_tv = (TextView) v.findViewById(R.id.order_product_name_tv);
            holder.shop_bg_img = (ImageView) v.findViewById(R.id.ocitem_shop_bg_img);
            holder.product_shopname_tv = (TextView) v.findViewById(R.id.ocitem_shop_name_tv);
            holder.exchange_coin_tv = (TextView) v.findViewById(R.id.order_coin_show_tv);
            holder.exchange_code_tv = (TextView) v.findViewById(R.id.exchange_code_receiver_tv);
            holder.scan_shop_code_toexchange = (Button) v
                    .findViewById(R.id.oc_scan_shopcode_to_exchange);
            holder.scan_my_code_toexchange = (ImageButton) v
                    .findViewById(R.id.oc_scan_my_dimension_code_to_exchange);
            holder.oc_give_feedback = (Button) v.findViewById(R.id.oc_give_feedback_btn);
            holder.deadline_tv = (TextView) v.findViewById(R.id.order_date_str_tr);
            holder.bottom_op_root = (RelativeLayout) v.findViewById(R.id.shop_product_op_root);
            // The collection name stays hidden for the row's lifetime, because no bind path shows
            // it again.
            holder.collection_product_name.setVisibility(View.GONE);
            holder.exchange_coin_tv.setVisibility(View.GONE);

            v.setTag(holder);

        } else {
            holder = (ViewHolder) v.getTag();
        }

        RecommendInfo info = mData.get(position);
        // Runs on every bind, so recycled rows always have the action bar and exchange code
        // hidden.
        hideViews(holder);
        loadProductImage(position, info, holder);
        setViewText(info, holder);

        return v;
    }

    private void setViewText(RecommendInfo info, ViewHolder holder) {
        // The price is shown in the coin field, which is made visible at the end of this method
        // after being hidden at inflation.
        holder.exchange_coin_tv.setText(info.getPrice());

        holder.product_shopname_tv.setText(mContext.getString(R.string.str_scan_count_prev) + " "
                + info.getViewCount());
        // Clears any background on the shop-name field, since the field shows plain view-count
        // text here.
        holder.product_shopname_tv.setBackgroundResource(android.R.color.transparent);

        holder.product_name_tv.setText(info.getName());
        holder.exchange_coin_tv.setVisibility(View.VISIBLE);
    }

    private void hideViews(ViewHolder holder) {
        holder.bottom_op_root.setVisibility(View.GONE);
        holder.exchange_code_tv.setVisibility(View.GONE);
    }

    /**
     * Load product image.
     */
    private void loadProductImage(int pos, RecommendInfo info, ViewHolder holder) {
        // set img
        if (TextUtils.isEmpty(info.getImagePath1())) {
            // TextUtils.isEmpty covers both null and "", and either case falls back to the
            // placeholder drawable, the same one the loader was given.
            holder.shop_bg_img.setImageResource(R.drawable.mall_no_message);
        } else {
            mImageLoader.loadImage(mContext, holder.shop_bg_img,
                    Config.image_host + info.getImagePath1());
        }

        // Every recommended row gets the hot badge, whatever the item.
        holder.coupon_unuse_img.setImageResource(R.drawable.product_hot_state_img);
    }

    /**
     * Same fields as OrderCollectViewHolder, declared here as a nested type that getView casts row
     * tags to.
     */
    public class ViewHolder {

        public LinearLayout item_root;

        public TextView collection_product_name; //name of collection of favorite

        public ImageView coupon_unuse_img; //is_coupon_exchange
        public TextView  product_name_tv; //对于兑换券,显示兑换内容,对于商品,显示商品名称
        public ImageView shop_bg_img;
        public TextView  product_shopname_tv;//对于兑换券,显示所在店面,对于商品,显示商品所属店面
        public TextView  exchange_coin_tv;//exchange_coin,对于商品不显示
        public TextView  exchange_code_tv;

        public Button    scan_shop_code_toexchange;
        public ImageButton scan_my_code_toexchange;
        public Button    oc_give_feedback;

        public TextView  deadline_tv;

        public RelativeLayout bottom_op_root;
    }

}
