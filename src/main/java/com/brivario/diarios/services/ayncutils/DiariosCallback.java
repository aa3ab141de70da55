/*
 * Adapts a Retrofit callback to an AsyncDataUpdatable, forwarding either the parsed data or the
 * error's localized message to the wrapped caller.
 */
package com.brivario.diarios.services.ayncutils;

import android.util.Log;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DiariosCallback<T> implements Callback<T> {

	private AsyncDataUpdatable<T> caller;

	public DiariosCallback(AsyncDataUpdatable<T> caller) {
		setCaller(caller);
	}

	public AsyncDataUpdatable<T> getCaller() {
		return caller;
	}

	public void setCaller(AsyncDataUpdatable<T> caller) {
		this.caller = caller;
	}

	@Override
	public void failure(RetrofitError err) {
		Log.e(this.getClass().getCanonicalName(), "ERROR PARSING " + err.getMessage());
		// This path has no guard, so an exception thrown by onFailure propagates.
		caller.onFailure(err.getLocalizedMessage());
	}

	@Override
	public void success(T dataParsed, Response response) {
		try {
			Log.d(this.getClass().getCanonicalName(), response.getUrl());
			// An exception thrown by the caller is logged and dropped here, so it never propagates
			// back into Retrofit.
			caller.onSuccess(dataParsed);
		} catch (Exception e) {
			Log.e(this.getClass().getCanonicalName(), "SERVICE ERROR", e);
		}
	}

}
