/*
 * Bound to one order row, it opens a confirm dialog and passes itself to
 * ConfirmReceiptDialogListener, which reads the adapter, bean, holder and position kept here.
 */
package com.daltenix.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.daltenix.bean.ConsumeBean;

/**
 * "确认收货"按钮的点击: 弹出确认框, 确定后由 ConfirmReceiptDialogListener 调用确认收货.
 */
class ConfirmBuyClickListener implements View.OnClickListener {
	/**
	 * These fields are package-visible so that the dialog listener in this package can read them
	 * after confirmation.
	 */
	final ConsumeAdapter adapter;
	final ConsumeBean info;
	final OrderCollectViewHolder holder;
	final int position;

	ConfirmBuyClickListener(ConsumeAdapter adapter, ConsumeBean info, OrderCollectViewHolder holder, int position) {
		this.adapter = adapter;
		this.info = info;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(adapter.mContext).setTitle("确认收货？");
		builder.setPositiveButton("确定", new ConfirmReceiptDialogListener(this));
		// A null listener just closes the dialog, so cancel sends nothing.
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}
}
