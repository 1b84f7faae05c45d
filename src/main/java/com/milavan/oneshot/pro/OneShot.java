package com.milavan.oneshot.pro;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import java.io.File;

public class OneShot extends AppWidgetProvider {
	public static Bitmap bitmapTemp = null;
	public static Bitmap bitmap = null;

	private static int ONESHOT = 9850;
	private static int ONESHOT_SETTING = 9851;
	private static int ONESHOT_GALLERY = 9854;
	private static int ONESHOT_DUMMY = 99;

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
		// Drops each id from the stored list so onReceive stops redrawing it.
		for (int i = 0; i < appWidgetIds.length; i++) {
			int appWidgetId = appWidgetIds[i];
			WidgetIdManager.removeWidgetIds(context, appWidgetId);
		}
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	private void makeDir()

	{
		String SD_PATH = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		final String SAVE_PATH = SD_PATH + "/oneshot";
		File temp = new File(SAVE_PATH);
		if (!temp.exists())
			temp.mkdir();
	}

	/**
	 * Runs for every broadcast, including the UP and Dummy actions, so each stored widget is
	 * redrawn before super dispatches the update and delete callbacks.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		makeDir();

		int widgetIds[] = WidgetIdManager.getPrefIDs(context);

		for (int widgetId : widgetIds) {
			makeAni(context, widgetId, intent);
		}
		super.onReceive(context, intent);
	}

	protected void newOnUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] allWidgetIds, int layouttype) {
		if (appWidgetManager == null || allWidgetIds == null)
			return;

		for (int appWidgetId : allWidgetIds) {
			final int setWidgetXMLlayout;

			WidgetIdManager.addWidgetIds(context, appWidgetId);

			// A stored layout of 0 means none yet; a stored layout wins over layouttype.
			if (WidgetIdManager.getWidgetLayout(context, appWidgetId) != 0) {
				setWidgetXMLlayout = WidgetIdManager.getWidgetLayout(context,
						appWidgetId);
			} else {
				setWidgetXMLlayout = setWidgetXML(layouttype);
				WidgetIdManager.addWidgetIds(context, appWidgetId);
				WidgetIdManager.setWidgetLayout(context, appWidgetId,
						setWidgetXMLlayout);
			}
			makeAni(context, appWidgetId, null);

		}
	}

	// 레이아웃 종류에 맞는 위젯 XML 레이아웃을 돌려준다.
	protected int setWidgetXML(int layouttype) {
		int setWidgetXMLlayout;
		switch (layouttype) {

		case Constants.MAIN_LAYOUT:
			setWidgetXMLlayout = R.layout.main_mm;
			break;
		default:
			// Unknown layout types yield 0, the same value newOnUpdate reads as no stored layout.
			setWidgetXMLlayout = 0;

			break;
		}

		return setWidgetXMLlayout;
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] allWidgetIds) {
		int layouttype = Constants.MAIN_LAYOUT;
		newOnUpdate(context, appWidgetManager, allWidgetIds, layouttype);

		super.onUpdate(context, appWidgetManager, allWidgetIds);
	}

	// 위젯의 화면을 구성하고 클릭 동작을 연결한 뒤 갱신한다.
	private void makeAni(Context context, int widgetId, Intent intent)

	{
		String SD_PATH = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		String SAVE_PATH = SD_PATH;
		File file = new File(SD_PATH + "/oneshot");

		// bitmap is static, so when the folder is empty the last preview found is kept across
		// widgets and calls.
		if (file != null && file.listFiles() != null) {
			if ((file.listFiles()).length > 0) {
				if (file.exists()) {
					// 첫 번째 비어 있지 않은 파일을 미리보기로 사용한다.
					for (File f : file.listFiles()) {
						// Zero-length files and files that don't decode (not a picture, or one
						// still being written) are skipped; the first other file is scaled to
						// 100x100 and SAVE_PATH becomes its path. File.listFiles gives no
						// ordering.
						if (f.length() != 0) {
							String str = f.getName();
							Bitmap decoded = BitmapFactory.decodeFile(f.getPath());
							if (decoded == null)
								continue;
							SAVE_PATH = SD_PATH + "/oneshot/" + str;
							bitmap = Bitmap.createScaledBitmap(decoded,
									100, 100, false);
							break;
						}
					}
				}
			}
		}

		RemoteViews views = new RemoteViews(context.getPackageName(),
				WidgetIdManager.getWidgetLayout(context, widgetId));

		if (views != null) {

			// The preview image is replaced only on a broadcast, and then only when expanded or on
			// manual refresh; onUpdate passes a null intent.
			if (intent != null && intent.getAction() != null) {
				if ((bitmap != null && Setting.getSettingUpdown(context,
						Setting.UPDOWN))
						|| (bitmap != null && intent.getAction().equals(
								"com.milavan.MANUAL_REFRESH.pro"))) {

					views.removeAllViews(R.id.preview_layout);
					RemoteViews inflate_views_preview = new RemoteViews(context
							.getPackageName(), R.layout.preview);
					views.addView(R.id.preview_layout, inflate_views_preview);
					views.setImageViewBitmap(R.id.preview, bitmap);
				}
			}
			// Hidden only when collapsed and NO_PREVIEW is set; shown in every other case.
			if (!Setting.getSettingUpdown(context, Setting.UPDOWN)
					&& Setting.getSettingWidget(context, Setting.NO_PREVIEW)) {
				views.setViewVisibility(R.id.preview_layout, RelativeLayout.INVISIBLE);
			} else {
				views.setViewVisibility(R.id.preview_layout,
						RelativeLayout.VISIBLE);
			}

			views.removeAllViews(R.id.include_layout);
			RemoteViews inflate_views = new RemoteViews(context
					.getPackageName(), R.layout.ani_01);
			views.addView(R.id.include_layout, inflate_views);

			views.removeAllViews(R.id.updown);
			RemoteViews inflate_views_updown = new RemoteViews(context
					.getPackageName(), R.layout.updown);
			views.addView(R.id.updown, inflate_views_updown);

			if (Setting.getSetting(context, Setting.CAM) == 0) {
				views.setImageViewResource(R.id.logo_shot, R.drawable.logo);
			} else {
				views.setImageViewResource(R.id.logo_shot, R.drawable.beer);
			}

			// The ID extra is an int; both sides are compared as decimal strings.
			String s = Integer.toString(widgetId);

			if (intent != null && intent.getExtras() != null) {
				// Only the widget named by the ID extra flips UPDOWN; since the setting is shared,
				// widgets drawn later in the same loop see the new value.
				if (intent.getAction().equals("com.milavan.UP.pro")
						&& intent.getExtras().get("ID").toString().equals(s)) {

					if (!Setting.getSettingUpdown(context, Setting.UPDOWN)) {

						Setting.setSettingUpdown(context, Setting.UPDOWN, true);
						views.setViewVisibility(R.id.preview_layout,
								RelativeLayout.VISIBLE);

					} else {

						Setting.setSettingUpdown(context, Setting.UPDOWN,
								false);
						if (Setting.getSettingWidget(context, Setting.NO_PREVIEW))
							views.setViewVisibility(R.id.preview_layout,
									RelativeLayout.GONE);
						else
							views.setViewVisibility(R.id.preview_layout,
									RelativeLayout.VISIBLE);
					}
				}

			}

			Intent ACT_VIEW = new Intent(Intent.ACTION_VIEW);
			ACT_VIEW.putExtra(Constants.WIDGET_ID, widgetId);
			ACT_VIEW.setComponent(new ComponentName(context,
					WithoutPreview.class));

			// 9850*99 = 975150, 9851*99 = 975249 and 9854*99 = 975546 keep the three activity
			// intents distinct. The code is the same for every widget, so FLAG_UPDATE_CURRENT
			// overwrites the widget-id extra with the latest one.
			PendingIntent ACT_VIEW_P = PendingIntent.getActivity(context,
					(ONESHOT * ONESHOT_DUMMY), ACT_VIEW,
					PendingIntent.FLAG_UPDATE_CURRENT);

			views.setOnClickPendingIntent(R.id.include_layout, ACT_VIEW_P);

			Intent ACT_VIEW2 = new Intent(Intent.ACTION_VIEW);
			ACT_VIEW2.putExtra(Constants.WIDGET_ID, widgetId);
			ACT_VIEW2.setComponent(new ComponentName(context, Setting.class));

			PendingIntent ACT_VIEW2_P = PendingIntent.getActivity(context,
					(ONESHOT_SETTING * ONESHOT_DUMMY), ACT_VIEW2,
					PendingIntent.FLAG_UPDATE_CURRENT);

			views.setOnClickPendingIntent(R.id.setting, ACT_VIEW2_P);

			// updown
			Intent upintent = new Intent("com.milavan.UP.pro");
			upintent.putExtra("ID", widgetId);
			// The per-widget request code (widget 7 uses 70) keeps each widget's ID extra apart;
			// the Dummy intent shares it but differs in action.
			PendingIntent upPendingIntent = PendingIntent.getBroadcast(context,
					widgetId * 10, upintent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			views.setOnClickPendingIntent(R.id.updown, upPendingIntent);

			if (!Setting.getSettingWidget(context, Setting.BLOCKING_GALLERY)) {

				Intent pictureActionIntent = new Intent(Intent.ACTION_VIEW);
				File dir = new File(SAVE_PATH);
				pictureActionIntent.putExtra(Constants.WIDGET_ID, widgetId);
				// SAVE_PATH is the chosen preview file, or the storage root when none was found.
				pictureActionIntent.setDataAndType(Uri.parse("file://"
						+ dir.getAbsolutePath()), "image/*");
				PendingIntent mediaPendingIntent = PendingIntent.getActivity(
						context, (ONESHOT_GALLERY * ONESHOT_DUMMY),
						pictureActionIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				views.setOnClickPendingIntent(R.id.preview_layout,
						mediaPendingIntent);
			} else {

				Intent dummyintent = new Intent("com.milavan.Dummy");
				dummyintent.putExtra("ID", widgetId);

				PendingIntent dummyPendingIntent = PendingIntent.getBroadcast(
						context, widgetId * 10, dummyintent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				views.setOnClickPendingIntent(R.id.preview_layout,
						dummyPendingIntent);

			}

			// The else branch leaves preview_layout as set above.
			if (Setting.getSettingWidget(context, Setting.ONLY_CAMERA_ICON)) {

				views.setViewVisibility(R.id.widget_backgound,
						RelativeLayout.INVISIBLE);
				views.setViewVisibility(R.id.oneshot_logo_text,
						RelativeLayout.INVISIBLE);
				views.setViewVisibility(R.id.preview_layout,
						RelativeLayout.INVISIBLE);
				views.setViewVisibility(R.id.updown, RelativeLayout.INVISIBLE);

			} else
			{

				views.setViewVisibility(R.id.widget_backgound,
						RelativeLayout.VISIBLE);
				views.setViewVisibility(R.id.oneshot_logo_text,
						RelativeLayout.VISIBLE);
				views.setViewVisibility(R.id.updown, RelativeLayout.VISIBLE);
			}

			AppWidgetManager awm = AppWidgetManager.getInstance(context);
			awm.updateAppWidget(widgetId, views);
		}
	}
}
