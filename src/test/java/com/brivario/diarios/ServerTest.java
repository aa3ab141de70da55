/*
 * Runs the shelf against the local stub server and logo host, so stubs/serve.sh must be serving
 * stubs/www while these tests run. A pause of the shelf screen can ask the server for a new paper
 * list; the tests check which pauses ask, what a successful reply changes on screen and in
 * storage, and that a failed call leaves both as they were. The last two tests follow the ad
 * config into the browser's banner.
 */
package com.brivario.diarios;

import static org.junit.Assert.*;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brivario.diarios.activities.BrowserActivity;
import com.brivario.diarios.activities.EstanteriaActivity;
import com.brivario.diarios.utils.AndroidUtils;
import com.brivario.diarios.utils.DataStorageManager;
import com.brivario.usanews.R;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** What reaches the newsstand server and the logo host (stubs/www, served by stubs/serve.sh). */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

	/**
	 * The directory the stub serves for the request; the expected list is read from disk here to
	 * compare with what the app stores.
	 */
	private static final String SERVED = "stubs/www/dinamic/us/config/a/";

	private ActivityController<EstanteriaActivity> controller;
	private EstanteriaActivity shelf;

	@Before
	public void launch() throws Exception {
		App.newProcess();
		controller = App.launchToShelf();
		shelf = controller.get();
	}

	@Test
	public void theFirstPauseRefreshesTheShelfFromTheServer() throws Exception {
		// Both sides are compared as parsed JSON, so formatting differences do not matter.
		JsonElement served = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(SERVED + "Diarios.json")), StandardCharsets.UTF_8));
		controller.pause();
		App.waitFor(() -> served.equals(JsonParser.parseString(DataStorageManager.Read(shelf, "last_diarios"))));
		// The served list adds paper 101 and drops paper 3; the view check waits for the shelf to
		// be rebuilt.
		App.waitFor(() -> shelf.findViewById(101) != null && shelf.findViewById(3) == null);
		RelativeLayout general = App.row(shelf, R.id.estante1);
		assertEquals(1, general.getChildAt(0).getId());
		assertEquals(101, general.getChildAt(1).getId());
		assertEquals(2, general.getChildAt(2).getId());
		// The paper without a bundled logo gets the one the logo host serves.
		App.waitFor(() -> shelf.findViewById(101).getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void onlyEveryThirdPauseAsksAgain() {
		// Indexed by pause number, so slot 0 is never written and stays 0.
		int[] asked = new int[5];
		for (int pause = 1; pause <= 4; pause++) {
			controller.pause().resume();
			// The counts are cumulative, so {0, 1, 1, 1, 2} means pause 1 asks, pauses 2 and 3 do
			// not, and pause 4 asks again.
			asked[pause] = (int) ShadowLog.getLogs().stream()
					.filter(item -> "EstanteriaActivity Requesting update..".equals(item.msg)).count();
		}
		assertArrayEquals(new int[] {0, 1, 1, 1, 2}, asked);
	}

	@Test
	public void aFailedCallKeepsTheShelf() throws Exception {
		String defaults = DataStorageManager.Read(shelf, "last_diarios");
		// An unknown country code makes the request fail, which the failure log below confirms.
		App.setStatic(AndroidUtils.class, "countryCode", "nowhere");
		controller.pause();
		App.waitFor(() -> ShadowLog.getLogs().stream().anyMatch(item -> item.msg.startsWith("Fallo el pedido de diarios")));
		// After the failure the stored list is unchanged, paper 3 is still shown and 101 never
		// appears.
		assertEquals(defaults, DataStorageManager.Read(shelf, "last_diarios"));
		assertNotNull(shelf.findViewById(3));
		assertNull(shelf.findViewById(101));
	}

	@Test
	public void theBannerUsesTheServedAdUnit() throws Exception {
		// The ad config arrives asynchronously, so the test waits until its key is stored.
		App.waitFor(() -> DataStorageManager.keyExists(shelf, "ad_detail"));
		assertTrue(DataStorageManager.ReadBoolean(shelf, "ad_detail_enabled", false));
		assertEquals("ca-app-pub-1111111111111111/2222222222", DataStorageManager.Read(shelf, "ad_detail"));
		BrowserActivity browser = openBrowser();
		assertTrue(App.logged("AdView", "loadAd ca-app-pub-1111111111111111/2222222222"));
		ViewGroup banner = browser.findViewById(R.id.ad_container);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// The activity's own AdView is the first child of the banner container.
		assertSame(browser.getAdView(), banner.getChildAt(0));
	}

	@Test
	public void withoutAStoredUnitTheBannerUsesTheDefaultAndWhenDisabledNone() throws Exception {
		App.waitFor(() -> DataStorageManager.keyExists(shelf, "ad_detail"));
		// With an empty stored unit, the banner loads the bundled AD_DETAIL unit instead.
		DataStorageManager.Write(shelf, "ad_detail", "");
		openBrowser();
		assertTrue(App.logged("AdView", "loadAd " + shelf.getString(R.string.AD_DETAIL)));

		DataStorageManager.WriteBoolean(shelf, "ad_detail_enabled", false);
		// The log is cleared so that only the second browser's AdView entries are checked.
		ShadowLog.clear();
		BrowserActivity browser = openBrowser();
		assertTrue(ShadowLog.getLogsForTag("AdView").isEmpty());
		assertEquals(View.GONE, browser.findViewById(R.id.ad_container).getVisibility());
	}

	private BrowserActivity openBrowser() throws Exception {
		shelf.findViewById(1).performClick();
		return App.<BrowserActivity>open(App.nextStarted()).get();
	}
}
