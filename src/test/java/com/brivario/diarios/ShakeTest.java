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

	@Test
	public void threeStrongShakesBringTheShelfBack() throws Exception {
		App.newProcess();
		App.launchToShelf().get().findViewById(1).performClick();
		ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class, App.nextStarted());
		BrowserActivity browser = controller.get();
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		ShadowSensorManager sensors = shadowOf((SensorManager) browser.getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(accelerometer);
		controller.setup();
		assertFalse(sensors.getListeners().isEmpty());

		for (int i = 0; i < 12; i++) {
			float g = i % 2 == 0 ? 30f : -30f;
			SystemClock.sleep(150);
			Thread.sleep(150);
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {g, g, g}).build());
		}

		assertEquals(100, shadowOf((Vibrator) browser.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		Intent shelf = App.nextStarted();
		assertEquals(EstanteriaActivity.class.getName(), shelf.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, shelf.getFlags());
	}
}
