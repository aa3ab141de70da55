/*
 * Opens the settings screen from the shelf's title button, the way a user does. The toggles are
 * found by resource name config_toggle_<option>: each tap must flip the stored value and act at
 * once on this screen, on the shelf after its next resume, and on a browser opened later. The
 * title buttons act only when the finger lifts. The about screen's links open web pages and an
 * email chooser, and it closes when no app can open a link.
 */
package com.brivario.diarios;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ToggleButton;

import com.brivario.diarios.activities.AboutActivity;
import com.brivario.diarios.activities.BrowserActivity;
import com.brivario.diarios.activities.ConfigurationActivity;
import com.brivario.diarios.activities.EstanteriaActivity;
import com.brivario.diarios.utils.DataStorageManager;
import com.brivario.usanews.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private ActivityController<EstanteriaActivity> shelfController;
	private EstanteriaActivity shelf;
	private ConfigurationActivity settings;

	@Before
	public void openSettingsFromTheShelf() throws Exception {
		App.newProcess();
		shelfController = App.launchToShelf();
		shelf = shelfController.get();
		shelf.findViewById(R.id.titleBtn).performClick();
		settings = App.<ConfigurationActivity>open(App.nextStarted()).get();
	}

	@Test
	public void togglesStoreTheFlippedValueAndTakeEffect() throws Exception {
		// By default "mantener" is off and every other option is on.
		String[] options = {"mantener", "botonera", "horizontal", "compartir", "agitar"};
		for (String option : options) {
			assertEquals(option, !option.equals("mantener"), toggle(option).isChecked());
		}
		// With "horizontal" on the settings screen follows the sensor, while the shelf is expected
		// to stay portrait.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, settings.getRequestedOrientation());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, shelf.getRequestedOrientation());

		// A toggle re-applies the settings without resuming the screen again.
		int[] resumes = {0};
		// A dynamic proxy stands in for the callbacks interface and counts only onActivityResumed;
		// the other methods return null, as their void types allow.
		settings.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {Application.ActivityLifecycleCallbacks.class}, (proxy, method, args) -> method.getName().equals("onActivityResumed") ? resumes[0]++ : null));
		for (String option : options) {
			toggle(option).performClick();
			assertEquals(option, option.equals("mantener"), toggle(option).isChecked());
			// The default passed to ReadBoolean is the opposite of the expected value, so a
			// missing key would fail this check.
			assertEquals(option, option.equals("mantener"), DataStorageManager.ReadBoolean(settings, option, !option.equals("mantener")));
		}
		// No resume happened, so the new settings were applied directly by the toggles.
		assertEquals(0, resumes[0]);
		// "mantener" now on keeps the screen awake, and "horizontal" now off locks portrait.
		assertTrue(keepsScreenOn(settings));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, settings.getRequestedOrientation());
		// The shelf picks the change up only after a pause and resume.
		shelfController.pause().resume();
		assertTrue(keepsScreenOn(shelf));

		shelf.findViewById(1).performClick();
		BrowserActivity browser = App.<BrowserActivity>open(App.nextStarted()).get();
		// With "compartir" off the share buttons are gone, and with "botonera" off the button bar
		// is gone.
		assertEquals(View.GONE, browser.findViewById(R.id.btn_shareFB).getVisibility());
		assertEquals(View.GONE, browser.findViewById(R.id.btn_shareWA).getVisibility());
		assertEquals(View.GONE, browser.findViewById(R.id.botonera).getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, browser.getRequestedOrientation());
	}

	@Test
	public void aTapOnATitleButtonActsOnceTheFingerLifts() {
		View shelfTitle = shelf.findViewById(R.id.titleBtn);
		touch(shelfTitle, MotionEvent.ACTION_DOWN);
		// A press alone starts nothing; the settings screen starts only on ACTION_UP.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		touch(shelfTitle, MotionEvent.ACTION_UP);
		assertEquals(ConfigurationActivity.class.getName(), App.nextStarted().getComponent().getClassName());

		View settingsTitle = settings.findViewById(R.id.titleBtn);
		touch(settingsTitle, MotionEvent.ACTION_DOWN);
		// The same holds on the settings screen, where lifting the finger closes it.
		assertFalse(settings.isFinishing());
		touch(settingsTitle, MotionEvent.ACTION_UP);
		assertTrue(settings.isFinishing());
	}

	private static void touch(View view, int action) {
		// Down time and event time 0, at point (1, 1) inside the view, with no meta state.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
	}

	@Test
	public void aboutLinksOpenTheirPages() throws Exception {
		AboutActivity about = openAbout();
		ViewGroup links = links(about);
		// The first four links open their pages with ACTION_VIEW; the last is the app's own Play
		// store page.
		String[] pages = {about.getString(R.string.URL_BRIVARIO), about.getString(R.string.URL_TWITTER),
				about.getString(R.string.URL_FACEBOOK), "https://play.google.com/store/apps/details?id=com.brivario.usanews"};
		for (int i = 0; i < pages.length; i++) {
			links.getChildAt(i).performClick();
			Intent view = App.nextStarted();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(Uri.parse(pages[i]), view.getData());
		}

		// The fifth link is email: with no mail app it shows a toast, and once one is registered
		// it opens a chooser addressed to the contact address.
		View email = links.getChildAt(4);
		email.performClick();
		assertEquals(about.getString(R.string.EMAIL_APP_NOT_AVAILABLE), ShadowToast.getTextOfLatestToast());
		shadowOf(about.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("message/rfc822"), App.client("com.example.mail"));
		email.performClick();
		Intent chooser = App.nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] {about.getString(R.string.EMAIL_CONTACT)}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void aLinkNoAppOpensClosesTheAboutScreen() throws Exception {
		AboutActivity about = openAbout();
		// With checkActivities on, a start that nothing resolves throws instead of being recorded,
		// and the about screen is then expected to finish.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		links(about).getChildAt(1).performClick();
		assertTrue(about.isFinishing());
	}

	private static boolean keepsScreenOn(Activity activity) {
		// Tests the FLAG_KEEP_SCREEN_ON bit among the window's flags.
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}

	private AboutActivity openAbout() throws Exception {
		settings.findViewById(R.id.about_btn).performClick();
		return App.<AboutActivity>open(App.nextStarted()).get();
	}

	private static ViewGroup links(AboutActivity about) {
		// The links are the children of the first view in the about screen's content.
		return (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
	}

	private ToggleButton toggle(String option) {
		return settings.findViewById(settings.getResources().getIdentifier("config_toggle_" + option, "id", settings.getPackageName()));
	}
}
