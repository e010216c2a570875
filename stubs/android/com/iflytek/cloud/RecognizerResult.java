package com.iflytek.cloud;

/**
 * Stand-in for iFlytek speech's dictation result (the SDK is not served by any registry):
 * the result JSON, {"sn":1,"ls":false,"ws":[{"cw":[{"w":"..."}]}]}.
 */
public class RecognizerResult {

	private final String resultString;

	public RecognizerResult(String resultString) {
		this.resultString = resultString;
	}

	public String getResultString() {
		return resultString;
	}
}
