/*
 * Counts each call to app_launched in the "apprater" preferences and, once the count reaches
 * three, shows the rate dialog on that call and every later one until a button sets the don't-show
 * flag. Both buttons set the flag through the editor that app_launched opened; only "Rate" goes on
 * to open the store page for the app's own package.
 */
package com.dormerix.betterdashpro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts launches of the settings screen and, from LAUNCHES_UNTIL_PROMPT on, asks the user to
 * rate the app until they rate it or decline.
 */
public class AppRater {

	private static final String PREFS_NAME = "apprater";
	private static final String LAUNCH_COUNT = "launch_count";
	private static final String DONT_SHOW_AGAIN = "dontshowagain";
	private static final int LAUNCHES_UNTIL_PROMPT = 3;

	public static void app_launched(Context mContext) {
		SharedPreferences prefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Once either button has been pressed this returns before counting, so the count stops
		// growing.
		if (prefs.getBoolean(DONT_SHOW_AGAIN, false)) {
			return;
		}

		// A missing key reads as 0, so the first call stores 1 and the third call is the first to
		// prompt.
		long launchCount = prefs.getLong(LAUNCH_COUNT, 0) + 1;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(LAUNCH_COUNT, launchCount);
		// The count is saved before the dialog shows, so a dialog closed without a button still
		// counts its launch and comes back next time.
		editor.commit();

		if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
			showRateDialog(mContext, editor);
		}
	}

	/**
	 * The editor is the one app_launched used, so committing it again also rewrites the count it
	 * already holds.
	 */
	private static void showRateDialog(final Context mContext,
			final SharedPreferences.Editor editor) {
		new AlertDialog.Builder(mContext)
				.setTitle("Rate this dash")
				.setMessage("If you enjoy this dash, please take a moment to rate it. Thanks for your support!")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						editor.putBoolean(DONT_SHOW_AGAIN, true);
						editor.commit();
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("market://details?id=" + mContext.getPackageName())));
					}
				})
				.setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						editor.putBoolean(DONT_SHOW_AGAIN, true);
						editor.commit();
					}
				})
				.show();
	}
}
