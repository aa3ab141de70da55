/*
 * Shakes a shadow accelerometer under an open browser. A run of strong, quick swings should
 * vibrate for 100 ms and bring the shelf back to the front. Weak or slow swings, or any swings
 * with the "agitar" option switched off, should do nothing.
 */
package com.brivario.diarios;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.os.Vibrator;

import com.brivario.diarios.activities.BrowserActivity;
import com.brivario.diarios.activities.EstanteriaActivity;
import com.brivario.diarios.services.ConfiguracionService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class ShakeTest {

	/**
	 * One shadow accelerometer, added to each browser this test opens.
	 */
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private EstanteriaActivity shelf;
	private ActivityController<BrowserActivity> controller;
	private BrowserActivity browser;
	private ShadowSensorManager sensors;

	@Before
	public void launch() throws Exception {
		App.newProcess();
		shelf = App.launchToShelf().get();
	}

	@Test
	public void threeStrongShakesBringTheShelfBack() throws Exception {
		openBrowserWithAnAccelerometer();
		// Twelve swings of 30 spaced 150 ms apart count as a shake.
		shake(12, 30f, 150);
		assertEquals(100, vibrated());
		Intent back = App.nextStarted();
		assertEquals(EstanteriaActivity.class.getName(), back.getComponent().getClassName());
		// The shelf is brought back with REORDER_TO_FRONT as its only flag.
		assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, back.getFlags());
	}

	@Test
	public void weakSlowOrSwitchedOffShakesDoNothing() throws Exception {
		openBrowserWithAnAccelerometer();
		// Swings of 0.2, or six swings spaced 600 ms apart, are both ignored.
		shake(12, 0.2f, 150);
		shake(6, 30f, 600);
		assertEquals(0, vibrated());

		controller.pause();
		// With "agitar" switched off, a browser opened afterwards ignores the same strong shake.
		ConfiguracionService.getInstance(shelf).change(ConfiguracionService.CONFIG_ON_OFF_OPTION.agitar);
		openBrowserWithAnAccelerometer();
		shake(12, 30f, 150);
		assertEquals(0, vibrated());
	}

	private void openBrowserWithAnAccelerometer() throws Exception {
		shelf.findViewById(1).performClick();
		// The activity is built but not yet set up, so the sensor is already registered before
		// setup runs its lifecycle.
		controller = Robolectric.buildActivity(BrowserActivity.class, App.nextStarted());
		browser = controller.get();
		sensors = shadowOf((SensorManager) browser.getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(accelerometer);
		controller.setup();
	}

	/** Samples that swing by g on each axis, spaced by the given time. */
	private void shake(int samples, float g, long spacingMillis) throws Exception {
		for (int i = 0; i < samples; i++) {
			// Each sample reverses sign, +g then -g on every axis.
			float value = i % 2 == 0 ? g : -g;
			// Both Robolectric's clock and wall time are advanced, so the spacing holds whichever
			// clock the listener reads.
			SystemClock.sleep(spacingMillis);
			Thread.sleep(spacingMillis);
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {value, value, value}).build());
		}
	}

	private long vibrated() {
		// Length of the last vibration in milliseconds, 0 when there was none.
		return shadowOf((Vibrator) browser.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}
}
