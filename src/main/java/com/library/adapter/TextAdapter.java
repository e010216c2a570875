/*
 * Adapter for a single-choice list of ViewItem names. The row at mSelectedPosition gets the
 * selected state, the selectedColor background and, when showArrow is set, a right arrow. Other
 * rows get normalColor and no drawable. A click stores the position, redraws the list and then
 * calls the optional listener.
 */
package com.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.library.expandtabview.R;
import com.library.view.ViewItem;

import java.util.List;

/**
 * 下拉列表的文字项，选中项用 selectedColor 作背景，其余用 normalColor
 */
public class TextAdapter extends BaseAdapter {

	private Context mContext;
	private List<ViewItem> mList;
	private int mSelectedColor;
	private int mNormalColor;
	private boolean mShowArrow;
	/**
	 * Size in sp, passed to TextView.setTextSize on every bind. setTextSize does not notify, so
	 * rows already on screen keep their old size until the next redraw.
	 */
	private float mTextSize = 15;
	/**
	 * -1 means no row is selected, so every row starts with normalColor and no arrow.
	 */
	private int mSelectedPosition = -1;
	private OnItemClickListener mOnItemClickListener;

	/**
	 * showArrow: 选中项右侧显示箭头（左列分组用）
	 */
	public TextAdapter(Context context, List<ViewItem> list, int selectedColor, int normalColor, boolean showArrow) {
		mContext = context;
		mList = list;
		mSelectedColor = selectedColor;
		mNormalColor = normalColor;
		mShowArrow = showArrow;
	}

	public void setTextSize(int size) {
		mTextSize = size;
	}

	/**
	 * Stores the selection without calling notifyDataSetChanged, so visible rows keep their old
	 * look until the list is next redrawn.
	 */
	public void setSelectedPositionNoNotify(int position) {
		mSelectedPosition = position;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.choose_item, parent, false);
		}
		boolean selected = position == mSelectedPosition;
		view.setText(mList.get(position).name);
		view.setTextSize(mTextSize);
		view.setSelected(selected);
		// Both colors are color resource ids, not ARGB values, and are resolved through the
		// resources on every bind.
		view.setBackgroundColor(mContext.getResources().getColor(selected ? mSelectedColor : mNormalColor));
		// The arrow appears only on the selected row of an adapter built with showArrow. Passing 0
		// clears any arrow left on a recycled row.
		view.setCompoundDrawablesWithIntrinsicBounds(0, 0, mShowArrow && selected ? R.drawable.start_action_right : 0, 0);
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
