package com.dormerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.dormerix.betterdashpro.util.ConfigActivity;

import java.util.Arrays;
import java.util.Collection;

import org.achartengine.model.XYSeries;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.prowl.torque.remote.TorqueStandIn;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/**
 * The jobs and rules that the free and the pro dash share, run on each dash.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class DashJobsTest {

	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static Collection<Object[]> dashes() {
		return Arrays.asList(new Object[][] { { DashHarness.FREE }, { DashHarness.PRO } });
	}

	private final String dash;
	private final DashHarness torque = new DashHarness();

	public DashJobsTest(String dash) {
		this.dash = dash;
	}

	@After
	public void stopPolling() throws InterruptedException {
		torque.pause();
	}

	// A current Torque gets its debug mode turned off and the needle shows the readings.
	@Test
	public void startPollsTorqueAndTheNeedleShowsTheReadings() throws Exception {
		torque.readings(2500, 80, 30).start(dash);
		torque.waitFor("the needle", torque::polled);

		assertEquals(Boolean.FALSE, torque.torque.getDebugTestMode());
		XYSeries needle = torque.needle();
		// 80 km/h is 49.68 MPH on the 0-100 dial: 360 - 0.4968 * 315 - 112.5 degrees.
		double angle = Math.toRadians(360 - 0.4968 * 315 - 112.5);
		int tip = needle.getItemCount() - 1;
		assertEquals(Math.cos(angle), needle.getX(0), 1e-3);
		assertEquals(Math.sin(angle), needle.getY(0), 1e-3);
		// 2500 rpm of 6000 reaches radius 1 - 2.5 / 6.
		assertEquals((1 - 2.5 / 6) * Math.cos(angle), needle.getX(tip), 1e-3);
		assertEquals((1 - 2.5 / 6) * Math.sin(angle), needle.getY(tip), 1e-3);
	}

	// An older Torque gets the popup, and its OK closes the dash.
	@Test
	public void olderTorqueGetsIncorrectVersionAndOkClosesTheDash() throws Exception {
		torque.torque.setVersion(18);
		Activity activity = torque.start(dash);

		AlertDialog popup = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Incorrect version", shadowOf(popup).getTitle().toString());
		assertNull(torque.torque.getDebugTestMode());
		popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		DashHarness.idle();
		assertTrue(activity.isFinishing());
	}

	// Resumed while the old service object fails Torque's information call, the dash polls on.
	@Test
	public void resumeWhenTheInformationCallFailsKeepsPolling() throws Exception {
		DashHarness failing = new DashHarness(new TorqueStandIn() {
			@Override
			public String[] getPIDInformation(String[] pids) throws RemoteException {
				throw new DeadObjectException();
			}
		});
		failing.readings(2500, 80, 30).start(dash);
		failing.waitFor("the needle", failing::polled);
		failing.pause();
		failing.readings(2500, 0, 30).resume();
		// 0 km/h puts the needle at the start of the dial, 247.5 degrees.
		failing.waitFor("the needle at 0", () -> Math.abs(failing.needle().getX(0)
				- Math.cos(Math.toRadians(247.5))) < 1e-3);
		failing.pause();
	}

	// With no Torque service to bind, the dash starts and pauses without polling.
	@Test
	public void withoutTorqueTheDashPausesWithoutPolling() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
				new ComponentName("org.prowl.torque", "org.prowl.torque.remote.TorqueService"));
		torque.start(dash);
		torque.pause();
		assertFalse(torque.polled());
	}

	// Power gauge with the 0-60 timer, frozen once 60 is reached.
	@Test
	public void powerGaugeTimesTheRunAndFreezesAtTheSetSpeed() throws Exception {
		DashHarness.settings("gauge_preference", "1", "accel_recorder_preference", "60",
				"speed_units_preference", "1");
		torque.readings(3000, 30, 70).start(dash);
		torque.waitFor("the timer", () -> !torque.labels("accel").isEmpty()
				&& !torque.labels("accel").get(0).equals("0-60KM/H: 0.1s"));
		assertTrue(torque.labels("accel").get(0).startsWith("0-60KM/H: "));

		torque.readings(3000, 60, 70);
		Thread.sleep(500);
		String frozen = torque.labels("accel").get(0);
		Thread.sleep(500);
		torque.pause();
		assertEquals(frozen, torque.labels("accel").get(0));
		// 70 is past the max power of 60.
		assertEquals(Color.rgb(255, 0, 0), torque.needleColour());
	}

	// White past the shift rpm, black again below it.
	@Test
	public void shiftAlertTurnsTheBackgroundWhiteAndBack() throws Exception {
		torque.readings(5500, 50, 30).start(dash);
		torque.waitFor("white", () -> torque.polled() && torque.background() == Color.WHITE);
		torque.readings(3000, 50, 30);
		torque.waitFor("black", () -> torque.background() == Color.BLACK);
	}

	// The dial grows when the speed stays above it.
	@Test
	public void dialGrowsWhenTheSpeedStaysAboveIt() throws Exception {
		torque.readings(3000, 200, 30).start(dash);
		assertFalse(torque.labels("dial").contains("140"));
		torque.waitFor("a 0-140 dial", () -> torque.labels("dial").contains("140"));
	}

	// The economy chart sits under the dial in portrait and beside it in landscape.
	@Test
	public void economyChartSitsUnderTheDialInPortraitAndBesideItInLandscape() throws Exception {
		torque.start(dash);
		XYSeries target = torque.series("target");
		assertEquals(-1.05, target.getX(0), 1e-9);
		assertTrue(target.getY(0) < -1.05);
		torque.pause();

		RuntimeEnvironment.setQualifiers("+land");
		DashHarness landscape = new DashHarness();
		landscape.start(dash);
		target = landscape.series("target");
		// The new dash's chart draws the dial's rim once, not again over the first dash's.
		assertEquals(181, landscape.series("accel").getItemCount());
		assertEquals(1.1, target.getX(0), 1e-9);
		assertEquals(0, target.getY(0), 1e-9);
		assertTrue(target.getX(1) > 1.1);
		landscape.pause();
	}

	// A touch shows the action bar, the next hides it; the menu's Settings opens the settings.
	@Test
	public void touchTogglesTheActionBarAndSettingsOpensTheSettingsScreen() throws Exception {
		Activity activity = torque.start(dash);
		assertFalse(activity.getActionBar().isShowing());
		activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertTrue(activity.getActionBar().isShowing());
		activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertFalse(activity.getActionBar().isShowing());

		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		MenuItem settings = menu.getItem(0);
		assertEquals("Settings", settings.getTitle().toString());
		assertTrue(activity.onOptionsItemSelected(settings));
		assertEquals(ConfigActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
	/** The needle colour after one poll of these readings. */
	private int colourAfterPoll(float economy) throws Exception {
		torque.readings(3000, 0, economy).ticks(1);
		return torque.needleColour();
	}

	// Economy bands start at a quarter, a half, three quarters and all of the target.
	@Test
	public void economyBandsStartAtEachQuarterOfTheTarget() throws Exception {
		DashHarness.settings("fuel_accel_trim", "0");
		torque.start(dash);
		torque.pause();
		assertEquals(Color.rgb(255, 0, 0), colourAfterPoll(10.4f));
		assertEquals(Color.rgb(255, 102, 102), colourAfterPoll(10.5f));
		assertEquals(Color.rgb(255, 128, 0), colourAfterPoll(21f));
		assertEquals(Color.rgb(153, 255, 153), colourAfterPoll(31.5f));
		assertEquals(Color.rgb(0, 255, 0), colourAfterPoll(42f));
	}

	// Power bands run the other way: white below a quarter of max power, red from max power on.
	@Test
	public void powerBandsStartAtEachQuarterOfMaxPower() throws Exception {
		DashHarness.settings("gauge_preference", "1");
		torque.start(dash);
		torque.pause();
		assertEquals(Color.rgb(255, 255, 255), colourAfterPoll(14.9f));
		assertEquals(Color.rgb(255, 255, 153), colourAfterPoll(15f));
		assertEquals(Color.rgb(255, 128, 0), colourAfterPoll(30f));
		assertEquals(Color.rgb(255, 95, 95), colourAfterPoll(45f));
		assertEquals(Color.rgb(255, 0, 0), colourAfterPoll(60f));
	}

	// The tracer keeps a ring of 25 slots: the 25th dot drops the oldest, in its own colour.
	@Test
	public void tracerDropsTheOldestDotOnceTheRingOf25IsFull() throws Exception {
		torque.start(dash);
		torque.pause();
		torque.readings(1000, 10, 0).ticks(1);
		for (int i = 1; i < 24; i++) {
			torque.readings(1000 + 10 * i, 10 + i, 500).ticks(1);
		}
		assertEquals(1, torque.series("red").getItemCount());
		assertEquals(23, torque.series("green").getItemCount());

		torque.readings(1300, 40, 500).ticks(1);
		assertEquals(0, torque.series("red").getItemCount());
		assertEquals(24, torque.series("green").getItemCount());
	}

	// Speed bands are 5 units wide, rounded, and stop at band 28 even on a longer scale.
	@Test
	public void speedBandsRoundToFivesAndStopAtBand28() throws Exception {
		DashHarness.settings("speed_units_preference", "1", "max_speed_preference", "200");
		torque.start(dash);
		torque.pause();
		torque.readings(2000, 12.4f, 30).ticks(1);
		assertEquals(-1 + 2 * 2 / 28.0, torque.series("bar").getX(0), 1e-9);
		torque.readings(2000, 12.6f, 30).ticks(1);
		assertEquals(-1 + 2 * 3 / 28.0, torque.series("bar").getX(0), 1e-9);
		torque.readings(2000, 300, 30).ticks(1);
		assertEquals(1, torque.series("bar").getX(0), 1e-9);
	}

	/** The highest number on the dial. */
	private int dialSpan() {
		int span = 0;
		for (String label : torque.labels("dial")) {
			span = Math.max(span, Integer.parseInt(label));
		}
		return span;
	}

	// The dial's span is the max speed rounded up to twenties.
	@Test
	public void dialSpanRoundsMaxSpeedUpToTwenties() throws Exception {
		DashHarness.settings("max_speed_preference", "80");
		torque.start(dash);
		assertEquals(80, dialSpan());
		torque.pause();
		DashHarness.settings("max_speed_preference", "81");
		torque.resume();
		assertEquals(100, dialSpan());
	}

	// A run that takes over 60 s is dropped with its labels.
	@Test
	public void accelTimerIsDroppedAfter60Seconds() throws Exception {
		DashHarness.settings("gauge_preference", "1", "accel_recorder_preference", "60",
				"speed_units_preference", "1");
		torque.readings(2000, 10, 30).start(dash);
		torque.pause();
		torque.ticks(5 + 590);
		assertEquals("0-60KM/H: 59.0s", torque.labels("accel").get(0));
		torque.ticks(20);
		assertTrue(torque.labels("accel").isEmpty());
		assertTrue(torque.labels("brand").isEmpty());
	}
}
