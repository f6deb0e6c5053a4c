package com.dormerix.betterdash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.dormerix.DashHarness;

import org.achartengine.model.XYSeries;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FreeDashTest {
	private final DashHarness torque = new DashHarness();

	@After
	public void stopPolling() throws InterruptedException {
		torque.pause();
	}

	// Needle and tracer in the economy colour, the band chart, target, zero and trip lines.
	@Test
	public void economyGaugeShowsEconomyAgainstTheTarget() throws Exception {
		torque.readings(3000, 80, 50);
		torque.torque.setReading("ff1205", 35);
		torque.start(DashHarness.FREE);
		torque.waitFor("the trip line", () -> torque.labels("trip").contains("35.0"));
		torque.pause();

		assertTrue(torque.series("green").getItemCount() > 0);
		assertEquals("42.0", torque.labels("target").get(0));
		// 0-100 dial: 20 bands of 5; 80 km/h is 49.68 MPH, band 10, in the middle.
		XYSeries means = torque.series("means");
		assertEquals(21, means.getItemCount());
		XYSeries bar = torque.series("bar");
		assertEquals(0, bar.getX(0), 1e-9);
		assertEquals(means.getY(10), bar.getY(0), 1e-9);
	}

	// While accelerating below 113 km/h the target drops, more so at low speed, scaled by the trim.
	@Test
	public void acceleratingLowersTheTargetByTheTrim() throws Exception {
		torque.readings(3000, 80, 35).start(DashHarness.FREE);
		torque.pause();
		// Target 42 - 42 / 1.15 * (70.17 - 49.68) / 70.17 = 31.3: 35 is green.
		torque.ticks(1);
		assertEquals(Color.rgb(0, 255, 0), torque.needleColour());
		// Once the speed of 100 polls (10 s) ago is the same, the target is 42 again.
		torque.ticks(98);
		assertEquals(Color.rgb(0, 255, 0), torque.needleColour());
		torque.ticks(1);
		assertEquals(Color.rgb(153, 255, 153), torque.needleColour());
		// From 113 km/h on there is no correction.
		torque.readings(3000, 130, 35).ticks(1);
		assertEquals(Color.rgb(153, 255, 153), torque.needleColour());

		DashHarness.settings("fuel_accel_trim", "0.5");
		DashHarness halfTrim = new DashHarness();
		halfTrim.readings(3000, 80, 35).start(DashHarness.FREE);
		halfTrim.pause();
		// Target 42 - 10.7 * 0.5 = 36.7: 35 is only light green.
		halfTrim.ticks(1);
		assertEquals(Color.rgb(153, 255, 153), halfTrim.needleColour());
	}
}
