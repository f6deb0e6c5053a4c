/*
 * Draws a full-screen chart of the first polled Torque value (divided by 1000) against a scaled
 * speed, colouring each point by how a third value compares to a target in economy mode or to a
 * maximum in power mode. onResume reads the preferences into fields, sets up the LineGraph, binds
 * to the Torque service and starts a 100 ms timer. On each tick, refreshDash polls Torque through
 * the field the ServiceConnection fills, picks a colour band and adds a Point to the graph.
 * onPause cancels the timer and unbinds, so every resume rebinds and restarts polling.
 */
package com.dormerix.betterdash;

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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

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
 *	Torque plugin dash that charts RPM against speed, coloured by efficiency or power.
 */
public class PluginActivity extends Activity {
	
	private Vector<PID> pids = new Vector<PID>();
	
	// ListView dash components;
	private ListView list;
	
	private PIDAdapter listViewArrayAdapter;
	
	private static final String SCAN = "PID Scanner";
	private static final String TELNET = "Telnet Server";
	
	// The timer object used as the refresh loop
	private Timer updateTimer;
	
	// Our connection to the Torque Service
	private ITorqueService torqueService;
	
	// Create an array to hold values returned by Torque
	private float[] pidVals = new float[3];
	/**
	 * Holds the one trip value fetched on every tenth economy tick; refreshDash zeroes it after
	 * passing it on, so the graph gets a non-zero value only on ticks where it was just fetched.
	 */
	private float[] tripPidVals = new float[1];
	/**
	 * Ring buffer of the last 100 scaled speeds, indexed by testCounter; the slot after the
	 * current one holds the reading from 99 ticks (about 9.9 seconds) earlier.
	 */
	private double[] accelTest = new double[100];
	private double MPH;
	private double MPHTest;
	/**
	 * MPGColor1 is the target read from preferences; MPGColor is the per-tick copy of it that
	 * refreshDash lowers while the car accelerates.
	 */
	private double MPGColor;
	private double MPGColor1;
	private int MPGTest;
	private int RPMTest;
	
	/**
	 * The previous tick's first value, kept so the shift alert changes fire only on the tick where
	 * the threshold is crossed.
	 */
	private double lastRPM = 0.0;
	private double maxPower;
	private double mpgTrim = 1.0;
	private double accelRecorder = 0.0;
	private double accelTimer = 0.0;
	private double gaugeSelect;
	/**
	 * In power mode this counts ticks at or above accelRecorder; once it reaches 2, no more points
	 * are plotted.
	 */
	private int updateGauge = 0;
	/**
	 * Counts the first five power-mode ticks, which are skipped before acceleration timing starts.
	 */
	private int ignoreAtStart = 0;
	private String strEfficiencyUOM;
	private String strEfficiencyTrip;
	private double shiftAlert;
	private double speedUOM;
	private int speedCompare;
	private int testCompare;
	private int testCounter;
	
	private NumberFormat nf;
	
	private TextView textView;
	
	//PID	
	private final static long RPM_PID = 12;	// 0x0C
	private final static long MPH_PID = 13;	// 0x0D
	private final static long MPG_PID = 0xFF1201;
	
