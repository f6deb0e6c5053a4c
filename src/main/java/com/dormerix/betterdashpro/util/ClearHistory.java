package com.dormerix.betterdashpro.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dormerix.betterdashpro.LineGraph;

/**
 * Asks before emptying the economy tables and the stored constant-speed history.
 */
public class ClearHistory {

	public static void clearDialog(final Context mContext) {
		new AlertDialog.Builder(mContext)
				.setTitle("Clear history")
				.setMessage("Clear all stored economy history?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Writes the emptied table through the context, so this works even where
						// the pro dash never ran.
						LineGraph.clearEcomony();
						LineGraph.saveArray(mContext);
					}
				})
				.setNegativeButton("No", null)
				.show();
	}
}
