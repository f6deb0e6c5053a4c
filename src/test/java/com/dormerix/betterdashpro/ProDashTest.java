package com.dormerix.betterdashpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.dormerix.DashHarness;

import org.achartengine.chart.PointStyle;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProDashTest {
	private final DashHarness torque = new DashHarness();

	@After
	public void stopPolling() throws InterruptedException {
		torque.pause();
	}

	private static SharedPreferences history() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("speed_0", Context.MODE_PRIVATE);
	}

	/** The economy that the constant-speed line shows for a band, in portrait. */
	private double constantEconomy(int band, double target) {
		double yMin = torque.chart().getRenderer().getYAxisMin();
		double ratio = (torque.series("constant").getY(band) - (yMin + 0.15)) / ((-1.25 - yMin) / 2);
		return ratio * target;
	}

	/** The speed that the stopped cycle's label names. */
	private int stoppedLabelSpeed() {
		String label = torque.labels("brand").get(0);
		return Integer.parseInt(label.substring(label.indexOf(" @ ") + 3));
	}

	// The constant-speed economy line, kept across pause and resume in "speed_0".
	@Test
	public void constantSpeedEconomyIsKeptAcrossPauseAndResume() throws Exception {
		torque.readings(3000, 80, 30).start(DashHarness.PRO);
		// 80 km/h is band 10; the speed counts as constant once it matches that of 5 s ago.
		torque.waitFor("the constant-speed line", () -> torque.series("constant").getItemCount() > 10
				&& Math.abs(constantEconomy(10, 42) - 30) < 1e-6);
		torque.pause();
		assertEquals("30.0", history().getString("speed_10", null));
		assertTrue(Double.parseDouble(history().getString("qty_10", "0")) > 0);

		history().edit().putString("speed_10", "21").commit();
		torque.readings(3000, 0, 30).resume();
		assertEquals(21, constantEconomy(10, 42), 1e-6);
	}

	// While stopped the chart steps through the bands with "economy @ speed" labels.
	@Test
	public void stoppedDashLabelsTheConstantSpeedBands() throws Exception {
		torque.readings(800, 0, 0).start(DashHarness.PRO);
		torque.waitFor("a stopped label", () -> !torque.labels("brand").isEmpty()
				&& torque.labels("brand").get(0).matches("\\d+\\.\\d @ \\d+"));
	}

	// Litres per 100 km reads km/litre (ff1203) and shows the target and trip as 100 / value.
	@Test
	public void litresPer100KmShowsTheInverseOfKmPerLitre() throws Exception {
		DashHarness.settings("efficiency_units_preference", "ff1207", "target_efficiency_preference", "6");
		torque.readings(3000, 80, 20);
		torque.torque.setReading("ff1201", 1);
		torque.torque.setReading("ff1206", 25);
		torque.start(DashHarness.PRO);
		assertEquals("6.0", torque.labels("target").get(0));
		// trip 25 km/litre is 4.0 litres/100 km
		torque.waitFor("the trip line", () -> torque.labels("trip").contains("4.0"));
		torque.pause();
		// 20 km/litre beats the target of 100 / 6 = 16.7 km/litre; 1 MPG (ff1201) would not.
		assertEquals(Color.rgb(0, 255, 0), torque.needleColour());
	}

	// Show revs draws the needle thinner with round points.
	@Test
	public void showRevsChangesTheNeedleStyle() throws Exception {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		settings.edit().putBoolean("checkboxPref", true).commit();
		torque.start(DashHarness.PRO);
		XYMultipleSeriesRenderer chart = torque.chart().getRenderer();
		XYSeriesRenderer needle = chart.getSeriesRendererAt(chart.getSeriesRendererCount() - 1);
		assertEquals(18f, needle.getLineWidth(), 0);
		assertEquals(PointStyle.CIRCLE, needle.getPointStyle());

		torque.pause();
		settings.edit().putBoolean("checkboxPref", false).commit();
		torque.resume();
		assertEquals(25f, needle.getLineWidth(), 0);
		assertEquals(PointStyle.POINT, needle.getPointStyle());
	}

	// The pro dash judges acceleration against the speed of 49 polls ago.
	@Test
	public void accelerationIsJudgedAgainstTheSpeedOf49PollsAgo() throws Exception {
		torque.readings(3000, 80, 35).start(DashHarness.PRO);
		torque.pause();
		torque.ticks(49);
		assertEquals(Color.rgb(0, 255, 0), torque.needleColour());
		torque.ticks(1);
		assertEquals(Color.rgb(153, 255, 153), torque.needleColour());
	}

	// Stopped, the label moves one band every 11 polls and wraps after the last band.
	@Test
	public void stoppedCycleStepsEvery11PollsAndWraps() throws Exception {
		torque.readings(800, 0, 0).start(DashHarness.PRO);
		torque.pause();
		// Polls until the label moves, so that the next move is 11 polls away.
		String before = torque.labels("brand").toString();
		for (int i = 0; i < 11 && torque.labels("brand").toString().equals(before); i++) {
			torque.ticks(1);
		}
		int speed = stoppedLabelSpeed();
		for (int step = 1; step <= 21; step++) {
			torque.ticks(10);
			assertEquals((speed + 5 * (step - 1)) % 105, stoppedLabelSpeed());
			torque.ticks(1);
			assertEquals((speed + 5 * step) % 105, stoppedLabelSpeed());
		}
	}

	// Stopped labels on litres per 100 km show 100 / the band's km per litre.
	@Test
	public void stoppedLabelsShowLitresPer100Km() throws Exception {
		DashHarness.settings("efficiency_units_preference", "ff1207");
		history().edit().putString("speed_3", "20").commit();
		torque.readings(800, 0, 0).start(DashHarness.PRO);
		torque.pause();
		for (int i = 0; i < 21 * 11 && !torque.labels("brand").contains("5.0 @ 15"); i++) {
			torque.ticks(1);
		}
		assertTrue(torque.labels("brand").contains("5.0 @ 15"));
		// The next band has no samples yet: 0.0, as in km per litre.
		torque.ticks(11);
		assertTrue(torque.labels("brand").contains("0.0 @ 20"));
	}

	// A stored value that does not parse takes the band before it.
	@Test
	public void historyValueThatDoesNotParseTakesThePreviousBands() throws Exception {
		history().edit().putString("speed_2", "12").putString("speed_3", "abc").commit();
		torque.start(DashHarness.PRO);
		torque.pause();
		assertEquals(12, constantEconomy(2, 42), 1e-6);
		assertEquals(12, constantEconomy(3, 42), 1e-6);
	}
}
