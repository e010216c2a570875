/*
 * A grid picker over ViewEntity.groups with a confirm button. GridAdapter receives the whole
 * entity. A cell tap records the cell's index and label and reports them at once through
 * OnSelectListener, and the button reports the last recorded choice again. The starting cell is
 * the entity's saved group index, limited to the last group.
 */
package com.library.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.library.adapter.GridAdapter;
import com.library.expandtabview.R;

/**
 * 网格选择 view
 */
public class ViewGrid extends RelativeLayout implements ViewBaseAction {
	private Context mContext;
	private OnSelectListener mOnSelectListener;
	private String showText = "";

	MyGridView mGridView;

	private GridAdapter adapter;
	private ViewEntity entity;
	private Button mOkBtn;
	private int mCurrentPosition = 0;

	public ViewGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ViewGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ViewGrid(Context context, ViewEntity entity) {
		super(context);
		this.entity = entity;
		init(context);
	}

	public String getShowText() {
		return showText;
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.view_grid, this, true);
		mGridView = (MyGridView) view.findViewById(R.id.gridView);

		adapter = new GridAdapter(context,entity);
		
		// For example, with 5 groups a saved index of 9 becomes 4, and a saved index of 2 stays 2.
		mCurrentPosition = entity.groupSelectPosition < entity.groups.size()-1 ? entity.groupSelectPosition : entity.groups.size()-1;
		mGridView.setAdapter(adapter);
		mGridView.setSelection(mCurrentPosition);
		adapter.setOnItemClickListener(new GridAdapter.OnItemClickListener() {
		
			@Override
			public void onItemClick(View view, int position) {
				mCurrentPosition = position;
				showText = entity.groups.get(position).name;
				// The listener is called without a null check, so it must be set before the first
				// tap.
				mOnSelectListener.getValue(showText,entity.groups.get(mCurrentPosition).id);
			}
		});
		mOkBtn = (Button) view.findViewById(R.id.button);
		// Bold text is faked through the button's paint rather than set with a bold typeface.
		TextPaint tp = mOkBtn.getPaint();
		tp.setFakeBoldText(true);
		mOkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Before any cell tap, showText is still empty while the id is that of the
				// starting cell.
				mOnSelectListener.getValue(showText,entity.groups.get(mCurrentPosition).id);
			}
		});
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {
		public void getValue(String showText, String id);
	}

	@Override
	public void hide() {
	}


	@Override
	public void show() {
	}


}
