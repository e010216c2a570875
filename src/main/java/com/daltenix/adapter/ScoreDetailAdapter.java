/*
 * Binds a list of ScoreDetailBean entries to score_detail_item rows. It inflates a row only when
 * no recycled one is given, and fills the row's three text views through bind.
 */
package com.daltenix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltenix.bean.ScoreDetailBean;
import com.daltenix.blueberry.R;

import java.util.List;

/**
 * 蓝莓币明细列表: 说明, 时间, 收支数.
 */
public class ScoreDetailAdapter extends LMBaseAdapter {

	/**
	 * Package-visible; a null list is allowed and shows as zero rows.
	 */
	List<ScoreDetailBean> mData;

	public ScoreDetailAdapter(Context context, List<ScoreDetailBean> data) {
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
		// bind sets all three texts, so a recycled row shows only the current entry.
		bind(convertView, mData.get(position));
		return convertView;
	}

	/**
	 * 填充一行明细, 收入前加"+"
	 */
	private static void bind(View v, ScoreDetailBean info) {
		((TextView) v.findViewById(R.id.score_detail_content)).setText(info.getTitle());
		((TextView) v.findViewById(R.id.score_detail_time)).setText(info.getOperationDate());
		// Example: "20" shows as "+20", "-5" stays "-5", and a null score is set unchanged.
		String score = info.getScore();
		((TextView) v.findViewById(R.id.score_detail_score)).setText(score != null && !score.startsWith("-") ? "+" + score : score);
	}
}
