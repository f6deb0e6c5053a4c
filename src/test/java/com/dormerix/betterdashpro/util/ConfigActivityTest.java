/*
 * Drives the settings screen under Robolectric, either launched on its own or reached from a
 * running dash's menu through DashHarness, whose torque field takes readings per PID string. Each
 * test seeds state such as readings, stored history or preferences, then acts as a user would
 * through the menu, the preference dialogs and the alert dialog buttons. It then checks what was
 * stored in SharedPreferences, the latest toast, the started intent or the dash's needle colour.
 * The helpers openFromMenu and launch build the activity, enter applies typed text through the
 * preference's own OK path, and answer presses a button on the latest alert dialog.
 */
package com.dormerix.betterdashpro.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.Menu;

import com.dormerix.DashHarness;
import com.dormerix.betterdashpro.LineGraph;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {
	/**
	 * JUnit makes a new test instance for each test method, so each test gets its own harness.
	 */
	private final DashHarness torque = new DashHarness();

	/**
	 * JUnit runs this after each test, whether it passed or failed.
	 */
	@After
	public void stopPolling() throws InterruptedException {
		torque.pause();
	}

	/** Pauses the dash and opens the settings screen from its menu, as a user would. */
	private ConfigActivity openFromMenu(Activity dash) throws InterruptedException {
		torque.pause();
		Menu menu = new RoboMenu(dash);
		dash.onCreateOptionsMenu(menu);
		// Assumes the settings entry is the first item the dash puts in its menu; if the menu
		// order changes, another item is selected.
		dash.onOptionsItemSelected(menu.getItem(0));
		// Robolectric records the intent rather than starting anything, so the settings screen is
		// built from that intent and gets the same extras a real launch would.
		Intent opened = shadowOf(dash).getNextStartedActivity();
		// setup() takes the activity through create, start, postCreate and resume before it is
		// returned.
		return Robolectric.buildActivity(ConfigActivity.class, opened).setup().get();
	}

	private static ConfigActivity launch() {
		return Robolectric.buildActivity(ConfigActivity.class).setup().get();
	}

	/**
	 * The history store the clear-history tests seed and read, with keys such as "speed_10" and
	 * "qty_10".
	 */
	private static SharedPreferences history() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("speed_0", Context.MODE_PRIVATE);
	}

	/**
	 * button is one of the DialogInterface.BUTTON_ constants; it is pressed on whichever dialog
	 * was shown most recently.
	 */
	private static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		DashHarness.idle();
	}

	// Every setting is on the screen with the code's default, and a change reaches the dash.
	@SuppressWarnings("deprecation")
	@Test
	public void settingsOpenFromTheMenuWithTheDefaultsAndAChangeReachesTheDash() throws Exception {
		torque.readings(3000, 80, 50);
		torque.torque.setReading("ff1226", 70);
		ConfigActivity settings = openFromMenu(torque.start(DashHarness.FREE));

		// Each pair is a key and the text its EditTextPreference should hold; the values are
		// strings, so the fuel trim must read "1.0" and not "1".
		String[][] defaults = { { "max_speed_preference", "100" }, { "target_efficiency_preference", "42" },
				{ "fuel_accel_trim", "1.0" }, { "max_rpm_preference", "6000" },
				{ "shift_alert_preference", "5000" }, { "max_hp_preference", "60" },
				{ "accel_recorder_preference", "0" } };
		for (String[] setting : defaults) {
			assertEquals(setting[1], ((EditTextPreference) settings.findPreference(setting[0])).getText());
		}
		assertEquals("0.621", ((ListPreference) settings.findPreference("speed_units_preference")).getValue());
		assertEquals("ff1201", ((ListPreference) settings.findPreference("efficiency_units_preference")).getValue());
		assertFalse(((CheckBoxPreference) settings.findPreference("checkboxPref")).isChecked());
		ListPreference gauge = (ListPreference) settings.findPreference("gauge_preference");
		assertEquals("0", gauge.getValue());

		// The power gauge reads ff1226: 70 of 60 is red, where economy 50 of 42 would be green.
		gauge.setValue("1");
		// The gauge is changed while the dash is paused, so the new choice only shows once polling
		// resumes.
		torque.resume();
		// The colour is waited for rather than checked once, because the change reaches the dash
		// through its polling after resume.
		torque.waitFor("the power gauge", () -> torque.needleColour() == Color.rgb(255, 0, 0));
	}

	/** Types the text into the entry's dialog and presses OK; true when it was kept. */
	private static boolean enter(Preference preference, String text) {
		EditTextPreference entry = (EditTextPreference) preference;
		entry.getEditText().setText(text);
		// This only records that OK was chosen; nothing is saved until the dialog is dismissed.
		entry.onClick(null, DialogInterface.BUTTON_POSITIVE);
		// DialogPreference applies the result on dismiss; EditTextPreference calls its change
		// listener first, so a listener returning false leaves the stored value unchanged.
		entry.onDismiss(null);
		// A refusal only reads false when the stored value differs from the typed text; with
		// nothing stored, the null default also gives false.
		return text.equals(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString(entry.getKey(), null));
	}

	// A numeric entry that does not parse is refused with a toast; a number is saved.
	@SuppressWarnings("deprecation")
	@Test
	public void numericEntryThatDoesNotParseIsRefused() {
		Preference maxSpeed = launch().findPreference("max_speed_preference");
		assertFalse(enter(maxSpeed, "abc"));
		assertEquals("Couldn't parse 'abc' as a number.", ShadowToast.getTextOfLatestToast());
		// After a refusal the same entry still accepts a valid number, so "120" is saved.
		assertTrue(enter(maxSpeed, "120"));
	}

	// A fuel adjust is saved from 0.6 to 1.4, both included.
	@SuppressWarnings("deprecation")
	@Test
	public void fuelAdjustOutsideItsRangeIsRefused() {
		Preference fuel = launch().findPreference("fuel_accel_trim");
		assertTrue(enter(fuel, "0.6"));
		assertTrue(enter(fuel, "1.4"));
		// Bounds are inclusive: 1.4 is kept while 1.41 is refused, and on the low side 0.6 is kept
		// while 0.59 is refused.
		assertFalse(enter(fuel, "1.41"));
		assertEquals("Fuel adjust must be between 0.8 and 1.2", ShadowToast.getTextOfLatestToast());
		assertFalse(enter(fuel, "0.59"));
		assertFalse(enter(fuel, "x"));
		assertEquals("Couldn't parse 'x' as a number.", ShadowToast.getTextOfLatestToast());
	}

	// Clear history asks; no keeps the history, yes empties the tables and "speed_0".
	@SuppressWarnings("deprecation")
	@Test
	public void clearHistoryAsksAndYesEmptiesTheHistory() throws Exception {
		// commit() writes synchronously, so both entries are stored before the dash starts and
		// reads its history.
		history().edit().putString("speed_10", "30").putString("qty_10", "5").commit();
		ConfigActivity settings = openFromMenu(torque.readings(3000, 0, 0).start(DashHarness.PRO));
		Preference button = settings.findPreference("button");

		// The click listener is called directly; the test only needs what it does, not a simulated
		// tap.
		button.getOnPreferenceClickListener().onPreferenceClick(button);
		assertEquals("Clear history", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// No leaves both the in-memory value and the stored text at 30.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(30, LineGraph.getConstSpeed(10, 0), 0);
		assertEquals(30, Double.parseDouble(history().getString("speed_10", null)), 0);

		button.getOnPreferenceClickListener().onPreferenceClick(button);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, LineGraph.getConstSpeed(10, 0), 0);
		// Speed is compared as a number, so a stored "0" or "0.0" both pass; the quantity on the
		// next line must be the exact text "0".
		assertEquals(0, Double.parseDouble(history().getString("speed_10", null)), 0);
		assertEquals("0", history().getString("qty_10", null));
	}

	// It works from the free dash's settings, where the pro dash never ran.
	@SuppressWarnings("deprecation")
	@Test
	public void clearHistoryWorksFromTheFreeDash() throws Exception {
		// Seeded under another key ("speed_4") so that the free dash alone has to clear it.
		history().edit().putString("speed_4", "25").commit();
		ConfigActivity settings = openFromMenu(torque.start(DashHarness.FREE));
		Preference button = settings.findPreference("button");
		button.getOnPreferenceClickListener().onPreferenceClick(button);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, Double.parseDouble(history().getString("speed_4", null)), 0);
	}

	// From the third launch on the app asks to be rated; Rate opens its store page.
	@Test
	public void ratePromptOpensTheStorePageFromTheThirdLaunch() {
		launch();
		launch();
		// The first two launches show no dialog at all.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Activity third = launch();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		answer(DialogInterface.BUTTON_POSITIVE);

		Intent store = shadowOf(third).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.dormerix.betterdash", store.getDataString());
		launch();
		// The fourth launch shows no new dialog after Rate, so the latest is still the same prompt
		// object.
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
	}

	// Dismissing asks again at the next launch; No thanks ends the prompts.
	@Test
	public void dismissingAsksAgainAndNoThanksEndsThePrompts() {
		launch();
		launch();
		launch();
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		// Cancelling, as Back or a tap outside would, counts as a dismissal and not as No thanks.
		first.cancel();
		DashHarness.idle();
		launch();
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		// A different dialog object shows the fourth launch asked again.
		assertNotSame(first, second);
		answer(DialogInterface.BUTTON_NEGATIVE);
		launch();
		// After No thanks the next launch shows no newer dialog.
		assertSame(second, ShadowAlertDialog.getLatestAlertDialog());
	}

	// The static readers give the stored setting, or their default when none is stored or it does not parse.
	@Test
	public void staticReadersGiveTheStoredValueOrTheirDefault() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// With nothing stored, each reader returns its own default, e.g. "MPH" for speed units.
		assertEquals("MPH", ConfigActivity.getSpeedUnitsKey(prefs));
		assertEquals("Miles/Gallon (UK MPG)", ConfigActivity.getEfficiencyUnitsKey(prefs));
		assertEquals(100, ConfigActivity.getMaxSpeedKey(prefs), 0);
		assertEquals(42, ConfigActivity.getTargetEfficiencyKey(prefs), 0);
		assertEquals(6000, ConfigActivity.getMaxRPMKey(prefs), 0);
		assertEquals(5000, ConfigActivity.getShiftAlertKey(prefs), 0);
		assertEquals(60, ConfigActivity.getMaxHPKey(prefs), 0);

		// Arguments alternate key and value.
		DashHarness.settings("speed_units_preference", "1", "efficiency_units_preference", "ff1203",
				"max_speed_preference", "120", "target_efficiency_preference", "50",
				"max_rpm_preference", "7000", "shift_alert_preference", "6500", "max_hp_preference", "90");
		// The unit readers return the stored string as it is, so "1" stays "1" and is not turned
		// into a name.
		assertEquals("1", ConfigActivity.getSpeedUnitsKey(prefs));
		assertEquals("ff1203", ConfigActivity.getEfficiencyUnitsKey(prefs));
		assertEquals(120, ConfigActivity.getMaxSpeedKey(prefs), 0);
		assertEquals(50, ConfigActivity.getTargetEfficiencyKey(prefs), 0);
		assertEquals(7000, ConfigActivity.getMaxRPMKey(prefs), 0);
		assertEquals(6500, ConfigActivity.getShiftAlertKey(prefs), 0);
		assertEquals(90, ConfigActivity.getMaxHPKey(prefs), 0);

		// Only the numeric readers are given unparseable text here; each falls back to the same
		// default it returned with nothing stored.
		DashHarness.settings("max_speed_preference", "x", "target_efficiency_preference", "x",
				"max_rpm_preference", "x", "shift_alert_preference", "x", "max_hp_preference", "x");
		assertEquals(100, ConfigActivity.getMaxSpeedKey(prefs), 0);
		assertEquals(42, ConfigActivity.getTargetEfficiencyKey(prefs), 0);
		assertEquals(6000, ConfigActivity.getMaxRPMKey(prefs), 0);
		assertEquals(5000, ConfigActivity.getShiftAlertKey(prefs), 0);
		assertEquals(60, ConfigActivity.getMaxHPKey(prefs), 0);
	}
}
