/*
 * Handles the delete response started by DeleteConfirmListener. On success it shows a toast,
 * removes the entry at the listener's pos from the adapter reached through listener.callback, and
 * refreshes the list. On failure it shows the server's msg.
 */
package com.daltenix.adapter;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.daltenix.api.CallBack;
import com.daltenix.view.LMToast;

class DeleteCallBack implements CallBack<JSONObject>{
	final DeleteConfirmListener listener ;
	DeleteCallBack(DeleteConfirmListener listener) {
		this.listener=listener;
	}

	@Override
	public void onComplete(boolean isSuccess, JSONObject obj) {
		if(isSuccess){
			new LMToast(listener.callback.adapter.mContext, "删除成功！");
			// Removes by index, so pos must still point at the same record when the response
			// arrives.
			listener.callback.adapter.mData.remove(listener.pos);
			listener.callback.adapter.notifyDataSetChanged();
		}else {
			new LMToast(listener.callback.adapter.mContext, obj.getString("msg"));
		}
		
	}

	@Override
	public void onError(VolleyError error) {
		
		
	}
}