	private LineGraph line = new LineGraph();
	private static PluginActivity instance;
	private static GraphicalView view;
	private static Thread thread;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
	   super.onCreate(savedInstanceState);	   
	   if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN){
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
	   	 WindowManager.LayoutParams.FLAG_FULLSCREEN);
	    }else{
	        View decorView = getWindow().getDecorView();
	        // Hide the status and navigation bars.
	        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
	        decorView.setSystemUiVisibility(uiOptions);
	        // Hide the action bar too.
	        ActionBar actionBar = getActionBar();
	        actionBar.hide();
	    }
	   // The chart view set in onResume replaces this layout.
	   setContentView(R.layout.main);
	   instance = this;
	}
	//detect touch on screen gestures and act
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	   // Each touch-down toggles the bar once; returning true consumes every touch event.
	   if(event.getAction() == MotionEvent.ACTION_DOWN) {
	      toggleActionBar();
	   }
	   return true;
	}
	//act to toggle the action bar
	private void toggleActionBar() {
		// Below Jelly Bean only the window fullscreen flag is switched and the action bar itself
		// is never shown or hidden; from Jelly Bean on, a showing bar triggers the same hiding as
		// onCreate.
		ActionBar actionBar = getActionBar();
		if(actionBar.isShowing()){
			if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN){
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			    	 WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}else{
				View decorView = getWindow().getDecorView();
				// Hide the status and navigation bars.
				int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
				decorView.setSystemUiVisibility(uiOptions);
				// Hide the action bar too.

				actionBar.hide();
			}
		}else {
			if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN){
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
			    	 WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}else{
				actionBar.show();
			}
		}
	}
	@Override
	protected void onStart() {
       super.onStart();
   }
	/**
	 * Returns the most recently created activity, or null before the first onCreate.
	 */
	public static final PluginActivity getInstance(){
		return instance;
	}
	/**
	 * Rebuilds the dash on every resume: a new chart view replaces the content, run state is
	 * reset, preferences are read again, and the bind and timer that onPause tore down are
	 * restarted.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	@Override
	protected void onResume() {
	   // Resume the update looper
	   super.onResume();
	   
	   //Set Graphical view
	   view = line.getCombinedXYChartView(this);
       setContentView(view);
       view.setKeepScreenOn(true);
       
       //Hide action bar when in full screen
       View decorView = getWindow().getDecorView();
       // Keeps the action bar in step with the status bar when the system reveals or hides the
       // bars itself.
       decorView.setOnSystemUiVisibilityChangeListener (new View.OnSystemUiVisibilityChangeListener() {
           @Override
           public void onSystemUiVisibilityChange(int visibility) {
               if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                   // The status bar is visible, so show the action bar.
                   ActionBar actionBar = getActionBar();
           		    if (!actionBar.isShowing()) {
           		        actionBar.show();
           		    }
               } else {
                   // The status bar is hidden, so hide the action bar.
                   ActionBar actionBar = getActionBar();
           		if (actionBar.isShowing()) {
           			actionBar.hide();
           			}
               }
           }
       });
       
       //create some defaults
       
	   ignoreAtStart = 0;
	   // Resetting these restarts the power-mode acceleration timing each time the dash comes
	   // back.
	   updateGauge = 0;
	   accelTimer = 0.0;
	   line.rmvAnnotations();
	   line.stopEconomyChart();
	   
	   //load preferences
	   String strMPGColor;
	   String strGauge;
	   String strMaxPower;  
	   String strSpeedUOM;
       SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	   // A value that fails to parse leaves MPGColor1 at what it held before, which is 0.0 on the
	   // first resume; gaugeSelect, maxPower and speedUOM below behave the same way.
	   strMPGColor = prefs.getString("target_efficiency_preference", "42");
	   try {
		   MPGColor1 = Double.parseDouble(strMPGColor);
		   } catch (Exception e1) {
		   }
	   // gaugeSelect 0 means economy mode, and any other value means power mode, everywhere in
	   // refreshDash.
	   strGauge = prefs.getString("gauge_preference", "0");
	   try {
	  	   gaugeSelect = Double.parseDouble(strGauge);
	  	   } catch (Exception e1) {
	  	   }
	   line.setLineColors(gaugeSelect);
	   
	   strMaxPower = prefs.getString("max_hp_preference", "60");
	   try {
		   maxPower = Double.parseDouble(strMaxPower);
	   } catch (Exception e1) {
	   }
	   strSpeedUOM = prefs.getString("speed_units_preference", "0.621");
	   try {
		   speedUOM = Double.parseDouble(strSpeedUOM);
	   } catch (Exception e) {
	   }
	   
	   // Only economy mode lets the user choose the third polled PID; power mode always polls
	   // ff1226.
	   if (gaugeSelect == 0.0) {
		   strEfficiencyUOM = prefs.getString("efficiency_units_preference", "ff1201");
	   } else { 
		   strEfficiencyUOM = "ff1226";
	   }
	   // The trip PID follows from the efficiency PID: ff1203 pairs with ff1206, and every other
	   // choice pairs with ff1205.
	   if (strEfficiencyUOM.equals("ff1203")) {
		   strEfficiencyTrip = "ff1206";
	   } else {
		   strEfficiencyTrip = "ff1205";
	   }

	   
	   @SuppressWarnings("deprecation")
	Display display = getWindowManager().getDefaultDisplay(); 
       // Get the size of the display into a Point
       android.graphics.Point size = new android.graphics.Point();
       display.getSize(size);
       
       double _height = size.y;
       double _width = size.x;
       // Height over width, e.g. 1080/1920 = 0.5625 on a landscape screen.
       double maxHeight = _height/_width;
       
       DisplayMetrics metrics = new DisplayMetrics();
       getWindowManager().getDefaultDisplay().getMetrics(metrics);

       // From API 17, getRealSize is called through reflection so the ratio uses the full display,
       // including the area the system bars take.
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
           android.graphics.Point realSize = new android.graphics.Point();
           try {
               Display.class.getMethod("getRealSize", android.graphics.Point.class).invoke(display, realSize);
           } catch (IllegalAccessException e1) {
               e1.printStackTrace();
           } catch (InvocationTargetException e1) {
               e1.printStackTrace();
           } catch (NoSuchMethodException e1) {
               e1.printStackTrace();
           }

           double width = realSize.x;
           double height = realSize.y;
           maxHeight = height/width;
       }
       line.setChartHeight(maxHeight, -140);
       
       String strMaxSpeed;
       strMaxSpeed = prefs.getString("max_speed_preference", "100");
       // Unlike the fields above, these values get their defaults before parsing, so unparsable
       // text falls back to the default rather than to the previous value.
       double dMaxSpeed = 100.0;
       try {
   		dMaxSpeed = Double.parseDouble(strMaxSpeed);
   	} catch (Exception e1) {
   	}
       line.setSpeedIntervals(dMaxSpeed, gaugeSelect);
       
       String strMaxRPM;
       strMaxRPM = prefs.getString("max_rpm_preference", "6000");
       double dMaxRPM = 6000.0;
       try {
   		dMaxRPM = Double.parseDouble(strMaxRPM);
   	} catch (Exception e1) {
   	}
       line.chgMaxRPM(dMaxRPM);
       
       String strShiftAlert;
       strShiftAlert = prefs.getString("shift_alert_preference", "5000");
       shiftAlert = 5000.0;
       try {
   		shiftAlert = Double.parseDouble(strShiftAlert);
   	} catch (Exception e1) {
   	}
       
       String strMPGTrim;
       strMPGTrim = prefs.getString("fuel_accel_trim", "1.0");
       mpgTrim = 1.0;
       try {
   		mpgTrim = Double.parseDouble(strMPGTrim);
   	} catch (Exception e1) {
   	}
       
       String strAccelRecorder;
       strAccelRecorder = prefs.getString("accel_recorder_preference", "0");
       accelRecorder = 0.0;
       try {
   		accelRecorder = Double.parseDouble(strAccelRecorder);
   	} catch (Exception e1) {
   	}
       
       
	   // Only economy mode starts the economy chart; stopEconomyChart above clears one left from
	   // an earlier run.
	   if (gaugeSelect == 0.0) {
	    line.startEconomyChart(MPGColor1);
	   }
	   Intent intent = new Intent();
	   intent.setClassName("org.prowl.torque", "org.prowl.torque.remote.TorqueService");
	   // The connection callback arrives later on the main thread, so the check below only sees a
	   // service kept from an earlier bind; the timer starts either way, and refreshDash skips
	   // ticks until the service is present.
	   boolean successfulBind = bindService(intent, connection, 0);
	   if (successfulBind) {      
		   if (torqueService != null) {    
			   String[] pids = new String[1];          
			   pids[0] = strEfficiencyUOM;        
			   
			   String PIDs[] = new String[1];
				try {
					PIDs = torqueService.getPIDInformation(pids);
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
			   if (PIDs[0] == "") {
				   PIDs[0] = "none";
			   }



		   }     
		   // Start our timer that updates the screen    
		   updateTimer = new Timer();
	       // Runs every 100 ms after a 100 ms delay on the Timer's own thread, not the UI thread.
	       updateTimer.schedule(new TimerTask(){        
	    	   public void run() {
	    		   refreshDash();		
	    		   }		
	    	   }, 100, 100);    
	       }
   }
	
	/** {@inheritDoc} */
	protected void onDestroy() {
		// Detaches the static chart view from its parent.
		super.onDestroy();
		((ViewGroup) view.getParent()).removeView(view);
		
	}
	
	/** {@inheritDoc} */
	@Override
	protected void onPause() {
		// Pause the timing loop
		super.onPause();
		// The timer only exists if the service was bound
		if (updateTimer != null) {
			// A cancelled Timer cannot be rescheduled, which is why onResume creates a new one.
			updateTimer.cancel();
		}
		if (connection != null) {
			// Pairs with the bindService call made on every resume.
			unbindService(connection);
			}
		}

	/**
	 * This is called by the timing loop. It refreshes the dash components with new information
	 */
	private void refreshDash() {
		// Create a list of the PIDs we are wanting to update. Comma separated list
		 
		String[] pids = {"0c,0","0d,0", strEfficiencyUOM}; 
		String[] tripPids = {strEfficiencyTrip};
        
		MPGColor = MPGColor1;
		// Read once: onServiceDisconnected may clear the field on the UI thread during this poll.
		ITorqueService torqueService = this.torqueService;
		// Make sure we have connection to Torque
		if (torqueService != null) {
			// Get the values from Torque
			try {
				// If the call throws, pidVals keeps the previous tick's values and the rest of the
				// tick reuses them; indices 0 and 1 answer the first two requested PIDs, and index
				// 2 answers the efficiency PID.
				pidVals = torqueService.getPIDValues(pids);  
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			
			// E.g. a raw 100 with speedUOM 0.621 gives 62.1.
			MPH = pidVals[1]*speedUOM;
			float MPG;
			int seriesCol;
			// A third value equal to the raw speed value is plotted as 0.
			if (pidVals[2] != pidVals[1]) { 
				MPG = pidVals[2];
			} else {
				MPG = 0;
				}
			// E.g. with shiftAlert at 5000, going from 4900 to 5100 calls chgWhite once, and
			// dropping back to 4900 later calls chgBlack once.
			if (pidVals[0] > shiftAlert && lastRPM <= shiftAlert) { 
				line.chgWhite();
			}
			if (lastRPM > shiftAlert && pidVals[0] <= shiftAlert) { 
				line.chgBlack();
			} 
			lastRPM = pidVals[0];
			
			//MPG
			if (gaugeSelect == 0){
				accelTest[testCounter] = MPH; 
				if (testCounter != 99 ) {
					testCompare = testCounter + 1;
				} else {
					testCompare = 0;
				}
				// Fetches when testCounter is 0, 10, ..., 90, i.e. once a second.
				if (testCounter % 10 == 0) {
					try {
						tripPidVals = torqueService.getPIDValues(tripPids);
					} catch (RemoteException e) {
						e.printStackTrace();
					}

				}
				line.setEconcomyBySpeed(MPG,MPH,MPGColor1,tripPidVals[0]);
				tripPidVals[0] = 0;
				// If speed rose by at least 0.3 (scaled) over about 9.9 s and is under 113, the
				// target is lowered; e.g. speedUOM 1, speed 50, target 42, trim 1 gives 42 - 36.52
				// × (63/113) ≈ 21.64.
				if ( ((accelTest[testCounter]) - (accelTest[testCompare])) >= 0.3*speedUOM && MPH < 113*speedUOM) {
					MPGColor = MPGColor - ((MPGColor/1.15)*((113*speedUOM-MPH)/(113*speedUOM)))*(mpgTrim);
				}
				if (testCounter != 0) {
					speedCompare = testCounter - 1;
				} else {
					speedCompare = 99;
				}
				// Advances the ring index, wrapping from 99 to 0.
				testCounter = testCompare;

	            // Bands run from below 25% of the target (red, series 1) to at or above the target
	            // (green, series 5); e.g. target 40 and a value of 25 is 62.5%, giving orange and
	            // series 3.
	            if (MPG < MPGColor*0.25) { 
	            	line.changeColor(255,0,0);
	            	seriesCol = 1;
                } else if (MPG < MPGColor*0.50) {
                	line.changeColor(255,102,102);
	            	seriesCol = 2;
                } else if (MPG < MPGColor*0.75) {
                	line.changeColor(255,128,0);
	            	seriesCol = 3;
	            } else if (MPG < MPGColor) {
                	line.changeColor(153,255,153);
	            	seriesCol = 4;
                } else {
                	line.changeColor(0,255,0);
	            	seriesCol = 5;
                	}
			}
			//HP 
			else {
				
				// After five skipped ticks, accelTimer grows by 0.1 per tick while moving until
				// the target speed is first reached; each tick at or above the target raises
				// updateGauge and turns the chart black, and past 60 s the recorder is switched
				// off.
				if (accelRecorder > 0 && updateGauge <= 2) {
					if (ignoreAtStart < 5) {
						ignoreAtStart = ignoreAtStart + 1;
					} else {
						if (MPH > 0.0 && updateGauge == 0) {
							accelTimer = accelTimer + 0.1;
						}
						line.setAccelTime(accelTimer,accelRecorder,speedUOM);
						if (MPH >= accelRecorder) {
							updateGauge = updateGauge + 1;
							line.chgBlack();
						}
						if (accelTimer > 60) {
							accelRecorder = 0.0;
							line.rmvAnnotations();
						}
					}
				}
				// The bands are reversed from economy mode: low values are white (series 5) and
				// values at or above maxPower are red (series 1); e.g. maxPower 60 and a value of
				// 40 is 66%, giving orange and series 3.
				if (MPG < maxPower*0.25) { 
		        	line.changeColor(255,255,255);
	            	seriesCol = 5;
				} else if (MPG < maxPower*0.50) {
		        	line.changeColor(255,255,153);
	            	seriesCol = 4;
				} else if (MPG < maxPower*0.75) {
		            line.changeColor(255,128,0);
	            	seriesCol = 3;
				} else if (MPG < maxPower) {
		        	line.changeColor(255,95,95);
	            	seriesCol = 2;
				} else {
		        	line.changeColor(255,0,0);	   
	            	seriesCol = 1;
	            	}
			} 
			if (updateGauge < 2) {
				// Math.round yields an int, so e.g. 2499.6 becomes 2500 and then x = 2.5.
				Point p = new Point(Math.round(pidVals[0])/1000.0, MPH, seriesCol,MPG);
				line.addNewPoints(p);
				view.repaint();
			}

			}
		}

	/**
	 * Posts to the main-thread handler so the dialog is built there; links in the message become
	 * clickable, and if finishOnClose is set, OK also finishes the activity.
	 */
	public void popupMessage(final String title, final String message, final boolean finishOnClose) {
           handler.post(new Runnable() {
           public void run() {
            try { 
                final AlertDialog adialog = new AlertDialog.Builder(PluginActivity.this).create(); 
                adialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {				       
                           adialog.dismiss();
                           if (finishOnClose) {
                        	   finish();	   
                           }     
                    }
                 });

                ScrollView sv = new ScrollView(PluginActivity.this);
        	    TextView tv = new TextView(PluginActivity.this);   
        	    SpannableString s = new SpannableString(message);
        	    Linkify.addLinks(s, Linkify.ALL);
        	    tv.setText(s); 			    
        	    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);					   // This will make the links work...
        	    tv.setMovementMethod(LinkMovementMethod.getInstance());
        	    
        		sv.setPadding(14, 2, 10, 12);										
        		sv.addView(tv);
               
                adialog.setTitle(title);
                adialog.setView(sv);
                adialog.show();
            } catch (Throwable e) {
                // Errors while building the dialog are printed only when DebugConfig.DEBUG is
                // true.
                DebugConfig.debug(e);
            }
        }
    });
}
/**
 * Created during field initialisation, so it uses the looper of the thread that constructs the
 * activity.
 */
