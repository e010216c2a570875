/*
 * Click listener that checks a record before opening CaptureActivity. It works like the adapter's
 * shop-scan listener, but it tests a caller-supplied outDate instead of the fastest out date and
 * sends fewer extras. The checks run in order: the exchange date against currentTime, then user
 * status "1", then outDate. Each failure shows its own toast, and only a record that passes all
 * three starts the scan screen. Exceptions are printed and the click ends quietly.
 */
package com.daltenix.adapter;

import android.content.Intent;
import android.view.View;

import com.daltenix.bean.ConsumeBean;
import com.daltenix.util.ToolUtil;
import com.daltenix.view.LMToast;
import com.daltenix.view.twodimcodeview.CaptureActivity;

class ScanCodeClickListener implements View.OnClickListener {
	final ConsumeAdapter adapter;
	final ConsumeBean  info;
	final String outDate;
		ScanCodeClickListener(ConsumeAdapter adaper, ConsumeBean info,String outDate) {
			this.adapter=adaper;
		this.info=info;
		this.outDate=outDate;
		}

		@Override
		public void onClick(View arg0) {
			
			try {
				if (ToolUtil.DateCompare(info.currentTime,info.getExchangeDate())) {
					new LMToast(adapter.mContext, "产品已过期");
				} else {
					if (!info.getUserStatus().equals("1")) {
						new LMToast(adapter.mContext, "商品已下架");
					} else {
						// outDate comes from the constructor; a true DateCompare(currentTime,
						// outDate) result stops the scan.
						if(info.getUserStatus().equals("0")||ToolUtil.DateCompare(info.currentTime,outDate)){	
							new LMToast(adapter.mContext, "产品已过期或商品已下架");
							return;
						}
						Intent skip_intent = new Intent(adapter.mContext,
								CaptureActivity.class);
						skip_intent.putExtra("code",
								info.getExchangeCode());
						skip_intent.putExtra("comid",
								info.getCommodId());
						skip_intent.putExtra("coin",
								info.getPrice());
						skip_intent.putExtra("name",
								info.getName());
						skip_intent.putExtra("imagepath",
								info.getImagePath());
						skip_intent.putExtra("coin",
								info.getPrice());
						adapter.mContext.startActivity(skip_intent);
						
					}
				}
			} catch (Exception e) {
				// Any exception, such as a null user status, is printed and no screen opens.
				e.printStackTrace();
			}
		}

	}
