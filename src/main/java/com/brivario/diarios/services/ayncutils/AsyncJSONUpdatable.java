/*
 * Callback that receives the raw JSON text extracted from a response once it has parsed.
 */
package com.brivario.diarios.services.ayncutils;

public interface AsyncJSONUpdatable {

	public void onJSONParsedOK(String extractedJson);
	
}
