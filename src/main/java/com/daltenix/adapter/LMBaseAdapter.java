/*
 * Common base for list adapters. It holds the context, a layout inflater and an image loader, and
 * creates the inflater and loader only when the context is non-null. An idle flag, when false,
 * makes loadImage skip loading. The stub overrides report an empty list, so subclasses override
 * them.
 */
package com.daltenix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.daltenix.blueberry.R;
import com.daltenix.util.LMImageLoader;

public class LMBaseAdapter extends BaseAdapter {

	protected Context mContext;
	protected LayoutInflater mInflater;
	
	protected boolean mIsIdle = true;
	
	LMImageLoader mImageLoader;
	
	public LMBaseAdapter(Context context) {
		mContext = context;
		if(mContext != null) {
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The default constructor uses mall_no_message as the image loader's placeholder.
			mImageLoader = new LMImageLoader(mContext, R.drawable.mall_no_message);
		}
		
	}
	
	public LMBaseAdapter(Context context, int res) {
		mContext = context;
		if(mContext != null) {
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Lets a subclass choose its own placeholder drawable for the loader.
			mImageLoader = new LMImageLoader(mContext, res);
		}
		
	}
	
	protected void loadImage(ImageView imageView, String filePath) {
		// Requests made while not idle are dropped, not queued; a later call must load them again.
		if(mIsIdle) {
			mImageLoader.loadImage(mContext, imageView, filePath);
		}
	}
	
	public void setIdleState(boolean isIdle) {
		mIsIdle = isIdle;
	}
	
	public boolean getIdleState() {
		return mIsIdle;
	}
	
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

}
