/*
 * Binds each favourited product to a list row showing its image, name, point price, validity date
 * and an exchange button, and handles the actions on that row. A tap on the row opens the product
 * detail, and a long press confirms and then requests deletion of the favourite. The exchange
 * button sends mail types to an address screen and type "2" to a joint-exchange screen. Any other
 * type opens a confirmation dialog whose purchase request, via getBuy, stores the returned
 * exchange code and consume id in fields. showHuanGouSuccessDialog then reads those fields, so a
 * purchase must complete before its success dialog can show that code.
 */
package com.daltenix.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.daltenix.activity.MerchandiseDetailActivity;
import com.daltenix.activity.MerchantsDetailActivity;
import com.daltenix.activity.OrderCollectionActivity;
import com.daltenix.activity.UnionBlueberryActivity;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.bean.CollectBean;
import com.daltenix.blueberry.R;
import com.daltenix.post.City_cnActivity;
import com.daltenix.util.Config;
import com.daltenix.util.ToolUtil;
import com.daltenix.util.ViewSizeStrench;
import com.daltenix.view.LMToast;
import com.daltenix.view.twodimcodeview.CaptureActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row data lives in consumeBeanList, and every binder helper re-attaches its listeners on each
 * getView call so that a recycled row never keeps the actions of the item it showed before.
 */
public class CollectAdapter extends LMBaseAdapter {

    /**
     * Package-visible so that DeleteFavoriteListener can read and remove entries. The caller's
     * list is stored without a copy, so removals here also change the caller's list.
     */
    List<CollectBean> consumeBeanList;
    /**
     * Shared "info" preferences, read under the key "id" for the user id sent with purchase
     * requests and passed to the mail screen; a missing key gives "".
     */
    private SharedPreferences infos;
    /**
     * Success dialog for the latest purchase, reassigned by each showHuanGouSuccessDialog call and
     * dismissed by its buttons.
     */
    private AlertDialog mDialog = null;
    /**
     * Filled from the purchase response in getBuy and read later when the success dialog's
     * exchange button is tapped; each purchase overwrites it.
     */
    private String exchangeCode;
    private String consumeId;

