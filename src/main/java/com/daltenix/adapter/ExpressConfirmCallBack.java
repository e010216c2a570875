/*
 * Handles the response to an express-order receipt confirmation for a row bound with
 * ConsumeAdapter.ViewHolder. Only a successful response changes anything. It swaps the row's
 * confirm section for the express section, relabels the comment button "review" and the date
 * label, hides the confirm text and fills in the courier name and tracking number. It marks the
 * record received by setting status "1" and clearing its comment description. Finally it
 * broadcasts ORDER_CHANGE with the position, and the adapter refreshes. A failed response or a
 * network error leaves the row and the record untouched.
 */
package com.daltenix.adapter;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.daltenix.api.CallBack;
import com.daltenix.bean.ConsumeBean;
import com.daltenix.blueberry.R;

class ExpressConfirmCallBack implements CallBack<JSONObject> {
    final ConsumeAdapter adapter;
    final ConsumeAdapter.ViewHolder holder;
    final ConsumeBean info;
    final int position;
    ExpressConfirmCallBack(ConsumeAdapter adapter, ConsumeAdapter.ViewHolder holder,ConsumeBean info,  int position) {
        this.adapter=adapter;
        this.holder=holder;
        this.info=info;
        this.position=position;
    }

    @Override
    public void onComplete(boolean isSuccess, JSONObject obj) {
        if(isSuccess){
            holder.order_confirm_layout.setVisibility(View.GONE);
            holder.express_layout.setVisibility(View.VISIBLE);
            holder.normal_layout.setVisibility(View.GONE);
            holder.comment_status.setText("评价");
            holder.date_top_text.setText("使用日期: ");
            // Status "1" with a null description is the state in which the adapter's feedback
            // listener opens the comment screen instead of showing a toast.
            info.setStatus("1");
            info.setCommentDescription(null);
            holder.comment_status.setBackgroundResource(R.color.main_profile_coin_color);
            holder.confirm_buy_text.setVisibility(View.INVISIBLE);
            holder.express_name_text.setText(info.getExpressName());
            // A non-empty tracking number is shown; a null or empty one shows the "no express
            // info" text.
            if (info.getExpressNo()!= null && !info.getExpressNo().equals(""))
                holder.express_order_text.setText("" + info.getExpressNo());
            else
                holder.express_order_text.setText("暂无快递信息");
			// The broadcast carries the position, status "1", isSingle "0" and the record's
			// current time so that the list's owner can update its own copy.
			Intent intent=new Intent("com.daltenix.blueberry1.ORDER_CHANGE");
			intent.putExtra("position", position);
			intent.putExtra("status", "1");
			intent.putExtra("isSingle", "0");
			intent.putExtra("date", info.currentTime);

			adapter.mContext.sendBroadcast(intent);
            // Rebinds all rows so the adapter redraws from the updated record.
            adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onError(VolleyError error) {
	}
}
