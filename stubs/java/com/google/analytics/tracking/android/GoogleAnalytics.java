/*
 * Stand-in for Google Analytics v2's GoogleAnalytics, which no registry here serves. It only
 * logs the debug switch it is given.
 */
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

public class GoogleAnalytics {

	private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

	public static GoogleAnalytics getInstance(Context context) {
		return INSTANCE;
	}

	public void setDebug(boolean debug) {
		Log.d(EasyTracker.TAG, "setDebug " + debug);
	}
}
