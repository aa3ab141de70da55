/*
 * Retrofit interface for the two JSON configuration resources fetched from the backend.
 */
package com.brivario.diarios.services.backend;

import com.brivario.diarios.ListadoDiarios;
import com.brivario.diarios.services.PublicidadService;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Headers;

/**
 * RetroFit services declaration for diarios remote backend.
 *
 */
public interface DiariosWebservicesAPI {
	
	/**
	 * A void return with a Callback makes the call asynchronous; the path is appended to the
	 * endpoint, giving BASE_URL, then the country code, then this path.
	 */
	@Headers("Accept: application/json")
	@GET("/config/a/Diarios.json")
	void getDiarios(Callback<ListadoDiarios> callback);

	@Headers("Accept: application/json")
	@GET("/config/a/Config.json")
	void getPublicidadConfig(Callback<PublicidadService.PublicidadConfig> callback);

}
