package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import com.milavan.oneshot.pro.Constants;
import com.milavan.oneshot.pro.WidgetIdManager;

/**
 * Stand-in for the phone's home screen (the launcher and widget host), run under Robolectric:
 * opens the app's launcher activity, places its widget, passes the taps named by -Dtaps on to
 * the widget's views and runs what they start, printing each step's outcome and saving PNGs
 * under target/homescreen. Taps: shoot, updown, preview, settings:ID,ID..., place, remove.
 * -Dlocale picks the locale (en-rUS, ko-rKR), -Dcamera.scene the camera stand-in's JPEG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreen {
	private Application app;
	private Resources res;
	private AppWidgetManager awm;
	private ComponentName provider;
	private int layout;
	private List<Integer> placed = new ArrayList<Integer>();
	private int broadcasts = 0;
	private int toasts = 0;
	private int shots = 0;

	@Test
	public void run() throws Exception {
		RuntimeEnvironment.setQualifiers(System.getProperty("locale", "en-rUS"));
		app = RuntimeEnvironment.getApplication();
		res = app.getResources();
		awm = AppWidgetManager.getInstance(app);
		File dir = new File("target/homescreen");
		dir.mkdirs();
		for (File old : dir.listFiles())
			old.delete();

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("== open " + launch.getComponent().flattenToShortString()
				+ " (locale " + res.getConfiguration().locale + ")");
		ActivityController<?> start = Robolectric.buildActivity(activityClass(launch), launch).setup();
		describeScreen(start.get());
		start.pause().stop().destroy();

		findProvider();
		System.out.println("== place");
		place();
		report();

		String taps = System.getProperty("taps", "").trim();
		for (String tap : taps.length() == 0 ? new String[0] : taps.split("\\s+")) {
			System.out.println("== tap " + tap);
			int newest = placed.get(placed.size() - 1);
			if (tap.equals("shoot")) {
				click(newest, "include_layout", null);
			} else if (tap.equals("updown")) {
				click(newest, "updown", null);
			} else if (tap.equals("preview")) {
				click(newest, "preview_layout", null);
			} else if (tap.startsWith("settings:")) {
				click(newest, "setting", tap.substring("settings:".length()).split(","));
			} else if (tap.equals("place")) {
				place();
			} else if (tap.equals("remove")) {
				placed.remove(placed.size() - 1);
				Intent deleted = new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
						.setComponent(provider).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, newest);
				app.sendBroadcast(deleted);
				System.out.println("host sent " + deleted + " id=" + newest);
				idle();
			} else {
				System.out.println("unknown tap: " + tap);
			}
			report();
		}
	}

	/** The receiver that answers APPWIDGET_UPDATE, and the initialLayout of its provider info. */
	private void findProvider() throws Exception {
		ActivityInfo receiver = app.getPackageManager().queryBroadcastReceivers(
				new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app.getPackageName()),
				PackageManager.GET_META_DATA).get(0).activityInfo;
		provider = new ComponentName(receiver.packageName, receiver.name);
		XmlResourceParser xml = res.getXml(receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER));
		while (xml.next() != XmlResourceParser.START_TAG) {
		}
		layout = xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "initialLayout", 0);
	}

	@SuppressWarnings("unchecked")
	private void place() throws Exception {
		int id = shadowOf(awm).createWidget(
				(Class<? extends AppWidgetProvider>) Class.forName(provider.getClassName()), layout);
		placed.add(id);
		System.out.println("host placed widget " + id + " (" + res.getResourceEntryName(layout) + ")");
		idle();
	}

	/** Taps a widget view; runs the activity it starts, clicking the given views there. */
	private void click(int widget, String view, String[] clicks) throws Exception {
		shadowOf(awm).getViewFor(widget).findViewById(id(view)).performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		if (started == null) {
			idle();
			return;
		}
		System.out.println("started " + started + " data=" + started.getData() + " type=" + started.getType()
				+ " " + Constants.WIDGET_ID + "=" + started.getIntExtra(Constants.WIDGET_ID, -1));
		if (started.getComponent() == null) {
			System.out.println("(no activity here handles it)");
			return;
		}
		ActivityController<?> controller = Robolectric.buildActivity(activityClass(started), started).setup();
		Activity activity = (Activity) controller.get();
		SurfaceView surface = find(activity.getWindow().getDecorView(), SurfaceView.class);
		if (surface != null) {
			for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
				callback.surfaceCreated(surface.getHolder());
		}
		for (int i = 0; i < 600 && !activity.isFinishing(); i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		for (String name : clicks == null ? new String[0] : clicks) {
			activity.findViewById(id(name)).performClick();
			System.out.println("clicked " + name);
		}
		describeScreen(activity);
		controller.pause().stop().destroy();
		idle();
	}

	private void idle() {
		describeBroadcasts();
		shadowOf(Looper.getMainLooper()).idle();
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private void describeBroadcasts() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (; broadcasts < sent.size(); broadcasts++) {
			Intent b = sent.get(broadcasts);
			System.out.println("broadcast " + b.getAction() + (b.hasExtra("ID") ? " ID=" + b.getIntExtra("ID", -1) : ""));
		}
	}

	private void describeScreen(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("screen " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
		describeViews(root, "  ");
		System.out.println("  window brightness " + activity.getWindow().getAttributes().screenBrightness);
		System.out.println("  png " + save(root, activity.getClass().getSimpleName(), 0, 0));
	}

	private void report() throws Exception {
		Context context = app;
		StringBuilder ids = new StringBuilder();
		for (int id : WidgetIdManager.getPrefIDs(context))
			ids.append(" ").append(id).append("(layout ").append(name(WidgetIdManager.getWidgetLayout(context, id))).append(")");
		System.out.println("stored widget ids:" + ids + ", size " + WidgetIdManager.getWidgetSize(context));
		Map<String, ?> prefs = new TreeMap<String, Object>(context.getSharedPreferences("MilavanWidgetIDs", 0).getAll());
		StringBuilder settings = new StringBuilder();
		for (Map.Entry<String, ?> e : prefs.entrySet()) {
			if (e.getKey().startsWith(Constants.PREF_SETTINGS))
				settings.append(" ").append(e.getKey().substring(Constants.PREF_SETTINGS.length())).append("=").append(e.getValue());
		}
		System.out.println("settings:" + settings);
		File[] files = new File(Environment.getExternalStorageDirectory(), "oneshot").listFiles();
		System.out.print("oneshot folder:");
		for (File f : files == null ? new File[0] : files)
			System.out.print(" " + f.getName() + " (" + f.length() + " bytes)");
		System.out.println(files == null ? " missing" : "");
		for (int id : placed) {
			View widget = shadowOf(awm).getViewFor(id);
			System.out.println("widget " + id + ":");
			describeViews(widget, "  ");
			System.out.println("  png " + save(widget, "widget" + id, 320, 400));
		}
	}

	/** Each view with an id: its visibility, the text it shows or the drawable it shows. */
	private void describeViews(View view, String indent) throws Exception {
		if (view.getId() > 0 && (view.getId() >>> 24) == 0x7f) {
			String line = indent + res.getResourceEntryName(view.getId()) + " "
					+ (view.getVisibility() == View.VISIBLE ? "shown" : view.getVisibility() == View.INVISIBLE ? "invisible" : "gone");
			if (view instanceof TextView)
				line += " \"" + ((TextView) view).getText() + "\"";
			if (view instanceof CompoundButton && ((CompoundButton) view).isChecked())
				line += " checked";
			Drawable drawable = view instanceof ImageView && ((ImageView) view).getDrawable() != null
					? ((ImageView) view).getDrawable() : view.getBackground();
			if (drawable instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				line += " shows " + drawableName(bitmap) + " " + bitmap.getWidth() + "x" + bitmap.getHeight();
			}
			System.out.println(line);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				describeViews(((ViewGroup) view).getChildAt(i), indent);
		}
	}

	/** The app's drawable whose colour the bitmap has, or "a picture". */
	private String drawableName(Bitmap bitmap) throws Exception {
		int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		for (Field f : Class.forName(app.getPackageName() + ".R$drawable").getFields()) {
			Bitmap candidate = BitmapFactory.decodeResource(res, f.getInt(null));
			if (candidate != null && candidate.getPixel(candidate.getWidth() / 2, candidate.getHeight() / 2) == pixel)
				return f.getName();
		}
		return "a picture";
	}

	private String save(View view, String name, int width, int height) throws Exception {
		if (width > 0) {
			view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
			view.layout(0, 0, width, height);
		}
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File file = new File("target/homescreen/" + (++shots) + "-" + name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	private String name(int resource) {
		return resource == 0 ? "0" : res.getResourceEntryName(resource);
	}

	private int id(String name) {
		return res.getIdentifier(name, "id", app.getPackageName());
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) throws Exception {
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
