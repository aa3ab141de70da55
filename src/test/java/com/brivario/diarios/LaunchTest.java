/*
 * Checks a first launch from a cleared process. The splash shows its title and first-start toast,
 * stores the bundled config and paper list, fills six shelves and opens the shelf screen. The
 * shelf screen then lays out each paper as an image button chained left to right in column order,
 * with the 320 dimension set.
 */
package com.brivario.diarios;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivario.diarios.activities.EstanteriaActivity;
import com.brivario.diarios.activities.SplashActivity;
import com.brivario.diarios.services.EstanteriaService;
import com.brivario.diarios.utils.DataStorageManager;
import com.brivario.usanews.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() throws Exception {
		App.newProcess();
	}

	@Test
	public void theSplashStoresTheDefaultsAndOpensTheShelf() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash's title is the first child of its content view.
		TextView title = (TextView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(splash.getString(R.string.app_title), title.getText().toString());
		assertEquals(splash.getString(R.string.first_start), ShadowToast.getTextOfLatestToast());

		App.nextStarted();
		// Once the splash has started the next screen, it finishes itself.
		assertTrue(splash.isFinishing());
		// The bundled raw files are stored verbatim, as read by raw() below.
		assertEquals(raw(splash.getResources(), R.raw.config), DataStorageManager.Read(splash, "last_config"));
		assertEquals(raw(splash.getResources(), R.raw.diarios), DataStorageManager.Read(splash, "last_diarios"));
		List<String> names = new ArrayList<String>();
		for (Estante estante : EstanteriaService.getInstance().getEstanteria().getEstantes()) {
			names.add(estante.getName());
			assertEquals(3, estante.getDiarios().size());
		}
		// Six shelves in this order, each holding three papers.
		assertEquals(List.of("General", "Regional", "Economy & Politics", "Sports", "Entertainment", "Fashion"), names);
	}

	@Test
	public void theShelfShowsEachPaperInColumnOrder() throws Exception {
		EstanteriaActivity shelf = App.launchToShelf().get();
		Resources res = shelf.getResources();
		RelativeLayout general = App.row(shelf, R.id.estante1);
		assertEquals(3, general.getChildCount());
		int[] ids = {1, 2, 3};
		int[] logos = {R.drawable.diario_cnn, R.drawable.diario_the_new_york_times, R.drawable.diario_usa_today};
		for (int i = 0; i < ids.length; i++) {
			ImageButton button = (ImageButton) general.getChildAt(i);
			assertEquals(ids[i], button.getId());
			assertEquals(logos[i], shadowOf(button.getBackground()).getCreatedFromResId());
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) button.getLayoutParams();
			assertEquals((int) res.getDimension(R.dimen.diario_btn_layout_width_320), params.width);
			assertEquals((int) res.getDimension(R.dimen.diario_btn_layout_height_320), params.height);
			// Only the first button uses the _1 left margin; the rest share another value.
			assertEquals((int) res.getDimension(i == 0 ? R.dimen.diario_btn_margin_left_320_1 : R.dimen.diario_btn_margin_left_320), params.leftMargin);
			assertEquals((int) res.getDimension(R.dimen.diario_btn_margin_top_320_1), params.topMargin);
			// Each button after the first sits RIGHT_OF the one before it; a rule value of 0 means
			// the first has no anchor.
			assertEquals(i == 0 ? 0 : ids[i - 1], params.getRules()[RelativeLayout.RIGHT_OF]);
		}
		// Button ids run on across shelves rather than restarting on each one.
		assertEquals(17, App.row(shelf, R.id.estante6).getChildAt(1).getId());
	}

	/**
	 * Reads a raw resource fully as UTF-8; the try-with-resources closes the stream.
	 */
	private static String raw(Resources res, int id) throws Exception {
		try (InputStream in = res.openRawResource(id)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
