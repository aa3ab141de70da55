package com.brivario.diarios;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.brivario.diarios.activities.EstanteriaActivity;
import com.brivario.diarios.activities.SplashActivity;
import com.brivario.diarios.services.ConfiguracionService;
import com.brivario.diarios.services.EstanteriaService;
import com.brivario.diarios.utils.AndroidUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** Test helper: runs the app the way a user starts it, from its launcher activity. */
public class App {

	/** Robolectric keeps the app's static fields between tests: start each test as a new process. */
	public static void newProcess() throws Exception {
		setStatic(EstanteriaService.class, "instance", null);
		setStatic(ConfiguracionService.class, "instance", null);
		setStatic(SplashActivity.class, "launched", false);
		setStatic(EstanteriaActivity.class, "estanteriaUpdatesIntentCounter", 0);
		setStatic(AndroidUtils.class, "countryCode", null);
	}

	static void setStatic(Class<?> type, String field, Object value) throws Exception {
		java.lang.reflect.Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Runs the main looper while waiting, up to 10 s, for the condition. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the activity to start another one and returns that intent. */
	public static Intent nextStarted() {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Opens the activity that the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> open(Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** An installed app of the package that answers an intent. */
	public static ResolveInfo client(String packageName) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Share";
		return info;
	}

	/** Whether the app logged the message under the tag. */
	public static boolean logged(String tag, String message) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> message.equals(item.msg));
	}

	/** The row of buttons of one shelf: the first child of its HorizontalScrollView. */
	public static RelativeLayout row(Activity shelf, int estanteId) {
		return (RelativeLayout) ((HorizontalScrollView) shelf.findViewById(estanteId)).getChildAt(0);
	}

	/** Launches from the splash and returns the shelf screen it opens, filled. */
	public static ActivityController<EstanteriaActivity> launchToShelf() throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup();
		ActivityController<EstanteriaActivity> shelf = open(nextStarted());
		waitFor(() -> shelf.get().findViewById(1) != null);
		return shelf;
	}
}
