/*
 * Drives the in-app browser the way a user reaches it: a fresh process, the splash, the shelf,
 * then a tap on paper 1, whose started intent is opened by hand. The setup keeps the controller
 * and the activity in fields, so each test can read views or drive the lifecycle. The tests cover
 * the paper strip and back button, analytics logging, and sharing with and without a client
 * installed.
 */
package com.brivario.diarios;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brivario.diarios.activities.BrowserActivity;
import com.brivario.usanews.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

	private ActivityController<BrowserActivity> controller;
	private BrowserActivity browser;

	@Before
	public void openCnnFromTheShelf() throws Exception {
		// Static singletons survive between Robolectric tests, so they are cleared before the
		// shelf is built again.
		App.newProcess();
		// App.launchToShelf waits until view 1, the first paper button of the General shelf,
		// exists, so this click always lands on a real button.
		App.launchToShelf().get().findViewById(1).performClick();
		// Robolectric only records started activities, so the tap's intent is taken here and
		// opened explicitly.
		Intent tap = App.nextStarted();
		assertEquals(BrowserActivity.class.getName(), tap.getComponent().getClassName());
		controller = App.open(tap);
		browser = controller.get();
	}

	@Test
	public void aTapOpensThePaperWithItsShelfStrip() {
		WebView web = browser.findViewById(R.id.webview);
		ShadowWebView shadowWeb = shadowOf(web);
		assertEquals("https://edition.cnn.com", shadowWeb.getLastLoadedUrl());
		assertFalse("links for a new window open in this one", web.getSettings().supportMultipleWindows());
		assertEquals("General", ((TextView) browser.findViewById(R.id.section_name)).getText().toString());
		LinearLayout strip = browser.findViewById(R.id.pad_container);
		// One toggle for each paper of the General shelf, in column order; index 0 is the paper
		// that was tapped, so it starts checked.
		assertEquals(3, strip.getChildCount());
		ToggleButton cnn = toggle(strip, 0), nyt = toggle(strip, 1);
		assertTrue(cnn.isChecked());
		assertFalse(nyt.isChecked());
		assertEquals(View.GONE, browser.findViewById(R.id.btn_goback).getVisibility());

		// Once the banner is in, the page and the shelf's name still have room: Robolectric's WebView
		// takes no frame, so the page's room is what the layout measured for it.
		App.waitFor(() -> true);
		// waitFor with a condition that is already true just idles the main looper once, which
		// runs any posted work before the banner and layout are checked.
		assertEquals(View.VISIBLE, browser.findViewById(R.id.ad_container).getVisibility());
		View name = browser.findViewById(R.id.section_name);
		assertTrue(name.getWidth() > 0 && name.getHeight() > 0);
		// The measured size is checked because the shadow WebView gets no frame.
		assertTrue(web.getMeasuredWidth() > 0 && web.getMeasuredHeight() > 0);

		// The shadow keeps no history of its own: push what the engine would, then let the page load.
		shadowWeb.performSuccessfulPageLoadClientCallbacks();
		// The tapped page becomes the first history entry; after the second push there is an entry
		// to go back to.
		shadowWeb.pushEntryToHistory("https://edition.cnn.com");
		nyt.performClick();
		shadowWeb.pushEntryToHistory("https://www.nytimes.com");
		App.waitFor(() -> true);
		assertEquals("https://www.nytimes.com", shadowWeb.getLastLoadedUrl());
		// The progress bar is expected hidden after the switch, because the load callbacks have
		// already been run.
		assertEquals(View.GONE, browser.findViewById(R.id.progress_bar).getVisibility());
		assertTrue(nyt.isChecked());
		assertFalse(cnn.isChecked());
		// The back button shows only once history holds a page before the current one.
		assertEquals(View.VISIBLE, browser.findViewById(R.id.btn_goback).getVisibility());

		browser.findViewById(R.id.btn_goback).performClick();
		// Going back moves the shadow's history one step, to the first paper, and leaves the
		// second one as a forward entry.
		assertEquals("https://edition.cnn.com", web.getUrl());
		assertTrue(web.canGoForward());
	}

	@Test
	public void pageViewsReachAnalytics() {
		ShadowWebView shadowWeb = shadowOf((WebView) browser.findViewById(R.id.webview));
		shadowWeb.performSuccessfulPageLoadClientCallbacks();
		// Index 2 is the third paper of the strip, the one the sendView log below names.
		toggle(browser.findViewById(R.id.pad_container), 2).performClick();
		App.waitFor(() -> true);
		assertTrue(App.logged("Analytics", "activityStart " + BrowserActivity.class.getName()));
		assertTrue(App.logged("Analytics", "sendView https://www.usatoday.com"));
		// The browser keeps its tracker running through a stop.
		controller.pause().stop();
		// No stop event is logged, although the activity was paused and stopped.
		assertFalse(App.logged("Analytics", "activityStop " + BrowserActivity.class.getName()));
	}

	@Test
	public void sharingWithoutAClientSaysSo() {
		// With no client installed, Facebook fails at once with a toast.
		browser.findViewById(R.id.btn_shareFB).performClick();
		assertEquals(browser.getString(R.string.ERROR_SHARE_FACEBOOK), ShadowToast.getTextOfLatestToast());
		browser.findViewById(R.id.btn_shareTW).performClick();
		// Twitter shows the loading overlay first and reports failure later, so the toast is
		// polled for and the overlay is then expected hidden again.
		assertEquals(View.VISIBLE, browser.findViewById(R.id.loading_layout_ref).getVisibility());
		App.waitFor(() -> browser.getString(R.string.ERROR_SHARE_TWITTER).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.INVISIBLE, browser.findViewById(R.id.loading_layout_ref).getVisibility());
	}

	@Test
	public void sharingOpensAChooserForTheClient() {
		ShadowPackageManager pm = shadowOf(browser.getPackageManager());
		// Facebook answers ACTION_SEND and Twitter answers an intent without an action, both for
		// text/plain. WhatsApp gets no entry, yet a chooser for it is still expected.
		pm.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), App.client("com.facebook.katana"));
		pm.addResolveInfoForIntent(new Intent().setType("text/plain"), App.client("com.twitter.android"));

		browser.findViewById(R.id.btn_shareFB).performClick();
		assertShared(App.nextStarted(), "com.facebook.katana", "https://edition.cnn.com");
		browser.findViewById(R.id.btn_shareWA).performClick();
		assertShared(App.nextStarted(), "com.whatsapp", browser.getString(R.string.TITULO_SHARE_WHATSAPP) + " https://edition.cnn.com");
		browser.findViewById(R.id.btn_shareTW).performClick();
		assertShared(App.nextStarted(), "com.twitter.android", "https://edition.cnn.com " + browser.getString(R.string.TITULO_SHARE_TWITTER));
	}

	/**
	 * Each share goes through a chooser that wraps the real send intent under EXTRA_INTENT; the
	 * package and text are read from that inner intent.
	 */
	private static void assertShared(Intent chooser, String packageName, String text) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(packageName, send.getPackage());
		assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * Each child of the strip is a LinearLayout whose first child is the ToggleButton.
	 */
	private static ToggleButton toggle(LinearLayout strip, int i) {
		return (ToggleButton) ((LinearLayout) strip.getChildAt(i)).getChildAt(0);
	}
}
