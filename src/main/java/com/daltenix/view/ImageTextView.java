/*
 * Builds a compound row by inflating the image_text layout, which holds an icon, a text and a
 * right-side click mark, into this RelativeLayout. Attributes from XML are applied once during
 * construction. Afterwards setText and setImageSrc can change the text and icon, but they ignore
 * empty text and a zero resource id.
 */
package com.daltenix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltenix.blueberry.R;

public class ImageTextView extends RelativeLayout {

	private LayoutInflater mInflater;
	private View mView;
	private TextView mTextView;
	private ImageView mClickTagImageView;

	private ImageView mIconImageView;

	Context mContext;

	public ImageTextView(Context context) {
		this(context, null);
	}

	public ImageTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init(attrs);
	}

	public void init(AttributeSet attrs) {
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// With a null parent the inflater drops the root's layout_ attributes, and addView then
		// gives it RelativeLayout default parameters.
		mView = mInflater.inflate(R.layout.image_text, null);

		this.addView(mView);

		mClickTagImageView = (ImageView) mView.findViewById(R.id.click_tag);

		mIconImageView = (ImageView) mView.findViewById(R.id.icon);

		mTextView = (TextView) mView.findViewById(R.id.text);

		if (attrs != null) {
			TypedArray typeArray = mContext.obtainStyledAttributes(attrs,
					R.styleable.image_text);
			// Only the attributes actually set in the XML are visited, so unset ones keep the
			// layout's defaults.
			int num = typeArray.getIndexCount();
			for (int i = 0; i < num; i++) {
				int attr = typeArray.getIndex(i);
				// indices into the image_text styleable: 1 icon, 2 text, 4 right mark visibility
				switch (attr) {
				case 2:
					String strText = typeArray.getString(attr);
					mTextView.setText(strText);
					break;
				case 1:
					Drawable image = typeArray.getDrawable(attr);
					// The icon is set as a background, so it is stretched to the ImageView's
					// bounds; setImageSrc does the same.
					mIconImageView.setBackgroundDrawable(image);
					break;

				case 4:
					// 0 or a missing value shows the mark, 1 hides it but keeps its space, and 2
					// removes it from layout; any other value leaves it as inflated.
					int visibility = typeArray.getInt(attr, 0);
					if (0 == visibility) {
						mClickTagImageView.setVisibility(View.VISIBLE);
					} else if (1 == visibility) {
						mClickTagImageView.setVisibility(View.INVISIBLE);
					} else if (2 == visibility) {
						mClickTagImageView.setVisibility(View.GONE);
					}
					break;
				}
			}
		}
	}

	public void setText(String text) {
		// A null or empty string is ignored, so this cannot clear the text.
		if(null == text || text.equals("")){
			return;
		}
		mTextView.setText(text);
	}

	public void setImageSrc(int srcId){
		// Resource id 0 is never valid, so it is treated as "no change".
		if(0 == srcId){
			return;
		}
		mIconImageView.setBackgroundResource(srcId);
	}
}
