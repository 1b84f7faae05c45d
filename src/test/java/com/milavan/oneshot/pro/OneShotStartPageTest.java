package com.milavan.oneshot.pro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class OneShotStartPageTest {

	private Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(OneShotStartPage.class, intent).setup().get();
	}

	private static int shown(Activity activity, int id) {
		View view = activity.findViewById(id);
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void showsTheEnglishHowToByDefault() {
		Activity page = launch();
		assertEquals(R.drawable.add_widget_eng, shown(page, R.id.firstImg));
		assertEquals(R.drawable.select_widget_eng, shown(page, R.id.secondImg));
		assertEquals(R.drawable.widget, shown(page, R.id.thirdImg));
	}

	@Test
	@Config(qualifiers = "ko-rKR")
	public void showsTheKoreanHowToUnderKorean() {
		Activity page = launch();
		assertEquals(R.drawable.add_widget, shown(page, R.id.firstImg));
		assertEquals(R.drawable.select_widget, shown(page, R.id.secondImg));
		assertEquals(R.drawable.widget, shown(page, R.id.thirdImg));
	}
}
