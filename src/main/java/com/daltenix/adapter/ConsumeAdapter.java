/*
 * Binds consumption records (ConsumeBean) to order list rows and decides, for each row, which
 * action buttons appear and what they do. getView fills the plain fields, then branches on
 * ConsumeBeanProductStatus into the used or unused handlers, which set labels, visibility and
 * click listeners. Those listeners open the comment screen, the QR capture screen or a QR code
 * dialog, or they ask to confirm receipt. A confirmed receipt goes through HttpRequest to
 * ReceiptCallBack, which edits the row and broadcasts an order change. A long press deletes the
 * record on the server and then drops it from mData.
 */
package com.daltenix.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.daltenix.activity.CommentActivity;
import com.daltenix.activity.MerchandiseDetailActivity;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.bean.ConsumeBean;
import com.daltenix.bean.ConsumeBeanProductStatus;
import com.daltenix.bean.IProductStatus;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.ToolUtil;
import com.daltenix.view.LMToast;
import com.daltenix.view.twodimcodeview.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsumeAdapter extends LMBaseAdapter {

	/**
	 * Backing list for the rows; getCount, getItem and getView index into it. It is
	 * package-visible so DeleteConfirmListener and DeleteCallBack can read and remove entries.
	 */
	List<ConsumeBean> mData = new ArrayList<ConsumeBean>();
	/**
	 * Preference store named "info"; it stays null when the adapter is built with a null context,
	 * and the shop-scan listener reads from it.
	 */
	private SharedPreferences uinfo;
	public ConsumeAdapter(Context context, List<ConsumeBean> data) {
		super(context);
		
		// Copies the elements into the adapter's own list, so later changes to the caller's list
		// do not change the rows; a null list throws here.
		mData.addAll(data);
		
		if(context!=null){
			uinfo = context.getSharedPreferences("info", ToolUtil.getSharePreferenceMode());
		}
		
	}

	public void addData(List<ConsumeBean> list) {

		// Replaces the contents rather than appending, and does not notify, so the caller must
		// call notifyDataSetChanged for the change to show.
		mData.clear();
		mData.addAll(list);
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
		// The position serves as the id, so ids shift whenever a record is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ConsumeBean info = mData.get(position);
		// Wraps the record so the branch below can ask whether the coupon is used, commented on or
		// available, and which convert type it has.
		ConsumeBeanProductStatus holder_status = new ConsumeBeanProductStatus(info);
		final OrderCollectViewHolder holder;
		// Rows are recycled: a new row is inflated and its holder built in order mode, while a
		// reused row takes its holder from the tag. Every branch below therefore has to reset any
		// visibility, label or listener that an earlier record may have left on the row.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.order_collections_item_layout, null);
			holder = new OrderCollectViewHolder();
			initHolderView(holder, convertView,true);
			convertView.setTag(holder);
		}else{
			holder = (OrderCollectViewHolder)convertView.getTag();
		}
		// The position is stored on both buttons before the handlers run, because the feedback
		// listener and the receipt confirmation read it back with getTag.
		holder.oc_give_feedback.setTag(position);
		holder.scan_shop_code_toexchange.setTag(position);
		
		setProductImgContent(info, holder);
		setProductNameTv(info, holder);
		
		setDeadlineDate(info, holder);
		setShopName(info,holder);
		setExchangeCode(info,holder);
		setOnRootViewLongClickListener(info, holder);
		setOnRootViewClickListener(info, holder);
		
		if(holder_status.isCouponUsed()){//如果券已使用
			handleCouponUsed(holder_status, holder);//它可能已评论或还未评论
		}else{
			handleCouponUnused(holder_status, holder);
		}
		return convertView;
	}
	private void setExchangeCode(ConsumeBean info,OrderCollectViewHolder h){
		// A non-blank consume code wins and is shown trimmed; otherwise the exchange code is shown
		// as it is. For example, a consume code of "  " falls back to the exchange code.
		if(info.getConsumeCode()==null||info.getConsumeCode().trim().equals("")){
			h.exchange_code_tv.setText(info.getExchangeCode());	
		}else{
			
			h.exchange_code_tv.setText(info.getConsumeCode().trim());	
		}
		
	}
	
	private void setShopName(ConsumeBean info,OrderCollectViewHolder h){
		h.product_shopname_tv.setText(info.getNickname());
	}
	private void setDeadlineDate(ConsumeBean info,OrderCollectViewHolder h){
		// An empty outTime is checked first, so the "long-term valid" label wins even when
		// convertType is "1". With convertType "1" the exchange date is shown, and otherwise
		// outTime is shown. A null outTime throws here.
		if(info.getOutTime().equals("")){
			h.deadline_tv.setText("长期有效");
		}else if(info.getConvertType().equals("1")){
			h.deadline_tv.setText(info.getExchangeDate());
		}else{
			h.deadline_tv.setText(info.getOutTime());
		}
		h.deadline_tv.setVisibility(View.VISIBLE);
	}
	private void setProductImgContent(ConsumeBean info,OrderCollectViewHolder h){
		// The relative image path is appended to Config.image_host; a null or empty path shows the
		// placeholder drawable instead.
		if(info.getImagePath1()!=null && !info.getImagePath1().equals("")){
			loadImage(h.shop_bg_img,Config.image_host+info.getImagePath1());
		}else{
			h.shop_bg_img.setImageResource(R.drawable.mall_no_message);
		}
	}
	
	private void setProductNameTv(ConsumeBean info,OrderCollectViewHolder h){
		if(info==null || h==null) return;
		h.product_name_tv.setText(info.getName());
		
	}
	/**
	 * Used coupon: if it has been reviewed, the button becomes a disabled "reviewed" badge with
	 * its listener cleared. If not, it becomes a "review" button with a listener. In both cases
	 * the scan buttons and the unused mark are hidden afterwards.
	 */
	private void handleCouponUsed(IProductStatus s,OrderCollectViewHolder h){
		if(s.isUserGiveAFeedback()){//已评论
			h.oc_give_feedback.setText("已评价");
			h.oc_give_feedback.setOnClickListener(null);
			h.oc_give_feedback.setBackgroundResource(R.drawable.consume_has_comment_img);
		}else{//未评论
			h.oc_give_feedback.setText("评价");
			h.oc_give_feedback.setBackgroundResource(R.drawable.yellow_titlebar_bg);
			h.scan_shop_code_toexchange.setVisibility(View.GONE);
			h.scan_my_code_toexchange.setVisibility(View.GONE);
			// The cast assumes the status object is a ConsumeBeanProductStatus, which getView
			// always passes; the position comes from the tag that getView set.
			setAddFeedbackListener(((ConsumeBeanProductStatus) s).getProduct(), h.oc_give_feedback, (Integer) h.oc_give_feedback.getTag());
		}
		h.oc_give_feedback.setVisibility(View.VISIBLE);
		h.coupon_unuse_img.setVisibility(View.GONE);
		h.scan_my_code_toexchange.setVisibility(View.GONE);
		h.scan_shop_code_toexchange.setVisibility(View.GONE);
		
	}
	
	/**
	 * Unused coupon: an available coupon gets its actions from handleCouponStillAvailable.
	 */
	private void handleCouponUnused(IProductStatus s,OrderCollectViewHolder h){
		// An unused but unavailable coupon is marked expired only when getFastestOutDate is
		// non-empty; otherwise its action buttons and mark are hidden.
		if(s.isCouponAvailable()){
			handleCouponStillAvailable(s, h);
		}else{
			// When getFastestOutDate is null this throws rather than taking either branch.
			if(!((ConsumeBeanProductStatus) s).getProduct().getFastestOutDate().equals("")){
				h.coupon_unuse_img.setVisibility(View.GONE);
				h.scan_my_code_toexchange.setVisibility(View.GONE);
				h.scan_shop_code_toexchange.setVisibility(View.GONE);
				h.oc_give_feedback.setVisibility(View.VISIBLE);
				h.oc_give_feedback.setText("已过期");
				h.oc_give_feedback.setOnClickListener(null);
				h.oc_give_feedback.setBackgroundResource(R.drawable.consume_has_comment_img);
			
			}else{
				h.coupon_unuse_img.setVisibility(View.GONE);
				h.scan_my_code_toexchange.setVisibility(View.GONE);
				h.scan_shop_code_toexchange.setVisibility(View.GONE);
				h.oc_give_feedback.setVisibility(View.GONE);
				h.oc_give_feedback.setOnClickListener(null);
			}
		}
	}
	
	/**
	 * Lays out the actions for an available coupon by convert type: 0 shows scan-to-redeem and the
	 * QR button, 1 shows confirm receipt, and any other value shows a disabled "unused" badge. The
	 * feedback button is hidden first, and only the default case shows it again.
	 */
	private void handleCouponStillAvailable(IProductStatus s,OrderCollectViewHolder h){
		int convertType = s.getConvertType();
		h.oc_give_feedback.setVisibility(View.GONE);
		switch(convertType){
		case 0://扫码兑换
			// setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are
			// set to its minimum size first.
			Drawable drawable= mContext.getResources().getDrawable(R.drawable.scan_dimention_code_img);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			h.scan_shop_code_toexchange.setText("扫码兑换");
			h.scan_shop_code_toexchange.setVisibility(View.VISIBLE);
			h.scan_shop_code_toexchange.setBackgroundResource(R.drawable.main_title_bar_top_bg);
			h.scan_shop_code_toexchange.setCompoundDrawables(drawable, null, null, null);
			h.scan_my_code_toexchange.setVisibility(View.VISIBLE);
			h.exchange_code_tv.setVisibility(View.VISIBLE);
			setScanShopCodeListener(((ConsumeBeanProductStatus) s).getProduct(), h.scan_shop_code_toexchange);
			setScanMyCodeListener(((ConsumeBeanProductStatus) s).getProduct(), h.scan_my_code_toexchange);
			
			break;
		case 1://确认收货
			h.scan_shop_code_toexchange.setText("确认收货");
			h.scan_shop_code_toexchange.setVisibility(View.VISIBLE);
			h.scan_my_code_toexchange.setVisibility(View.GONE);
			h.exchange_code_tv.setVisibility(View.GONE);
			// Clears the scan icon that a recycled type-0 row may have left on the same button.
			h.scan_shop_code_toexchange.setCompoundDrawables(null, null, null, null);
			h.scan_shop_code_toexchange.setBackgroundResource(R.drawable.yellow_titlebar_bg);
			// Attaches the confirm-receipt dialog to the scan/confirm button, which is reused in
			// this mode.
			confirmBuy(((ConsumeBeanProductStatus) s).getProduct(), h);
			break;	
			default:
				h.scan_shop_code_toexchange.setVisibility(View.GONE);
				h.oc_give_feedback.setText("未使用");
				h.oc_give_feedback.setVisibility(View.VISIBLE);
				h.oc_give_feedback.setOnClickListener(null);
				h.oc_give_feedback.setBackgroundResource(R.drawable.consume_has_comment_img);
				h.scan_my_code_toexchange.setVisibility(View.GONE);
				break;
		}
		// The unused mark appears for every available coupon, whatever its convert type.
		h.coupon_unuse_img.setImageResource(R.drawable.order_unuse_mark_img);
		h.coupon_unuse_img.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Clicking the button opens a confirmation dialog, and only its positive button sends the
	 * request; cancel closes the dialog without any call.
	 */
	private void confirmBuy(final ConsumeBean info,final OrderCollectViewHolder holder){
		
		holder.scan_shop_code_toexchange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder=new AlertDialog.Builder(mContext).setTitle("确认收货？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog , int which) {
						// The position is read from the button's tag when the dialog is confirmed,
						// not when the listener is attached.
						confirmReceipt(info.getFid(),
								holder,info,(Integer) holder.scan_shop_code_toexchange.getTag());
						}
					});
				builder.setNegativeButton("取消", null);
				builder.create().show();
			}
		});
		
	}
	/**
	 * 
	 * @param id 消费记录id
	 */
	void confirmReceipt(String id,final OrderCollectViewHolder holder,final ConsumeBean info,final int position){
		// Posts the record id with eventType "29" to Config.CONFIRM_RECEIPT_URL; ReceiptCallBack
		// applies the result to this holder, record and position. This method is package-visible
		// so ConfirmReceiptDialogListener can call it.
		Map<String, String > parameters=new HashMap<String, String>();
    parameters.put("id", id);
    parameters.put("eventType", "29");

		HttpRequest.getInstance(mContext).requestJSON(new ReceiptCallBack(this, holder, info, position), Config.CONFIRM_RECEIPT_URL,parameters);
	}
	
	private void setAddFeedbackListener(final ConsumeBean info,View v,final int position){
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null comment description means the record can still be reviewed;
				// ReceiptCallBack sets it to null after a confirmed receipt. A non-null
				// description is shown as a toast instead.
				if(info.getCommentDescription() == null){
					Intent evaluateIntent=new Intent(mContext,CommentActivity.class);
					evaluateIntent.putExtra("id", info.getCommodId());
					evaluateIntent.putExtra("consumeid", info.getFid());
					evaluateIntent.putExtra("imagepath", info.getImagePath());
					evaluateIntent.putExtra("name", info.getName());
					evaluateIntent.putExtra("coin", info.getPrice());
					evaluateIntent.putExtra("marketPrice", info.getMarketprice());
					evaluateIntent.putExtra("date", info.getCostTime());
					evaluateIntent.putExtra("position", position);
					// Sets the shared flag Config.is_consume_update before the comment screen
					// starts.
					Config.is_consume_update = true;
					mContext.startActivity(evaluateIntent);
					notifyDataSetInvalidated();
				}else{
					new LMToast(mContext,info.getCommentDescription());
				}
			}
		});
	}
	/**
	 * 设置我的二维码生成监听
	 */
	private void setScanMyCodeListener(final ConsumeBean info,View v){
		// The checks run in order: expired by exchange date, then user status not "1", then passed
		// by fastest out date. Each failure shows its own toast, and only a record that passes all
		// three gets a dialog with the exchange code drawn as a QR image. A true result from
		// DateCompare(currentTime, date) counts as passed.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {

					if (ToolUtil.DateCompare(info.currentTime,info.getExchangeDate())) {
						new LMToast(mContext, "产品已过期");
					} else {
						if (!info.getUserStatus().equals("1")) {
							new LMToast(mContext, "商品已下架");
						} else {
							if(info.getUserStatus().equals("0")||ToolUtil.DateCompare(info.currentTime,info.getFastestOutDate())){	
								new LMToast(mContext, "产品已过期或商品已下架");
								return;
							}
							AlertDialog.Builder malertdialog = new AlertDialog.Builder(mContext);
							malertdialog.setTitle("请扫描二维码");
							ImageView img = new ImageView(mContext);
							img.setImageBitmap(ToolUtil.createImage(info.getExchangeCode()));
							malertdialog.setView(img);
							malertdialog.create();
							malertdialog.show();

						}
					}
				} catch (Exception e) {
					// Any exception from the checks or the image creation is printed, and the
					// click ends with no message to the user.
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 扫描商家条码监听代码
	 * @param info
	 */
	private void setScanShopCodeListener(final ConsumeBean info,final View v){
		// Runs the same three checks as the QR-dialog listener, then opens CaptureActivity with
		// the record's code, commodity, price, name, id, market price and image as extras.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					
					if (ToolUtil.DateCompare(info.currentTime,info.getExchangeDate())) {
						new LMToast(mContext, "产品已过期");
					} else {
						if (!info.getUserStatus().equals("1")) {
							new LMToast(mContext, "商品已下架");
						} else {
							if(info.getUserStatus().equals("0")||ToolUtil.DateCompare(info.currentTime,info.getFastestOutDate())){	
								new LMToast(mContext, "产品已过期或商品已下架");
								return;
							}
							Intent skip_intent = new Intent(mContext,
									CaptureActivity.class);
							skip_intent.putExtra("code",
								info.getExchangeCode());
							skip_intent.putExtra("comid",
								info.getCommodId());
							skip_intent.putExtra("coin",
									info.getPrice());
							skip_intent.putExtra("name",
									info.getName());
							skip_intent.putExtra("consumeid",
									info.getFid());
							skip_intent.putExtra("marketPrice",
									info.getMarketprice());
							skip_intent.putExtra("imagepath",
									info.getImagePath1());
							uinfo.getString("bindadminId", "");
								// user_type is always sent as "0".
								skip_intent.putExtra("user_type", "0");
							// When the record has no cost time, today's date is sent in its place.
							if(TextUtils.isEmpty(info.getCostTime()))
								skip_intent.putExtra("date", ToolUtil.getCurrentDate());
							else{
								skip_intent.putExtra("date",
										info.getCostTime());
							}
							mContext.startActivity(skip_intent);
							
						}
					}
				} catch (Exception e) {
					// Exceptions, such as a null user status, are printed and no screen opens.
					e.printStackTrace();
				}
			}
		});
	}
	
	private void setOnRootViewClickListener(final ConsumeBean info,OrderCollectViewHolder h){
		// A plain tap on the row opens the merchandise detail screen for the record's commodity
		// id.
		h.item_root.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(mContext,MerchandiseDetailActivity.class);intent.putExtra("id",info.getCommodId());
				mContext.startActivity(intent);
			}
		});
	}
	
	/**
	 * 长按事件,用以删除消费记录
	 */
	public void setOnRootViewLongClickListener(final ConsumeBean info,OrderCollectViewHolder h){
		// A long press opens a delete dialog. The "not yet used" warning appears only when status
		// and convertType are both "0", user status is "1" and DateCompare(today, outDate) is
		// false. Otherwise the dialog has a title and no message. Either way, confirming deletes
		// the record.
		h.item_root.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
				dialog.setTitle("删除消费记录");
				String outDate;
				if(info.getStatus().equals("0")&&info.getConvertType().equals("0")){
					
					// outDate is the exchange date when outTime is empty, and outTime otherwise,
					// null included.
					if(info.getOutTime()!=null&&info.getOutTime().equals("")){
						outDate=info.getExchangeDate();
					}else
						outDate=info.getOutTime();

                    if ("1".equals(info.getUserStatus()) &&(!ToolUtil.DateCompare(ToolUtil.getCurrentDate(), outDate))) {
                        dialog.setMessage("商品尚未使用，确定删除吗？");
                    }
				}
				dialog.setNegativeButton("取消", null);
				dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Map<String, String> parameters = new HashMap<String, String>();
	            // The record's fid is sent as cid with eventType "65" to Config.DEL_COUSUME_URL.
	            parameters.put("cid", info.getFid());
	            parameters.put("eventType", "65");

						HttpRequest.getInstance(mContext).requestJSON(new CallBack<JSONObject>() {
							@Override
							public void onComplete(boolean isSuccess, JSONObject obj) {
								if(isSuccess){
									new LMToast(mContext, "删除成功！");
									// Removes by object rather than by index, so the right record
									// goes even if positions changed while the dialog was open.
									mData.remove(info);
									notifyDataSetChanged();
									// The list's owner reloads too, so its own copy drops the record.
									mContext.sendBroadcast(new Intent("com.daltenix.blueberry1.ORDER_CHANGE").putExtra("type", "1"));
								}else{
									// On failure the server's msg field is shown as a toast.
									new LMToast(mContext, obj.getString("msg"));
								}
							}
							
							@Override
							public void onError(VolleyError error) {
							}
						}, Config.DEL_COUSUME_URL, parameters);
					}
				});
				dialog.create().show();
				// Returning true consumes the long press, so the normal click does not also fire.
				return true;
			}
		});
	}
	
	/**
	 * Shared binder for both row layouts: order rows (isOrderInit true) hide the collection name
	 * and coin text, and collection rows hide the order-only widgets. A null holder or view leaves
	 * the holder untouched.
	 */
	public static void initHolderView(OrderCollectViewHolder holder,View v,boolean isOrderInit){
		
		if(holder==null||v==null)
			return ;
		
		holder.item_root = (LinearLayout)v.findViewById(R.id.oc_item_root_layout);
		holder.collection_product_name = (TextView) v.findViewById(R.id.collection_product_name_tv);
		holder.coupon_unuse_img = (ImageView) v.findViewById(R.id.ocitem_status_img);
		holder.product_name_tv = (TextView) v.findViewById(R.id.order_product_name_tv);
		holder.shop_bg_img = (ImageView) v.findViewById(R.id.ocitem_shop_bg_img);
		holder.product_shopname_tv = (TextView) v.findViewById(R.id.ocitem_shop_name_tv);
		holder.exchange_coin_tv = (TextView) v.findViewById(R.id.order_coin_show_tv);
		holder.exchange_code_tv = (TextView)v.findViewById(R.id.exchange_code_receiver_tv);
		
		holder.scan_shop_code_toexchange = (Button)v.findViewById(R.id.oc_scan_shopcode_to_exchange);
		holder.scan_my_code_toexchange =(ImageButton)v.findViewById(R.id.oc_scan_my_dimension_code_to_exchange);
		holder.oc_give_feedback = (Button)v.findViewById(R.id.oc_give_feedback_btn);
		holder.deadline_tv = (TextView)v.findViewById(R.id.order_date_str_tr);
		holder.bottom_op_root=(RelativeLayout)v.findViewById(R.id.shop_product_op_root);
		
		if(isOrderInit){//初始化 odrder listitem view
			holder.collection_product_name.setVisibility(View.GONE);
			holder.exchange_coin_tv.setVisibility(View.GONE);
		}else{
			
			holder.product_name_tv.setVisibility(View.GONE);
			holder.product_shopname_tv.setVisibility(View.GONE);
			holder.scan_my_code_toexchange.setVisibility(View.GONE);
			holder.scan_shop_code_toexchange.setVisibility(View.GONE);
			holder.coupon_unuse_img.setVisibility(View.GONE);
			holder.collection_product_name.setVisibility(View.VISIBLE);
			holder.exchange_code_tv.setVisibility(View.GONE);
			
			
		}
	}

	/**
	 * Holder for a row with confirm, express and normal sections; getView here does not use it,
	 * but ExpressConfirmCallBack updates its package-visible fields.
	 */
	static final class ViewHolder {
		
		private ImageView user_img;
		private ImageView shop_img;
		private ImageView pro_img;
		private LinearLayout all_layout;
		TextView date_top_text;
		private TextView code_toast_text;
		private TextView name_text;
		private TextView out_of_date_text;
		private TextView consume_code;
		private ImageView user_img_toast;
		private TextView blueberry_coin_txt;
		private LinearLayout skipLayout;
		private TextView chebixia_text;
		TextView comment_status;
		TextView confirm_buy_text;
		LinearLayout order_confirm_layout ;
		private TextView order_confirm_text;
		TextView express_name_text;
		TextView express_order_text;
		LinearLayout normal_layout;
		LinearLayout express_layout;
	}
}
