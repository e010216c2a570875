/*
 * Handles the response from ConsumeAdapter.confirmReceipt. On success it hides the exchange code,
 * relabels the action button "review" and marks the record as received and open for review. It
 * then broadcasts ORDER_CHANGE with the position and refreshes the adapter. A failed response or a
 * network error changes nothing.
 */
package com.daltenix.adapter;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.daltenix.api.CallBack;
import com.daltenix.bean.ConsumeBean;

class ReceiptCallBack implements CallBack<JSONObject>{
	final ConsumeAdapter adapter ;
	final OrderCollectViewHolder holder;
	final ConsumeBean info;
	final int position;
	ReceiptCallBack(ConsumeAdapter adapter,OrderCollectViewHolder holder, ConsumeBean info,int position) {
		this.adapter=adapter;
		this.holder=holder;
		this.info=info;
		this.position=position;
	}

	@Override
	public void onComplete(boolean isSuccess, JSONObject obj) {
		if(isSuccess){
			holder.exchange_code_tv.setVisibility(View.GONE);
			holder.scan_shop_code_toexchange.setText("评价");
			info.setStatus("1");
			// With the description cleared, setAddFeedbackListener opens the comment screen
			// instead of showing a toast.
			info.setCommentDescription(null);
			Intent intent=new Intent("com.daltenix.blueberry1.ORDER_CHANGE");
			intent.putExtra("position", position);
			intent.putExtra("status", "1");
			intent.putExtra("isSingle", "0");
			intent.putExtra("date", info.currentTime);
			adapter.mContext.sendBroadcast(intent);
            // The rebind runs after the record is updated, so getView redraws from the new status.
            adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onError(VolleyError error) {
		
		
	}
}
