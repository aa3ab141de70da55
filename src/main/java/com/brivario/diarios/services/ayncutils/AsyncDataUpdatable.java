/*
 * Callback pair for an asynchronous request: parsed data on success, or an error message on
 * failure.
 */
package com.brivario.diarios.services.ayncutils;

public interface AsyncDataUpdatable<T> {

	public void onSuccess(T parsedData);

	public void onFailure(String errorMsg);
	
}
