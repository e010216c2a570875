package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for iFlytek speech's set-up (the SDK is not served by any registry). The stand-in
 * recognizer needs no engine or app id.
 */
public class SpeechUtility {

	private static SpeechUtility utility;

	public static SpeechUtility createUtility(Context context, String params) {
		if (utility == null) {
			utility = new SpeechUtility();
		}
		return utility;
	}
}
