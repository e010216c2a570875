package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import org.json.JSONObject;

/**
 * Stand-in for iFlytek speech's dictation dialog (the SDK is not served by any registry).
 * What the user says is the phone console's say setting (Java system property phone.say), used
 * once. While shown, the dialog hands it to the listener in the library's result JSON: one
 * partial result {"sn":N,"ls":false,"ws":[{"cw":[{"w":WORD}]}]} for each space-separated word,
 * and then the empty last one ("ls":true), and closes. With nothing said it reports a
 * SpeechError.
 */
public class RecognizerDialog extends Dialog {

	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, InitListener initListener) {
		super(context);
		TextView prompt = new TextView(context);
		prompt.setText("请说话…");
		setContentView(prompt);
		SpeechRecognizer.createRecognizer(context, initListener);
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String said = System.getProperty("phone.say", "");
				System.clearProperty("phone.say");
				// Dismissed before any result goes out, so the listener runs with the dialog
				// already closed; the SDK's dialog instead stays open while it listens to the
				// microphone.
				dismiss();
				if (said.length() == 0) {
					listener.onError(new SpeechError(10118, "您好像没有说话哦"));
					return;
				}
				String[] words = said.split(" ");
				for (int i = 0; i < words.length; i++) {
					listener.onResult(new RecognizerResult("{\"sn\":" + (i + 1) + ",\"ls\":false,\"bg\":0,\"ed\":0,\"ws\":[{\"bg\":0,\"cw\":[{\"sc\":0,\"w\":"
							+ JSONObject.quote(words[i]) + "}]}]}"), false);
				}
				listener.onResult(new RecognizerResult("{\"sn\":" + (words.length + 1) + ",\"ls\":true,\"bg\":0,\"ed\":0,\"ws\":[]}"), true);
			}
		});
	}
}
