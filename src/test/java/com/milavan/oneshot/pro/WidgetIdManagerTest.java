package com.milavan.oneshot.pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetIdManagerTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void keepsIdsOnceAndPacksTheListOnRemoval() {
		WidgetIdManager.addWidgetIds(context, 7);
		WidgetIdManager.addWidgetIds(context, 9);
		WidgetIdManager.addWidgetIds(context, 7);
		WidgetIdManager.addWidgetIds(context, 12);
		assertArrayEquals(new int[] { 7, 9, 12 }, WidgetIdManager.getPrefIDs(context));

		WidgetIdManager.removeWidgetIds(context, 9);
		assertArrayEquals(new int[] { 7, 12 }, WidgetIdManager.getPrefIDs(context));
		assertEquals(2, WidgetIdManager.getWidgetSize(context));
		assertEquals(false, context.getSharedPreferences("MilavanWidgetIDs", 0).contains("MilavanWidgetIDs3"));

		WidgetIdManager.removeWidgetIds(context, 5);
		assertArrayEquals(new int[] { 7, 12 }, WidgetIdManager.getPrefIDs(context));
	}

	@Test
	public void removeAllLeavesNoIdsAndKeepsLayouts() {
		WidgetIdManager.addWidgetIds(context, 3);
		WidgetIdManager.setWidgetLayout(context, 3, R.layout.main_mm);
		WidgetIdManager.removeAllWidgetIds(context);
		assertEquals(-1, WidgetIdManager.getWidgetSize(context));
		assertEquals(0, WidgetIdManager.getPrefIDs(context).length);
		assertEquals(R.layout.main_mm, WidgetIdManager.getWidgetLayout(context, 3));
	}
}
