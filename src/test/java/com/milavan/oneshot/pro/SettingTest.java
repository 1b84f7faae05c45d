package com.milavan.oneshot.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void storesEachChoiceAndShowsItOnReopening() {
		int widget = Phone.place();
		Phone.settings(widget, R.id.cam2, R.id.shot3, R.id.second5, R.id.bright_85,
				R.id.blocking_gallery_checkbox, R.id.no_preview_checkbox, R.id.only_camera_icon_checkbox);

		assertEquals(1, Setting.getSetting(app, Setting.CAM));
		assertEquals(2, Setting.getSetting(app, Setting.SHOT_COUNT));
		assertEquals(5000, Setting.getSettingTimer(app, Setting.TIMER));
		assertEquals("0.85", Setting.getSettingBright(app, Setting.BRIGHT));
		assertTrue(Setting.getSettingWidget(app, Setting.BLOCKING_GALLERY));
		assertTrue(Setting.getSettingWidget(app, Setting.NO_PREVIEW));
		assertTrue(Setting.getSettingWidget(app, Setting.ONLY_CAMERA_ICON));

		Setting reopened = Robolectric.setupActivity(Setting.class);
		for (int id : new int[] { R.id.cam2, R.id.shot3, R.id.second5, R.id.bright_85, R.id.blocking_gallery_checkbox,
				R.id.no_preview_checkbox, R.id.only_camera_icon_checkbox })
			assertTrue(app.getResources().getResourceEntryName(id), ((CompoundButton) reopened.findViewById(id)).isChecked());
	}

	@Test
	public void checkBoxClickAndClosingBroadcastTheRefresh() {
		ActivityController<Setting> controller = Robolectric.buildActivity(Setting.class).setup();
		int before = refreshes();

		controller.get().findViewById(R.id.no_preview_checkbox).performClick();
		int afterClick = refreshes();
		assertTrue(afterClick > before);

		controller.pause().stop().destroy();
		assertEquals(afterClick + 1, refreshes());
	}

	private int refreshes() {
		int n = 0;
		for (Intent intent : shadowOf(app).getBroadcastIntents())
			if ("com.milavan.MANUAL_REFRESH.pro".equals(intent.getAction()))
				n++;
		return n;
	}
}
