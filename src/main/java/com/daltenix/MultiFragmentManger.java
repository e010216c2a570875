/*
 * Pairs each content fragment with an inflated title view and keeps the titles in step with the
 * selection. The constructor puts a click listener on every title that reports that title's list
 * index to the registered OnMultiFragSelected, without highlighting anything itself. The listener
 * decides what to show and calls onFragSelected, which highlights the title at that index and
 * clears the others. The list passed in is held directly, so its order defines the indices.
 */
package com.daltenix;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daltenix.blueberry.R;

import java.util.ArrayList;

/**
 * 多个Fragment与其标题View的对应管理: 点击标题通知监听者, onFragSelected 只负责高亮标题.
 */
public class MultiFragmentManger {

	private ArrayList<TitleBindedFragment> fragList;

	private OnMultiFragSelected listener;

	public MultiFragmentManger(ArrayList<TitleBindedFragment> fragList) {
		this.fragList = fragList;
		for (int i = 0; i < fragList.size(); i++) {
			// A final copy of the loop counter, so each anonymous listener captures its own fixed
			// index.
			final int index = i;
			fragList.get(i).getTitleRootView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is read at click time, so one set after construction still gets
					// clicks; clicks before any listener is set are dropped.
					if (listener != null)
						listener.onMultiItemSelected(MultiFragmentManger.this, index);
				}
			});
		}
	}

	public void setMultiItemSelectedListener(OnMultiFragSelected listener) {
		this.listener = listener;
	}

	public int size() {
		return fragList.size();
	}

	public TitleBindedFragment get(int index) {
		return fragList.get(index);
	}

	/**
	 * 高亮第index个标题
	 */
	public void onFragSelected(int index) {
		// An index outside 0..size-1 leaves every title unselected.
		for (int i = 0; i < fragList.size(); i++)
			fragList.get(i).setSelected(i == index);
	}

	public interface OnMultiFragSelected {
		void onMultiItemSelected(MultiFragmentManger man, int index);
	}

	public static class TitleBindedFragment {

		private View titleRootView;

		private Fragment content;

		public TitleBindedFragment(LayoutInflater inflater, Fragment content, String title) {
			this.content = content;
			// Inflated with a null parent, so the view is attached nowhere until a caller adds it
			// to a layout.
			titleRootView = inflater.inflate(R.layout.special_title_order_collection_item, null);
			((TextView) titleRootView.findViewById(R.id.special_title_order_collection)).setText(title);
		}

		public View getTitleRootView() {
			return titleRootView;
		}

		public Fragment getContent() {
			return content;
		}

		/**
		 * A selected title gets the selected colour and shows the
		 * special_title_order_collection_btn view. Others get the normal tab colour and hide that
		 * view with INVISIBLE, which keeps its space so the titles do not shift.
		 */
		void setSelected(boolean selected) {
			TextView title = (TextView) titleRootView.findViewById(R.id.special_title_order_collection);
			title.setTextColor(titleRootView.getResources().getColor(
					selected ? R.color.order_selected_text_color : R.color.tab_text_normal));
			titleRootView.findViewById(R.id.special_title_order_collection_btn)
					.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
