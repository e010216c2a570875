/*
 * Full-screen viewer that pages through the image URLs in the picList extra, starting at pos. The
 * pager creates a new ImageView for each page, adds it to the container and loads its image with
 * LMImageLoader, and removes it when the page is destroyed. A label shows the 1-based position and
 * the total. Any click closes the screen.
 */
package com.daltenix.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltenix.blueberry.R;
import com.daltenix.util.LMImageLoader;

import java.util.ArrayList;

/**
 * 查看大图：picList 为原图地址，pos 为打开时显示的序号，左右滑动切换，点击图片关闭
 */
public class MultiImageActivity extends BaseActivity {

	private ViewPager mViewPager;
	private TextView mIndexText;
	private ArrayList<String> mPicList;
	private LMImageLoader mImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before setContentView because setupViews builds the adapter on this list.
		mPicList = getIntent().getStringArrayListExtra("picList");
		mImageLoader = new LMImageLoader(this);
		setContentView(R.layout.shr_multi_image_layout);
	}

	@Override
	public void setupViews() {
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mIndexText = (TextView) findViewById(R.id.index_text);
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mPicList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page object is the ImageView itself, so comparing identity is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(MultiImageActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// The activity is the click listener, so tapping an image reaches onClick and
				// closes the viewer.
				image.setOnClickListener(MultiImageActivity.this);
				mImageLoader.loadImage(MultiImageActivity.this, image, mPicList.get(position));
				container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mIndexText.setText((position + 1) + "/" + mPicList.size());
			}
		});
		int pos = getIntent().getIntExtra("pos", 0);
		mViewPager.setCurrentItem(pos);
		// Set directly so the label is right even when setCurrentItem does not change the page;
		// e.g. pos 0 with three pictures shows "1/3".
		mIndexText.setText((pos + 1) + "/" + mPicList.size());
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Every click closes the viewer, whichever view sent it.
		finish();
	}
}
