/*
 * Singleton that fetches the advertising configuration from the backend and hands the parsed
 * result to the requester's callbacks. PublicidadConfig is the Gson target for that JSON, with
 * each field's key named explicitly.
 */
package com.brivario.diarios.services;

import com.google.gson.annotations.SerializedName;
import com.brivario.diarios.services.ayncutils.AsyncDataUpdatable;
import com.brivario.diarios.services.backend.diarios.DiariosBackendService;
import com.brivario.diarios.services.backend.diarios.IDiariosBackendService;

public class PublicidadService extends DiariosService {

	public static final String AD_ID_KEY = "ad_detail";
	public static final String AD_DETAIL_ENABLED = "ad_detail_enabled";
	private static PublicidadService instance;
	private IDiariosBackendService backendService;

	public static PublicidadService getInstance() {
		if (instance == null) {
			instance = new PublicidadService();
		}
		return instance;
	}

	private PublicidadService() {
		this.backendService = new DiariosBackendService();
	}

	/**
	 * Returns at once; the result arrives later through the requester's onSuccess or onFailure.
	 */
	public void getPublicidadConfig(AsyncDataUpdatable<PublicidadConfig> requester) {
		backendService.getPublicidadConfig(requester);
	}

	/**
	 * {
	 * 	"admob": true,"publicidadArriba": true, "ad_detail_enabled": true, "ad_detail": "AD_UNIT_ID_PLACEHOLDER"
	 * }
	 */
	public static class PublicidadConfig {
		/**
		 * Explicit names override the factory's underscore naming policy, and a key absent from
		 * the JSON leaves its field null, so these Boolean fields can be null as well as true or
		 * false.
		 */
		@SerializedName("admob")
		public Boolean detailsEnabledTest;
		@SerializedName("admob_id")
		public String detailsCodeTest;
		@SerializedName("publicidadArriba")
		public Boolean adOnTopTest;
		@SerializedName(AD_DETAIL_ENABLED)
		public Boolean detailsEnabled;
		@SerializedName(AD_ID_KEY)
		public String detailsCode;
	}

}
