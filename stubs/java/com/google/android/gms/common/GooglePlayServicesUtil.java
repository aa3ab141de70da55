/*
 * Stand-in for Play services' GooglePlayServicesUtil, which is not rebuilt here. There are no
 * Play services on this host, so it never answers SUCCESS.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS + 1;
	}
}
