package com.daltenix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.daltenix.bean.ScoreDetailBean;
import com.daltenix.blueberry.R;

import java.util.List;

/**
 * 钱包收支明细列表, 行与 ScoreDetailAdapter 相同.
 */
public class PayoutDetailAdapter extends LMBaseAdapter {

	List<ScoreDetailBean> mData;

	public PayoutDetailAdapter(Context context, List<ScoreDetailBean> data) {
		super(context);
		mData = data;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.score_detail_item, null);
		ScoreDetailAdapter.bind(convertView, mData.get(position));
		return convertView;
	}
}
