/*
 * Backs a contact list in which rows are either group headings or contacts with an action icon
 * whose image and click behaviour depend on the contact's status string. getView binds each
 * ContactBean into a recycled row. Clicking a status "0" icon opens a confirm dialog that passes
 * the number to the messaging app with an invitation text. Clicking a status "2" icon sends the
 * user to login or posts a follow request; on success it sets the status to "1" and redraws. The
 * shared preferences file "info" supplies the logged-in id and usercode. sendSms is a separate
 * static path that sends a text directly and reports the result through SMSSendResultReceiver.
 */
package com.daltenix.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.daltenix.activity.LoginActivityVFourTwo;
import com.daltenix.api.CallBack;
import com.daltenix.api.HttpRequest;
import com.daltenix.bean.ContactBean;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.ViewSizeStrench;
import com.daltenix.view.LMToast;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InviteContactsAdapter extends LMBaseAdapter {

	/**
	 * Held by reference, not copied; getCount reads its size, so it must be non-null whenever the
	 * list asks for rows.
	 */
	List<ContactBean> mData; //保存数据的list集合
	String mLoginUid;
	/**
	 * Set from the icon's tag when the invite dialog opens and read when its confirm button is
	 * pressed, so it holds the number of the last row whose dialog was opened.
	 */
	private String num = "";
	private SharedPreferences infos; // 保存配置信息

	public InviteContactsAdapter(Context context, List<ContactBean> data) {
		super(context);
		mData = data;
		// Read at click time rather than here, so an id or usercode saved after construction is
		// still picked up.
		infos = this.mContext.getSharedPreferences("info", mContext.MODE_MULTI_PROCESS);
		// 登录ID
		SharedPreferences info = context.getSharedPreferences("info",
				mContext.MODE_PRIVATE);
		// Read once at construction; a later login does not change this field.
		mLoginUid = info.getString("id", "");
	}
	
	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
	 */
	public void setData(List<ContactBean> data) {
		mData = data;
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
		// The id is the row position, so ids shift whenever the list contents change.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are inflated only when there is no view to reuse; otherwise the holder stored in
		// the tag is reused.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.invite_contacts_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.invite_btn = (ImageView) convertView.findViewById(R.id.invite_btn);
			holder.group_name = (TextView)convertView.findViewById(R.id.group_name);
			holder.contacts_layout = (LinearLayout)convertView.findViewById(R.id.contacts_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		int maxWidth = ViewSizeStrench.getWidth(mContext);
		final ContactBean info = mData.get(position);
		// Both branches set both visibilities because a recycled row may last have shown the other
		// kind of item.
		if(info.isIs_group()){
			holder.group_name.setVisibility(View.VISIBLE);
			holder.contacts_layout.setVisibility(View.GONE);
			holder.group_name.setText(info.getName());
		}else{
			holder.group_name.setVisibility(View.GONE);
			holder.contacts_layout.setVisibility(View.VISIBLE);
			if(info.getName() != null && !info.getName().equals("")){
				holder.name.setText(info.getName());
			}else{
				// A missing name falls back to a label plus the position, e.g. row 3 shows "蓝莓君3".
				holder.name.setText("蓝莓君" + position);
			}
		}
		// A null or empty status leaves the icon image as it was last set on this row view.
		if(info.getStatus() != null && !info.getStatus().equals("")){
			if(info.getStatus().equals("0")){
				//大家都还没有开始使用蓝莓，希望朋友能体验使用
				holder.invite_btn.setImageResource(R.drawable.invite_cotacts);
			}else if(info.getStatus().equals("1")){
				//已关注
				holder.invite_btn.setImageResource(R.drawable.invite_contacts_attentioned);
			}else{
				//可关注
				holder.invite_btn.setImageResource(R.drawable.invite_contacts_attention);
			}
		}
		// The tag carries the phone number that the click handler reads back for the invite.
		holder.invite_btn.setTag(info.getNumber());
		
		holder.invite_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The status is checked at click time on the bound bean, so a follow that already
				// set it to "1" is seen here.
				if("0".equals(info.getStatus())){
					//大家都还没有开始使用蓝莓，希望朋友能体验使用
					num = (String) v.getTag();
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("确定向好友发出邀请吗？");
					builder.setPositiveButton("确定", new AlertDialog.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The smsto URI and extras open the messaging app with the text filled
							// in; nothing is sent until the user sends it there.
							Uri uri = Uri.parse("smsto:" + num);
							Intent mIntent = new Intent(Intent.ACTION_VIEW, uri);
							// 短信内容  
							mIntent.putExtra("address", num);  
							mIntent.putExtra("person", num);  
							// The body ends with the stored usercode, or with nothing when none is
							// stored.
							mIntent.putExtra("sms_body", "我正在使用蓝莓兑换免费商品，邀请你也来试一下,下载地址http://download.example/down/"+infos.getString("usercode", ""));  
							mContext.startActivity(mIntent);  
						}
					});
					builder.setNegativeButton("取消", null);
					builder.create().show();
				}else if("1".equals(info.getStatus())){
					//已关注
					
				}else if("2".equals(info.getStatus())){
					//可关注
					if(infos.getString("id", "").equals("")){
						// With no stored id, the follow request is not made and the login screen
						// opens instead.
						mContext.startActivity(new Intent(mContext,LoginActivityVFourTwo.class));
					}else{
						//关注
						Map<String, String> parameters = new HashMap<String, String>();
						parameters.put("userid", infos.getString("id", ""));
						parameters.put("adminid", info.getUserid());
						parameters.put("eventType", "45");
						HttpRequest.getInstance(mContext)
						.requestJSON(new CallBack<JSONObject>() {
							@Override
							public void onError(VolleyError error) {

							}

							@Override
							public void onComplete(boolean isSuccess, JSONObject obj) {
								// Updating the bean in place and calling notifyDataSetChanged
								// makes the icon switch to the followed image without reloading
								// the list.
								if(isSuccess){
									new LMToast(mContext, "关注成功");
									info.setStatus("1");
									notifyDataSetChanged();
									XGPushManager.setTag(mContext,info.usercode+"");
								}else{
									// On failure the server's "msg" field is shown to the user.
									new LMToast(mContext, obj.getString("msg"));
								}
							}
						}, Config.ADD_CARE_URL, parameters);
					}
					
				}
			}
		});
		return convertView;
	}

	/**
	 * Registers a receiver for the "SENT_SMS_ACTION" broadcast, then sends the text with a
	 * one-shot broadcast PendingIntent (request code 512) as the sent intent, so the radio's
	 * result reaches the receiver.
	 */
	public static void sendSms(Context context, String phone, String content) {
        BroadcastReceiver mSMSReceiver = null;

        // ***** 注册短信送出反应 BroadCast Receiver　******
        // 送出
        mSMSReceiver = new SMSSendResultReceiver(phone);
        IntentFilter mSMSResultFilter = new IntentFilter();
        SmsManager smsManager = SmsManager.getDefault();
        mSMSResultFilter.addAction("SENT_SMS_ACTION");

        // Registration must come before sending, or the sent broadcast could arrive with no
        // receiver listening.
        context.registerReceiver(mSMSReceiver, mSMSResultFilter);

        Intent itSend = new Intent("SENT_SMS_ACTION");
        itSend.putExtra("", phone);

        PendingIntent mSendPI = PendingIntent.getBroadcast(
                context,
                512,
                itSend,
                PendingIntent.FLAG_ONE_SHOT);
        // ***** 送出SMS *****
        smsManager.sendTextMessage(phone, null, content, mSendPI, null);
    }
	
	// ********* 短信送出反应 BroadcastReceiver *********
    static class SMSSendResultReceiver extends BroadcastReceiver {
    	
    	/**
    	 * Phone number given when the receiver is created for one sendSms call.
    	 */
    	String phone="";
    	
    	SMSSendResultReceiver(String phone) {
    		this.phone = phone;
    	}
        /**
         * getResultCode carries the send result: RESULT_OK shows a success toast, generic failure,
         * radio off and null PDU show nothing, and any other code shows a failure toast.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // ********* 取得 PendingIntent 传来的 Extra String值 *********
            String msisdn = intent.getStringExtra(phone);

            // ********* 取得 SMS 传星回的 Result code *********
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    new LMToast(context, "邀请已成功发出");
                    break;
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                case SmsManager.RESULT_ERROR_NULL_PDU:
                    break;
                default:
                    new LMToast(context, "邀请发送失败");
                    break;
            }
        }
    }

	/**
	 * Caches the row's child views in its tag so findViewById runs only when a row is inflated.
	 */
	static final class ViewHolder {
		private TextView name;
		private LinearLayout contacts_layout;
		private TextView group_name;
		private ImageView invite_btn;
	}
}
