/*
 * A horizontal row of toggle buttons, each opening its own view in a drop-down PopupWindow under
 * the row. mSelectPosition tracks the open tab, -1 for none, and keeps the buttons' checked states
 * in step. showPopup closes any open popup without its dismiss callback, checks only the chosen
 * button and shows the view. hideView runs on every dismiss, calls hide on a ViewBaseAction view
 * and unchecks its button. setValue must run before any tab can be tapped or any title read.
 */
package com.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.library.expandtabview.R;

import java.util.ArrayList;

/**
 * 一排标签按钮，点一个在其下方弹出对应的选择 view，再点或返回键收起
 */
public class ExpandTabView extends LinearLayout implements PopupWindow.OnDismissListener {

	private ArrayList<ToggleButton> mToggleButtons = new ArrayList<ToggleButton>();
	/**
	 * setValue stores the caller's list itself, not a copy; entry i belongs to the i-th toggle
	 * button.
	 */
	private ArrayList<View> mViews = new ArrayList<View>();
	private PopupWindow mPopupWindow;
	private int mSelectPosition = -1;

	public ExpandTabView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * 设置各标签的文字和对应的弹出 view
	 */
	public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		mViews = viewArray;
		// The loop counts entries in viewArray, so textArray needs at least as many entries as
		// there are views.
		for (int i = 0; i < viewArray.size(); i++) {
			final ToggleButton tButton = (ToggleButton) inflater.inflate(R.layout.toggle_button, this, false);
			tButton.setText(textArray.get(i));
			tButton.setTextOn(textArray.get(i));
			tButton.setTextOff(textArray.get(i));
			final int position = i;
			tButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// Tapping the tab that is already open closes its popup, and onDismiss then
					// clears the selection.
					if (mSelectPosition == position) {
						onPressBack();
					} else {
						showPopup(position);
					}
				}
			});
			addView(tButton);
			mToggleButtons.add(tButton);
		}
	}

	private void showPopup(int position) {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			// The listener is removed first so that this dismiss does not run onDismiss. hideView
			// is called directly, clearing the old tab before the new position is recorded.
			mPopupWindow.setOnDismissListener(null);
			mPopupWindow.dismiss();
			hideView();
		}
		mSelectPosition = position;
		for (int i = 0; i < mToggleButtons.size(); i++) {
			mToggleButtons.get(i).setChecked(i == position);
		}
		View view = mViews.get(position);
		// A view can have only one parent, so detaching it from the previous popup's container
		// lets the same view be shown again.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		// The popup is created focusable, so it receives key events and a touch outside it
		// dismisses it.
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(this);
		if (view instanceof ViewBaseAction) {
			((ViewBaseAction) view).show();
		}
		mPopupWindow.showAsDropDown(this);
	}

	private void hideView() {
		if (mSelectPosition >= 0) {
			View view = mViews.get(mSelectPosition);
			if (view instanceof ViewBaseAction) {
				((ViewBaseAction) view).hide();
			}
			mToggleButtons.get(mSelectPosition).setChecked(false);
		}
		mSelectPosition = -1;
	}

	@Override
	public void onDismiss() {
		hideView();
	}

	/**
	 * 收起弹出的 view；有弹出并已收起返回 true
	 */
	public boolean onPressBack() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			return true;
		}
		return false;
	}

	public String getTitle(int position) {
		// Positions at or past the number of buttons return an empty title.
		if (position < mToggleButtons.size()) {
			return mToggleButtons.get(position).getText().toString();
		}
		return "";
	}

	public void setTitle(String title, int position) {
		if (position < mToggleButtons.size()) {
			ToggleButton tButton = mToggleButtons.get(position);
			// TextOn and TextOff are set as well because a ToggleButton replaces its text with one
			// of them whenever its checked state changes.
			tButton.setTextOn(title);
			tButton.setTextOff(title);
			tButton.setText(title);
		}
	}
}
