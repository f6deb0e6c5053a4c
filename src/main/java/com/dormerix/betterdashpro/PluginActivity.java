package com.dormerix.betterdashpro;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnSystemUiVisibilityChangeListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dormerix.betterdash.DebugConfig;
import com.dormerix.betterdashpro.util.ConfigActivity;
import com.dormerix.betterdashpro.util.PID;
import com.dormerix.betterdashpro.util.PIDAdapter;

import java.lang.reflect.InvocationTargetException;
import java.text.NumberFormat;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.achartengine.GraphicalView;
import org.prowl.torque.remote.ITorqueService;

/**
 * Dashboard activity that polls Torque every 100 ms once bound and draws RPM, speed and economy or
 * power on one chart; getInstance returns the last created instance.
 */
public class PluginActivity extends Activity {

	private ITorqueService torqueService;
	private ListView list;

	// Loop control
	private double lastRPM = 0, mpgTrim = 1, accelRecorder = 0, accelTimer = 0,
			maxPower, MPH, MPGColor, MPGColor1, MPHTest, shiftAlert, speedUOM,
			gaugeSelect;
	private int testCounter, testCompare, updateGauge = 0, ignoreAtStart = 0,
			counterPrefs = 0, MPGTest, RPMTest;
	private Timer updateTimer;

	private static GraphicalView view;
	private static Thread thread;
	private NumberFormat nf;
	private static final int SWITCH_TO_MPG = Menu.FIRST + 2;
	private static final int SWITCH_TO_HP = Menu.FIRST + 1;
	private static final int SETTINGS = Menu.FIRST + 3;

	// Our OBD2 PIDs
	private static final long RPM_PID = 0x0CL;
	private static final long MPH_PID = 0x0DL;
	private static final long MPG_PID = 0xff1201L;

	// Keep all of the PIDs we last grabbed
	private Vector<PID> pids = new Vector<PID>();

	// Track the values for each PID we read
	private float[] pidVals = new float[3];

	private float[] tripPidVals = new float[1];

	private Handler handler = new Handler();

	private String strEfficiencyUOM, strEfficiencyTrip;

	private double[] accelTest = new double[100];

	private boolean lHundredKM = false;

	// Chart that draws the gauge
	private LineGraph line = new LineGraph();

	// Track all the PIDs we selected
	private PIDAdapter listViewArrayAdapter;

	private static final String TELNET = "Telnet Server";
	private static final String SCAN = "PID Scanner";

	private static SharedPreferences mPrefs;

	/**
	 * Entry point for this activity
	 */
	@Override
	public void onCreate(Bundle savedState) {
		super.onCreate(savedState);

		// Below API 16 only the window fullscreen flag is used and the action bar is left as it
		// is.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {

			View decorView = getWindow().getDecorView();
			// Hide both the navigation bar and the status bar.
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN;
			decorView.setSystemUiVisibility(uiOptions);

			ActionBar ab = getActionBar();
			ab.hide();
		}

		setContentView(R.layout.main);

