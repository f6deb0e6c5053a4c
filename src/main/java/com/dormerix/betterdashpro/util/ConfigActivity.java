/*
 * Builds the app's settings screen from the preferences XML resource and checks the typed values
 * of its numeric text fields before they are saved. Static helpers let other code read those
 * stored strings as units or numbers, with a fixed default when the key is missing or the text
 * does not parse. onCreate registers this activity as the change listener for seven text fields,
 * wires a button to the clear-history dialog, and attaches a logging listener to a checkbox.
 */
package com.dormerix.betterdashpro.util;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.widget.Toast;

import com.dormerix.betterdashpro.AppRater;
import com.dormerix.betterdashpro.R;

public class ConfigActivity extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {

	/**
	 * onCreate and onPreferenceChange look preferences up by these keys, so they must match the
	 * keys in the loaded preference screen.
	 */
	public static final String SPEED_UNITS_KEY = "speed_units_preference";
	public static final String EFFICIENCY_UNITS_KEY = "efficiency_units_preference";
	public static final String TARGET_EFFICIENCY_KEY = "target_efficiency_preference";
	public static final String FUEL_ADJUST = "fuel_accel_trim";
	public static final String MAX_SPEED_KEY = "max_speed_preference";
	public static final String MAX_RPM_KEY = "max_rpm_preference";
	public static final String GAUGE_KEY = "gauge_preference";
	public static final String SHIFT_ALERT_KEY = "shift_alert_preference";
	public static final String MAX_HP_KEY = "max_hp_preference";
	public static final String ACCEL_RECORDER_KEY = "accel_recorder_preference";
	public static final String CHECKBOX_KEY = "checkboxPref";

	public ConfigActivity() {
		super();
	}

	/**
	 * Returns the stored string, or "MPH" when nothing is stored; the value is not checked against
	 * any list of units.
	 */
	public static String getSpeedUnitsKey(SharedPreferences prefs) {
		return prefs.getString(ConfigActivity.SPEED_UNITS_KEY, "MPH");
	}

	public static String getEfficiencyUnitsKey(SharedPreferences prefs) {
		return prefs.getString(EFFICIENCY_UNITS_KEY, "Miles/Gallon (UK MPG)");
	}

	/**
	 * Missing keys yield the default text "100". Unparseable text such as "abc" makes parseDouble
	 * throw, the exception is swallowed, and the initial 100 is returned. The other numeric
	 * getters follow this same pattern with their own defaults.
	 */
	public static double getMaxSpeedKey(SharedPreferences prefs) {
		String maxSpeedString = prefs.getString(
				ConfigActivity.MAX_SPEED_KEY, "100");
		double maxSpeed = 100;
		try {
			maxSpeed = Double.parseDouble(maxSpeedString);
		} catch (Exception e) {
		}
		return maxSpeed;
	}

	public static double getTargetEfficiencyKey(SharedPreferences prefs) {
		String meString = prefs.getString(
				ConfigActivity.TARGET_EFFICIENCY_KEY, "42");
		double me = 42;
		try {
			me = Double.parseDouble(meString);
		} catch (Exception e) {
		}
		return me;
	}

	public static double getMaxRPMKey(SharedPreferences prefs) {
		String mrString = prefs.getString(ConfigActivity.MAX_RPM_KEY, "6000");
		double mr = 6000;
		try {
			mr = Double.parseDouble(mrString);
		} catch (Exception e) {
		}
		return mr;
	}

	public static double getShiftAlertKey(SharedPreferences prefs) {
		String saString = prefs.getString(ConfigActivity.SHIFT_ALERT_KEY,
				"5000");
		double sa = 5000;
		try {
			sa = Double.parseDouble(saString);
		} catch (Exception e) {
		}
		return sa;
	}

	public static double getMaxHPKey(SharedPreferences prefs) {
		String mhString = prefs.getString(ConfigActivity.MAX_HP_KEY, "60");
		double mh = 60;
		try {
			mh = Double.parseDouble(mhString);
		} catch (Exception e) {
		}
		return mh;
	}
	
	/** Called when the activity is first created. */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		// Each of these keys must resolve to an EditTextPreference. findPreference returns null
		// for an unknown key, which would make the listener call throw here.
		String[] prefKeys = { ConfigActivity.MAX_SPEED_KEY,
				ConfigActivity.TARGET_EFFICIENCY_KEY,
				ConfigActivity.FUEL_ADJUST, ConfigActivity.MAX_RPM_KEY,
				ConfigActivity.SHIFT_ALERT_KEY, ConfigActivity.MAX_HP_KEY,
				ConfigActivity.ACCEL_RECORDER_KEY 
				};
		for (String prefKey : prefKeys) {
			EditTextPreference txtPref = (EditTextPreference) getPreferenceScreen()
					.findPreference(prefKey);
			txtPref.setOnPreferenceChangeListener(this);
		}

		// AppRater is called every time this screen is created.
		AppRater.app_launched(this);

		// Clicking the preference keyed "button" opens the clear-history dialog; returning true
		// marks the click as handled.
		Preference button = findPreference("button");
		button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference pref) {
				ClearHistory.clearDialog(ConfigActivity.this);
				return true;
			}
		});

		// Get the checkbox preference
		CheckBoxPreference checkboxPref = 
				(CheckBoxPreference)getPreferenceManager()
									.findPreference(CHECKBOX_KEY);

		// This listener only logs and always returns true, so every checkbox change is stored.
		checkboxPref.setOnPreferenceChangeListener(
			new Preference.OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				Log.d("MyApp", "Pref " + 
						preference.getKey() + 
						" changed to " +
						newValue.toString());
				//return false to avoid Shared Preferences update
				//return true to allow Shared Preferences update
				return true;
			}             
		});

	}

	/**
	 * return true if value is acceptable
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// These six keys accept any value that parses as a double, with no range check. On a parse
		// failure a toast is shown and control falls through to the final return false.
		if ((ConfigActivity.MAX_SPEED_KEY.equals(preference.getKey())
				|| ConfigActivity.TARGET_EFFICIENCY_KEY.equals(preference
						.getKey()) || ConfigActivity.MAX_RPM_KEY
				.equals(preference.getKey()))
				|| ConfigActivity.SHIFT_ALERT_KEY.equals(preference.getKey())
				|| ConfigActivity.MAX_HP_KEY.equals(preference.getKey())
				|| ConfigActivity.ACCEL_RECORDER_KEY.equals(preference.getKey())
				) {
			try {
				// A value that can't be parsed as a number is rejected
				Double.parseDouble(newValue.toString());
				return true;
			} catch (Exception e) {
				Toast.makeText(this,
						"Couldn't parse '" + newValue.toString()
						+ "' as a number.", Toast.LENGTH_LONG).show();
			}
		}
		// The fuel trim must parse and lie within 0.6 to 1.4 inclusive. For example, 1.4 is
		// accepted, while 1.5 shows a toast and is rejected.
		if (ConfigActivity.FUEL_ADJUST
				.equals(preference.getKey())) {
			try {
				double nd = Double.parseDouble(newValue.toString());
				if (nd >= 0.6 && nd <= 1.4) {
					return true;
				}
				Toast.makeText(this,
						"Fuel adjust must be between 0.8 and 1.2",
						Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				Toast.makeText(this,
						"Couldn't parse '" + newValue.toString()
						+ "' as a number.", Toast.LENGTH_LONG).show();
			}
		}
		// Returning false keeps the old stored value. This is also the result for any key not
		// handled above.
		return false;
	}
}
