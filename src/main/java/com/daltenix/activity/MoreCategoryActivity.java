/*
 * Lists every locally stored category, loaded once in setupViews from the database session, with
 * pull-to-refresh turned off. The all button opens MerchandiseListActivity with an empty
 * category_id. The title bar's left button closes the screen and its right button opens search.
 */
package com.daltenix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.daltenix.adapter.CategoryListAdapter;
import com.daltenix.app.BlueBerryApplication;
import com.daltenix.blueberry.R;
import com.daltenix.dao.CategoryInfo;
import com.daltenix.dao.CategoryInfoDao;
import com.daltenix.dao.DaoSession;

import java.util.ArrayList;
import java.util.List;

public class MoreCategoryActivity extends BaseListActivity implements View.OnClickListener {

	CategoryListAdapter mAdapter;
	Button mAllBtn;

	List<CategoryInfo> mCategoryList = new ArrayList<CategoryInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.morecategory_activity_layout);
	}

	@Override
	public void setupViews() {
		super.setupViews();
		mContainerView.setMode(PullToRefreshBase.Mode.DISABLED);
		mListView.setDivider(null);
		mAllBtn = (Button) findViewById(R.id.all);
		mAllBtn.setOnClickListener(this);
		setTitleContent(R.drawable.selector_back_btn,
				R.drawable.selector_search_btn, "更多分类");
		readCategoryList();
	}

	private void readCategoryList() {

		DaoSession daoSession = BlueBerryApplication
				.getDaoSession(MoreCategoryActivity.this);
		CategoryInfoDao dao = daoSession.getCategoryInfoDao();
		// loadAll replaces the field's initial empty list with the stored rows.
		mCategoryList = dao.loadAll();
		// Touch each sub-category list so it is loaded before the adapter uses it
		for (int i = 0; i < mCategoryList.size(); i++) {
			mCategoryList.get(i).getCategorylist();
		}

		updateCategory();
	}

	private void updateCategory() {
		// Builds a new adapter on each call rather than notifying an existing one.
		mAdapter = new CategoryListAdapter(mContext, mCategoryList);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Left empty because setupViews disables pulling, so no refresh mode reaches here.
	 */
	@Override
	protected void onRefreshStateChanged(int mode,
			PullToRefreshBase refreshView) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all:
			Intent mContextListActivity = new Intent(mContext,
					MerchandiseListActivity.class);
			mContextListActivity.putExtra("category_id", "");
			mContext.startActivity(mContextListActivity);
			break;
		case R.id.leftlayout:
			finish();
			break;
		case R.id.rightlayout:
			startActivity(new Intent(mContext, SearchActivity.class));
			break;
		default:
			break;
		}

	}
}
