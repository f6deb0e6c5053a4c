package com.dormerix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.prowl.torque.remote.TorqueStandIn;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays Torque for a dash under test: binds the Torque stand-in as the dash's service, starts the
 * dash, and reads back what its chart shows.
 */
public class DashHarness {
	public static final String FREE = "com.dormerix.betterdash.PluginActivity";
	public static final String PRO = "com.dormerix.betterdashpro.PluginActivity";

	public final TorqueStandIn torque;
	private ActivityController<? extends Activity> controller;
	private boolean paused;

	public DashHarness() {
		this(new TorqueStandIn());
	}

	/** Plays Torque through this stand-in, e.g. one whose calls fail. */
	public DashHarness(TorqueStandIn torque) {
		this.torque = torque;
	}

	public DashHarness readings(float rpm, float kmh, float economy) {
		torque.setReading("0c,0", rpm);
		torque.setReading("0d,0", kmh);
		for (String pid : new String[] { "ff1201", "ff1203", "ff1226" }) {
			torque.setReading(pid, economy);
		}
		return this;
	}

	/** Stores settings as the settings screen does: key, value, key, value... */
	public static void settings(String... keyValues) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		for (int i = 0; i < keyValues.length; i += 2) {
			editor.putString(keyValues[i], keyValues[i + 1]);
		}
		editor.commit();
	}

	public Activity start(String dash) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("org.prowl.torque", "org.prowl.torque.remote.TorqueService"), torque);
		controller = Robolectric.buildActivity(Class.forName(dash).asSubclass(Activity.class)).setup();
		idle();
		return controller.get();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the dash's own timer poll until the condition holds, for at most 10 s. */
	public void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(20);
			idle();
		}
	}

	/** Pauses the dash, which stops its timer; ticks() then polls by hand. */
	public void pause() throws InterruptedException {
		if (controller != null && !paused) {
			controller.pause();
			paused = true;
			// lets a poll that had already begun finish
			Thread.sleep(50);
		}
	}

	public void resume() {
		controller.resume();
		paused = false;
		idle();
	}

	/** Polls Torque n times, as n ticks of the dash's timer would (call pause() first). */
	public void ticks(int n) throws Exception {
		Method refresh = controller.get().getClass().getDeclaredMethod("refreshDash");
		refresh.setAccessible(true);
		for (int i = 0; i < n; i++) {
			refresh.invoke(controller.get());
		}
	}

	public Activity activity() {
		return controller.get();
	}

	public GraphicalView chart() {
		return (GraphicalView) ((ViewGroup) activity().findViewById(android.R.id.content)).getChildAt(0);
	}

	private boolean pro() {
		return activity().getClass().getName().equals(PRO);
	}

	/** Series by role; the two dashes order their series differently. */
	public XYSeries series(String role) {
		int free, pro;
		switch (role) {
		case "accel": free = 0; pro = 0; break;
		case "brand": free = 1; pro = 1; break;
		case "green": free = 4; pro = 4; break;
		case "red": free = 8; pro = 8; break;
		case "target": free = 10; pro = 11; break;
		case "trip": free = 11; pro = 12; break;
		case "constant": free = -1; pro = 13; break;
		case "means": free = 12; pro = 14; break;
		case "bar": free = 13; pro = 15; break;
		case "dial": free = 14; pro = 16; break;
		default: throw new IllegalArgumentException(role);
		}
		return chart().getDataset().getSeriesAt(pro() ? pro : free);
	}

	public List<String> labels(String role) {
		return labels(series(role));
	}

	public static List<String> labels(XYSeries series) {
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < series.getAnnotationCount(); i++) {
			labels.add(series.getAnnotationAt(i));
		}
		return labels;
	}

	/** The needle line, the chart's last series. */
	public XYSeries needle() {
		return chart().getDataset().getSeriesAt(chart().getDataset().getSeriesCount() - 1);
	}

	/** True once the dash has drawn a needle from Torque's readings. */
	public boolean polled() {
		return needle().getItemCount() > 2;
	}

	public int needleColour() {
		return chart().getRenderer().getSeriesRendererAt(chart().getRenderer().getSeriesRendererCount() - 1)
				.getColor();
	}

	public int background() {
		return chart().getRenderer().getBackgroundColor();
	}
}
