/*
 * Runs the splash screen. Once per process, a background thread registers six fixed shelves and
 * copies the bundled JSON into storage on first install. It then loads the stored default
 * newspaper list into the shelf service. At the same time the UI thread starts the ad config
 * loader and may show a first-start toast. One second later a timer thread waits up to a minute
 * for the background thread, then opens the shelf screen and finishes.
 */
package com.brivario.diarios.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.Window;
import android.widget.Toast;

import com.brivario.diarios.Estante;
import com.brivario.diarios.ListadoDiarios;
import com.brivario.diarios.services.EstanteriaService;
import com.brivario.diarios.services.backend.json.ListadoDiariosDeserializer;
import com.brivario.diarios.tasks.PublicidadConfigLoaderTask;
import com.brivario.diarios.utils.AndroidUtils;
import com.brivario.diarios.utils.DataStorageManager;
import com.brivario.usanews.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends DiariosActivity {

	private static final String FIRST_INSTALLATION = "first_start";
	/**
	 * 60 000 ms, the longest the timer thread waits for the background work.
	 */
	protected static final long JOIN_TIMEOUT = 60*1000;

	/**
	 * Set only at the end of the background work, so it stays false while that work is still
	 * running.
	 */
	private static boolean launched = false;
	
	/**
	 * Stays null when launched is already true. The join then throws, the exception is caught, and
	 * the shelf screen opens without waiting.
	 */
	private Thread stuffThread = null;

	@Override
	protected void doOnCreate(Bundle savedInstanceState) {
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sp);
		// The country code is set before lauchSplash asks the server for the ad config.
		AndroidUtils.init(this);
		if(!launched){
			stuffThread = new Thread(new Runnable() {
				@Override
				public void run() {
					init();
					launchSplashTasks();
					launched = true;
				}
			});
			stuffThread.start();
			
		}else{
			Log.w(this.getClass().toString(), "Device is trying to launch the app twice!");
		}
		
		lauchSplash();
	}
	
	private void lauchSplash(){
		loadAds();
		// A missing key reads as true, so a device with no stored flag counts as a first start.
		if(DataStorageManager.ReadBoolean(this, FIRST_INSTALLATION, true)){
			Toast.makeText(this, R.string.first_start, Toast.LENGTH_LONG).show();
		}
		TimerTask task = new TimerTask() {
			
			@Override
			public void run() {
				Intent mainIntent = new Intent().setClass(SplashActivity.this, EstanteriaActivity.class);
				mainIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// join returns once the thread ends or the timeout passes, and the shelf screen is
				// opened either way.
				try{stuffThread.join(JOIN_TIMEOUT);}catch(Exception e){Log.w(getClass().getName(), "Either stuffthread is null or lasted longer than timeout: " + e.getLocalizedMessage());}
				startActivity(mainIntent);
			    SplashActivity.this.finish();
			}
		};
		
		Timer timer = new Timer();
		// Runs once after 1000 ms on the Timer's own thread, not on the UI thread.
		timer.schedule(task, 1000); 
	}

	private void init() {
		try{
			EstanteriaService.getInstance().initEstanteria(buildEstantes());
			// The flag is cleared only when both files are stored, so a partial copy is tried
			// again on the next start.
			if (DataStorageManager.ReadBoolean(this, FIRST_INSTALLATION, true)) {
				Log.d(this.getClass().toString(), "First Installation");
				
				//init JSON
				if (DataStorageManager.storeResourceFileAsString(this, R.raw.config, "last_config")
						&& DataStorageManager.storeResourceFileAsString(this, R.raw.diarios, "last_diarios")){

					DataStorageManager.WriteBoolean(this, FIRST_INSTALLATION, false);
					Log.d(this.getClass().toString(), "JSON storing OK");
				}
			}
		}catch (Exception e) {
			Log.e(this.getClass().toString(), "Error on Splash activity init", e);
		}
		
	}
	
	private void launchSplashTasks(){
		// Runs after init, so on a first install the "last_diarios" copy it reads already exists.
		loadEstanteriaWithDefault();
	}

	
	private void loadAds() {
		try{
			PublicidadConfigLoaderTask task = new PublicidadConfigLoaderTask(this);
			task.execute(new String[]{});
		}catch (Exception e) {
			Log.e(this.getClass().getName(), "Failed loading publicidad config",e);
		}
		
	}

	private void loadEstanteriaWithDefault() {
		try{
			ListadoDiariosDeserializer deserializer = new ListadoDiariosDeserializer(null);
			// A read or parse failure is logged and the shelf is left without the default list.
			ListadoDiarios listadoDiariosDefaults = deserializer.deserialize(DataStorageManager.Read(this, "last_diarios"));
			EstanteriaService.getInstance().actualizarEstanteria(listadoDiariosDefaults);
		}catch (Exception e) {
			Log.e(this.getClass().getName(), "Failed loading estanteria with default diarios",e);
		}
		
	}

	private List<Estante> buildEstantes() {
		
		List<Estante> estantes = new ArrayList<Estante>();
		// Shelf ids 1 to 6 are paired with their title strings in this fixed order.
		estantes.add(new Estante(1,getResources().getString(R.string.estante_general)));
		estantes.add(new Estante(2,getResources().getString(R.string.estante_regional)));
		estantes.add(new Estante(3,getResources().getString(R.string.estante_ecoypol)));
		estantes.add(new Estante(4,getResources().getString(R.string.estante_deportes)));
		estantes.add(new Estante(5,getResources().getString(R.string.estante_farandula)));
		estantes.add(new Estante(6,getResources().getString(R.string.estante_moda)));
		
		return estantes;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void doOnPause() {
		//nothing to do here
	}

	@Override
	public void doOnResume() {
		//nothing to do here
	}

	@Override
	protected void doOnStart() {
		//nothing to do here
	}

	@Override
	protected void doOnStop() {
		//nothing to do here
	}

}