		// Kept static so getInstance can return it; it still points at this activity after it is
		// destroyed.
		instance = this;

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch is consumed, and only the press toggles the bars, so one tap flips them
		// once.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			toggleActionBar();
		}
		return true;
	}

	private void toggleActionBar() {
		ActionBar ab = getActionBar();
		if (ab.isShowing()) {

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else {

				View decorView = getWindow().getDecorView();
				// Hide both the navigation bar and the status bar.
				int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN;
				decorView.setSystemUiVisibility(uiOptions);
				ab.hide();
			}
		} else {

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			} else {
				ab.show();
			}

		}
	}

	// Create our service connection and connect to the Torque service
	private ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName arg0, IBinder service) {
			// Runs on the main thread some time after bindService returns, and torqueService stays
			// null until then.
			torqueService = ITorqueService.Stub.asInterface(service);
			try {
				// Versions below 19 are too old for this plugin
				if (torqueService.getVersion() < 19) {
					// Old version
					popupMessage(
							"Incorrect version",
							"You are using an old version of Torque with this plugin.\n\nThe plugin needs the latest version of Torque to run correctly.\n\nPlease upgrade to the latest version of Torque from Google Play",
							true);
					return;
				}
			} catch (RemoteException e) {
			}

			try {
				torqueService.setDebugTestMode(false);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		public void onServiceDisconnected(ComponentName name) {
			torqueService = null;
		}
	};

	private static PluginActivity instance;

	protected void onStart() {
		super.onStart();
	}

	public static final PluginActivity getInstance() {
		return instance;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();

		// Create the chart view
		view = line.getCombinedXYChartView(this);

		// Replaces the layout set in onCreate; view is static and rebuilt on every resume.
		setContentView(view);
		view.setKeepScreenOn(true);

		final View decorView = getWindow().getDecorView();
		OnSystemUiVisibilityChangeListener listener = new OnSystemUiVisibilityChangeListener() {

			@SuppressLint("NewApi")
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				// Keeps the action bar in step with the system bars, for example when the user
				// swipes them back into view.
				if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
					ActionBar actionBar = getActionBar();
					if (!actionBar.isShowing()) {
						actionBar.show();
					}
				} else {

					ActionBar actionBar = getActionBar();
					if (actionBar.isShowing()) {
						actionBar.hide();
					}
				}
			}

		};
		decorView.setOnSystemUiVisibilityChangeListener(listener);

		// Restarts the 0-60 state so each resume times a fresh run.
		ignoreAtStart = 0;
		updateGauge = 0;
		accelTimer = 0;
		line.rmvAnnotations();
		line.stopEconomyChart();

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());

		String strMPGColor = prefs.getString("target_efficiency_preference",
				"42");
		// A value that fails to parse keeps the field's previous value, so a bad entry after a
		// good one changes nothing.
		try {
			MPGColor1 = Double.parseDouble(strMPGColor);
		} catch (Exception e) {
		}

		String strGauge = prefs.getString("gauge_preference", "0");
		try {
			gaugeSelect = Double.parseDouble(strGauge);
		} catch (Exception e) {
		}
		line.setLineColors(gaugeSelect);

		boolean needleRevs = prefs.getBoolean("checkboxPref", false);
		line.showRevs(needleRevs);

		// Max power (HP or kW)
		// ----------------------------------------
		String strMaxPower = prefs.getString("max_hp_preference", "60");
		try {
			maxPower = Double.parseDouble(strMaxPower);
		} catch (Exception e) {
		}

		// Speed units (KPH or MPH)
		// --------------------------------------------
		String strSpeedUOM = prefs.getString("speed_units_preference", "0.621");
		try {
			speedUOM = Double.parseDouble(strSpeedUOM);
		} catch (Exception e) {
		}

		if (gaugeSelect == 0) {
			// Fuel economy units (MPG or KMPL or L/100KM)
			// ----------------------------------------------------------------
			strEfficiencyUOM = prefs.getString(
					"efficiency_units_preference", "ff1201");
		} else {
			strEfficiencyUOM = "ff1226";
		}

		lHundredKM = false;
		line.setHundred(lHundredKM);
		// ff1203 and ff1201 keep the target as entered. Any other unit string switches to ff1203
		// and inverts the target, e.g. 42 becomes 100 / 42 = 2.38.
		if (strEfficiencyUOM.equals("ff1203")) {
			strEfficiencyTrip = "ff1206";
		} else if (strEfficiencyUOM.equals("ff1201")) {
			strEfficiencyTrip = "ff1205";
		} else {

			strEfficiencyTrip = "ff1206";
			strEfficiencyUOM = "ff1203";
			MPGColor1 = 100 / MPGColor1;
			lHundredKM = true;
			line.setHundred(lHundredKM);
		}

		Display display = getWindowManager().getDefaultDisplay();
		android.graphics.Point size = new android.graphics.Point();

		display.getSize(size);
		double y = size.y;
		double x = size.x;

		// For example, 1080 / 1920 = 0.5625 on a landscape screen.
		double ratio = y / x;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// On API 17 and later the ratio uses the full physical size, so hidden system bars do not
		// change the chart height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Use the real screen size, including window decorations
			android.graphics.Point realSize = new android.graphics.Point();
			try {
				Display.class.getMethod("getRealSize", android.graphics.Point.class).invoke(
						display, realSize);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
			x = realSize.x;
			y = realSize.y;
			ratio = y / x;
		}

		line.setChartHeight(ratio, -140);

		// Max speed (KPH or MPH)
		// ------------------------------------------
		String strMaxSpeed = prefs.getString("max_speed_preference", "100");
		double maxSpeed = 100;
		try {
			maxSpeed = Double.parseDouble(strMaxSpeed);
		} catch (Exception e) {
		}
		line.setSpeedIntervals(maxSpeed, gaugeSelect);

		// Max RPM
		// ---------------------------
		String strMaxRPM = prefs.getString("max_rpm_preference", "6000");
		double dMaxRPM = 6000;
		try {
			dMaxRPM = Double.parseDouble(strMaxRPM);
		} catch (Exception e) {
		}
		line.chgMaxRPM(dMaxRPM);

		// Shift alert RPM
		// -----------------------------------
		String strShiftAlert = prefs.getString("shift_alert_preference",
				"5000");
		shiftAlert = 5000;
		try {
			shiftAlert = Double.parseDouble(strShiftAlert);
		} catch (Exception e) {
		}

		// MPG Trim
		// -----------------------------------
		// Use this value to tune the economy number under accelerating
		// Higher number = higher economy under fuel supply enrichment
		String strMPGTrim = prefs.getString("fuel_accel_trim", "1.0");
		mpgTrim = 1;
		try {
			mpgTrim = Double.parseDouble(strMPGTrim);
		} catch (Exception e) {
		}

		// 0-60 time recorded
		// Make 0 for no display, 60 or what ever your speedo reads 60 at
		// -----------------------------------
		String strAccelRecorder = prefs.getString("accel_recorder_preference",
				"0");

		accelRecorder = 0;
		try {
			accelRecorder = Double.parseDouble(strAccelRecorder);
		} catch (Exception e) {
		}

		// Retrieve historical consumption values
		mPrefs = getSharedPreferences("speed_" + 0, MODE_PRIVATE);

		// A value that fails to parse keeps the previous slot's value
		double dSpeed = 0;
		double pointCount = 0;
		// Speed slots 0 to 30
		for (int xCount = 0; xCount <= 30; xCount++) {
			// Retrieve historical mpg
			String mySpeed = mPrefs.getString(("speed_" + String
					.valueOf(xCount)), "0");
			try {
				dSpeed = Double.parseDouble(mySpeed);
			} catch (Exception e) {
			}
			line.setConstantEffByMPH(xCount, 0, dSpeed);

			// Retrieve number of points collected for this entry
			String myQty = mPrefs.getString(("qty_" + String.valueOf(xCount)),
					"0");
			try {
				pointCount = Double.parseDouble(myQty);
			} catch (Exception e) {
			}
			line.setConstantEffByMPH(xCount, 1, pointCount);
		}

		if (gaugeSelect == 0) {
			// Draw the initial economy line
			line.startEconomyChart(MPGColor1);
			line.setEconcomyBySpeed(0, 5, MPGColor1, 0, false);
		}

		// Attempt to bind to the service
		Intent intent = new Intent();
		intent.setClassName("org.prowl.torque",
				"org.prowl.torque.remote.TorqueService");
		// Flag 0 does not create the service if it is not already running.
		boolean successfulBind = bindService(intent, connection, 0);
		// The timer starts only after a successful bind, so onPause cancels it only if it exists.
		if (successfulBind) {
			// Look up information on the efficiency PID
			if (torqueService != null) {
				String[] pids = { strEfficiencyUOM };
				String[] sensorInfo = new String[1];
				try {
					sensorInfo = torqueService.getPIDInformation(pids);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				if ("".equals(sensorInfo[0])) {
					sensorInfo[0] = "none";
				}
			}

			// Set a timer to grab the main data too
			updateTimer = new Timer();
			// Runs on the Timer thread, not the UI thread, every 100 ms after a 100 ms delay.
			updateTimer.schedule(new TimerTask() {
				public void run() {
					refreshDash();
				}
			}, 100, 100);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Remove the main view from the parent so we don't cause
		// and inflate exception
		ViewGroup vg = (ViewGroup) view.getParent();
		// The static view would still have a parent when the next resume reuses it, so it is
		// detached here.
		vg.removeView(view);
	}

	/**
	 * Writes "0" to all 31 slots in the history file; mPrefs is only set once onResume has run.
	 */
	public static void saveLine() {
		SharedPreferences.Editor editor2 = mPrefs.edit();

		// Reset the stored values for speed slots 0 to 30
		for (int xCount = 0; xCount <= 30; xCount++) {
			editor2.remove("speed_" + String.valueOf(xCount));
			editor2.putString("speed_" + String.valueOf(xCount), String
					.valueOf(0));

			editor2.remove("qty_" + String.valueOf(xCount));
			editor2.putString("qty_" + String.valueOf(xCount), String
					.valueOf(0));

			editor2.apply();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();

		if (updateTimer != null) {
			updateTimer.cancel();
		}
		// When we are disconnecting, we need to unbind the OBD Plugin
		if (connection != null) {
			unbindService(connection);
		}

		SharedPreferences.Editor editor2 = mPrefs.edit();

		// Save the values for speed slots 0 to 30
		for (int xCount = 0; xCount <= 30; xCount++) {

			double dSpeed = line.getConstSpeed(xCount, 0);
			// Only positive values are written, so a slot that is zero on the chart keeps its
			// stored value.
			if (dSpeed > 0.0) {
				editor2.remove("speed_" + String.valueOf(xCount));
				editor2.putString("speed_" + String.valueOf(xCount),
						String.valueOf(dSpeed));
			}

			dSpeed = line.getConstSpeed(xCount, 1);
			if (dSpeed > 0.0) {
				editor2.remove("qty_" + String.valueOf(xCount));
				editor2.putString("qty_" + String.valueOf(xCount),
						String.valueOf(dSpeed));

				editor2.apply();
			}
		}
	}

	/**
	 * Poll Torque for the current values and update the chart
	 */
	private void refreshDash() {

		// Indices 0, 1 and 2 of pidVals are RPM, speed and the chosen efficiency PID.
		String[] pids = { "0c,0", "0d,0", strEfficiencyUOM };
		String[] pidsTrip = { strEfficiencyTrip };

		// The target is reset on every tick because the acceleration correction below lowers only
		// this tick's copy.
		MPGColor = MPGColor1;
		// Read once: onServiceDisconnected may clear the field on the UI thread during this poll.
		ITorqueService torqueService = this.torqueService;
		if (torqueService != null) {

			try {
				pidVals = torqueService.getPIDValues(pids);
			} catch (RemoteException e) {
				e.printStackTrace();
			}

			MPH = pidVals[1] * speedUOM;

			float MPG = 0;
			// Equal speed and efficiency readings are taken as not yet valid and shown as zero
			// economy.
			if (pidVals[2] != pidVals[1]) {
				MPG = pidVals[2];
			} else {
				MPG = 0; // Probably initialization condition at this point
			}

			// Cross the shift alert
			if (pidVals[0] > shiftAlert && lastRPM <= shiftAlert) {
				line.chgWhite();
			}
			if (lastRPM > shiftAlert && pidVals[0] <= shiftAlert) {
				line.chgBlack();
			}
			lastRPM = pidVals[0];

			int seriesCol;
			// economy
			if (gaugeSelect == 0) {
				boolean constSpeed;
				// Ring buffer over slots 0 to 49; testCompare is the next slot, which holds the
				// sample from 49 ticks, about 4.9 s, ago.
				accelTest[testCounter] = MPH;
				if (testCounter != 49) {
					testCompare = testCounter + 1;
				} else
					testCompare = 0;
				// The trip value is fetched about once a second (every 10th slot) and cleared
				// after each use, so it is passed on only once.
				if (testCounter % 10 == 0) {
					try {
						tripPidVals = torqueService.getPIDValues(pidsTrip);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				// If accelerating
				if (accelTest[testCompare] == 0
						|| accelTest[testCounter] - accelTest[testCompare] >= (.15 * speedUOM)) {
					// Cut-off 113 * speedUOM, e.g. 113 * 0.621 = 70.17.
					if (MPH < (113 * speedUOM)) { // Max desired speed to run
						// this snippet
						MPGColor -= (MPGColor / 1.15) * (((113 * speedUOM) - MPH) / (113 * speedUOM)) * mpgTrim;
					}

				}
				// If speed is constant
				if ((accelTest[testCounter] - accelTest[testCompare] <= (.15 * speedUOM) && (accelTest[testCounter] - accelTest[testCompare] >= -.15 * speedUOM))) {
					constSpeed = true;
				} else {
					constSpeed = false;
				}

				// MPG - speed
				line.setEconcomyBySpeed(MPG, MPH, MPGColor1,
						tripPidVals[0], constSpeed);
				tripPidVals[0] = 0; // Reset each time we update line.

				testCounter = testCompare;

				// Pick the colour from how the economy compares with the target
				if (MPG < (MPGColor * 0.25)) {
					line.changeColor(255, 0, 0);

					seriesCol = 1;
				} else if (MPG < (MPGColor * 0.5)) {
					line.changeColor(255, 102, 102);

					seriesCol = 2;
				} else if (MPG < (MPGColor * 0.75)) {
					line.changeColor(255, 128, 0);

					seriesCol = 3;
				} else if (MPG < MPGColor) {
					line.changeColor(153, 255, 153);
					seriesCol = 4;
				} else {
					line.changeColor(0, 255, 0);

					seriesCol = 5;
				}

			} else {
				// power
				if (accelRecorder > 0 && updateGauge <= 2) {

					// Ignore stuff at the start
					// This will get rid of startup issues
					if (ignoreAtStart < 5) {
						ignoreAtStart++;
					} else {
						if (MPH > 0) {
							if (updateGauge == 0) {
								// Adds 0.1 s per tick while moving and until the set speed is
								// first reached.
								accelTimer += .1;
							}

						}
						line.setAccelTime(accelTimer, accelRecorder, speedUOM);
						if (MPH >= accelRecorder) {
							// Each tick at or above the set speed counts up; from 2 on, no points
							// are added and the chart stays frozen on the result.
							updateGauge++;
							line.chgBlack();

						}
						// After 60 s the run is dropped, and the timer stays off until the next
						// resume.
						if (accelTimer > 60) {
							accelRecorder = 0;
							line.rmvAnnotations();
						}

					}
				}

				// Power bands run the other way: low values are series 5 (white) and reaching
				// maxPower is series 1 (red).
				if (MPG < (maxPower * 0.25)) {
					line.changeColor(255, 255, 255);
					seriesCol = 5;
				} else if (MPG < (maxPower * 0.5)) {
					line.changeColor(255, 255, 153);
					seriesCol = 4;
				} else if (MPG < (maxPower * 0.75)) {
					line.changeColor(255, 128, 0);
					seriesCol = 3;
				} else if (MPG < maxPower) {
					line.changeColor(255, 95, 95);
					seriesCol = 2;
				} else {
					line.changeColor(255, 0, 0);
					seriesCol = 1;
				}

			}
			// Add the new point to the graph and repaint
			if (updateGauge < 2) {
				// X is RPM in thousands, e.g. 2499.6 rounds to 2500 and gives 2.5; Y is speed in
				// the chosen unit.
				Point p = new Point(Math.round(pidVals[0]) / 1000.0,
						MPH, seriesCol, MPG);
				line.addNewPoints(p);
				view.repaint();
			}

		}
	}

	/**
	 * Show a popup with a message and optional finish setting
	 * 
	 * @param title
	 *            Title of the popup
	 * @param message
	 *            Message to display
	 * @param finishOnClose
	 *            Finish the activity on dismissal
	 */
	public void popupMessage(final String title, final String message,
			final boolean finishOnClose) {
		// Show the popup on the UI thread
		handler.post(new Runnable() {
			public void run() {
				try {
					final AlertDialog adialog = new AlertDialog.Builder(
							PluginActivity.this).create();
					adialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							adialog.dismiss();
							if (finishOnClose) {
								finish();
							}
						}
					});
					ScrollView svMessage = new ScrollView(PluginActivity.this);
					TextView tvMessage = new TextView(PluginActivity.this);
					final SpannableString spanText = new SpannableString(
							message);
					Linkify.addLinks(spanText, Linkify.EMAIL_ADDRESSES
							| Linkify.PHONE_NUMBERS | Linkify.WEB_URLS
							| Linkify.MAP_ADDRESSES | Linkify.ALL);
					tvMessage.setText(spanText);
					tvMessage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
					svMessage.setPadding(14, 2, 10, 12);
					svMessage.addView(tvMessage);
					adialog.setTitle(title);
					adialog.setView(svMessage);
					adialog.show();
				} catch (Throwable e) {
					// Don't care...don't die!
					DebugConfig.debug(e);
				}
			}
		});
	}

	/**
	 * Update plugin configuration
	 */

	private void updateConfig() {
		startActivity(new Intent(this, ConfigActivity.class));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		String settings = getResources().getString(R.string.action_settings);

		menu.add(0, SETTINGS, 0, settings);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case SETTINGS:

			updateConfig();
			return true;
		}
		return false;
	}

}
