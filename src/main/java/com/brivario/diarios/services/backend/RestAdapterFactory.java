/*
 * Singleton that builds Retrofit REST adapters. Each adapter gets a Gson converter with a custom
 * deserializer for one class, an OkHttp client with fixed timeouts, and an endpoint made of
 * BASE_URL plus the device's country code. Full request logging is switched on only when the
 * backend reports test mode.
 */
package com.brivario.diarios.services.backend;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.squareup.okhttp.OkHttpClient;
import com.brivario.diarios.utils.AndroidUtils;

import java.util.concurrent.TimeUnit;

import retrofit.RestAdapter;
import retrofit.android.AndroidLog;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class RestAdapterFactory {

	private static final long TIMEOUT_SEC = 30;
	private static RestAdapterFactory instance = null;
	private boolean debugMode;

	private RestAdapterFactory() {
		// Fixed when the singleton is created and never reread.
		this.debugMode = BackendService.isTestModeOn();
	}

	public static RestAdapterFactory getInstance() {
		if (instance == null) {
			instance = new RestAdapterFactory();
		}
		return instance;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public RestAdapter getRestAdapterFor(Class dataTransferObjectClass, JsonDeserializer customJsonDeserializer) {
		// Fields without @SerializedName map to lower case underscore keys, so a field adOnTop
		// would read ad_on_top; the custom deserializer applies only to dataTransferObjectClass.
		Gson gson = new GsonBuilder().setFieldNamingPolicy(
				FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).registerTypeAdapter(
				dataTransferObjectClass, customJsonDeserializer).create();
		GsonConverter converter = new GsonConverter(gson, "UTF-8");
		// Each call builds a new Gson and a new HTTP client, so adapters share no converter or
		// client state.
		RestAdapter.Builder builder = new RestAdapter.Builder().setConverter(converter).setClient(
				getClient()).setEndpoint(getBaseURL());
		if (debugMode) {
			builder = builder.setLogLevel(RestAdapter.LogLevel.FULL).setLog(
					new AndroidLog("RETROFIT"));
		}
		return builder.build();
	}

	/*
	 * Create an HTTP client with read, connect and write timeouts
	 */
	private Client getClient() {
		OkHttpClient client = new OkHttpClient();
		client.setReadTimeout(TIMEOUT_SEC, TimeUnit.SECONDS);
		client.setConnectTimeout(TIMEOUT_SEC, TimeUnit.SECONDS);
		// Writes time out after 10 seconds, shorter than the 30 second read and connect limits.
		client.setWriteTimeout(10, TimeUnit.SECONDS);
		return new OkClient(client);
	}

	private String getBaseURL() {
		// For a country code such as ar, the endpoint is BASE_URL followed by /ar.
		return BackendService.BASE_URL + BackendService.URL_SEPARATOR
				+ AndroidUtils.getCountryCode();
	}

}
