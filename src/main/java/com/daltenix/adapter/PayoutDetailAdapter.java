/*
 * Shows wallet income and payout rows exactly as ScoreDetailAdapter does, adding no behaviour of
 * its own.
 */
package com.daltenix.adapter;

import android.content.Context;

import com.daltenix.bean.ScoreDetailBean;

import java.util.List;

/**
 * 钱包收支明细列表, 行与 ScoreDetailAdapter 相同.
 */
public class PayoutDetailAdapter extends ScoreDetailAdapter {

	public PayoutDetailAdapter(Context context, List<ScoreDetailBean> data) {
		super(context, data);
	}
}
