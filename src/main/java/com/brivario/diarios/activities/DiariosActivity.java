/*
 * Base activity that owns the lifecycle: the final onCreate, onStart, onResume, onPause and onStop
 * do shared work, then call the subclass's doOn* hook. The shared work covers Google Analytics
 * tracking and an optional shake gesture. For tracking, a non-null tracker means tracking is on,
 * and neverStopTracker keeps onStop from ending it. When the agitar option is on, a shake vibrates
 * the device and brings EstanteriaActivity to the front. onResume also reapplies the general
 * configuration before the subclass hook runs.
 */
package com.brivario.diarios.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.brivario.diarios.activities.listeners.ShakeListener;
import com.brivario.diarios.services.ConfiguracionService;
import com.brivario.diarios.utils.AndroidUtils;

public abstract class DiariosActivity extends Activity {


	/**
	 * Vibration length in milliseconds, passed to Vibrator.vibrate on each shake.
	 */
	private static final long VIBRATION_MSEC = 100;

	private ShakeListener shaker;
	private Tracker tracker;
	private boolean neverStopTracker;

	protected abstract void doOnCreate(Bundle savedInstanceState) ;
	protected abstract void doOnStart() ;
	protected abstract void doOnStop() ;

	/**
	 * Se usa para agregar fucionaliddad especifica de cada actividad
	 */
	protected abstract void doOnPause() ;
	protected abstract void doOnResume() ;


	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared before doOnCreate so a subclass can turn never-stop mode on from its hook, as
		// BrowserActivity does.
		this.neverStopTracker = false;

		doOnCreate(savedInstanceState);
	}

    /**
     * Sends nothing unless a tracker is already active.
     */
    protected void logCurrentScreenGA() {
        String currentScreen = null ;
        try {
            // The screen name is a string resource named after the fully qualified class name, for
            // example "com.brivario.diarios.activities.BrowserActivity". If that resource is
            // missing, the exception is logged and nothing is sent.
            currentScreen = getResources().getString(getResources().getIdentifier(this.getClass().getName(), "string", getPackageName()));
            if (isTracking() && !AndroidUtils.isNullOrEmpty(currentScreen)) {
                 tracker.sendView(currentScreen);
            }
        }catch (Exception e) {
            AndroidUtils.logDebug(this, "Failed doing default screen logging Analtytics", e);
        }
    }

	@Override
	protected final void onStart() {
		super.onStart();
		// Skipped when a never-stop tracker survived onStop, so an active tracker is not started
		// twice.
		if (!isTracking()) {
			startGoogleTracking();
		}

		doOnStart();
	}

	@Override
	protected final void onStop() {
		super.onStop();

		// Limpiar
		this.stopGoogleTracking();

		doOnStop();
	}

	@Override
	protected final void onResume() {
		// The shaker is synced with the agitar option before resuming, and the general
		// configuration is applied before doOnResume, so the subclass hook sees it.
		this.initShaker();
		super.onResume();

		// Si hubo actualizaciones en la config del usuario, tener en cuenta
		// los cambios

		onAppConfigUpdate();

		doOnResume();
	}

	protected void doOnAppConfigUpdate() {
		//Empty behaviour
	}

	/**
	 * ConfigurationActivity calls this after each toggle as well as from onResume; subclasses add
	 * their own steps through doOnAppConfigUpdate.
	 */
	protected final void onAppConfigUpdate() {
	    ConfiguracionService.getInstance(this).aplicarConfiguracionGeneral(this);

	    doOnAppConfigUpdate();
	}



	protected boolean isTracking() {
		return this.tracker != null;
	}


	protected void trackView(final String pageTitle) {
		try {
			// With no active tracker, one is started just for this view and stopped again; in
			// never-stop mode that stop is skipped and the tracker stays. If starting fails,
			// tracker stays null and the resulting exception is only logged as a warning.
			boolean isStartTracker = !isTracking() ;
			if (isStartTracker) {
				this.startGoogleTracking();
			}
			tracker.sendView(pageTitle);
			if (isStartTracker) {
				this.stopGoogleTracking();
			}
		} catch (final Exception e) {
			Log.w(this.getClass().getName(), "Failed tracking view "+pageTitle+" "+e.getLocalizedMessage());
		}
	}

	@Override
	protected final void onPause() {
		super.onPause();

		// The shaker is only paused here; the initShaker call on the next resume either resumes it
		// or drops it.
		if (this.isShakerCreated()) {
			this.shaker.pause();
		}

		doOnPause();
	}

	private boolean isShakerCreated() {
		return this.shaker != null;
	}

	private boolean isShakerOn() {
		return (ConfiguracionService.getInstance(this).isEncendido(ConfiguracionService.CONFIG_ON_OFF_OPTION.agitar));
	}

	/**
	 * There are three cases: option on with a shaker resumes it, option on without one creates it,
	 * option off drops it.
	 */
	protected final void initShaker() {
		if (this.isShakerOn()) {
			if (this.isShakerCreated()) {
				this.shaker.resume();
			} else {
				this.registerShaker();
			}
		} else {
			this.unregisterShaker();
		}
	}




	private void registerShaker() {
        final Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        final DiariosActivity activity = this;
        this.shaker = new ShakeListener(this);

        this.shaker.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                vibrator.vibrate(VIBRATION_MSEC);

                Intent myIntent = new Intent(activity, EstanteriaActivity.class);
                // REORDER_TO_FRONT brings an existing EstanteriaActivity in the task forward
                // instead of stacking a new one.
                myIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(myIntent);

            }
        });
	}

	private void unregisterShaker() {
		if (this.isShakerCreated()) {
			this.shaker.setOnShakeListener(null);
		}
		this.shaker = null;
	}


	/**
	 * Resetea el objeto que hace las interacciones con GTracking. Hace desde el stop hasta el start.
	 */
	protected void resetGoogleTracking() {
		// Cleared first, because otherwise stopGoogleTracking would skip the stop.
		this.neverStopTracker = false ;
		this.stopGoogleTracking();
		this.startGoogleTracking();
	}

	private void startGoogleTracking() {
		try {
			// On failure the exception is logged and tracker keeps its previous value.
			EasyTracker.getInstance().activityStart(this);
			GoogleAnalytics.getInstance(getApplicationContext()).setDebug(true);
			tracker = EasyTracker.getTracker();
		} catch (Exception e) {
		    Log.w(this.getClass().toString(), "Could not start Google Analytics tracker: " + e.getLocalizedMessage());
		}
	}

	private void stopGoogleTracking() {

	    try {
    		// tracker is cleared only when the stop actually runs, so isTracking stays true in
    		// never-stop mode.
    		if (this.isTracking() && !this.neverStopTracker) {
    			EasyTracker.getInstance().activityStop(this);
    			tracker = null;
    		}
	    } catch (Exception e) {
	        Log.w(this.getClass().toString(), "Could not stop Google Analytics tracker: " + e.getLocalizedMessage());
	    }
	}

	protected void setNeverStopTrackingMode() {
		this.neverStopTracker = true ;
	}
}
