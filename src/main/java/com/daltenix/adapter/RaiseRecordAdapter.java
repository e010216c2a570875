/*
 * Lists a user's crowdfunding records from a caller-supplied list. Each row shows the record's
 * image at full width and half height, plus a formatted name. Its button opens WinningListActivity
 * with the record passed as an extra.
 */
package com.daltenix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltenix.activity.WinningListActivity;
import com.daltenix.bean.RaiseRecord;
import com.daltenix.blueberry.R;
import com.daltenix.util.Config;
import com.daltenix.util.ViewSizeStrench;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RaiseRecordAdapter extends LMBaseAdapter {

	/**
	 * The caller's list is stored by reference, so the caller's later edits show up once the
	 * adapter is notified.
	 */
	private List<RaiseRecord> raiseRecordList;

	public RaiseRecordAdapter(Context context, List<RaiseRecord> recordList) {
		super(context);
		this.raiseRecordList = recordList;
	}

	@Override
	public int getCount() {
		return raiseRecordList.size();
	}

	@Override
	public Object getItem(int position) {
		return raiseRecordList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.raise_record_item_layout,
					null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.raise_img);
			holder.textView = (TextView) convertView
					.findViewById(R.id.raise_name);
			holder.button = (Button) convertView.findViewById(R.id.raise_bt);
			// Sizing runs only when a row is first inflated: full screen width by half of it, for
			// example 1080 by 540.
			int width = ViewSizeStrench.getWidth(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					width, width / 2);
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.imageView.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The record is declared final so the click listener below can capture the record bound at
		// this position.
		final RaiseRecord raiseRecord = raiseRecordList.get(position);
		ImageLoader.getInstance().displayImage(
				Config.image_host + raiseRecord.imgpath, holder.imageView);
		String resStr = mContext.getString(R.string.raise_record_name);
		// The resource string is a format pattern, and the record name fills its placeholder.
		String name = String.format(resStr, raiseRecord.name);
		holder.textView.setText(name);
		// The listener is replaced on every bind, so a recycled row opens the record it currently
		// shows, not an earlier one.
		holder.button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						WinningListActivity.class);
				// The activity receives the record under the key "data".
				intent.putExtra("data", raiseRecord);
				mContext.startActivity(intent);
			}

		});

		return convertView;
	}

	class ViewHolder {
		private ImageView imageView;
		private TextView textView;
		private Button button;
	}

}