private Handler handler = new Handler();
/**
 * Connection to the Torque service; checks the Torque version once connected.
 */ 
private ServiceConnection connection = new ServiceConnection() {        
	/** {@inheritDoc} */		
	public void onServiceConnected(ComponentName arg0, IBinder service) {			
		// Get our remote torque service object	
		torqueService = ITorqueService.Stub.asInterface(service);


		try {					
			// Below version 19, a popup that finishes the activity on OK is shown and setup stops;
			// a RemoteException here is ignored and setup continues.
			if (torqueService.getVersion() < 19 ) {
				popupMessage("Incorrect version","You are using an old version of Torque with this plugin.\n\nThe plugin needs " +
		   			"the latest version of Torque to run correctly.\n\nPlease upgrade to the latest version of Torque from Google Play",true);		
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
		
	/** {@inheritDoc} */
	public void onServiceDisconnected(ComponentName name) {
		// Clearing the field makes refreshDash skip polling until the next connection.
		torqueService = null;		
		}		
	};
	
	
	/**
	 * Only SETTINGS is added to the menu below.
	 */
	private static final int SETTINGS = Menu.FIRST+3;
	private static final int SWITCH_TO_HP = Menu.FIRST+1;
	private static final int SWITCH_TO_MPG = Menu.FIRST+2;

		
	private void updateConfig() {
	    startActivity(new Intent(this, ConfigActivity.class));
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	   menu.add(0, SETTINGS, 0, "Settings");
	
	   
	   return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	   boolean handled = false;
	   switch (item.getItemId()) {
	   case SETTINGS:
		   updateConfig();
	      handled = true;
	      break;
	   }
	   
	   // Unmatched items return false so the framework handles them.
	   return handled;
	}
}
