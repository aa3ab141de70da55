/*
 * Stand-in for Google Analytics v2's Tracker, which no registry here serves. It sends nothing
 * anywhere: it logs each view that reaches it.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

	public void sendView(String screen) {
		Log.i(EasyTracker.TAG, "sendView " + screen);
	}
}
