package com.iflytek.cloud;

/**
 * Stand-in for iFlytek speech's error (the SDK is not served by any registry).
 */
public class SpeechError extends Exception {

	/**
	 * Code and description only go into the message; the SDK's SpeechError also returns them from
	 * getErrorCode and getErrorDescription.
	 */
	public SpeechError(int errorCode, String description) {
		super(description + " (" + errorCode + ")");
	}
}
