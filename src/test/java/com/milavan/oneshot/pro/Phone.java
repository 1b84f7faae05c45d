package com.milavan.oneshot.pro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the tests do as the phone's home screen does: place the widget, tap it, use the settings. */
class Phone {
	static AppWidgetManager widgets() {
		return AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
	}

	static int place() {
		int id = shadowOf(widgets()).createWidget(OneShot.class, R.layout.main_mm);
		idle();
		return id;
	}

	static View widget(int id) {
		return shadowOf(widgets()).getViewFor(id);
	}

	/** Taps a view of the widget and returns the activity intent it started, if any. */
	static Intent tap(int widget, int view) {
		widget(widget).findViewById(view).performClick();
		idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void broadcast(Intent intent) {
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		idle();
	}

	/** Opens Setting as the widget's settings button does, clicks the views and closes it. */
	static void settings(int widget, int... views) {
		ActivityController<Setting> controller = Robolectric.buildActivity(Setting.class, tap(widget, R.id.setting)).setup();
		Activity screen = controller.get();
		for (int view : views)
			screen.findViewById(view).performClick();
		controller.pause().stop().destroy();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
