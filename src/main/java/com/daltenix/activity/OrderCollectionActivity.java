/*
 * Hosts the order and collection lists as two swipeable pages, with a title bar of matching tab
 * titles. initData pairs each fragment with its title in a MultiFragmentManger, and
 * initTitleIndicator puts those titles into the title bar in the same order. The page adapter gets
 * the same manager, so page index, title index and fragment index all agree, with 0 for orders and
 * 1 for collections. Swiping, or choosing a title through the manager's callback, ends in
 * setCurrentItem, which moves the pager and tells the manager which index is selected.
 */
package com.daltenix.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daltenix.MultiFragmentManger;
import com.daltenix.MultiFragmentManger.OnMultiFragSelected;
import com.daltenix.MultiFragmentManger.TitleBindedFragment;
import com.daltenix.adapter.OrderCollectionAdapter;
import com.daltenix.blueberry.R;
import com.daltenix.fragment.CollectionFragment;
import com.daltenix.fragment.OrderFragment;

import java.util.ArrayList;

/**
 * @descrip 订单与收藏的容器Activity
 */

public class OrderCollectionActivity extends BaseActivity implements
		OnMultiFragSelected {

	private ViewPager contentRoot;

	private LinearLayout titleRoot;

	private MultiFragmentManger mulFragMan;

	private OrderCollectionAdapter adapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_collection_root_layout);
		initData();
		initTitleIndicator();
		// contentRoot and titleRoot are assigned only in setupViews, so it must have run before
		// this point.
		adapter = new OrderCollectionAdapter(this, getSupportFragmentManager(), mulFragMan);

		contentRoot.setAdapter(adapter);
		setCurrentItem(0);

		// Attached after the first selection, so setCurrentItem(0) does not also come back through
		// onPageSelected.
		contentRoot.setOnPageChangeListener(defaultPagerListener);
	}

	/**
	 * Keeps the pager and the manager's selected index in step.
	 */
	public void setCurrentItem(int index) {
		contentRoot.setCurrentItem(index);
		mulFragMan.onFragSelected(index);
	}

	private OnPageChangeListener defaultPagerListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			setCurrentItem(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	private void initData() {
		ArrayList<TitleBindedFragment> fragList = new ArrayList<TitleBindedFragment>();
		LayoutInflater inflater = LayoutInflater.from(this);
		TitleBindedFragment orderFrag = new TitleBindedFragment(inflater, new OrderFragment(), "订单");
		TitleBindedFragment collectionFrag = new TitleBindedFragment(inflater, new CollectionFragment(), "收藏");
		fragList.add(orderFrag);
		fragList.add(collectionFrag);
		// List order sets the indices: orders are 0 and collections are 1.
		mulFragMan = new MultiFragmentManger(fragList);
		mulFragMan.setMultiItemSelectedListener(this);
	}

	/**
	 * 添加各Fragment对应的标题View
	 */

	private void initTitleIndicator() {
		// Adds the titles in manager order, so the n-th title sits over the n-th page.
		for (int i = 0; i < mulFragMan.size(); i++)
			titleRoot.addView(mulFragMan.get(i).getTitleRootView());
	}

	@Override
	public void setupViews() {
		contentRoot = (ViewPager) findViewById(R.id.order_collect_view_pager);
		titleRoot = (LinearLayout) findViewById(R.id.center_title_root);
		mRightBtn = (ImageView) findViewById(R.id.right_img);
		mRightBtn.setVisibility(View.GONE);
		mLeftBtn = (ImageView) findViewById(R.id.back_btn);
		mLeftBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Lets BaseActivity handle the click before the back button closes this screen.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		}
	}

	@Override
	public void onMultiItemSelected(MultiFragmentManger man, int index) {
		contentRoot.setCurrentItem(index);
		setCurrentItem(index);
	}
}
