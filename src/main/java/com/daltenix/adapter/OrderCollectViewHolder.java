/*
 * Holds public references to the widgets of one list row (product and shop names, shop image, coin
 * and exchange-code text, scan and feedback buttons, deadline), so an adapter can look each view
 * up once when the row is inflated and reuse the references on later binds.
 */
package com.daltenix.adapter;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 订单和收藏的ViewHolder.
 */
public class OrderCollectViewHolder {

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

    /**
     * Container for the row's bottom action buttons, which a binder can hide as a group.
     */
    public RelativeLayout bottom_op_root;
}
