package com.milavan.oneshot.pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class OneShotTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final File folder = new File(Environment.getExternalStorageDirectory(), "oneshot");

	@Before
	public void forgetThePreview() {
		OneShot.bitmap = null;
	}

	private static int visibility(int widget, int view) {
		return Phone.widget(widget).findViewById(view).getVisibility();
	}

	private static int icon(int widget) {
		ImageView logo = (ImageView) Phone.widget(widget).findViewById(R.id.logo_shot);
		return shadowOf(logo.getDrawable()).getCreatedFromResId();
	}

	private File picture(String name) throws Exception {
		folder.mkdirs();
		File file = new File(folder, name);
		Files.copy(Paths.get("stubs/scene.jpg"), file.toPath());
		return file;
	}

	@Test
	public void placingStoresTheWidgetAndDrawsIt() {
		int widget = Phone.place();
		assertArrayEquals(new int[] { widget }, WidgetIdManager.getPrefIDs(app));
		assertEquals(R.layout.main_mm, WidgetIdManager.getWidgetLayout(app, widget));
		assertEquals(R.drawable.logo, icon(widget));
		for (int view : new int[] { R.id.widget_backgound, R.id.oneshot_logo_text, R.id.updown, R.id.preview_layout })
			assertEquals(View.VISIBLE, visibility(widget, view));
		for (int view : new int[] { R.id.include_layout, R.id.updown, R.id.setting, R.id.preview_layout })
			assertTrue(Phone.widget(widget).findViewById(view).hasOnClickListeners());
	}

	@Test
	public void beerIconAndOnlyTheCameraIcon() {
		int widget = Phone.place();
		Phone.settings(widget, R.id.cam2, R.id.only_camera_icon_checkbox);
		assertEquals(R.drawable.beer, icon(widget));
		for (int view : new int[] { R.id.widget_backgound, R.id.oneshot_logo_text, R.id.updown, R.id.preview_layout })
			assertEquals(View.INVISIBLE, visibility(widget, view));
		assertEquals(View.VISIBLE, visibility(widget, R.id.include_layout));
	}

	@Test
	public void upDownFlipsOnlyForItsWidget() {
		int widget = Phone.place();
		Phone.settings(widget, R.id.no_preview_checkbox);
		assertEquals(View.INVISIBLE, visibility(widget, R.id.preview_layout));

		Phone.tap(widget, R.id.updown);
		assertTrue(Setting.getSettingUpdown(app, Setting.UPDOWN));
		assertEquals(View.VISIBLE, visibility(widget, R.id.preview_layout));

		Phone.broadcast(new Intent("com.milavan.UP.pro").putExtra("ID", widget + 1));
		assertTrue(Setting.getSettingUpdown(app, Setting.UPDOWN));
		assertEquals(View.VISIBLE, visibility(widget, R.id.preview_layout));

		Phone.tap(widget, R.id.updown);
		assertEquals(false, Setting.getSettingUpdown(app, Setting.UPDOWN));
		assertEquals(View.GONE, visibility(widget, R.id.preview_layout));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void refreshShowsTheFirstNonEmptyPicture() throws Exception {
		int widget = Phone.place();
		folder.mkdirs();
		new File(folder, "empty.jpg").createNewFile();
		Files.write(new File(folder, "writing.jpg").toPath(), "not a picture yet".getBytes());
		Phone.broadcast(new Intent("com.milavan.MANUAL_REFRESH.pro"));
		assertNull(Phone.widget(widget).findViewById(R.id.preview));

		picture("scene.jpg");
		Phone.broadcast(new Intent("com.milavan.MANUAL_REFRESH.pro"));
		ImageView preview = (ImageView) Phone.widget(widget).findViewById(R.id.preview);
		Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
		assertEquals(100, shown.getWidth());
		assertEquals(100, shown.getHeight());
	}

	@Test
	public void previewOpensThePictureUnlessTheGalleryIsBlocked() throws Exception {
		File file = picture("scene.jpg");
		int widget = Phone.place();
		Intent view = Phone.tap(widget, R.id.preview_layout);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("image/*", view.getType());
		assertEquals("file://" + file.getAbsolutePath(), view.getData().toString());

		Phone.settings(widget, R.id.blocking_gallery_checkbox);
		assertNull(Phone.tap(widget, R.id.preview_layout));
		Intent last = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("com.milavan.Dummy", last.getAction());
		assertEquals(widget, last.getIntExtra("ID", -1));
	}

	@Test
	public void removingAWidgetDropsItsId() {
		int first = Phone.place();
		int second = Phone.place();
		Phone.broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
				.setComponent(new ComponentName(app, OneShot.class))
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, second));
		assertArrayEquals(new int[] { first }, WidgetIdManager.getPrefIDs(app));
	}
}
