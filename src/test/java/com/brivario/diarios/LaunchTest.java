package com.brivario.diarios;

import static org.junit.Assert.*;

import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.brivario.diarios.activities.EstanteriaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Before
	public void setUp() throws Exception {
		App.newProcess();
	}

	@Test
	public void launchOpensTheShelf() throws Exception {
		EstanteriaActivity shelf = App.launchToShelf().get();
		RelativeLayout first = (RelativeLayout) ((HorizontalScrollView) shelf.findViewById(com.brivario.usanews.R.id.estante1)).getChildAt(0);
		assertEquals(3, first.getChildCount());
	}
}
