/*
 * Detects phone shakes through the older accelerometer SensorListener interface and registers
 * itself when constructed. A reading is used only if at least 100 ms have passed since the last
 * one that was used. It scores the change in the sum of the three axes per millisecond, scaled by
 * 10000. Three strong readings, each within 500 ms of the previous strong one, fire the callback,
 * provided more than a second has passed since the last shake. pause and resume remove and add the
 * registration.
 */
package com.brivario.diarios.activities.listeners;

import android.content.Context;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.util.Log;

/*
 * Sensor accelerometer listener class needed for recognizing 
 * the phone shaking..  
 * 
 * */

public class ShakeListener implements SensorListener {

	private static final int FORCE_THRESHOLD = 1000;
	private static final int TIME_THRESHOLD = 100;
	private static final int SHAKE_TIMEOUT = 500;
	private static final int SHAKE_DURATION = 1000;

	public interface OnShakeListener {
		public void onShake();
	}

	private Context mContext;
	/**
	 * Starting at -1 means the first reading is compared against -1 on each axis.
	 */
	private float mLastX=-1.0f, mLastY=-1.0f, mLastZ=-1.0f;
	/**
	 * Starts at 0, so the first reading's time gap is the full epoch time and its score comes out
	 * near zero.
	 */
	private long mLastTime;
	private OnShakeListener mShakeListener;
	private SensorManager mSensorMgr;
	private long mLastForce;
	private long mLastShake;
	private static final int SHAKE_COUNT = 3;
	private int mShakeCount = 0;

	public ShakeListener(Context context) {
		mContext = context;
		resume();
	}

	public void setOnShakeListener(OnShakeListener listener)
	{
		mShakeListener = listener;
	}

	public void resume() {
		try { 
			mSensorMgr = (SensorManager)mContext.getSystemService(Context.SENSOR_SERVICE);
			if (mSensorMgr == null) {
				// Thrown only to reach the catch below. On any failure the listener stays
				// unregistered and reports no shakes.
				throw new UnsupportedOperationException("Sensors not supported");
			}
			boolean supported = mSensorMgr.registerListener(this, SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME);
			if (!supported) {
				mSensorMgr.unregisterListener(this, SensorManager.SENSOR_ACCELEROMETER);
				throw new UnsupportedOperationException("Accelerometer not supported");
			}
		}catch (Exception e) {
			Log.d(getClass().toString(), "Fail ShakeListener#resume() : "+e.getLocalizedMessage());
		}
	}

	public void pause() {
		try{
			if (mSensorMgr != null) {
				mSensorMgr.unregisterListener(this, SensorManager.SENSOR_ACCELEROMETER);
				// Cleared so that resume fetches the sensor service again.
				mSensorMgr = null;
			}
		}catch (Exception e) {
			Log.d(getClass().toString(), "Fail ShakeListener#pause() : "+e.getLocalizedMessage());
		}
	}

	@Override
	public void onAccuracyChanged(int sensor, int accuracy) { /*  Not Needed */ }

	@Override
	public void onSensorChanged(int sensor, float[] values) {
		try{
			if (sensor != SensorManager.SENSOR_ACCELEROMETER) return;
			long now = System.currentTimeMillis();
			
			// A strong reading more than 500 ms after the previous strong one starts the count
			// again.
			if ((now - mLastForce) > SHAKE_TIMEOUT) {
				mShakeCount = 0; 
			}

			if ((now - mLastTime) > TIME_THRESHOLD) { 
				long diff = now - mLastTime;
				// A sum change of 20 over 150 ms scores 20/150*10000 ≈ 1333, above the threshold.
				// A change of 2 over 150 ms scores about 133 and is ignored.
				float speed = Math.abs(values[SensorManager.DATA_X] + values[SensorManager.DATA_Y] + values[SensorManager.DATA_Z]
						- mLastX - mLastY - mLastZ) / diff * 10000;
				if (speed > FORCE_THRESHOLD) {	 
					Log.d(getClass().toString(),"Shaker: right speed!");
					// The count is incremented before the duration check, so it can pass 3 within
					// a second of a shake. The callback then fires on the next strong reading
					// after that second.
					if ((++mShakeCount >= SHAKE_COUNT) && (now - mLastShake > SHAKE_DURATION)) {
						Log.d(getClass().toString(),"Shaker: right shake times in right timing! : "+mShakeCount);
						
						mLastShake = now;
						mShakeCount = 0;
						if (mShakeListener != null) {
							mShakeListener.onShake();
						}
					}
					mLastForce = now;
				}
				// The time and values are updated only for used readings, so readings that come in
				// under 100 ms apart are dropped entirely.
				mLastTime = now;
				mLastX = values[SensorManager.DATA_X];
				mLastY = values[SensorManager.DATA_Y];
				mLastZ = values[SensorManager.DATA_Z];
			}
		}catch (Exception e) {
			Log.d(getClass().toString(), "Fail ShakeListener#onSensorChanged() : "+e.getLocalizedMessage());
		}
	}
}
