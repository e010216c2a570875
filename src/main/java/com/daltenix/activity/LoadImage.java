/*
 * Decodes one drawable resource into a shared static bitmap, which stays null until load runs.
 */
package com.daltenix.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.daltenix.blueberry.R;

class LoadImage {

	public static Bitmap bitmap;

	public static void load(Resources resource){
		bitmap = BitmapFactory.decodeResource(
				resource,
				R.drawable.sign_toast_img);
	}

}
