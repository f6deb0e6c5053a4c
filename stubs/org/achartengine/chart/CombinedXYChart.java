/*
 * Stand-in for AChartEngine's CombinedXYChart (the library is not served by Maven Central): only
 * the chart definition that pairs a chart type with a series index.
 */
package org.achartengine.chart;

public class CombinedXYChart {

	public static class XYCombinedChartDef {
		private final String type;
		private final int seriesIndex;

		/**
		 * type is "Line" or "Scatter"; seriesIndex is the series' position in the dataset.
		 */
		public XYCombinedChartDef(String type, int seriesIndex) {
			this.type = type;
			this.seriesIndex = seriesIndex;
		}

		public String getType() {
			return type;
		}

		public int getSeriesIndex() {
			return seriesIndex;
		}
	}
}
