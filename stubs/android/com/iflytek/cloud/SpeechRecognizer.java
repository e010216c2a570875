package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for iFlytek speech's recognizer (the SDK is not served by any registry). The app only
 * creates it; the engine reports itself ready (code 0) on the main thread.
 */
public class SpeechRecognizer {

	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInit(0);
			}
		});
		return new SpeechRecognizer();
	}
}
