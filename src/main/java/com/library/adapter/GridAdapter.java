/*
 * Shows the names of entity.groups as grid cells and keeps exactly one cell marked selected. The
 * starting selection comes from entity.groupSelectPosition. A click moves the selection, redraws
 * every cell and then passes the position to the optional listener.
 */
package com.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.library.expandtabview.R;
import com.library.view.ViewEntity;

/**
 * 网格选择项（entity.groups），选中项高亮
 */
public class GridAdapter extends BaseAdapter {

	private Context mContext;
	private ViewEntity mEntity;
	/**
	 * Only this copy changes on a click; entity.groupSelectPosition is read once in the
	 * constructor and is never written here.
	 */
	private int mSelectedPosition;
	private OnItemClickListener mOnItemClickListener;

	public GridAdapter(Context context, ViewEntity entity) {
		mContext = context;
		mEntity = entity;
		mSelectedPosition = entity.groupSelectPosition;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public int getCount() {
		return mEntity.groups.size();
	}

	@Override
	public Object getItem(int position) {
		return mEntity.groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.grid_item, parent, false);
		}
		view.setText(mEntity.groups.get(position).name);
		view.setSelected(position == mSelectedPosition);
		// A new listener is set on every bind because a recycled view would otherwise keep the
		// position of the cell it was first drawn for.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectedPosition = position;
				notifyDataSetChanged();
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, position);
				}
			}
		});
		return view;
	}

	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}
}
