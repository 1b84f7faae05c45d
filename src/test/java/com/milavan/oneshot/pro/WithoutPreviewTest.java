package com.milavan.oneshot.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WithoutPreviewTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final File folder = new File(Environment.getExternalStorageDirectory(), "oneshot");

	@Before
	public void pointTheCameraAtAScene() {
		System.setProperty("camera.scene", "stubs/scene.jpg");
	}

	@After
	public void clearTheScene() {
		System.clearProperty("camera.scene");
	}

	private WithoutPreview shoot() {
		int widget = Phone.place();
		Phone.settings(widget, R.id.shot3, R.id.second1, R.id.bright_85);
		Intent intent = Phone.tap(widget, R.id.include_layout);
		assertEquals(WithoutPreview.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(WithoutPreview.class, intent).setup().get();
	}

	private int pictures() {
		File[] files = folder.listFiles();
		int n = 0;
		for (File f : files == null ? new File[0] : files)
			if (f.length() > 0)
				n++;
		return n;
	}

	@Test
	public void takesTheShotsAfterTheTimerAndRefreshes() {
		WithoutPreview screen = shoot();
		assertEquals(0.85f, screen.getWindow().getAttributes().screenBrightness, 0.001f);
		SurfaceView surface = (SurfaceView) ((FrameLayout) screen.findViewById(R.id.frame)).getChildAt(1);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
			callback.surfaceCreated(surface.getHolder());
		int refreshes = shadowOf(app).getBroadcastIntents().size();

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertEquals(0, pictures());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(3, pictures());
		assertTrue(screen.isFinishing());
		assertEquals(refreshes + 1, shadowOf(app).getBroadcastIntents().size());
		assertEquals("com.milavan.MANUAL_REFRESH.pro", shadowOf(app).getBroadcastIntents().get(refreshes).getAction());
	}

	@Test
	public void withoutACameraShowsTheErrorAndWritesNothing() {
		System.clearProperty("camera.scene");
		WithoutPreview screen = shoot();
		assertTrue(screen.isFinishing());
		assertEquals(app.getString(R.string.camera_error), ShadowToast.getTextOfLatestToast());
		assertEquals(0, pictures());
	}
}
