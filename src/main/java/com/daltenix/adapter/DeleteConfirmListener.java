/*
 * Confirm handler that deletes the record at pos in the adapter reached through a ReceiptCallBack.
 * It posts the record's fid as cid with eventType "65" and hands the response to DeleteCallBack.
 */
package com.daltenix.adapter;

import android.content.DialogInterface;

import com.daltenix.api.HttpRequest;

import java.util.HashMap;
import java.util.Map;

class DeleteConfirmListener implements DialogInterface.OnClickListener{
	final ReceiptCallBack callback ;
	final int pos;
	DeleteConfirmListener(ReceiptCallBack callback, int pos) {
		this.callback=callback;
		this.pos=pos;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		Map<String, String> parameters = new HashMap<String, String>();
	    // The position is looked up when the button is pressed; a pos past the end of mData throws
	    // IndexOutOfBoundsException.
	    parameters.put("cid", callback.adapter.mData.get(pos).getFid());
	    parameters.put("eventType", "65");

		HttpRequest.getInstance(callback.adapter.mContext).requestJSON( new DeleteCallBack(this), "http://203.0.113.10:8080/appservice4/iMall/delConsume", parameters);
	}
}
