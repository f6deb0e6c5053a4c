package com.dormerix.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.prowl.torque.remote.TorqueStandIn;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does Torque's part for one dash under Robolectric: binds the Torque stand-in, serves the
 * readings given with -D, starts the dash, lets it poll about 3 s, prints what it shows and
 * writes the screen to target/dash-&lt;dash&gt;.png. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DashStart {

	@Test
	public void start() throws Exception {
		String dash = System.getProperty("dash", "free");
		String pkg = "pro".equals(dash) ? "com.dormerix.betterdashpro" : "com.dormerix.betterdash";
		if (System.getProperty("screen") != null) {
			RuntimeEnvironment.setQualifiers("+" + System.getProperty("screen"));
		}
		float economy = Float.parseFloat(System.getProperty("economy", "30"));
		float trip = Float.parseFloat(System.getProperty("trip", "0"));

		// What a user would enter on the settings screen, e.g. -Dsettings=gauge_preference=1
		SharedPreferences.Editor settings = PreferenceManager
				.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		for (String pair : System.getProperty("settings", "").split(",")) {
			String[] keyValue = pair.split("=", 2);
			if (keyValue.length < 2) {
				continue;
			}
			if (keyValue[1].equals("true") || keyValue[1].equals("false")) {
				settings.putBoolean(keyValue[0], Boolean.parseBoolean(keyValue[1]));
			} else {
				settings.putString(keyValue[0], keyValue[1]);
			}
		}
		settings.commit();

		TorqueStandIn torque = new TorqueStandIn();
		torque.setVersion(Integer.parseInt(System.getProperty("version", "19")));
		torque.setReading("0c,0", Float.parseFloat(System.getProperty("rpm", "2500")));
		torque.setReading("0d,0", Float.parseFloat(System.getProperty("speed", "80")));
		for (String pid : new String[] { "ff1201", "ff1203", "ff1226" }) {
			torque.setReading(pid, economy);
		}
		torque.setReading("ff1205", trip);
		torque.setReading("ff1206", trip);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("org.prowl.torque", "org.prowl.torque.remote.TorqueService"), torque);

		Class<? extends Activity> dashClass = Class.forName(pkg + ".PluginActivity")
				.asSubclass(Activity.class);
		ActivityController<? extends Activity> dashRun = Robolectric.buildActivity(dashClass).setup();
		Activity activity = dashRun.get();
		for (int tick = 0; tick < 30; tick++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}

		System.out.println("dash: " + dashClass.getName());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("popup: " + shadowOf(dialog).getTitle());
		}
		View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		if (content instanceof GraphicalView) {
			GraphicalView chart = (GraphicalView) content;
			XYMultipleSeriesDataset dataset = chart.getDataset();
			List<String> labels = new ArrayList<String>();
			for (int i = 0; i < dataset.getSeriesCount(); i++) {
				XYSeries series = dataset.getSeriesAt(i);
				for (int k = 0; k < series.getAnnotationCount(); k++) {
					labels.add(series.getAnnotationAt(k));
				}
			}
			int needle = chart.getRenderer().getSeriesRendererCount() - 1;
			System.out.println("labels: " + String.join(" | ", labels));
			System.out.println("needle colour: " + hex(chart.getRenderer().getSeriesRendererAt(needle).getColor()));
			System.out.println("background: " + hex(chart.getRenderer().getBackgroundColor()));
		}
		System.out.println("torque debug test mode: " + torque.getDebugTestMode());
		System.out.println("dash finished: " + activity.isFinishing());

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/dash-" + dash + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + png.getPath());
		dashRun.pause();
	}

	private static String hex(int color) {
		return String.format("#%08X", color);
	}
}
