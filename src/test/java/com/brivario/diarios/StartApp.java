package com.brivario.diarios;

import android.view.View;

import com.brivario.diarios.activities.EstanteriaActivity;
import com.brivario.diarios.services.EstanteriaService;
import com.brivario.diarios.utils.DataStorageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app from its launcher activity under Robolectric, its host here, with the app's log
 * on the console, and shows the shelf screen it reaches. Not part of the test run: the README's
 * start command runs it alone.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		EstanteriaActivity shelf = App.launchToShelf().get();
		App.waitFor(() -> DataStorageManager.keyExists(shelf, "ad_detail"));
		ShadowLog.stream = null;
		System.out.println("\n=== " + shelf.getTitle() + ": shelf screen up ===");
		for (Estante estante : EstanteriaService.getInstance().getEstanteria().getEstantes()) {
			StringBuilder line = new StringBuilder(estante.getName() + ":");
			for (Diario diario : estante.getDiarios()) {
				View button = shelf.findViewById(diario.getId());
				line.append(" [").append(diario.getNombre()).append(button != null && button.getBackground() != null ? "" : " (no logo)").append("]");
			}
			System.out.println(line);
		}
		System.out.println("ad unit from the server: " + DataStorageManager.Read(shelf, "ad_detail"));
	}
}
