/*
 * Feeds a ViewPager from a caller-owned list of ImageViews. instantiateItem adds the list's view
 * at that position to the pager and returns that same view as the page key, and destroyItem
 * removes it again.
 */
package com.daltenix.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

/**
 * 商品详情的 banner，每页一个 ImageView
 */
public class BannerAdapter extends PagerAdapter {
	private List<ImageView> image_list;

	public BannerAdapter(List<ImageView> image_list) {
		this.image_list = image_list;
	}

	@Override
	public int getCount() {
		return image_list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because the key returned by instantiateItem is the view
		// itself.
		return object == view;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(image_list.get(position));
		return image_list.get(position);
	}
}
