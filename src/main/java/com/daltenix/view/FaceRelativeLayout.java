/*
 * Builds an emoji input bar in code: a round button with a hidden seven-column grid of face codes
 * below it. Tapping the button toggles the grid; when it opens, the soft keyboard of the attached
 * edit text is hidden. Tapping a cell inserts that face's expression text at the edit text's
 * cursor. Until setEtsendmessage is called, cell taps do nothing and no keyboard is hidden.
 */
package com.daltenix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltenix.blueberry.R;
import com.daltenix.facemoji.FaceConversionUtil;

import java.util.List;

/**
 * 表情输入栏：lookImageView 打开/关闭表情面板 view，点选表情把表情代码插入到输入框光标处
 */
public class FaceRelativeLayout extends RelativeLayout {

	/**
	 * Public so callers can restyle the button. hide() relies on it being non-null, and init
	 * always creates it.
	 */
	public ImageView lookImageView;
	/**
	 * The emoji grid panel, public so callers can read or change its visibility. hide() expects it
	 * to be set, and init always sets it.
	 */
	public View view;
	private EditText et_sendmessage;

	public FaceRelativeLayout(Context context) {
		this(context, null);
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(final Context context) {
		lookImageView = new ImageView(context);
		// The grid's BELOW rule refers to this id, so it must be set before the grid is added.
		lookImageView.setId(R.id.face_btn);
		lookImageView.setBackgroundResource(R.drawable.circle_exp);
		lookImageView.setContentDescription("表情");
		// 36dp in pixels: at density 2.0 the button is 72px with 18px margins on each side.
		int size = (int) (36 * getResources().getDisplayMetrics().density);
		LayoutParams btnParams = new LayoutParams(size, size);
		btnParams.setMargins(size / 4, size / 4, size / 4, size / 4);
		addView(lookImageView, btnParams);

		// One list backs both the adapter and the click handler, so a position means the same code
		// in both.
		final List<String> codes = FaceConversionUtil.getInstace().getFaceCodes(context);
		GridView grid = new GridView(context);
		grid.setNumColumns(7);
		grid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, codes) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The cast holds because the root of simple_list_item_1 is a TextView.
				TextView text = (TextView) super.getView(position, convertView, parent);
				text.setGravity(Gravity.CENTER);
				// Shows the rendered emoji instead of the code string the adapter would print.
				text.setText(FaceConversionUtil.getInstace().getEmoji(codes.get(position)));
				return text;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if (et_sendmessage == null) {
					return;
				}
				// getSelectionStart gives -1 when there is no selection; the clamp then inserts at
				// the start of the text.
				int index = Math.max(et_sendmessage.getSelectionStart(), 0);
				et_sendmessage.getText().insert(index,
						FaceConversionUtil.getInstace().getExpressionString(context, codes.get(position)));
			}
		});
		view = grid;
		view.setVisibility(View.GONE);
		LayoutParams gridParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		gridParams.addRule(BELOW, R.id.face_btn);
		addView(view, gridParams);

		lookImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isShown also needs every ancestor to be visible, so if this layout is hidden, a
				// tap takes the opening branch.
				if (view.isShown()) {
					hide();
				} else {
					if (et_sendmessage != null) {
						InputMethodManager imm = (InputMethodManager) context
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						// The keyboard is closed before the grid is shown so the two do not share
						// the screen.
						imm.hideSoftInputFromWindow(et_sendmessage.getWindowToken(), 0);
					}
					view.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public void setEtsendmessage(EditText et_sendmessage) {
		this.et_sendmessage = et_sendmessage;
	}

	/** 收起表情面板 */
	public void hide() {
		view.setVisibility(View.GONE);
		lookImageView.setBackgroundResource(R.drawable.circle_exp);
	}
}
