/*
 * Robolectric tests of the shelf activity: pressing back finishes it and kills the process,
 * analytics lines are logged on start and stop, rotation keeps the rows on a phone but rebuilds
 * them on a large screen, and an update rearranges the newspaper buttons in place. Before each
 * test, launch calls App.newProcess and then App.launchToShelf, and keeps the controller and its
 * activity. The tests then drive the lifecycle and configuration through that controller. load
 * runs the loader task with an update filler and blocks until the task finishes.
 */
package com.brivario.diarios;

import static org.junit.Assert.*;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.RelativeLayout;

import com.brivario.diarios.activities.EstanteriaActivity;
import com.brivario.diarios.services.EstanteriaService;
import com.brivario.diarios.tasks.EstanteriaLoaderTask;
import com.brivario.diarios.utils.AndroidScreenUtils;
import com.brivario.diarios.view.EstanteriaUpdateFiller;
import com.brivario.usanews.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShelfTest {

	/**
	 * Ids of the six row containers; the update test empties each one so its first load starts
	 * from blank rows.
	 */
	private static final int[] SHELVES = {R.id.estante1, R.id.estante2, R.id.estante3, R.id.estante4, R.id.estante5, R.id.estante6};

	private ActivityController<EstanteriaActivity> controller;
	private EstanteriaActivity shelf;

	@Before
	public void launch() throws Exception {
		App.newProcess();
		controller = App.launchToShelf();
		shelf = controller.get();
	}

	@Test
	public void backEndsTheApp() {
		// Forgets earlier kills, so wasKilled below can only reflect this back press.
		ShadowProcess.clearKilledProcesses();
		shelf.onBackPressed();
		assertTrue(shelf.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void startAndStopReachAnalytics() {
		assertTrue(App.logged("Analytics", "activityStart " + EstanteriaActivity.class.getName()));
		controller.pause().stop();
		assertTrue(App.logged("Analytics", "activityStop " + EstanteriaActivity.class.getName()));
	}

	@Test
	public void aPhoneKeepsItsShelfOnAConfigurationChange() {
		assertTrue(App.logged(EstanteriaActivity.class.toString(), "Estanteria ConfigUpdate: Smartphone always portrait.. Rotation coherent:true"));
		View first = container(R.id.estante1);
		controller.configurationChange(landscape());
		// The first row's view object survives the rotation, so a phone's rows are not rebuilt.
		assertSame(first, container(R.id.estante1));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, AndroidScreenUtils.mustBeForcedToAConfigurationOrientation(shelf));
	}

	@Test
	@Config(qualifiers = "large")
	public void aTabletRebuildsItsShelfOnAConfigurationChange() {
		View first = container(R.id.estante1);
		controller.configurationChange(landscape());
		// A large screen swaps in a new container, and the wait lasts until the rebuilt first row
		// holds three buttons again.
		assertNotSame(first, container(R.id.estante1));
		App.waitFor(() -> container(R.id.estante1).getChildCount() == 3);
	}

	@Test
	public void anUpdateKeepsMovesRemovesAndAddsButtons() {
		for (int id : SHELVES) {
			container(id).removeAllViews();
		}
		load();
		RelativeLayout general = container(R.id.estante1);
		View cnn = general.getChildAt(0), nyt = general.getChildAt(1);
		assertEquals(List.of(1, 2, 3), ids(general));

		// The first load gives ids 1, 2, 3. This layout puts 2 first, adds 101 second and moves 1
		// last, so 3 is removed and the old views for 2 and 1 must be reused at positions 0 and 2.
		EstanteriaService.getInstance().getEstanteria().colocarDiarios(List.of(diario(2, 1), diario(101, 2), diario(1, 3)));
		load();
		assertEquals(List.of(2, 101, 1), ids(general));
		assertSame(nyt, general.getChildAt(0));
		assertSame(cnn, general.getChildAt(2));
		// Null at both ends lets i-1 and i+1 index safely. The first button expects a null
		// previous tag and a RIGHT_OF rule of 0, and every later one expects its predecessor's id.
		View[] order = {null, general.getChildAt(0), general.getChildAt(1), general.getChildAt(2), null};
		for (int i = 1; i <= 3; i++) {
			View button = order[i];
			assertSame(order[i - 1], button.getTag(R.id.diario_button_previous_tag));
			assertSame(order[i + 1], button.getTag(R.id.diario_button_next_tag));
			int rightOf = ((RelativeLayout.LayoutParams) button.getLayoutParams()).getRules()[RelativeLayout.RIGHT_OF];
			assertEquals(order[i - 1] == null ? 0 : order[i - 1].getId(), rightOf);
			assertNotNull("logo of " + button.getId(), button.getBackground());
		}
	}

	private void load() {
		AndroidScreenUtils.LAYOUT_TYPE type = AndroidScreenUtils.determineLayoutType(shelf);
		EstanteriaLoaderTask task = new EstanteriaLoaderTask(shelf, type);
		task.setEstanteriaFiller(new EstanteriaUpdateFiller(shelf, type));
		// The wait polls for FINISHED, so the assertions see rows that are already filled.
		task.execute(new Bundle());
		App.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
	}

	private static Diario diario(int id, int column) {
		// Every paper shares one logo file, so each button can get a background.
		Diario diario = new Diario(id, "paper " + id, "https://paper" + id + ".example", 1, column, id, false);
		diario.setLogoUrl("diario-cnn.png");
		return diario;
	}

	private static List<Integer> ids(RelativeLayout container) {
		// Ids follow child order, so comparing lists also checks positions.
		Integer[] ids = new Integer[container.getChildCount()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = container.getChildAt(i).getId();
		}
		return List.of(ids);
	}

	private Configuration landscape() {
		// Copies the current configuration so that only the orientation differs.
		Configuration config = new Configuration(shelf.getResources().getConfiguration());
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		return config;
	}

	private RelativeLayout container(int id) {
		return App.row(shelf, id);
	}
}