    public CollectAdapter(Context context, List<CollectBean> list) {
        super(context);
        consumeBeanList = list;
        infos = context.getSharedPreferences("info",
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    @Override
    public int getCount() {
        return consumeBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return consumeBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift down by one for rows after any removed
        // favourite.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CollectBean info = consumeBeanList.get(position);
        OrderCollectViewHolder holder = null;
        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // as the view tag is reused instead of looking the views up again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.order_collections_item_layout, null);
            holder = new OrderCollectViewHolder();
            // A shared static helper in ConsumeAdapter fills this holder's views from the inflated
            // row.
            ConsumeAdapter.initHolderView(holder, convertView, false);
            convertView.setTag(holder);
        } else {
            holder = (OrderCollectViewHolder) convertView.getTag();
        }

        // 商品图标
        setProductImgContent(info, holder);

        // 积分兑换选项
        initExchangeItem(info, holder);

        // 积分
        initCoinContent(info, holder);

        // 长按删除
        setRootOnLongClickListener(info, holder);
        // 点击跳转
        setRootOnClickListener(info, holder);
        // 日期
        setDeadlineDate(info, holder);
        // 商品名称
        setProductName(info, holder);
        return convertView;
    }

    /**
     * A null or empty exchange date shows a fixed long-term-valid label instead of a date. The
     * view is made visible in both cases.
     */
    private void setDeadlineDate(CollectBean info, OrderCollectViewHolder holder) {
        if (info.getExchangeDate() == null || info.getExchangeDate().equals("")) {
            holder.deadline_tv.setText("长期有效");
        } else {
            holder.deadline_tv.setText(info.getExchangeDate());
        }
        holder.deadline_tv.setVisibility(View.VISIBLE);
    }

    private void setProductName(CollectBean info, OrderCollectViewHolder holder) {
        if (info.getPrice() == null || info.getPrice().equals("")) {
            holder.collection_product_name.setText("");
        } else {
            holder.collection_product_name.setText(info.getName());
        }
    }

    /**
     * Without an image path the row shows the mall_no_message placeholder. Otherwise the server
     * path is prefixed with Config.image_host and loaded asynchronously.
     */
    private void setProductImgContent(CollectBean info, OrderCollectViewHolder holder) {
        if (info.getImagePath1() == null || info.getImagePath1().equals("")) {
            holder.shop_bg_img.setImageResource(R.drawable.mall_no_message);
        } else {
            loadImage(holder.shop_bg_img, Config.image_host + info.getImagePath1());
        }
    }

    // 初始化兑换选项
    private void initExchangeItem(final CollectBean info, OrderCollectViewHolder holder) {

        // The button is shown in every state; only its text, background and click behaviour
        // change.
        holder.oc_give_feedback.setVisibility(View.VISIBLE);

        // An item counts as expired when its user status is "0" or when ToolUtil.DateCompare on
        // today's date and the exchange date returns true.
        if ((info.getUserStatus() != null && info.getUserStatus().equals("0"))
                || ToolUtil
                .DateCompare(ToolUtil.getCurrentDate(), info.getExchangeDate())) {
            holder.oc_give_feedback.setText("已过期");
            holder.oc_give_feedback.setBackgroundResource(R.drawable.consume_has_comment_img);
            // Removing the listener keeps a recycled row from carrying over the purchase listener
            // set for an earlier item.
            holder.oc_give_feedback.setOnClickListener(null);
        } else {
            holder.oc_give_feedback.setBackgroundResource(R.drawable.yellow_titlebar_bg);

            holder.oc_give_feedback.setText("立即兑换");
            holder.oc_give_feedback.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The expiry test runs again at click time because the row may have been bound
                    // earlier while the item was still valid.
                    if ((info.getUserStatus() != null && info.getUserStatus().equals("0"))
                            || ToolUtil.DateCompare(ToolUtil.getCurrentDate(), info.getExchangeDate())) {
                        new LMToast(mContext, "商品已过期");
                    } else {
                        // Convert type "1" opens the mail-address screen, passing the commodity
                        // id, the stored user id and the provider id.
                        if (info.getConvertType().equals("1")) {//邮寄
                            Intent post_intent = new Intent(mContext, City_cnActivity.class);
                            post_intent.putExtra("id", info.getCommodId());
                            post_intent.putExtra("userId", infos.getString("id", ""));
                            post_intent.putExtra("convertway", "邮寄");
                            post_intent.putExtra("convertType", "1");
                            post_intent.putExtra("provider_id", info.getProvider());
                            mContext.startActivity(post_intent);

                        } else if (info.getConvertType().equals("2")) {//联合兑换
                            Intent union_intent = new Intent(mContext, UnionBlueberryActivity.class);
                            union_intent.putExtra("id", info.getCommodId());
                            union_intent.putExtra("convertway", info.getConvertway());
                            union_intent.putExtra("convertType", "2");
                            union_intent.putExtra("provider_id", info.getProvider());
                            mContext.startActivity(union_intent);

                        } else {//即时兑换
                            // Every other convert type, including "0", goes through the
                            // confirmation dialog.
                            showExitGameAlert(info);
                        }
                    }
                }
            });
        }
    }

    /**
     * Rows with no price hide the coin view entirely rather than showing an empty label.
     */
    private void initCoinContent(CollectBean info, OrderCollectViewHolder holder) {
        if (info.getPrice() == null || info.getPrice().equals("")) {
            holder.exchange_coin_tv.setVisibility(View.GONE);
        } else {
            holder.exchange_coin_tv.setText(info.getPrice());
            holder.exchange_coin_tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * show() is called before setContentView because AlertDialog builds its own content when it is
     * shown, and that would replace a custom layout installed earlier.
     */
    private void showExitGameAlert(final CollectBean info) {
        final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.collect_dialog_layout);
        // The cancel button only closes the dialog.
        ImageButton ok = (ImageButton) window.findViewById(R.id.cancel_btn);
        ok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.dismiss();

            }
        });

        // Confirm closes the dialog first. It then checks, in order, network, expiry, user status
        // "1" and remaining stock, and only then dispatches on the convert type.
        window.findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.dismiss();
                if (ToolUtil.verifyNetwork(mContext)) {
                    try {

                        if (!ToolUtil.DateCompare(ToolUtil.getCurrentDate(), info.getExchangeDate())) {//是否过期
                            if ((info.getUserStatus() != null && info.getUserStatus().equals("1"))) {
                                // Any remaining stock other than "0" passes. A null value throws,
                                // and the catch below prints it without showing a toast.
                                if (!info.getInventory_remain().equals("0")) {
                                    if (info.getConvertType().equals("0")) {//即时兑换,时输二维码
                                        // The already dismissed dialog is passed along, and getBuy
                                        // dismisses it again when the response arrives.
                                        getBuy(info, dlg, info.getFid(), info.getCommodId(),
                                                info.getConvertway(), info.getProvider());

                                    } else if (info.getConvertType().equals("1")) {//邮寄
                                        Intent post_intent = new Intent(mContext, City_cnActivity.class);
                                        post_intent.putExtra("id", info.getCommodId());
                                        post_intent.putExtra("userId", infos.getString("id", ""));
                                        post_intent.putExtra("convertway", "邮寄");
                                        post_intent.putExtra("convertType", "1");
                                        post_intent.putExtra("provider_id", info.getFid());
                                        mContext.startActivity(post_intent);

                                    } else if (info.getConvertType().equals("2")) {//联合兑换
                                        Intent union_intent = new Intent(mContext,
                                                UnionBlueberryActivity.class);
                                        union_intent.putExtra("id", info.getCommodId());
                                        union_intent.putExtra("convertway", info.getConvertway());
                                        union_intent.putExtra("convertType", "2");
                                        union_intent.putExtra("provider_id", info.getProvider());
                                        mContext.startActivity(union_intent);

                                    }
                                } else {
                                    new LMToast(mContext, "商品库存为0");
                                }
                            } else {
                                new LMToast(mContext, "商品已下架");
                            }
                        } else {
                            new LMToast(mContext, "商品已过期");
                        }
                    } catch (Exception e) {
                        // Exceptions raised by the checks or dispatch are only printed, so the
                        // user gets no message in that case.
                        e.printStackTrace();
                    }

                } else {
                    new LMToast(mContext, "尚未连接网络");
                }

            }
        });

    }

    //即时兑换请求
    public void getBuy(final CollectBean info, final AlertDialog dlg,
                       final String fid, String commodId, String convertWay, final String mid) {

        // Request body for an immediate exchange. convertType is fixed to "0" and eventType to "9"
        // whatever the item holds.
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("userId", infos.getString("id", ""));
        parameters.put("commodId", commodId);
        parameters.put("convertway", convertWay);
        parameters.put("convertType", "0");
        parameters.put("eventType", "9");

        // The request runs asynchronously, and onComplete receives both success and failure
        // responses. A failure carries a "msg" field, which is shown as a toast.
        HttpRequest.getInstance(mContext).requestJSON(new CallBack<JSONObject>() {

            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onComplete(boolean isSuccess, JSONObject obj) {
                dlg.dismiss();
                if (isSuccess) {
                    // Both values are stored in fields before the success dialog opens, because
                    // its exchange button reads them later.
                    exchangeCode = obj.getString("exchangeCode");
                    consumeId = obj.getString("consumeId");
                    // mid is the provider id that was given to getBuy, and it is passed on to the
                    // merchant shortcut in the success dialog.
                    showHuanGouSuccessDialog(info, mid);
                } else {
                    new LMToast(mContext, obj.getString("msg"));
                }
            }
        }, Config.BUY_URL, parameters);

    }

    // 即时兑换成功alertDialog
    private void showHuanGouSuccessDialog(final CollectBean info, final String mid) {
        mDialog = new AlertDialog.Builder(mContext).create();
        mDialog.show();
        // The inflated view is kept in a variable so that its four buttons can be found and wired
        // after it becomes the window content.
        View view = mInflater.inflate(R.layout.duihuan_success_layout, null);
        mDialog.getWindow().setContentView(view);

        // Multiplying before dividing keeps precision: a screen 1079 wide gives 1079 * 8 / 10 =
        // 863, whereas 1079 / 10 * 8 would give 856.
        int width = ViewSizeStrench.getWidth(mContext) * 8 / 10;
        mDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        view.findViewById(R.id.exchange).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // 查看兑换码
                Intent skip_intent = new Intent(mContext, CaptureActivity.class);
                // The stored exchange code and consume id go to the code screen together with item
                // details. Both "coin" and "marketPrice" carry the same price value.
                skip_intent.putExtra("code", exchangeCode);
                skip_intent.putExtra("comid", info.getCommodId());
                skip_intent.putExtra("coin", info.getPrice());
                skip_intent.putExtra("name", info.getName());
                skip_intent.putExtra("consumeid", consumeId);
                skip_intent.putExtra("marketPrice", info.getPrice());
                skip_intent.putExtra("imagepath", info.getImagePath1());
                skip_intent.putExtra("user_type", "0");
                mContext.startActivity(skip_intent);

            }
        });
        view.findViewById(R.id.chakan).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the full exchange list without any extras.
                mDialog.dismiss();
                // 查看所有兑换
                Intent intent = new Intent(mContext, OrderCollectionActivity.class);
                mContext.startActivity(intent);

            }
        });
        view.findViewById(R.id.youhui).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 优惠
                Intent merchantIntent = new Intent(mContext, MerchantsDetailActivity.class);
                // The merchant screen is started before this dialog is dismissed, unlike the other
                // buttons, which dismiss first.
                merchantIntent.putExtra("mid", mid);
                mContext.startActivity(merchantIntent);
                mDialog.dismiss();
            }
        });
        view.findViewById(R.id.continue_b).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only closes the dialog, so the user stays on the current list.
                mDialog.dismiss();

            }
        });


    }

    // 长按
    private void setRootOnLongClickListener(final CollectBean info,
                                            final OrderCollectViewHolder holder) {
        // A long press asks for confirmation, then sends a delete request keyed by the item's fid
        // with eventType "64".
        holder.item_root.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                dialog.setTitle("删除收藏记录");
                dialog.setNegativeButton("取消", null);
                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Map<String, String> parameters = new HashMap<String, String>();
                        parameters.put("cid", info.getFid());
                        parameters.put("eventType", "64");

                        HttpRequest.getInstance(mContext).requestJSON(new CallBack<JSONObject>() {

                            @Override
                            public void onError(VolleyError error) {

                            }

                            @Override
                            public void onComplete(boolean isSuccess, JSONObject obj) {
                                if (isSuccess) {
                                    new LMToast(mContext, "删除成功！");
                                    // Removal uses the item object rather than its position, so
                                    // the right entry goes even if the list shifted while the
                                    // request was pending.
                                    consumeBeanList.remove(info);
                                    notifyDataSetChanged();
                                } else {
                                    new LMToast(mContext, obj.getString("msg"));
                                }
                            }
                        }, Config.DEL_COLLECT_URL, parameters);

                    }
                });
                dialog.create();
                dialog.show();
                // consume the long press so the item click does not also fire
                return true;
            }
        });
    }

    /**
     * A tap opens the product detail screen, passing only the commodity id.
     */
    private void setRootOnClickListener(final CollectBean info, final OrderCollectViewHolder holder) {
        holder.item_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, MerchandiseDetailActivity.class);
                intent.putExtra("id", info.getCommodId());
                mContext.startActivity(intent);
            }
        });
    }

    class ViewHolder {
        private ImageView pro_img;
        private TextView pro_name;
        private TextView pro_price;
        private TextView pro_date;
        private TextView exchange_text;
        private LinearLayout all_layout;
        private ImageView status;
    }
}
