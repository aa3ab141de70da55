/*
 * Shared constants for building backend URLs, plus a logging helper and a test-mode check.
 */
package com.brivario.diarios.services.backend;

import android.util.Log;

public abstract class BackendService {

	protected static final String BASE_URL_TEST = "http://www.newsstand.example/dinamic/test";
	public static final String BASE_URL = "http://www.newsstand.example/dinamic";
	protected static final String HTTP_OK = "200";
	protected static final long DEFAULT_TIMEOUT = 4000;
	public static final String URL_SEPARATOR = "/";
	public static final String RELATIVE_LOGO_URL = "diarios";
	protected static final String BASE_URL_DESA = "http://10.0.2.2/newsstand/dinamic/test";
	protected static final String BASE_URL_DESA_DEVICE = "http://192.168.0.102/newsstand/dinamic/test";
	protected static final String BASE_URL_PROD = "http://www.newsstand.example/dinamic";

	protected void log(String message) {
		Log.i(this.getClass().getCanonicalName(), message);
	}

	/**
	 * Test mode means BASE_URL differs from the production URL; with the values shown they are
	 * equal, so this returns false and RestAdapterFactory skips full logging.
	 */
	public static boolean isTestModeOn() {
		return !BASE_URL.equals(BASE_URL_PROD);
	}
}
