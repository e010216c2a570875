/*
 * Dialog button handler that passes the record's fid, holder, record and position, all read from
 * the wrapped ConfirmBuyClickListener, to the adapter's confirmReceipt when the dialog is
 * confirmed.
 */
package com.daltenix.adapter;

import android.content.DialogInterface;

class ConfirmReceiptDialogListener implements DialogInterface.OnClickListener {
    final ConfirmBuyClickListener clickListener;

    ConfirmReceiptDialogListener(ConfirmBuyClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        /**
         * 调用确认收货
         * fid为参数传递过去
         */
        clickListener.adapter.confirmReceipt(clickListener.info.getFid(), clickListener.holder, clickListener.info, clickListener.position);

    }
}
