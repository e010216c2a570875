/*
 * Loads a table of emoji codes and their characters from an asset once, then uses it to draw
 * bracketed codes in text as emoji. The shared instance holds the table, and every public reader
 * except getEmoji calls getFileText first. getEmoji therefore sees an empty table until something
 * else has loaded it. getExpressionString finds bracket runs with a regex and puts a replacement
 * span over each known code, so the text itself never changes.
 */
package com.daltenix.facemoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换：文字中的表情代码(如 [微笑])显示为对应表情，代码本身保留在文字里。
 * 表情表是随应用发布的 assets/emoji，每行“代码,表情字符”。
 */
public class FaceConversionUtil {

	private static FaceConversionUtil mFaceConversionUtil;

	/** 表情代码 -> 表情字符，按文件顺序 */
	private final Map<String, String> emojiMap = new LinkedHashMap<String, String>();

	/**
	 * Matches one opening bracket, one or more non-bracket characters and one closing bracket. So
	 * "[[a]" yields "[a]" and "[]" yields nothing.
	 */
	private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

	public static FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	/** 读取表情表 */
	public synchronized void getFileText(Context context) {
		// A non-empty map means the file has already been read, so the table is loaded only once.
		if (!emojiMap.isEmpty()) {
			return;
		}
		try {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(context.getAssets().open("emoji"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// lastIndexOf lets a code contain commas. Lines with no comma, or with the comma
				// first, are skipped. A repeated code keeps its first position but takes the later
				// value.
				int comma = line.lastIndexOf(',');
				if (comma > 0) {
					emojiMap.put(line.substring(0, comma), line.substring(comma + 1));
				}
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 全部表情代码(表情面板用) */
	public List<String> getFaceCodes(Context context) {
		getFileText(context);
		return new ArrayList<String>(emojiMap.keySet());
	}

	/**
	 * Returns null for an unknown code or when the table is not yet loaded.
	 */
	public String getEmoji(String code) {
		return emojiMap.get(code);
	}

	/** 把文字中的表情代码显示为表情 */
	public SpannableString getExpressionString(Context context, String str) {
		getFileText(context);
		SpannableString spannable = new SpannableString(str);
		Matcher matcher = FACE_PATTERN.matcher(str);
		while (matcher.find()) {
			String emoji = emojiMap.get(matcher.group());
			// Bracketed text that is not in the table gets no span and stays as plain text.
			if (emoji != null) {
				spannable.setSpan(new EmojiSpan(emoji), matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	/** 用表情字符代替表情代码显示 */
	static class EmojiSpan extends ReplacementSpan {
		private final String emoji;

		EmojiSpan(String emoji) {
			this.emoji = emoji;
		}

		@Override
		public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
			// The width is the emoji text's width rounded up. The font metrics are left untouched,
			// so the line height follows the paint.
			return (int) Math.ceil(paint.measureText(emoji));
		}

		@Override
		public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
				int bottom, Paint paint) {
			// Draws at the baseline y it is given, using the surrounding paint, so the emoji
			// matches the text style.
			canvas.drawText(emoji, x, y, paint);
		}
	}
}
