/*
 * Stand-in for AChartEngine's ChartFactory (the library is not served by Maven Central): builds
 * the combined chart view that the dashes show.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.CombinedXYChart.XYCombinedChartDef;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

	public static GraphicalView getCombinedXYChartView(Context context,
			XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
			XYCombinedChartDef[] types) {
		return new GraphicalView(context, dataset, renderer, types);
	}
}
