/*
 * Shows the shelf screen. On creation it sets a layout chosen by the screen's layout type, makes
 * the title button open the configuration screen, and starts a loader task for that same layout
 * type. Each pause may start an update task, gated by a static counter that all instances share.
 * Finishing ends the whole process. On a configuration change, tablets rebuild the screen; on an
 * app config update, phones are held to a fixed orientation.
 */
package com.brivario.diarios.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;

import com.brivario.diarios.EstanteriaListener;
import com.brivario.diarios.activities.listeners.RedirectClickListener;
import com.brivario.diarios.services.backend.BackendService;
import com.brivario.diarios.tasks.EstanteriaLoaderTask;
import com.brivario.diarios.tasks.UpdateEstanteriaTask;
import com.brivario.diarios.utils.AndroidScreenUtils;
import com.brivario.diarios.utils.AndroidUtils;
import com.brivario.usanews.R;

public class EstanteriaActivity extends DiariosActivity implements EstanteriaListener {
	
	/**
	 * The layout is looked up by name at runtime, so a layout resource must exist for every layout
	 * type value.
	 */
	private final static String BASE_LAYOUT_NAME = "activity_estanteria_";
	private static final int ESTANTERIA_UPDATE_PROD_LIMIT = 2;
	/**
	 * The limit is 1 in test mode and 2 otherwise; it sets how many pauses pass between update
	 * requests.
	 */
	private static final int ESTANTERIA_UPDATE_LIMIT=BackendService.isTestModeOn()?1:ESTANTERIA_UPDATE_PROD_LIMIT;
	
	/**
	 * Static, so the count carries over when the activity is recreated, and restarts at 0 only
	 * with a new process.
	 */
	private static int estanteriaUpdatesIntentCounter = 0;
	
	
	@Override
	public void finish() {
		try{
			Log.d(this.getClass().getName(), "finishing Estanteria");
			// super.finish() runs first, and then this process kills itself. Nothing after a call
			// to finish() in the same call chain normally runs, and no finalizers run on the way out.
			super.finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}catch (Exception e) {
			Log.w(this.getClass().getName(), "Failed finishing Estanteria: " + e.getLocalizedMessage());
		}
	}

	
	
	@Override
	public void onBackPressed() {
		try{
			finish();
			super.onBackPressed();
		}catch (Exception e) {
			Log.w(this.getClass().getName(), "Failed finishing Estanteria: " + e.getLocalizedMessage());
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void doOnCreate(Bundle savedInstanceState) {
		// init sets the content view before onUpdate starts the loader. Any failure here ends in
		// finish, which kills the process.
		try{
			Log.d(getClass().toString(), "EstanteriaActivity Creating..");
	        init();
			onUpdate();
		}catch (Exception e) {
			Log.e(getClass().toString(), "Failed creating InicioActivity", e);
			finish();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.w(getClass().toString(), "Estanteria: Screen config changed, avoiding activity restart!");
		// Only tablets rebuild: doOnCreate(null) sets the layout again for the new configuration
		// and reruns the loader. Phones keep their current view.
		if(getResources().getBoolean(R.bool.isTablet)){
			Log.d(getClass().toString(), "Estanteria: tablet detected on configuration changed, calling doOnCreate()..");
			doOnCreate(null);
		}
	}
	
	@Override
	protected void doOnAppConfigUpdate() {
		Log.d(AndroidScreenUtils.class.toString(), "doAppConfigUpdate called");
		AndroidScreenUtils.printRotationAndOrientationInfo(this);
		if(getResources().getBoolean(R.bool.isTablet)){
			Log.d(getClass().toString(), "Estanteria: Tablet detected..");
		}else{
			Log.d(getClass().toString(), "Estanteria ConfigUpdate: Smartphone always portrait.. Rotation coherent:" + AndroidScreenUtils.isRotationCoherentWithOrientation(this));
			int orientation=AndroidScreenUtils.getFixedOrientationForThisDevice(this); 
			// setRequestedOrientation is called only when the current and requested rotations
			// disagree, so a coherent screen is left as it is.
			if(!AndroidScreenUtils.isCurrentAndRequestedRotationsCoherent(this)){
				setRequestedOrientation(orientation);
			}
		}
		AndroidScreenUtils.printRotationAndOrientationInfo(this);
	}
	private void init(){
		chooseProperLayout();
		// The touch listener returns true and so consumes every touch event. The up event of a tap
		// opens the configuration screen, and REORDER_TO_FRONT brings an existing one forward.
		findViewById(R.id.titleBtn).setOnClickListener(new RedirectClickListener(this, ConfigurationActivity.class));
		findViewById(R.id.titleBtn).setOnTouchListener(new RedirectClickListener(this, ConfigurationActivity.class));
	}
	private void chooseProperLayout() {
		AndroidScreenUtils.LAYOUT_TYPE layoutType = AndroidScreenUtils.determineLayoutType(this);
		setContentView(AndroidUtils.getIdentifier(this, BASE_LAYOUT_NAME + layoutType.toString(), "layout"));
	}



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true but adds no items.
		return true;
	}


	@Override
	protected void doOnPause() {
		Log.d(getClass().toString(), "EstanteriaActivity Pausing..");
		
		// request an update only once every (ESTANTERIA_UPDATE_LIMIT + 1) pauses
		if(estanteriaUpdatesIntentCounter == 0){
			Log.d(getClass().toString(), "EstanteriaActivity Requesting update..");
			new UpdateEstanteriaTask(EstanteriaActivity.this).execute(new Bundle());
		}else{
			// With a limit of 2, the counter goes 0 (request), 1, 2, then resets to -1 and the ++
			// makes it 0, so pauses 1, 4, 7 and so on request updates.
			if(estanteriaUpdatesIntentCounter == ESTANTERIA_UPDATE_LIMIT){
				estanteriaUpdatesIntentCounter=-1;
			}
		}
		estanteriaUpdatesIntentCounter++;
	}


	@Override
	protected void doOnStart() {
		Log.d(getClass().toString(), "EstanteriaActivity Starting..");
	}


	@Override
	protected void doOnStop() {
		Log.d(getClass().toString(), "EstanteriaActivity Stoping..");

	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(getClass().toString(), "EstanteriaActivity Destroying..");
	}

	
	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void onUpdate() {
		// The layout type is worked out again here rather than reused from chooseProperLayout, so
		// a tablet rebuild loads data for its new layout.
		AndroidScreenUtils.LAYOUT_TYPE layoutType = AndroidScreenUtils.determineLayoutType(this);
		Log.d(this.getClass().getName(), "Estanteria calling loader with layout type: " + layoutType.toString());
		EstanteriaLoaderTask estanteriaLoaderTask = new EstanteriaLoaderTask(this, layoutType);
		estanteriaLoaderTask.execute(new Bundle());
	}

	@Override
	public void doOnResume() {
		Log.d(getClass().toString(), "EstanteriaActivity Resuming..");
	}

	

}
