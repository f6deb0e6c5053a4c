package com.dormerix.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;

import com.dormerix.DashHarness;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
		// The "+" adds these qualifiers on top of the @Config ones, e.g. -Dscreen=land gives
		// landscape.
		if (System.getProperty("screen") != null) {
			RuntimeEnvironment.setQualifiers("+" + System.getProperty("screen"));
		}
		// readings() feeds this one value to all three economy PIDs, and trip feeds both ff1205
		// and ff1206.
		float economy = Float.parseFloat(System.getProperty("economy", "30"));
		float trip = Float.parseFloat(System.getProperty("trip", "0"));

		// What a user would enter on the settings screen, e.g. -Dsettings=gauge_preference=1
		SharedPreferences.Editor settings = PreferenceManager
				.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		// With no property the split gives one empty string, which has no "=" and is skipped; the
		// limit of 2 keeps any later "=" inside the value.
		for (String pair : System.getProperty("settings", "").split(",")) {
			String[] keyValue = pair.split("=", 2);
			if (keyValue.length < 2) {
				continue;
			}
			// Only an exact lowercase true or false becomes a boolean, e.g. checkboxPref=true;
			// numbers stay strings, as the settings screen stores them.
			if (keyValue[1].equals("true") || keyValue[1].equals("false")) {
				settings.putBoolean(keyValue[0], Boolean.parseBoolean(keyValue[1]));
			} else {
				settings.putString(keyValue[0], keyValue[1]);
			}
		}
		// Committed before start, so the dash reads them when it is created.
		settings.commit();

		DashHarness torque = new DashHarness().readings(Float.parseFloat(System.getProperty("rpm", "2500")),
				Float.parseFloat(System.getProperty("speed", "80")), economy);
		torque.torque.setVersion(Integer.parseInt(System.getProperty("version", "19")));
		torque.torque.setReading("ff1205", trip);
		torque.torque.setReading("ff1206", trip);
		// Any value but "pro" starts the free dash, while the PNG name still uses the value given.
		Activity activity = torque.start("pro".equals(dash) ? DashHarness.PRO : DashHarness.FREE);
		// Sleeping lets real time pass for the dash's timer, and idle runs what it posted: 30 ×
		// 100 ms is about 3 s.
		for (int tick = 0; tick < 30; tick++) {
			Thread.sleep(100);
			DashHarness.idle();
		}

		System.out.println("dash: " + activity.getClass().getName());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// getLatestDialog is null when no dialog was made, and isShowing skips one already
		// dismissed.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("popup: " + shadowOf(dialog).getTitle());
		}
		XYMultipleSeriesDataset dataset = torque.chart().getDataset();
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < dataset.getSeriesCount(); i++) {
			labels.addAll(DashHarness.labels(dataset.getSeriesAt(i)));
		}
		System.out.println("labels: " + String.join(" | ", labels));
		System.out.println("needle colour: " + hex(torque.needleColour()));
		System.out.println("background: " + hex(torque.background()));
		System.out.println("torque debug test mode: " + torque.torque.getDebugTestMode());
		System.out.println("dash finished: " + activity.isFinishing());

		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/dash-" + dash + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + png.getPath());
		// Stops the dash's timer so that no poll runs once the test has ended.
		torque.pause();
	}

	private static String hex(int color) {
		// Alpha comes first, e.g. Color.WHITE prints as #FFFFFFFF.
		return String.format("#%08X", color);
	}
}
