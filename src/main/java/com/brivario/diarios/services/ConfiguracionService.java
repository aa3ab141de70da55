/*
 * Process-wide store of five on/off preferences, mirrored in an in-memory cache keyed by enum
 * ordinal. getInstance records the calling Activity as the storage context, and construction fills
 * the cache from persistent storage, writing the default for any option not yet stored. Readers
 * query only the cache. change flips one option, persists it, reads it back and only then updates
 * the cache, while aplicarConfiguracionGeneral turns cached values into window and orientation
 * settings on an activity.
 */
package com.brivario.diarios.services;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.SparseBooleanArray;
import android.view.WindowManager;

import com.brivario.diarios.activities.DiariosActivity;
import com.brivario.diarios.activities.EstanteriaActivity;
import com.brivario.diarios.services.exceptions.ConfigurationException;
import com.brivario.diarios.utils.AndroidScreenUtils;
import com.brivario.diarios.utils.DataStorageManager;

public class ConfiguracionService extends DiariosService {

	/**
	 * Each constant's name is its storage key and its ordinal is its cache key.
	 */
	public static enum CONFIG_ON_OFF_OPTION {
		mantener, botonera, horizontal, compartir, agitar;
		/**
		 * Every option except mantener starts on when nothing is stored yet.
		 */
		public boolean isOnByDefault() {
			return !this.equals(mantener);
		}
	};

	private static ConfiguracionService instance;
	/**
	 * Static and replaced on every getInstance call, so storage access in reset and change goes
	 * through the most recent requester.
	 */
	private static Context requester;
	private SparseBooleanArray cache;

	private ConfiguracionService() {
		this.reset();
	}

	public static ConfiguracionService getInstance(Activity requester) {
		if (requester == null) {
			throw new IllegalArgumentException(
					"Cannot get configuration service with null requester");
		}
		// Must be set before construction, because the constructor's reset reads storage through
		// this context.
		ConfiguracionService.requester = requester;
		if (instance == null) {
			instance = new ConfiguracionService();
		}
		return instance;
	}

	/**
	 * Reloads the cached options from storage, storing defaults for missing ones.
	 */
	public void reset() {
		// A fresh array drops every value cached earlier, so the cache reflects storage as it is
		// now.
		cache = new SparseBooleanArray(CONFIG_ON_OFF_OPTION.values().length);
		for (CONFIG_ON_OFF_OPTION value : CONFIG_ON_OFF_OPTION.values()) {
			if (DataStorageManager.keyExists(requester, value.toString())) {
				cache.append(value.ordinal(),
						DataStorageManager.ReadBoolean(requester, value.toString(), value.isOnByDefault()));
			} else {
				//Create new value (preference) if doesn't exists on storage.
				DataStorageManager.WriteBoolean(requester, value.toString(), value.isOnByDefault());
				cache.append(value.ordinal(), value.isOnByDefault());
			}
		}
	}

	public boolean isModoHorizontalHabilitado() {
		return cache.get(CONFIG_ON_OFF_OPTION.horizontal.ordinal());
	}

	public boolean isPantallaEncendidaSiempre() {
		return cache.get(CONFIG_ON_OFF_OPTION.mantener.ordinal());
	}

	public boolean isSensibleAlSacudon() {
		return cache.get(CONFIG_ON_OFF_OPTION.agitar.ordinal());
	}

	public void aplicarConfiguracionGeneral(DiariosActivity ctx) {
		if (isPantallaEncendidaSiempre()) {
			ctx.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			ctx.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		// Exact class match: subclasses of EstanteriaActivity still get their orientation set
		// here.
		if (!ctx.getClass().equals(EstanteriaActivity.class)) {
			// With horizontal on, the sensor decides orientation; otherwise a fixed orientation
			// for this device is forced.
			if (isModoHorizontalHabilitado()) {
				ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			} else {
				ctx.setRequestedOrientation(AndroidScreenUtils.getFixedOrientationForThisDevice(ctx));
			}
		}
	}

	public boolean isEncendido(CONFIG_ON_OFF_OPTION option) {
		return cache.get(option.ordinal());
	}

	public void change(CONFIG_ON_OFF_OPTION option) throws ConfigurationException {
		// Example: if botonera is cached as true, newValue is false and the message reads "Cannot
		// change botonera from true to false".
		Boolean oldValue = cache.get(option.ordinal());
		boolean newValue = oldValue ? false : true;
		String msgError = "Cannot change " + option + " from " + oldValue + " to " + newValue;
		try {
			DataStorageManager.WriteBoolean(requester, option.toString(), newValue);
			// Reading back with newValue as the default checks the write before touching the
			// cache; a mismatch leaves the cache unchanged.
			if (DataStorageManager.ReadBoolean(requester, option.toString(), newValue) != newValue) {
				throw new ConfigurationException(msgError);
			} else {
				// append with a key already present replaces its value, so this overwrites the old
				// entry.
				cache.append(option.ordinal(), newValue);
			}
		} catch (Exception e) {
			throw new ConfigurationException(msgError, e);
		}
	}

}
