/*
 * A single-list picker over ViewEntity.groups, built on TextAdapter. At start it marks the saved
 * group index as selected, limited to the last group. A tap reports the tapped group's name and id
 * through OnSelectListener and keeps the name for getShowText.
 */
package com.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.library.adapter.TextAdapter;
import com.library.expandtabview.R;

/**
 * 单列选择 view
 */
public class ViewSingleColumn extends RelativeLayout implements ViewBaseAction {
	private Context mContext;
	private OnSelectListener mOnSelectListener;
	private String showText = "";

	private ListView mListView;

	private TextAdapter adapter;
	private ViewEntity entity;
	private String mDistance;

	public ViewSingleColumn(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ViewSingleColumn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ViewSingleColumn(Context context, ViewEntity entity) {
		super(context);
		this.entity = entity;
		init(context);
	}

	/**
	 * Stays empty until the first tap made while a listener is set; the starting selection does
	 * not set it.
	 */
	public String getShowText() {
		return showText;
	}
	private void init(final Context context) {
		mContext = context;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.view_distance, this, true);
		mListView = (ListView) view.findViewById(R.id.listView);

		adapter = new TextAdapter(context, entity.groups, 
				R.color.choose_eara_item_press_color, R.color.white,false);
		adapter.setTextSize(17);

		mListView.setAdapter(adapter);

		// For example, with 3 groups a saved index of 6 becomes 2, and with no groups the index is
		// -1.
		int i = entity.groupSelectPosition < entity.groups.size()-1 ? entity.groupSelectPosition : entity.groups.size()-1;
		adapter.setSelectedPositionNoNotify(i);
		
		adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(View view, int position) {
				// Without a listener a tap changes nothing, not even showText.
				if(mOnSelectListener != null ){
					showText = entity.groups.get(position).name;  
				mOnSelectListener.getValue(showText, entity.groups.get(position).id);
				}
			}
		});

	}
	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		public void getValue(String showText, String ID);
	}

	@Override
	public void hide() {
	}


	@Override
	public void show() {
	}

}
