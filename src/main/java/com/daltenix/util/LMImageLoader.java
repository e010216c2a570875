/*
 * Wraps Universal Image Loader display calls with per-instance DisplayImageOptions: memory and
 * disc caching, ARGB_8888 bitmaps, exact scaling and optional placeholder images. The constructors
 * choose the options. The loadImage overloads may skip loading because of a network check, and
 * otherwise pass the URL, view and options to the global ImageLoader on the view's thread.
 */
package com.daltenix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.daltenix.blueberry.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class LMImageLoader {

	ImageLoader mImageLoader;
	RequestQueue mRequestQueue;

	int mDefaultID = R.drawable.mall_no_message;

	public LMImageLoader(Context context) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		DisplayImageOptions options = builder.cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
		options = builder.build();
		this.options = options;
	}

	private SharedPreferences info;
	DisplayImageOptions options ;
	

	public LMImageLoader(Context context, int defaultSrcId, int errorSrcId) {
		 
		// With a nonzero defaultSrcId, that image shows while loading and errorSrcId shows for
		// empty URLs and failures; with zero, no placeholders are set.
		if(defaultSrcId!=0){
			if (defaultSrcId != 0) {
				options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageOnLoading(defaultSrcId)// resources
						.showImageForEmptyUri(errorSrcId)// resources or drawable

						.showImageOnFail(errorSrcId)// resources
						.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888).build();
			} else {
				options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
						.showImageForEmptyUri(errorSrcId)// resources or drawable
						.showImageOnFail(errorSrcId)// resources
						.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888).build();
			}
		}else{
				options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
						.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888).build();
		}
		
	}

	public LMImageLoader(Context context, int defaultSrcId) {
		// Uses one image as both the loading placeholder and the error image.
		this(context, defaultSrcId, defaultSrcId);
	}

	public void loadImage(Context context,
			final ImageView imageView, final String imageUrl) {
		// When Config.is_wifi_down is set and checkNetwork does not return 1, nothing is loaded
		// and the view keeps its current image.
		if (Config.is_wifi_down && ToolUtil.checkNetwork(context) != 1) {
			return;
		} else {
			loadImage(imageView, imageUrl, 0);
		}
	}

	public void loadImage_2( Context context,
			ImageView imageView, String imageUrl, int defaultImgid) {
		if (Config.is_wifi_down && ToolUtil.checkNetwork(context) != 1) {
			return;
		} else {
			loadImage(imageView, imageUrl, defaultImgid);
		}
	}

	public void loadImage(final ImageView imageView, final String imageUrl,
			int defaultImgid) {

		if (imageView != null) {
			
			// Posting to the view runs displayImage on the UI thread after the view's pending
			// work; a null view loads nothing.
			imageView.post(new Runnable() {
				
				public void run() {
				 
					ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
					
				}
			});
		}

		
		
	}

}
